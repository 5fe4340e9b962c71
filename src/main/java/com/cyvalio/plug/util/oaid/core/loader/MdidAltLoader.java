/*
 * Reaches an OAID helper class only through reflection, accepts it when its sdk_date field reads
 * "20200702", then starts it and reports the OAID to an OaIdSdk.OaIdCallback. The static state
 * must be filled in order: getInstance loads MdidSdkHelper into sdkClass, isSupported reads the
 * date and sets unsupported, and init reads both. If isSupported was never called, unsupported
 * stays false and init goes on to reflection anyway. A dynamic proxy stands in for the helper's
 * IIdentifierListener; its OnSupport call pulls the OAID out of an IdSupplier argument and
 * releases initStarted, which init claims so that one start runs at a time.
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
 * 通过反射调用 MSA OAID SDK（sdk_date 为 20200702 的版本）
 */
public class MdidAltLoader {
    public static final String TAG = "OaIdSdk25";

    /**
     * Created once by getInstance; the class has no instance fields and every method is static, so
     * all shared state lives in the static fields.
     */
    public static MdidAltLoader instance;
    /**
     * Set while one init run owns the helper; cleared by OnSupport, by a failed InitSdk call or by
     * the outer failure path, and while it is set every other init call gets null at once.
     */
    public static volatile boolean initStarted = false;
    /**
     * Stays null when the helper class cannot be loaded, which isSupported then treats as
     * unsupported.
     */
    public static Class sdkClass;
    public static boolean unsupported = false;

    /**
     * Synchronized so that only the first caller creates the instance and looks up the helper
     * class; a missing class is only logged and other errors printed, leaving sdkClass null in
     * both cases.
     */
    public static synchronized MdidAltLoader getInstance() {
        if (instance == null) {
            instance = new MdidAltLoader();
            try {
                sdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "OAIDSdkHelper26:isSupport oaid sdk not find");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public static boolean setInitStarted(boolean started) {
        return initStarted = started;
    }

    /**
     * Instantiates the helper to read its sdk_date field; a missing field or failing constructor
     * lands in the catch. So any failure, or any date other than "20200702", sets unsupported and
     * returns false.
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
                if (dateStr != null && "20200702".equals(dateStr)) {
                    unsupported = false;
                } else {
                    unsupported = true;
                }
            } else {
                unsupported = true;
            }
        } catch (Throwable e) {
            Log.i(TAG, "OAIDSdkHelper25:isSupport oaid sdk not find");
            unsupported = true;
        }
        return !unsupported;
    }

    /**
     * Replies null at once when the context is null, the helper was marked unsupported, or another
     * call already holds initStarted; otherwise it builds the listener proxy and calls the
     * helper's static InitSdk.
     */
    public static void init(final Context context, final OaIdSdk.OaIdCallback callback) {
        if (context == null || unsupported) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        boolean claimed = false;
        // Test-and-set under the class lock, so two concurrent callers cannot both pass; the one
        // that loses falls into the null reply below.
        synchronized (MdidAltLoader.class) {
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

            long startTime = System.currentTimeMillis();
            int errCode = 0;
            try {
                Class<?> idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                ClassLoader classLoader = MdidAltLoader.class.getClassLoader();
                Class<?> callBackClass = classLoader.loadClass("com.bun.miitmdid.interfaces.IIdentifierListener");
                Object callBackProxy = Proxy.newProxyInstance(classLoader, new Class[]{callBackClass}, new InvocationHandler() {
                    public int invokeCount = 0;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // The helper's result arrives here. initStarted is cleared first so a
                        // later init can start again, then each IdSupplier among the arguments has
                        // its getOAID value passed to the callback. A failure while reading it is
                        // printed and the current oaid is returned.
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
                        // Object 的方法（hashCode、toString、equals）由处理器自身应答
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(method.getName())) {
                                // A proxy counts as equal only to itself.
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
                // InitSdk is looked up as a static method taking a Context, a boolean and the
                // listener, and is called with the application context, true and the proxy; if
                // anything here throws, errCode stays 0.
                Method initSdkMethod = sdkClass.getMethod("InitSdk", Context.class, boolean.class, callBackClass);
                errCode = (int) initSdkMethod.invoke(null, new Object[]{context.getApplicationContext(), true, callBackProxy});
            } catch (Throwable e) {
                initStarted = false;
                e.printStackTrace();
            }
            long spentTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, "OAIDSdkHelper26:sdk init time=" + spentTime + "--result=" + errCode);
            // Any errCode other than 1008610, including 0 after a failure, sends null to the
            // callback here, independent of whether OnSupport also delivers a value.
            if (errCode != 1008610 && callback != null) {
                callback.onResult(null);
            }
        } catch (Throwable e) {
            // Reached only when code outside the inner try throws, for example the callback
            // itself; besides clearing initStarted it marks the helper unsupported, so later init
            // calls reply null at once.
            Log.i(TAG, "OAIDSdkHelper26:oaid sdk not find ");
            initStarted = false;
            unsupported = true;
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
