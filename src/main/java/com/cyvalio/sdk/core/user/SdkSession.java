/*
 * Persists the SDK login session in a private SharedPreferences file, one entry per field, and
 * reads it back. fromJson takes the nested "Session" object from a response, copies it into the
 * instance fields, writes every field to the file and publishes the instance as
 * LoginManager.pendingStatusInfo. clearPrefs overwrites every entry with its empty marker and sets
 * that same reference to null. The static getters each open the file and return one value, with
 * their own fallback when the context is null. toSessionJson and fromJson rely on
 * ApiRequester.context being set and do nothing without it.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.ui.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds the session last parsed by fromJson, but toJson returns an empty object, so
 * those fields are never serialized back.
 */
public class SdkSession implements BaseResp {
    /**
     * These one-letter keys name both the preference entries and the JSON members read in fromJson
     * and written in toSessionJson, so renaming one changes the stored file and the response
     * format together.
     */
    public static final String KEY_ACCOUNT_NAME = "g";
    public static final String KEY_APP_ID = "d";
    public static final String KEY_AUTO_LOGIN = "k";
    public static final String KEY_EMAIL = "f";
    public static final String KEY_COUNT = "m";
    public static final String KEY_ENABLED = "i";
    public static final String KEY_EXPIRE_TIME = "j";
    public static final String KEY_EXTRA = "n";
    public static final String KEY_LOGIN_TYPE = "e";
    public static final String KEY_PHONE = "h";
    public static final String KEY_SESSION_KEY = "c";
    public static final String KEY_STATUS = "l";
    public static final String KEY_TOKEN = "a";
    public static final String KEY_USER_ID = "b";
    public static final String KEY_VERSION = "o";
    /**
     * Every method opens this same file in MODE_PRIVATE, so all reads see what fromJson, update
     * and clearPrefs last committed.
     */
    public static final String PREFS_NAME = "csdksession";
    public static final String SESSION_TYPE = "Session";
    public String appId;
    public String autoLogin;
    public String email;
    public int count;
    public String enabled;
    public String extra;
    public int loginType;
    public String phone;
    public int status;
    public String accountName;
    public int expireTime;
    public String token;
    public String userId;
    public String sessionKey;
    public int version;

