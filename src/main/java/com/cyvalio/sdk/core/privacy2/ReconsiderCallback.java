/*
 * Handles the consent dialog's refuse button: it closes that dialog and opens a confirmation
 * prompt. From that prompt, RecheckClickListener reopens the consent flow using this object's
 * fields, and the other button exits the app after notifying the listener.
 */
package com.cyvalio.sdk.core.privacy2;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.settings.AppExit;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.v2.widget.dialog.DialogLoader;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

/**
 *  MaterialDialog negative 回调实现类
 *
 */
public class ReconsiderCallback implements MaterialDialog.SingleButtonCallback {
    /**
     * Public and final because RecheckClickListener reads both fields to call show2 again.
     */
    public final Context         context;
    public final PrivacyListener listener;

    public ReconsiderCallback(Context context, PrivacyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        DialogLoader.getInstance().showConfirmDialog(context,
                context.getString(ResUtil.getStringId(context,"mqaw_title_reminder")),
                context.getString(ResUtil.getStringId(context,"mqaw_content_privacy_explain_again")),
                context.getString(ResUtil.getStringId(context,"mqaw_lab_look_again")),
                new RecheckClickListener(this), // 重新查看被点击
                context.getString(ResUtil.getStringId(context,"mqaw_lab_exit_app")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // 退出
                        if (listener != null) {
                            // onExit is called before AppExit.exit, so the listener is told while
                            // the app is still running; with a null listener the notice is skipped
                            // and the app still exits.
                            listener.onExit();
                        }
                        dialog.dismiss();
                        AppExit.exit();
                    }
                });
    }
}
