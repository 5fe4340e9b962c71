/*
 * Routes a page request by its source code. The value 2 shows the terms dialog at once, and any
 * other value fetches the customer-service list from the server and shows it in a dialog. One
 * lazily created instance serves all callers. The request runs in the loader's doInBackground, and
 * its answer is handled in onPostExecute.
 */
package com.cyvalio.sdk.core.navigation;

import android.app.Activity;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.dialog.TermsDialog;
import com.cyvalio.sdk.core.dialog2.CustomerServiceDialog;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.CustomerServiceResp;
import com.cyvalio.sdk.core.stack.CustomToast;

/**
 * Opens the page a caller names: the customer-service page (asks the server for the
 * customer-service list, REQ_CUSTOMER_SERVICE, and shows it in a CustomerServiceDialog), or, from
 * the login pages' terms-of-service link, the user agreement in a TermsDialog.
 */
public class NavigationManager {
    private static NavigationManager instance;

    /**
     * Synchronized so that two threads calling at the same moment still share one instance.
     */
    public static synchronized NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    /**
     * @param from 1 游戏调用 openCustomerService，2 登录相关页面的服务条款
     */
    public void open(final Activity activity, final int from) {
        // A null activity does nothing, since both dialogs and the request need it.
        if (activity == null) {
            return;
        }
        if (from == 2) {
            new TermsDialog(activity).show();
            return;
        }
        Logger.d("NavigationManager", "open customer service from " + from);
        new AsyncLoader<CustomerServiceResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public CustomerServiceResp doInBackground() {
                return ApiRequester.getInstance(activity.getApplicationContext()).requestCustomerService();
            }

            @Override
            public void onPostExecute(CustomerServiceResp resp) {
                // The activity may have finished while the request ran, and the dialog is then not
                // shown.
                if (activity.isFinishing()) {
                    return;
                }
                // A null answer is taken as a network failure and shown as a short toast.
                if (resp == null) {
                    CustomToast.makeToast(activity, LangUtil.getString(activity, "R.string.mqaw_network_error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                new CustomerServiceDialog(activity, resp.getCustomerServices()).show();
            }
        }.execute();
    }

    public void openPage(Activity activity, int from) {
        open(activity, from);
    }
}
