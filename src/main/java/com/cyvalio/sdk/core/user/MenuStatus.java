package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

import com.cyvalio.sdk.core.config.AppConstants;

/**
 * Menu settings copied into AppConstants on every parse.
 */
public class MenuStatus implements BaseResp {

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getRespName() {
        return "MenuStatus";
    }

    @Override
    public void fromJson(JSONObject data) {
        if ((data == null)) {
            return;
        }
        // Missing ints become Integer.MIN_VALUE rather than the field default 0, and that sentinel
        // is copied into AppConstants too.
        int defaultValue = Integer.MIN_VALUE;
        menuType = data.optInt(keyA, defaultValue);
        menuLevel = data.optInt(keyB, defaultValue);
        menuScore = data.optInt(keyC, defaultValue);
        menuFlag = data.optInt(keyD, defaultValue);
        menuTier = data.optInt(keyE, defaultValue);
        menuName = data.optString(keyF, "");
        menuExtra = data.optInt(keyG, defaultValue);

        // All seven static values are overwritten on each call, including with sentinels or "".
        AppConstants.menuType = menuType;
        AppConstants.menuLevel = menuLevel;
        AppConstants.menuScore = menuScore;
        AppConstants.menuFlag = menuFlag;
        AppConstants.menuTier = menuTier;
        AppConstants.menuName = menuName;
        AppConstants.menuExtra = menuExtra;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public void setMenuLevel(int menuLevel) {
        this.menuLevel = menuLevel;
    }

    public void setMenuScore(int menuScore) {
        this.menuScore = menuScore;
    }

    public void setMenuFlag(int menuFlag) {
        this.menuFlag = menuFlag;
    }

    public int getMenuType() {
        return menuType;
    }

    public int getMenuLevel() {
        return menuLevel;
    }

    public int getMenuScore() {
        return menuScore;
    }

    public int getMenuFlag() {
        return menuFlag;
    }

    public final String respName = "MenuStatus";

    public final String keyA = "a";
    public final String keyB = "b";
    public final String keyC = "c";
    public final String keyD = "d";
    public final String keyE = "e";
    public final String keyF = "f";
    public final String keyG = "g";

    public int menuType = 0;
    public int menuLevel = 0;
    public int menuScore = 0;
    public int menuFlag = 0;
    public int menuTier = 0;
    public String menuName = "";
    public int menuExtra = 0;

}
