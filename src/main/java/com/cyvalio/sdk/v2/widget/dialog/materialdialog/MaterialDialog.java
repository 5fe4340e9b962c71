/*
 * Builds a dialog from one inflated layout, looks up its child views by resource name, and copies
 * the Builder's settings onto them once in the constructor. Button clicks go through one path that
 * calls the Builder's callback and then dismisses when autoDismiss is set. The progress bar and
 * its text are updated together by setProgress, which setMaxProgress also calls, so after either
 * call the text matches the bar's values.
 */
package com.cyvalio.sdk.v2.widget.dialog.materialdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * 标题、正文和确定/取消两个按钮的提示框，由 Builder 构建。
 * 没有文字的标题、正文或按钮不显示；autoDismiss 为 true（默认）时点按钮先回调再关闭。
 * Builder.progress 打开进度条（如下载进度），showMinMax 时另显示 "当前/最大"。
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public final Builder builder;
    public final View view;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView positiveButton;
    public final TextView negativeButton;
    public final ProgressBar progressBar;
    public final TextView progressText;

    protected MaterialDialog(final Builder builder) {
        // The style, layout and view ids are looked up by name through ResUtil rather than through
        // generated R constants.
        super(builder.context, ResUtil.getStyleId(builder.context, "mqaw_material_dialog_style"));
        this.builder = builder;
        // requestWindowFeature has to run before the setContentView below, as the platform
        // requires. The transparent background lets the layout's own shape show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        view = getLayoutInflater().inflate(ResUtil.getLayoutId(builder.context, "mqaw_material_dialog"), null);
        setContentView(view);
        titleView = view.findViewById(ResUtil.getId(builder.context, "mqaw_md_title"));
        contentView = view.findViewById(ResUtil.getId(builder.context, "mqaw_md_content"));
        positiveButton = view.findViewById(ResUtil.getId(builder.context, "mqaw_md_positive"));
        negativeButton = view.findViewById(ResUtil.getId(builder.context, "mqaw_md_negative"));
        progressBar = view.findViewById(ResUtil.getId(builder.context, "mqaw_md_progress"));
        progressText = view.findViewById(ResUtil.getId(builder.context, "mqaw_md_progress_text"));

        // An empty or null title or button text hides its view, so a dialog given only content
        // shows no title row and no buttons.
        setTextOrHide(titleView, builder.title);
        setContent(builder.content);
        setTextOrHide(positiveButton, builder.positiveText);
        setTextOrHide(negativeButton, builder.negativeText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(builder.onPositive, DialogAction.POSITIVE);
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(builder.onNegative, DialogAction.NEGATIVE);
            }
        });
        // Without Builder.progress, the bar and its text stay hidden; the text also needs
        // showMinMax to appear.
        progressBar.setVisibility(builder.showProgress ? View.VISIBLE : View.GONE);
        progressBar.setIndeterminate(builder.progressIndeterminate);
        progressBar.setMax(builder.progressMax);
        progressText.setVisibility(builder.showProgress && builder.showMinMax ? View.VISIBLE : View.GONE);
        // Fills the text at once, for example "0/100" with the default max.
        setProgress(0);
        // One flag covers both the back-button cancel and taps outside the window.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
    }

    /**
     * The callback runs first and can still use the dialog's views. Dismissal follows only when
     * autoDismiss is true; otherwise the callback has to close the dialog itself.
     */
    private void onButton(SingleButtonCallback callback, DialogAction which) {
        if (callback != null) {
            callback.onClick(this, which);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private static void setTextOrHide(TextView textView, CharSequence text) {
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        setTextOrHide(contentView, content);
    }

    /**
     * Reapplies the current progress so the text shows the new max. ProgressBar clamps progress
     * above the new max; for example, progress 80 followed by setMaxProgress(50) reads "50/50".
     */
    public void setMaxProgress(int max) {
        progressBar.setMax(max);
        setProgress(progressBar.getProgress());
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The text reads the value back from the bar, so clamped input shows as stored. With max
        // 100, setProgress(150) shows "100/100" and setProgress(-5) shows "0/100".
        progressText.setText(progressBar.getProgress() + "/" + progressBar.getMax());
    }

    public TextView getContentView() {
        return contentView;
    }

    public View getView() {
        return view;
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        /**
         * By default the dialog can be cancelled and closes after any button click; progress is
         * off, with a max of 100.
         */
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected DialogInterface.OnShowListener showListener;
        protected boolean showProgress = false;
        protected boolean progressIndeterminate = false;
        protected int progressMax = 100;
        protected boolean showMinMax = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveText(int positiveTextRes) {
            return positiveText(context.getText(positiveTextRes));
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /**
         * Sets showProgress, which the constructor needs in order to show the bar. max becomes
         * both the bar's max and the denominator of the progress text.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.showProgress = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Builds and shows in one step, and returns the dialog so the caller can update its
         * progress or content later.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
