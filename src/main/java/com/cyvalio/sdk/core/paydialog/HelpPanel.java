/*
 * Pay panel that inflates mqaw_pay_help_view and sets its mqaw_pay_help text to an empty string;
 * initData is empty here, so the panel shows no help text.
 */
package com.cyvalio.sdk.core.paydialog;

import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.panel.PayPanelBase;
import com.cyvalio.sdk.pay.PayActivity;

public class HelpPanel extends PayPanelBase {
    public TextView helpText;
    public PayActivity activity;

    public HelpPanel(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView() {
        View view = activity.getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_pay_help_view"), null);
        helpText = (TextView) view.findViewById(ResUtil.getId(activity, "mqaw_pay_help"));
        helpText.setText("");
        initData();
        return view;
    }
}
