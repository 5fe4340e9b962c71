/*
 * Builds a toast from a custom layout holding one text view and shows it at the bottom of the
 * screen, a quarter of the screen height up. With a null context no toast is built, and show does
 * nothing.
 */
package com.cyvalio.sdk.core.stack;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.LayoutInflaterUtil;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

public class CustomToast {

    //toast对象
    public Toast toast;
    //上下文
    public Context context;

    public CustomToast(Context context, CharSequence tip, int duration) {

        this.context = context;
        // The context is stored before this return, but toast stays null, and show and
        // setToastPosition both check toast before using it.
        if (context == null) {
            return;
        }

        View layout = LayoutInflaterUtil.getLayoutInflater(context).inflate(ResUtil.getLayoutId(this.context, "mqaw_toast_layout"), null);
        TextView textView = layout.findViewById(ResUtil.getId(this.context, "mqaw_toast_game"));
        textView.setText(tip);

        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
    }


    public static CustomToast makeToast(Context context, CharSequence tip, int duration) {
        return new CustomToast(context, tip, duration);
    }

    public void show() {
        if (toast != null && context != null) {
            setToastPosition();
            toast.show();
        }
    }

    public void setToastPosition() {
        if (toast != null) {
            // An Activity gives its display height; other contexts use the resource display metrics.
            int height = context instanceof Activity
                    ? ((Activity) context).getWindowManager().getDefaultDisplay().getHeight()
                    : context.getResources().getDisplayMetrics().heightPixels;
            // The offset is measured from the bottom edge. On a 1920 px tall display, 1920 / 4 =
            // 480 px up.
            toast.setGravity(Gravity.BOTTOM, 0, height / 4);
        }
    }

}
