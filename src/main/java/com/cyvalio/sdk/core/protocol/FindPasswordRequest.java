/*
 * Password-reset request that packs account, new password, verification code and login type into a
 * JSON object under keys "a" to "d". Only toJson does work; fromJson is empty, and getTypeName
 * returns the constant "FindPassword".
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordRequest implements BaseResp {
    public static final String TYPE_NAME = "FindPassword";
    public final String keyAccount = "a";
    public final String keyPassword = "b";
    public final String keyCode = "c";
    public final String keyLoginType = "d";
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * 账号
     */
    public String account;

    /**
     * 新密码
     */
    public String password;

    /**
     * 验证码
     */
    public String verifyCode;

    /**
     * 登录方式
     */
    public LoginTypeEnum loginType;

    public FindPasswordRequest(String account, String password, String verifyCode, LoginTypeEnum loginType) {
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.loginType = loginType;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null account, password or code removes its key rather than writing JSON null, so
            // the object may lack "a", "b" or "c". None of these puts can throw, since every key
            // is a non-null constant.
            jsonObject.put(keyAccount, this.account);
            jsonObject.put(keyPassword, this.password);
            jsonObject.put(keyCode, verifyCode);
            // A null login type is sent as 0; otherwise the enum's id is written.
            jsonObject.put(keyLoginType, loginType == null ? 0 : loginType.getLoginTypeId());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
    }
}
