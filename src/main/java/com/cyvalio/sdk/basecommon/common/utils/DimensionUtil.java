/*
 * Converts between dp and pixels, reads screen size and density, guesses whether the device is a
 * tablet and formats KB sizes as text. Most methods read DisplayMetrics from the WindowManager's
 * default display, while the float dip2px uses the context's resource metrics. The three tablet
 * checks use different signals: phone radio type plus diagonal size, the configuration's
 * screen-size class, or the phone radio alone.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DimensionUtil {
	/**
	 * 将dip值转换为px值
	 *
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
			// density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px. On any exception the dp value is
			// returned unscaled.
			int newValue = (int) (dpValue * scale + 0.5f);
			return newValue;
		} catch (Exception e) {
			return  (int)dpValue;
		}
	}

	/**
	 * dip转换为px
	 *
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, int dipValue) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		float scale = metrics.density;

		// Uses the same rounding as the float overload, but takes density from the default display
		// rather than from resources.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 将px值转换为dip值
	 *
	 * @return
	 */
	public static int px2dip(Context context, int pxValue) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		float scale = metrics.density;

		// Example: 100 px at density 2.75 gives 36.36 + 0.5, which truncates to 36 dp.
		return (int) (pxValue / scale + 0.5f);

	}

	/**
	 * 取屏幕分分辨率值
	 *
	 * @param context
	 * @return float
	 */
	public static float getDensityValue(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}

	/**
	 * 判断是平板还是手机
	 *
	 * @param context
	 * @return boolean
	 */
	public static boolean isTabletDevice(Context context) {
		// Without READ_PHONE_STATE, or if the telephony lookup throws, the result is false, so a
		// device without the permission is never reported as a tablet. A device with a phone radio
		// is judged by its diagonal.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
					// Device has no phone radio, so it is treated as a tablet.
					return true;
				} else {
					return isTabletByDiagonal(context);
				}
			} catch (Exception e) {

			}
		}
		return false;
	}

	private static boolean isTabletByDiagonal(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		// The diagonal in inches comes from each axis's pixel count divided by its dpi. For
		// example, 1200 px at 200 xdpi is 6 in and 1920 px at 200 ydpi is 9.6 in, so sqrt(36 +
		// 92.16) is about 11.3 in, which meets the 7-inch threshold.
		double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
		double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		Log.e("screen size:", "screen size:" + screenInches + " inches");
		return screenInches >= 7.0d;// 表示手机屏幕尺寸与平板屏幕尺寸的临界点为7.0寸
	}

	/**
	 * 判断当前设备是平板还是手机
	 *
	 * @param context
	 * @return
	 */
	public static boolean isTabletDevice2(Context context) {
		// Masking keeps only the size class. LARGE and XLARGE both pass the comparison, while
		// SMALL, NORMAL and UNDEFINED do not.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static boolean isTabletDevice3(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Here the phone radio alone decides: no radio means tablet, with no size check.
				// Without the permission, or on an exception, the result is false.
				return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
			} catch (Exception e) {
				return false;
			}
		}

		return false;
	}

	/**
	 * 容量换算
	 * @param size 参数必须为以KB为单位的大小
	 * @return
	 */
	public static String convertSize2String(int size){
		NumberFormat numberFormat = new DecimalFormat("#.##");
		// The size is in KB. 512 gives "512K". 2048 gives 2048 / 1024 = 2, formatted "2M". 1572864
		// gives 1572864 / 1048576 = 1.5, formatted "1.5G". The "#.##" pattern keeps at most two
		// decimals and drops trailing zeros.
		if((size/1024) < 1){
			return size+ "K";
		}else if((size/(1024*1024)) < 1){
			return numberFormat.format((double) size*1.0/(1024)) + "M";
		}else if((size/(1024*1024*1024)) < 1){
			return numberFormat.format((double) size*1.0/(1024*1024)) + "G";
		}else{
			return numberFormat.format((double) size*1.0*1024/(1024*1024*1024)) + "G";
		}
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static String getScreenDetails(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);

		// Adds 0.01 px to each side, unlike isTabletByDiagonal, so the reported size can differ in
		// the last digits.
		double x = Math.pow((dm.widthPixels + 0.01) / dm.xdpi, 2);
		double y = Math.pow((dm.heightPixels + 0.01) / dm.ydpi, 2);

		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		return "screen size:" + screenInches + " inches\n"
				+ " widthPixels:" + dm.widthPixels + " xdpi:" + dm.xdpi + "\n"
				+ " heightPixels:" + dm.heightPixels + " ydpi:" + dm.ydpi
				+ "\n density=" + dm.density + "\n"
				+ " x(inches)=" + x + " y(inches)=" + y ;
	}

}
