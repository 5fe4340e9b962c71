/*
 * Holds the process-wide Application, reads manifest meta-data, finds the top Activity and runs
 * work on the main thread. setApplication must be called first: it stores the application and
 * registers ActivityManager for activity lifecycle callbacks, and getApplication and
 * getTopActivity read that state.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ApplicationUtil {

	Application application = null;

	public static ApplicationUtil instance = null;

	public static ApplicationUtil getInstance() {
		if (instance == null)
			instance = new ApplicationUtil();
		return instance;
	}


	public static int getIntFromMetaData(Context ctx, String key) {
		PackageManager pm = ctx.getPackageManager();
		int value = 0;
		try {
			// getInt gives 0 for a missing key. When a value exists, its string form is parsed
			// instead, so both integer and numeric-string meta-data work. An absent meta-data
			// bundle, a non-numeric string or a missing package all end in the catch and give 0.
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			value = metaData.getInt(key);
			Object stored = metaData.get(key);
			if (stored != null)
				value = Integer.parseInt(stored.toString());
			Logger.print_red("Find int in Manifest File = " + value);
		} catch (Exception e) {
			Log.w("mqaw_sdk", "metadata exception");
			return 0;
		}
		return value;
	}

	public static String getStringFromMetaData(Context ctx, String key) {
		PackageManager pm = ctx.getPackageManager();
		String value = "";
		try {
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Any stored type is turned into text with toString, so an integer value 5 returns
			// "5". A missing key gives "", and so does any failure.
			Object stored = metaData.get(key);
			if (stored != null)
				value = stored.toString();
			Logger.print_red("Find String in Manifest File = " + value);
		} catch (Exception e) {
			Log.w("mqaw_sdk", "metadata exception");
			return "";
		}
		return value;
	}


	public Application getApplication() {
		return application;
	}

	public Activity getTopActivity() {
		if(ActivityManager.getInstance().getActivityStack().isEmpty())
			return null;
		// The last entry of ActivityManager's stack is treated as the top activity, and the result
		// is null when the stack is empty.
		return ActivityManager.getInstance().getActivityStack().get(ActivityManager.getInstance().getActivityStack().size() - 1);
	}

	public void runOnUiThread(Runnable runnable){
		// On the main thread the runnable runs synchronously before this returns. From any other
		// thread it is posted to the main looper and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) { // UI thread
			runnable.run();
			return ;
		}
		else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}

	public void setApplication(Application application) {
		this.application = application;
		application.registerActivityLifecycleCallbacks(ActivityManager.getInstance());
	}
}
