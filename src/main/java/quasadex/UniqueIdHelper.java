package quasadex;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The id the game page is given for this install: the Android id, or a random UUID where the
 * device gives none; made once and kept in the app's preferences.
 */
public class UniqueIdHelper {
    private static final String PREFS = "quasadex_unique_id";
    private static final String KEY = "unique_id";

    public static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uniqueId = prefs.getString(KEY, "");
        if (!uniqueId.isEmpty()) {
            return uniqueId;
        }
        uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (uniqueId == null || uniqueId.isEmpty()) {
            uniqueId = UUID.randomUUID().toString();
        }
        prefs.edit().putString(KEY, uniqueId).apply();
        return uniqueId;
    }
}
