/*
 * Hosts one fragment, supplied by the subclass through createFragment, in a FragmentHost, and
 * sends both the back key and the callback registered with BackInvokeCompat to FragmentHost.back.
 * On API 26 it clears any fixed screen orientation by reflection before super.onCreate and then
 * ignores later orientation requests. onCreate lets the skin base class install its inflater
 * factory before the fragment is attached. onDestroy cancels the back registration, runs the base
 * teardown and then releases the host.
 */
package com.cyvalio.sdk.v2.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvalio.sdk.core.fragment.FragmentHost;
import com.cyvalio.sdk.core.helper.BackInvokeCompat;
import com.cyvalio.sdk.core.helper.DensityUtil;
import com.cyvalio.sdk.v2.skin.manager.base.BaseFragmentActivity;

import java.lang.reflect.Field;

public abstract class BaseActivity extends BaseFragmentActivity {
    /**
     * Kept so onDestroy can cancel the registration; it is null until onCreate has run.
     */
    public BackInvokeCompat.Cancellable backHandle;

    public static void goBackOf(BaseActivity activity) {
        activity.goBack();
    }

    public final void goBack() {
        FragmentHost.of(this).back();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the activity info already says unspecified while the
        // framework creates the activity; other API levels skip it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        backHandle = BackInvokeCompat.register(this, new Runnable() {
            @Override
            public void run() {
                goBackOf(BaseActivity.this);
            }
        });
        DensityUtil.applyImmersive(getWindow());
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) { // 该方法会在系统ui变化时回调
                DensityUtil.applyImmersive(getWindow());
            }
        });
        FragmentHost.of(this)
                .attach(createFragment());
    }

    public abstract Fragment createFragment();

    @Override
    public void onDestroy() {
        // Cancelled before teardown so the callback cannot call goBack on a destroyed activity;
        // the host is released last.
        BackInvokeCompat.Cancellable handle = backHandle;
        if (handle != null) {
            handle.cancel();
        }
        super.onDestroy();
        FragmentHost.of(this).release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default back handling does not run; other
        // keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK==keyCode) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 every request is dropped, which keeps the orientation cleared in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 获取资源id的通用快速方法<br/>
     * 传入格式为:r.layout.default_layout_view
     * @param arg 资源r文件
     * @return resId 资源id
     * */
    public int getResId(String arg) {
        // For "r.layout.default_layout_view" this gives type layout and name default_layout_view;
        // fewer than three dot-separated parts throws ArrayIndexOutOfBoundsException, and
        // getIdentifier returns 0 for an unknown resource.
        String[] names = arg.split("\\.");
        String resType = names[1];// 类型
        String resName = names[2];// 资源名
        int resId = getResources().getIdentifier(resName, resType, getPackageName());
        return resId;
    }

    /**
     *   8.0系统 进行清理固定方向
     */
    public final boolean clearFixedOrientation() {
        try {
            // Any failure here is printed and returned as false, and the orientation stays as it
            // was.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
