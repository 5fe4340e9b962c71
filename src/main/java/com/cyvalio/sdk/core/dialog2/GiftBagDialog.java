/*
 * Gift-bag page shown inside a view stack. Construction inflates the layout, finds the list and
 * the loading label, shows a loading message and starts loadGifts right away. loadGifts fetches
 * the list through ApiRequester on an AsyncLoader, then either installs a new GiftBagAdapter or
 * shows an empty-list message. The adapter calls loadGifts again after a successful claim, so each
 * reload replaces the whole adapter. When the host is ManagementCenterActivity, attaching and
 * detaching show and hide its title bar and menu items.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.ActivityGiftBag;
import com.cyvalio.sdk.core.model.ActivityGiftBagResp;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class GiftBagDialog extends BaseContainerView {

    private Activity       activity;
    /**
     * Holds this instance for the anonymous loader, where this refers to the loader itself.
     */
    private GiftBagDialog  self;
    private GiftBagAdapter adapter;
    private ManagementCenterActivity hostActivity = null;

    private LinearLayout container;
    private TextView     loadingView;
    private ListView     listView;
    private TextView     hintView;

    public GiftBagDialog(Activity activity, ViewStackController host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_activity_gift_bag_view"));
        this.activity = activity;
        // Other hosts are accepted, but then the title bar and menu handling on attach and detach
        // is skipped.
        if (host instanceof ManagementCenterActivity) {
            this.hostActivity = (ManagementCenterActivity) host;
        }
        self = this;

        initViews();
    }

    @Override
    public void onAttachedToWindow() {
        if (hostActivity != null) {
            hostActivity.showTitleBar(true);
            // The same argument 7 is passed with GONE on detach, so these menu items are visible
            // only while this page is attached.
            hostActivity.showMenuItems(View.VISIBLE, 7);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (hostActivity != null) {
            hostActivity.showTitleBar(false);
            hostActivity.showMenuItems(View.GONE, 7);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {

    }

    public void loadGifts() {
        new AsyncLoader<ActivityGiftBagResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public ActivityGiftBagResp doInBackground() {
                return ApiRequester.getInstance(activity).requestGiftBagList();
            }

            @Override
            public void onPostExecute(ActivityGiftBagResp g) {
                // A null response changes nothing, so the list or loading label keeps what it
                // showed before.
                if (g != null) {
                    List<ActivityGiftBag> giftList = g.getGiftBags();
                    if (giftList != null && giftList.size() > 0) {
                        adapter = new GiftBagAdapter(activity, self, giftList);
                        loadingView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(adapter);
                        setListViewHeight(listView);
                    } else {
                        listView.setAdapter(null);
                        listView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setText("暂无礼包");
                    }
                }
            }
        }.execute();
    }

    private void setListViewHeight(ListView list) {

        Adapter adapter = list.getAdapter();
        if (adapter == null)
            return;

        if (adapter.getCount() == 0)
            return;

        // Sizes the list to hold every row without scrolling. The first row is measured without
        // constraints, and its height is multiplied by the count plus 50 pixels: a 120-pixel row
        // and 5 gifts give 650.
        View view = adapter.getView(0, null, list);
        view.measure(0, 0);

        int height = view.getMeasuredHeight();
        int count = adapter.getCount();

        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * count + 50));
    }

    private void initViews() {
        listView = (ListView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_list_view"));
        loadingView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_list_data_loading"));
        // The list stays visible alongside the loading message until the first response either
        // shows rows or shows the empty label.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setText("正在加载，请稍后");
        listView.setVisibility(View.VISIBLE);
        loadGifts();
    }
}
