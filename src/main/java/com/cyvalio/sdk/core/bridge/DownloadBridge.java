/*
 * Drives com.cyvalio.sdk.sub.gamebox.DownloadManager through reflection when that class is
 * present. getInstance builds one bridge, whose constructor loads the class and obtains its object
 * from the static getInstance(Activity), using the first Activity given. The other methods check
 * managerClass, look up the named target each time and invoke it on managerObject. The
 * string-returning calls convert the target's result with toString. For them, null stands alike
 * for a missing class, a null result or any failure, so callers cannot tell these apart.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;

/***
 * 应用市场
 */

public class DownloadBridge {
	/**
	 * These are per-object fields, but in practice they are reached through the single bridge kept
	 * in instance.
	 */
	public String managerClassName = "com.cyvalio.sdk.sub.gamebox.DownloadManager";
	public Class managerClass = null;
	public Object managerObject = null;
	public static DownloadBridge instance = null;
	/**
	 * The Activity reaches DownloadManager.getInstance only here. managerClass is assigned before
	 * that lookup, so if it fails the class stays set while managerObject is null, and the null
	 * checks below still pass.
	 */
	public DownloadBridge (Activity act){
		try {
			managerClass = Class.forName(managerClassName);
			Class[] ptypes = new Class[]{Activity.class};
			Method getInstanceMethod = managerClass.getMethod("getInstance", ptypes);
			managerObject = getInstanceMethod.invoke(null, act);
		} catch (ClassNotFoundException e) {
			Log.e("mqaw_sdk", "class does.not.exist DownloadManager ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * act is used only on the first call. Later calls return the existing bridge even when a
	 * different Activity is passed.
	 */
	public static synchronized  DownloadBridge getInstance(Activity act){
		try {
			if (instance == null) {
				instance = new DownloadBridge(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	//检查环境
	public boolean checkSupport(Activity activity){
		try{
			if(managerClass!=null){
				Class[] ptypes = new Class[]{Activity.class};
				Method isSupportMethod = managerClass.getMethod(new String("isSupport"), ptypes);
				// Unboxing a null result throws NullPointerException, which the catch turns into
				// false like any other error. Unlike the other methods, this one prints nothing.
				boolean isSupport = (Boolean) isSupportMethod.invoke(managerObject, activity);
				isSupportMethod = null;
				ptypes = null;
				return isSupport;
			}
		}catch (Exception e){
			return false;
		}
		return false;
	}
	//注册广播
	public void registerReceiver(){
		try {
			if(managerClass!=null){
				Method registerMethod = managerClass.getMethod(new String("registReciver"));
				registerMethod.invoke(managerObject);
				registerMethod = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//反注册广播
	public void unregisterReceiver(){
		try {
			if(managerClass!=null){
				// getMethod treats a null parameter-type array as no parameters, so this matches a
				// no-argument unRegitReciver, as the empty lookup in registerReceiver does.
				Method unRegitReciverMethod = managerClass.getMethod("unRegitReciver", null);
				unRegitReciverMethod.invoke(managerObject);
				unRegitReciverMethod = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//初始化应用市场webview
	public void initWebView(WebView webView){
		try {
			if(managerClass!=null){
				Class[] ptypes = new Class[]{WebView.class};
				Method initMethod = managerClass.getMethod(new String("init"), ptypes);
				initMethod.invoke(managerObject, webView);
				initMethod = null;
				ptypes = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//开始下载
	public String startAppTask(Activity activity){
		try {
			// Example: a target returning the Integer 3 yields "3". A missing class, a null result
			// and a thrown exception all yield null.
			if(managerClass==null) return null;
			Class[] ptypes = new Class[]{Activity.class};
			Method startAppTaskMethod = managerClass.getMethod(new String("startAppTask"), ptypes);
			Object object = startAppTaskMethod.invoke(managerObject, activity);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	//暂停/继续 下载任务
	public String pauseDownload(Activity act, String appkey, String downId, String gameName, String taskName){
		try {
			if(managerClass==null) return null;
			Class[] ptypes = new Class[]{Activity.class, String.class, String.class, String.class, String.class};
			Method pauseDownloadMethod = managerClass.getMethod(new String("pauseDownload"), ptypes);
			// The four Strings are matched to the target by position only, in the order appkey,
			// downId, gameName, taskName.
			Object object = pauseDownloadMethod.invoke(managerObject, act,appkey,  downId,  gameName,  taskName);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	//普通下载任务
	public String download(Activity activity, String downUrl, String gameId, String gameName, String packname){
		try {
			if(managerClass==null) return null;
			Class[] ptypes = new Class[]{Activity.class, String.class, String.class, String.class, String.class};
			Method downloadMethod = managerClass.getMethod(new String("download"), ptypes);
			Object object = downloadMethod.invoke(managerObject, activity, downUrl, gameId,  gameName,  packname);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	//获取下载状态
	public String getAppDownloadStates(String packname){
		try {
			if(managerClass==null) return null;
			Class[] ptypes = new Class[]{String.class};
			Method getAppDownloadStatesMethod = managerClass.getMethod(new String("getAppDownloadStates"), ptypes);
			Object object = getAppDownloadStatesMethod.invoke(managerObject, packname);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	//安装apk
	public String installPack(Activity act, String packname, String downID){
		try {
			if(managerClass==null) return null;
			Class[] ptypes = new Class[]{Activity.class, String.class, String.class};
			Method installPackMethod = managerClass.getMethod(new String("installPack"), ptypes);
			Object object = installPackMethod.invoke(managerObject, act, packname, downID);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	//获取正在下载的任务
	public String getRunningDownTask(){
		try {
			if(managerClass==null) return null;
			Method getRuningDownTaskMethod = managerClass.getMethod(new String("getRuningDownTask"));
			Object object = getRuningDownTaskMethod.invoke(managerObject);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	//删除下载任务
	public String deleteThread(String downId){
		try {
			if(managerClass==null) return null;
			Class[] ptypes = new Class[]{String.class};
			// The bridge method deleteThread resolves the target named deleteThreadById.
			Method deleteThreadMethod = managerClass.getMethod(new String("deleteThreadById"), ptypes);
			Object object = deleteThreadMethod.invoke(managerObject, downId);
			if(object==null) return null;
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}


}
