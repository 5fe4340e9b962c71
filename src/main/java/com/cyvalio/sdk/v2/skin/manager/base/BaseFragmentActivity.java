/*
 * Adds skin switching to a FragmentActivity. onCreate installs a SkinInflaterFactory on the layout
 * inflater, and the activity subscribes to SkinManager from its first resume until destruction.
 * When notified, it reapplies the theme through that factory. Views created outside normal
 * inflation are skinned through the applyViewSkin methods or by inflating them with
 * dynamicAddSkinEnableViewFromLayout.
 */
package com.cyvalio.sdk.v2.skin.manager.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.core.skin.SkinInflaterFactory;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.skinlistener.SkinObserver;
import com.cyvalio.sdk.core.skinmodel.SkinItem;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity implements SkinObserver {
    /**
     * Created in onCreate; the skin methods need onCreate to have run, or they throw
     * NullPointerException.
     */
    public SkinInflaterFactory skinInflater;

    public boolean skinEnabled = true;

    public void applyViewSkin(View view, String attrName, int resId) {
        skinInflater.applyViewSkin(this, view, attrName, resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在setContentView()之前调用，替代factory/factory2
        skinInflater = new SkinInflaterFactory();
        // Installed after super.onCreate but before any setContentView, so the subclass's content
        // views pass through the factory.
        SkinInflaterFactory.install(getLayoutInflater(), skinInflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Activity销毁时，解除订阅
        SkinManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在topActivity中注册订阅者
        SkinManager.getInstance().registerObserver(this);
    }

    @Override
    public void onThemeUpdate() {
        // When skinning is disabled the update is dropped, and views keep their current skin until
        // a later update arrives while it is enabled.
        if (!skinEnabled) {
            return;
        }
        // 应用主题
        skinInflater.applyTheme();
    }

    /**
     * 自定义View换肤
     * @param view              View
     * @param viewDynamicAttrs  动态属性集合
     */
    public void applyViewSkins(View view, List<SkinItem> viewDynamicAttrs) {
        skinInflater.applyViewSkins(this, view, viewDynamicAttrs);
    }

    /**
     * Inflates the layout into parent through this activity's inflater, so the skin factory records
     * its views and theme updates reach them.
     */
    public void dynamicAddSkinEnableViewFromLayout(ViewGroup parent, int layoutId) {
        getLayoutInflater().inflate(layoutId, parent, true);
    }

    /**
     * 开启或关闭换肤功能
     */
    public final void setSkinEnabled(boolean skinEnabled) {
        this.skinEnabled = skinEnabled;
    }
}
