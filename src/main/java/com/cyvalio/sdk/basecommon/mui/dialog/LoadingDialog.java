/*
 * Shows a centred busy indicator whose frame animation starts as soon as the dialog is
 * constructed, so it is already running when the caller shows it. Back presses and outside touches
 * cannot close it, so the caller must dismiss it.
 */
package com.cyvalio.sdk.basecommon.mui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * @description : 公共的加载对话框
 */
public class LoadingDialog extends Dialog {

    private ImageView img;
    private AnimationDrawable animationDrawable;


    public LoadingDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_common_dialog_style_fullscreen"));
        setContentView(ResUtil.getLayoutId(context, "mqaw_common_loading_dialog"));
        img = findViewById(ResUtil.getId(context, "mqaw_loading_dialog_img"));
        img.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_common_loading_dialog_anim"));
        animationDrawable = (AnimationDrawable) img.getBackground();
        setCancelable(false);// 不能使用用户点击Back取消对话框
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dim amount runs from 0 (no dimming) to 1 (fully opaque), so the content behind is only
        // lightly darkened.
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        animationDrawable.start();
    }
}
