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
    static public final String keyAccount = "a";
    static public final String keyCode = "b";
    static public final String keyTime = "c";
    static public final String keyLoginType = "d";

    static public final String VERIFY_TYPE_1 = "1";
    static public final String VERIFY_TYPE_2 = "2";
    static public final String VERIFY_TYPE_3 = "3";

    public String account;
    public String code;
    public String channel = "";
    public int loginTypeId = 0;

    /**
     *
     * @param account 账号
     * @param code 验证码
     * @param bindType 绑定方式
     * @param loginType 登录方式
     */
    public VerifyCodeRequest (String account, String code, BindType bindType, LoginTypeEnum loginType) {
        this.account = account;
        this.code = code;
        // A null bindType gives "0"; otherwise the bind type's value is turned into text.
        this.channel = bindType == null ? "0" : bindType.getValue() + "";
        // A null loginType sends 0.
        this.loginTypeId = loginType != null ? loginType.getLoginTypeId() : 0;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyAccount, account);
            jsonObject.put(keyCode, code);
            // channel is sent under key "c".
            jsonObject.put(keyTime, channel);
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
