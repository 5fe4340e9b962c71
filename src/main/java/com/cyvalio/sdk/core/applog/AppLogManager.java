/*
 * Keeps one process-wide list of AppLogInterface listeners. getInstance creates the manager
 * lazily, and addListener fills the list while dropping null entries.
 */
package com.cyvalio.sdk.core.applog;

import com.cyvalio.sdk.basecommon.sub.AppLogInterface;

import java.util.ArrayList;
import java.util.List;

public class AppLogManager {


    public static AppLogManager instance;
    public List<AppLogInterface> listeners = new ArrayList<>();

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * managers.
     */
    public static synchronized AppLogManager getInstance() {
        try {
            if (instance == null) {
                instance = new AppLogManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }
    public void addListener(AppLogInterface listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns the field itself, so callers see listeners that are added later.
     */
    public List<AppLogInterface> getListeners() {
        return listeners;
    }

}
