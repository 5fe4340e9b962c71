package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.core.stack.NoticeDialog;

/**
 * Tells the player the account status the server reported at login or in the online check
 * (status above 0 other than 101 and 102), with the server's text. Only the confirm button is
 * offered; it closes the dialog.
 */
public class AlertDialog extends NoticeDialog {
    public final int status;

    public AlertDialog(Activity activity, String detail, int status) {
        super(activity, detail);
        this.status = status;
        getCancelButton().setVisibility(View.GONE);
    }
}
