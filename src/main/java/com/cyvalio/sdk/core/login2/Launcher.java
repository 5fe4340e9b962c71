/*
 * Assembles JSON request bodies for calls such as login, registration, password changes, gifts,
 * notices and event upload. Each body starts from device, client and SIM sections, then adds
 * session, role and request-specific sections as needed. getInstance creates a process-wide
 * instance on first use, and reset replaces it; that instance holds the three info objects. A
 * listener registered in the constructor rebuilds those objects on device or AppsFlyer id events
 * and may start a background active report. Session and role sections come from static SdkSession
 * and RoleInfo2 state rather than from this instance.
 */
package com.cyvalio.sdk.core.login2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.channel.SdkManager2;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.model.ActivityCoupon;
import com.cyvalio.sdk.core.model.ActivityGiftBag;
import com.cyvalio.sdk.core.model.BindInfo;
import com.cyvalio.sdk.core.model.ExchangeCode;
import com.cyvalio.sdk.core.model.GiftBagExchange;
import com.cyvalio.sdk.core.model.GiftBagItem;
import com.cyvalio.sdk.core.model.NoticeReq;
import com.cyvalio.sdk.core.model.ThirdAuth;
import com.cyvalio.sdk.core.pay.ChargeQuery;
import com.cyvalio.sdk.core.protocol.FindPasswordRequest;
import com.cyvalio.sdk.core.protocol.GameLoginRequest;
import com.cyvalio.sdk.core.protocol.GameQuitRequest;
import com.cyvalio.sdk.core.protocol.OnlineTimeRequest;
import com.cyvalio.sdk.core.protocol.RealNameAuth;
import com.cyvalio.sdk.core.protocol.UpdatePasswordRequest;
import com.cyvalio.sdk.core.protocol.UploadEventRequest;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.protocol.UserRegRequest;
import com.cyvalio.sdk.core.protocol.VerifyCodeRequest;
import com.cyvalio.sdk.core.user.CaptchaData;
import com.cyvalio.sdk.core.user.ClientInfo;
import com.cyvalio.sdk.core.user.DeviceInfo;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.SimInfo;
import com.cyvalio.sdk.core.user.ThirdUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Launcher {
    /**
     * The listener replaces this object rather than changing it; every builder dereferences it
     * directly, so it has to be non-null once constructed.
     */
    public DeviceInfo deviceInfo ;
    public ClientInfo clientInfo;
    public SimInfo simInfo;
    /**
     * Kept on the instance so reset can pass the exact object that was registered to Emitter.off.
     */
    public Emitter.ObjectListener listener=null;

    /**
     * Shared instance; getInstance and reset are its only writers here, both synchronized on the
     * class. A caller still holding an instance that reset replaced keeps reading that old
     * instance's fields.
     */
    public static Launcher instance;
    /**
     * Used by the listener and getContext for preference reads and writes and for rebuilding
     * DeviceInfo and SimInfo.
     */
    public Context context;

    /**
     * Builds the three info objects from the given context, then subscribes one listener to two
     * events; each construction adds a subscription, which reset removes before building the next
     * instance.
     */
    public Launcher(Context context){
        deviceInfo=null;
        this.context=context;
        deviceInfo =new DeviceInfo(this.context);
        clientInfo=new ClientInfo();
        simInfo=new SimInfo(this.context);
        //设备信息更新的时候,重建launcher持有的设备、客户端和SIM信息
        listener=new Emitter.ObjectListener() {
            @Override
            public void onEvent(String eventName, Object... args) {
                // Set only when a persisted value actually changes, and only by the first two
                // branches; "device2" writes the preference but leaves this false, so it never
                // starts the report below.
                boolean needUpdate = false;
                if (eventName.equals("appsflyerId")) {
                    // The id is published to AppConstants on every such event, even when
                    // unchanged; only the preference write and the report depend on a change.
                    // Example: stored "x1", event "x1" gives no write and no report, while event
                    // "x2" writes "x2" and sets needUpdate.
                    String afid = args[0].toString();
                    AppConstants.appsFlyerId = afid;
                    if (!SdkBaseInfo.getStringPref(context, "appsflyer_id").equals(afid)) {
                        needUpdate = true;
                        SdkBaseInfo.putStringPref(context, "appsflyer_id", afid);
                    }
                } else if (eventName.equals("device")) {
                    // Events with fewer than two arguments skip the preference write but still
                    // reach the rebuild below.
                    if (args.length >= 2) {
                        String field = args[0].toString();
                        String value = args[1].toString();
                        if (!SdkBaseInfo.getStringPref(context, field).equals(value)) {
                            needUpdate = true;
                            SdkBaseInfo.putStringPref(context, field, value);
                        }
                    }
                } else if (eventName.equals("device2")) {
                    if (args.length >= 2) {
                        String field = args[0].toString();
                        String value = args[1].toString();
                        // Writes without comparing against the stored value.
                        SdkBaseInfo.putStringPref(context, field, value);
                    }
                }

                //无论是否发生了变化 都重置一次设备信息
                Launcher.this.deviceInfo = new DeviceInfo(getContext());
                Launcher.this.clientInfo = new ClientInfo();
                Launcher.this.simInfo = new SimInfo(getContext());

                //如果信息发生了变化且SDK已初始化 重新触发一次上报
                if (needUpdate && SdkManager2.getInstance().initialized) {
                    // Runs reportSdkActive on a new thread so the event callback returns without
                    // waiting for the request; each qualifying event starts its own thread.
                    new Thread() {
                        public void run() {
                            ApiRequester.getInstance(context).reportSdkActive();
                        };
                    }.start();
                }
            }
        };
        Emitter.on("device", listener);
        Emitter.on("appsflyerId", listener);
    }

    /**
     * Creates the instance on first call, then may replace it through reset, so two calls can
     * return different objects and a cached reference can go stale.
     */
    public static synchronized Launcher getInstance(Context context) {
        if (instance == null) {
            instance=new Launcher(context);
        }

        // 如果没有取到IMEI且已获得读取手机状态的权限, 则重新创建
        if(instance.getDeviceInfo()!=null) {
            // Checked on every call. While the IMEI stays empty and the permission is granted,
            // each call rebuilds the Launcher through reset, which removes the old listener first.
            if (StringUtils.isEmpty(instance.getDeviceInfo().getImei()) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // reset locks the same class monitor; Java monitors are reentrant, so calling it
                // while this method holds the lock does not block.
                instance = reset(context);
            }
        }

        return instance;
    }

    /**
     * Adds device, client and SIM sections, the current session, the stored game role, and the
     * ThirdAuth section under its own type name. params must be non-null: a null throws
     * NullPointerException, which escapes the JSONException catch. If a put throws JSONException,
     * the stack trace is printed and the partly filled object is returned rather than null.
     */
    public JSONObject buildThirdAuthJson(ThirdAuth params) {

        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session",SdkSession.toSessionJson());
            // If loadSession returns null, Android's JSONObject.put removes the key instead of
            // storing null, so the payload then has no GameRoleInfo section.
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Produces the same sections in the same order as buildThirdAuthJson.
     */
    public JSONObject buildThirdAuthWithRoleJson(ThirdAuth params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session",SdkSession.toSessionJson());

            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());

            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Has no Session or role section. The login request goes under the fixed key "GameLogin"
     * rather than its type name and is skipped when params is null, leaving only device, client
     * and SIM.
     */
    public JSONObject buildGameLoginJson(GameLoginRequest params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            if(params!=null){
                jsonObject.put("GameLogin",params.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Same layout as buildThirdAuthJson, with the GiftBagExchange section last; params must be
     * non-null.
     */
    public JSONObject buildGiftBagExchangeJson(GiftBagExchange params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Wraps the two strings in a new RealNameAuth and adds it after the session, without any role
     * section; the strings are passed through unchecked.
     */
    public JSONObject buildRealNameAuthJson(String realName,String idCard){
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(), deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(), clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(), simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());

            RealNameAuth ra = new RealNameAuth();
            ra.realName = realName;
            ra.idCard = idCard;
            jsonObject.put(ra.getTypeName(), ra.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The quit section is optional and is placed before Session; a null params yields device,
     * client, SIM and Session only.
     */
    public JSONObject buildGameQuitJson(GameQuitRequest params) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            if(params!=null){
                jsonObject.put(params.getTypeName(),params.toJson());
            }
            jsonObject.put("Session", SdkSession.toSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Session plus the required online-time section, with no role section.
     */
    public JSONObject buildOnlineTimeJson(OnlineTimeRequest params) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Omits the SIM section and adds the role passed in, under its own type name, in place of the
     * stored role from RoleInfo2.loadSession.
     */
    public JSONObject buildRoleInfoOnlyJson(RoleInfo2 params) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Device, client, SIM, session and stored role, with no request-specific section;
     * buildRoleInfoJsonAlt and buildRoleWithSessionJson build the same set.
     */
    public JSONObject buildRoleInfoJson() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildRoleInfoJsonAlt() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Leaves out SIM and role; buildDeviceAndSessionJsonAlt and buildMinimalJson produce the same
     * three sections.
     */
    public JSONObject buildDeviceAndSessionJson() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildDeviceAndSessionJsonAlt() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same as buildRoleInfoJson without the role section.
     */
    public JSONObject buildSessionJson() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public SimInfo getSimInfo() {
        return simInfo;
    }

    /**
     * Read by the listener when it rebuilds DeviceInfo and SimInfo.
     */
    private Context getContext() {
        return context;
    }

    /**
     * Only the three identity sections, with no session, role or request data.
     */
    public JSONObject buildDeviceJson() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unsubscribes the current instance's listener from both events before the replacement's
     * constructor subscribes a new one. Without the off calls, each replaced instance would keep
     * handling every event and could start its own report thread. Callers still holding the old
     * instance keep its last info objects, which are no longer refreshed.
     */
    public static synchronized Launcher reset(Context context) {
        if(instance!=null){
            Emitter.off("device",instance.listener);
            Emitter.off("appsflyerId", instance.listener);
        }

        instance=new Launcher(context);
        return instance;
    }

    public JSONObject buildLaunchJsonOptionalRole() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            // loadSession is called twice, once for the check and once for the value; the key is
            // added only when the first call returns non-null.
            if(RoleInfo2.loadSession()!=null){
                jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildRoleWithSessionJson() {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * No session section; the captcha section is added only when params is non-null.
     */
    public JSONObject buildCaptchaJson(CaptchaData params) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            if(params!=null) {
                jsonObject.put(params.getTypeName(), params.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Includes the session; BindInfo is built from the five scalar arguments and stored under the
     * fixed key "BindInfo", and the third-party user section is optional.
     */
    public JSONObject buildBindPhoneJson(String phone, String vc, String pwd, int type, int fogotPwd, ThirdUserInfo params) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());

            BindInfo bi=new BindInfo(phone,vc,pwd,type,fogotPwd);
            jsonObject.put("BindInfo",bi.toJson());

            if(params!=null) {
                jsonObject.put(params.getTypeName(), params.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;


    }

    /**
     * No session section; the login request is required, while the third-party user and captcha
     * sections are each added only when non-null.
     */
    public JSONObject buildUserLoginJson(UserLoginRequest params,ThirdUserInfo thirdUserInfo,CaptchaData cd) {

        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            jsonObject.put(params.getTypeName(),params.toJson());

            if(thirdUserInfo!=null) {
                jsonObject.put(thirdUserInfo.getTypeName(), thirdUserInfo.toJson());
            }
            if(cd!=null) {
                jsonObject.put(cd.getTypeName(), cd.toJson());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildUserRegJson(String username, String pw, String phone,CaptchaData cd) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            // The fourth constructor argument records whether a captcha accompanies the
            // registration, so it is true exactly when the captcha section below is added.
            jsonObject.put("UserReg",new UserRegRequest(username,pw,phone,cd!=null).toJson());

            if(cd!=null) {
                jsonObject.put(cd.getTypeName(), cd.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Includes the session; the four request arguments go into a VerifyCodeRequest under
     * "VerifyCode", and the captcha section is optional.
     */
    public JSONObject buildVerifyCodeJson(String phone, String pwd, BindType type,LoginTypeEnum loginTypeEnum,CaptchaData cd) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session",SdkSession.toSessionJson());
            VerifyCodeRequest vcr=new VerifyCodeRequest(phone,pwd,type,loginTypeEnum);
            jsonObject.put("VerifyCode",vcr.toJson());

            if(cd!=null) {
                jsonObject.put(cd.getTypeName(), cd.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Session plus an UpdatePasswordRequest under "UpdatePwd"; no role section.
     */
    public JSONObject buildUpdatePasswordJson(String phone, String oldPwd, String pwd) {

        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session",SdkSession.toSessionJson());

            UpdatePasswordRequest vcr=new UpdatePasswordRequest(phone,oldPwd,pwd);
            jsonObject.put("UpdatePwd",vcr.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * No Session section; the four arguments go into a FindPasswordRequest stored under
     * "FindPassword".
     */
    public JSONObject buildFindPasswordJson(String account, String password, String verifyCode,LoginTypeEnum loginTypeEnum) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            FindPasswordRequest fpr=new FindPasswordRequest(account,password,verifyCode,loginTypeEnum);
            jsonObject.put("FindPassword",fpr.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Device, client and session only, the same keys as buildDeviceAndSessionJson.
     */
    public JSONObject buildMinimalJson() {

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put("Session",SdkSession.toSessionJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Full layout with the ChargeQuery section last; notifyData must be non-null.
     */
    public JSONObject buildNotifyJson(ChargeQuery notifyData) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session",SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            jsonObject.put(notifyData.getTypeName(),notifyData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same layout as buildGiftBagExchangeJson with the ExchangeCode section; params is required.
     */
    public JSONObject buildExchangeCodeJson(ExchangeCode params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Full layout with the coupon section optional; buildActivityGiftBagJson and buildNoticeJson
     * follow the same pattern for their own types.
     */
    public JSONObject buildActivityCouponJson(ActivityCoupon params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            if(params!=null) {
                jsonObject.put(params.getTypeName(), params.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildActivityGiftBagJson(ActivityGiftBag params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo", RoleInfo2.loadSession());
            if(params!=null) {
                jsonObject.put(params.getTypeName(), params.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject buildNoticeJson(NoticeReq params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            jsonObject.put("GameRoleInfo", RoleInfo2.loadSession());
            if(params!=null) {
                jsonObject.put(params.getTypeName(), params.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Full layout; unlike the activity and notice builders, params is required here.
     */
    public JSONObject buildGiftBagItemJson(GiftBagItem params ) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());

            jsonObject.put("Session", SdkSession.toSessionJson() );
            jsonObject.put("GameRoleInfo",RoleInfo2.loadSession());
            jsonObject.put(params.getTypeName(),params.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The event section is added before Session, and no role section is included; params must be
     * non-null.
     */
    public JSONObject buildUploadEventJson(UploadEventRequest params) {

        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put(deviceInfo.getTypeName(),deviceInfo.toJson());
            jsonObject.put(clientInfo.getTypeName(),clientInfo.toJson());
            jsonObject.put(simInfo.getTypeName(),simInfo.toJson());
            jsonObject.put(params.getTypeName(),params.toJson());
            jsonObject.put("Session", SdkSession.toSessionJson());
            // Runs only after clientInfo.toJson() above and only if no put threw, so later
            // payloads built from this ClientInfo see an empty extra; an exception skips the
            // clearing.
            clientInfo.setExtra("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
