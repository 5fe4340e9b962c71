/*
 * Runs one in-game purchase. startPay copies the game's OrderInfo and RoleInfo into SubOrderInfo
 * and SubRoleInfo, stores them with the payment id and the result listener, then doPay shows a
 * loading dialog and starts OrderTask. OrderTask asks the server for an order number in the
 * background, parses the reply, emits sdk_order_success and passes the order to CsiBridge.pay with
 * a SubPayResultListener. That listener sends a report on a ReportThread for each success or
 * failure and forwards it to the caller's PayResultListener. The singleton's fields hold the state
 * between these steps, so each startPay replaces the data of any earlier payment.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Dialog;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.enums.PaymentIdEnum;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubResult;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.JsonUtil;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.pay.OrderResponse;
import com.cyvalio.sdk.core.pay.PayRecord;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.report.ReportThread;
import com.cyvalio.sdk.core.stack.LoadingDialogHelper;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付管理
 */
public class PayManager {

    /**
     * The loading dialog opened by doPay; every failure path and the hand-off to CsiBridge dismiss
     * it.
     */
    private Dialog waitingDialog;
    /**
     * May be null; the order request and the pay records then use payment id 0.
     */
    private PaymentIdEnum paymentId;
    private Stack<Dialog> dialogStack = new Stack<Dialog>();
    private ArrayList<AccountStore.AccountRecord> entryList = new ArrayList<AccountStore.AccountRecord>();
    private ArrayList<LoginStates.UserInfo2> viewList = new ArrayList<LoginStates.UserInfo2>();
    private Activity activity;

    private SubOrderInfo subOrderInfo;
    private SubRoleInfo subRoleInfo;

    private OrderInfo orderInfo;
    private RoleInfo roleInfo;
    private AccountStore accountStore;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private static PayManager instance = null;
    /**
     * Static, so every later callback sees the listener from the most recent startPay.
     */
    public static PayResultListener payResultListener = null;

