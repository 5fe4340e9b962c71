package com.cyvalio.sdk.core.report;

import android.content.Context;
import android.widget.Toast;

import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.protocol.UploadEventRequest;
import com.cyvalio.sdk.core.stack.CustomToast;

/**
 * Small helpers of the pay screens: a toast for the player, and the report of the pay type a
 * payment starts with (an UPLOAD_EVENT sent off the UI thread).
 */
public class ReportUtil {

    public static void showToast(Context context, String msg) {
        CustomToast.makeToast(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void report(Context context, final int payType) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiRequester.getInstance(appContext).uploadEvent(new UploadEventRequest("pay", "pay_type",
                        String.valueOf(payType), String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }
}
