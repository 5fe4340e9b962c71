/*
 * Tests LayaFileDownloader against a JDK HttpServer on a free loopback port, with serve() as its
 * only handler. /game.bin is served with an ETag, a Last-Modified header and open-ended byte
 * ranges; /slow.bin blocks before answering and /stalled.bin after its first 1024 bytes, both
 * until releaseSlow is counted down or 10 seconds pass; every other path gets a 404. Callbacks to
 * the engine's native side land in ShadowLayaFileDownloader.received as arrays of name, ptr and
 * arguments, which end() and lastProgress() search by ptr. Each test uses its own ptr, 1 to 7, so
 * calls of different downloads are never confused.
 */
package eldetia.game.browser;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * J27: the engine's file downloads against a file served on this machine; what the engine's
 * native side is told is read from the shadow of its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class LayaFileDownloaderTest {
    /**
     * Quoted, as an HTTP entity tag is; serve() compares If-Range against this exact text.
     */
    private static final String ETAG = "\"v1\"";
    private static final String LAST_MODIFIED = "Tue, 01 Jul 2025 10:00:00 GMT";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 300 KiB, 307200 bytes, filled in setUp from a Random seeded with 3, so the bytes are the
     * same on every run.
     */
    private final byte[] content = new byte[300 * 1024];
    /** Each request the server took: "METHOD path Range If-Range". */
    private final List<String> served = new CopyOnWriteArrayList<>();
    /**
     * Shared by /slow.bin and /stalled.bin; tearDown counts it down so a handler still waiting
     * returns before the server stops.
     */
    private final CountDownLatch releaseSlow = new CountDownLatch(1);
    /**
     * Written on a server pool thread and read on the test thread, hence volatile; each request
     * overwrites it.
     */
    private volatile String gameHeader;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        ExportJavaFunction.GetInstance().m_pEngine = new ExportJavaFunction.Engine(RuntimeEnvironment.getApplication());
        new Random(3).nextBytes(content);
        // Port 0 lets the system pick a free port, which base reads back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool, so a handler parked on /slow.bin or /stalled.bin never holds back other
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        releaseSlow.countDown();
        server.stop(0);
    }

    /** /game.bin with ETag, Last-Modified and byte ranges (honoured while If-Range matches). */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        String ifRange = exchange.getRequestHeaders().getFirst("If-Range");
        // Absent headers concatenate as "null", which is why the expected entries read "HEAD
        // /game.bin null null".
        served.add(exchange.getRequestMethod() + " " + path + " " + range + " " + ifRange);
        gameHeader = exchange.getRequestHeaders().getFirst("X-Game");
        if (path.equals("/slow.bin")) {
            try {
                // On timeout or interruption this falls through and /slow.bin is answered with a
                // 404 below.
                releaseSlow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        }
        if (path.equals("/stalled.bin")) {
            // the headers and a first part of the body, then the rest once released
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content, 0, 1024);
                body.flush();
                releaseSlow.await(10, TimeUnit.SECONDS);
                body.write(content, 1024, content.length - 1024);
            } catch (InterruptedException | IOException ignored) {
            }
            return;
        }
        if (!path.equals("/game.bin")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("ETag", ETAG);
        exchange.getResponseHeaders().set("Last-Modified", LAST_MODIFIED);
        int from = 0;
        // A Range is honoured only with no If-Range or one equal to ETAG; otherwise the whole file
        // goes out with 200.
        if (range != null && (ifRange == null || ifRange.equals(ETAG))) {
            // Reads only the "bytes=N-" form by cutting the prefix and trailing dash:
            // "bytes=153600-" gives 153600.
            from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        // A range from 0 still gets 200; -1 sends no body for HEAD. From 153600 the body is 307200
        // - 153600 = 153600 bytes.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : content.length - from);
        try (OutputStream body = exchange.getResponseBody()) {
            if (!head) {
                body.write(content, from, content.length - from);
            }
        }
    }

    /** Waits (bounded) for the native side to be told the download of ptr ended; returns that call. */
    private static Object[] end(long ptr) throws Exception {
        // await polls until the lambda yields a call; the first one for ptr that isn't onProgress
        // is the ending onResponse or onFailure. The list's monitor is held while iterating
        // because download threads append to it.
        return await(() -> {
            synchronized (ShadowLayaFileDownloader.received) {
                for (Object[] call : ShadowLayaFileDownloader.received) {
                    // ptr is boxed to a Long, so it matches only Long entries, as the 5L and 7L in
                    // the expected arrays show.
                    if (!call[0].equals("onProgress") && call[1].equals(ptr)) {
                        return call;
                    }
                }
            }
            return null;
        });
    }

    /** The last progress reported for ptr: {total, current}. */
    private static int[] lastProgress(long ptr) {
        // Each match overwrites last, so the final report wins; null means none came for ptr.
        int[] last = null;
        synchronized (ShadowLayaFileDownloader.received) {
            for (Object[] call : ShadowLayaFileDownloader.received) {
                if (call[0].equals("onProgress") && call[1].equals(ptr)) {
                    last = new int[]{(Integer) call[2], (Integer) call[3]};
                }
            }
        }
        return last;
    }

    @Test
    public void wholeFileThenResumedFromHalf() throws Exception {
        File file = new File(folder.getRoot(), "game.bin");
        LayaFileDownloader whole = LayaFileDownloader.create(1, base + "/game.bin", file.getPath());
        LayaFileDownloader.addHeader(whole, "X-Game", "demo");
        LayaFileDownloader.start(whole);
        Object[] response = end(1);
        assertEquals("onResponse", response[0]);
        assertEquals(200, response[2]);
        assertEquals("demo", gameHeader);
        // Lowercasing makes the check independent of how the header name is cased in the reported
        // header text.
        assertTrue(((String) response[3]).toLowerCase().contains("etag:" + ETAG));
        assertArrayEquals(new int[]{content.length, content.length}, lastProgress(1));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        // half the file is kept; the rest is fetched after a HEAD finds the file unchanged
        int half = content.length / 2;
        // Cuts the file to its first 153600 bytes, the count setResumeInfo then tells the
        // downloader it already has.
        Files.write(file.toPath(), Arrays.copyOf(content, half));
        served.clear();
        LayaFileDownloader resumed = LayaFileDownloader.create(2, base + "/game.bin", file.getPath());
        LayaFileDownloader.setResumeInfo(resumed, half, ETAG, LAST_MODIFIED, true);
        LayaFileDownloader.start(resumed);
        response = end(2);
        assertEquals(206, response[2]);
        // The HEAD, carrying no range, comes first; the GET then asks from the kept length with
        // If-Range set to the served ETag.
        assertEquals(Arrays.asList("HEAD /game.bin null null", "GET /game.bin bytes=" + half + "- " + ETAG), served);
        assertArrayEquals(new int[]{content.length, content.length}, lastProgress(2));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void changedRemoteFileIsDownloadedAgainFromTheStart() throws Exception {
        File file = new File(folder.getRoot(), "game.bin");
        // 1000 zero bytes kept locally, with resume info naming a different ETag than the
        // server's.
        Files.write(file.toPath(), new byte[1000]);
        LayaFileDownloader downloader = LayaFileDownloader.create(3, base + "/game.bin", file.getPath());
        LayaFileDownloader.setResumeInfo(downloader, 1000, "\"v0\"", "", true);
        LayaFileDownloader.start(downloader);
        assertEquals(200, end(3)[2]);
        // Entry 0 is the HEAD; this GET carries no Range, so the downloader dropped the kept bytes
        // once the ETag differed.
        assertEquals("GET /game.bin null null", served.get(1));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void missingFileIsAnsweredWithItsStatusAndCancelFails() throws Exception {
        File file = new File(folder.getRoot(), "missing.bin");
        LayaFileDownloader.start(LayaFileDownloader.create(4, base + "/missing.bin", file.getPath()));
        Object[] response = end(4);
        assertEquals("onResponse", response[0]);
        assertEquals(404, response[2]);

        LayaFileDownloader slow = LayaFileDownloader.create(5, base + "/slow.bin", file.getPath());
        LayaFileDownloader.start(slow);
        // The first entry is /missing.bin, so two entries mean the /slow.bin handler is already
        // waiting when cancel is called.
        await(() -> served.size() >= 2);
        LayaFileDownloader.cancel(slow);
        // The same onFailure code is expected for a cancel during the body read below.
        assertArrayEquals(new Object[]{"onFailure", 5L, -999}, end(5));
    }

    @Test
    public void errorStatusLeavesThePartialFileAsItWas() throws Exception {
        File file = new File(folder.getRoot(), "missing.bin");
        // The first 1000 bytes of content, which a 404 answer must leave untouched.
        Files.write(file.toPath(), Arrays.copyOf(content, 1000));
        LayaFileDownloader.start(LayaFileDownloader.create(6, base + "/missing.bin", file.getPath()));
        assertEquals(404, end(6)[2]);
        assertArrayEquals(Arrays.copyOf(content, 1000), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void cancelWhileTheBodyIsReadStopsTheDownload() throws Exception {
        File file = new File(folder.getRoot(), "stalled.bin");
        LayaFileDownloader stalled = LayaFileDownloader.create(7, base + "/stalled.bin", file.getPath());
        LayaFileDownloader.start(stalled);
        // Waits for the output file to appear, so the cancel lands while the handler is holding
        // back the rest of the body.
        await(file::exists);
        LayaFileDownloader.cancel(stalled);
        assertArrayEquals(new Object[]{"onFailure", 7L, -999}, end(7));
    }
}
