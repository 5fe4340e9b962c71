package com.cyvalio.sdk.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.core.login2.ApiRequester;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the SDK reads about the app (manifest meta-data, label), the device's network and the
 * click guard of its buttons.
 */
public class AppInfoUtils {
    /**
     * Manifest meta-data keys of the game's app id, its channel and its TapTap mode flag.
     */
    public static final String META_APP_ID = "com.cyvalio.app_id";
    public static final String META_CHANNEL_ID = "com.cyvalio.channel_id";
    public static final String META_TAP_FLAG = "com.cyvalio.tap_flag";

    /**
     * Clicks closer together than this (ms) count as one.
     */
    public static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    /**
     * The device id the server assigned at init (LoginResp), sent in the device part.
     */
    public static String devIdUuid = "";

    public static String getMetaData(Context context, String key) {
        return ApplicationUtil.getStringFromMetaData(context, key);
    }

    public static String getAppId(Context context) {
        return getMetaData(context, META_APP_ID);
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, META_CHANNEL_ID);
    }

    public static String getChannel(Context context) {
        return getChannelId(context);
    }

    public static String getFlag(Context context) {
        return getMetaData(context, META_TAP_FLAG);
    }

    /**
     * An int kept in the SDK's prefs ("csdkbaseinfo"); 0 when unset.
     */
    public static int getIntValue(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static void setDevIdUuid(String uuid) {
        devIdUuid = uuid == null ? "" : uuid;
    }

    public static String getDevIdUuid() {
        return devIdUuid;
    }

    /**
     * True when the click may act: false for a click within CLICK_INTERVAL of the last one that
     * acted (SystemClock time).
     */
    public static synchronized boolean checkClickable() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return checkClickable();
    }

    /**
     * Whether the app's context sees a connected network. Without any context to ask, true (the
     * request itself then tells).
     */
    public static boolean isNetworkAvailable() {
        Context context = ApplicationUtil.getInstance().getApplication();
        if (context == null) {
            context = ApiRequester.context;
        }
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The first non-loopback IPv4 address of the device, or "".
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The hardware address of the first interface that has one, as "aa:bb:..", or "".
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
