/*
 * Drives a newer OAID helper through reflection: it accepts the helper when its static
 * SDK_VERSION_CODE is at least 20210301, loads a PEM certificate from the app's assets into it,
 * then starts it and reports the OAID to an OaIdSdk.OaIdCallback. getInstance must run first,
 * since it loads the msaoaidsec native library and fills sdkClass; isSupported then sets
 * unsupported, and init reads both. init is an instance method because certLoaded is kept per
 * instance, so certificate setup is skipped after one success on the same instance. Concurrent
 * starts are limited by the same initStarted claim that the other loaders use, released when the
 * proxy's onSupport call arrives or the start fails.
 */
package com.cyvalio.plug.util.oaid.core.loader;

import android.content.Context;
import android.util.Log;

import com.cyvalio.plug.util.oaid.OaIdSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过反射调用 MSA OAID SDK（SDK_VERSION_CODE >= 20210301），增加证书加载
 */
public class MdidCertLoader {
    public static final String TAG = "OaIdSdk26";

    public static MdidCertLoader instance;
    /**
     * Set while one init run owns the helper; cleared by onSupport, by a failed InitSdk call or by
     * the outer failure path, and while it is set every other init call gets null at once.
     */
    public static volatile boolean initStarted = false;
    public static Class sdkClass;
    public static boolean unsupported = false;
    // 标记证书是否已加载
    public boolean certLoaded = false;

    /**
     * A native library that fails to load is only logged, and the helper class is still looked up;
     * a missing class is logged and other errors printed, and in both cases sdkClass stays null.
     */
    public static synchronized MdidCertLoader getInstance() {
        if (instance == null) {
            instance = new MdidCertLoader();
            try {
                System.loadLibrary("msaoaidsec");
            } catch (Throwable e) {
                Log.w(TAG, "loadLibrary:  msaoaidsec failed");
            }

            try {
                sdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            } catch (ClassNotFoundException e) {
                Log.i(TAG, "OaIdSdk26:isSupport oaid sdk not find");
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
     * Reads SDK_VERSION_CODE as a static int, so no helper instance is created. For example
     * 20210301 passes and 20200702 fails; a missing field throws into the catch, which also
     * reports unsupported.
     */
    public static boolean isSupported() {
        try {
            if (sdkClass != null) {
                int sdkVersionCode = 0;
                Field sdkVersionCodeField = sdkClass.getDeclaredField("SDK_VERSION_CODE");
                if (sdkVersionCodeField != null) {
                    sdkVersionCodeField.setAccessible(true);
                    sdkVersionCode = sdkVersionCodeField.getInt(null);
                }
                if (sdkVersionCode >= 20210301) {
                    unsupported = false;
                } else {
                    unsupported = true;
                }
            } else {
                unsupported = true;
            }
        } catch (Throwable e) {
            Log.i(TAG, "OAIDSdkHelper26:isSupport oaid sdk not find");
            unsupported = true;
        }
        return !unsupported;
    }

    /**
     * Timeout and certificate setup run before the context and support checks, and each failure
     * there is only printed. With a null context, getPackageName throws inside the certificate
     * block, that block's catch absorbs it, and the check below then replies null.
     */
    public void init(final Context context, final OaIdSdk.OaIdCallback callback) {
        try {
            if (sdkClass != null) {
                // 设置全局超时 5 秒
                try {
                    // Asks the helper to give up after 5000 ms; a helper without setGlobalTimeout
                    // makes getMethod throw, which is printed and does not stop init.
                    Method setGlobalTimeoutMethod = sdkClass.getMethod("setGlobalTimeout", Long.TYPE);
                    if (setGlobalTimeoutMethod != null) {
                        setGlobalTimeoutMethod.invoke(null, 5000L);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    Method initCertMethod = sdkClass.getMethod("InitCert", Context.class, String.class);
                    if (initCertMethod != null && !certLoaded) {
                        // For a package named com.example.app the asset read is
                        // com.example.app.cert.pem.
                        String certText = readAssetText(context, context.getPackageName() + ".cert.pem"); // 证书文件放在 assets 目录下
                        // readAssetText returns an empty string when the file cannot be opened or
                        // read, so InitCert is skipped and certLoaded stays false.
                        if (certText != null && certText.length() > 0) {
                            Boolean ret = (Boolean) initCertMethod.invoke(null, context, certText);
                            // Keeps InitCert's answer, so a false result lets the next init on
                            // this instance try again.
                            certLoaded = ret;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // A missing certificate is only logged; init still goes on to the support checks
                // and InitSdk.
                if (!certLoaded) {
                    Log.w(TAG, "getDeviceIds: cert init failed");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (context == null || unsupported) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        boolean claimed = false;
        // Test-and-set under the class lock, so only one of several concurrent callers claims the
        // start and the rest reply null below.
        synchronized (MdidCertLoader.class) {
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
                ClassLoader classLoader = MdidCertLoader.class.getClassLoader();
                Class<?> callBackClass = classLoader.loadClass("com.bun.miitmdid.interfaces.IIdentifierListener");
                Object callBackProxy = Proxy.newProxyInstance(classLoader, new Class[]{callBackClass}, new InvocationHandler() {
                    public int invokeCount = 0;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // In this listener the result method is named onSupport with a lowercase
                        // o. initStarted is released first so another init can start, then the
                        // OAID of each IdSupplier argument goes to the callback. A failure while
                        // reading it is printed and the current oaid is returned.
                        if (method.getName().equals("onSupport")) {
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
                        // identity, hashCode and toString by the handler object itself.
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
                // its int result becomes errCode, which stays 0 if anything here throws.
                Method initSdkMethod = sdkClass.getMethod("InitSdk", Context.class, boolean.class, callBackClass);
                errCode = (int) initSdkMethod.invoke(null, new Object[]{context.getApplicationContext(), true, callBackProxy});
            } catch (Throwable e) {
                Log.w(TAG, "OaIdSdk26:InitSdk failed", e);
                // Releasing the claim here lets a later init retry after the start itself failed.
                setInitStarted(false);
            }
            long spentTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, "OaIdSdk26:sdk init time=" + spentTime + "--result=" + errCode);
            // Any errCode other than 1008610, including 0 after a failure, sends null to the
            // callback here, independent of whether onSupport also delivers a value.
            if (errCode != 1008610 && callback != null) {
                callback.onResult(null);
            }
        } catch (Throwable e) {
            // Reached only when code outside the inner try throws, for example the callback
            // itself; it also marks the helper unsupported, so later init calls reply null at
            // once.
            Log.i(TAG, "OaIdSdk26:oaid sdk not find ");
            initStarted = false;
            unsupported = true;
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * 从assets 下读取pem证书
     */
    public static String readAssetText(final Context context, final String assetFileName) {
        // Appends each line followed by '\n', so an asset with lines A and B becomes "A\nB\n" and
        // an empty asset gives "". An IOException on open or read returns "", and the stream is
        // closed in finally either way.
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetFileName);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder builder = new StringBuilder();
            while (true) {
                final String line = reader.readLine();
                if (line == null) break;
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
