/*
 * Collects push managers that implement PushManagerInterface and fans token requests out to them.
 * On the first getInstance it tries each name in classNames, calls that class's static no-argument
 * getInstance, and keeps the result if it implements the interface. addManager appends managers
 * directly. getToken then calls every collected manager in list order with the same Activity and
 * listener.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.listener.SubOaIdListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPushGetTokenListener;
import com.cyvalio.sdk.basecommon.sub.pluy.PushManagerInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PushBridge {
    public static List<String> classNames = new ArrayList<>();
    /**
     * Static, so all bridges share one list. addManager does not check for duplicates, so a
     * manager added twice is asked for a token twice.
     */
    public static List<PushManagerInterface> managers = new ArrayList<>();
    /**
     * Holds the last object returned by a reflected getInstance, whether or not it implements
     * PushManagerInterface.
     */
    public static Object currentManager = null;
    public static PushBridge instance = null;
    public SubOaIdListener oaIdListener;

    public static synchronized PushBridge getInstance(){
        if(instance == null){
            instance = new PushBridge();

            // classNames starts empty and is read here only on the first getInstance, so names
            // added later are never loaded. A missing class is skipped. Objects that do not
            // implement PushManagerInterface are dropped.
            for (String className : classNames) {
                try
                {
                    Class clazz = Class.forName(className);
                    Method method = clazz.getMethod(new String("getInstance"), new Class[]{});
                    currentManager = method.invoke(null);
                    if(currentManager instanceof PushManagerInterface){
                        managers.add((PushManagerInterface) currentManager);
                    }
                }
                catch (ClassNotFoundException e)
                {
                    Log.e("mqaw_sdk", "class does.not.exist pushManager ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public void addManager(PushManagerInterface pushManager){
        managers.add(pushManager);
    }

    public void getToken(Activity act, SubPushGetTokenListener listener){
        try {
            // The catch sits outside the loop, so an exception from one manager ends the loop and
            // the managers after it are not called.
            for (PushManagerInterface pmi : managers) {
               pmi.getToken(act, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
