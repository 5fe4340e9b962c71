/*
 * Builds the gift bag tab of the user center from the server's gift bag center. A loading line is
 * shown, the center is fetched off the main thread, and its bags are drawn as a name line followed
 * by one inflated row per item. Each row's claim button and the exchange code button send their
 * request through MyManagementView.ResultTask, which shows the waiting dialog, toasts the server
 * message and calls onSuccess only on code 0. The rules link opens whatever URL the last loaded
 * center named, so it has something to show only once loadGiftBags has finished.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.ExchangeCode;
import com.cyvalio.sdk.core.model.GiftBag;
import com.cyvalio.sdk.core.model.GiftBagCenter;
import com.cyvalio.sdk.core.model.GiftBagItem;
import com.cyvalio.sdk.core.result.ExchangeCodeResult;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.v2.view.GuideTipsDialog;
import com.cyvalio.sdk.v2.view.QGEditText;

/**
 * The gift bag tab: the gift bag center's bags with a claim button per item, its rules page, and an
 * exchange code box. The list loads from the constructor.
 */
public class GiftBagView extends BaseContainerView {

    private final Activity activity;
    private final ViewStackController host;
    private LinearLayout itemsLayout;
    private TextView loadingView;
    private QGEditText codeEdit;
    private TextView rulesView;
    private String rulesUrl;

    public GiftBagView(Activity activity, ViewStackController host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_gift_bag_view"));
        this.activity = activity;
        this.host = host;
        itemsLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_items"));
        loadingView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_loading"));
        codeEdit = (QGEditText) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_code_edit"));
        findViewById(ResUtil.getId(activity, "mqaw_gift_bag_code_button")).setOnClickListener(this);
        rulesView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_gift_bag_rules"));
        rulesView.setOnClickListener(this);
        loadGiftBags();
    }

    /**
     * The title bar is shown while this tab is attached and hidden again when it leaves the
     * window.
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

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, and the code box's text is trimmed, so
        // spaces alone count as empty in exchangeCode.
        if (v.getId() == ResUtil.getId(activity, "mqaw_gift_bag_code_button")) {
            exchangeCode(codeEdit.getText().trim());
        } else if (v.getId() == ResUtil.getId(activity, "mqaw_gift_bag_rules")) {
            GuideTipsDialog.showTips(activity, rulesUrl);
        }
    }

    /**
     * This can be called again to reload, and the loading line is made visible first because a
     * previous successful load hid it.
     */
    public void loadGiftBags() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_loading")));
        new AsyncLoader<GiftBagCenter>() {
            @Override
            public GiftBagCenter doInBackground() {
                return ApiRequester.getInstance(activity).requestGiftBagCenter();
            }

            @Override
            public void onPostExecute(GiftBagCenter center) {
                // A null center means the request failed; any rows already drawn stay, and the
                // loading line shows the network error.
                if (center == null) {
                    loadingView.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                showGiftBags(center);
            }
        }.execute();
    }

    private void showGiftBags(GiftBagCenter center) {
        // Clearing first keeps a reload from stacking a second copy of the rows under the first.
        itemsLayout.removeAllViews();
        // The rules page (a URL) is offered only when the center names one.
        rulesUrl = center.getActivityRules();
        rulesView.setVisibility(StringUtils.isEmpty(rulesUrl) ? View.GONE : View.VISIBLE);
        // With no bags the loading line stays visible and switches to the empty text.
        if (center.getGiftBags().isEmpty()) {
            loadingView.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_no_gift_bag")));
            return;
        }
        loadingView.setVisibility(View.GONE);
        for (GiftBag bag : center.getGiftBags()) {
            TextView bagName = new TextView(activity);
            bagName.setText(bag.getGiftBagName());
            itemsLayout.addView(bagName);
            for (GiftBagItem item : bag.getItems()) {
                itemsLayout.addView(createItemRow(item));
            }
        }
    }

    private View createItemRow(final GiftBagItem item) {
        // The row is inflated against itemsLayout with attachToRoot false, so it gets that
        // layout's params but is added by the caller.
        View row = activity.getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_mc_gift_bag_item"), itemsLayout, false);
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_gift_bag_item_name"))).setText(item.getItemName());
        ((TextView) row.findViewById(ResUtil.getId(activity, "mqaw_gift_bag_item_desc"))).setText(item.getItemDesc());
        final TextView claimButton = (TextView) row.findViewById(ResUtil.getId(activity, "mqaw_gift_bag_item_btn"));
        claimButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // item and claimButton are captured per row, so each button claims only its own
                // item and changes only its own label.
                claimItem(item, claimButton);
            }
        });
        return row;
    }

    private void claimItem(final GiftBagItem item, final TextView claimButton) {
        // run() shows the waiting dialog before executing, and the server's message is toasted
        // whether the claim succeeds or not.
        new MyManagementView.ResultTask(activity, host) {
            @Override
            public Result2 doInBackground() {
                return ApiRequester.getInstance(activity).requestGiftBagItemReceive(item);
            }

            @Override
            public void onSuccess(Result2 result) {
                // A claimed item cannot be claimed again from this row.
                claimButton.setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_claimed")));
                claimButton.setEnabled(false);
            }
        }.run();
    }

    private void exchangeCode(String code) {
        // An empty code is stopped here with a prompt and never reaches the server.
        if (StringUtils.isEmpty(code)) {
            host.showToastMsg(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_input_exchange_code")));
            return;
        }
        final ExchangeCode bean = new ExchangeCode();
        bean.setCode(code);
        new MyManagementView.ResultTask(activity, host) {
            @Override
            public ExchangeCodeResult doInBackground() {
                return ApiRequester.getInstance(activity).requestExchangeCode(bean);
            }

            @Override
            public void onSuccess(Result2 result) {
                // The box is cleared only on code 0, so a rejected code stays in place for the
                // player to correct.
                codeEdit.setText("");
            }
        }.run();
    }
}
