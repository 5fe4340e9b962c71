/*
 * Reaches the oldest supported OAID helper through reflection, accepts it when its sdk_date field
 * reads "2020011018", then starts it and reports the OAID to an OaIdSdk.OaIdCallback. getInstance
 * must run first to load MdidSdkHelper into sdkClass; isSupported then sets unsupported, which
 * init checks. Unlike the newer loaders, init first calls JLibrary.InitEntry, and it takes the
 * supplier and listener interfaces from the com.bun.supplier package. A dynamic listener proxy
 * hands the OAID from its OnSupport call to the callback and releases the initStarted claim that
 * keeps starts from overlapping.
 */
package com.cyvalio.plug.util.oaid.core.loader;

import android.content.Context;
import android.util.Log;

import com.cyvalio.plug.util.oaid.OaIdSdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射调用 MSA OAID SDK（sdk_date 为 2020011018 的版本）
 */
public class MdidLoader {
    public static final String TAG = "OaIdSdk13";

    /**
     * Created once by getInstance; all state and methods are static, so the instance carries
     * nothing of its own.
     */
    public static MdidLoader instance;
    /**
     * Set while one init run owns the helper; cleared by OnSupport, by a failed InitSdk call or by
     * the outer failure path.
     */
    public static volatile boolean initStarted = false;
    public static Class sdkClass;
    public static boolean unsupported = false;

    /**
     * Only ClassNotFoundException is caught here, so other class-loading errors propagate to the
     * caller.
     */
    public static synchronized MdidLoader getInstance() {
        if (instance == null) {
            instance = new MdidLoader();
            try {
                sdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "OAIDSdk:isSupport oaid sdk not find");
            }
        }
        return instance;
    }

    public static boolean setInitStarted(boolean started) {
        return initStarted = started;
    }

    /**
     * Instantiates the helper to read sdk_date; a missing field or failing constructor falls into
     * the catch, and any failure or any date other than "2020011018" marks the helper unsupported.
     */
    public static boolean isSupported() {
        try {
            if (sdkClass != null) {
                String dateStr = "";
                Field sdkDateField = sdkClass.getDeclaredField("sdk_date");
                Object deviceHelper = sdkClass.newInstance();
                if (sdkDateField != null) {
                    sdkDateField.setAccessible(true);
                    dateStr = (String) sdkDateField.get(deviceHelper);
                }
                if (dateStr != null && "2020011018".equals(dateStr)) {
                    unsupported = false;
                } else {
                    unsupported = true;
                }
            } else {
                unsupported = true;
            }
        } catch (Throwable e) {
            Log.i(TAG, "OAIDSdk13:isSupport oaid sdk not find");
            unsupported = true;
        }
        return !unsupported;
    }

    /**
     * Replies null at once for a null context, an unsupported helper or a start already in
     * progress; otherwise it runs InitEntry and then InitSdk with the listener proxy.
     */
    public static void init(final Context context, final OaIdSdk.OaIdCallback callback) {
        if (context == null || unsupported) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        boolean claimed = false;
        // Test-and-set under the class lock, so only one concurrent caller claims the start and
        // the others reply null below.
        synchronized (MdidLoader.class) {
            if (!initStarted) {
                initStarted = true;
                claimed = true;
            }
        }
        if (!claimed) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        try {
            try {
                // InitEntry receives the context as passed in, not the application context; if it
                // fails the error is printed and InitSdk is still attempted.
                Class<?> jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
                Method initEntry = jLibrary.getMethod("InitEntry", Context.class);
                initEntry.invoke(null, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            long startTime = System.currentTimeMillis();
            int errCode = 0;
            try {
                // Unlike the helper class, these interfaces come from com.bun.supplier rather than
                // the core package.
                Class<?> idSupplierClass = Class.forName("com.bun.supplier.IdSupplier");
                ClassLoader classLoader = MdidLoader.class.getClassLoader();
                Class<?> callBackClass = classLoader.loadClass("com.bun.supplier.IIdentifierListener");
                Object callBackProxy = Proxy.newProxyInstance(classLoader, new Class[]{callBackClass}, new InvocationHandler() {
                    public int invokeCount = 0;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // initStarted is cleared first so a later init can start, then each
                        // IdSupplier argument has its getOAID value passed to the callback. A
                        // failure while reading it is printed and the current oaid is returned.
                        if (method.getName().equals("OnSupport")) {
                            setInitStarted(false);
                            method.setAccessible(true);
                            String oaid = null;
                            try {
                                if (args != null && args.length > 0) {
                                    for (Object arg : args) {
                                        if (idSupplierClass.isInstance(arg)) {
                                            oaid = (String) idSupplierClass.getMethod("getOAID").invoke(arg);
                                            if (callback != null) {
                                                callback.onResult(oaid);
                                            }
                                        }
                                    }
                                    return oaid;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            return oaid;
                        }
                        // Methods declared by Object are answered by the handler: equals by proxy
                        // identity, the others by the handler object itself.
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(method.getName())) {
                                return args != null && args.length > 0 && proxy == args[0];
                            }
                            return method.invoke(this, args);
                        }
                        // 其他回调方法最多转发 10 次，之后回调空结果
                        invokeCount++;
                        if (invokeCount < 10) {
                            return method.invoke(proxy, args);
                        }
                        if (callback != null) {
                            callback.onResult(null);
                        }

                        return null;
                    }
                });
                // InitSdk is called statically with the application context, true and the proxy;
                // errCode stays 0 if anything here throws.
                Method initSdkMethod = sdkClass.getMethod("InitSdk", Context.class, boolean.class, callBackClass);
                errCode = (int) initSdkMethod.invoke(null, new Object[]{context.getApplicationContext(), true, callBackProxy});
            } catch (Throwable e) {
                // Releasing the claim lets a later init retry after the start failed.
                initStarted = false;
                e.printStackTrace();
            }
            long spentTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, "OAIDSdk13:sdk init time=" + spentTime + "--result=" + errCode);
            // Any errCode other than 1008610, including 0 after a failure, sends null to the
            // callback here.
            if (errCode != 1008610 && callback != null) {
                callback.onResult(null);
            }
        } catch (Throwable e) {
            // Reached only when code outside the inner tries throws, for example the callback
            // itself; it also marks the helper unsupported, so later init calls reply null at
            // once.
            Log.i(TAG, "OAIDSdk13:oaid sdk not find ");
            initStarted = false;
            unsupported = true;
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
