/*
 * Loads com.cyvalio.sdk.sub.OaId by reflection in getInstance and keeps the class and its
 * singleton in static fields. initApplication forwards an Application to the target's onCreate.
 * initOaId forwards an Activity and a SubOaIdListener to its init. Both skip the call when the
 * class was not found, and print any other failure.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.listener.SubOaIdListener;

import java.lang.reflect.Method;

public class OaIdBridge {
    public static Class oaIdClass = null;
    public static Object oaIdObject = null;
    public static OaIdBridge instance = null;
    public SubOaIdListener oaIdListener;

    /**
     * instance is set before the lookup, so a failed load is not retried. oaIdClass then stays
     * null, which makes both forwarding methods skip their call.
     */
    public static synchronized OaIdBridge getInstance(){
        if(instance == null){
            instance = new OaIdBridge();
            try
            {
                String className = "com.cyvalio.sdk.sub.OaId";
                Class clazz = Class.forName(className);
                oaIdClass = clazz;
                Method method = clazz.getMethod(new String("getInstance"));
                oaIdObject = method.invoke(null);
                clazz = null;
                method = null;
            }
            catch (ClassNotFoundException e)
            {
                Log.e("mqaw_sdk", "class does.not.exist oaid ");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return instance;
    }

/**
 * init OAID SDK
 * @参数 listener 获取设备参数返回接口
 */
    public void initOaId(Activity activity, SubOaIdListener listener){
            // The listener is stored before the class check and regardless of it, so it is kept
            // even when the call below is skipped or fails.
            this.oaIdListener = listener;
            try {
                if(oaIdClass!=null){
                    Class[] ptypes = new Class[]{Activity.class, SubOaIdListener.class};
                    Method method = oaIdClass.getMethod(new String("init"), (Class<?>[]) ptypes);
                    method.invoke(oaIdObject, activity, listener);
                    method = null;
                    ptypes = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void initApplication(Application application){
        try {
            if(oaIdClass!=null){
                Class[] ptypes = new Class[]{Application.class};
                Method method = oaIdClass.getMethod(new String("onCreate"), (Class<?>[]) ptypes);
                method.invoke(oaIdObject, application);
                method = null;
                ptypes = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