    public static boolean isPaying = false;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }


    public void startPay(Activity activity,
                         OrderInfo orderInfo, RoleInfo roleInfo, PaymentIdEnum paymentId, PayResultListener payResultListener) {

        this.activity = activity;
        this.accountStore = new AccountStore(this.activity.getBaseContext());
        // If orderInfo or roleInfo is null, the copy throws and the exception is only logged: no
        // loading dialog appears and the listener is never called.
        try {

            SubOrderInfo subOrderInfo = new SubOrderInfo();
            subOrderInfo.setGoodsID(orderInfo.getGoodsID());
            subOrderInfo.setGoodsName(orderInfo.getGoodsName());
            subOrderInfo.setAmount(orderInfo.getAmount());
            subOrderInfo.setCount(orderInfo.getCount());
            subOrderInfo.setCallBackInfo(orderInfo.getCallBackInfo());
            subOrderInfo.setCpOrderID(orderInfo.getCpOrderID());

            SubRoleInfo subRoleInfo = new SubRoleInfo();
            subRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
            subRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
            subRoleInfo.setServerID(roleInfo.getServerID());
            subRoleInfo.setServerName(roleInfo.getServerName());
            subRoleInfo.setGameRoleLevel(roleInfo.getGameRoleLevel());
            subRoleInfo.setVipLevel(roleInfo.getVipLevel());
            // Kept on the instance because OrderTask reads subOrderInfo and subRoleInfo from these
            // fields, not from doPay's arguments.
            this.subOrderInfo = subOrderInfo;
            this.subRoleInfo = subRoleInfo;

            this.orderInfo = orderInfo;
            this.roleInfo = roleInfo;

            PayManager.payResultListener = payResultListener;
            this.paymentId = paymentId;

            doPay(activity, subOrderInfo, subRoleInfo, payResultListener);
        } catch (Exception e) {
            Logger.e("initac error." + e.getMessage());
        }
    }

    /**
     * The order, role and listener arguments are not passed on. OrderTask reads the instance
     * fields, so a direct call to doPay pays for whatever startPay stored last.
     */
    public final void doPay(Activity activity,
                            final SubOrderInfo subOrderInfo, final SubRoleInfo subRoleInfo, final PayResultListener payResultListener) {
        waitingDialog = LoadingDialogHelper.showLoadingDialog(activity);
        new OrderTask().execute();
    }

    public class OrderTask extends AsyncLoader<String> {

        /**
         * Built in doInBackground and kept, so that the report threads started from onResult can
         * send it with each pay record.
         */
        private PayRequest orderRequest = null;

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onPrepare() {

        }

        @Override
        public String doInBackground() {
            orderRequest = new PayRequest();
            orderRequest.setCallBackInfo(subOrderInfo.getCallBackInfo());
            orderRequest.setPaymentId(paymentId == null ? 0 : paymentId.getValue());
            orderRequest.setGoodsId(subOrderInfo.getGoodsID());
            orderRequest.setGoodsName(subOrderInfo.getGoodsName());
            orderRequest.setCpOrderId(subOrderInfo.getCpOrderID());
            orderRequest.setCount(subOrderInfo.getCount());
            // The order's amount is used for both price and amount.
            orderRequest.setPrice(subOrderInfo.getAmount());
            orderRequest.setAmount(subOrderInfo.getAmount());

            RoleInfo2 requestInfo = new RoleInfo2(subRoleInfo.getServerID(), subRoleInfo.getServerName(), subRoleInfo.getGameRoleName(),
                    subRoleInfo.getGameRoleID(), subRoleInfo.getGameRoleLevel(),
                    subRoleInfo.getVipLevel(),
                    "order", subRoleInfo.getRolePower());

            Logger.d("获取订单号");

            ApiRequester api = ApiRequester.getInstance(activity);

            // Returns the raw JSON reply; onResult treats an empty reply as failure.
            return api.requestChargeOrderNumber(orderRequest, requestInfo, null);
        }

        @Override
        public void onResult(final String response) {
            // The default failure text, replaced below by the server's message when it has one.
            String message = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_pay_paylist_fail"));

            // An empty response ends the flow with a failure callback.
            if (StringUtils.isEmpty(response)) {
                LoadingDialogHelper.dismissDialog(waitingDialog);
                if (payResultListener != null) {
                    payResultListener.onFailed(message);
                }

                return;
            }

            // The first parse checks the outer result. A null result or a non-zero code fails; for
            // example, code 3 with a null message reports the default text.
            Result2 result = JsonUtil.parse(Result2.class, response);
            if (result == null || result.code != 0) {
                if (result != null && result.message != null)
                    message = result.message;

                LoadingDialogHelper.dismissDialog(waitingDialog);
                if (payResultListener != null) {
                    payResultListener.onFailed(message);
                }

                return;
            }

            // The second parse reads the data part into OrderResponse; if that fails, the default
            // text is reported.
            final OrderResponse orderResponse = JsonUtil.parseData(OrderResponse.class, response);

            if (orderResponse == null) {
                LoadingDialogHelper.dismissDialog(waitingDialog);
                if (payResultListener != null) {
                    payResultListener.onFailed(message);
                }
                return;
            }


            Logger.d(orderResponse);

            final String orderId = orderResponse.getOrderId();

            Object[] objects = {getOrderInfoOf(PayManager.this),
                    PayManager.getRoleInfoOf(PayManager.this), orderId};
            Emitter.emit("sdk_order_success", objects);

            // Worked out here, so the pay records carry the payment id of this order even if a
            // later startPay changes the field.
            final int paymentValue = getPaymentId(PayManager.this) == null ? 0 : getPaymentId(PayManager.this).getValue();
            SubPayResultListener listener = new SubPayResultListener() {

                @Override
                public void onSuccess(SubResult result) {
                    // Each outcome is reported on its own thread before the caller is told:
                    // success is sent with result code "0", failure with "-1" and the SDK's
                    // message.
                    PayRecord payRecord = new PayRecord();
                    payRecord.setOrderId(orderId);
                    payRecord.setPaymentId(paymentValue);
                    payRecord.setStatus("success");
                    payRecord.setResultCode("0");
                    ReportThread reportThread = new ReportThread(activity, orderRequest, payRecord);
                    reportThread.start();

                    // sdk_pay_success is emitted only when a listener is set, and with the same
                    // result code the listener receives.
                    if (payResultListener != null) {
                        Emitter.emit("sdk_pay_success", getOrderInfoOf(PayManager.this),
                                PayManager.getRoleInfoOf(PayManager.this), result.getResultCode());
                        payResultListener.onSuccess(result.getResultCode());
                    }

                }

                // A cancellation sends no report and does not call the caller's listener.
                @Override
                public void onCancele(String paramString) {
                }

                @Override
                public void onFailed(SubResult result) {
                    PayRecord payRecord = new PayRecord();
                    payRecord.setOrderId(orderId);
                    payRecord.setPaymentId(paymentValue);
                    payRecord.setStatus("failed");
                    payRecord.setResultCode("-1");
                    payRecord.setMessage(result.getResultMsg());
                    ReportThread reportThread = new ReportThread(activity, orderRequest, payRecord);
                    reportThread.start();
                    if (payResultListener != null) {
                        payResultListener.onFailed(result.getResultMsg());
                    }
                }

            };

            final String mobile = SdkSession.getPhone(activity);
            CsiBridge csiBridge = CsiBridge.getInstance();
            // The session's phone number and the three parameters from the order response are
            // passed to the bridge along with the order and role data.
            csiBridge.pay(activity, orderId, mobile, subOrderInfo, subRoleInfo, orderResponse.getParam1(), orderResponse.getParam2(), orderResponse.getParam3(), listener);
            // The loading dialog closes right after the hand-off, not when the payment finishes.
            LoadingDialogHelper.dismissDialog(waitingDialog);
        }
    }

    /**
     * These static getters take the instance as an argument; OrderTask and its listener use the
     * payment id, order and role ones.
     */
    public static PaymentIdEnum getPaymentId(PayManager payManager) {
        return payManager.paymentId;
    }

    public static OrderInfo getOrderInfoOf(PayManager payManager) {
        return payManager.orderInfo;
    }

    public static RoleInfo getRoleInfoOf(PayManager payManager) {
        return payManager.roleInfo;
    }

    public static PayResultListener getPayResultListener() {
        return payResultListener;
    }


    public static Activity getActivityOf(PayManager basePay) {

        return basePay.activity;
    }
}
