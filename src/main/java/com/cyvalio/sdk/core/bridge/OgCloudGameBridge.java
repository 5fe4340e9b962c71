/*
 * Forwards to com.cyvalio.sdk.sub.oggame.impl.OgCloudGameSdkImpl through reflection. The
 * singleton's constructor loads that class and fetches its object from a static no-argument
 * getInstance. Each method then checks implClass, resolves the target by name and exact parameter
 * types, and invokes it on implObject. Application setup goes to onCreate and Activity setup goes
 * to init, each with a path string and a SubInitSdkListener. sendMessage and setMessageCallback
 * pass an event name and a callback listener straight through.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.basecommon.sub.listener.MessageCallbackListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;

import java.lang.reflect.Method;

/***
 * 云游戏
 */

public class OgCloudGameBridge {
	public String implClassName = "com.cyvalio.sdk.sub.oggame.impl.OgCloudGameSdkImpl";
	public Class implClass = null;
	public Object implObject = null;
	public static OgCloudGameBridge instance = null;
	/**
	 * implClass is assigned before getInstance is looked up, so a failure at that step leaves
	 * implClass set and implObject null. Later calls then pass their null check and fail inside
	 * their own catch, unless the target method is static.
	 */
	public OgCloudGameBridge (){
		try {
			implClass = Class.forName(implClassName);
			Method getInstanceMethod = implClass.getMethod("getInstance");
			implObject = getInstanceMethod.invoke(null);
		} catch (ClassNotFoundException e) {
			Log.e("mqaw_sdk", "class does.not.exist OgCloudGameSdkImpl ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The constructor catches its own exceptions, so the first call always stores a bridge and
	 * later calls never retry loading.
	 */
	public static synchronized  OgCloudGameBridge getInstance(){
		try {
			if (instance == null) {
				instance = new OgCloudGameBridge();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}
	public void initApplication(Application application, String hbRootPath, SubInitSdkListener subInitSdkListener){
		try{
			if(implClass!=null){
				Class[] ptypes = new Class[]{Application.class, String.class, SubInitSdkListener.class};
				Method onCreateMethod = implClass.getMethod("onCreate", ptypes);
				onCreateMethod.invoke(implObject, application, hbRootPath, subInitSdkListener);
				onCreateMethod = null;
				ptypes = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void initSdk(Activity activity, String recordDbPath, SubInitSdkListener initSdkListener){
		try{
            if(implClass!=null){
				Class[] ptypes = new Class[]{Activity.class, String.class, SubInitSdkListener.class};
				Method initMethod = implClass.getMethod(new String("init"), ptypes);
				initMethod.invoke(implObject, activity, recordDbPath, initSdkListener);
				initMethod = null;
				ptypes = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void sendMessage(String eventName){
		try{
			if(implClass!=null){
				Method sendMessageMethod = implClass.getMethod("sendMessage", String.class);
				sendMessageMethod.invoke(implObject, eventName);
				sendMessageMethod = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public void setMessageCallback(MessageCallbackListener callbackListener){
		try{
			if(implClass!=null){
				Method setMessageCallbackMethod = implClass.getMethod("setMessageCallback", MessageCallbackListener.class);
				setMessageCallbackMethod.invoke(implObject, callbackListener);
				setMessageCallbackMethod = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
