package com.cyvalio.sdk.core.tip;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.popup.DialogRequest;
import com.cyvalio.sdk.core.popup.DialogType;
import com.cyvalio.sdk.core.user.TipDialog;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

/**
 * Turns the tip dialogs a server response carries into dialogs queued on the DialogManager, which
 * shows them one after another.
 */
public class TipDialogQueue {
    private static TipDialogQueue instance;

    public static synchronized TipDialogQueue getInstance() {
        if (instance == null) {
            instance = new TipDialogQueue();
        }
        return instance;
    }

    public void add(Activity activity, TipDialog tip) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(tip.getTitle())
                .content(StringUtils.isEmpty(tip.getContent()) ? null : Html.fromHtml(tip.getContent()))
                .positiveText(tip.getConfirmText())
                .cancelable(false);
        // A tip without a cancel text offers only the confirm button.
        if (!StringUtils.isEmpty(tip.getCancelText())) {
            builder.negativeText(tip.getCancelText());
        }
        MaterialDialog dialog = builder.build();
        // Once a tip closes, the manager shows the next one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogManager.getInstance().showNext();
            }
        });
        DialogManager.getInstance().show(new DialogRequest(new DialogRequest.DialogRequestBuilder()
                .setPriority(0)
                .setDialog(dialog)
                .setType(DialogType.DIALOG)
                .setCancelable(false)
                .setTag("tipDialog")));
    }
}
