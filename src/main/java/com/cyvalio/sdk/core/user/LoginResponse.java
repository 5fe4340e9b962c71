package com.cyvalio.sdk.core.user;

import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.model.UserInfo2;

import org.json.JSONObject;

/**
 * An answer that logs a user in (login, register, one-key game, password reset): the result, the
 * user part, and the session the server opened, which fromJson stores as the current session
 * (SdkSession) so that later requests carry it. When the server wants a captcha first, captcha
 * holds it; a third-party login's user comes back as thirdUserInfo; a menu part updates the menu
 * settings.
 * <p>
 * data and userInfo are the same user part under the names the login managers read.
 */
public class LoginResponse extends Result2 {
    public final String keyTitle = "g";
    public final String keyRealNameType = "h";

    /**
     * Text and type of the real-name prompt (RealNameDialog) the login asks for, from the result
     * part; type 0 asks for none.
     */
    public String title = "";
    public int realNameType = 0;

    public UserInfo2 data = new UserInfo2();
    public UserInfo2 userInfo = data;

    public CaptchaData captcha = null;
    public ThirdUserInfo thirdUserInfo = null;

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        if (body == null) {
            return;
        }
        JSONObject result = body.optJSONObject(getRespName());
        if (result != null) {
            title = result.optString(keyTitle, "");
            realNameType = result.optInt(keyRealNameType, 0);
        }
        data.fromJson(body);
        if (data.heartbeatInterval > 0) {
            AppConstants.heartbeatInterval = data.heartbeatInterval;
        }
        if (data.checkInterval > 0) {
            AppConstants.checkInterval = data.checkInterval;
        }
        captcha = CaptchaData.from(body);
        JSONObject third = body.optJSONObject(ThirdUserInfo.TYPE_NAME);
        if (third != null) {
            thirdUserInfo = new ThirdUserInfo();
            thirdUserInfo.fromJson(third);
        }
        JSONObject menu = body.optJSONObject("MenuStatus");
        if (menu != null) {
            new MenuStatus().fromJson(menu);
        }
        if (body.optJSONObject(SdkSession.SESSION_TYPE) != null) {
            new SdkSession().fromJson(body);
        }
    }
}
