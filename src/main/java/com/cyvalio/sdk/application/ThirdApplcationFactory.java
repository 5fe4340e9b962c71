/*
 * Keeps a static registry of ThirdApplication instances and fans application lifecycle events out
 * to them. addThirdApplication registers each instance once, and each dispatch method calls the
 * matching hook on every registered instance in registration order. An instance registered after
 * an event has been dispatched does not receive that event.
 */
package com.cyvalio.sdk.application;

import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.basecommon.sub.ThirdApplication;

import java.util.ArrayList;
import java.util.List;

public class ThirdApplcationFactory {
    static List<ThirdApplication> thirdApplicationList = new ArrayList<ThirdApplication>();
    static boolean bInit = false;


    public static void addThirdApplication(ThirdApplication thirdApplication) {
        // Duplicates are detected with List.contains, which uses equals, so adding an equal
        // instance again leaves the list and the dispatch order unchanged.
        if (thirdApplicationList.contains(thirdApplication)) {
            return;
        }
        thirdApplicationList.add(thirdApplication);
    }

    public static void attachBaseContext(Context base) {
        for (ThirdApplication thirdApplication : thirdApplicationList) {
            thirdApplication.attachBaseContext(base);
        }
    }

    public static void onCreate(Application application) {
        for (ThirdApplication thirdApplication : thirdApplicationList) {
            thirdApplication.onCreate(application);
        }
    }

    public static void onCreateForeign(Application application) {
        for (ThirdApplication thirdApplication : thirdApplicationList) {
            thirdApplication.onCreateForeign(application);
        }
    }

}
