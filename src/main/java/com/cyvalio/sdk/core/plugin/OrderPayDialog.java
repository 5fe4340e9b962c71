/*
 * Payment panel that asks the server for a charge order and reports the payment outcome. startPay
 * reports the pay type, shows a loading dialog and runs OrderTask. In the background the task
 * builds a fresh PayRequest from orderInfo and payType and a RoleInfo2 from roleInfo, then
 * requests an order number. When it finishes, the task parses the JSON, stores tradeNo and closes
 * the loading dialog, finishing the activity when pay info came back and showing a failure tip
 * otherwise. payListener later turns a payment result into a callback and a PayRecord sent on a
 * ReportThread, reading the tradeNo and payRequest that the task left behind.
 */
package com.cyvalio.sdk.core.plugin;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.JsonUtil;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.charge.ChargeResult;
import com.cyvalio.sdk.core.pay.OrderManager;
import com.cyvalio.sdk.core.pay.OrderResponse;
import com.cyvalio.sdk.core.pay.PayRecord;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.paydialog.PayPanel;
import com.cyvalio.sdk.core.report.ReportThread;
import com.cyvalio.sdk.core.report.ReportUtil;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.stack.LoadingDialogHelper;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.pay.PayActivity;

public class OrderPayDialog extends PayPanel implements View.OnClickListener {
    /**
     * Rebuilt on every OrderTask run; payListener's report uses the latest one.
     */
    public PayRequest payRequest;
    /**
     * Set only when an order succeeds. After a failed order it keeps its previous value, and
     * payListener records that value.
     */
    public String tradeNo;

    public class OrderTask extends AsyncLoader<String> {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground() {
            if (payRequest != null) {
                payRequest = null;
            }

            // Each run starts from a fresh request. The order amount fills both amount and
            // payAmount.
            payRequest = new PayRequest();
            payRequest.setCallbackInfo(orderInfo.getCallBackInfo());
            payRequest.setPayType(payType);
            payRequest.setGoodsId(orderInfo.getGoodsID());
            payRequest.setGoodsName(orderInfo.getGoodsName());
            payRequest.setCpOrderId(orderInfo.getCpOrderID());
            payRequest.setCount(orderInfo.getCount());
            payRequest.setAmount(orderInfo.getAmount());
            payRequest.setPayAmount(orderInfo.getAmount());

            RoleInfo2 roleInfo2 = new RoleInfo2(
                    roleInfo.getServerID(), roleInfo.getServerName(), roleInfo.getGameRoleName(), roleInfo.getGameRoleID(), roleInfo.getGameRoleLevel(),
                    roleInfo.getVipLevel(), "order", roleInfo.getRolePower()
            );

            Logger.d("获取订单号");
            return ApiRequester.getInstance(activity).requestChargeOrderNumber(
                    payRequest,
                    roleInfo2,
                    null);
        }

        @Override
        public void onPostExecute(String json) {
            // Starts from the localized failure text, and a suffix marks the failure kind. An
            // empty response gives "(10002)". A parsed result that carries a non-empty message
            // gives "(10001)", but the message text itself is not shown.
            String errMsg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_fail"));
            if (!StringUtils.isEmpty(json)) {
                Result2 res = JsonUtil.parseResult(Result2.class, json);
                // Only code 0 with order data that parses takes the success path. A result with
                // code 0 whose data fails to parse falls through to the error tip.
                if (res != null && res.code == 0) {
                    OrderResponse response = JsonUtil.parseData(OrderResponse.class, json);
                    if (response != null) {
                        Logger.d(response);
                        tradeNo = response.getTradeNo();


                        Logger.d(response);
                        tradeNo = response.getTradeNo();


                        String partnerID = response.getPartnerId();
                        response.getExtend();
                        String aliPayInfo = response.getPayInfo();

                        // With neither a partner id nor pay info, the order cannot go on and the
                        // tip "支付失败-2" is shown.
                        if (StringUtils.isEmpty(partnerID) && StringUtils.isEmpty(aliPayInfo)) {
                            LoadingDialogHelper.dismissDialog(dialog);
                            activity.showFailDialogTip("支付失败-2");
                            return;
                        }

                        SdkSession.update(activity);
                        // When pay info is present, the pay activity is closed as well. With only
                        // a partner id, the dialog is dismissed but the activity stays open. Both
                        // branches return, so no failure tip follows.
                        if (!StringUtils.isEmpty(aliPayInfo)) {
                            LoadingDialogHelper.dismissDialog(dialog);
                            // 关闭支付页面
                            if (activity != null) {
                                activity.finish();
                            }
                            return;
                        }
                        LoadingDialogHelper.dismissDialog(dialog);
                        return;
                    }
                }
                if (res != null) {
                    String message = res.message;
                    if (message != null && message.length() != 0) {
                        errMsg = errMsg + "(10001)";
                    }
                }
            } else {
                errMsg += "(10002)";
            }
            LoadingDialogHelper.dismissDialog(dialog);
            activity.showFailDialogTip(errMsg);
        }
    }

    public PayListener payListener = new PayListener() {

        @Override
        public void onResult(ApiResponse resultModel) {
            // The record is built before the callbacks, so it is reported even if a callback
            // throws.
            PayRecord payRecord = new PayRecord();
            try {
                payRecord.setTradeNo(tradeNo);
                payRecord.setPayType(payType);
                payRecord.setCode(resultModel.getCode());
                payRecord.setMessage(resultModel.getMessage());
                // Code "0", compared case-insensitively, counts as success. A null code
                // throws, and the catch below absorbs it.
                if (resultModel.getCode().equalsIgnoreCase("0")) {
                    payRecord.setStatus("0");
                    ChargeResult result = new ChargeResult();
                    result.code = 0;
                    result.amount = orderInfo.getAmount();
                    result.message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_success_des"));
                    // A result code of "0" is treated as success and sends the order amount with
                    // the localized success text.
                    activity.callback(result);
                } else {
                    payRecord.setStatus("-1");
                    activity.callbackFaild();
                }
            } catch (Exception e) {
                // 回调异常不影响支付结果上报
            }
            // Reports on a separate thread, using the payRequest last built by OrderTask.
            new ReportThread(activity, payRequest, payRecord).start();
        }
    };

    public OrderTask orderTask;
    public OrderManager orderManager;

    public OrderPayDialog(PayActivity act, int type) {
        super(act, type);
    }

    /**
     * This constructor sets orderInfo and roleInfo, which OrderTask reads. The two-argument
     * constructor leaves them as PayPanel provides them.
     */
    public OrderPayDialog(PayActivity act, int type, OrderInfo orderInfo, RoleInfo roleInfo) {
        super(act, type);
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
    }

    @Override
    public void initView() {
        bindClickListener();
    }

    public void bindClickListener() {
        confirmButton.setOnClickListener(this);
    }

    public void startPay() {
        ReportUtil.report(activity, payType);
        // The loading dialog is kept in dialog so that every onPostExecute branch can dismiss it.
        dialog = LoadingDialogHelper.showLoadingDialog(activity);
        orderTask = new OrderTask();
        orderTask.execute();
    }

    @Override
    public void onClick(View view) {

    }
}
