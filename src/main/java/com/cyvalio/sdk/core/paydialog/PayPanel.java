/*
 * Abstract base for panels that show one payment channel's confirm screen. createView inflates the
 * detail layout, finds the ChargeItem in activity.chargeLists whose pay id equals payType, copies
 * the activity's order and role info, then calls initViews and then initData. Because of that
 * order, a subclass's initData can rely on channel, orderInfo and the views being set. initViews
 * fills the help and info texts from fixed HTML chosen by pay type, unless the channel supplies
 * its own desc or payInfo.
 */
package com.cyvalio.sdk.core.paydialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.panel.PayPanelBase;
import com.cyvalio.sdk.core.report.ReportUtil;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

public abstract class PayPanel extends PayPanelBase {
    public Dialog dialog;
    public PayActivity activity;
    /**
     * Pay id this panel stands for, matched against ChargeItem.getPayId and used to pick the
     * default help text.
     */
    public int payType;
    public RoleInfo roleInfo;
    /**
     * Stays null when no entry in chargeLists has this pay id.
     */
    public ChargeItem channel;
    public OrderInfo orderInfo;

    //view
    public View rootView;
    public LinearLayout confirmLayout;

    public PayPanel(PayActivity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
    }

    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.getId();
        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Delegates to ReportUtil.showToast with the owning activity.
     */
    public void showMessage(String msg) {
        ReportUtil.showToast(activity, msg);
    }

    @Override
    public View createView() {
        rootView = activity.getLayoutInflater().inflate(
                ResUtil.getLayoutId(activity, "mqaw_pay_paydetail_view"), null);
        // The side margins apply only in portrait, and only when the inflated root already carries
        // LinearLayout params.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            android.widget.LinearLayout.LayoutParams mlp = (android.widget.LinearLayout.LayoutParams) rootView
                    .getLayoutParams();
            if (mlp != null) {
                mlp.setMargins(10, 0, 10, 0);
            }
        }
        // The first matching channel wins; break stops the scan there.
        for (ChargeItem channel : activity.chargeLists) {
            if (channel.getPayId() == payType) {
                this.channel = channel;
                break;
            }
        }
        this.orderInfo = activity.orderInfo;
        this.roleInfo = activity.roleInfo;
        // initViews reads channel and orderInfo, which are assigned just above.
        initViews();
        initData();
        return rootView;
    }

    public Button confirmButton;
    public TextView helpView;
    public TextView infoView;

    public FixedGridView gridView;

    public final void initViews() {
        confirmLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "mqaw_paydetail_confirm_layout"));

        confirmButton = (Button) rootView.findViewById(ResUtil.getId(activity, "mqaw_paydetail_confirm"));
        helpView = (TextView) rootView.findViewById(ResUtil.getId(activity, "mqaw_paydetail_help"));
        infoView = (TextView) rootView.findViewById(ResUtil.getId(activity, "mqaw_pay_info"));

        confirmLayout.setVisibility(View.VISIBLE);
        // Pay ids outside the switch keep an empty help text unless the channel has a desc.
        String help = "";
        switch (payType) {
            case 13:
                help = "<font color='#080808'>支付宝快捷</font>";
                break;
            case 14:
                help = "<font color='#080808'>支付宝wap</font>";
                break;
            case 20:
                help = "<font color='#080808'>余额支付</font>";
                break;
            case 21:
                help = "<font color='#080808'>测试支付</font>";
                break;
            case 22:
            // Ids 22 and 23 fall through to the same label.
            case 23:
                help = "<font color='#080808'>微信支付</font>";
                break;
            default:
                break;
        }
        // A non-empty channel desc replaces the built-in label and is also rendered as HTML.
        if (channel.getDesc() != null && !"".equals(channel.getDesc())) {
            help = channel.getDesc();
        }
        helpView.setText(Html.fromHtml(help));
        // Count and goods name are concatenated with no separator: count 10 and name "Gems" render
        // as "10Gems", and amount 6 renders as "¥6".
        String tip = "<font color='#080808'>商品名称：<font color=\"#B8860B\">"
                + orderInfo.getCount() + orderInfo.getGoodsName()
                + "</font><br>商品价格：<font color=\"#B8860B\">¥"
                + orderInfo.getAmount() + "</font></font>";

        // A non-empty payInfo replaces the whole built-in tip.
        if (channel.getPayInfo() != null && !"".equals(channel.getPayInfo())) {
            tip = channel.getPayInfo();
        }
        infoView.setText(Html.fromHtml(tip));
    }
}
