/*
 * A lazily created singleton reports each event in up to two ways. Game events are first handed
 * synchronously to every AppLogManager listener as JSON. Then, given a non-null context, any event
 * is uploaded through ApiRequester on a new thread, one thread per call.
 */
package com.cyvalio.sdk.core.store;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.core.applog.AppLogManager;
import com.cyvalio.sdk.core.enums.EventType;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.protocol.UploadEventRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports SDK and game events to the server (UPLOAD_EVENT) on a background thread; game events
 * also go to every registered app-log plugin.
 */
public class EventReporter {
    private static EventReporter instance;

    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void report(final Context context, final String extra, final String eventId, final EventType type,
                       final String eventName, final String eventData) {
        // Only GAME_EVENT reaches the app-log plugins, and it does so even when context is null.
        if (type == EventType.GAME_EVENT) {
            passToAppLogs(eventId, eventName, eventData);
        }
        if (context == null) {
            return;
        }
        // The application context is used so the thread does not hold on to an activity; the given
        // context is used only when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread() {
            @Override
            public void run() {
                try {
                    // The timestamp is taken in milliseconds when the thread runs, not when report
                    // is called. A null extra is sent as an empty string.
                    UploadEventRequest request = new UploadEventRequest(eventName, type.name(), eventData,
                            String.valueOf(System.currentTimeMillis()), extra == null ? "" : extra);
                    ApiRequester.getInstance(appContext).uploadEvent(request);
                } catch (Exception e) {
                    Logger.e("uploadEvent error." + e.getMessage());
                }
            }
        }.start();
    }

    private void passToAppLogs(String eventId, String eventName, String eventData) {
        // A copy of the listener list is iterated, so listeners added or removed meanwhile do not
        // affect this loop.
        List<AppLogInterface> appLogs = new ArrayList<>(AppLogManager.getInstance().getListeners());
        for (AppLogInterface appLog : appLogs) {
            // Each listener gets its own JSON object. An exception from one listener is printed
            // and does not stop the others.
            try {
                JSONObject obj = new JSONObject();
                obj.put("eventId", eventId);
                obj.put("eventName", eventName);
                obj.put("eventData", eventData);
                appLog.setEvent(AppLogEventEnum.GAME_EVENT, obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
