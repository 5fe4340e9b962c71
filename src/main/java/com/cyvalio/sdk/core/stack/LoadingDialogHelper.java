/*
 * Routes loading-dialog show calls straight to WaitingLoadDialog and closes either that dialog or
 * any other Dialog through a single dismiss method.
 */
package com.cyvalio.sdk.core.stack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;

public class LoadingDialogHelper {
    
    public LoadingDialogHelper(){
        Log.d("showLoadingDialog", "create DialogView");
    }

    public static Dialog showLoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener){
        return WaitingLoadDialog.showLoadingDialog(context, cancelListener);
    }

    public static Dialog showLoadingDialog(Activity activity){
        return WaitingLoadDialog.showLoadingDialog(activity);
    }

    /**
     * Null and WaitingLoadDialog instances both go to the static WaitingLoadDialog dismissal. Any
     * other dialog is dismissed only while it is showing.
     */
    public static void dismissDialog(Dialog dialog){
        if (dialog != null) {
            if (dialog instanceof WaitingLoadDialog) {
                WaitingLoadDialog.dismissLoadingDialog();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else {
            WaitingLoadDialog.dismissLoadingDialog();
        }

    }
}
