/*
 * Shows a modal tips dialog whose only exits are the title bar back action and the sure button,
 * both of which dismiss it, since touch-outside and back-key cancellation are turned off. The
 * views are looked up in onCreate through initViews, so titleBar and sureButton stay null until
 * the dialog is first created, and onClicks expects them to be set.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

public class AccountLoginTipsDialog extends BaseDialog {
    /**
     * Static, so every instance of this dialog reuses one toast: the first showToast call creates
     * it from the application context and later calls only swap its text.
     */
    public static Toast mToast;
    public QGTitleBar titleBar;
    public Button sureButton;
    public Activity activity;


    public AccountLoginTipsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        init(ResUtil.getLayoutId(activity, "mqaw_fragment_account_login_onkey_tips"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        titleBar = (QGTitleBar) findViewById(getResId("R.id.mqaw_title_bar"));
        sureButton = (Button) findViewById(getResId("R.id.mqaw_btn_sure"));

        sureButton.setOnClickListener(this.onClickListener);
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });

        titleBar.hideCloseIcon();

    }

    @Override
    public void onClicks(int id) {
        if (sureButton.getId() == id) {
            dismiss();
        }
    }

    @Override
    public void showToast(String text) {
        if (text.startsWith("R.string")) {
            text = getString(text);
        }
        if (mToast == null) {
            mToast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        else {
            mToast.setText(text);
        }
        mToast.show();
    }
}
