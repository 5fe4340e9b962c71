/*
 * Checks that the host's init-switch fetch retries after a server error, then reuses a cache once
 * the server is gone, and falls back to a default when neither works. Each test points
 * SdkConfigHolder at a loopback URL and runs InitSwitchManager.initialize through
 * initializeAndWait. The counter `completed` is shared by every call and is read before and after
 * each wait.
 */
package jaldalix.common.host;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitSwitchManagerTest {

    private final AtomicInteger completed = new AtomicInteger();

    @Before
    public void initHost() {
        // The app id "10001" and os "1" given here are the values the first test expects to find
        // in the posted request form.
        CommonCoreData.getInstance().init(RuntimeEnvironment.getApplication(),
                new CommonCoreData.Config("10001", "1"), Arrays.asList("datalink", "share"));
    }

    /**
     * Waits until the completion callback has run, then asserts it ran exactly once for this call,
     * so a call that completes twice fails here.
     */
    private void initializeAndWait() throws Exception {
        int before = completed.get();
        InitSwitchManager.Companion.getInstance().initialize(RuntimeEnvironment.getApplication(), () -> {
            completed.incrementAndGet();
            return Unit.INSTANCE;
        });
        await(() -> completed.get() != before);
        assertEquals(before + 1, completed.get());
    }

    /**
     * The socket is closed when the method returns, so the returned port is no longer bound by
     * this test and requests to it find no server.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void fetchesWithRetryThenFallsBackToTheCacheWhenTheServerIsGone() throws Exception {
        List<String> forms = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/osdk/gamecp/account/v1/get_sdk_init_params/", exchange -> {
            // The body is URL-decoded so the assertion can match the brackets of "modules=[1,3]"
            // literally.
            forms.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    "UTF-8"));
            // Only the first request gets a 500 with no body (length -1); every later one gets
            // status_code 0 with an empty data object.
            if (forms.size() == 1) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] answer = "{\"status_code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        SdkConfigHolder.getInstance().setServerBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());

        try {
            initializeAndWait();
        } finally {
            // The server is stopped in finally so its port is released even when the wait fails,
            // and the second initialize below runs with no server.
            server.stop(0);
        }
        // Two requests means one retry followed the 500.
        assertEquals(2, forms.size());
        assertTrue(forms.get(1), forms.get(1).contains("app_id=10001&os=1&package_name=com.cyvalio.sdk&modules=[1,3]"));
        assertEquals(1, CommonCoreData.getInstance().getInitSwitchData().getCacheTime());

        initializeAndWait();
        assertEquals(2, CommonCoreData.getInstance().getInitSwitchData().getCacheTime());
    }

    @Test
    public void usesTheDefaultWhenServerAndCacheBothFail() throws Exception {
        SdkConfigHolder.getInstance().setServerBaseUrl("http://127.0.0.1:" + closedPort());

        initializeAndWait();

        assertEquals(0, CommonCoreData.getInstance().getInitSwitchData().getCacheTime());
    }
}
