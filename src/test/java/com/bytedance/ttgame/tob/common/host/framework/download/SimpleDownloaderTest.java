/*
 * Exercises SimpleDownloader.INSTANCE against a local HttpServer that serves 600 KiB of seeded
 * random bytes at /file.bin and /slow.bin and answers 404 everywhere else. A shared listener turns
 * each callback into a string in events and keeps the last failure. Each test starts a download
 * with a DownloaderInitConfig of URL, target folder, file name, backup URLs, a count and the
 * listener, then waits through await until success or failure is recorded. It checks which paths
 * the server saw, the order of events, the written file, that no .temp file remains, and that the
 * returned id has left downloadTaskMap.
 */
package com.bytedance.ttgame.tob.common.host.framework.download;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A plain Application is used, so the app's own application class is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 600 × 1024 = 614400 bytes: the server sends the first 65536 and then the remaining 548864.
     */
    private final byte[] content = new byte[600 * 1024];
    /**
     * Handler threads add paths while the test thread reads them, hence the copy-on-write list;
     * the order of entries is the order requests arrived.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();
    /**
     * Holds /slow.bin after its first 64 KiB until counted down, which stopServer always does so a
     * blocked handler can finish.
     */
    private final CountDownLatch releaseSlow = new CountDownLatch(1);
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Written from the listener and read by the test, so volatile keeps the write visible across
     * threads.
     */
    private volatile DownloaderException failure;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Seed 7 fills the same bytes on every run, and the downloaded file is compared against
        // them byte for byte.
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a handler held at /slow.bin does not
        // block other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            served.add(path);
            if (path.equals("/file.bin") || path.equals("/slow.bin")) {
                // The full length is declared up front, so the client expects 614400 bytes even
                // while the second part is held back.
                exchange.sendResponseHeaders(200, content.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(content, 0, 64 * 1024);
                    // Flushing pushes the first 64 KiB to the client at once, which is what lets
                    // the cancel test see the temp file before the rest is sent.
                    body.flush();
                    if (path.equals("/slow.bin")) {
                        releaseSlow.await(10, TimeUnit.SECONDS);
                    }
                    body.write(content, 64 * 1024, content.length - 64 * 1024);
                } catch (Exception ignored) {
                }
            } else {
                // -1 sends a 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Releasing before stopping lets a handler waiting on the latch finish instead of holding
        // its thread for up to 10 seconds.
        releaseSlow.countDown();
        server.stop(0);
    }

    private final DownloaderListener listener = new DownloaderListener() {
        @Override
        public void onStart(DownloaderInfo info) {
            events.add("start");
        }

        @Override
        public void onProgress(DownloaderInfo info) {
            // Recorded as "progress current/total", the form the first test compares against.
            events.add("progress " + info.getCurrentSize() + "/" + info.getTotalSize());
        }

        @Override
        public void onSuccess(DownloaderInfo info) {
            events.add("success");
        }

        @Override
        public void onFail(DownloaderInfo info, DownloaderException exception) {
            failure = exception;
            events.add("fail");
        }
    };

    @Test
    public void triesTheBackupUrlWhenTheFirstFailsAndWritesTheFile() throws Exception {
        File dir = folder.newFolder("downloads");

        String id = SimpleDownloader.INSTANCE.startDownload(new DownloaderInitConfig(
                base + "/missing.bin", dir.getPath(), "game.bin",
                Collections.singletonList(base + "/file.bin"), 1, listener));
        await(() -> events.contains("success") || events.contains("fail"));

        // /missing.bin is asked for exactly once and then the backup, in that order; no retry of
        // the failed URL is made.
        assertEquals(java.util.Arrays.asList("/missing.bin", "/file.bin"), served);
        assertEquals("start", events.get(0));
        // The last progress report, just before "success", shows the full 614400/614400.
        assertEquals("progress " + content.length + "/" + content.length, events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "game.bin").toPath()));
        // The download goes to the name plus ".temp" and that file is gone once the target exists.
        assertFalse(new File(dir, "game.bin.temp").exists());
        assertFalse(SimpleDownloader.downloadTaskMap.containsKey(id));
    }

    @Test
    public void cancelStopsTheDownloadAndReportsCode5() throws Exception {
        File dir = folder.newFolder("downloads");
        File temp = new File(dir, "game.bin.temp");

        String id = SimpleDownloader.INSTANCE.startDownload(new DownloaderInitConfig(
                base + "/slow.bin", dir.getPath(), "game.bin",
                Collections.singletonList(base + "/file.bin"), 1, listener));
        // The temp file appears after the first 64 KiB arrives, while the server still holds back
        // the rest, so cancelling always happens mid-download.
        await(temp::exists);
        SimpleDownloader.INSTANCE.cancelDownload(id);
        await(() -> events.contains("success") || events.contains("fail"));

        assertEquals("fail", events.get(events.size() - 1));
        assertEquals(5, failure.getCode());
        // After the cancel, neither a retry nor the backup /file.bin is requested.
        assertEquals(Collections.singletonList("/slow.bin"), served);
        assertFalse(new File(dir, "game.bin").exists());
        assertFalse(temp.exists());
        assertFalse(SimpleDownloader.downloadTaskMap.containsKey(id));
    }

    @Test
    public void noTriesEndsInAFailureThatFreesTheId() throws Exception {
        // With the count 0 and no backup URLs the listener is told of failure, yet no request
        // reaches the server.
        String id = SimpleDownloader.INSTANCE.startDownload(new DownloaderInitConfig(
                base + "/file.bin", folder.newFolder("downloads").getPath(), "game.bin",
                Collections.emptyList(), 0, listener));
        await(() -> events.contains("fail"));

        assertTrue(served.isEmpty());
        assertFalse(SimpleDownloader.downloadTaskMap.containsKey(id));
    }
}
