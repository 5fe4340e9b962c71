/*
 * Shows a list of customer-service entries inside a management-center view stack, sized to fit its
 * rows, and keeps the host's title bar in step with this view being attached or detached. The
 * constructor inflates the layout through the base class and then fills the list, so the list view
 * is looked up only after inflation. Attaching shows the title bar with the services title, and
 * detaching hides it and clears the title text.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.model.CustomerService;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import java.util.List;

public class CustomerServiceContentView extends BaseContainerView {
	public final Activity activity;
	public final ManagementCenterActivity managementCenter;
	public ListView listView;

	public CustomerServiceContentView(Activity activity, ViewStackController vsController, List<CustomerService> list) {
		super(activity, ResUtil.getLayoutId(activity,"mqaw_mc_customer_service_content_view"));
		this.activity = activity;
		// The controller must be a ManagementCenterActivity or this cast throws; the title-bar
		// calls in the attach and detach hooks go through it.
		managementCenter = (ManagementCenterActivity)vsController;

		setupList(list);
	}

	// 设置客服渠道列表显示的高度
	private void setListViewHeight(ListView listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter != null && adapter.getCount() != 0) {
			LinearLayout.LayoutParams params = null;
			// Only row 0 is built and measured, with an unspecified measure spec, so every row is
			// assumed to be as tall as the first one.
			View item = adapter.getView(0, null, listView);
			item.measure(0,0);
			int singleHeight = item.getMeasuredHeight();
			int count = adapter.getCount();
			// Up to three rows, the height fits them exactly; beyond that, one extra row of height
			// is added. With 120 px rows, three rows give 360 and five give 5 × 120 + 120 = 720.
			if (count <= 3) {
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, singleHeight * count);
			} else if (count > 3) {
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, singleHeight * count + singleHeight);
			}
			// 设置
			listView.setLayoutParams(params);
		}
	}

	private void setListViewPos(int pos) {
		listView.smoothScrollToPosition(pos);
	}

	public final void setupList(List<CustomerService> list) {
		listView = findViewById(ResUtil.getId(activity,"mqaw_customer_service_list_view"));

		if (list != null && !list.isEmpty()) {
			CustomerServiceAdapter adapter = new CustomerServiceAdapter(activity, list);
			listView.setAdapter(adapter);
			setListViewHeight(listView);
			setListViewPos(0);
		} else {
			// A null or empty list hides the list view instead of leaving an empty area.
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onAttachedToWindow() {
		managementCenter.showTitleBar(true);
		managementCenter.setTitleDesc(View.VISIBLE, LangUtil.getLocalizedString(getContext(), ResUtil.getStringId(activity,"mqaw_m_title_services")));
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		managementCenter.showTitleBar(false);
		managementCenter.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}
}
