/*
 * Shows a real-name verification prompt whose buttons depend on the type it is given. It reports
 * the outcome through a ResultCallback with a success flag and a finished flag. The prompt is
 * queued with the shared DialogManager at priority 0. The confirm button either opens the
 * real-name form at priority 100, which shows once the prompt is dismissed, or reports success at
 * once. The cancel button either reports back or, in exit mode, logs out and closes the app. While
 * the prompt is showing, LoginManager's loginInProgress flag is true, and either button clears it.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.settings.AppExit;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.core.popup.DialogRequest;
import com.cyvalio.sdk.core.popup.DialogType;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

public class RealNameDialog {
    public interface ResultCallback {
        void onResult(boolean success, boolean finished);
    }

    public Activity activity;

    /**
     * Zero means the confirm button reports straight back. A value of 1 or 2 is handed to the
     * real-name form as its mode.
     */
    public int mode;

    /**
     * Replaced on every show, so only the latest caller hears the result.
     */
    public ResultCallback callback;
    public static RealNameDialog instance;
    public static synchronized RealNameDialog getInstance() {
        if (instance == null) {
            instance = new RealNameDialog();
        }
        return instance;
    }

    /**
     * The message is rendered as HTML. An empty message gives the dialog no content.
     */
    public void show(Activity activity, String message, int type, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
        MaterialDialog.Builder dialog;
        Spanned fromHtml = !StringUtils.isEmpty(message) ? Html.fromHtml(message) : null;
        String negativeText = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_cancel"));
        String positiveText = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_confirm"));
        // when set, the negative button logs out and closes the app instead of reporting back
        final boolean forceExit;
        // type 1 offers only an exit button; 2 offers cancel and real-name; 3 offers exit and
        // real-name; 4 and any other value keep cancel and confirm and report straight back.
        switch (type) {
            case 1:
                negativeText = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_limited_btn_exit"));
                mode = 0;
                positiveText = "";
                forceExit = true;
                break;

            case 2:
                mode = 1;
                positiveText = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_m_title_real_name"));
                forceExit = false;
                break;

            case 3:
                negativeText = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_limited_btn_exit"));
                mode = 2;
                positiveText = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_m_title_real_name"));
                forceExit = true;
                break;

            case 4:
            default:
                mode = 0;
                forceExit = false;
                break;
        }

        dialog = new MaterialDialog.Builder(this.activity)
                .content(fromHtml)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .cancelable(false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        LoginManager.getOrCreateInstance().loginInProgress = true;
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        LoginManager.getOrCreateInstance().loginInProgress = false;
                        // With a form mode, the result comes from the form: (true, success).
                        // Without one, confirming reports (true, true) at once.
                        if (mode > 0) {
                            com.cyvalio.sdk.core.dialog.RealNameDialog dialog = new com.cyvalio.sdk.core.dialog.RealNameDialog(RealNameDialog.this.activity, mode, new com.cyvalio.sdk.core.dialog.RealNameDialog.RealNameCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    notifyCallback(true, success);
                                }
                            });
                            DialogRequest request = new DialogRequest(new DialogRequest.DialogRequestBuilder()
                                    .setPriority(100)
                                    .setDialog(dialog)
                                    .setType(DialogType.DIALOG)
                                    .setCancelable(true)
                                    .setTag("realNameDialog"));
                            DialogManager.getInstance().show(request);
                            return;
                        }
                        notifyCallback(true, true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        LoginManager.getOrCreateInstance().loginInProgress = false;
                        // In exit mode the SDK session is logged out, all queued dialogs are
                        // dropped, and the activity is finished before the app exits. If the SDK
                        // has no activity, the click does nothing more and the callback is never
                        // called.
                        if (forceExit) {
                            if (SdkFacade.getInstance().getActivity() != null) {
                                SdkFacade.getInstance().logout(SdkFacade.getInstance().getActivity());
                                DialogManager.getInstance().dismissAll();
                                if (RealNameDialog.this.activity != null) {
                                    RealNameDialog.this.activity.finish();
                                }
                                AppExit.exit();
                                return;
                            }
                            return;
                        }
                        // A plain cancel reports (false, true): the prompt was finished without
                        // success.
                        notifyCallback(false, true);
                    }
                });
        MaterialDialog prompt = dialog.build();
        // Once the prompt closes, the manager shows what waits behind it (the real-name form).
        prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.getInstance().showNext();
            }
        });
        DialogRequest request = new DialogRequest(new DialogRequest.DialogRequestBuilder()
                .setPriority(0)
                .setDialog(prompt)
                .setType(DialogType.DIALOG)
                .setCancelable(true)
                .setTag("realNameDialog"));
        DialogManager.getInstance().show(request);
    }

    /**
     * A missing callback is ignored, so results from a show without a callback are dropped.
     */
    public final void notifyCallback(boolean success, boolean finished) {
        if (callback != null) {
            callback.onResult(success, finished);
        }
    }
}
