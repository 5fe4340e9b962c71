/*
 * Every other SDK part reaches the methods of com.cyvalio.sdk.sub.Csi through this bridge.
 * getInstance must run before any forwarding call, because only it fills the two static fields:
 * the loaded class and the object returned by Csi's static getInstance. Each forwarding method
 * then resolves its target again on every call and invokes it on that shared object. Most
 * arguments pass through unchanged. submitRoleInfo first converts a RoleInfo into a SubRoleInfo,
 * and the two getters cast the reflected result to an SDK enum.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.basecommon.enums.ChannelSdkTypeEnum;
import com.cyvalio.sdk.basecommon.enums.PaymentIdEnum;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;
import com.cyvalio.sdk.entity.RoleInfo;

import java.lang.reflect.Method;

/**
 * Forwards calls to com.cyvalio.sdk.sub.Csi by reflection, so this module compiles and runs without
 * that class present. Each call looks up the target method by exact name and parameter types and
 * swallows any failure after printing its stack trace. Callers never see an exception, and void
 * calls give no signal of success.
 */
public class CsiBridge {
    /**
     * Shared by all CsiBridge objects. If Csi cannot be loaded this stays null, and each
     * forwarding call then throws NullPointerException at getMethod, which its catch prints and
     * discards.
     */
    public static Class csiClass = null;
    /**
     * Receiver of every invoke. If a failure happens after csiClass is set, this stays null, and
     * invoking any non-static Csi method on it throws inside the caller's catch.
     */
    public static Object csiObject = null;
    public static CsiBridge instance = null;

    /**
     * The bridge is created before the reflective load, so a failed load still returns a non-null
     * bridge. Because instance is then set, no later call retries the lookup. Being synchronized
     * keeps two threads from running the load at once.
     */
    public static synchronized CsiBridge getInstance(){
        if(instance == null){
            instance = new CsiBridge();
            try
            {
                String className = "com.cyvalio.sdk.sub.Csi";
                Class clazz = Class.forName(className);
                csiClass = clazz;
                Method method = clazz.getMethod(new String("getInstance"));
                // The receiver is null because getInstance is invoked as a static method; its
                // return value becomes the shared target for all later calls.
                csiObject = method.invoke(null);
                clazz = null;
                method = null;
            }
            catch (ClassNotFoundException e)
            {
                Log.e("mqaw_sdk", "class does.not.exist csi ");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * Passes null for the SubInitSdkListener parameter, so the target gets no listener. The lookup
     * must still list both types, or getMethod throws NoSuchMethodException and the call is lost
     * in the catch.
     */
    public void initApplication(Application application){
        try {
            Class[] ptypes = new Class[]{Application.class, SubInitSdkListener.class};
            // The cast makes the raw array serve as the varargs parameter-type list itself rather
            // than as a single element of it.
            Method method = csiClass.getMethod(new String("a"), (Class<?>[]) ptypes);
            method.invoke(csiObject, application, null);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void startLogout(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("d"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void initSdk(Activity activity, SubInitSdkListener listener){
        try {
            Class[] ptypes = new Class[]{Activity.class, SubInitSdkListener.class};
            Method method = csiClass.getMethod(new String("b"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity, listener);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void startLogin(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("c"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * login and logout hand over only a listener, under names e and f; no Activity is passed.
     */
    public void login(SubLoginListener listener){
        try {
            Class[] ptypes = new Class[]{SubLoginListener.class};
            Method method = csiClass.getMethod(new String("e"), (Class<?>[]) ptypes);
            method.invoke(csiObject, listener);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout(SubLogoutListener listener){
        try {
            Class[] ptypes = new Class[]{SubLogoutListener.class};
            Method method = csiClass.getMethod(new String("f"), (Class<?>[]) ptypes);
            method.invoke(csiObject, listener);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Values reach the target only by position and type, so the nine arguments must stay in the
     * order of ptypes. Three adjacent String slots cannot be told apart, and swapping two of them
     * would still compile and run.
     */
    public void pay(Activity activity, String orderId, String currency, SubOrderInfo subOrderInfo, SubRoleInfo roleInfo, String chnType, String chnOrderId, String ext, SubPayResultListener resultListener){
        try {
            Class[] ptypes = new Class[]{Activity.class, String.class, String.class, SubOrderInfo.class, SubRoleInfo.class, String.class, String.class, String.class, SubPayResultListener.class};
            Method method = csiClass.getMethod(new String("g"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity, orderId, currency, subOrderInfo, roleInfo, chnType, chnOrderId, ext, resultListener);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The six field copies run outside the try, so a null roleInfo throws NullPointerException to
     * the caller, unlike every other method in this class, which absorbs its failures.
     */
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo, String chnType) {
        SubRoleInfo subRoleInfo = new SubRoleInfo();
        subRoleInfo.setGameRoleID(roleInfo.getGameRoleID());
        subRoleInfo.setGameRoleName(roleInfo.getGameRoleName());
        subRoleInfo.setServerID(roleInfo.getServerID());
        subRoleInfo.setServerName(roleInfo.getServerName());
        subRoleInfo.setGameRoleLevel(roleInfo.getGameRoleLevel());
        subRoleInfo.setVipLevel(roleInfo.getVipLevel());
        try {
            Class[] ptypes = new Class[]{Activity.class, SubRoleInfo.class, String.class};
            // The target receives the converted SubRoleInfo, never the caller's RoleInfo.
            Method method = csiClass.getMethod(new String("h"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity, subRoleInfo, chnType);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterGame(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("i"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when Csi is missing, when cst is absent, when it returns null, or when its
     * result is not a ChannelSdkTypeEnum. In that last case the ClassCastException is caught like
     * any reflection error, so callers must handle null.
     */
    public ChannelSdkTypeEnum getChannelSdkType(){
        ChannelSdkTypeEnum sdkTypeEnum = null;
        try {
            Method method = csiClass.getMethod(new String("cst"));
            sdkTypeEnum =  (ChannelSdkTypeEnum)method.invoke(csiObject);
            method = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkTypeEnum;
    }

    /**
     * Same null cases as getChannelSdkType, with the result cast to PaymentIdEnum.
     */
    public PaymentIdEnum getPaymentId(){
        PaymentIdEnum paymentIdEnum = null;
        try {
            Method method = csiClass.getMethod(new String("pt"));
            paymentIdEnum =  (PaymentIdEnum)method.invoke(csiObject);
            method = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paymentIdEnum;
    }

    /**
     * The five lifecycle forwards differ only in the target name, which is looked up fresh on each
     * call. A target lacking one of these methods just prints a stack trace for that event, and
     * the other events still reach it.
     */
    public void forwardOnRestart(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("onRestart"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forwardOnResume(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("onResume"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forwardOnPause(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("onPause"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forwardOnStop(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("onStop"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void forwardOnDestroy(Activity activity){
        try {
            Class[] ptypes = new Class[]{Activity.class};
            Method method = csiClass.getMethod(new String("onDestroy"), (Class<?>[]) ptypes);
            method.invoke(csiObject, activity);
            method = null;
            ptypes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
