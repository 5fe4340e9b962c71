/*
 * Registration request with a username, password, phone and a flag. toJson writes under "a" to "d"
 * only the values that are non-null and non-empty, and fromJson ignores its input.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户注册
 */
public class UserRegRequest implements BaseResp {
    public static final String TYPE_NAME = "UserReg";
    public final String keyUsername = "a";
    public final String keyPassword = "b";
    public final String keyPhone = "c";

    public final String keyFlag = "d";

    public String username;
    public String password;
    public String phone;

    public String flag = "0";

    public UserRegRequest (String username, String password, String phone, boolean value) {
        this.username = username;
        this.password = password;
        this.phone = phone;
        // The boolean becomes "1" or "0", so the flag key is always written unless the field is
        // changed after construction.
        this.flag = value ? "1" : "0";
    }

    @Override
    public JSONObject toJson() {
        try{
            JSONObject jsonObject = new JSONObject();
            // Only null and "" are skipped; a whitespace-only value such as " " is still sent,
            // unlike the trimmed check used for login extras.
            if ((username != null)  && !"".equals(username)) {
                jsonObject.put(keyUsername, this.username);
            }
            if ((password != null)  && !"".equals(password)) {
                jsonObject.put(keyPassword, this.password);
            }
            if ((phone != null)  && !"".equals(phone)) {
                jsonObject.put(keyPhone, this.phone);
            }

            if ((flag != null)  && !"".equals(flag)) {
                jsonObject.put(keyFlag, flag);
            }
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
