package com.cyvalio.sdk.core.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows fragments over an activity's content and answers its back key: the fragment shown last
 * is removed first; with none left, back goes to the activity's own onBackPressed.
 */
public class FragmentHost {
    private static final Map<Activity, FragmentHost> hosts = new WeakHashMap<>();

    private final WeakReference<FragmentActivity> activity;
    private boolean rootAttached = false;

    private FragmentHost(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static synchronized FragmentHost of(FragmentActivity activity) {
        FragmentHost host = hosts.get(activity);
        if (host == null) {
            host = new FragmentHost(activity);
            hosts.put(activity, host);
        }
        return host;
    }

    /**
     * The first call gives the activity's own page (BaseActivity.createFragment, null when the
     * activity has none); it stays when back is pressed. Later fragments are stacked over the
     * content, and back removes them one by one.
     */
    public FragmentHost attach(Fragment fragment) {
        boolean root = !rootAttached;
        rootAttached = true;
        FragmentActivity activity = this.activity.get();
        if (fragment == null || activity == null) {
            return this;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment);
        if (!root) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        return this;
    }

    /**
     * Removes the top fragment, or hands back to the activity when none is shown.
     */
    public void back() {
        FragmentActivity activity = this.activity.get();
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            activity.onBackPressed();
        }
    }

    public static synchronized void releaseOf(Activity activity) {
        hosts.remove(activity);
    }

    public void release() {
        releaseOf(activity.get());
    }
}
