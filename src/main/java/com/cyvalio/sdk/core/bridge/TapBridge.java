/*
 * Forwards to com.cyvalio.sdk.sub.tap.impl.TapImpl through reflection when that class is present.
 * The singleton's constructor loads the class and its object from a static getInstance. Every
 * method afterwards checks implClass, resolves its target by name and exact parameter types on
 * each call, and invokes it on implObject, discarding any error. Several bridge names differ from
 * their targets: startTap calls login(Activity), stopTap calls exit, and enterTap calls onCreate.
 * openUrl is the only call that is also gated on isSupported.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;

import java.lang.reflect.Method;

public class TapBridge {
    public String implClassName = "com.cyvalio.sdk.sub.tap.impl.TapImpl";
    public Class implClass = null;
    public Object implObject = null;
    /**
     * Only the constructor fills implClass and implObject, so each TapBridge made with new repeats
     * the reflective load. getInstance keeps a single shared one.
     */
    public static TapBridge instance = null;
    /**
     * implClass is set before getInstance is resolved, so a failure there leaves implObject null
     * while the implClass checks below still pass.
     */
    public TapBridge (){
        try {
            implClass = Class.forName(implClassName);
            Method getInstanceMethod = implClass.getMethod("getInstance");
            implObject = getInstanceMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e("mqaw_sdk", "class does.not.exist TapImpl ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Being synchronized, with the null check inside, means the constructor runs only once through
     * this path even when several threads call together. A failed load is not retried.
     */
    public static synchronized  TapBridge getInstance(){
        try {
            if (instance == null) {
                instance = new TapBridge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }


    /**
     * The target is initApplication(Application), a different target from the init(Activity,
     * SubInitSdkListener) reached by initSdk. Nothing here ties one to the other, so the caller
     * controls their order.
     */
    public void initApplication(Application application){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Application.class};
                Method initMethod = implClass.getMethod(new String("initApplication"), ptypes);
                initMethod.invoke(implObject, application);
                initMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void initSdk(Activity activity, SubInitSdkListener initSdkListener){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class, SubInitSdkListener.class};
                Method initMethod = implClass.getMethod(new String("init"), ptypes);
                initMethod.invoke(implObject, activity, initSdkListener);
                initMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The varargs getMethod form with a single Activity.class finds the same signature as the
     * ptypes arrays used elsewhere.
     */
    public void autoUpdate(Activity activity){
        try{
            if(implClass!=null){
                Method autoUpdateMethod = implClass.getMethod("autoUpdate", Activity.class);
                autoUpdateMethod.invoke(implObject, activity);
                autoUpdateMethod = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setConnectVisible(boolean yn){
        try{
            if(implClass!=null){
                // The lookup uses the primitive boolean.class, so it matches only a target
                // declared with boolean, not with Boolean. invoke boxes yn and unboxes it for the
                // target.
                Method setConnectVisibleMethod = implClass.getMethod("setTapConnectVisible", boolean.class);
                setConnectVisibleMethod.invoke(implObject, yn);
                setConnectVisibleMethod = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void openMoment(Activity act){
        try{
            if(implClass!=null){
                Method openMomentMethod = implClass.getMethod("openTapMoment", Activity.class);
                openMomentMethod.invoke(implObject, act);
                openMomentMethod = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * stopTap resolves exit(Activity). The cast only makes the array serve as the parameter-type
     * list.
     */
    public void stopTap(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                 Method exitMethod = implClass.getMethod(new String("exit"), (Class<?>[]) ptypes);
                exitMethod.invoke(implObject, activity);
                exitMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void startTap(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                Method loginMethod = implClass.getMethod(new String("login"), (Class<?>[]) ptypes);
                loginMethod.invoke(implObject, activity);
                loginMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void forwardOnResume(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                Method onResumeMethod = implClass.getMethod(new String("onResume"), (Class<?>[]) ptypes);
                onResumeMethod.invoke(implObject, activity);
                onResumeMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void forwardOnPause(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                Method onPauseMethod = implClass.getMethod(new String("onPause"), (Class<?>[]) ptypes);
                onPauseMethod.invoke(implObject, activity);
                onPauseMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void forwardOnRestart(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                Method onRestartMethod = implClass.getMethod(new String("onRestart"), (Class<?>[]) ptypes);
                onRestartMethod.invoke(implObject, activity);
                onRestartMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void forwardOnStop(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                Method onStopMethod = implClass.getMethod(new String("onStop"), (Class<?>[]) ptypes);
                onStopMethod.invoke(implObject, activity);
                onStopMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void forwardOnDestroy(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                Method onDestroyMethod = implClass.getMethod(new String("onDestroy"), (Class<?>[]) ptypes);
                onDestroyMethod.invoke(implObject, activity);
                onDestroyMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns false for a missing class, for any reflection error, or for a null result, whose
     * unboxing throws inside the try. Nothing is printed, so a false caused by an error looks the
     * same as a false returned by the target.
     */
    public boolean isSupported(Activity activity){
        try{
            if(implClass!=null){
                Method isSupportedMethod = implClass.getMethod("isSupport", Activity.class);
                return (Boolean) isSupportedMethod.invoke(implObject, activity);
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }
    /**
     * ext goes to TapImpl's share unchanged; invoke accepts a null for the String slot.
     */
    public void share(Activity activity, String ext){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class, String.class};
                Method shareMethod = implClass.getMethod(new String("share"), ptypes);
                shareMethod.invoke(implObject, activity, ext);
                ptypes = null;
                shareMethod = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void enterTap(Activity activity){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class};
                // enterTap resolves onCreate(Activity) afresh on every call, so calling enterTap
                // twice calls onCreate twice.
                Method enterTapMethod = implClass.getMethod(new String("onCreate"), ptypes);
                enterTapMethod.invoke(implObject, activity);
                enterTapMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Login, logout, pay and role submission call TapImpl's ChannelTapSdk methods by name with the
     * same parameter types as CsiBridge, so both targets must keep matching signatures.
     */
    public void login(SubLoginListener subLoginListener){
        // The listener goes to setLoginListener, a different target from the login(Activity) that
        // startTap invokes.
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{SubLoginListener.class};
                Method loginMethod = implClass.getMethod(new String("setLoginListener"), ptypes);
                loginMethod.invoke(implObject, subLoginListener);
                loginMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void logout(SubLogoutListener listener){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{SubLogoutListener.class};
                Method logoutMethod = implClass.getMethod(new String("setLogoutListener"), ptypes);
                logoutMethod.invoke(implObject, listener);
                logoutMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parameter names differ from CsiBridge.pay, but the nine types and their order are the same.
     * TapImpl's pay receives them by position, so the three trailing Strings must keep this order.
     */
    public void pay(Activity activity, String orderId, String accountId, SubOrderInfo subOrderInfo, SubRoleInfo subRoleInfo, String userId, String ext1, String ext2, SubPayResultListener resultListener){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class, String.class, String.class, SubOrderInfo.class, SubRoleInfo.class, String.class, String.class, String.class, SubPayResultListener.class};
                Method payMethod = implClass.getMethod(new String("pay"), ptypes);
                payMethod.invoke(implObject, activity, orderId, accountId, subOrderInfo, subRoleInfo, userId, ext1, ext2, resultListener);
                payMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike CsiBridge.submitRoleInfo, the caller supplies a ready SubRoleInfo and no conversion
     * happens here. A null one is passed to setRoleInfo as it is.
     */
    public void submitRoleInfo(Activity activity, SubRoleInfo subRoleInfo, String submmitType){
        try{
            if(implClass!=null){
                Class[] ptypes = new Class[]{Activity.class, SubRoleInfo.class, String.class};
                Method submitRoleInfoMethod = implClass.getMethod(new String("setRoleInfo"), ptypes);
                submitRoleInfoMethod.invoke(implObject, activity, subRoleInfo, submmitType);
                submitRoleInfoMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openUrl(Activity activity, String url){
        try{
            // Thanks to &&, isSupported runs only when implClass is set, and it makes its own
            // reflective call. When it returns false, including after an error, the URL is dropped
            // without a trace. For example, if isSupport returns false, openWhithUrl is never
            // looked up.
            if(implClass!=null && isSupported(activity)){

                Class[] ptypes = new Class[]{Activity.class, String.class};
                Method openUrlMethod = implClass.getMethod(new String("openWhithUrl"), ptypes);
                openUrlMethod.invoke(implObject, activity, url);
                openUrlMethod = null;
                ptypes = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
