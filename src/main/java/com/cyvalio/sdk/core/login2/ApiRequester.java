/*
 * Wraps the SDK's server API calls: account, login, payment, gift bag, notice and reporting.
 * Almost every method follows one path: build a JSON body with Launcher or PayRequestBuilder, pick
 * an endpoint from ApiUrls.RequestType, post it through HttpRequester, then map the reply text to
 * a model with JsonUtil. Some payment methods instead return the raw reply string, or parse it by
 * hand into a result object. A null reply from the transport gives a null result, so callers must
 * check for it. All methods share the static context set when the instance is built. The
 * constructor may also set ApiUrls.customBaseUrl once, before any URL is built.
 */
package com.cyvalio.sdk.core.login2;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.PropertUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.model.ActivityCouponResp;
import com.cyvalio.sdk.core.model.ActivityGiftBag;
import com.cyvalio.sdk.core.model.ActivityGiftBagResp;
import com.cyvalio.sdk.core.model.CustomerServiceResp;
import com.cyvalio.sdk.core.model.ExchangeCode;
import com.cyvalio.sdk.core.model.GiftBagBalanceResp;
import com.cyvalio.sdk.core.model.GiftBagCenter;
import com.cyvalio.sdk.core.model.GiftBagExchange;
import com.cyvalio.sdk.core.model.GiftBagItem;
import com.cyvalio.sdk.core.model.NoticeReq;
import com.cyvalio.sdk.core.model.NoticeResp;
import com.cyvalio.sdk.core.model.ThirdAuth;
import com.cyvalio.sdk.core.model.ThirdAuthResp;
import com.cyvalio.sdk.core.model.ThirdUserInfoResp;
import com.cyvalio.sdk.core.user.CaptchaData;
import com.cyvalio.sdk.core.user.InitResult;
import com.cyvalio.sdk.core.user.Payload;
import com.cyvalio.sdk.core.model.RechargeOrderResponse;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.core.result.BindAccountResult;
import com.cyvalio.sdk.core.result.ExchangeCodeResult;
import com.cyvalio.sdk.core.result.GiftClaimResult;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.helper.HttpRequester;
import com.cyvalio.sdk.core.helper.JsonUtil;
import com.cyvalio.sdk.core.pay.ChargeQuery;
import com.cyvalio.sdk.core.pay.OrderManager;
import com.cyvalio.sdk.core.pay.PayListRequest;
import com.cyvalio.sdk.core.pay.PayRecord;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.pay.YysChargeInfo;
import com.cyvalio.sdk.core.pay.YysChargeResult;
import com.cyvalio.sdk.core.protocol.GameLoginRequest;
import com.cyvalio.sdk.core.protocol.GameQuitRequest;
import com.cyvalio.sdk.core.protocol.OnlineTimeRequest;
import com.cyvalio.sdk.core.protocol.UploadEventRequest;
import com.cyvalio.sdk.core.protocol.UploadEventResponse;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.charge.ChargeResult;
import com.cyvalio.sdk.core.user.BbsInfo;
import com.cyvalio.sdk.core.user.CallbackResult;
import com.cyvalio.sdk.core.user.ConfigResponse;
import com.cyvalio.sdk.core.user.GeneratedAccountResp;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.user.ModifyPasswordResp;
import com.cyvalio.sdk.core.user.OneKeyGameResp;
import com.cyvalio.sdk.core.user.OnlineTimeResp;
import com.cyvalio.sdk.core.user.UserLoginResp;
import com.cyvalio.sdk.core.user.VcodeResponse;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each call reads the static context, so methods can be called in any
 * order once an instance exists.
 */
public class ApiRequester {
    /**
     * Shared singleton, replaced by getInstance whenever it is null or the static context is still
     * null.
     */
    public static ApiRequester instance;
    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = "Acme Req";
    /**
     * Static, so each new instance overwrites it for all callers; every request passes it on to
     * Launcher, PayRequestBuilder and HttpRequester.
     */
    public static  Context context;

    /**
     * Stores the context first, so the builders used by later requests see it even if the base-URL
     * lookup below finds nothing.
     */
    public  ApiRequester(Context mContext){
        context=mContext;
        // The core config's api_base_url, when set, points the requests at that API server.
        if (ApiUrls.customBaseUrl == null && mContext != null) {
            // A missing key gives the empty default, and trim strips surrounding whitespace, so "
            // " counts as unset.
            String base = PropertUtil.loadPropertiesFromAssets(mContext, "").getProperty("api_base_url", "").trim();
            // A blank value leaves customBaseUrl null, so the next construction reads the
            // properties again.
            if (!base.isEmpty()) {
                ApiUrls.customBaseUrl = base;
            }
        }
    }

