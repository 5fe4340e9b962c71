/*
 * Calls into an optional SDK module by reflection, so this code runs whether or not that module's
 * class is present. The constructor loads the named class and takes its singleton from
 * getInstance. Each invoke method then looks up one method by exact name and parameter types and
 * calls it on that singleton. If the class is absent, targetClass stays null and the invoke
 * methods do nothing, with invokeGetChannelId returning null. Reflection failures are printed and
 * swallowed, so callers never receive an exception.
 */
package com.cyvalio.sdk.core.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.enums.AppLogSdkEnum;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;

import java.lang.reflect.Method;

public class SdkInvoker {

    /**
     * Null when the class could not be loaded; every invoke method checks it before acting.
     */
    public Class targetClass = null;
    /**
     * Receiver for each reflected call; it stays null if getInstance failed, and calls to instance
     * methods then throw inside the try and are caught.
     */
    public Object target = null;

    public SdkInvoker(AppLogSdkEnum appLogSdkEnum, String className) {
        try {
            targetClass = Class.forName(className);
            Method method = targetClass.getMethod("getInstance");
            // The null receiver only works if getInstance is static; otherwise invoke throws, the
            // generic catch runs and target stays null.
            target = method.invoke(null);
        } catch (ClassNotFoundException e) {
            // The enum value only labels the log line, so the missing module can be told apart.
            Log.e("mqaw_sdk", "class does.not.exist  " + appLogSdkEnum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeOnCreate(Application application, String appId, boolean isDebug, String region, boolean isLocalTestAppKey, SubInitSdkListener listener) {
        try {
            if (targetClass != null) {
                // The parameter types must match the target's signature exactly, including
                // primitive boolean rather than Boolean; otherwise getMethod throws
                // NoSuchMethodException and the call is silently skipped.
                Method method = targetClass.getMethod("onCreate", Application.class, String.class, boolean.class, String.class, boolean.class, SubInitSdkListener.class);
                method.invoke(target, application, appId, isDebug, region, isLocalTestAppKey, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeOnResume(Activity activity) {
        try {
            if (targetClass != null) {
                Method method = targetClass.getMethod("onResume", Activity.class);
                method.invoke(target, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void invokeInit(Activity activity, String appId, boolean isDebug, String region, SubInitSdkListener listener) {
        try {
            if (targetClass != null) {
                Method method = targetClass.getMethod("init", Activity.class, String.class, boolean.class, String.class, SubInitSdkListener.class);
                method.invoke(target, activity, appId, isDebug, region, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void invokeShowLogin(Activity activity, String userName, boolean isNewUser, String thirdUserId) {
        try {
            if (targetClass != null) {
                Method method = targetClass.getMethod("showLogin", Activity.class, String.class, boolean.class, String.class);
                method.invoke(target, activity, userName, isNewUser, thirdUserId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void invokeSetEvent(AppLogEventEnum appLogEventEnum, String params) {
        try {
            if (targetClass != null) {
                Method method = targetClass.getMethod("setEvent", AppLogEventEnum.class, String.class);
                method.invoke(target, appLogEventEnum, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void invokeOnPause(Activity activity) {
        try {
            if (targetClass != null) {
                Method method = targetClass.getMethod("onPause", Activity.class);
                method.invoke(target, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String invokeGetChannelId(Context context, String sdkChanel) {
        try {
            if (targetClass != null) {
                Method method = targetClass.getMethod("getChannelId", Context.class, String.class);
                // A result that is not a String throws ClassCastException here; it is caught and
                // null is returned, the same as when the class is missing.
                return (String) method.invoke(target, context, sdkChanel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
