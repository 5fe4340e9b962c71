package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user part ("UserInfo") of a login, register or password-reset answer: who logged in, the
 * tokens to keep for the next login, whether the account is new, the notices to show and an app
 * update if one is due.
 */
public class UserInfo2 implements BaseResp {
    public static final String TYPE_NAME = "UserInfo";

    public final String keyUserId = "a";
    public final String keyAccount = "b";
    public final String keyPassword = "c";
    public final String keyToken = "d";
    public final String keyUserToken = "e";
    public final String keyNewUser = "f";
    public final String keyThirdToken = "g";
    public final String keySecret = "h";
    public final String keyCode = "i";
    public final String keyNotice = "j";
    public final String keyLoginType = "k";
    public final String keyDisplayName = "l";
    public final String keyExtraInfo = "m";
    public final String keyNotices = "n";
    public final String keyUpdateInfo = "o";
    public final String keyHeartbeatInterval = "p";
    public final String keyCheckInterval = "q";

    public String userId = "";
    public String account = "";
    public String password = "";
    /**
     * Login token of the account (32 characters), or its password when shorter.
     */
    public String token = "";
    public String userToken = "";
    public int newUser = 0;
    public String thirdToken = "";
    public String secret = "";
    /**
     * Result code of the login step; resultCode is the same value.
     */
    public int code = 0;
    public int resultCode = 0;
    public String notice = "";
    public LoginTypeEnum loginType = LoginTypeEnum.SDK;
    public String displayName = "";
    public String extraInfo = "";
    public List<NoticeInfo> notices = new ArrayList<>();
    public AppUpdateInfo updateInfo = null;
    /**
     * Intervals (ms) of the account-status heartbeat and the online-state check; 0 when the server
     * sends none.
     */
    public long heartbeatInterval = 0;
    public long checkInterval = 0;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Reads the part under "UserInfo" of a whole response body; without it nothing changes.
     */
    @Override
    public void fromJson(JSONObject body) {
        JSONObject json = body == null ? null : body.optJSONObject(getTypeName());
        if (json == null) {
            return;
        }
        userId = json.optString(keyUserId, "");
        account = json.optString(keyAccount, "");
        password = json.optString(keyPassword, "");
        token = json.optString(keyToken, "");
        userToken = json.optString(keyUserToken, "");
        newUser = json.optInt(keyNewUser, 0);
        thirdToken = json.optString(keyThirdToken, "");
        secret = json.optString(keySecret, "");
        code = json.optInt(keyCode, 0);
        resultCode = code;
        notice = json.optString(keyNotice, "");
        LoginTypeEnum type = LoginTypeEnum.valueOf(json.optInt(keyLoginType, LoginTypeEnum.SDK.getLoginTypeId()));
        loginType = type != null ? type : LoginTypeEnum.SDK;
        displayName = json.optString(keyDisplayName, "");
        extraInfo = json.optString(keyExtraInfo, "");
        heartbeatInterval = json.optLong(keyHeartbeatInterval, 0);
        checkInterval = json.optLong(keyCheckInterval, 0);
        JSONArray array = json.optJSONArray(keyNotices);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    NoticeInfo item = new NoticeInfo();
                    item.fromJson(array.getJSONObject(i));
                    notices.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject update = json.optJSONObject(keyUpdateInfo);
        if (update != null) {
            updateInfo = new AppUpdateInfo();
            updateInfo.fromJson(update);
        }
    }
}
