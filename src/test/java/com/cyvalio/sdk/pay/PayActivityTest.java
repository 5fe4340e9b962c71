package com.cyvalio.sdk.pay;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.logInNewUser;
import static com.cyvalio.sdk.SdkTestSupport.order;
import static com.cyvalio.sdk.SdkTestSupport.role;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.adplug.AdSdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.paydialog.CouponListDialog;
import com.cyvalio.sdk.core.paydialog.FixedGridView;
import com.cyvalio.sdk.core.paydialog.PayHost;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J7: SdkManager.pay opens PayActivity with the API server stand-in's pay list; the player picks a
 * coupon and a channel, the order goes out, and the listener is told whether the server has the
 * order paid (the stand-in only after the test's own markPaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private Application app;
    private Activity game;
    /**
     * Holds "success:" or "failed:" followed by the listener's message; it stays null until a
     * callback arrives, which lets tests check when the listener fires.
     */
    private String result;

    private final PayResultListener listener = new PayResultListener() {
        @Override
        public void onSuccess(String msg) {
            result = "success:" + msg;
        }

        @Override
        public void onFailed(String errMsg) {
            result = "failed:" + errMsg;
        }
    };

    /**
     * No login happens here: each test logs in itself, except the one that checks paying before
     * login.
     */
    @Before
    public void setUp() {
        startServer();
        app = RuntimeEnvironment.getApplication();
        game = launchGame();
    }

    private PayActivity pay(OrderInfo orderInfo, RoleInfo roleInfo) {
        SdkManager.getInstance().pay(game, orderInfo, roleInfo, listener);
        // The start is recorded on the application, not on the game activity, so the intent is
        // taken from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private View find(View root, String id) {
        return root.findViewById(ResUtil.getId(app, id));
    }

    /** Waits for the pay list (PayHost) that the server's answer opens. */
    private View payList(final PayActivity activity) throws Exception {
        // The supplier yields null until the confirm button exists, so await keeps polling until
        // the list is shown.
        return await(() -> activity.findViewById(ResUtil.getId(app, "mqaw_pay_confirm")) == null
                ? null : activity.getWindow().getDecorView());
    }

    /** Picks the first coupon and the first channel (web pay) and confirms; returns the order id. */
    private String payFromList(final PayActivity activity) throws Exception {
        View host = payList(activity);
        FixedGridView grid = (FixedGridView) find(host, "mqaw_pay_type_grid");
        // The stub offers two pay channels; the first is web pay.
        assertEquals(2, grid.getAdapter().getCount());

        find(host, "mqaw_pay_coupon").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponListDialog);
        ListView coupons = (ListView) dialog.findViewById(ResUtil.getId(app, "mqaw_pay_coupon_list_lt"));
        // Selecting a coupon takes two clicks: one on the first row's layout, one on the dialog's
        // button. PayHost, the first child of the content view, then holds the chosen coupon.
        find(coupons.getAdapter().getView(0, null, coupons), "mqaw_pay_coupon_adapter_Layout").performClick();
        dialog.findViewById(ResUtil.getId(app, "mqaw_pay_coupon_list_btn")).performClick();
        assertEquals("c1", ((PayHost) ((android.view.ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0)).getSelectActivityCoupon().getCouponId());

        find(host, "mqaw_pay_confirm").performClick();
        // The order id is the first one the stub recorded, polled until confirming has sent the
        // order.
        return await(() -> {
            List<String> ids = ApiServerStub.orderIds();
            return ids.isEmpty() ? null : ids.get(0);
        });
    }

    /** Closes the pay page the order was handed to, which makes the flow ask the server. */
    private void leavePayPage(PayActivity activity, String orderId) throws Exception {
        // Finishing this page is what makes the flow ask the server whether the order was paid.
        Intent page = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("order=" + orderId));
        Robolectric.buildActivity(WebViewActivity.class, page).setup().get().finish();
    }

    private void pressNotice() throws Exception {
        NoticeDialog notice = await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                ? (NoticeDialog) ShadowDialog.getLatestDialog() : null);
        notice.getEnsureButton().performClick();
    }

    @Test
    public void unpaidOrderFromThePayListIsReportedAsFailed() throws Exception {
        logInNewUser("payer1");
        PayActivity activity = pay(order(6), role());
        String orderId = payFromList(activity);

        JSONObject request = ApiServerStub.orderRequest(orderId);
        // These check the order request as the stub stored it: amount 6, coupon "c1", and role
        // "r7" carried in the role info.
        assertEquals(6.0, request.getJSONObject("PayRequest").getDouble("e"), 0);
        assertEquals(10, request.getJSONObject("PayRequest").getInt("h"));
        assertEquals("c1", request.getJSONObject("ActivityCoupon").getString("a"));
        assertTrue(request.getJSONObject("GameRoleInfo").toString().contains("\"r7\""));

        leavePayPage(activity, orderId);
        // The listener is not told anything until the player confirms the notice that follows the
        // server check.
        assertNull(result);
        pressNotice();
        assertEquals("failed:" + app.getString(ResUtil.getStringId(app, "mqaw_pay_fail")), result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderPaidOnTheServerIsReportedAsSuccess() throws Exception {
        List<String> adCalls = new ArrayList<>();
        // The recording ad SDK is pushed before login and payment so that it receives the
        // paid-order report.
        AdSdkManager.getInstance().pushAdSdk(new SdkTestSupport.RecordingAdSdk(adCalls));
        logInNewUser("payer1");
        PayActivity activity = pay(order(6), role());
        String orderId = payFromList(activity);
        // Marking the order paid before leaving the page makes the server check that follows find
        // it paid.
        ApiServerStub.markPaid(orderId);
        leavePayPage(activity, orderId);
        await(() -> result);
        assertEquals("success:" + app.getString(ResUtil.getStringId(app, "mqaw_pay_success")), result);
        assertTrue(activity.isFinishing());
        // the paid order goes to the ad and app-log SDKs (role id, game's order id, amount)
        assertEquals("[pay r7 cp-1 6.0]", await(() -> adCalls.isEmpty() ? null : adCalls).toString());
    }

    @Test
    public void payBeforeLoginGetsNoPayListAndEndsAsCancelled() throws Exception {
        // Without a login the server sends no pay list, so the notice leads to a cancel result and
        // no order is made.
        PayActivity activity = pay(order(6), role());
        pressNotice();
        assertEquals("failed:" + app.getString(ResUtil.getStringId(app, "mqaw_pay_cancel")), result);
        assertTrue(activity.isFinishing());
        assertTrue(ApiServerStub.orderIds().isEmpty());
    }

    @Test
    public void orderTheServerRefusesLeavesThePlayerOnTheList() throws Exception {
        logInNewUser("payer1");
        // The stub refuses an order for an amount of 0. A toast names the amount, the listener is
        // not called, and the activity stays open on the list.
        PayActivity activity = pay(order(0), role());
        find(payList(activity), "mqaw_pay_confirm").performClick();
        String toast = await(SdkTestSupport::toast);
        assertTrue(toast, toast.contains("amount"));
        assertNull(result);
        assertFalse(activity.isFinishing());
        assertTrue(ApiServerStub.orderIds().isEmpty());
    }
}
