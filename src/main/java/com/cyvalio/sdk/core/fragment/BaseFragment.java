package com.cyvalio.sdk.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * A page shown through FragmentHost: its layout and title are named as "R.layout.x" and
 * "R.string.x"; the back and close buttons of the layout's title bar (mqaw_title_bar) leave the
 * page. Buttons given clickListener report their id to onButtonClick.
 */
public abstract class BaseFragment extends Fragment {
    public Activity activity;
    public View rootView;
    public QGTitleBar titleBar;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v.getId());
        }
    };

    public abstract String getLayoutName();

    public abstract String getTitleName();

    public abstract void onViewCreated(View view);

    public void onButtonClick(int viewId) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(ResUtil.getResId(activity, getLayoutName()), parent, false);
        // Taps on the page must not reach the content under it.
        rootView.setClickable(true);
        titleBar = (QGTitleBar) findView("R.id.mqaw_title_bar");
        titleBar.titleView.setText(ResUtil.getResId(activity, getTitleName()));
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                close();
            }
        });
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                close();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    public View findView(String name) {
        return rootView.findViewById(ResUtil.getResId(activity, name));
    }

    public void showToast(String name) {
        Toast.makeText(activity, ResUtil.getResId(activity, name), Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves this page the way back does.
     */
    public void close() {
        FragmentHost.of((FragmentActivity) activity).back();
    }
}
