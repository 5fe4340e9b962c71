// Stand-in for the shaded okhttp under osdk.okhttp3 (InitSwitchManager's imports): each call is
// handed on to the served okhttp 3 (com.squareup.okhttp3:okhttp).
package osdk.okhttp3;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {

    private final okhttp3.OkHttpClient client;

    public OkHttpClient() {
        this(new okhttp3.OkHttpClient());
    }

    private OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    public Builder newBuilder() {
        return new Builder(client.newBuilder());
    }

    /**
     * Returns the unshaded okhttp3.Call, where the shaded library would return its own
     * osdk.okhttp3.Call.
     */
    public okhttp3.Call newCall(Request request) {
        return client.newCall(request.delegate());
    }

    /**
     * Unlike okhttp, this builder has no public constructor; only newBuilder() makes one.
     */
    public static final class Builder {

        private final okhttp3.OkHttpClient.Builder builder;

        Builder(okhttp3.OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            builder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            builder.followRedirects(followRedirects);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(builder.build());
        }
    }
}
