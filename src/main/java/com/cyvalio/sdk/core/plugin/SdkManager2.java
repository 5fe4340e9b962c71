/*
 * Singleton that links the game to a host through OgCloudGameBridge by exchanging JSON-serialised
 * SdkMessage strings in both directions. init registers the application with the bridge, reports
 * the init outcome back as an init message and installs messageCallback; attachActivity stores the
 * activity that later toasts, dialogs and the floating view use. Outgoing requests (login, logout,
 * pay, role upload, store jump) are built as SdkMessage and sent; incoming messages are parsed in
 * messageCallback and routed by type. A login message stores the UserSession and the toast and
 * float flags, and login and pay read that session, so they act differently before and after it
 * arrives.
 */
package com.cyvalio.sdk.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.listener.MessageCallbackListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.core.bridge.OgCloudGameBridge;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.enums.MessageType;
import com.cyvalio.sdk.core.floatview.FloatManager;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.message.MessageContent;
import com.cyvalio.sdk.core.message.PayInfo;
import com.cyvalio.sdk.core.message.ResultInfo;
import com.cyvalio.sdk.core.message.RoleRequest;
import com.cyvalio.sdk.core.message.SdkMessage;
import com.cyvalio.sdk.core.message.UserSession;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.core.stack.CustomToast;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager2 {
    public static boolean isInited = false;
    public static boolean isReleased;
    /** 支付页以订单弹框（OrderPayDialog）方式展示 */
    public static boolean orderDialogMode = false;
    private int status = 0;
    private static Class targetClass;
    private static SdkManager2 instance = null;

    private LoginTypeEnum loginType;

    private NoticeDialog floatWindow;

    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private Activity activity;
    /**
     * Replaced on every pay() call, so a pay_result is always delivered to the listener of the
     * most recent request, whichever order they were made in.
     */
    PayResultListener payListener;


    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * every Runnable posted through it runs on that thread.
     */
    private Handler handler = new Handler();

    // 单例
    public synchronized static SdkManager2 getInstance() {
        // Created lazily; getInstance is synchronized so two concurrent first calls still yield a
        // single instance.
        if (instance == null) {
            instance = new SdkManager2();
        }
        return instance;
    }

    /**
     * The stored activity is what getActivity returns to the callback code; until this is called,
     * incoming toast and dialog messages are skipped. The initSdk outcome is ignored because both
     * listener methods are empty.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;

        /** 发消息初始化 **/
        OgCloudGameBridge.getInstance().initSdk(activity, "", new SubInitSdkListener() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

    public void init(Application application) {
        try {
            // The init result is forwarded to the host as an init message: code 0 with the
            // bridge's message on success, code -1 with the error text on failure.
            OgCloudGameBridge.getInstance().initApplication(application, "", new SubInitSdkListener() {
                @Override
                public void onSuccess(String msg) {
                    SdkMessage sdkMessage = new SdkMessage();
                    sdkMessage.setType(MessageType.init);
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.setCode(0);
                    resultInfo.setMessage(msg);
                    sdkMessage.setResult(resultInfo);
                    String json = sdkMessage.toJson().toString();
                    OgCloudGameBridge.getInstance().sendMessage(json);
                }

                @Override
                public void onFailed(String error) {

                    SdkMessage sdkMessage = new SdkMessage();
                    sdkMessage.setType(MessageType.init);
                    ResultInfo resultInfo = new ResultInfo();
                    resultInfo.setCode(-1);
                    resultInfo.setMessage(error);
                    sdkMessage.setResult(resultInfo);

                    String json = sdkMessage.toJson().toString();
                    OgCloudGameBridge.getInstance().sendMessage(json);

                }
            });

            /** 设置通知 **/
            OgCloudGameBridge.getInstance().setMessageCallback(messageCallback);
        } catch (Exception e) {
            // Any exception during setup is only logged; if initApplication throws,
            // setMessageCallback is skipped and no incoming message is handled.
            e.printStackTrace();

        }
    }


    /**
     * Non-null means logged in for login() and pay(); set only by login or login_result messages
     * carrying a session, cleared by logout().
     */
    private UserSession userSession;
    /**
     * Enables debug toasts; recomputed from each login message's showToastFlag and left unchanged
     * by logout.
     */
    private boolean showToast = false;
    /**
     * Whether the floating view is wanted; set from floatFlag on login, cleared by logout, and
     * used by login() to re-show the view for a cached session.
     */
    private boolean floatEnabled = false;

    /** 通知回调 **/
    private MessageCallbackListener messageCallback = new MessageCallbackListener() {
        @Override
        public void onConnectSuccess() {//与cp连接成功后的回调
            // Only a debug toast, shown when an activity is attached and showToast is on; the
            // connection itself changes no state.
            if (getActivity() != null) {
                if (isShowToast()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeToast(getActivity(), "onConnectSuccess", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        @Override
        public void receiveMessageSuccess(String json) {//接收通知
            // Null or empty payloads are ignored; malformed JSON is caught below and the message
            // is dropped after logging.
            if (!StringUtils.isEmpty(json)) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    SdkMessage sdkMessage = new SdkMessage();
                    sdkMessage.fromJson(jsonObject);
                    if (getActivity() != null) {
                        if (isShowToast()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast.makeToast(getActivity(), "receiveMessageSuccess：json=" + json, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    // Messages with no type, or with a type not listed in the switch, are parsed
                    // and then ignored.
                    if (sdkMessage.getType() != null) {
                        sdkMessage.getUserSession();
                        switch (sdkMessage.getType()) {
                            case login://登录
                            case login_result:

                                // A login message without a session changes nothing and does not
                                // notify the login listener.
                                if (sdkMessage.getUserSession() != null) {
                                    setUserSession(sdkMessage.getUserSession());
                                    // channelId is only overwritten by a non-empty value, so an
                                    // earlier channel survives a session that omits it.
                                    if (!StringUtils.isEmpty(getUserSession().getChannelId())) {
                                        AppConstants.channelId = getUserSession().getChannelId();
                                    }
                                    // Only the exact string "1" turns the flag on; "0", "true",
                                    // empty or null all turn it off.
                                    if (!StringUtils.isEmpty(getUserSession().getShowToastFlag()) && getUserSession().getShowToastFlag().equals("1")) {
                                        showToast = true;
                                    } else {
                                        showToast = false;
                                    }

                                    if (!StringUtils.isEmpty(getUserSession().getFloatFlag()) && getUserSession().getFloatFlag().equals("1")) {
                                        floatEnabled = true;
                                        if (getActivity() != null) {
                                            // The floating view is shown on the UI thread of the
                                            // attached activity; without an activity, floatEnabled
                                            // is still set and login() can show it later.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    FloatManager.get(getActivity()).show();
                                                }
                                            });
                                        }

                                    } else {
                                        floatEnabled = false;
                                    }
                                    // Called after the flags are updated, so a listener that calls
                                    // back into this class already sees the new session and flags.
                                    dispatchLoginSuccess(getUserSession());
                                }
                                break;
                            case pay_result://支付
                                // Code 0 reports success with the fixed text "success"; any other
                                // code passes the host's message to onFailed. A message without a
                                // result, or no listener, produces no callback.
                                if (sdkMessage.getResult() != null) {
                                    if (sdkMessage.getResult().getCode() == 0) {
                                        if (payListener != null) {
                                            payListener.onSuccess("success");
                                        }
                                    } else {
                                        if (payListener != null) {
                                            payListener.onFailed(sdkMessage.getResult().getMessage());
                                        }
                                    }
                                }
                                break;
                            case toast_message://显示toast信息
                                if (getActivity() != null) {

                                    // The content is read inside the posted Runnable; a message
                                    // without content shows nothing.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageContent messageContent = sdkMessage.getContent();
                                            if (messageContent == null) {
                                                return;
                                            }
                                            String message = messageContent.message;
                                            CustomToast.makeToast(getActivity(), message, Toast.LENGTH_LONG).show();
                                        }
                                    });

                                }
                                break;
                            case show_dialog://显示弹框
                                if (getActivity() != null) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            MessageContent messageContent = sdkMessage.getContent();
                                            if (messageContent == null) {
                                                return;
                                            }
                                            String message = messageContent.message;
                                            String title = messageContent.title;
                                            // Empty cancel or confirm labels fall back to
                                            // localized strings looked up through LangUtil.
                                            String cancelText = StringUtils.isEmpty(messageContent.cancelText) ? LangUtil.getString(getActivity(), "R.string.mqaw_cancel") : messageContent.cancelText;
                                            String confirmText = StringUtils.isEmpty(messageContent.confirmText) ? LangUtil.getString(getActivity(), "R.string.mqaw_confirm") : messageContent.confirmText;
                                            // The message body is treated as HTML, so markup in it
                                            // is rendered rather than shown as text.
                                            Spanned str = Html.fromHtml(message);

                                            // cancelable(false) means back and outside touches do
                                            // not close the dialog; only its buttons can, and the
                                            // positive callback does no extra work.
                                            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                                    .content(str)
                                                    .title(title)
                                                    .positiveText(confirmText)
                                                    .negativeText(cancelText)
                                                    .cancelable(false)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        }
                                                    })
                                                    .show();
                                        }
                                    });


                                }
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void sendMessageError(String json, String errorMsg) {//发送消息失败后
            // Delivery failures only produce a debug toast; nothing is retried and no listener is
            // notified.
            if (getActivity() != null) {
                if (isShowToast()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeToast(getActivity(), "sendMessageError：json=" + json + ",errorMsg=" + errorMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    SdkMessage sdkMessage = new SdkMessage();
                    sdkMessage.fromJson(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClipBroadTextChanged(String text) {//设置文本信息到剪切板的回调
        }
    };

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * With a stored session the answer comes from the cache, with no bridge round trip; otherwise
     * a login request is sent and the result arrives later through receiveMessageSuccess.
     */
    public void login(Activity activity) {
        if (userSession != null) {
            //已经登录

            //1、向游戏返回以及登录的账号信息

            dispatchLoginSuccess(userSession);
            if (showToast) {
                // Debug toast only; it shows the cached userId.
                CustomToast.makeToast(activity, "已登录，获取本地账号信息,userId = " + userSession.getUserId(), Toast.LENGTH_LONG).show();
            }
            //2、悬浮窗
            if (floatEnabled) {
                FloatManager.get(activity).show();
            }
        } else {

            //未登录，去登录
            SdkMessage sdkMessage = new SdkMessage();
            sdkMessage.setType(MessageType.login);
            OgCloudGameBridge.getInstance().sendMessage(sdkMessage.toJson().toString());

            if (showToast) {
                CustomToast.makeToast(activity, "未登录，请求登录" + sdkMessage.toJson().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the logout request and clears local state at once, without waiting for a reply, so the
     * next login() asks the host again.
     */
    public void logout(Activity activity) {
        SdkMessage sdkMessage = new SdkMessage();
        sdkMessage.setType(MessageType.logout);
        OgCloudGameBridge.getInstance().sendMessage(sdkMessage.toJson().toString());

        userSession = null;
        UserInfo userInfo = UserInfo.copyUserInfo();
        // Other modules subscribed to "sdk_logout" receive the UserInfo that UserInfo.copyUserInfo
        // returns.
        Emitter.emit("sdk_logout", userInfo);

        floatEnabled = false;
        if (activity != null) {
            // Passing a null activity skips hiding the floating view, but the flag is still
            // cleared.
            FloatManager.get(activity).hide();
        }

        if (showToast) {
            CustomToast.makeToast(activity, "请求登出" + sdkMessage.toJson().toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The listener is stored before the session check, so it replaces the previous one even when
     * no pay message is sent.
     */
    public void pay(OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener payResultListener) {

        this.payListener = payResultListener;

        if (userSession != null) {

            SdkMessage sdkMessage = new SdkMessage();
            sdkMessage.setType(MessageType.pay);

            PayInfo payInfo = new PayInfo(orderInfo);
            // The role is attached with type "pay" so the host receives role context together with
            // the order.
            RoleRequest roleRequest = new RoleRequest(roleInfo, "pay");
            sdkMessage.setPayInfo(payInfo);
            sdkMessage.setRoleRequest(roleRequest);
            OgCloudGameBridge.getInstance().sendMessage(sdkMessage.toJson().toString());

            if (showToast) {
                CustomToast.makeToast(activity, "请求付费，请求信息：" + sdkMessage.toJson().toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Without a session only a login request is sent; the payment itself is not queued,
            // and the game has to call pay again after logging in.
            if (showToast) {
                CustomToast.makeToast(activity, "充值未检测已登录账号，请求登录 ", Toast.LENGTH_LONG).show();
            }
            SdkMessage sdkMessage = new SdkMessage();
            sdkMessage.setType(MessageType.login);
            OgCloudGameBridge.getInstance().sendMessage(sdkMessage.toJson().toString());
        }
    }

    private void dispatchLoginSuccess(UserSession userSession) {
        // The login time is taken from the local clock when the listener is called, not from the
        // session; the last argument is always 0.
        UserInfo userInfo = new UserInfo(userSession.getUserId(), userSession.getAccount(), System.currentTimeMillis(), userSession.getToken(), 0);
        // With no listener set, the login result is dropped; a later login() call will deliver it
        // again from the cached session.
        if (loginListener != null) {
            loginListener.onSuccess(userInfo);
        }
    }

    /**
     * Builds and shows the dialog on the UI thread, so any thread may call this. Confirm closes it
     * and sends a jump_download message to the host; cancel only closes it.
     */
    public void showJumpDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LoadingDialog loadingDialog = new LoadingDialog(activity, "");
                loadingDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialog.cancel();
                    }
                });
                loadingDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialog.cancel();
                        SdkMessage sdkMessage = new SdkMessage();
                        sdkMessage.setType(MessageType.jump_download);
                        OgCloudGameBridge.getInstance().sendMessage(sdkMessage.toJson().toString());
                        if (isShowToast()) {
                            CustomToast.makeToast(activity, "跳转商店" + sdkMessage.toJson().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                loadingDialog.show();
            }
        });
    }

    /**
     * Sent whatever the login state; type is passed unchanged into the RoleRequest, unlike pay(),
     * which always uses "pay".
     */
    public void uploadRoleInfo(Activity activity, RoleInfo roleInfo, String type) {
        SdkMessage sdkMessage = new SdkMessage();
        sdkMessage.setType(MessageType.role);
        RoleRequest roleRequest = new RoleRequest(roleInfo, type);
        sdkMessage.setRoleRequest(roleRequest);

        OgCloudGameBridge.getInstance().sendMessage(sdkMessage.toJson().toString());

        if (showToast) {
            CustomToast.makeToast(activity, "上报角色信息" + sdkMessage.toJson().toString(), Toast.LENGTH_LONG).show();
        }

    }


    public int getStatus() {
        return status;
    }

    public Activity getActivity() {
        return activity;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    public boolean isShowToast() {
        return showToast;
    }
}
