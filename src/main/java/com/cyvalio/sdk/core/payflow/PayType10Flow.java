package com.cyvalio.sdk.core.payflow;

import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.defaultpay.DefaultPayFlow;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

/**
 * Pay type 10, which the server can choose for the player: the channel is paid without a coupon
 * through DefaultPayFlow, with no pay list to return to.
 */
public class PayType10Flow {
    private final PayActivity activity;
    private final OrderInfo orderInfo;
    private final RoleInfo roleInfo;
    private final ChargeItem item;

    public PayType10Flow(PayActivity activity, int payType, OrderInfo orderInfo, RoleInfo roleInfo, ChargeItem item) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        this.item = item;
        item.setPayType(payType);
    }

    public void start() {
        DefaultPayFlow.getInstance().pay(activity, null, orderInfo, roleInfo, item, null);
    }
}
