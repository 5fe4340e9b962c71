/*
 * Password-change request carrying the username and the old and new passwords under keys "a", "b"
 * and "c". The constructor fills all three fields, toJson writes them, and fromJson ignores its
 * input.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordRequest implements BaseResp {
    public static final String TYPE_NAME = "UpdatePwd";
    public final String keyUsername = "a";
    public final String keyOldPassword = "b";
    public final String keyNewPassword = "c";
    public String username;
    public String oldPassword;
    public String newPassword;

    public UpdatePasswordRequest(String username, String oldPassword, String newPassword){
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null argument leaves its key out, because put removes a key whose value is null.
            // With constant non-null keys these puts cannot throw, so the null return is not
            // reached.
            jsonObject.put(keyUsername, username);
            jsonObject.put(keyOldPassword, oldPassword);
            jsonObject.put(keyNewPassword, newPassword);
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
