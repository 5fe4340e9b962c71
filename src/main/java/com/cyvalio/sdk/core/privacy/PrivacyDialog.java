/*
 * Shows a privacy consent dialog that cannot be cancelled, styled from the "privacyDialog" entry
 * of UiStyleConfig. The constructor inflates the caller's layout, applies window and view styling,
 * and then bindContent wires the text and two buttons found by resource name. Agreeing calls
 * onAgree and closes the dialog. Refusing closes it and opens a reminder that offers either to
 * view the policy again through the privacy2 dialog or to call onExit and exit the app. show
 * reapplies the styling before each display.
 */
package com.cyvalio.sdk.core.privacy;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.settings.AppExit;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.v2.widget.dialog.DialogLoader;

/**
 * 隐私dialog
 */
public class PrivacyDialog extends Dialog {

    public final Context appContext;

    public final PrivacyListener listener;
    /** Dialog 样式配置 */
    public final UiStyleConfig dialogTheme;
    public final View contentView;

    public PrivacyDialog(Context context, int layoutId, SpannableStringBuilder spannableStringBuilder, PrivacyListener listener) {
        super(context, ResUtil.getStyleId(context, "mqaw_dialog_style"));
        // Application context of the host; the refuse path uses the dialog's own context instead.
        this.appContext = context.getApplicationContext();

        this.listener = listener;

        dialogTheme = UiStyleConfig.getInstance().getOrCreateModule("privacyDialog");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both flags are off, so neither the back key nor a tap outside closes the dialog; the
        // user has to press a button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature above must come before setContentView or Android throws; window
        // preparation sits before the content, and the view-based styling after it.
        UiStyleLayoutHelper.prepareWindowForConfig(getWindow(), dialogTheme);
        
        contentView = getLayoutInflater().inflate(layoutId, null);
        setContentView(contentView);

        UiStyleLayoutHelper.applyDialogWindowConfigWithView(this, context, dialogTheme, contentView);
        UiStyleLayoutHelper.applyViewConfig(contentView, dialogTheme);

        bindContent(contentView, spannableStringBuilder);
    }

    /**
     * Each view is looked up by resource name and skipped when absent, so a layout may leave out
     * the text or either button.
     */
    public final void bindContent(View view, SpannableStringBuilder spannableStringBuilder) {
        // 设置内容
        TextView contentView = view.findViewById(ResUtil.getId(getContext(), "mqaw_privacy_content"));
        if (contentView != null) {
            contentView.setText(spannableStringBuilder);
            // LinkMovementMethod makes any ClickableSpan in the text respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 设置同意按钮
        View agreeBtn = view.findViewById(ResUtil.getId(getContext(), "mqaw_privacy_btn_agree"));
        if (agreeBtn != null) {
            // Only TextView-based buttons receive the string label; other views keep their layout
            // appearance but still get the click handler.
            if (agreeBtn instanceof TextView)
                ((TextView)agreeBtn).setText(getContext().getString(ResUtil.getStringId(getContext(), "mqaw_user_protocol_ok")));

            agreeBtn.setOnClickListener(view1 -> {
                if (listener != null) {
                    listener.onAgree();
                }
                // onAgree runs before the dialog closes; with a null listener the button only
                // closes it.
                dismiss();
            });
        }

        // 设置拒绝按钮
        View refuseBtn = view.findViewById(ResUtil.getId(getContext(), "mqaw_privacy_btn_refuse"));
        if (refuseBtn != null) {
            if (refuseBtn instanceof TextView)
                ((TextView)refuseBtn).setText(getContext().getString(ResUtil.getStringId(getContext(), "mqaw_user_protocol_refuse")));

            refuseBtn.setOnClickListener(view1 -> {
                dismiss();
                // showPrivacyReminder is static and receives the context and listener, so it keeps
                // working after this dialog has been dismissed.
                showPrivacyReminder(getContext(), listener);
            });
        }
    }

    @Override
    public void show() {
        // Styling is reapplied on every show, so a dialog shown again is styled from dialogTheme
        // once more.
        UiStyleLayoutHelper.applyDialogWindowConfigWithView(this, getContext(), dialogTheme, contentView);
        UiStyleLayoutHelper.applyViewConfig(contentView, dialogTheme);
        super.show();
    }

    /**
     * 隐私政策提醒
     */
    public static void showPrivacyReminder(Context context, PrivacyListener listener) {
        DialogLoader.getInstance().showConfirmDialog(context,
                context.getString(ResUtil.getStringId(context, "mqaw_title_reminder")),
                context.getString(ResUtil.getStringId(context, "mqaw_content_privacy_explain_again")),
                context.getString(ResUtil.getStringId(context, "mqaw_lab_look_again")),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Viewing again opens the separate privacy2 dialog with the same listener, not
                    // a new instance of this class.
                    com.cyvalio.sdk.core.privacy2.PrivacyDialog.show2(context, listener);
                },
                context.getString(ResUtil.getStringId(context, "mqaw_lab_exit_app")),
                (dialog, which) -> {
                    if (listener != null) {
                        // onExit is called before the reminder closes and AppExit.exitApp runs, so
                        // the listener acts ahead of the exit.
                        listener.onExit();
                    }
                    dialog.dismiss();
                    AppExit.exitApp();
                });
    }
}
