/*
 * Singleton offering a dialog helper and a set of hook methods. showDialog picks the dialog class
 * by code, and in both cases confirm closes the dialog and calls onDialogConfirm while cancel only
 * closes it. onDialogConfirm and the lifecycle, message, pay and custom-event hooks have empty
 * bodies here, so calling them changes nothing.
 */
package com.cyvalio.sdk.core.plugin;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.pay.PayActivity;

public class SdkPlatform {
    private static boolean isInited = false;
    private static boolean isReleased;
    private int status = 0;
    private static Class targetClass;
    private static SdkPlatform instance = null;

    private LoginTypeEnum loginType;

    private NoticeDialog dialog;

    // 单例
    public synchronized static SdkPlatform getInstance() {
        // Created lazily; the synchronized getInstance keeps concurrent first calls to one
        // instance.
        if (instance == null) {
            instance = new SdkPlatform();
        }
        return instance;
    }

    /** 显示弹框 */
    public void showDialog(Activity activity, int code, String message) {

       // Code 102 alone selects LoadingDialog and returns early; every other code, including zero
       // and negative ones, falls through to NoticeDialog.
       if(code == 102){

           LoadingDialog loadingDialog = new LoadingDialog(activity, message);
           loadingDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   loadingDialog.cancel();
               }
           });
           loadingDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   loadingDialog.cancel();
                   // Confirm goes through the singleton rather than this, which here is the same
                   // object.
                   SdkPlatform.getInstance().onDialogConfirm();
               }
           });
           loadingDialog.show();
           return;
       }

       //默认弹框
        NoticeDialog dialog = new NoticeDialog(activity,message);
        // The local NoticeDialog shadows the dialog field, so that field is not assigned by this
        // method.
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                SdkPlatform.getInstance().onDialogConfirm();
            }
        });
        dialog.show();
    }

    public void onCreate(Activity activity) {
    }

    public void onPause(Activity activity) {
    }


    public LoginTypeEnum getLoginType() {
        return loginType;
    }

    public void onMessage(String strJson) {
    }

    /** 弹框点击事件 **/
    public void onDialogConfirm() {
    }

    public int getStatus() {
        return status;
    }

    /** 充值回调 **/

    public void onPay(String orderId, String productId, String productName, int count, String currencyId, double currencyCnt){
    }

    public void onPayActivity(PayActivity payActivity){

    }

    public void onCustomEvent(String name) {
    }
}
