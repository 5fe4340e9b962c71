package com.cyvalio.sdk.sub.app.updater;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.awaitToast;
import static com.cyvalio.sdk.SdkTestSupport.initSdk;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.bridge.UpdaterBridge;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.store.EventDispatcher;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The app update: an init answer that announces an update (the API server stand-in's opt-in
 * announcement, its package served by the stand-in) shows the update dialog on login;
 * accepting it downloads the package from this machine, saves it and hands the install to
 * Android. A download that fails takes the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private static final byte[] APK = "PK\u0003\u0004 app package 2.0.0".getBytes(StandardCharsets.UTF_8);

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        startServer();
        AppConstants.region = Region.INLAND;
        activity = launchGame();
    }

    @After
    public void tearDown() {
        ApiServerStub.reset();
        EventDispatcher.getInstance().dispatch("appUpdateInfo", null);
    }

    @Test
    public void anAnnouncedUpdateIsShownOnLoginAndAcceptingItDownloadsSavesAndInstalls() throws Exception {
        MaterialDialog update = announcedUpdate("Version <font size=\"20\">2.0.0</font>", "");
        assertEquals("Version 2.0.0", update.contentView.getText().toString());
        // the device's MediaStore: the Downloads row the SDK inserts next takes the bytes written to it
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream downloads = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), downloads);
        update.positiveButton.performClick();

        final Intent[] install = {null};
        await(() -> (install[0] = installIntent()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        ShadowContentResolver.InsertStatement saved = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        assertEquals(MediaStore.Downloads.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("my_app.apk", saved.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), install[0].getData());
        assertArrayEquals(APK, downloads.toByteArray());
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getCacheDir(), "mqaw_update/game-2.0.apk").toPath()));
        assertEquals("下载完成", dialog("版本更新").contentView.getText().toString());
    }

    @Test
    public void aFailedDownloadIsReportedAndNothingIsInstalled() throws Exception {
        AppUpdateInfo info = new AppUpdateInfo();
        info.fromJson(new JSONObject().put("a", 1).put("d", "2.0.1").put("e", ApiServerStub.baseUrl() + "/files/missing.apk"));
        UpdaterBridge.getInstance().update(activity, info);
        ShadowLooper.idleMainLooper();
        dialog("New version available").positiveButton.performClick();

        awaitToast("下载失败");
        assertEquals("下载失败，清重试", dialog("版本更新").contentView.getText().toString());
        assertEquals(null, installIntent());
        assertFalse(new File(activity.getCacheDir(), "mqaw_update/missing.apk").exists());
    }

    @Test
    public void cancellingTheDownloadStopsItAndInstallsNothing() throws Exception {
        AppUpdateInfo info = new AppUpdateInfo();
        info.fromJson(new JSONObject().put("a", 1).put("d", "2.0.3")
                .put("e", ApiServerStub.announceUpdate("2.0.3", "big.apk", new byte[1 << 22], "")));
        UpdaterBridge.getInstance().update(activity, info);
        ShadowLooper.idleMainLooper();
        dialog("New version available").positiveButton.performClick();
        dialog("版本更新").negativeButton.performClick();

        awaitToast("取消下载");
        assertEquals(null, installIntent());
        assertFalse(new File(activity.getCacheDir(), "mqaw_update/big.apk").exists());
    }

    @Test
    public void anUpdateAnnouncedForTapTapIsHandedToTapTap() throws Exception {
        announcedUpdate("2.0.2", "taptap").positiveButton.performClick();
        ShadowLooper.idleMainLooper();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(null, dialog("版本更新"));
    }

    // ------------------------------------------------------------------ helpers

    /** The update dialog that logging in shows once the server announces an update for this channel. */
    private MaterialDialog announcedUpdate(String version, String channel) throws Exception {
        ApiServerStub.announceUpdate(version, "game-2.0.apk", APK, channel);
        // a new start of the game, which shows an announced update once
        SdkFacade.getInstance().appUpdateShown = false;
        initSdk(activity);
        SdkManager.getInstance().login(activity, true);
        ShadowLooper.idleMainLooper();
        MaterialDialog permissions = dialog("权限申请列表");
        if (permissions != null) {
            permissions.positiveButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        MaterialDialog update = dialog("New version available");
        assertNotNull(update);
        return update;
    }

    private Intent installIntent() {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** The last shown MaterialDialog with this title, or null. */
    private static MaterialDialog dialog(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog
                    && title.contentEquals(((MaterialDialog) shown.get(i)).titleView.getText())) {
                return (MaterialDialog) shown.get(i);
            }
        }
        return null;
    }
}
