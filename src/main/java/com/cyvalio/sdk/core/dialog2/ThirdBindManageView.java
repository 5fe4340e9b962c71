/*
 * Builds the account-binding page of the management center: a pair of email bind and unbind rows,
 * plus one row for each third-party login channel that supplies a bind view. Each channel row
 * carries its channel platform string as a tag. onClick uses that tag either to confirm an unbind
 * for an account already in boundAccounts or to launch the channel's sign-in and then bind the
 * returned account. BoundAccountLoader fills boundAccounts and the rows' right-hand names from the
 * server. startBindAccount sends bind (operate 1) or unbind (operate 2) requests and, on success,
 * swaps this view on the host's stack for a ResultDialog.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.core.dialog.ResultDialog;
import com.cyvalio.sdk.core.model.ThirdUserInfoResp;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.StringMasker;
import com.cyvalio.sdk.core.listener.BindResultListener;
import com.cyvalio.sdk.core.result.BindAccountResult;
import com.cyvalio.sdk.core.login.LoginHandler;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdBindManageView extends BaseContainerView {
    public Activity activity;
    /**
     * The host shows the title bar, toasts and waiting dialogs; it must also be a
     * ManagementCenterActivity because the constructor casts it.
     */
    public ViewStackController host;
    public Dialog dialog;
    /**
     * Read once at construction; startBindAccount reads a fresh token from SdkSession instead of
     * using this field.
     */
    public String userToken;
    public TextView headerLabel;
    public SuperTextView bindEmailItem; // 绑定邮箱入口
    public TextView footerLabel; // 底部标签
    public SuperTextView unbindEmailItem; // 解绑邮箱入口
    /**
     * Holds the latest bind or unbind request; each call to startBindAccount replaces it.
     */
    public AsyncLoader<Result2> pendingBindTask = null;
    public ManagementCenterActivity managementCenter = null;

    // 绑定邮箱弹框
    public EmailBindDialog bindEmailDialog = null;
    // 解绑定邮箱弹框
    public UnbindEmailDialog unbindEmailDialog = null;
    // 已经绑定的三方账号
    public Map<Integer, ThirdUserInfo> boundAccounts = new HashMap<Integer, ThirdUserInfo>();

    /**
     * initViews needs the layout that super inflates, and the loading dialog shown below is
     * dismissed in BoundAccountLoader.onResult.
     */
    public ThirdBindManageView(Activity context, ViewStackController host) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_bind_third_manage_view"));
        activity = context;
        this.host = host;

        // Throws ClassCastException unless host is a ManagementCenterActivity; the bind task uses
        // it as its activity.
        this.managementCenter = (ManagementCenterActivity) host;

        this.userToken = SdkSession.getToken(context);
        initViews();

        WaitingLoadDialog.showLoadingDialog(context);

        // Fetches the bound third-party accounts; onResult fills boundAccounts and closes the
        // loading dialog.
        BoundAccountLoader boundAccountLoader = new BoundAccountLoader();
        boundAccountLoader.execute();
    }

    @Override
    public void onAttachedToWindow() {
        // Each attach shows this page's title and re-reads the email binding, so returning to this
        // view, or a success callback from an email dialog, refreshes it.
        host.showTitleBar(true);
        host.setTitleDesc(View.VISIBLE, LangUtil.getString(getContext(),ResUtil.getStringId(activity, "mqaw_m_bind_third")));

        this.refreshEmailState();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Object tag = v.getTag();
        // Channel rows added in initViews carry their channel platform as a String tag; a tag that
        // builds LoginTypeEnum.NULL falls through to the email id checks.
        if (tag instanceof String) {
            String itemChannel = (String) tag;
            final LoginTypeEnum loginType = LoginTypeEnum.Build(itemChannel);
            if (!loginType.equals(LoginTypeEnum.NULL)) {
                // 已经绑定
                final LoginTypeEnum type = LoginTypeEnum.Build(itemChannel);
                // boundAccounts is keyed by login type id; until BoundAccountLoader finishes,
                // every channel counts as unbound.
                if (boundAccounts.containsKey(type.getLoginTypeId())) {
                    final ThirdUserInfo userInfo = boundAccounts.get(type.getLoginTypeId());
                    final ThirdBindAccountInter bindAccount = LoginRegistry.getInstance().getHandler(type.getChannelPlatform()).getBindAccount();
                    // Uses the literal "Unkown" when the channel has no bind handler.
                    String localName = bindAccount != null ? bindAccount.getItemName(activity) : "Unkown";

                    // The title is the localized prefix plus the channel name; the content appends
                    // the channel name, the bound display name and a question mark.
                    String title = LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title")) + localName;
                    String content = LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_content"))+localName + " "+userInfo.getDisplayName()+"?";
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(title)
                            .content(content)
                            .positiveText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm")))
                            .negativeText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel")))
                            .cancelable(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                // Confirming sends an unbind (operate 2) with the bound account's
                                // name and login type, an empty string in the gender slot and no
                                // user info.
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // 请求解绑
                                    startBindAccount(2, userInfo.getName(), userInfo.getLoginType(), "", null, type, bindAccount);

                                }
                            });
                    builder.show();

                    return;
                }
                // Not yet bound: if the registry has no handler, bindAccount is null and is passed
                // on as null.
                LoginHandler loginHandler = LoginRegistry.getInstance().getHandler(type.getChannelPlatform());
                ThirdBindAccountInter bindAccount = loginHandler != null ? loginHandler.getBindAccount() : null;
                SubLoginListener subLoginListener = new SubLoginListener() {
                    @Override
                    public void onCancel(String data) {
                        host.showToastMsg(data);
                    }

                    @Override
                    public void onFailed(String msg) {
                        host.showToastMsg(msg);
                    }

                    @Override
                    public void onSuccess(SubUserInfo subUserInfo) {
                        // Turns the sign-in result into a ThirdUserInfo and binds it with operate
                        // 1, passing the login token in the gender slot.
                        ThirdUserInfo userInfo = new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(), subUserInfo.thirdUserId
                                , subUserInfo.name, subUserInfo.token, subUserInfo.email, subUserInfo.mobile, subUserInfo.avatar, subUserInfo.unionid);
                        startBindAccount(1, userInfo.getName(), loginType.getLoginTypeId(), userInfo.getToken(), userInfo, loginType, bindAccount);
                    }
                };
                // Opens the channel's sign-in screen; one of the three listener callbacks reports
                // the outcome, and cancel and failure only show a toast.
                SignInActivity.start(activity, loginType, subLoginListener);
                return;
            }
        }

        // For the email rows, resultCode 0 re-runs onAttachedToWindow to refresh the title and the
        // email state.
        if (id == ResUtil.getId(activity, "mqaw_mc_bind_email_layout")) {
            BindResultListener bindListener = new BindResultListener() {
                @Override
                public void onBindResult(int resultCode, int bindType) {
                    // 绑定成功后刷新页面
                    if (resultCode == 0) {
                        onAttachedToWindow();
                    }
                }
            };
            // The dialog is built once and reused, so only the listener created on the first click
            // is ever called; later ones are discarded.
            if (bindEmailDialog == null) {
                bindEmailDialog = new EmailBindDialog(activity, bindListener);
            }
            bindEmailDialog.show();

        } else if (id == ResUtil.getId(activity, "mqaw_mc_unbind_email_layout")) {
            BindResultListener bindListener = new BindResultListener() {
                @Override
                public void onBindResult(int resultCode, int bindType) {
                    // 解绑成功后刷新页面
                    if (resultCode == 0) {
                        onAttachedToWindow();
                    }
                }
            };
            // Created once and reused in the same way as bindEmailDialog.
            if (unbindEmailDialog == null) {
                unbindEmailDialog = new UnbindEmailDialog(activity, bindListener);
            }
            unbindEmailDialog.show();
        }
    }


    /**
     * operate 2 picks the unbind success title and any other value the bind title. thirdName,
     * gender, operate, thirdUserId (callers pass a login type id here) and userInfo go straight to
     * requestBindUnbindPhone.
     */
    public final void startBindAccount(int operate,String thirdName, final int thirdUserId, String gender,ThirdUserInfo userInfo,LoginTypeEnum loginType,ThirdBindAccountInter subBindAccount) {

        final String token = SdkSession.getToken(activity);
        String bindTitle = LangUtil.getString(getContext(),ResUtil.getStringId(activity, "mqaw_bind_success_title"));
        final String title = operate == 2 ? LangUtil.getString(getContext(),ResUtil.getStringId(activity, "mqaw_unbind_success_title")) : bindTitle;

        // When offline, stops with a toast before any request is made or any waiting dialog is
        // shown.
        if (!AppInfoUtils.isNetworkAvailable()) {
            host.showToastMsg(LangUtil.getString(getContext(),ResUtil.getStringId(activity, "mqaw_no_netwrok_connected")));
            return;
        }
        // Runs the request through AsyncLoader with managementCenter as its activity; onResult
        // hides the waiting dialog shown right after execute.
        pendingBindTask = new AsyncLoader<Result2>() {
            @Override
            public Activity getActivity() {
                return managementCenter;
            }

            @Override
            public void onStart() {

            }

            @Override
            public BindAccountResult request() {
                ApiRequester requester = ApiRequester.getInstance(getContext());
                // request returns a BindAccountResult, which is a Result2, so onResult can cast it
                // back.
                return requester.requestBindUnbindPhone(token, thirdName, gender, operate, thirdUserId,userInfo);
            }

            @Override
            public void onResult(Result2 data) {


                host.cancelWaitingDialog();
                if (data != null) {
                    BindAccountResult result = (BindAccountResult) data;
                    // Code 0 pops this view and pushes a ResultDialog carrying the title, the
                    // token, the channel name and the bind handler.
                    if (result.code == 0) {
                        host.popViewFromStack();
                        ResultDialog view = new ResultDialog(getContext(),host,title,token,thirdName,loginType,subBindAccount);
                        host.pushViewToStack(view);
                    } else {
                        // Other codes with a non-empty message show that message both as a toast
                        // and in a NoticeDialog whose cancel button closes it; a null or empty
                        // message shows nothing.
                        if (result.message != null && !"".equals(result.message)) {
                            host.showToastMsg(result.message);
                            String message = result.message;
                            final NoticeDialog notice = new NoticeDialog(activity,
                                    message);
                            View.OnClickListener confirmListener = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    notice.cancel();
                                }

                            };
                            notice.getCancelButton().setOnClickListener(confirmListener);

                            notice.show();
                        }

                    }

                } else {
                    // Null data gives the generic network error toast.
                    host.showToastMsg(LangUtil.getString(getContext(),ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }
        };
        pendingBindTask.execute();
        // Shown after execute; onResult cancels it on every path.
        host.showWaitingDialog();
    }


    @Override
    public void onDetachedFromWindow() {
        // Reverses onAttachedToWindow by hiding the title bar and clearing its text.
        host.showTitleBar(false);
        host.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    /**
     * Loads the server's list of bound third-party accounts and shows each bound name on its
     * channel row.
     */
    public class BoundAccountLoader extends AsyncLoader<ThirdUserInfoResp> {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onStart() {

        }

        @Override
        public ThirdUserInfoResp request() {
            ApiRequester apiRequester = ApiRequester.getInstance(activity);
            return apiRequester.requestThirdInfo();
        }

        @Override
        public void onResult(ThirdUserInfoResp data) {
            // A null response or null list leaves boundAccounts and the rows unchanged but still
            // closes the loading dialog.
            if (data != null && data.userInfoList != null) {
                for (ThirdUserInfo info : data.userInfoList) {
                    // Keyed by login type id to match the lookup in onClick; a later entry with
                    // the same type replaces an earlier one.
                    boundAccounts.put(info.getLoginType(), info);
                    LoginTypeEnum type  = LoginTypeEnum.valueOf(info.getLoginType());
                    // Finds the row by the channel platform tag set in initViews; accounts whose
                    // channel has no row are skipped.
                    SuperTextView itemView = (SuperTextView) ((ViewGroup) findViewById(ResUtil.getId(activity, "mqaw_mc_acct_operation_layout"))).findViewWithTag(type.getChannelPlatform());
                    if (itemView != null) {
                        // A null or empty display name is shown as "".
                        itemView.setRightString(!StringUtils.isEmpty(info.getDisplayName()) ? info.getDisplayName() : "");
                    }
                }
            }
            WaitingLoadDialog.dismissLoadingDialog();
        }
    }


    /**
     * 初始化各个 View
     */
    private void initViews() {
        int screenKind = getResources().getConfiguration().orientation;

        // 绑定邮箱
        bindEmailItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_bind_email_layout"));
        bindEmailItem.setOnClickListener(this);

        // 解绑邮箱
        unbindEmailItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_unbind_email_layout"));
        unbindEmailItem.setOnClickListener(this);

        // Each registered handler is loaded first and then asked for a bind handler; a row is
        // added only when both the bind handler and its row view are non-null.
        List<LoginHandler> handlers = LoginRegistry.getInstance().getHandlers();
        ViewGroup viewGroup = (ViewGroup) findViewById(ResUtil.getId(activity, "mqaw_mc_acct_operation_layout"));
        // 遍历skd中集成的三方登录渠道，动态加载view
        for (LoginHandler loginHandler : handlers) {
            loginHandler.load();
            ThirdBindAccountInter bindAccount = loginHandler.getBindAccount();
            if (bindAccount != null) {
                SuperTextView itemView = (SuperTextView) bindAccount.getBindListItemView(activity);
                if (itemView != null) {
                    // This tag is what onClick and BoundAccountLoader use to identify the channel.
                    itemView.setTag(loginHandler.getLoginType().getChannelPlatform());
                    itemView.setLeftString(bindAccount.getItemName(activity));
                    // Channel rows reuse the unbind email row's layout params.
                    viewGroup.addView(itemView,unbindEmailItem.getLayoutParams());
                    itemView.setOnClickListener(this);
                }
            }
        }

        // 绑定的邮箱
        if (SdkSession.getEmail(activity) != null && !"".equals(SdkSession.getEmail(activity)) && SdkSession.getEmail(activity).length() > 5) {
            bindEmailItem.setVisibility(View.GONE);
            unbindEmailItem.setVisibility(View.VISIBLE);
            // 用户已经绑定邮箱
            String mail = SdkSession.getEmail(activity);
            // 绑定的内容
            String[] mails = mail.split("@");

            // Masked with 3 and the length of the part after '@' plus one, so a domain part of 11
            // characters gives 12; without an '@' the second value is 4.
            String delMail = StringMasker.mask(mail, 3, mails.length > 1 ? mails[1].length() + 1 : 4);

            unbindEmailItem.setRightString(delMail);
        } else {
            bindEmailItem.setVisibility(View.VISIBLE);
            unbindEmailItem.setVisibility(View.GONE);
            unbindEmailItem.setRightString("");
        }
        // Starts the account fetch after the views and channel rows exist, so its results can find
        // their rows.
        BoundAccountLoader boundAccountLoader = new BoundAccountLoader();
        boundAccountLoader.execute();


    }

    /**
     * 刷新邮箱状态，绑定或者解绑完成后会使用
     */
    private void refreshEmailState() {
        // Repeats the email check and masking from initViews; it runs on every attach, so changes
        // made through the email dialogs appear.
        if (SdkSession.getEmail(activity) != null && !"".equals(SdkSession.getEmail(activity)) && SdkSession.getEmail(activity).length() > 5) {
            bindEmailItem.setVisibility(View.GONE);
            unbindEmailItem.setVisibility(View.VISIBLE);
            // 用户已经绑定邮箱
            String mail = SdkSession.getEmail(activity);
            // 绑定的内容
            String[] mails = mail.split("@");


            String delMail = StringMasker.mask(mail, 3, mails.length > 1 ? mails[1].length() + 1 : 4);

            unbindEmailItem.setRightString(delMail);
        } else {
            bindEmailItem.setVisibility(View.VISIBLE);
            unbindEmailItem.setVisibility(View.GONE);
            unbindEmailItem.setRightString("");
        }
    }
}
