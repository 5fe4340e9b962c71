/*
 * Launches the manifest's launcher activity inside Robolectric and prints what ends up on screen.
 * main runs the launch test through JUnitCore, so RobolectricTestRunner builds the Android
 * environment before launch runs, then prints each failure's trace. launch sends the app's log to
 * standard output and starts ApiServerStub on the port of the configured API base URL. It then
 * finds the launcher activity through the package manager, drives it through setup and a looper
 * idle, and prints the texts of every dialog still showing via collectTexts.
 */
package quasadex;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.basecommon.common.utils.DebugHelper;
import com.cyvalio.sdk.basecommon.common.utils.PropertUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.List;

/**
 * The start: Robolectric stands in for the device, and this launches the manifest's launcher
 * activity in it, printing the app's log. Run with {@code mvn -q test-compile exec:exec}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed and 1 otherwise; System.exit also ends
        // the JVM even if threads started during the run are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        DebugHelper.getInstance().setDebugOn(true);
        // The API server stand-in, on the port of the core config's api_base_url.
        String apiBase = PropertUtil.loadPropertiesFromAssets(RuntimeEnvironment.getApplication(), "")
                .getProperty("api_base_url", "");
        // A missing api_base_url gives port 0. A URL without an explicit port makes URI.getPort()
        // return -1, which is passed on unchanged.
        System.out.println("API server stand-in on port " + ApiServerStub.start(apiBase.isEmpty() ? 0 : URI.create(apiBase).getPort()));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("The manifest has no launcher activity yet.");
            return;
        }
        // If several activities answer the launcher intent, only the first is launched.
        String name = found.get(0).activityInfo.name;
        System.out.println("Launching " + name);
        Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity.class), main).setup();
        ShadowLooper.idleMainLooper();
        // getShownDialogs also keeps dialogs that were shown and then dismissed, so only those
        // still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("On screen: " + dialog.getClass().getName() + texts);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Depth-first over the view tree: each shown TextView with non-empty text, Buttons
        // included, appends " | " and its text. Every other ViewGroup is searched child by child
        // in order, so the printed texts follow layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
