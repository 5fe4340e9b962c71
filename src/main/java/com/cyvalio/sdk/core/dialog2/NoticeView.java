/*
 * Fetches the server's notices off the main thread and lists one inflated row per notice under a
 * loading line that also carries the error and empty texts. Each row keeps its NoticeInfo as its
 * tag, and the view itself is every row's click listener, so onClick finds the tapped notice by
 * reading the tag back.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.NoticeInfo;
import com.cyvalio.sdk.core.model.NoticeReq;
import com.cyvalio.sdk.core.model.NoticeResp;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.service.PostLoginHandler;
import com.cyvalio.sdk.core.stack.ViewStackController;

/**
 * The notice tab: the server's notices by title; a tapped title opens the notice's text.
 */
public class NoticeView extends BaseContainerView {

    private final Activity activity;
    private final ViewStackController host;
    private LinearLayout listLayout;
    private TextView loadingView;

    public NoticeView(Activity activity, ViewStackController host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_notice_view"));
        this.activity = activity;
        this.host = host;
        listLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_notice_list"));
        loadingView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_notice_loading"));
        loadNotices();
    }

    /**
     * The title bar is shown while this tab is attached and hidden on detach.
     */
    @Override
    public void onAttachedToWindow() {
        host.showTitleBar(true);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        host.showTitleBar(false);
        super.onDetachedFromWindow();
    }

    /**
     * The tag set in loadNotices is the only link from a row to its notice; PostLoginHandler
     * builds the dialog from it.
     */
    @Override
    public void onClick(View v) {
        // The notice opens as it does after login: its link page, or its text.
        PostLoginHandler.getInstance().createDialog(activity, (NoticeInfo) v.getTag()).show();
    }

    /**
     * The loading line shows the loading text until the request answers.
     */
    public void loadNotices() {
        loadingView.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_loading")));
        new AsyncLoader<NoticeResp>() {
            @Override
            public NoticeResp doInBackground() {
                return ApiRequester.getInstance(activity).requestNotice(new NoticeReq());
            }

            @Override
            public void onPostExecute(NoticeResp resp) {
                // A null answer means the request failed, and a null or empty list gets its own
                // text; in both cases the loading line stays visible and no rows are added.
                if (resp == null) {
                    loadingView.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                if (resp.getNotices() == null || resp.getNotices().isEmpty()) {
                    loadingView.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_no_notice")));
                    return;
                }
                loadingView.setVisibility(View.GONE);
                for (NoticeInfo notice : resp.getNotices()) {
                    TextView row = (TextView) activity.getLayoutInflater().inflate(
                            ResUtil.getLayoutId(activity, "mqaw_mc_notice_item"), listLayout, false);
                    // Rows are inflated with attachToRoot false and added here in the order the
                    // server sent them.
                    row.setText(notice.title);
                    row.setTag(notice);
                    row.setOnClickListener(NoticeView.this);
                    listLayout.addView(row);
                }
            }
        }.execute();
    }
}
