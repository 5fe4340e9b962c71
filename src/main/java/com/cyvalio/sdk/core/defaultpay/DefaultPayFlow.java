package com.cyvalio.sdk.core.defaultpay;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.JsonUtil;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.pay.ChargeQuery;
import com.cyvalio.sdk.core.pay.OrderResponse;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.paydialog.PayHost;
import com.cyvalio.sdk.core.report.ReportUtil;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;

/**
 * Pays one channel of the pay list: asks the API server for an order (with the role, the amount
 * and the coupon), hands the player to the order's pay page when it has one, and when the page
 * closes (or at once without a page) asks the server whether the order is paid. A paid order ends
 * in PayActivity.callbackSuccess, an unpaid one in its failure notice.
 */
public class DefaultPayFlow {
    private static final int REQUEST_CODE_PAY = 2001;
    private static DefaultPayFlow instance;

    public static synchronized DefaultPayFlow getInstance() {
        if (instance == null) {
            instance = new DefaultPayFlow();
        }
        return instance;
    }

    /**
     * payHost is the pay list the player chose from, or null when the server chose the channel.
     * With a list, a refused order leaves the player on it with a toast; without, the failure
     * notice ends the payment.
     */
    public void pay(final PayActivity activity, final ActivityCoupon coupon, final OrderInfo orderInfo,
                    final RoleInfo roleInfo, final ChargeItem item, final PayHost payHost) {
        ReportUtil.report(activity, item.getPayType());
        WaitingLoadDialog.showLoadingDialog(activity);
        new AsyncLoader<String>() {
            @Override
            public String doInBackground() {
                PayRequest payRequest = new PayRequest();
                payRequest.setCallBackInfo(orderInfo.getCallBackInfo());
                payRequest.setPayType(item.getPayType());
                payRequest.setGoodsId(orderInfo.getGoodsID());
                payRequest.setGoodsName(orderInfo.getGoodsName());
                payRequest.setCpOrderId(orderInfo.getCpOrderID());
                payRequest.setCount(orderInfo.getCount());
                payRequest.setAmount(orderInfo.getAmount());
                RoleInfo2 role = new RoleInfo2(roleInfo.getServerID(), roleInfo.getServerName(),
                        roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                        roleInfo.getVipLevel(), "order", roleInfo.getRolePower());
                return ApiRequester.getInstance(activity).requestChargeOrderNumber(payRequest, role, coupon);
            }

            @Override
            public void onPostExecute(String json) {
                WaitingLoadDialog.dismissLoadingDialog();
                String message = activity.getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
                Result2 result = JsonUtil.parseResult(Result2.class, json);
                OrderResponse order = JsonUtil.parseData(OrderResponse.class, json);
                if (result == null || result.code != 0 || order == null || StringUtils.isEmpty(order.getOrderId())) {
                    if (result != null && !StringUtils.isEmpty(result.message)) {
                        message = result.message;
                    }
                    if (payHost != null) {
                        activity.showToastMsg(message);
                    } else {
                        activity.showFailDialogTip(message);
                    }
                    return;
                }
                handOff(activity, order);
            }
        }.execute();
    }

    /**
     * An http(s) pay info is the order's pay page, shown in the SDK's web page; its close (with or
     * without a result) leads to the check. Any other order is checked at once.
     */
    private void handOff(final PayActivity activity, final OrderResponse order) {
        String payInfo = order.getPayInfo();
        if (!StringUtils.isEmpty(payInfo) && payInfo.startsWith("http")) {
            WebViewActivity.start(activity, new PayListener() {
                @Override
                public void onResult(ApiResponse response) {
                    checkOrder(activity, order.getOrderId());
                }
            }, payInfo, null, "", REQUEST_CODE_PAY, null);
        } else {
            checkOrder(activity, order.getOrderId());
        }
    }

    private void checkOrder(final PayActivity activity, final String orderId) {
        WaitingLoadDialog.showLoadingDialog(activity);
        new AsyncLoader<ChargeQuery>() {
            @Override
            public ChargeQuery doInBackground() {
                ChargeQuery query = new ChargeQuery();
                query.setOrderId(orderId);
                return ApiRequester.getInstance(activity).queryChargeResult(query);
            }

            @Override
            public void onPostExecute(ChargeQuery result) {
                WaitingLoadDialog.dismissLoadingDialog();
                Logger.d("order " + orderId + " paid: " + (result != null && result.isPaid()));
                if (result != null && result.isPaid()) {
                    activity.callbackSuccess();
                } else {
                    activity.showFailDialogTip(activity.getString(ResUtil.getStringId(activity, "mqaw_pay_fail")));
                }
            }
        }.execute();
    }
}
