/*
 * Request for a verification code sent to a phone number or email, carrying the area code,
 * account, bind type and login type id under keys "a" to "d". The constructor turns both enums
 * into plain values, toJson writes them, and fromJson ignores its input.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码请求
 */
public class VerifyCodeRequest implements BaseResp {
    public static final String TYPE_NAME = "VerifyCode";
    static public final String keyAreaCode = "a";
    static public final String keyAccount = "b";
    static public final String keyBindType = "c";
    static public final String keyLoginType = "d";

    static public final String VERIFY_TYPE_1 = "1";
    static public final String VERIFY_TYPE_2 = "2";
    static public final String VERIFY_TYPE_3 = "3";

    public String areaCode;
    public String account;
    public String bindType = "";
    public int loginTypeId = 0;

    /**
     *
     * @param areaCode 区号
     * @param account 手机号或邮箱
     * @param bindType 绑定方式
     * @param loginType 登录方式
     */
    public VerifyCodeRequest (String areaCode, String account, BindType bindType, LoginTypeEnum loginType) {
        this.areaCode = areaCode;
        this.account = account;
        // A null bind type becomes "0". Otherwise, its getValue() result is turned into text by
        // concatenation; for example, a value of 2 gives "2".
        this.bindType = bindType == null ? "0" : bindType.getValue() + "";
        // A missing login type is sent as 0. As a result, the bind type travels as a string and
        // the login type as a number.
        this.loginTypeId = loginType != null ? loginType.getLoginTypeId() : 0;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyAreaCode, areaCode);
            jsonObject.put(keyAccount, account);
            jsonObject.put(keyBindType, bindType);
            jsonObject.put(keyLoginType, loginTypeId);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName(){
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
    }
}
