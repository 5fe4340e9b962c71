/*
 * Builds the pay screen from the inflated layout, then keeps two pieces of selection state: the
 * chosen coupon and the chosen pay id. The coupon row and the channel grid change this state
 * through setSelectActivityCoupon and selectPayType, and both refresh the adapter so the rows
 * redraw. The confirm button finds the channel whose pay id matches selectPayId and hands it, with
 * the coupon, to DefaultPayFlow, passing this view as the last argument.
 */
package com.cyvalio.sdk.core.paydialog;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.charge.ChargeStyleResult;
import com.cyvalio.sdk.core.defaultpay.DefaultPayFlow;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.pay.PayActivity;

import java.util.List;

/**
 * The pay list screen of PayActivity: the order, the coupon row (CouponListDialog), one row per
 * pay channel (PayTypeAdapter), the help panel and the confirm button, which pays the selected
 * channel with the selected coupon through DefaultPayFlow.
 */
public class PayHost extends LinearLayout {
    private final PayActivity activity;
    private final List<ChargeItem> channels;
    private final List<ActivityCoupon> coupons;
    private final TextView backView;
    private final TextView couponView;
    private final PayTypeAdapter adapter;
    /**
     * Null until a coupon is picked; showCoupon then shows the coupon's name and money instead of
     * the coupon count.
     */
    private ActivityCoupon selectActivityCoupon;
    /**
     * Stays 0 until a channel is selected; the constructor selects the first channel when the list
     * is not empty.
     */
    private int selectPayId;

    public PayHost(final PayActivity activity, ChargeStyleResult chargeStyleResult, List<ChargeItem> channels,
                   List<ActivityCoupon> coupons) {
        super(activity);
        this.activity = activity;
        this.channels = channels;
        this.coupons = coupons;
        setOrientation(VERTICAL);
        View.inflate(activity, ResUtil.getLayoutId(activity, "mqaw_pay_view"), this);
        backView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_pay_back"));
        TextView goodsView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_pay_goods"));
        goodsView.setText(activity.getString(ResUtil.getStringId(activity, "mqaw_pay_goods_format"),
                activity.orderInfo.getGoodsName(), String.valueOf(activity.orderInfo.getAmount())));

        couponView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_pay_coupon"));
        couponView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CouponListDialog(activity, PayHost.this, PayHost.this.coupons).show();
            }
        });
        // Runs before the adapter exists, which works because showCoupon only touches couponView.
        showCoupon();

        // Must be created before selectPayType below, which calls adapter.notifyDataSetChanged.
        adapter = new PayTypeAdapter(activity, channels, this);
        FixedGridView gridView = (FixedGridView) findViewById(ResUtil.getId(activity, "mqaw_pay_type_grid"));
        gridView.setAdapter(adapter);
        // With an empty list nothing is selected, and pay shows the select-type toast.
        if (channels.size() > 0) {
            selectPayType(channels.get(0).getPayId(), channels);
        }

        FrameLayout helpLayout = (FrameLayout) findViewById(ResUtil.getId(activity, "mqaw_pay_help_layout"));
        helpLayout.addView(new HelpPanel(activity).createView());

        Button confirmButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_pay_confirm"));
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Pays the selected channel. With none selected (also after the coupon ruled out balance pay)
     * it asks the player to pick one.
     */
    private void pay() {
        // Looks the id up in the list; if no channel has it, the loop ends and the toast below is
        // shown.
        for (ChargeItem channel : channels) {
            if (channel.getPayId() == selectPayId) {
                DefaultPayFlow.getInstance().pay(activity, selectActivityCoupon, activity.orderInfo, activity.roleInfo,
                        channel, this);
                return;
            }
        }
        activity.showToastMsg(activity.getString(ResUtil.getStringId(activity, "mqaw_pay_select_type")));
    }

    private void showCoupon() {
        if (selectActivityCoupon != null) {
            couponView.setText(activity.getString(ResUtil.getStringId(activity, "mqaw_pay_coupon_selected"),
                    selectActivityCoupon.getCouponName(), selectActivityCoupon.getMoney()));
        } else {
            // A null coupon list counts as 0; for example, three coupons with none selected show
            // the count format with 3.
            couponView.setText(activity.getString(ResUtil.getStringId(activity, "mqaw_pay_coupon_count"),
                    coupons == null ? 0 : coupons.size()));
        }
    }

    public TextView getBackIv() {
        return backView;
    }

    public ActivityCoupon getSelectActivityCoupon() {
        return selectActivityCoupon;
    }

    /**
     * The rows are redrawn, since a coupon can rule out a channel (PayTypeAdapter).
     */
    public void setSelectActivityCoupon(ActivityCoupon coupon) {
        this.selectActivityCoupon = coupon;
        showCoupon();
        adapter.notifyDataSetChanged();
    }

    public int getSelectPayId() {
        return selectPayId;
    }

    /**
     * Only stores the id; unlike selectPayType it neither changes the channels' selected flags nor
     * redraws the rows.
     */
    public void setSelectPayId(int payId) {
        this.selectPayId = payId;
    }

    /**
     * Marks as selected exactly the channels whose pay id equals payId and clears the rest, then
     * redraws. For example, ids 1, 2, 3 with payId 2 leave only the second selected.
     */
    public void selectPayType(int payId, List<ChargeItem> channels) {
        this.selectPayId = payId;
        for (ChargeItem channel : channels) {
            channel.setSelected(channel.getPayId() == payId);
        }
        adapter.notifyDataSetChanged();
    }
}
