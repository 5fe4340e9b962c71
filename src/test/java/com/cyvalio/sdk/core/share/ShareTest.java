/*
 * Runs share requests end to end in Robolectric on a started game activity with the SDK
 * initialised. A request goes through SdkManager.share or shareV2, which opens the SDK's share
 * sheet dialog. choose clicks a sheet item by its label, and the test then reads the intent
 * started from the activity along with the events recorded by callback. Events are strings of the
 * form "kind DESTINATION", so a single list comparison checks both order and destination. Images
 * are small PNG files written into the cache directory and are expected to come back as content
 * URIs from the SDK's file provider.
 */
package com.cyvalio.sdk.core.share;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.initSdk;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.listener.ShareCallback;
import com.cyvalio.sdk.listener.ShareResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Sharing as a game drives it through SdkManager after init, picking a destination in the SDK's
 * share sheet: the system chooser, an installed app, the Douyin and TapTap providers (their
 * stand-ins), and the failure paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Activity activity;
    /**
     * Synchronized because the test polls this list with await while the callbacks add to it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records each callback as "kind DESTINATION", adding the error code for failures, so one list
     * comparison checks both order and destination.
     */
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onLaunched(ShareRequest.Destination destination) {
            events.add("launched " + destination);
        }

        @Override
        public void onSelected(ShareRequest.Destination destination) {
            events.add("selected " + destination);
        }

        @Override
        public void onCancel(ShareRequest.Destination destination) {
            events.add("cancel " + destination);
        }

        @Override
        public void onDraft(ShareRequest.Destination destination) {
            events.add("draft " + destination);
        }

        @Override
        public void onSuccess(ShareRequest.Destination destination) {
            events.add("success " + destination);
        }

        @Override
        public void onFailed(ShareRequest.Destination destination, int errorCode, String errorMsg) {
            events.add("failed " + destination + " " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        startServer();
        // Every test starts in INLAND; tests that need another region set it themselves, and
        // tearDown puts it back.
        AppConstants.region = Region.INLAND;
        // Each test gets its own app directories, while FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = launchGame();
        // launchGame and initSdk come from SdkTestSupport, so every test begins with the SDK
        // initialised on this activity.
        initSdk(activity);
    }

    @After
    public void tearDown() {
        AppConstants.region = Region.INLAND;
    }

    @Test
    public void textAndImageReachTheSystemChooserThroughMore() throws Exception {
        final List<String> told = new ArrayList<>();
        ShareInfo info = new ShareInfo();
        // With type "0" and only content set, the request reaches the chooser as a text/plain
        // send.
        info.setType("0");
        info.setContent("Come and play");
        // The older entry point reports through ShareResultListener, and choosing an item fires
        // only onClick, as told shows below.
        SdkManager.getInstance().share(activity, info, new ShareResultListener() {
            @Override
            public void onClick() {
                told.add("click");
            }

            @Override
            public void onSuccess() {
                told.add("success");
            }

            @Override
            public void onCancel() {
                told.add("cancel");
            }
        });
        choose("More");
        // The chooser intent wraps the actual send intent, and chosen unwraps it.
        Intent send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("text/plain", send.getType());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("[click]", told.toString());

        ShareRequest image = new ShareRequest();
        image.setContentType(ShareRequest.ContentType.IMAGE);
        image.setImagePaths(Collections.singletonList(png("photo.png").getPath()));
        // shareV2 reports through ShareCallback; the image path points at a file png has actually
        // written.
        SdkManager.getInstance().shareV2(activity, image, callback);
        choose("More");
        // Unlike the text share above, the image share's launched event is awaited before the
        // started activity is read.
        await(() -> events.contains("launched SYSTEM"));
        send = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the SDK's own file provider, and the path ends with the file name png
        // wrote.
        assertEquals("com.cyvalio.sdk.mqawfileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("photo.png"));
        // selected is reported first, for the sheet choice, and launched follows it.
        assertEquals("[selected SYSTEM, launched SYSTEM]", events.toString());
    }

    @Test
    public void imageGoesToAnInstalledAppListedOutsideInland() throws Exception {
        // Outside INLAND the sheet offers installed apps; install registers one that accepts image
        // sends.
        AppConstants.region = Region.HONG_KONG;
        install("com.whatsapp", "image/*");
        ShareRequest image = new ShareRequest();
        image.setContentType(ShareRequest.ContentType.IMAGE);
        image.setImagePaths(Collections.singletonList(png("card.png").getPath()));
        SdkManager.getInstance().share(activity, image, callback);
        choose("WhatsApp");
        await(() -> events.contains("launched WHATSAPP"));
        // Sent straight to the app's package rather than through a chooser, so there is nothing to
        // unwrap.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyvalio.sdk.mqawfileprovider", stream.getAuthority());
        // The receiving app needs the read grant to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void douyinAndTapTapProvidersShareThroughTheirSdks() throws Exception {
        // The privacy agreement is given before the provider share is attempted.
        SdkManager.getInstance().userAgreePrivate(activity, true);
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        douyin.applicationInfo = new ApplicationInfo();
        douyin.applicationInfo.packageName = douyin.packageName;
        // A bare PackageInfo is enough to make the provider's package look installed; no activity
        // or filter is added for it.
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        ShareRequest image = new ShareRequest();
        image.setContentType(ShareRequest.ContentType.IMAGE);
        image.setTitle("Level 10");
        image.setImagePaths(Collections.singletonList(png("level.png").getPath()));
        SdkManager.getInstance().shareV2(activity, image, callback);
        choose("Douyin");
        // This provider path reports success, while the system and app paths above stop at
        // launched.
        await(() -> events.contains("success DOUYIN_PUBLISH"));
        assertEquals("[selected DOUYIN_PUBLISH, launched DOUYIN_PUBLISH, success DOUYIN_PUBLISH]", events.toString());
        Intent toDouyin = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", toDouyin.getPackage());
        // The request's title travels as EXTRA_TITLE on the intent started for the provider's
        // package.
        assertEquals("Level 10", toDouyin.getStringExtra(Intent.EXTRA_TITLE));

        events.clear();
        ShareRequest text = new ShareRequest();
        text.setContentType(ShareRequest.ContentType.TEXT);
        text.setContent("New season");
        SdkManager.getInstance().shareV2(activity, text, callback);
        choose("TapTap");
        // For text this item resolves to AUTO and goes through the system chooser, as chosen
        // asserts below.
        assertEquals("[selected AUTO, launched AUTO]", events.toString());
        Intent toTap = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("New season", toTap.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rejectedContentMissingAppAndMissingMediaAreReportedAsFailures() throws Exception {
        ShareRequest empty = new ShareRequest();
        empty.setContentType(ShareRequest.ContentType.TEXT);
        // A text request with no content fails at once with ERROR_INVALID_CONTENT under AUTO, with
        // no selected event before it.
        SdkManager.getInstance().shareV2(activity, empty, callback);

        // With checkActivities on, starting an activity that nothing resolves fails, so the app
        // destination below cannot be launched.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShareRequest toApp = new ShareRequest();
        toApp.setContentType(ShareRequest.ContentType.TEXT);
        toApp.setContent("hello");
        // With a destination set, the sheet is skipped: selected is reported directly and no
        // choose call is needed.
        toApp.setDestination(ShareRequest.Destination.WHATSAPP);
        SdkManager.getInstance().shareV2(activity, toApp, callback);

        ShareRequest gone = new ShareRequest();
        gone.setContentType(ShareRequest.ContentType.IMAGE);
        // The file is never written, so preparing the media fails.
        gone.setImagePaths(Collections.singletonList(new File(activity.getCacheDir(), "gone.png").getPath()));
        gone.setDestination(ShareRequest.Destination.SYSTEM);
        SdkManager.getInstance().shareV2(activity, gone, callback);
        // Only this last failure is awaited; the two before it are already in events when it
        // arrives, so the list below is complete.
        await(() -> events.contains("failed SYSTEM " + ShareDispatcher.ERROR_PREPARE_MEDIA));

        assertEquals("[failed AUTO " + ShareDispatcher.ERROR_INVALID_CONTENT
                + ", selected WHATSAPP, failed WHATSAPP " + ShareDispatcher.ERROR_LAUNCH_FAILED
                + ", selected SYSTEM, failed SYSTEM " + ShareDispatcher.ERROR_PREPARE_MEDIA + "]", events.toString());
    }

    @Test
    public void choosingADestinationClosesTheSheet() throws Exception {
        ShareRequest text = new ShareRequest();
        text.setContentType(ShareRequest.ContentType.TEXT);
        text.setContent("Come and play");
        SdkManager.getInstance().shareV2(activity, text, callback);
        choose("More");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    /** Clicks the item of the SDK's share sheet that carries the label. */
    private void choose(String label) {
        // Runs pending main-looper work so that a sheet opened by the share call is showing before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Searches the dialog's whole view tree, starting from the decor view.
        View item = itemLabelled(sheet.getWindow().getDecorView(), label);
        assertNotNull("no share item " + label, item);
        item.performClick();
        // Idles again so that work started by the click, such as closing the sheet or starting an
        // activity, has run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static View itemLabelled(View view, String label) {
        // Depth first, the first TextView whose text equals the label wins, and its parent is
        // returned as the item to click.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = itemLabelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent a chooser was started with. */
    private static Intent chosen(Intent chooser) {
        // Fails the test if the started intent is not a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private File png(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // A 40 by 30 RGB image is enough to give the share path a real PNG file to read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** An app with a launcher activity that takes ACTION_SEND of the type. */
    private void install(String packageName, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The launcher filter makes the app launchable, and the send filter with the given MIME
        // type lets it receive shares of that type.
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType(type);
        packages.addIntentFilterForActivity(main, send);
    }
}
