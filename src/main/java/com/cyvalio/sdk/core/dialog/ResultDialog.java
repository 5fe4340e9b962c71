/*
 * Stack container view that reports the result of binding or unbinding an account. The constructor
 * compares the given title, ignoring case, with the localized bind-success and unbind-success
 * strings to choose which texts to fill, replacing "?" placeholders with the third-party item name
 * or the auth text. While attached, the title bar shows resultTitle; on detach it is hidden and
 * cleared. The confirm button pops this view from the ViewStackController stack.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.core.user.SdkSession;

/**
 * 绑定/解绑成功结果
 */
public class ResultDialog extends BaseContainerView {
    public ViewStackController listener;
    public TextView statusText;
    public TextView line2Text;
    /**
     * Stays empty when the title matches neither success string; the title bar then shows an empty
     * description.
     */
    public String resultTitle = "";

    public Button confirmButton;
    public Context context;

    public ResultDialog(Context context, ViewStackController listener, String title, String email, String auth,
                        LoginTypeEnum loginType, ThirdBindAccountInter thirdBindAccount) {
        super(context, ResUtil.getLayoutId(context, "mqaw_result_view"));
        this.listener = listener;
        this.context = context;
        confirmButton = (Button) findViewById(ResUtil.getId(context, "mqaw_result_confirm_bt"));
        confirmButton.setOnClickListener(this);
        line2Text = (TextView) findViewById(ResUtil.getId(context, "mqaw_rst_line2_1"));
        statusText = (TextView) findViewById(ResUtil.getId(context, "mqaw_bindunbind_rst"));

        String sub;
        String thirdInfo;
        String thirdName = "";
        SdkSession.getAccountName(this.context);
        SdkSession.getStatus(this.context);
        // The item name is used only when it is non-null and non-empty. For example, a name "X"
        // gives thirdInfo " X" and thirdName "X"; otherwise thirdInfo is auth and thirdName stays
        // empty. The cast requires the context to be an Activity whenever thirdBindAccount is
        // non-null.
        if (thirdBindAccount != null
                && (sub = thirdBindAccount.getItemName((Activity) this.context)) != null && !sub.isEmpty()) {
            thirdInfo = " " + sub;
            thirdName = sub;
        } else {
            thirdInfo = auth;
        }

        // "绑定成功"
        if (title.equalsIgnoreCase(LangUtil.getString(getContext(),
                ResUtil.getStringId(context, "mqaw_bind_success_title")))) {

            this.resultTitle = title;
            if (!thirdName.isEmpty()) {
                // The item name is prefixed with a space, so thirdName "X" and title "T" give "X
                // T".
                this.resultTitle = thirdName + " " + title;
            }

            String bindResult = LangUtil.getString(getContext(),
                    ResUtil.getStringId(context, "bind_account_success")).replace("?", thirdInfo);
            statusText.setText(Html.fromHtml(bindResult));
            String line2 = LangUtil.getString(getContext(), ResUtil.getStringId(context, "mqaw_rst_afteryes"));

            if(!thirdName.isEmpty()) {
                // The second line prefers the item name without the leading space, falling back to
                // auth.
                line2 = line2.replace("?", thirdName);
            } else {
                line2 = line2.replace("?",auth);
            }
            line2Text.setText(line2);
        } else if (title.equalsIgnoreCase(LangUtil.getString(getContext(),
                ResUtil.getStringId(context, "mqaw_unbind_success_title")))) {
            // 解绑成功"
            this.resultTitle = title;
            if (!thirdName.isEmpty()) {
                this.resultTitle = thirdName + " " + title;
            }

            String unbindResult = LangUtil.getString(getContext(),
                    ResUtil.getStringId(context, "unbind_account_success")).replace("?", thirdInfo);
            statusText.setText(Html.fromHtml(unbindResult));

            // The resource id overload of setText displays the string resource itself, with no
            // placeholder substitution.
            line2Text.setText(ResUtil.getStringId(context, "mqaw_rst_afterno"));
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The title bar is shown and filled each time the view is attached; the matching detach
        // hides it again.
        listener.showTitleBar(true);
        listener.setTitleDesc(View.VISIBLE, resultTitle);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        listener.showTitleBar(false);
        listener.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener, and the id is compared to make sure of
        // it.
        if (v.getId() == ResUtil.getId(context, "mqaw_result_confirm_bt")) {
            listener.popViewFromStackWithUpdatedContent();
        }
    }
}
