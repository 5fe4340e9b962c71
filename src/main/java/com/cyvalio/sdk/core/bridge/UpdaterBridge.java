/*
 * Reaches an updater class by reflection. Its name is looked up once, its static getInstance is
 * invoked, and the result is stored. update then calls update(Activity, AppUpdateInfo) on that
 * object. If the class cannot be loaded, only an error is logged, and update does nothing.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.core.protocol.AppUpdateInfo;

import java.lang.reflect.Method;

public     class    UpdaterBridge {
    private static UpdaterBridge instance;
    Class updaterClass = null;
    String className = "com.cyvalio.sdk.sub.app.updater.AppManager";
    Object updater =null;
    private UpdaterBridge() {
        try{
            updaterClass = Class.forName(className);
            Method method = updaterClass.getMethod("getInstance");
            // A null target is how reflection invokes the static getInstance. updater stays null
            // if the call fails.
            updater = method.invoke(null);
        } catch(ClassNotFoundException e) {
            Log.e("mqaw_sdk","class does.not.exist aud ");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The constructor catches its own exceptions, so the first call always yields an instance,
     * even when the updater class is absent.
     */
    public     static synchronized UpdaterBridge getInstance() {
        try{
            if (null == instance){
                instance = new UpdaterBridge();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return instance;
    }
    public void update(Activity activity, AppUpdateInfo updateMessage){
        try{
            // updaterClass stays null only when the lookup failed, which turns this call into a
            // no-op. Any reflective failure is printed, not thrown.
            if(updaterClass!=null){
                Method method = updaterClass.getMethod(new String("update"),new Class[]{Activity.class,AppUpdateInfo.class});
                method.invoke(updater,activity,updateMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
