/*
 * Presents the customer-service entries in a standalone dialog with a title bar whose back and
 * close buttons both dismiss it. The constructor passes one layout to the base class, then
 * setupList inflates the customer-service view and makes it the dialog content, so the title bar
 * and the list are found in that inflated view. The list is filled from the given entries, given a
 * fixed height based on its first row, and scrolled to the top.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.model.CustomerService;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

import java.util.List;

public class CustomerServiceDialog extends BaseDialog {

    public Activity activity;
    public QGTitleBar titleBar;
    public View contentView;

    public ListView listView;
    public CustomerServiceAdapter adapter;

    public CustomerServiceDialog(Activity activity, List<CustomerService> list) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_phone_unbind"));
        this.activity = activity;
        setupList(list);
    }

    public final void setupList(List<CustomerService> list) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        contentView = inflater.inflate(ResUtil.getLayoutId(this.activity, "mqaw_mc_customer_service_view"), null);
        // From here on the inflated view replaces whatever content the base class set, and every
        // lookup below searches that view.
        setContentView(this.contentView);

        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);

        // 标题栏
        titleBar = contentView.findViewById(ResUtil.getId(this.activity,"mqaw_title_bar"));

        // 标题栏返回按钮
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });

        // 标题栏关闭按钮
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        // 列表数据
        listView = contentView.findViewById(ResUtil.getId(this.activity,"mqaw_customer_service_list_view"));
        listView.setVisibility(View.VISIBLE);

        // A null or empty list leaves the list visible but with no adapter. Any exception while
        // building the adapter, sizing the list or scrolling is caught and only printed, so the
        // dialog still opens.
        if (list != null) {
            try {
                if (list.size() > 0) {
                    adapter = new CustomerServiceAdapter(this.activity, list);
                    listView.setAdapter(adapter);
                    setListViewHeight(listView);
                    scrollToPosition(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 设置客服渠道列表显示的高度
    public final void setListViewHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getCount() != 0) {
            LinearLayout.LayoutParams params = null;
            // The height comes from measuring row 0 alone, so all rows are taken to share its
            // height.
            View item = adapter.getView(0, null, listView);
            item.measure(0,0);
            int singleHeight = item.getMeasuredHeight();
            int count = adapter.getCount();
            // Up to three rows get their exact height plus 50 px, and more rows get two extra rows
            // of height. With 120 px rows, two rows give 240 + 50 = 290 and five give 600 + 240 =
            // 840.
            if (count <= 3) {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, singleHeight * count + 50);
            } else if (count > 3) {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, singleHeight * count + singleHeight * 2);
            }
            // 设置
            listView.setLayoutParams(params);
        }
    }

    public void scrollToPosition(int position) {
        // Scrolls with animation rather than jumping; setupList calls this with 0 after the
        // adapter is set.
        listView.smoothScrollToPosition(position);
    }
}
