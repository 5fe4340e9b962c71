package com.cyvalio.sdk.login.views.logindialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cyvalio.sdk.core.logindialog.LoginDialog;

/**
 * Full-screen host of a login dialog whose UI style lays it out in the page rather than in a
 * dialog window (LoginDialog.isOverlayMode). The dialog's view is attached to this activity, and
 * dismissing the dialog finishes it.
 */
public class LoginUiOverlayActivity extends Activity {
    /** The dialog handed over by start, taken by the activity it starts. */
    public static LoginDialog pendingDialog;

    public LoginDialog dialog;

    public static void start(Activity activity, LoginDialog dialog) {
        pendingDialog = dialog;
        activity.startActivity(new Intent(activity, LoginUiOverlayActivity.class));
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
        dialog.showInLayout(this, container);
    }

    @Override
    public void onBackPressed() {
        // The login dialog is not cancelable; its own buttons close it.
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.getAttachedActivity() == this) {
            dialog.resetShowingState();
        }
        super.onDestroy();
    }
}
