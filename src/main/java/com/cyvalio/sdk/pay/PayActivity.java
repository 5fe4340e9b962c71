/*
 * Runs the payment screen for a game order. `start` stores a static result listener and launches
 * the activity with order and role extras. `onCreate` either hands the order to `OrderPayDialog`
 * in order-dialog mode or runs `PayListTask`, which fetches the payment methods in the background
 * and sorts the response on the UI side. A usable response either follows a server-sent action,
 * sends the order straight to the flow class for a preselected pay type, or builds the `PayHost`
 * view for manual choice. Flow classes report back through `callback`, `callbackSuccess` or
 * `callbackFaild`, which notify the shared listener where they do so and finish the activity.
 */
package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.charge.ChargeResult;
import com.cyvalio.sdk.core.charge.ChargeStyleResult;
import com.cyvalio.sdk.core.defaultpay.DefaultPayFlow;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.BackInvokeCompat;
import com.cyvalio.sdk.core.helper.JsonUtil;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.orderpay.PayType21Flow;
import com.cyvalio.sdk.core.pay.PayListRequest;
import com.cyvalio.sdk.core.paydialog.PayHost;
import com.cyvalio.sdk.core.payflow.PayType10Flow;
import com.cyvalio.sdk.core.payflow.PayType11Flow;
import com.cyvalio.sdk.core.plugin.OrderPayDialog;
import com.cyvalio.sdk.core.plugin.SdkManager2;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.ui.RealNameDialog;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends Activity implements View.OnClickListener{
    public static final String EXTRA_ROLE_INFO_PARAM = "role_info_param";
    public static final String EXTRA_CP_ORDER_PARAM  = "cp_order_param";

    /**
     * Assigned only once the parsed list is non-empty, just before `success` reads it, so
     * `success` never sees it null.
     */
    public List<ChargeItem> chargeLists; // 接口返回
    /**
     * Both response fields are read by `initView`, so that view can only be built after `onLoaded`
     * has assigned them.
     */
    public ChargeStyleResult chargeStyleRespResult; //接口返回
    public List<ActivityCoupon> activityCoupons; //接口返回

    public OrderInfo orderInfo; //外面传过来的订单信息
    public RoleInfo roleInfo;
    public Dialog dialog;
    private Activity mContext;
    /**
     * Request object handed to `requestPayList`; it is created once in `onCreate` before the task
     * runs.
     */
    private PayListRequest chargeStyle; // 内部使用。
    /**
     * When true, `onLoaded` drops the response without touching any dialog or view.
     */
    private boolean isCancelDialog = false;
    private NoticeDialog dialogTipView;

    private PayHost payView;
    private PayListTask payListTask;
    /**
     * Static, so it is shared by every instance: whichever activity reports a result calls the
     * listener from the latest `start` call.
     */
    private static PayResultListener listener;
    /**
     * Held so `onDestroy` can cancel the back callback registered in `onCreate`.
     */
    private BackInvokeCompat.Cancellable backRegistration;

    /**
     * Shows a list-loading failure, falling back to a default message when `msg` is null or empty.
     * Both buttons report through `handleBackPressed`, so the listener gets the cancel text rather
     * than the pay-fail text.
     */
    private void fail(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = "获取支付方式失败。";
        }
        dialogTipView = new NoticeDialog(PayActivity.this, msg);
        dialogTipView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTipView.cancel();
                handleBackPressed();
            }
        });

        dialogTipView.getEnsureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTipView.cancel();
                handleBackPressed();
            }
        });
        dialogTipView.show();
    }

    /**
     * Android 8.0 throws when a translucent or floating activity requests a fixed orientation, so
     * this resets the orientation to unspecified by reflection. Returns false and changes
     * nothing if the hidden field can't be reached.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            // The field holds this activity's own ActivityInfo, so clearing the orientation in
            // place changes what the platform checks during `super.onCreate`.
            ActivityInfo o = (ActivityInfo) field.get(PayActivity.this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null rather than an empty list for a null or zero-length array; `onLoaded` treats
     * both the same way and falls through to the failure message.
     */
    private List<ChargeItem> getChargeLists(ChargeItem[] lst) {
        if (lst == null || lst.length == 0) {
            return null;
        }
        List<ChargeItem> list = new ArrayList<ChargeItem>();
        for (ChargeItem e : lst) {
            list.add(e);
        }
        return list;
    }

    /**
     * Shared exit for every back path and for dismissed list errors. The listener gets `onFailed`
     * with the pay-cancel string, not a separate cancel event, and then the activity finishes.
     */
    private void handleBackPressed() {
        String msg = getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_cancel"));
        if (listener != null) {
            listener.onFailed(msg);
        }
        finish();
    }

    /**
     * Builds the manual selection view from the three response fields and routes its back icon to
     * `onClick`.
     */
    private void initView() {
        payView = new PayHost(this, chargeStyleRespResult, chargeLists, activityCoupons);
        setContentView(payView);
        UiStyleLayoutHelper.applyPaddingInsets(payView);
        payView.getBackIv().setOnClickListener(this);
    }

    /**
     * Reads the internal Window styleable array and calls the hidden static
     * `ActivityInfo.isTranslucentOrFloating` by reflection. Any reflective failure is caught and
     * yields false, which skips `fixOrientation`.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleable = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleable);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            m.setAccessible(true);
            isTranslucentOrFloating = Boolean.parseBoolean(String.valueOf(m.invoke(null, new Object[]{ta})));
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * The listener goes into the static field instead of the intent. `FLAG_ACTIVITY_NEW_TASK` lets
     * `context` be a non-Activity context such as an application context.
     */
    public static void start(Context context, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener cb) {
        Intent intent = new Intent();
        PayActivity.listener = cb;
        intent.putExtra(EXTRA_CP_ORDER_PARAM, orderInfo);
        intent.putExtra(EXTRA_ROLE_INFO_PARAM, roleInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    /**
     * A positive `payType` means the server preselected a method. The first item with that type
     * picks the flow: 11, 10 and 21 go to their own flow classes, and any other type goes to
     * `DefaultPayFlow`. Example: selected 10 with items of types [11, 10] matches the second item,
     * starts `PayType10Flow` and returns. With no match, the failure tip gets a "(-m9)" suffix and
     * ends in `callbackFaild`. Zero or less finishes in order-dialog mode and otherwise shows the
     * list for manual choice.
     */
    private void success(int payType) {
        if (payType > 0) {
            for (ChargeItem chargeList : chargeLists) {
                if (chargeList.getPayType() == payType) {
                    int payMethodType = chargeList.getPayType();
                    switch (payMethodType){
                        case 11:
                        {
                            new PayType11Flow((PayActivity) mContext, chargeList.getPayType(), orderInfo, roleInfo, chargeList).start();
                        }
                            break;
                        case 10:
                        {
                            new PayType10Flow((PayActivity) mContext, chargeList.getPayType(), orderInfo, roleInfo, chargeList).start();
                        }
                            break;
                        case 21: {
                            new PayType21Flow((PayActivity) mContext, chargeList.getPayType(), null,
                                    orderInfo, roleInfo, chargeList).start();
                        }
                            break;
                        default:
                        {
                            DefaultPayFlow.getInstance()
                                    .pay((PayActivity) mContext, null, orderInfo, roleInfo, chargeList, null);
                        }
                            break;
                    }
                    return;
                }
            }
            showFailDialogTip(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_paylist_fail")) + "(-m9)");
        } else {
            if (SdkManager2.orderDialogMode) {
                finish();
            } else {
                initView();
            }
        }
    }

    /**
     * Shows the success toast and finishes without calling the listener or emitting an event,
     * unlike `callbackSuccess`.
     */
    public void callback(ChargeResult atInfo) {
        WaitingLoadDialog.dismissLoadingDialog();
        showToastMsg(getResources().getString(ResUtil.getStringId(this, "mqaw_pay_success")));
        finish();
    }

    /**
     * Reports the pay-fail string to the listener, which tells a payment failure apart from the
     * cancel string of `handleBackPressed`.
     */
    public void callbackFaild() {
        String msg = getResources().getString(ResUtil.getStringId(this, "mqaw_pay_fail"));
        if (listener != null) {
            listener.onFailed(msg);
        }
        finish();
    }

    /**
     * Dismisses the loading dialog, notifies the listener and broadcasts `sdk_pay_success` with
     * the order, role and message before finishing.
     */
    public void callbackSuccess() {
        WaitingLoadDialog.dismissLoadingDialog();
        String msg = getResources().getString(ResUtil.getStringId(this, "mqaw_pay_success"));
        if (listener != null) {
            listener.onSuccess(msg);
        }
        Emitter.emit("sdk_pay_success", orderInfo, roleInfo, msg);
        finish();
    }

    /**
     * Every callback and back path ends here, so `WaitingLoadDialog` is told of this activity's
     * teardown on each exit.
     */
    @Override
    public void finish() {
        WaitingLoadDialog.activityDestroy(this);
        Log.d("showLoadingDialog", "finishActivity:" + this);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebroadcasts each result through `Emitter` under `pay_activity_result`, so code outside
        // this activity can react to activities it launched from here.
        Emitter.emit("pay_activity_result", requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /**
     * The checks are separate ifs: either back view id, from the pay view or the account base
     * layout, leads to `handleBackPressed`.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getId(mContext, "mqaw_pay_back")) {
            handleBackPressed();
        }
        if (view.getId() == ResUtil.getId(mContext, "mqaw_account_base_back")) {
            handleBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before `super.onCreate`, where Android 8.0 rejects a fixed orientation on a
        // translucent or floating activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        // Routes the platform back gesture to the same cancel path as `onBackPressed`.
        backRegistration = BackInvokeCompat.register(this, new Runnable() {
            @Override
            public void run() {
                handleBackPressed();
            }
        });
        // Window features have to be requested before any content view is set; `setContentView`
        // only happens later in `initView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 28 and above the window goes full screen and draws into the display cutout along
        // its short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        this.mContext = this;
        Intent intent = getIntent();
        this.chargeStyle = new PayListRequest();
        this.orderInfo = (OrderInfo) intent.getSerializableExtra(EXTRA_CP_ORDER_PARAM);
        this.roleInfo = (RoleInfo) intent.getSerializableExtra(EXTRA_ROLE_INFO_PARAM);
        // In order-dialog mode no payment list is requested; `OrderPayDialog` drives the payment
        // with the SDK status.
        if (SdkManager2.orderDialogMode) {
            new OrderPayDialog(this, SdkManager2.getInstance().getStatus(),
                    orderInfo, roleInfo).startPay();
        } else {
            payListTask = new PayListTask();
            payListTask.execute();
        }
    }

    /**
     * The back registration is cancelled first, so its callback cannot call `handleBackPressed` on
     * a destroyed activity.
     */
    @Override
    public void onDestroy() {
        if (backRegistration != null) {
            backRegistration.cancel();
        }
        super.onDestroy();
        Log.d("showLoadingDialog", "onDestroyActivity:" + this);
        Logger.e("pay Activity finished ooooooooo");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. It dismisses the loading
     * dialog, and both buttons then end in `callbackFaild`, which reports the pay-fail text.
     */
    public void showFailDialogTip(final String tipMessage) {
        ((PayActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WaitingLoadDialog.dismissLoadingDialog();
                dialogTipView = new NoticeDialog(PayActivity.this, tipMessage);
                dialogTipView.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogTipView.cancel();
                        callbackFaild();
                    }
                });

                dialogTipView.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogTipView.cancel();
                        callbackFaild();
                    }
                });
                dialogTipView.show();
            }
        });
    }

    /**
     * Posted through `runOnUiThread`, so callers need not already be on the main thread.
     */
    public void showToastMsg(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Background loader that fetches the payment methods; `loadInBackground` returns the raw JSON
     * string, which `onLoaded` parses.
     */
    public class PayListTask extends AsyncLoader<String> {
        @Override
        public String loadInBackground() {
            Logger.d("获取支付列表");
            // `roleInfo` from the intent extras is read field by field into the request role,
            // tagged with the scene "order".
            RoleInfo2 roleExtra = new RoleInfo2(
                    roleInfo.getServerID(),
                    roleInfo.getServerName(),
                    roleInfo.getGameRoleName(),
                    roleInfo.getGameRoleID(),
                    roleInfo.getGameRoleLevel(),
                    roleInfo.getVipLevel(),
                    "order",
                    roleInfo.getRolePower()
            );
            return ApiRequester.getInstance(mContext).requestPayList(chargeStyle, orderInfo, roleExtra);
        }

        @Override
        public void onLoaded(String result) {
            WaitingLoadDialog.dismissLoadingDialog();
            if (isCancelDialog) {
                return;
            }
            // Starts with the generic list-failure text; it is replaced only by a non-empty server
            // message on an error code.
            StringBuffer sb = new StringBuffer(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_pay_paylist_fail")));
            if (!StringUtils.isEmpty(result)) {
                Result2 tu = (Result2) JsonUtil.parseResponse(Result2.class, result);
                // A code of 0 counts as success, but the body must still parse into a
                // `ChargeStyleResult` with non-empty charge-list JSON.
                if (tu != null && tu.code == 0) {
                    chargeStyleRespResult = (ChargeStyleResult) JsonUtil.parseObject(ChargeStyleResult.class, result);
                    if (chargeStyleRespResult != null && !StringUtils.isEmpty(chargeStyleRespResult.getChargeListJson())) {
                        activityCoupons = chargeStyleRespResult.getActivityCoupons();
                        Logger.print_red(chargeStyleRespResult.getChargeListJson());
                        ChargeItem[] ens = (ChargeItem[]) JsonUtil.parseArray(ChargeItem.class, chargeStyleRespResult.getChargeListJson());
                        List<ChargeItem> chargeLists = getChargeLists(ens);
                        int action = tu.action;
                        // A positive action overrides the list. Action 21 starts `PayType21Flow`
                        // at once with an item carrying the order amount. Action 22 does the same
                        // after the user confirms. Any other action shows a non-cancelable notice
                        // whose button has no callback. In every case the method returns here
                        // without building the list.
                        if(action > 0){
                            if (action == 21){
                                ChargeItem e = new ChargeItem();
                                e.setAmount(orderInfo.getAmount());
                                e.setPayType(21);
                                new PayType21Flow((PayActivity) mContext, 21, null, orderInfo, roleInfo, e).start();
                            }else if(action == 22){
                                new MaterialDialog.Builder(mContext)
                                        .content(tu.content)
                                        .positiveText(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_confirm")))
                                        .negativeText("")
                                        .cancelable(false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                ChargeItem e = new ChargeItem();
                                                e.setAmount(orderInfo.getAmount());
                                                e.setPayType(21);
                                                new PayType21Flow((PayActivity) mContext, 21, null, orderInfo, roleInfo, e).start();
                                            }
                                        })
                                        .show();
                            }else {
                                new MaterialDialog.Builder(mContext)
                                        .content(tu.content)
                                        .positiveText(mContext.getResources().getString(ResUtil.getStringId(mContext, "mqaw_confirm")))
                                        .negativeText("")
                                        .cancelable(false)
                                        .show();
                            }
                            return;
                        }
                        // An empty or unparseable list falls through to the generic failure at the
                        // end, because the error-code branch below needs a non-zero code.
                        if ((chargeLists == null) || (chargeLists.size() == 0)) {
                        } else if (PayActivity.this != null) {
                            PayActivity.this.chargeLists = chargeLists;
                            success(chargeStyleRespResult.getSelectedPayType());
                            return;
                        }
                    }
                }
                // A server error with a message and a positive action opens `RealNameDialog` on
                // the login manager's activity. It then closes the other dialogs and exits as a
                // cancel. Example: code 1, message "x", action 3 opens that dialog and calls
                // `handleBackPressed`. Without an action the message itself is shown through
                // `fail`.
                if (tu != null && tu.code != 0) {
                    String message = tu.message;
                    if (message != null && message.length() != 0) {
                        sb.delete(0, sb.length());
                        sb.append(tu.message);
                        if (tu.action > 0){
                            RealNameDialog.getInstance().show(LoginManager.getOrCreateInstance().getActivity(), tu.content, tu.action, new RealNameDialog.ResultCallback() {
                                @Override
                                public void onResult(boolean success, boolean reopen) {
                                }
                            });
                            DialogManager.getInstance().dismissAll();
                            handleBackPressed();
                            return;
                        }
                        fail(sb.toString());
                        return;
                    }
                }
                // Reached for an unparseable body, a code of 0 without a usable list, or an error
                // code with an empty message; each case shows the generic failure text.
                fail(sb.toString());
            } else {
                // An empty or null response also shows the generic list-failure text.
                fail(sb.toString());
            }
        }

        /**
         * Cancellation needs no cleanup here: no dialog or view has been touched before `onLoaded`
         * runs.
         */
        @Override
        public void onCancelled() {
        }

        /**
         * Supplies the host activity that `AsyncLoader` works with for this task.
         */
        @Override
        public Activity getActivity() {
            return PayActivity.this;
        }
    }
}
