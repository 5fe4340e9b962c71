package com.cyvalio.sdk.core.floatview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.floating.BadgeConfig;
import com.cyvalio.sdk.core.floating.FloatingBadgeView;
import com.cyvalio.sdk.core.helper.DrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The floating badge of one activity, and the screen state the badge places itself by. show()
 * puts the badge up for the logged-in user, hide() takes it down, dismiss() takes it down and
 * drops it. attach()/detach() put up or take down a badge that is wanted, for pause and resume.
 * A tap on the badge opens the user center.
 */
public class FloatManager {
    public static final String PREFS_NAME = "mqaw_float";
    public static final String KEY_LAST_X = "last_x";
    public static final String KEY_LAST_Y = "last_y";

    public static final Map<Activity, FloatManager> managers = new HashMap<>();

    public final Activity activity;
    public int screenWidth, screenHeight;
    public int lastX, lastY;
    /** Set by show() and cleared by hide() and dismiss(): whether the badge is wanted. */
    public boolean enabled;
    public BadgeConfig config;
    public FloatingBadgeView badgeView;

    public static FloatManager getInstance(Activity activity) {
        return get(activity);
    }

    public static FloatManager get(Activity activity) {
        synchronized (managers) {
            // Managers of destroyed activities are dropped, with their badges.
            for (Activity old : new ArrayList<>(managers.keySet())) {
                if (old.isDestroyed()) {
                    managers.remove(old);
                }
            }
            FloatManager manager = managers.get(activity);
            if (manager == null) {
                manager = new FloatManager(activity);
                managers.put(activity, manager);
            }
            return manager;
        }
    }

    public FloatManager(Activity activity) {
        this.activity = activity;
        updateConfiguration(activity.getResources().getConfiguration());
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        lastX = prefs.getInt(KEY_LAST_X, 0);
        lastY = prefs.getInt(KEY_LAST_Y, 0);
    }

    public void show() {
        enabled = true;
        attach();
    }

    public void hide() {
        enabled = false;
        detach();
    }

    public void dismiss() {
        hide();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                badgeView = null;
            }
        });
    }

    /** Puts the badge on the activity's window when it is wanted. */
    public void attach() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!enabled || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (badgeView == null) {
                    badgeView = createBadge();
                }
                badgeView.addToWindow(activity.getWindowManager());
            }
        });
    }

    /** Takes the badge off the window, keeping it and whether it is wanted. */
    public void detach() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (badgeView != null) {
                    badgeView.removeFromWindow(activity.getWindowManager());
                }
            }
        });
    }

    public final FloatingBadgeView createBadge() {
        Resources res = activity.getResources();
        int size = res.getDimensionPixelSize(ResUtil.getDimenId(activity, "mqaw_float_size"));
        int edgeMargin = res.getDimensionPixelSize(ResUtil.getDimenId(activity, "mqaw_float_edge_margin"));
        int stroke = res.getDimensionPixelSize(ResUtil.getDimenId(activity, "mqaw_float_stroke_width"));
        Drawable icon = DrawableFactory.createRoundedDrawable(
                res.getColor(ResUtil.getColorId(activity, "mqaw_float_icon_bg"), null),
                res.getColor(ResUtil.getColorId(activity, "mqaw_float_icon_stroke"), null),
                stroke, size / 2f);
        config = new BadgeConfig(size, icon, BadgeConfig.Gravity.LEFT_CENTER, edgeMargin);
        final FloatingBadgeView view = new FloatingBadgeView(activity, this, config);
        view.setContentDescription(activity.getString(ResUtil.getStringId(activity, "mqaw_float_user_center")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A drag ends with a click too; only a tap opens the user center.
                if (view.isTap) {
                    SdkFacade.getInstance().openUserManagementCenter(activity);
                }
            }
        });
        return view;
    }

    public int getEdgeMargin() {
        return config != null ? config.offset : 0;
    }

    public void updateConfiguration(Configuration configuration) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public void savePosition() {
        activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).edit()
                .putInt(KEY_LAST_X, lastX)
                .putInt(KEY_LAST_Y, lastY)
                .apply();
    }
}
