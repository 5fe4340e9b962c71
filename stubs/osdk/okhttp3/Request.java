// Stand-in for the shaded okhttp under osdk.okhttp3: builds a request of the served okhttp 3.
package osdk.okhttp3;

public final class Request {

    private final okhttp3.Request request;

    private Request(okhttp3.Request request) {
        this.request = request;
    }

    okhttp3.Request delegate() {
        return request;
    }

    public static class Builder {

        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        /**
         * Takes only a FormBody, whereas okhttp's post accepts any RequestBody.
         */
        public Builder post(FormBody body) {
            builder.post(body.delegate());
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
