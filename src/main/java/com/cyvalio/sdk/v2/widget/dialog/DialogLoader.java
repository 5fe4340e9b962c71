/*
 * Holds one lazily created instance that builds and shows a two-button confirm dialog on
 * MaterialDialog. The dialog can't be cancelled with back or an outside tap, and it does not close
 * by itself. Each button either closes it by default or leaves closing to the caller's listener.
 */
package com.cyvalio.sdk.v2.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

/**
 * 常用提示框
 */
public class DialogLoader {
    private static DialogLoader instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DialogLoader getInstance() {
        if (instance == null) {
            instance = new DialogLoader();
        }
        return instance;
    }

    /**
     * 不可取消的确认框；按钮的 listener 自己决定是否关闭对话框，无 listener 时点击即关闭。
     */
    public MaterialDialog showConfirmDialog(Context context, String title, String content,
                                           String positiveText, final DialogInterface.OnClickListener positiveListener,
                                           String negativeText, final DialogInterface.OnClickListener negativeListener) {
        // A null or empty title, content or button text hides that part, because MaterialDialog
        // hides any of these views that has no text.
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .cancelable(false)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (positiveListener != null) {
                            // The dialog itself is passed as the DialogInterface, so the listener
                            // can call dismiss() on it; if the listener does not, the dialog stays
                            // open.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
}
