package com.cyvalio.sdk.core.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cyvalio.sdk.core.skin.SkinInflaterFactory;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.skinlistener.SkinObserver;

/**
 * Base of the SDK's own full-window dialogs (login, register, find password, notice ...). It
 * prepares a title-less transparent window and keeps the dialog's views in step with the active
 * skin while it is shown: views inflated through getLayoutInflater() from onCreate on and views
 * added with addSkinAttr are re-read by onThemeUpdate.
 */
public class BaseDialog2 extends android.app.Dialog implements SkinObserver {

    public SkinInflaterFactory skinInflater;

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The skin factory is on the inflater before a subclass inflates its layout here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSkin();
    }

    /**
     * While shown, the dialog follows skin changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        attachSkin();
    }

    @Override
    protected void onStop() {
        detachSkin();
        super.onStop();
    }

    /**
     * Must run before setContentView: the window gets no title and a transparent background, and
     * the skin factory is installed on the dialog's inflater.
     */
    public void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initSkin();
    }

    /**
     * Installs the skin factory on the dialog's inflater once.
     */
    public void initSkin() {
        if (skinInflater != null) {
            return;
        }
        SkinInflaterFactory factory = SkinInflaterFactory.get(getLayoutInflater());
        if (factory == null) {
            factory = new SkinInflaterFactory();
            SkinInflaterFactory.install(getLayoutInflater(), factory);
        }
        skinInflater = factory;
    }

    /**
     * Notes one skinnable attribute ("background", "textColor", "src") of a view and applies it.
     */
    public void addSkinAttr(View view, String attrName, int resId) {
        if (view == null || resId == 0) {
            return;
        }
        initSkin();
        skinInflater.applyViewSkin(getContext(), view, attrName, resId);
    }

    /**
     * Subscribes to skin changes; SkinManager applies an active skin at once.
     */
    public void attachSkin() {
        SkinManager.getInstance().registerObserver(this);
    }

    public void detachSkin() {
        SkinManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onThemeUpdate() {
        if (skinInflater != null) {
            skinInflater.applyTheme();
        }
    }
}
