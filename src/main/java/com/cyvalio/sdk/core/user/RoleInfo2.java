/*
 * Keeps the current game role, meaning the role and server ids and names, levels, an extra tag and
 * power, in the "cgameroleinfo" preferences. toJson is the save path: it commits the fields, makes
 * this object LoginManager.accountInfo and returns the same fields as JSON. The static getters
 * read single values back, and loadSession rebuilds a JSON of the non-empty values. clearSession
 * blanks every value and drops accountInfo. fromJson is empty, so loading goes through the static
 * readers rather than an instance.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.Logger;

import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.ui.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo2 implements BaseResp {
    /**
     * JSON keys and preference keys are the same single letters, so JSON from toJson or
     * loadSession uses exactly the stored keys.
     */
    public final static String TYPE_NAME = "GameRoleInfo";
    public final static String PREFS_NAME = "cgameroleinfo";
    public final static String KEY_ROLE_ID = "a";
    public final static String KEY_ROLE_NAME = "b";
    public final static String KEY_SERVER_ID = "c";
    public final static String KEY_ROLE_LEVEL = "d";
    public final static String KEY_SERVER_NAME = "e";
    public final static String KEY_VIP_LEVEL = "f";
    public final static String KEY_ROLE_EXTRA = "g";
    public final static String KEY_ROLE_POWER = "h";
    /**
     * The fields are public and unchecked; toJson saves whatever they hold, nulls included.
     */
    public String roleId;
    public String roleName;
    public String serverId;
    public String roleLevel;
    public String serverName;
    public String vipLevel;
    public String roleExtra;
    public String rolePower;

    /**
     * Leaves every field null; calling toJson on such an object removes all stored keys, because
     * SharedPreferences treats a null string as a remove.
     */
    public RoleInfo2() {

    }

    /**
     * Fields are stored as given; null is allowed and leads to the key being omitted on save (see
     * toJson). The order is the callers': server id, server name, role name, role id, level,
     * VIP level, the report's tag (extra) and the role's power.
     */
    public RoleInfo2(String serverId, String serverName, String roleName, String roleId, String roleLevel,
                    String vipLevel, String roleExtra, String rolePower) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.roleLevel = roleLevel;
        this.serverName = serverName;
        this.vipLevel = vipLevel;
        this.roleExtra = roleExtra;
        this.rolePower = rolePower;
    }

    @Override
    public String getRespName() {
        return TYPE_NAME;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            // Uses the static context from ApiRequester rather than one passed in, so that context
            // has to be set before toJson is called.
            Context context = ApiRequester.context;
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                Logger.print_red("-------" + "更新SDK GameRoleInfo" + "-------");
                // The commit is synchronous and runs before the JSON is built, so the save stands
                // even if the JSON step later fails.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_ROLE_ID, roleId);
                editor.putString(KEY_ROLE_NAME, roleName);
                editor.putString(KEY_SERVER_ID, serverId);
                editor.putString(KEY_ROLE_LEVEL, roleLevel);
                editor.putString(KEY_SERVER_NAME, serverName);
                editor.putString(KEY_VIP_LEVEL, vipLevel);
                editor.putString(KEY_ROLE_EXTRA, roleExtra);
                editor.putString(KEY_ROLE_POWER, rolePower);
                editor.commit();
                // This instance itself becomes the account info, so later field changes show
                // through LoginManager.accountInfo without another save; it is set only when the
                // preferences could be opened.
                LoginManager.accountInfo = this;
            }
            // Null fields are left out, because JSONObject.put with a null value removes the key.
            // A JSONException makes the method return null even though the preferences were
            // already written.
            json = new JSONObject();
            json.put(KEY_ROLE_ID, roleId);
            json.put(KEY_ROLE_NAME, roleName);
            json.put(KEY_SERVER_ID, serverId);
            json.put(KEY_ROLE_LEVEL, roleLevel);
            json.put(KEY_SERVER_NAME, serverName);
            json.put(KEY_VIP_LEVEL, vipLevel);
            json.put(KEY_ROLE_EXTRA, roleExtra);
            json.put(KEY_ROLE_POWER, rolePower);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Parsing is a no-op; an instance gets values only through the constructor or direct field
     * writes.
     */
    @Override
    public void fromJson(JSONObject data) {

    }

    /**
     * Each static getter opens the role preferences on the given context. It returns "" when the
     * context is null or the key is missing, which is also the case after clearSession.
     */
    public static String getServerIdFromPrefs(Context context) {
        String serverId = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                serverId = sharedPreferences.getString(KEY_SERVER_ID, "");
            }
        }
        return serverId;
    }

    public static String getRoleExtraFromPrefs(Context context) {
        String roleExtra = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                roleExtra = sharedPreferences.getString(KEY_ROLE_EXTRA, "");
            }
        }
        return roleExtra;
    }

    public static String getRoleIdFromPrefs(Context context) {
        String roleId = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                roleId = sharedPreferences.getString(KEY_ROLE_ID, "");
            }
        }
        return roleId;
    }

    public static String getRoleNameFromPrefs(Context context) {
        String roleName = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                roleName = sharedPreferences.getString(KEY_ROLE_NAME, "");
            }
        }
        return roleName;
    }

    public static String getServerNameFromPrefs(Context context) {
        String serverName = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                serverName = sharedPreferences.getString(KEY_SERVER_NAME, "");
            }
        }
        return serverName;
    }

    public static String getVipLevelFromPrefs(Context context) {
        String vipLevel = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                vipLevel = sharedPreferences.getString(KEY_VIP_LEVEL, "");
            }
        }
        return vipLevel;
    }

    /**
     * Reads through ApiRequester.context, as toJson does, and always returns a non-null object.
     * The object is empty when the context is null or nothing was saved. After a save with roleId
     * "7" and a null vipLevel, the result holds "a":"7" and no "f".
     */
    public static JSONObject loadSession() {
        String roleId = "";
        String roleName = "";
        String serverId = "";
        String roleLevel = "";
        String serverName = "";
        String vipLevel = "";
        String roleExtra = "";
        String rolePower = "";
        JSONObject json = new JSONObject();
        Context context = ApiRequester.context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // Missing keys come back as "", which the checks below then drop.
                roleId = sharedPreferences.getString(KEY_ROLE_ID, "");
                roleName = sharedPreferences.getString(KEY_ROLE_NAME, "");
                serverId = sharedPreferences.getString(KEY_SERVER_ID, "");
                roleLevel = sharedPreferences.getString(KEY_ROLE_LEVEL, "");
                serverName = sharedPreferences.getString(KEY_SERVER_NAME, "");
                vipLevel = sharedPreferences.getString(KEY_VIP_LEVEL, "");
                roleExtra = sharedPreferences.getString(KEY_ROLE_EXTRA, "");
                rolePower = sharedPreferences.getString(KEY_ROLE_POWER, "");
                Logger.print_red("-------" + "取出SDK Session" + "-------");
                try {
                    // Empty values are skipped, so a cleared session yields an empty object rather
                    // than one full of empty strings.
                    if (!roleId.equals("")) {
                        json.put(KEY_ROLE_ID, roleId);
                    }
                    if (!roleName.equals("")) {
                        json.put(KEY_ROLE_NAME, roleName);
                    }
                    if (!serverId.equals("")) {
                        json.put(KEY_SERVER_ID, serverId);
                    }
                    if (!roleLevel.equals("")) {
                        json.put(KEY_ROLE_LEVEL, roleLevel);
                    }
                    if (!serverName.equals("")) {
                        json.put(KEY_SERVER_NAME, serverName);
                    }
                    if (!vipLevel.equals("")) {
                        json.put(KEY_VIP_LEVEL, vipLevel);
                    }
                    if (!roleExtra.equals("")) {
                        json.put(KEY_ROLE_EXTRA, roleExtra);
                    }
                    if (!rolePower.equals("")) {
                        json.put(KEY_ROLE_POWER, rolePower);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Writes "" to every key instead of removing them, which the getters and loadSession both
     * treat as absent. accountInfo is cleared only when the preferences could be opened.
     */
    public static void clearSession(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_ROLE_ID, "");
                editor.putString(KEY_ROLE_NAME, "");
                editor.putString(KEY_SERVER_ID, "");
                editor.putString(KEY_ROLE_LEVEL, "");
                editor.putString(KEY_SERVER_NAME, "");
                editor.putString(KEY_VIP_LEVEL, "");
                editor.putString(KEY_ROLE_EXTRA, "");
                editor.putString(KEY_ROLE_POWER, "");
                editor.commit();
                LoginManager.accountInfo = null;
            }
        }
    }
}
