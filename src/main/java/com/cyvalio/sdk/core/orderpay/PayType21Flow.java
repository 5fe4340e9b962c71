package com.cyvalio.sdk.core.orderpay;

import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.defaultpay.DefaultPayFlow;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * Pay type 21, which the server can order for the whole amount (pay list action 21 and 22): the
 * order is paid through DefaultPayFlow with the given coupon (or none), with no pay list to
 * return to.
 */
public class PayType21Flow {
    private final PayActivity activity;
    private final ActivityCoupon coupon;
    private final OrderInfo orderInfo;
    private final RoleInfo roleInfo;
    private final ChargeItem item;

    public PayType21Flow(PayActivity activity, int payType, ActivityCoupon coupon, OrderInfo orderInfo,
                         RoleInfo roleInfo, ChargeItem item) {
        this.activity = activity;
        this.coupon = coupon;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.item = item;
        item.setPayType(payType);
    }

    public void start() {
        DefaultPayFlow.getInstance().pay(activity, coupon, orderInfo, roleInfo, item, null);
    }
}
