/*
 * Reads and writes the chosen skin in the private mqaw_skin preferences. The stored value is
 * either a skin pack path or the DEFAULT_SKIN name, and a store with nothing saved counts as the
 * default skin.
 */
package com.cyvalio.sdk.core.skinconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the chosen skin: the path of the loaded skin pack, or the default skin's name.
 */
public class SkinPrefs {
    public static final String PREFS_NAME = "mqaw_skin";
    public static final String KEY_SKIN_PATH = "skin_path";
    public static final String DEFAULT_SKIN = "cn_sample_skin_default";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSkinPath(Context context) {
        return getPrefs(context).getString(KEY_SKIN_PATH, DEFAULT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        // apply saves asynchronously, so later reads see the new path at once even before it
        // reaches disk.
        getPrefs(context).edit().putString(KEY_SKIN_PATH, path).apply();
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getSkinPath(context));
    }
}
