/*
 * Creates animated busy dialogs and keeps each one from the static factories in a shared static
 * list, so they can be closed later newest-first or all together for one activity. The
 * showLoadingDialog variants register the dialog at once but show it on the UI thread, and skip
 * showing when the owner is not a usable activity. Both removeDialog and the overridden dismiss
 * remove the dialog from the list, so the list stays in step however a dialog is closed.
 */
package com.cyvalio.sdk.basecommon.mui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 公共的加载对话框
 */
public class WaitingLoadDialog extends Dialog {
    /**
     * Counter for debug names: each constructor call takes the current value and increments it,
     * giving waiting_dialog_0, then waiting_dialog_1, and so on.
     */
    private static int create_index = 0;
    private ImageView img;
    private AnimationDrawable animationDrawable;
    /**
     * Registry of live dialogs. The last element is the one dismissLoadingDialog closes.
     */
    private static List<WaitingLoadDialog> dialogs = new ArrayList<>();
    private String dialog_name;


    private WaitingLoadDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_common_dialog_style_fullscreen"));
        setContentView(ResUtil.getLayoutId(context, "mqaw_common_waiting_load_dialog"));
        img = findViewById(ResUtil.getId(context, "mqaw_common_waiting_load_dialog_img"));
        img.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_common_waiting_load_dialog_anim"));
        animationDrawable = (AnimationDrawable) img.getBackground();
        setCancelable(false);// 不能使用用户点击Back取消对话框
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        animationDrawable.start();
        // Kept so activityDestroy can match dialogs to an activity by identity, and removeDialog
        // can check whether that activity is still alive.
        this.context = context;
        dialog_name = "waiting_dialog_" + WaitingLoadDialog.create_index;
        WaitingLoadDialog.create_index ++;
    }

    public synchronized static WaitingLoadDialog showLoadingDialog(final Context context, final DialogInterface.OnCancelListener cancelListener) {
        final WaitingLoadDialog dialog = new WaitingLoadDialog(context);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // A non-activity context gets no show call, but the dialog is still registered and
        // returned.
        if(context instanceof Activity){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
        WaitingLoadDialog.dialogs.add(dialog);
        return dialog;
    }

    public synchronized static WaitingLoadDialog showLoadingDialog(Context context) {
        // The context argument is not used here: the dialog is built on the top activity that
        // ApplicationUtil reports at call time.
        return WaitingLoadDialog.showLoadingDialog(ApplicationUtil.getInstance().getTopActivity());
    }

    public synchronized static WaitingLoadDialog showLoadingDialog(final Activity activity) {
        final WaitingLoadDialog dialog = new WaitingLoadDialog(activity);
        Log.d("WaitingLoadDialog", "dialog show:" + dialog.dialog_name + ", activity:" + activity.toString());
        ApplicationUtil.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity top_activity = ApplicationUtil.getInstance().getTopActivity();
                // The show is deferred, so the activity is checked again when it runs. If the
                // activity is finishing, destroyed or no longer on top, the dialog stays
                // registered but is never shown.
                if(activity.isFinishing() || activity.isDestroyed()){

                    return;
                }
                if(!activity.equals(top_activity)){
                    return;
                }
                try {
                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        WaitingLoadDialog.dialogs.add(dialog);
        return dialog;
    }

    /**
     * 隐藏加载对话框
     */
    public static synchronized void dismissLoadingDialog() {
        // On the main thread the newest dialog is removed at once. From any other thread the
        // removal is posted, so the list is read when the runnable runs rather than at call time.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (dialogs.size() > 0) {
                removeDialog(dialogs.get(dialogs.size() - 1));
            }

        } else {
            ApplicationUtil.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialogs.size() > 0) {
                        removeDialog(dialogs.get(dialogs.size() - 1));
                    }
                }
            });
        }
    }

    /**
     * Builds and registers a dialog without showing it.
     */
    public static synchronized WaitingLoadDialog getInstance(Context context) {
        Log.d("WaitingLoadDialog", "getInstance" + context.toString());
        WaitingLoadDialog dialog = new WaitingLoadDialog(context);
        dialogs.add(dialog);
        return dialog;
    }

    public static synchronized void activityDestroy(Activity activity) {
        // Walking from the end keeps the indexes below i valid while removeDialog deletes entries.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            WaitingLoadDialog dialog = dialogs.get(i);
            if (dialog.context == activity) {
                removeDialog(dialog);
            }
        }
    }

    public static void removeDialog(WaitingLoadDialog dialog) {
        if(dialog == null){
            return;
        }
        if(!dialogs.contains(dialog)){
            return;
        }
        // The entry is dropped before dismiss is called, so the overridden dismiss finds it gone
        // and does not recurse. A dialog whose activity is finishing or destroyed is only dropped,
        // never dismissed.
        dialogs.remove(dialog);
        if(dialog.context != null){
            if(dialog.context instanceof Activity){
                if(((Activity) dialog.context).isFinishing() || ((Activity) dialog.context).isDestroyed()){
                    Log.d("WaitingLoadDialog", "dialog not dismiss because activity is destroyed：" + dialog.dialog_name);
                    return;
                }
            }
            try {
                dialog.dismiss();
                Log.d("WaitingLoadDialog", "dialog call dismiss：" + dialog.dialog_name + ", dialogs size:" + dialogs.size());
            }catch (Exception e){
                Log.e("WaitingLoadDialog", "dismiss dialog error: " + e.getMessage());
            }
        }
    }

    Context context;

    @Override
    public void dismiss() {
        super.dismiss();
        // A direct dismiss also unregisters the dialog. removeDialog then calls dismiss once more,
        // and because the entry is already gone, that inner call stops here.
        if(WaitingLoadDialog.dialogs.contains(this)){
            WaitingLoadDialog.removeDialog(this);
        }
    }
}
