/*
 * Login request holding the username and password, login and user type ids, two optional extras,
 * and remember and auto-login flags. The constructor turns enums into ids and booleans into "1" or
 * "0", and toJson writes the fields under keys "a" to "h", leaving out blank extras. fromJson
 * ignores its input.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录请求
 */
public class UserLoginRequest implements BaseResp {
    public static final String TYPE_NAME = "UserLogin";
    public final String keyUsername = "a";
    public final String keyPassword = "b";
    public final String keyLoginType = "c";
    public final String keyExtra1 = "d";
    public final String keyExtra2 = "e";
    public final String keyUserType = "f";

    public final String keyRemember = "g";
    public final String keyAutoLogin = "h";

    /**
     * 用户登录名
     */
    public String username;

    /**
     * 用户登录密码
     */
    public String password;

    /**
     * 登录类型
     */
    public int loginType = 0;

    /**
     * 扩展参数1
     */
    public String extra1 = "";

    /**
     * 扩展参数2
     */
    public String extra2 = "";

    /**
     * 用户类型
     */
    public int userType = 0;

    /**
     * 是否记住密码 0 不记住 1 记住
     */
    public String remember = "0";

    /**
     * 是否自动登录
     */
    public String autoLogin = "0";

    public UserLoginRequest(String username, String password, LoginTypeEnum type, String extra1, String extra2, UserTypeEnum userTypeEnum, boolean remember, boolean autoLogin) {
        this.username = username;
        this.password = password;
        // A null login type falls back to the SDK entry's id, and a null user type to the SDK user
        // type's value, so both ints are always taken from an enum.
        this.loginType = type != null? type.getLoginTypeId() : LoginTypeEnum.SDK.getLoginTypeId();
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.userType = userTypeEnum != null? userTypeEnum.getValue() : UserTypeEnum.SDK.getValue();
        // Flags travel as strings, not booleans: remember=true is sent as "1".
        this.remember = remember ? "1" : "0";
        this.autoLogin = autoLogin ? "1" : "0";
    }

    @Override
    public JSONObject toJson() {
        try{
            JSONObject jsonObject = new JSONObject();
            // A null username or password removes its key.
            jsonObject.put(keyUsername, username);
            jsonObject.put(keyPassword, password);
            jsonObject.put(keyLoginType, loginType);
            // Extras are sent only when non-blank: null or "  " leaves key "d" out, while " x " is
            // sent untrimmed.
            if (extra1 != null && !extra1.trim().equals("")) {
                jsonObject.put(keyExtra1, extra1);
            }
            if (extra2 != null && !extra2.trim().equals("")) {
                jsonObject.put(keyExtra2, extra2);
            }
            jsonObject.put(keyUserType, userType);

            jsonObject.put(keyRemember, remember);
            jsonObject.put(keyAutoLogin, autoLogin);
            return jsonObject;
        } catch (JSONException e){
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
