package eldetia.game.browser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Laya engine's native side of LayaFileDownloader (the engine can't be had
 * here): a Robolectric shadow of its three native callbacks, registered for every run and test
 * in robolectric.properties. Each call is recorded in {@link #received} in the order it came:
 * {"onProgress", ptr, total, current, speed}, {"onResponse", ptr, status, headers} or
 * {"onFailure", ptr, status}. Cleared after each test.
 */
@Implements(LayaFileDownloader.class)
public class ShadowLayaFileDownloader {
    public static final List<Object[]> received = Collections.synchronizedList(new ArrayList<Object[]>());

    @Implementation
    protected static void onProgress(long ptr, int total, int current, float speed) {
        received.add(new Object[]{"onProgress", ptr, total, current, speed});
    }

    @Implementation
    protected static void onResponse(long ptr, int status, String headers) {
        received.add(new Object[]{"onResponse", ptr, status, headers});
    }

    @Implementation
    protected static void onFailure(long ptr, int status) {
        received.add(new Object[]{"onFailure", ptr, status});
    }

    @Resetter
    public static void reset() {
        received.clear();
    }
}
