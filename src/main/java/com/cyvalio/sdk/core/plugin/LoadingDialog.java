/*
 * Shows a modal dialog whose style, layout and view ids are looked up by name through ResUtil. It
 * cannot be dismissed by the back key or by touching outside, only through its two text buttons,
 * and both of them simply cancel it. The buttons are exposed as fields and getters, so callers can
 * attach their own listeners.
 */
package com.cyvalio.sdk.core.plugin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class LoadingDialog extends Dialog {
    public View contentView;
    public TextView tipView;
    public TextView cancelButton;
    public TextView ensureButton;
    public LoadingDialog(Context context, String tip) {
        super(context, ResUtil.getStyleId(context, "mqaw_notice_dialog"));
        // Both flags are set so that the dialog closes only through its buttons or through code.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        contentView = inflater.inflate(ResUtil.getLayoutId(context, "mqaw_dialog_game_load"), null);

        // setContentView must come before the findViewById calls, since those look up ids inside
        // the content view.
        setContentView(contentView);

        cancelButton = (TextView)findViewById(ResUtil.getId(context, "mqaw_dialog_game_load_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.this.cancel();
            }
        });

        ensureButton = (TextView)findViewById(ResUtil.getId(context, "mqaw_dialog_game_load_ensure"));
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ensure button behaves the same as cancel. A caller that wants another action
                // sets a listener through getEnsureButton, which replaces this one.
                LoadingDialog.this.cancel();
            }
        });
    }

    public TextView getCancelButton(){
        return cancelButton;
    }

    public TextView getEnsureButton(){
        return ensureButton;
    }
}
