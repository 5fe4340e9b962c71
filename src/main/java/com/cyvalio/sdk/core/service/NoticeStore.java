package com.cyvalio.sdk.core.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.core.model.NoticeCache;
import com.cyvalio.sdk.core.model.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices to show once the user is logged in: those the login answer carried (save) and those
 * the notice request returns. It also counts, on the device, how often each notice was shown, so
 * that a notice comes back at most repeatTimes times (once when the server sets no count).
 */
public class NoticeStore {
    public static final String PREFS_NAME = "mqaw_notice_cache";

    public static NoticeStore instance;

    public final List<NoticeInfo> pending = new ArrayList<>();

    public static synchronized NoticeStore getInstance() {
        if (instance == null) {
            instance = new NoticeStore();
        }
        return instance;
    }

    /**
     * Keeps a notice of the login answer for PostLoginHandler.
     */
    public synchronized void save(Context context, NoticeInfo notice) {
        if (notice != null) {
            pending.add(notice);
        }
    }

    /**
     * The saved notices, emptying the store.
     */
    public synchronized List<NoticeInfo> takePending() {
        List<NoticeInfo> notices = new ArrayList<>(pending);
        pending.clear();
        return notices;
    }

    public static String keyOf(NoticeInfo notice) {
        return notice.title + "|" + notice.timestamp;
    }

    public int shownCount(Context context, NoticeInfo notice) {
        return prefs(context).getInt(keyOf(notice), 0);
    }

    /**
     * True while the notice has been shown fewer times than it may be.
     */
    public boolean shouldShow(Context context, NoticeInfo notice) {
        return shownCount(context, notice) < Math.max(1, notice.repeatTimes);
    }

    public void markShown(Context context, NoticeInfo notice) {
        prefs(context).edit().putInt(keyOf(notice), shownCount(context, notice) + 1).apply();
    }

    /**
     * What the device has shown, as the notice request's caches: each notice key with the number
     * of times it was shown.
     */
    public List<NoticeCache> caches(Context context) {
        List<NoticeCache> caches = new ArrayList<>();
        for (java.util.Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            NoticeCache cache = new NoticeCache();
            cache.key = entry.getKey();
            cache.version = entry.getValue() instanceof Integer ? (Integer) entry.getValue() : 0;
            caches.add(cache);
        }
        return caches;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
