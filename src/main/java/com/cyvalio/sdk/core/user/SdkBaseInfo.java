/*
 * Gives static access to the "csdkbaseinfo" preferences that LoginResp fills. It has a generic
 * string reader, an int reader and a string writer, with many one-key getters built on them and
 * named aliases that map the screens' terms onto the stored keys. It also holds process-wide flags
 * and the SDK id chosen by region. Every reader returns a default instead of failing when the
 * context is null or the key is missing: "" for strings and Integer.MIN_VALUE for ints.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;

import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.settings.PrefKeys;

public class SdkBaseInfo {
    public static boolean sdkReady;

    public static int sdkIdInland = 41126;
    public static int sdkIdOverseas = 51037;
    /**
     * Chosen once, when the class is first loaded: Region.INLAND picks sdkIdInland and any other
     * region sdkIdOverseas. A later change to the region or to either id does not update sdkId.
     */
    public static int sdkId = AppConstants.region.equals(Region.INLAND) ? sdkIdInland : sdkIdOverseas;
    public static int sdkFlag = 0;

    // Active when the stored flag is "1" or its timestamp is less than 49 hours old
    public static boolean isSdkActive(Context context) {
        // An empty or absent value means inactive, and so does a non-positive timestamp. A
        // timestamp saved 48 hours ago passes the check; one saved 50 hours ago fails it.
        String par = getStringPref(context, PrefKeys.activationTime);
        if (!StringUtils.isEmpty(par)) {
            if (par.equals("1")) {
                return true;
            } else {
                long lastime = Long.parseLong(par);
                if (lastime > 0) {
                    long now = System.currentTimeMillis();
                    if (now - lastime < 176400000L) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each getter hard-codes the key LoginResp writes, e.g. "e" here matches keyLoginMode;
     * renaming a key on one side breaks the other.
     */
    public static String getLoginModePref(Context context) {
        return getStringPref(context, "e");
    }

    public static String getMenuPref(Context context) {
        return getStringPref(context, "f");
    }

    public static String getFieldD(Context context) {
        return getStringPref(context, "d");
    }

    public static String getCustomUrl(Context context) {
        return getStringPref(context, "s");
    }

    public static String getFieldO(Context context) {
        return getStringPref(context, "o");
    }

    public static String getFieldN(Context context) {
        return getStringPref(context, "n");
    }

    public static String getFieldM(Context context) {
        return getStringPref(context, "m");
    }

    /**
     * Int getters give Integer.MIN_VALUE when the key was never written. So Integer.MIN_VALUE
     * means no init answer was stored, while 0 means one was stored without this field.
     */
    public static int getFieldZ(Context context) {
        return getIntPref(context, "z");
    }

    public static int getFieldAd(Context context) {
        return getIntPref(context, "ad");
    }

    public static String getFieldAa(Context context) {
        return getStringPref(context, "aa");
    }

    public static String getFieldAb(Context context) {
        return getStringPref(context, "ab");
    }

    public static String getFieldB(Context context) {
        return getStringPref(context, "b");
    }

    public static String getFieldA(Context context) {
        return getStringPref(context, "a");
    }

    public static String getFieldC(Context context) {
        return getStringPref(context, "c");
    }

    public static String getAnUrl(Context context) {
        return getStringPref(context, "an");
    }

    public static String getFieldX(Context context) {
        return getStringPref(context, "x");
    }

    public static int getFieldY(Context context) {
        return getIntPref(context, "y");
    }

    public static String getFieldG(Context context) {
        return getStringPref(context, "g");
    }

    /**
     * The init answer's settings under the names the screens read them by (LoginResp stores them
     * under its wire keys): register/login mode "e" ("1" = every way open), agreement check mode
     * "y", layout type "z", gift bag switch "ad", the user agreement "ag", the privacy policy
     * "ah" and the try-play page "an".
     */
    public static String getRegisterMode(Context context) {
        // All three register/login aliases read the same key "e", so they always return the same
        // value.
        return getLoginModePref(context);
    }

    public static String getMobileRegisterMode(Context context) {
        return getLoginModePref(context);
    }

    public static String getLoginMode(Context context) {
        return getLoginModePref(context);
    }

    public static int getAgreementCheckMode(Context context) {
        return getFieldY(context);
    }

    public static int getLayoutType(Context context) {
        return getFieldZ(context);
    }

    public static int getGiftBagSwitch(Context context) {
        return getFieldAd(context);
    }

    public static String getUserAgreementUrl(Context context) {
        return getStringPref(context, "ag");
    }

    /**
     * The Default variants return the stored URL unchanged, with no built-in fallback; an unset
     * value gives "".
     */
    public static String getDefaultAgreementUrl(Context context) {
        return getUserAgreementUrl(context);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return getStringPref(context, "ah");
    }

    public static String getDefaultPrivacyUrl(Context context) {
        return getPrivacyPolicyUrl(context);
    }

    public static String getTryPlayUrl(Context context) {
        return getAnUrl(context);
    }

    /**
     * Opens the preferences on every call. It returns "" for a null context or an absent key, so
     * callers cannot tell a stored empty string from no value.
     */
    public static String getStringPref(Context context, String key) {
        String result = "";
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                "csdkbaseinfo", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                result = sharedPreferences.getString(key, "");
            }
        }
        return result;
    }

    /**
     * Starts from Integer.MIN_VALUE so that a null context and a missing key give the same result.
     */
    public static int getIntPref(Context context, String key) {
        int result = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                "csdkbaseinfo", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                result = sharedPreferences.getInt(key, Integer.MIN_VALUE);
            }
        }
        return result;
    }

    /**
     * An empty key is ignored. The write is committed synchronously, so a read right after the
     * call sees the new value, and a null value removes the key, which readers then report as "".
     */
    public static void putStringPref(Context context, String key, String value) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (context != null) {
            SharedPreferences sharedPreferences1 = context.getSharedPreferences(
                "csdkbaseinfo", Context.MODE_PRIVATE);
            if (sharedPreferences1 != null) {
                Logger.print_red("-------" + "更新SDKBaseInfo" + "-------");
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                editor1.putString(key, value);
                editor1.commit();
            }
        }
    }
}