    /**
     * Synchronized so two threads cannot build separate instances at once. A call with a null
     * context builds an instance whose context is null; the next call then rebuilds it with its
     * own argument. Once the context is non-null, later arguments are ignored and the same
     * instance is returned.
     */
    public static synchronized ApiRequester getInstance(Context context){
        if (instance == null || ApiRequester.context == null){
            instance = new ApiRequester(context);
        }
        return instance;
    }

    /**
     * 上报事件
     */
    public UploadEventResponse uploadEvent(UploadEventRequest bean) {
        // The event body is built from the request bean, and the body is logged before sending.
        JSONObject jo = Launcher.getInstance(context).buildUploadEventJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.UPLOAD_EVENT.buildApiUrl();
        Logger.d(TAG, url);
        // HttpRequester returns null when no reply text is produced; this method then returns null
        // instead of trying to parse.
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        // The reply JSON is mapped onto UploadEventResponse; what happens on fields that do not
        // match depends on JsonUtil.
        return JsonUtil.fromJson(UploadEventResponse.class, jread);
    }

    /**
     * 注册用户
     */
    public BbsInfo requestUserRegister(String user_name, String pwd, String nick_name,CaptchaData captcha) {
        // Sends user name, password, nickname and captcha data. Unlike most methods here, the
        // request body is not logged, only the URL and the reply.
        JSONObject jo = Launcher.getInstance(context).buildUserRegJson(user_name, pwd, nick_name,captcha);
        String url = ApiUrls.RequestType.USER_REGISTER.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(BbsInfo.class, jread);
    }

    /**
     * 用户一键快捷登录
     */
    public OneKeyGameResp requestOneKeyGame(CaptchaData captcha) {
        // The body carries only the captcha data; the reply gives the quick-login account result.
        JSONObject jo = Launcher.getInstance(context).buildCaptchaJson(captcha);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.ONE_KEY_GAME.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(OneKeyGameResp.class, jread);
    }

    /**
     * 获取验证码
     */
    public VcodeResponse requestVerifyCode(String bbs_id, String mobile_number, BindType action, LoginTypeEnum type, CaptchaData captcha) {
        // The action and login type go into the body so one endpoint serves the different code
        // purposes; the choice of fields is made by the builder.
        JSONObject jo = Launcher.getInstance(context).buildVerifyCodeJson(bbs_id, mobile_number, action, type, captcha);
        String url = ApiUrls.RequestType.GET_VERIFY_CODE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(VcodeResponse.class, jread);
    }

    /**
     * 提交修改后的密码
     */
    public ModifyPasswordResp requestModifyPassword(String bbs_id, String mobile_number, String verify_code) {
        // Body is built from account id, mobile number and verification code; the reply is parsed
        // into ModifyPasswordResp.
        JSONObject jo = Launcher.getInstance(context).buildUpdatePasswordJson(bbs_id, mobile_number, verify_code);
        String url = ApiUrls.RequestType.MODIFY_PASSWORD.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(ModifyPasswordResp.class, jread);
    }

    /**
     * 用户找回密码（重置密码）
     */
    public LoginResponse requestFindPassword(String bbs_id, String new_pwd, String verify_code, LoginTypeEnum type) {
        // Resets the password with the new password and verification code; the reply is parsed as
        // a LoginResponse, the same type a login returns.
        JSONObject jo = Launcher.getInstance(context).buildFindPasswordJson(bbs_id, new_pwd,verify_code,type);
        String url = ApiUrls.RequestType.FIND_PASSWORD.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(LoginResponse.class, jread);
    }

    /**
     * 绑定/解绑 手机号
     */
    public BindAccountResult requestBindUnbindPhone(String bbs_id, String new_mobile_number, String verify_code, int bk_type,
                                                    int status, ThirdUserInfo thirdUserInfo) {
        // Binding and unbinding share one endpoint. bk_type and status are passed into the body,
        // and the server-side meaning of their values is not decided here. Third-party user info
        // can be attached to the same body.
        JSONObject jo = Launcher.getInstance(context).buildBindPhoneJson(bbs_id, new_mobile_number, verify_code, bk_type, status, thirdUserInfo);
        String url = ApiUrls.RequestType.BIND_UNBIND_PHONE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(BindAccountResult.class, jread);
    }

