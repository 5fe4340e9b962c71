package cn.fly.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.LandUiSettings;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

/**
 * Stand-in for FlyVerify's mobile one-key login (cn.fly.verify.FlyVerify), which is not served
 * here. It shows no page: pre-verify and verify answer on the main thread as the SIM's operator
 * vouching for the device's number. They fail when init had no app id or key, when the policy was
 * not granted, or when the SIM operator (TelephonyManager.getSimOperator) is none of China
 * Mobile, Unicom or Telecom; verify also fails before a pre-verify succeeded, or when the SIM's
 * number (TelephonyManager.getLine1Number) is unknown. The tokens are built from the app id, the
 * operator and a per-call nonce; as the operator would for a game server, numberOf tells which
 * number an issued token stands for, once.
 */
public final class FlyVerify {
    private static final String TAG = "FlyVerify";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context context;
    private static String appId = "";
    private static String appKey = "";
    private static boolean policyGranted;
    private static boolean debugMode;
    private static int timeOut = 5000;
    private static boolean preVerified;
    private static final Map<String, String> NUMBERS = new HashMap<String, String>();

    private FlyVerify() {
    }

    public static synchronized void init(Context ctx, String id, String key) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appId = id == null ? "" : id;
        appKey = key == null ? "" : key;
        preVerified = false;
    }

    /**
     * The number a token issued here stands for, or null; the exchange uses the token up. The API
     * server stand-in (same JVM) asks it as a game server asks the operator.
     */
    public static synchronized String numberOf(String token) {
        return NUMBERS.remove(token);
    }

    public static synchronized void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void setTimeOut(int millis) {
        timeOut = millis;
    }

    public static void setUiSettings(UiSettings settings) {
    }

    public static void setLandUiSettings(LandUiSettings settings) {
    }

    public static void preVerify(final PreVerifyCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    operator();
                    synchronized (FlyVerify.class) {
                        preVerified = true;
                    }
                    callback.onComplete(null);
                } catch (VerifyException e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String operator = operator();
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String number = tm.getLine1Number();
                    if (number == null || number.isEmpty()) {
                        throw new VerifyException(6119141, "the SIM's number is unknown");
                    }
                    String id;
                    synchronized (FlyVerify.class) {
                        if (!preVerified) {
                            throw new VerifyException(6119152, "preVerify has not succeeded");
                        }
                        id = appId;
                    }
                    String nonce = UUID.randomUUID().toString();
                    String opToken = digest(operator + ":" + nonce).substring(0, 32);
                    String token = digest(id + ":" + appKey + ":" + operator + ":" + opToken);
                    synchronized (FlyVerify.class) {
                        NUMBERS.put(token, number);
                    }
                    if (debugMode) {
                        Log.d(TAG, "verify " + operator + " within " + timeOut + " ms");
                    }
                    callback.onComplete(new VerifyResult(opToken, token, operator));
                } catch (VerifyException e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    private static String operator() throws VerifyException {
        Context ctx;
        synchronized (FlyVerify.class) {
            if (context == null || appId.isEmpty() || appKey.isEmpty()) {
                throw new VerifyException(6119001, "FlyVerify is not initialized with an app id and key");
            }
            if (!policyGranted) {
                throw new VerifyException(6119002, "privacy policy not granted");
            }
            ctx = context;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = tm == null ? null : tm.getSimOperator();
        if (sim != null) {
            if (sim.equals("46000") || sim.equals("46002") || sim.equals("46004") || sim.equals("46007")
                    || sim.equals("46008")) {
                return "CMCC";
            }
            if (sim.equals("46001") || sim.equals("46006") || sim.equals("46009")) {
                return "CUCC";
            }
            if (sim.equals("46003") || sim.equals("46005") || sim.equals("46011")) {
                return "CTCC";
            }
        }
        throw new VerifyException(6119140, "no supported SIM operator: " + sim);
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
