package com.cyvalio.sdk.core.dialog;

import android.app.Activity;

/**
 * Find-password dialog of the Hong Kong region, opened from the login dialog's find-password
 * link: the same reset by phone code, and the same way back to the login dialog.
 */
public class HongKongDialog extends FindPasswordDialog {

    public HongKongDialog(Activity activity, boolean keepSession) {
        super(activity, keepSession);
    }
}