    /** Reads the stored session; values that are not set are left out. */
    public static JSONObject toSessionJson() {
        JSONObject obj = new JSONObject();
        // Uses the static context kept by ApiRequester rather than a parameter; if it is unset the
        // method returns an empty object.
        Context context = ApiRequester.context;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String token = prefs.getString(KEY_TOKEN, "");
                String userId = prefs.getString(KEY_USER_ID, "");
                String sessionKey = prefs.getString(KEY_SESSION_KEY, "");
                String appId = prefs.getString(KEY_APP_ID, "");
                // Integer.MIN_VALUE is the unset marker for loginType, version and status, and the
                // checks below drop a field still holding it.
                int loginType = prefs.getInt(KEY_LOGIN_TYPE, Integer.MIN_VALUE);
                // clearPrefs writes version 0, not this marker, so a cleared session still carries
                // version 0 in the result.
                int version = prefs.getInt(KEY_VERSION, Integer.MIN_VALUE);
                String email = prefs.getString(KEY_EMAIL, "");
                String accountName = prefs.getString(KEY_ACCOUNT_NAME, "");
                String phone = prefs.getString(KEY_PHONE, "");
                String enabled = prefs.getString(KEY_ENABLED, "false");
                int expireTime = prefs.getInt(KEY_EXPIRE_TIME, -1);
                String autoLogin = prefs.getString(KEY_AUTO_LOGIN, "true");
                int status = prefs.getInt(KEY_STATUS, Integer.MIN_VALUE);
                // clearPrefs stores -1 here, and the check below only skips 0, so a cleared
                // session still carries count -1.
                int count = prefs.getInt(KEY_COUNT, 0);
                String extra = prefs.getString(KEY_EXTRA, "");
                Logger.print_red("-------取出SDK Session-------");
                try {
                    if (!token.equals("")) {
                        obj.put(KEY_TOKEN, token);
                    }
                    if (!userId.equals("")) {
                        obj.put(KEY_USER_ID, userId);
                    }
                    if (!sessionKey.equals("")) {
                        obj.put(KEY_SESSION_KEY, sessionKey);
                    }
                    if (!appId.equals("")) {
                        obj.put(KEY_APP_ID, appId);
                    }
                    if (loginType != Integer.MIN_VALUE) {
                        obj.put(KEY_LOGIN_TYPE, loginType);
                    }
                    if (version != Integer.MIN_VALUE) {
                        obj.put(KEY_VERSION, version);
                    }
                    if (!email.equals("")) {
                        obj.put(KEY_EMAIL, email);
                    }
                    if (!accountName.equals("")) {
                        obj.put(KEY_ACCOUNT_NAME, accountName);
                    }
                    if (!phone.equals("")) {
                        obj.put(KEY_PHONE, phone);
                    }
                    // The enabled and autoLogin fallbacks are "false" and "true", never "", so
                    // both members are present unless "" was stored; after clearPrefs the result
                    // holds "false" and "true".
                    if (!enabled.equals("")) {
                        obj.put(KEY_ENABLED, enabled);
                    }
                    // Expire time is put without a check, so the object always has it, -1 when
                    // nothing was stored.
                    obj.put(KEY_EXPIRE_TIME, expireTime);
                    if (!autoLogin.equals("")) {
                        obj.put(KEY_AUTO_LOGIN, autoLogin);
                    }
                    if (status != Integer.MIN_VALUE) {
                        obj.put(KEY_STATUS, status);
                    }
                    if (count != 0) {
                        obj.put(KEY_COUNT, count);
                    }
                    if (!extra.equals("")) {
                        obj.put(KEY_EXTRA, extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /** Resets the stored session to its empty values. */
    public static void clearPrefs(Context context) {
        // A null context leaves the file untouched and pendingStatusInfo as it was.
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                try {
                    // Entries are overwritten with the markers the getters treat as unset rather
                    // than removed, except count (-1) and version (0), which differ from the
                    // MIN_VALUE read fallback.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(KEY_TOKEN, "");
                    editor.putString(KEY_USER_ID, "");
                    editor.putString(KEY_SESSION_KEY, "");
                    editor.putString(KEY_APP_ID, "");
                    editor.putInt(KEY_LOGIN_TYPE, Integer.MIN_VALUE);
                    editor.putString(KEY_EMAIL, "");
                    editor.putString(KEY_ACCOUNT_NAME, "");
                    editor.putString(KEY_PHONE, "");
                    editor.putString(KEY_ENABLED, "false");
                    editor.putInt(KEY_EXPIRE_TIME, -1);
                    editor.putString(KEY_AUTO_LOGIN, "true");
                    editor.putInt(KEY_STATUS, Integer.MIN_VALUE);
                    editor.putInt(KEY_COUNT, -1);
                    editor.putString(KEY_EXTRA, "");
                    editor.putInt(KEY_VERSION, 0);
                    // commit writes synchronously, so the reset is stored before pendingStatusInfo
                    // is dropped; an exception before this point is only printed and leaves that
                    // reference set.
                    editor.commit();
                    LoginManager.pendingStatusInfo = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "" both when no email is stored and when context is null.
     */
    public static String getEmail(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String email = prefs.getString(KEY_EMAIL, "");
                return email;
            }
        }
        return "";
    }

    public static int getStatus(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // MIN_VALUE means no status stored; fromJson stores 0, not this marker, when the
                // response has no status.
                int status = prefs.getInt(KEY_STATUS, Integer.MIN_VALUE);
                return status;
            }
        }
        // A null context gives the same MIN_VALUE as an unset status, so callers cannot tell the
        // two apart.
        return Integer.MIN_VALUE;
    }

    public static int getVersion(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // SharedPreferences.getInt throws ClassCastException when the entry holds a
                // non-int value; that case also yields MIN_VALUE. After clearPrefs the result is
                // 0.
                try {
                    int version = prefs.getInt(KEY_VERSION, Integer.MIN_VALUE);
                    return version;
                } catch (Exception e) {
                    e.printStackTrace();
                    return Integer.MIN_VALUE;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public static String getAccountName(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getString(KEY_ACCOUNT_NAME, "");
            }
        }
        return "";
    }

    /**
     * Counts one more order that carries payment data in the stored session ("m"); an unset or
     * cleared count starts again from 1.
     */
    public static void update(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // Math.max lifts a negative stored value such as the -1 from clearPrefs to 0
                // before adding; a stored 4 is written back as 5. fromJson later overwrites this
                // count with the response value, 0 if absent.
                int count = Math.max(0, prefs.getInt(KEY_COUNT, 0));
                // commit blocks until written, so a following getCount sees the new value.
                prefs.edit().putInt(KEY_COUNT, count + 1).commit();
            }
        }
    }

