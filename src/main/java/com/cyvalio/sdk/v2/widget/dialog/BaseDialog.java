package com.cyvalio.sdk.v2.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.window.OnWindowDismissListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.core.window.WindowDialog;

/**
 * Base of the SDK's small content dialogs. The content comes from a layout id, either at
 * construction or through init; the views given onClickListener report their ids to onClicks.
 * Resources are named in full form ("R.id.x", "R.string.y"). The window listeners are told after
 * the dialog is shown and after it is dismissed.
 */
public class BaseDialog extends android.app.Dialog implements WindowDialog {

    public View mContentView;
    public OnWindowDismissListener onWindowDismissListener;
    public OnWindowShowListener onWindowShowListener;

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClicks(v.getId());
        }
    };

    public BaseDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_login_dialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public BaseDialog(Context context, int layoutId) {
        this(context);
        init(layoutId);
    }

    /**
     * Inflates the layout and makes it the dialog's content.
     */
    public void init(int layoutId) {
        mContentView = getLayoutInflater().inflate(layoutId, null);
        setContentView(mContentView);
    }

    /**
     * Resource id for a full name such as "R.id.mqaw_title_bar"; 0 when there is none.
     */
    public int getResId(String fullResName) {
        return ResUtil.getResId(getContext(), fullResName);
    }

    /**
     * Localized text for a full name such as "R.string.mqaw_confirm".
     */
    public String getString(String fullResName) {
        return LangUtil.getString(getContext(), fullResName);
    }

    /**
     * Receives the id of a view clicked through onClickListener.
     */
    public void onClicks(int id) {
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        this.onWindowDismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        this.onWindowShowListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (onWindowShowListener != null) {
            onWindowShowListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && onWindowDismissListener != null) {
            onWindowDismissListener.onDismiss();
        }
    }
}
