package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyvalio.sdk.core.dialog.AutoLoginDialog;

/**
 * Full-screen host of the auto-login view when its UI style places it at the top of the page
 * (AutoLoginDialog.show). Closing the auto-login dialog finishes this activity.
 */
public class AutoLoginOverlayActivity extends Activity {
    /** The dialog handed over by start, taken by the activity it starts. */
    public static AutoLoginDialog pendingDialog;

    public AutoLoginDialog dialog;

    public static void start(Activity activity, AutoLoginDialog dialog) {
        pendingDialog = dialog;
        activity.startActivity(new Intent(activity, AutoLoginOverlayActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = pendingDialog;
        pendingDialog = null;
        if (dialog == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        dialog.showInActivity(this, container);
    }

    @Override
    public void onBackPressed() {
        // Auto-login is left through its switch-account button.
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.getActivity() == this) {
            dialog.reset();
        }
        super.onDestroy();
    }
}
