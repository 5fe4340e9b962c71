/*
 * Shows a modal message dialog with cancel and confirm buttons. It cannot be closed by the back
 * key or by touching outside, and by default both buttons just cancel it.
 */
package com.cyvalio.sdk.core.stack;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class NoticeDialog extends Dialog {
    public View contentView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView ensureButton;

    public NoticeDialog(Context context, String content) {
        super(context, ResUtil.getStyleId(context, "mqaw_notice_dialog"));
        // With both flags false, the two buttons are the only built-in way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        contentView = getLayoutInflater().inflate(ResUtil.getLayoutId(context, "mqaw_dialog_tip"), null);
        setContentView(contentView);

        messageView = findViewById(ResUtil.getId(context, "mqaw_dialog_tip_message"));
        messageView.setText(content);

        cancelButton = findViewById(ResUtil.getId(context, "mqaw_dialog_tip_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        ensureButton = findViewById(ResUtil.getId(context, "mqaw_dialog_tip_ensure"));
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    /**
     * Calling setOnClickListener on the returned view replaces the default cancel, so a caller
     * that sets its own listener must close the dialog itself.
     */
    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getEnsureButton() {
        return ensureButton;
    }
}
