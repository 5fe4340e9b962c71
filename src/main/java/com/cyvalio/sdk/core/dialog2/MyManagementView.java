/*
 * Builds the "My" tab from the session: the account name and phone are read once when the view is
 * made, and the phone label is refreshed after a bind here or when the phone unbind fragment's
 * view is destroyed. Each button is wired to this view in initViews and routed by resource id in
 * onClick, which either validates input and sends a request or pushes another page onto the host's
 * view stack. The password change, phone bind and account destroy go through ResultTask, which
 * pairs the host's waiting dialog with the server's toast and calls onSuccess only on code 0.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.fragment.FragmentHost;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.model.CustomerServiceResp;
import com.cyvalio.sdk.core.phoneunbind.PhoneUnbindFragment;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.view.QGEditText;

/**
 * The "My" tab of the user center: the account, its password change, the phone bind (and the
 * unbind screen), the third-party and email binds, customer service and destroying the account.
 */
public class MyManagementView extends BaseContainerView {

    private final Activity activity;
    private final ViewStackController host;

    private TextView phoneView;
    private QGEditText oldPasswordEdit;
    private QGEditText newPasswordEdit;
    private QGEditText phoneEdit;
    private QGEditText codeEdit;
    private Button codeButton;

    public MyManagementView(Activity activity, ViewStackController host) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_my_management_view"));
        this.activity = activity;
        this.host = host;
        initViews();
    }

    private void initViews() {
        TextView accountView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_mc_account_name"));
        // The account name is read only here; only the phone label is refreshed later, by
        // bindPhone and by the unbind callback.
        accountView.setText(SdkSession.getAccountName(activity));
        phoneView = (TextView) findViewById(ResUtil.getId(activity, "mqaw_mc_phone"));
        phoneView.setText(SdkSession.getPhone(activity));

        oldPasswordEdit = (QGEditText) findViewById(ResUtil.getId(activity, "mqaw_mc_old_password"));
        newPasswordEdit = (QGEditText) findViewById(ResUtil.getId(activity, "mqaw_mc_new_password"));
        // Both password boxes mask what is typed, the phone box asks for the phone keypad and the
        // code box asks for digits.
        oldPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        phoneEdit = (QGEditText) findViewById(ResUtil.getId(activity, "mqaw_mc_phone_num"));
        codeEdit = (QGEditText) findViewById(ResUtil.getId(activity, "mqaw_mc_phone_code"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_mc_phone_code_button"));

        // Each name must match a view id in the layout, or findViewById returns null and setting
        // the listener fails; onClick checks the same names.
        String[] buttons = {"mqaw_mc_modify_password", "mqaw_mc_phone_code_button", "mqaw_mc_bind_phone",
                "mqaw_mc_unbind_phone", "mqaw_mc_bind_third", "mqaw_mc_customer_service", "mqaw_mc_destroy_account"};
        for (String name : buttons) {
            findViewById(ResUtil.getId(activity, name)).setOnClickListener(this);
        }
    }

    /**
     * The title bar is shown while this tab is attached and hidden on detach, as on the other
     * tabs.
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
        int id = v.getId();
        if (id == ResUtil.getId(activity, "mqaw_mc_modify_password")) {
            modifyPassword();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_phone_code_button")) {
            // The code goes to the trimmed number typed in the phone box, with the bind type, and
            // codeButton is passed along to VcodeManager.
            VcodeManager.getInstance().requestVcode(activity, SdkSession.getToken(activity), phoneEdit.getText().trim(),
                    BindType.BIND, LoginTypeEnum.MOBILE, codeButton);
        } else if (id == ResUtil.getId(activity, "mqaw_mc_bind_phone")) {
            bindPhone();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_unbind_phone")) {
            // The account page shows the phone that is left once the unbind page closes.
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        // The callbacks were registered with recursive set to false, so only
                        // fragments of this manager reach them, not their child fragments.
                        @Override
                        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                            if (f instanceof PhoneUnbindFragment) {
                                // Unregistering on the first match stops each registration from
                                // refreshing the label again on later unbind screens.
                                fm.unregisterFragmentLifecycleCallbacks(this);
                                phoneView.setText(SdkSession.getPhone(activity));
                            }
                        }
                    }, false);
            // The fragment is attached only after the callbacks are registered, so the destroy of
            // its view cannot be missed.
            FragmentHost.of((FragmentActivity) activity).attach(new PhoneUnbindFragment());
        } else if (id == ResUtil.getId(activity, "mqaw_mc_bind_third")) {
            // Third-party binds are a separate page pushed onto the host's stack.
            host.pushViewToStack(new ThirdBindManageView(activity, host));
        } else if (id == ResUtil.getId(activity, "mqaw_mc_customer_service")) {
            loadCustomerService();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_destroy_account")) {
            confirmDestroyAccount();
        }
    }

    private void modifyPassword() {
        final String token = SdkSession.getToken(activity);
        final String oldPassword = oldPasswordEdit.getText().trim();
        final String newPassword = newPasswordEdit.getText().trim();
        // Only the new password is checked against the SDK account rules; a validator returns
        // okResult on success and otherwise the message to show.
        String check = LoginValidator.validatePassword(LoginTypeEnum.SDK, newPassword, activity);
        if (StringUtils.isEmpty(oldPassword) || !LoginValidator.okResult.equals(check)) {
            // A missing old password is reported first, so an empty old password with an invalid
            // new one gives the old-password prompt, not the validator's message.
            host.showToastMsg(StringUtils.isEmpty(oldPassword) ? LangUtil.getString(activity,
                    ResUtil.getStringId(activity, "mqaw_mc_input_old_password")) : check);
            return;
        }
        new ResultTask(activity, host) {
            @Override
            public Result2 doInBackground() {
                return ApiRequester.getInstance(activity).requestModifyPassword(token, oldPassword, newPassword);
            }

            @Override
            public void onSuccess(Result2 result) {
                // Both boxes are cleared only on code 0, so a rejected attempt keeps what was
                // typed.
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
            }
        }.run();
    }

    private void bindPhone() {
        final String token = SdkSession.getToken(activity);
        final String phone = phoneEdit.getText().trim();
        final String code = codeEdit.getText().trim();
        // The phone is checked first and the code only if the phone passed, so the single toast
        // names the first failure.
        String check = LoginValidator.validatePhone(phone, activity);
        if (LoginValidator.okResult.equals(check)) {
            check = LoginValidator.validateVerifyCode(code, activity);
        }
        if (!LoginValidator.okResult.equals(check)) {
            host.showToastMsg(check);
            return;
        }
        new ResultTask(activity, host) {
            @Override
            public Result2 doInBackground() {
                // Operate 1 binds; UnbindEmailDialog sends an unbind with 2 through the same
                // request.
                return ApiRequester.getInstance(activity).requestBindUnbindPhone(token, phone, code, 1,
                        LoginTypeEnum.MOBILE.getLoginTypeId(), null);
            }

            @Override
            public void onSuccess(Result2 result) {
                // The label shows the number as typed, without reading the session again.
                phoneView.setText(phone);
                // The game that opened the center through launchBindPhone is told the bound phone.
                if (ManagementCenterActivity.bindCallback != null) {
                    ManagementCenterActivity.bindCallback.onBindResult(true, phone);
                }
            }
        }.run();
    }

    private void loadCustomerService() {
        // ResultTask is typed to Result2, so this lookup shows and cancels the waiting dialog
        // itself.
        host.showWaitingDialog();
        new AsyncLoader<CustomerServiceResp>() {
            @Override
            public CustomerServiceResp doInBackground() {
                return ApiRequester.getInstance(activity).requestCustomerService();
            }

            @Override
            public void onPostExecute(CustomerServiceResp resp) {
                host.cancelWaitingDialog();
                // A null answer means no response; otherwise the list is shown on a pushed page.
                if (resp == null) {
                    host.showToastMsg(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                host.pushViewToStack(new CustomerServiceContentView(activity, host, resp.getCustomerServices()));
            }
        }.execute();
    }

    private void confirmDestroyAccount() {
        // The confirm dialog keeps both buttons; cancel only closes it, and nothing is sent unless
        // ensure is pressed.
        final NoticeDialog dialog = new NoticeDialog(activity,
                LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_mc_destroy_account_confirm")));
        dialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getEnsureButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so only the waiting dialog from
                // run() is showing.
                dialog.dismiss();
                new ResultTask(activity, host) {
                    @Override
                    public Result2 doInBackground() {
                        return ApiRequester.getInstance(activity).requestDestroyAccount();
                    }

                    @Override
                    public void onSuccess(Result2 result) {
                        // The destroyed account is logged out and the center closes.
                        SdkFacade.getInstance().logout(activity);
                        activity.finish();
                    }
                }.run();
            }
        });
        dialog.show();
    }

    /**
     * Runs one request of a user center page behind the waiting dialog and shows the server's
     * message; code 0 calls onSuccess, no answer shows the network error.
     */
    abstract static class ResultTask extends AsyncLoader<Result2> {
        /**
         * These are held for the toasts and for the host's waiting dialog, which run opens and
         * onPostExecute closes.
         */
        private final Activity activity;
        private final ViewStackController host;

        ResultTask(Activity activity, ViewStackController host) {
            this.activity = activity;
            this.host = host;
        }

        @Override
        public void onPostExecute(Result2 result) {
            // The waiting dialog is cancelled first in every case, matching the showWaitingDialog
            // in run.
            host.cancelWaitingDialog();
            if (result == null) {
                host.showToastMsg(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                return;
            }
            // The server's message is shown for success and failure alike; an empty one is
            // skipped.
            if (!StringUtils.isEmpty(result.message)) {
                host.showToastMsg(result.message);
            }
            // Any non-zero code ends here with only the message: code 1 with text "x" toasts "x"
            // and skips onSuccess.
            if (result.code == 0) {
                onSuccess(result);
            }
        }

        /**
         * This runs on code 0 only, after the waiting dialog is gone and the message has been
         * shown.
         */
        public abstract void onSuccess(Result2 result);

        /**
         * Tasks are started with run rather than execute, because execute alone would skip
         * showWaitingDialog while onPostExecute still cancels it.
         */
        public void run() {
            host.showWaitingDialog();
            execute();
        }
    }
}
