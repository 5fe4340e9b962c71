/*
 * Downloads a URL to a local file with OkHttp and reports progress, final status and response
 * headers back to native code, which is identified by the `ptr` handle. A caller creates an
 * instance, may add headers, resume info and timeouts, then calls `start`. With both remote
 * checking and resume requested, `start` sends a HEAD request first and compares
 * ETag/Last-Modified with the stored values to choose between resuming with Range and downloading
 * again from the start. Otherwise it issues the GET directly. Every outcome reaches native code
 * only through the three native callbacks, and status -999 marks a cancelled call.
 */
package eldetia.game.browser;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LayaFileDownloader {
    /**
     * Collects the URL, the caller's headers and any Range/If-Range headers across all steps, so
     * headers added during the HEAD step are carried into the later GET.
     */
    public Request.Builder requestBuilder = new Request.Builder();
    public String url = null;
    public String localFilePath = "";
    public long ptr;
    /**
     * Holds whichever call is in flight (HEAD, then GET), so `cancel` reaches the current one. It
     * is set back to null once the GET finishes or fails.
     */
    public Call call = null;
    public static final String TAG = "LayaFileDownloader";
    /**
     * Derived from the shared client, so it shares that client's dispatcher limits. Timeout
     * changes made here apply only to this instance's calls.
     */
    public OkHttpClient.Builder eagerClientBuilder;

    // 断点续传相关
    public long localFileSize = 0;
    public String metaETag = "";
    public String metaLastModified = "";
    public boolean checkRemoteChange = false;
    public boolean resumeWanted = false;

    public LayaFileDownloader() {
        // The first constructor to find the shared client null builds it and caps it at 128
        // concurrent requests overall and 10 per host.
        if (LayaHttpClient.client == null) {
            Log.d(TAG, "cache path: " + ExportJavaFunction.GetInstance().m_pEngine.mCtx.getCacheDir());
            LayaHttpClient.client = LayaHttpClient.builder.build();
            LayaHttpClient.client.dispatcher().setMaxRequests(128);
            LayaHttpClient.client.dispatcher().setMaxRequestsPerHost(10);
        }
        eagerClientBuilder = LayaHttpClient.client.newBuilder();
    }

    public static LayaFileDownloader create(long ptr, String url, String localFilePath) {
        LayaFileDownloader connection = new LayaFileDownloader();
        connection.requestBuilder.url(url);
        connection.url = url;
        connection.localFilePath = localFilePath;
        connection.ptr = ptr;
        return connection;
    }

    static void cancel(final LayaFileDownloader connection) {
        Log.d(TAG, "cancel ");
        // Before `start` has set a call, cancelling does nothing and no callback is sent.
        if (connection.call != null)
            connection.call.cancel();
    }

    static void addHeader(final LayaFileDownloader connection, String key, String value) {
        connection.requestBuilder.header(key, value);
    }

    // 设置断点续传参数
    static void setResumeInfo(final LayaFileDownloader connection, long localFileSize,
            String metaETag, String metaLastModified, boolean checkRemoteChange) {
        connection.localFileSize = localFileSize;
        connection.metaETag = metaETag != null ? metaETag : "";
        connection.metaLastModified = metaLastModified != null ? metaLastModified : "";
        connection.checkRemoteChange = checkRemoteChange;
        // Resume counts as wanted only for a positive local size. A size of 0 or less means a full
        // download.
        connection.resumeWanted = localFileSize > 0;
    }

    static void start(final LayaFileDownloader connection) {
        // On the direct path `applyResumeHeaders` is never called, so no Range header is sent and
        // a 200 response overwrites the local file.
        if (connection.checkRemoteChange && connection.resumeWanted) {
            // HEAD 先检测文件是否变更，同时判断当前请求是 Range 模式还是 200（全量重下）模式
            doHeadThenDownload(connection);
        } else {
            // 普通下载，不需要断点续传
            connection.requestBuilder.get();
            doRequest(connection);
        }
    }

    static String getResponseHeaders(Response response) {
        Headers headers = response.headers();
        // Each header becomes "name:value\n", e.g. ETag "x" and Content-Length 10 give
        // "ETag:x\nContent-Length:10\n". The capacity assumes about 32 characters per header.
        StringBuilder sb = new StringBuilder(headers.size() * 32);
        for (int i = 0; i < headers.size(); ++i) {
            sb.append(headers.name(i)).append(':').append(headers.value(i)).append('\n');
        }
        return sb.toString();
    }

    static void doHeadThenDownload(final LayaFileDownloader connection) {
        try {
            // 用超时 HEAD 设置，防止检测请求 hang 住
            OkHttpClient headClient = connection.eagerClientBuilder
                    .readTimeout(30, TimeUnit.SECONDS).build();
            Request.Builder headBuilder = new Request.Builder().url(connection.url).head();

            // 从原始 requestBuilder 复制 headers（Authorization 等）
            Request origReq = connection.requestBuilder.build();
            // Copies the caller's headers so the HEAD is sent with the same credentials as the
            // GET.
            for (int i = 0; i < origReq.headers().size(); ++i) {
                headBuilder.header(origReq.headers().name(i), origReq.headers().value(i));
            }

            Call headCall = headClient.newCall(headBuilder.build());
            connection.call = headCall;
            headCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call hcall, IOException e) {
                    // A cancelled HEAD is reported as -999 and no GET follows.
                    if (hcall.isCanceled()) {
                        LayaFileDownloader.onFailure(connection.ptr, -999);
                        return;
                    }
                    // HEAD 失败（网络问题），回退到普通 GET
                    Log.w(TAG, "HEAD request failed, fallback to download: " + e.getMessage());
                    // On a network failure, Range is sent without If-Range, so the server has no
                    // validator and the download resumes at `localFileSize` without checking for
                    // changes.
                    applyResumeHeaders(connection);
                    connection.requestBuilder.get();
                    doRequest(connection);
                }

                @Override
                public void onResponse(Call hcall, Response resp) throws IOException {
                    try {
                        String remoteETag = resp.header("ETag", "");
                        String remoteLastModified = resp.header("Last-Modified", "");

                        boolean fileChanged = false;
                        // Each validator is compared only when both the stored and the remote
                        // value are non-empty. For example, stored ETag "a" against remote "b"
                        // counts as changed. If neither pair can be compared, the file counts as
                        // unchanged and the download resumes.
                        if (!connection.metaETag.isEmpty() && !remoteETag.isEmpty()) {
                            if (!connection.metaETag.equals(remoteETag))
                                fileChanged = true;
                        }
                        if (!connection.metaLastModified.isEmpty() && !remoteLastModified.isEmpty()) {
                            if (!connection.metaLastModified.equals(remoteLastModified))
                                fileChanged = true;
                        }

                        if (fileChanged) {
                            // 文件变更，从头重下
                            connection.resumeWanted = false;
                            connection.localFileSize = 0;
                            Log.d(TAG, "Remote file changed, restart download from scratch");
                        } else {
                            // If-Range: 服务器根据 ETag 判断是返回 206（未变更）还是 200（变更）
                            if (!remoteETag.isEmpty()) {
                                connection.requestBuilder.header("If-Range", remoteETag);
                            } else if (!remoteLastModified.isEmpty()) {
                                connection.requestBuilder.header("If-Range", remoteLastModified);
                            }
                            applyResumeHeaders(connection);
                            Log.d(TAG, "Remote file unchanged, resume from " + connection.localFileSize);
                        }
                    } finally {
                        resp.close();
                    }
                    // The GET is a new call that a cancel on the HEAD call would not stop.
                    // Checking here turns a cancel made while the HEAD was being handled into
                    // -999.
                    if (hcall.isCanceled()) {
                        LayaFileDownloader.onFailure(connection.ptr, -999);
                        return;
                    }
                    connection.requestBuilder.get();
                    doRequest(connection);
                }
            });
        } catch (Exception e) {
            // If building or enqueuing the HEAD throws, a plain GET is sent with no Range header.
            Log.e(TAG, "HEAD request error: " + e.toString());
            connection.requestBuilder.get();
            doRequest(connection);
        }
    }

    // 根据 resumeWanted/localFileSize 设置 Range header
    static void applyResumeHeaders(final LayaFileDownloader connection) {
        // For example, `localFileSize` 1000 gives "bytes=1000-", which asks for everything from
        // byte 1000 on.
        if (connection.resumeWanted && connection.localFileSize > 0) {
            connection.requestBuilder.header("Range", "bytes=" + connection.localFileSize + "-");
        }
    }

    static void doRequest(final LayaFileDownloader connection) {
        try {
            // 设置 GET 的超时：禁用 readTimeout
            // readTimeout(0) = 无限等待，配合 cancel() 可手动终止
            connection.eagerClientBuilder.readTimeout(0, TimeUnit.MILLISECONDS);
            OkHttpClient eagerClient = connection.eagerClientBuilder.build();
            connection.call = eagerClient.newCall(connection.requestBuilder.build());
            connection.call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    connection.call = null;
                    Log.e(TAG, "onFailure " + e.getMessage());
                    // Failures before a response arrive are reported as -999 if cancelled,
                    // otherwise 0.
                    if (call.isCanceled())
                        LayaFileDownloader.onFailure(connection.ptr, -999);
                    else
                        LayaFileDownloader.onFailure(connection.ptr, 0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();

                    // 416 Range Not Satisfiable: 本地文件已是完整文件，视为 200 处理
                    if (code == 416 && connection.resumeWanted && connection.localFileSize > 0) {
                        String headers = getResponseHeaders(response);
                        response.close();
                        LayaFileDownloader.onResponse(connection.ptr, 200, headers);
                        return;
                    }

                    // Any other non-2xx status is passed to native code unchanged, and the local
                    // file is never opened.
                    if (!response.isSuccessful()) {
                        String headers = getResponseHeaders(response);
                        response.close();
                        LayaFileDownloader.onResponse(connection.ptr, code, headers);
                        return;
                    }

                    InputStream in = response.body().byteStream();
                    String headers = getResponseHeaders(response);

                    // 追加模式：服务器返回 206 且我们请求了断点续传
                    boolean appendMode = (code == 206 && connection.resumeWanted
                            && connection.localFileSize > 0);
                    // 全量模式：服务器返回 200 但我们请求了 Range（If-Range 不匹配/不支持），文件从头写
                    if (connection.resumeWanted && connection.localFileSize > 0 && code != 206) {
                        appendMode = false;
                    }

                    File file = new File(connection.localFilePath);
                    byte[] bytes = new byte[64 * 1024];
                    int progress = 0;
                    // 即使报错也必须确保关闭流
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        if (appendMode)
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, true),
                                    64 * 1024);
                        else
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file, false),
                                    64 * 1024);
                        // 总大小 = 已有文件大小 + 本次下载字节数
                        int resumeOffset = appendMode ? (int) connection.localFileSize : 0;
                        int contentLength = (int) response.body().contentLength();
                        int totalSize = contentLength > 0 ? contentLength + resumeOffset : contentLength;

                        // -- 速度采样：按 wall-clock 时间每 200ms 更新一次
                        long sampleStartNs = System.nanoTime();
                        long sampleStartBytes = 0;
                        float currentSpeed = 0f;
                        final long SAMPLE_INTERVAL_NS = 200_000_000L; // 200ms

                        int length;
                        // Progress is reported at most once per 200 ms of elapsed time, with speed
                        // in bytes per second over that window. For example, 300000 bytes in 0.25
                        // s gives 1,200,000.
                        while ((length = in.read(bytes)) != -1) {
                            progress += length;
                            bufferedOutputStream.write(bytes, 0, length);
                            long now = System.nanoTime();
                            long elapsedNs = now - sampleStartNs;
                            if (elapsedNs >= SAMPLE_INTERVAL_NS) {
                                float dt = elapsedNs / 1_000_000_000f;
                                currentSpeed = (progress - sampleStartBytes) / dt;
                                sampleStartBytes = progress;
                                sampleStartNs = now;
                                LayaFileDownloader.onProgress(connection.ptr, totalSize, resumeOffset + progress,
                                        currentSpeed);
                            }
                        }
                        // Flushing first means the file holds every byte before the final
                        // callbacks. The last progress call is always sent, and its speed stays 0
                        // if the download took under 200 ms.
                        bufferedOutputStream.flush();
                        // 最终进度：写入未满200ms的剩余部分
                        LayaFileDownloader.onProgress(connection.ptr, totalSize, resumeOffset + progress,
                                currentSpeed);
                        // Success is reported only after all bytes are written, with the
                        // response's own code (200 or 206).
                        LayaFileDownloader.onResponse(connection.ptr, code, headers);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "download file error:" + e.toString());
                        // A write or read error is reported as -999 if the call was cancelled,
                        // else -1. No `onResponse` follows, and the bytes already written stay in
                        // the file.
                        LayaFileDownloader.onFailure(connection.ptr, call.isCanceled() ? -999 : -1);
                    } finally {
                        // finally 块中确保关闭缓冲流
                        if (bufferedOutputStream != null) {
                            try {
                                bufferedOutputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // The network stream and response are closed after the file stream, whether
                    // the copy succeeded or failed. The call is then cleared so a later `cancel`
                    // does nothing.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    response.close();
                    connection.call = null;
                }
            });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the GET are reported as -1.
            Log.e(TAG, "Error in doRequest: " + e.toString());
            onFailure(connection.ptr, -1);
        }
    }

    static void setReadTimeout(final LayaFileDownloader connection, int miliseconds) {
        // Only takes effect if called before `start`, and `doRequest` sets the read timeout back
        // to 0 for the GET.
        connection.eagerClientBuilder.readTimeout(miliseconds, TimeUnit.MILLISECONDS);
    }

    static void setConnectTimeout(final LayaFileDownloader connection, int miliseconds) {
        // The connect timeout is kept for both the HEAD and the GET, since neither step overrides
        // it.
        connection.eagerClientBuilder.connectTimeout(miliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * `total` and `current` include the resumed offset, and `speed` is in bytes per second.
     */
    public static native void onProgress(long ptr, int total, int current, float speed);

    public static native void onResponse(long ptr, int status, String headers);

    /**
     * Status codes used: -999 cancelled, 0 request failure, -1 setup or file I/O error.
     */
    public static native void onFailure(long ptr, int status);
}