    /**
     * 用户登陆
     */
    public UserLoginResp requestUserLogin(UserLoginRequest bean, ThirdUserInfo thirdUserInfo, CaptchaData captcha) {
        // The login bean, optional third-party info and captcha are merged into one body by the
        // builder.
        JSONObject jo = Launcher.getInstance(context).buildUserLoginJson(bean, thirdUserInfo,captcha);
        String url = ApiUrls.RequestType.USER_LOGIN.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(UserLoginResp.class, jread);
    }

    /**
     * sdk激活
     */
    public InitResult requestSdkActive(GameLoginRequest bean) {
        // Activation uses the game-login body format; reportSdkActive posts to the same endpoint
        // but ignores the reply.
        JSONObject jo = Launcher.getInstance(context).buildGameLoginJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.SDK_ACTIVE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(InitResult.class, jread);
    }

    /**
     * 上报游戏角色信息
     */
    public Result2 submitGameRole(RoleInfo bean, String roleCT) {
        // Copies server, role name, id, level, VIP level and power from the game's RoleInfo, plus
        // the caller's roleCT, into a RoleInfo2. bean must be non-null, since its getters are
        // called directly.
        RoleInfo2 role = new RoleInfo2(bean.getServerID(), bean.getServerName(), bean.getGameRoleName(), bean.getGameRoleID(), bean.getGameRoleLevel(),bean.getVipLevel(), roleCT, bean.getRolePower());
        JSONObject jo = Launcher.getInstance(context).buildRoleInfoOnlyJson(role);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.GAME_ROLE_INFO.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(Result2.class, jread);
    }

