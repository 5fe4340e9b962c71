/*
 * Reads a flat menu status object, with keys "a" to "g" directly on the given JSON and no wrapper,
 * unlike LoginResp. Every parsed value is mirrored into static fields of AppConstants, so the last
 * parse wins process-wide. The getters and setters touch only this instance and never update
 * AppConstants.
 */
package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

import com.cyvalio.sdk.core.config.AppConstants;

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
        // Absent numeric keys become Integer.MIN_VALUE rather than the field default 0, so "not
        // sent" can be told from zero. For example, {"a":3} gives menuType 3 and menuLevel
        // Integer.MIN_VALUE.
        int defaultValue = Integer.MIN_VALUE;
        menuType = data.optInt(keyMenuType, defaultValue);
        menuLevel = data.optInt(keyMenuLevel, defaultValue);
        menuScore = data.optInt(keyMenuScore, defaultValue);
        menuFlag = data.optInt(keyMenuFlag, defaultValue);
        menuTier = data.optInt(keyMenuTier, defaultValue);
        menuName = data.optString(keyMenuName, "");
        menuExtra = data.optInt(keyMenuExtra, defaultValue);

        // Copied after all reads, so AppConstants gets exactly the values this object holds,
        // Integer.MIN_VALUE placeholders included.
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

    public final String keyMenuType = "a";
    public final String keyMenuLevel = "b";
    public final String keyMenuScore = "c";
    public final String keyMenuFlag = "d";
    public final String keyMenuTier = "e";
    public final String keyMenuName = "f";
    public final String keyMenuExtra = "g";

    public int menuType = 0;
    public int menuLevel = 0;
    public int menuScore = 0;
    public int menuFlag = 0;
    public int menuTier = 0;
    public String menuName = "";
    public int menuExtra = 0;

}
