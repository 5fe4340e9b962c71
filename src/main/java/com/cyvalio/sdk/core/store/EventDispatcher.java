package com.cyvalio.sdk.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the latest value dispatched under each key (e.g. "appUpdateInfo" from the login
 * response) until a later reader asks for it.
 */
public class EventDispatcher {
    private static EventDispatcher instance;
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void dispatch(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