    public static String getAppId(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String appId = prefs.getString(KEY_APP_ID, "");
                return appId;
            }
        }
        return "";
    }

    public static String getEnabled(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // An unset entry gives "false" but a null context gives "", so a caller comparing
                // with "false" treats the two cases differently.
                String enabled = prefs.getString(KEY_ENABLED, "false");
                return enabled;
            }
        }
        return "";
    }

    public static String getAutoLogin(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // Likewise "true" when unset but "" when the context is null.
                String autoLogin = prefs.getString(KEY_AUTO_LOGIN, "true");
                return autoLogin;
            }
        }
        return "";
    }

    public static String getUserId(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String userId = prefs.getString(KEY_USER_ID, "");
                return userId;
            }
        }
        return "";
    }

    public static String getExtra(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String extra = prefs.getString(KEY_EXTRA, "");
                return extra;
            }
        }
        return "";
    }

    /**
     * Unlike toSessionJson, which assumes 0, an unset count here reads as Integer.MIN_VALUE.
     * After clearPrefs it reads -1.
     */
    public static int getCount(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                try {
                    int count = prefs.getInt(KEY_COUNT, Integer.MIN_VALUE);
                    return count;
                } catch (Exception e) {
                    e.printStackTrace();
                    return Integer.MIN_VALUE;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    public static String getToken(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // Token, user id, session key and app id all read "" when unset and after
                // clearPrefs, so an emptiness check covers both.
                String token = prefs.getString(KEY_TOKEN, "");
                return token;
            }
        }
        return "";
    }

    public static String getSessionKey(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String sessionKey = prefs.getString(KEY_SESSION_KEY, "");
                return sessionKey;
            }
        }
        return "";
    }

    public static int getLoginType(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // MIN_VALUE is both the unset fallback and what clearPrefs writes, so here it
                // always means no login type.
                int loginType = prefs.getInt(KEY_LOGIN_TYPE, Integer.MIN_VALUE);
                return loginType;
            }
        }
        return Integer.MIN_VALUE;
    }

    public static int getExpireTime(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                // -1 is the unset, cleared and no-context value alike.
                int expireTime = prefs.getInt(KEY_EXPIRE_TIME, -1);
                return expireTime;
            }
        }
        return -1;
    }

    public static String getPhone(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                String phone = prefs.getString(KEY_PHONE, "");
                return phone;
            }
        }
        return "";
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public JSONObject toJson() {
        // The stored session is exported through toSessionJson instead; this always returns an
        // empty object.
        return new JSONObject();
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public String getTypeName() {
        // fromJson also uses this name as the key of the nested session object in the response.
        return SESSION_TYPE;
    }

    /** Takes the session from the response, stores it and makes it the current one. */
    @Override // com.cyvalio.sdk.core.user.BaseResp
    public void fromJson(JSONObject json) {
        Context context;
        // The session must sit under "Session" in the given object; a null argument, a missing key
        // or an unset ApiRequester.context stores nothing and leaves pendingStatusInfo unchanged.
        if (json != null && (json = (JSONObject) json.opt(getTypeName())) != null && (context = ApiRequester.context) != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (prefs != null) {
                Logger.print_red("-------更新SDK Session-------");
                // A field missing from the response is replaced by its fallback and still written
                // below, so each update overwrites the whole stored session instead of merging
                // into it.
                this.token = json.optString(KEY_TOKEN, "");
                this.userId = json.optString(KEY_USER_ID, "");
                this.sessionKey = json.optString(KEY_SESSION_KEY, "");
                this.appId = json.optString(KEY_APP_ID, "");
                this.loginType = json.optInt(KEY_LOGIN_TYPE, Integer.MIN_VALUE);
                this.email = json.optString(KEY_EMAIL, "");
                this.accountName = json.optString(KEY_ACCOUNT_NAME, "");
                this.phone = json.optString(KEY_PHONE, "");
                this.enabled = json.optString(KEY_ENABLED, "false");
                this.expireTime = json.optInt(KEY_EXPIRE_TIME, -1);
                this.autoLogin = json.optString(KEY_AUTO_LOGIN, "true");
                // Status, count and version fall back to 0 here, not the MIN_VALUE used when
                // reading, so after a response without status getStatus returns 0, and the count
                // kept by update is reset.
                this.status = json.optInt(KEY_STATUS, 0);
                this.count = json.optInt(KEY_COUNT, 0);
                this.extra = json.optString(KEY_EXTRA, "");
                this.version = json.optInt(KEY_VERSION, 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KEY_TOKEN, this.token);
                editor.putString(KEY_USER_ID, this.userId);
                editor.putString(KEY_SESSION_KEY, this.sessionKey);
                editor.putString(KEY_APP_ID, this.appId);
                editor.putInt(KEY_LOGIN_TYPE, this.loginType);
                editor.putString(KEY_EMAIL, this.email);
                editor.putString(KEY_ACCOUNT_NAME, this.accountName);
                editor.putString(KEY_PHONE, this.phone);
                editor.putString(KEY_ENABLED, this.enabled);
                editor.putInt(KEY_EXPIRE_TIME, this.expireTime);
                editor.putString(KEY_AUTO_LOGIN, this.autoLogin);
                editor.putInt(KEY_STATUS, this.status);
                editor.putInt(KEY_COUNT, this.count);
                editor.putString(KEY_EXTRA, this.extra);
                editor.putInt(KEY_VERSION, this.version);
                editor.commit();
                // The published object is this instance itself, so a later fromJson call on it
                // changes what LoginManager holds.
                LoginManager.pendingStatusInfo = this;
            }
        }
    }
}
