package eldetia.game.browser;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client shared by every LayaFileDownloader: the first downloader builds {@link #client}
 * from {@link #builder}; each downloader then derives its own client from it with newBuilder().
 */
public class LayaHttpClient {
    public static OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS);
    public static OkHttpClient client = null;
}
