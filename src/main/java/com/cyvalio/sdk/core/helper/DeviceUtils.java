/*
 * Static, stateless helpers for device and text checks. They cover installed-package lookups
 * through PackageManager and MD5 digests rendered as Base64 or lowercase hex. They also decode hex
 * to text, apply immersive system UI flags, probe for root by starting su, validate amount strings
 * and read the active network's name.
 */
package com.cyvalio.sdk.core.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.Logger;

import java.io.DataOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    /**
     * Returns true when any name in packageNames equals the package name of any installed package;
     * the loops run over every pair without stopping at the first match.
     */
    public static boolean isAppInstalled(ArrayList<String> packageNames, Context context) {
        boolean isAppInstalled = false;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            for(String name : packageNames) {
                boolean b = name.equals(pi.applicationInfo.packageName);
                if (!isAppInstalled && b) {
                    isAppInstalled = b;
                }
            }
        }
        return isAppInstalled;
    }

    /**
     * Like isAppInstalled, but a matching package counts only if its ApplicationInfo carries
     * FLAG_SYSTEM, so a user-installed package with a listed name yields false.
     */
    public static boolean isSystemAppInstalled(ArrayList<String> packageNames, Context context) {
        boolean isAppInstalled = false;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pi : packages) {
            for(String name : packageNames) {
                boolean b = name.equals(pi.applicationInfo.packageName);
                if(b) {
                    int mask = ApplicationInfo.FLAG_SYSTEM;
                    if (!isAppInstalled && (pi.applicationInfo.flags & mask) != 0) {
                        isAppInstalled = true;
                    }
                }
            }
        }
        return isAppInstalled;
    }

    /**
     * A null input gives an empty string, and a failure returns the input unchanged.
     * Base64.DEFAULT wraps lines, so the 24-character encoding of the 16-byte digest ends with a
     * newline.
     */
    public static String md5Base64(String text) {
        if (text == null) return "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes("utf-8"));
            byte[] encode = Base64.encode(digest, Base64.DEFAULT);
            return new String(encode, "utf-8");
        } catch (Exception e) {
            Logger.e("md5 encode exception");
            return text;
        }
    }

    /**
     * Null or empty input makes hexToBytes return null, so new String throws and the catch returns
     * the input as is; bytes are decoded with the platform default charset.
     */
    public static String hexDecode(String text) {
        try {
            byte[] bytes = hexToBytes(text);
            String decode = new String(bytes);
            return decode;
        } catch (Exception e) {
            Logger.e("hex encode exception：%s ", text);
            return text;
        }
    }

    /**
     * The length is halved with integer division, so a trailing odd digit is ignored: "4A6" gives
     * one byte, 0x4A. Upper-casing first lets lowercase digits match the alphabet in
     * hexDigitValue.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) return null;
        hexString = hexString.toUpperCase();
        int dataLen = hexString.length() / 2;
        char[] hxs = hexString.toCharArray();
        byte[] data = new byte[dataLen];
        for (int i = 0, pos = 0; i < dataLen; i++, pos += 2) {
            // High digit shifted into the upper nibble, low digit in the lower: "4a" becomes "4A",
            // giving (4 << 4) | 10 = 74 = 0x4A.
            int data0 = (hexDigitValue(hxs[pos]) << 4) | hexDigitValue(hxs[pos + 1]);
            data[i] = (byte) data0;
        }
        return data;
    }

    /**
     * The value of an uppercase hex digit is its position in the alphabet, 0 to 15.
     */
    public static byte hexDigitValue(char hx) {
        return (byte) "0123456789ABCDEF".indexOf(hx);
    }

    /**
     * Returns the MD5 of the bytes as 32 lowercase hex characters, or an empty string if MD5 is
     * unavailable.
     */
    public static String md5Hex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(hash);
            byte messageDigest[] = md.digest();
            for (int i = 0; i < messageDigest.length; i++) {
                // toHexString drops leading zeros, so single-digit bytes are padded: 0x0A gives
                // "a", appended as "0a", keeping two characters per byte.
                if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1)
                    hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
                else
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, and the layout flags let
     * content draw behind them.
     */
    public static void hideSystemUi(Window window) {
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Counts the device as rooted when a su process can be started and waited for. If exec throws,
     * for example when no su binary is found, the result is false; the exit value is not read.
     */
    public static boolean isRooted() {
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // Sends exit so the su shell ends and waitFor can return.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // If exec threw, process is still null here, and the resulting exception is
                // swallowed by the inner catch.
                process.destroy();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Accepts positive integers without a leading zero, or positive decimals with one or two
     * fraction digits. "12", "0.5" and "3.25" pass, while "0", "012", "0.0" and "1.234" fail.
     */
    public static boolean isValidAmount(String amount) {
        if (amount == null || "".equals(amount)) {
            return false;
        }
        // 只能是大于0的正整数, 或者最多两位小数的正小数
        return amount.matches("^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$");
    }

    /**
     * Without ACCESS_NETWORK_STATE, or with no active network, this returns an empty string.
     * Otherwise it returns the network's extra info when non-empty, else its type name.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        
        if (activeNetwork == null) return "";
        
        String apn = activeNetwork.getExtraInfo();
        if(apn==null || apn.length() <=0) return activeNetwork.getTypeName();
        return apn;
    }
}