    /**
     * 请求支付列表
     */
    public String requestPayList(PayListRequest bean, OrderInfo orderInfo, RoleInfo2 role) {

        // Builds a PayRequest from the order. The pay type is fixed at 0 for the list query, and
        // the other fields are copied as they are.
        PayRequest payRequest = new PayRequest();
        payRequest.setCallBackInfo(orderInfo.getCallBackInfo());
        payRequest.setPayType(0);
        payRequest.setGoodsId(orderInfo.getGoodsID());
        payRequest.setGoodsName((orderInfo.getGoodsName()));
        payRequest.setCpOrderId((orderInfo.getCpOrderID()));
        payRequest.setCount(orderInfo.getCount());
        payRequest.setAmount((orderInfo.getAmount()));

        // Payment bodies come from PayRequestBuilder rather than Launcher, and payment URLs use
        // the secondary base.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildPayList(bean, payRequest, role);
        Logger.d(TAG, "请求支付列表 Request_Jason：" + jo.toString());
        // AppConstants.region must be non-null because equals is called on it. Any region other
        // than INLAND switches to the _HW endpoint.
        String url = ApiUrls.RequestType.GET_PAYLIST.buildApiSecondaryUrl();
        if (!AppConstants.region.equals(Region.INLAND)) {
            // 海外充值通道
            url = ApiUrls.RequestType.GET_PAYLIST_HW.buildApiSecondaryUrl();
        }
        Logger.d(TAG, "Request_Url:" + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        // The reply is only logged as RechargeOrderResponse; the raw JSON string is returned, and
        // the caller parses it.
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        return jread;
    }

    /**
     * 非卡类获取订单号
     */
    public String requestChargeOrderNumber(PayRequest bean, RoleInfo2 role, ActivityCoupon coupon) {
        // Same region switch as the pay list. The optional coupon is passed to the builder, so it
        // can affect the order body.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildChargeOrderNumber(bean, role, coupon);
        Logger.d(TAG, "非卡类获取订单号 Request_Jason：" + jo.toString());
        String url = ApiUrls.RequestType.GET_CHARGE.buildApiSecondaryUrl();
        if (!AppConstants.region.equals(Region.INLAND)) {
            url = ApiUrls.RequestType.GET_CHARGE_HW.buildApiSecondaryUrl();
        }
        Logger.d(TAG, "Request_Url：" + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        return jread;
    }

    /**
     * 微信支付下单
     */
    public ChargeResult requestWeixinCharge(PayRequest bean, RoleInfo2 role, ActivityCoupon coupon) {
        // Always posts to GET_CHARGE, whatever the region, and parses the reply by hand instead of
        // through JsonUtil.fromJson.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildWeixinCharge(bean, role, coupon);
        Logger.d(TAG, "doWeixinCharge() Request Jason -" + jo.toString());
        String url = ApiUrls.RequestType.GET_CHARGE.buildApiSecondaryUrl();
        Logger.d(TAG, "doWeixinCharge() Request_Url - " + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        // A null or empty reply returns null. Malformed JSON also returns null after printing the
        // stack trace, so callers cannot tell the two apart.
        if (jread != null && !jread.isEmpty()) {
            Logger.d(TAG, "doWeixinCharge() Response Jason -" + jread);
            try {
                JSONObject rsp = new JSONObject(jread);
                ChargeResult result = new ChargeResult();
                result.parseJson(rsp);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * 非卡类获取订单号
     */
    public String requestChargeOrderId(PayRequest bean, RoleInfo2 role) {
        // Same flow and region switch as requestChargeOrderNumber, but the body is built without a
        // coupon.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildChargeOrderId(bean, role);
        Logger.d(TAG, "非卡类获取订单号 Request_Jason：" + jo.toString());
        String url = ApiUrls.RequestType.GET_CHARGE.buildApiSecondaryUrl();
        if (!AppConstants.region.equals(Region.INLAND)) {
            url = ApiUrls.RequestType.GET_CHARGE_HW.buildApiSecondaryUrl();
        }
        Logger.d(TAG, "Request_Url：" + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        return jread;
    }

    /**
     * 非卡类获取订单号
     */

    public String requestChargeOrderIdWithAccount(PayRequest bean, OrderManager orderMgr) {

        // The order body comes from an OrderManager instead of a role. No region check is made, so
        // this always uses GET_CHARGE.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildChargeOrderIdWithAccount(bean, orderMgr);
        Logger.d(TAG, "非卡类获取订单号 Request_Jason：" + jo.toString());
        String url = ApiUrls.RequestType.GET_CHARGE.buildApiSecondaryUrl();
        Logger.d(TAG, "Request_Url：" + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        return jread;
    }

    /**
     * 运营商支付下单
     */
    public YysChargeResult requestYysCharge(PayRequest bean, YysChargeInfo yysbean) {
        // Carrier charge: the extra charge info in yysbean is merged into the body. The reply is
        // parsed by YysChargeResult.parseJson under the same null, empty and JSON-error rules as
        // the WeChat charge.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildYysCharge(bean, yysbean);
        Logger.d(TAG, "doYysCharge() Request Jason -" + jo.toString());
        String url = ApiUrls.RequestType.GET_CHARGE.buildApiSecondaryUrl();
        Logger.d(TAG, "doYysCharge() Request_Url - " + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        if (jread != null && !jread.isEmpty()) {
            Logger.d(TAG, "doYysCharge() Response Jason -" + jread);
            try {
                JSONObject rsp = new JSONObject(jread);
                YysChargeResult result = new YysChargeResult();
                result.parseJson(rsp);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * 支付返回结果
     */
    public String requestChargeReturnResult(PayRequest rechargeBean, PayRecord rbean, YysChargeInfo yysbean) {

        // Reports a finished payment by combining the original request, the pay record and carrier
        // info into one body. It uses its own endpoint with no region switch, and the raw reply
        // string is returned.
        JSONObject jo = PayRequestBuilder.getInstance(context).buildChargeReturn(rechargeBean, rbean, yysbean);
        Logger.d(TAG, "支付返回结果 Request_Jason：" + jo.toString());
        String url = ApiUrls.RequestType.RETURN_CHARGERESULT.buildApiSecondaryUrl();
        Logger.d(TAG, "Request_Url：" + url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        JsonUtil.logResponse(RechargeOrderResponse.class, jread);
        // The reply is logged a second time with a prefix, after the response-type log.
        Logger.d(TAG, "rsp：" + jread);
        return jread;
    }

    /**
     * 游戏登出
     */
    public ConfigResponse requestGameQuit(GameQuitRequest bean) {
        JSONObject jo = Launcher.getInstance(context).buildGameQuitJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.GAME_QUIT.buildApiUrl();
        Logger.d(TAG, url);
        // Unlike other calls, this uses postPayload, which returns a Payload wrapper instead of a
        // string.
        Payload payload = HttpRequester.getInstance(context).postPayload(url, jo.toString());
        if(null == payload)
            return null;
        // The reply text is read from the payload's name field. Both the wrapper and that field
        // can be null, and each case returns null.
        String jread = payload.getName();
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(ConfigResponse.class, jread);
    }

    /**
     * 获取礼包余额
     */
    public GiftBagBalanceResp requestGiftBagBalance() {
        // The body is the current role info built by Launcher, so no argument is needed; Launcher
        // must already hold that role state.
        JSONObject jo = Launcher.getInstance(context).buildRoleInfoJson();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_GIFT_BAG_BALANCE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(GiftBagBalanceResp.class, jread);
    }

    /**
     * 获取玩家第三方账号信息
     */
    public ThirdUserInfoResp requestThirdInfo() {
        // Sends only device and session data; the reply lists the player's linked third-party
        // accounts.
        JSONObject jo = Launcher.getInstance(context).buildDeviceAndSessionJson();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_THIRD_INFO.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(ThirdUserInfoResp.class, jread);
    }

    /**
     * 获取礼包中心
     */
    public GiftBagCenter requestGiftBagCenter() {
        // Uses the alternative role-info body, not the one used for the balance request, even
        // though both concern gift bags.
        JSONObject jo = Launcher.getInstance(context).buildRoleInfoJsonAlt();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_GIFT_BAG_CENTER.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(GiftBagCenter.class, jread);
    }

    /**
     * 在线时长上报
     */
    public OnlineTimeResp requestOnlineTime(OnlineTimeRequest req) {
        JSONObject jo = Launcher.getInstance(context).buildOnlineTimeJson(req);
        Logger.d(TAG, jo.toString());
        // Online-time reports use buildHbUrl, a different URL builder from the other requests in
        // this class.
        String url = ApiUrls.RequestType.REQ_ONLINE_TIME.buildHbUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(OnlineTimeResp.class, jread);
    }

    /**
     * 实名认证
     */
    public CallbackResult requestRealNameAuth(String real_name, String id_card_no) {
        // Real name and ID number are put into the body; the request body is not logged here.
        JSONObject jo = Launcher.getInstance(context).buildRealNameAuthJson(real_name, id_card_no);
        String url = ApiUrls.RequestType.REAL_NAME_AUTH.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(CallbackResult.class, jread);
    }

    /**
     * 注销用户
     */
    public Result2 requestDestroyAccount() {
        // The body carries only device and session data, so the account is identified by the
        // current session.
        JSONObject jo = Launcher.getInstance(context).buildDeviceAndSessionJsonAlt();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.DESTROY_ACCOUNT.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(Result2.class, jread);
    }

    /*
     * 第三方登录
     */
    public ThirdAuthResp requestThirdAuth(ThirdAuth bean) {
        // Exchanges the third-party authorization bean for the SDK's own auth reply.
        JSONObject jo = Launcher.getInstance(context).buildThirdAuthJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_THIRD_AUTH.buildApiUrl();
        Logger.d(TAG, url);
        String ret = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == ret)
            return null;
        Logger.d(TAG, ret);
        return JsonUtil.fromJson(ThirdAuthResp.class, ret);
    }

    /**
     * Claims one gift bag item. The reply is a generic Result2, so success must be read from its
     * fields.
     */
    public Result2 requestGiftBagItemReceive(GiftBagItem bean) {
        JSONObject jo = Launcher.getInstance(context).buildGiftBagItemJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_GIFT_BAG_ITEM_RECEIVE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(Result2.class, jread);
    }

    /**
     * Same flow as item receive, with an exchange bean and its own endpoint.
     */
    public Result2 requestGiftBagExchange(GiftBagExchange bean) {
        JSONObject jo = Launcher.getInstance(context).buildGiftBagExchangeJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_GIFT_BAG_EXCHANGE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(Result2.class, jread);
    }

    /*
     * 充值查询
     */
    public ChargeQuery queryChargeResult(ChargeQuery bean) {
        // The query bean is turned into a body by buildNotifyJson, and the reply is parsed into
        // the same ChargeQuery type.
        JSONObject jo = Launcher.getInstance(context).buildNotifyJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.QUERY_CHARGE_RESULT_.buildApiUrl();
        Logger.d(TAG, url);
        String ret = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == ret)
            return null;
        Logger.d(TAG, ret);
        return JsonUtil.fromJson(ChargeQuery.class, ret);
    }

    /*
     * 兑换码兑换
     */
    public ExchangeCodeResult requestExchangeCode(ExchangeCode bean) {
        // The code entered by the player is sent in the bean; the reply says whether the exchange
        // worked.
        JSONObject jo = Launcher.getInstance(context).buildExchangeCodeJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_EXCHANGE_CODE.buildApiUrl();
        Logger.d(TAG, url);
        String ret = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == ret)
            return null;
        Logger.d(TAG, ret);
        return JsonUtil.fromJson(ExchangeCodeResult.class, ret);
    }
    //活动券获取
    public ActivityCouponResp requestActivityCoupon(ActivityCoupon bean){
        // Fetches coupons for the bean's activity; the returned coupon can then be passed to the
        // charge-order methods above.
        JSONObject jo = Launcher.getInstance(context).buildActivityCouponJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_ACTIVITY_COUPON.buildApiUrl();
        Logger.d(TAG, url);
        String ret = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == ret)
            return null;
        Logger.d(TAG, ret);
        return JsonUtil.fromJson(ActivityCouponResp.class, ret);
    }
    //系统公告接口
    public NoticeResp requestNotice(NoticeReq bean){
        // The reply is logged with print_red, not Logger.d, unlike most methods here.
        JSONObject jo = Launcher.getInstance(context).buildNoticeJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_NOTICE.buildApiUrl();
        Logger.d(TAG, url);
        String ret = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == ret)
            return null;
        Logger.print_red(TAG, ret);
        return JsonUtil.fromJson(NoticeResp.class, ret);
    }

    /*
     * 领取福利活动礼包
     */
    public GiftClaimResult requestActivityGiftBagReceive(ActivityGiftBag bean) {
        // Request body, URL and reply are all logged with print_red.
        JSONObject jo = Launcher.getInstance(context).buildActivityGiftBagJson(bean);
        Logger.print_red(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_ACTIVITY_GIFT_BAG_RECEIVE.buildApiUrl();
        Logger.print_red(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.print_red(TAG, jread);
        return JsonUtil.fromJson(GiftClaimResult.class, jread);
    }

    /**
     * 获取福利活动礼包列表
     * */
    public ActivityGiftBagResp requestGiftBagList() {
        // The body combines role data with the session, so the list is for the current role.
        JSONObject jo = Launcher.getInstance(context).buildRoleWithSessionJson();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_ACTIVITY_GIFT_BAG_LIST.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(ActivityGiftBagResp.class, jread);
    }

    /**
     * 获取客服信息
     * */
    public CustomerServiceResp requestCustomerService() {
        // Sends the minimal body Launcher builds; the reply carries the customer-service details.
        JSONObject jo = Launcher.getInstance(context).buildMinimalJson();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.REQ_CUSTOMER_SERVICE.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(CustomerServiceResp.class, jread);
    }

    /*
    * 上报sdk激活，不解析响应
    * */
    public boolean reportSdkActive(){
        // Builds a GameLoginRequest with 0 and posts it to the same endpoint as requestSdkActive.
        // The reply is not read, so true is returned even when the post gives null.
        GameLoginRequest bean=new GameLoginRequest(0);
        JSONObject jo = Launcher.getInstance(context).buildGameLoginJson(bean);
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.SDK_ACTIVE.buildApiUrl();
        Logger.d(TAG, url);
        HttpRequester.getInstance(context).post(url, jo.toString());
        return true;
    }
    /**
     * 获取自动生成账号
     */
    public GeneratedAccountResp requestGeneratedAccount() {
        // Sends device data only, as no account exists yet; the reply carries a generated account.
        JSONObject jo = Launcher.getInstance(context).buildDeviceJson();
        Logger.d(TAG, jo.toString());
        String url = ApiUrls.RequestType.GET_GENERATED_ACCOUNT.buildApiUrl();
        Logger.d(TAG, url);
        String jread = HttpRequester.getInstance(context).post(url, jo.toString());
        if(null == jread)
            return null;
        Logger.d(TAG, jread);
        return JsonUtil.fromJson(GeneratedAccountResp.class, jread);
    }

}
