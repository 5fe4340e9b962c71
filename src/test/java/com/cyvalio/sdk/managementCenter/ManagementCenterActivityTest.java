package com.cyvalio.sdk.managementCenter;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.awaitToast;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.logInNewUser;
import static com.cyvalio.sdk.SdkTestSupport.requestCode;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static com.cyvalio.sdk.SdkTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.dialog2.EmailBindDialog;
import com.cyvalio.sdk.core.dialog2.UnbindEmailDialog;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.protocol.GameLoginRequest;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The user center as a game opens it (SdkManager.openUserManagementCenter) for a user logged in
 * against the API server stand-in, each page driven through its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagementCenterActivityTest {
    /**
     * The game the center is started from; its session token is read after the account is
     * destroyed.
     */
    private Activity game;
    /**
     * Built in setUp, but the bind-phone test replaces it with the center that launchBindPhone
     * starts.
     */
    private ManagementCenterActivity center;

    @Before
    public void setUp() {
        startServer();
        game = launchGame();
        // activation stores the server's switches (gift bag, coded gift bag and notice tabs)
        ApiRequester.getInstance(game.getApplication()).requestSdkActive(new GameLoginRequest(0));
        logInNewUser("player1");
        // the logged-in state the login flow leaves: the session stored, the game activity known
        LoginManager.getOrCreateInstance().setActivity(game);

        SdkManager.getInstance().openUserManagementCenter(game);
        // Building the center from the intent the SDK actually started gives it the same extras a
        // real launch would carry.
        Intent intent = shadowOf(game).getNextStartedActivity();
        center = Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
    }

    /**
     * Returns null when the id is not in the current layout, which is how the await checks such as
     * view("mqaw_bindunbind_rst") != null wait for a page to appear.
     */
    private View view(String id) {
        return center.findViewById(ResUtil.getId(center, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Casts to QGEditText, so naming any other kind of view fails with a ClassCastException.
     */
    private void type(String id, String value) {
        ((QGEditText) view(id)).setText(value);
    }

    /**
     * performClick returns true only when a click listener ran, so a view with no handler fails
     * here rather than doing nothing.
     */
    private void click(String id) {
        assertTrue(view(id).performClick());
    }

    /**
     * Matches the string resource's localized text against each child of the indicator and clicks
     * the first match; every child is assumed to be a TextView.
     */
    private void tab(String titleName) {
        ViewGroup tabs = (ViewGroup) view("mqaw_title_indicator");
        String title = center.getString(ResUtil.getStringId(center, titleName));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no child carries the title, for example when the server's switches
        // leave that tab out.
        throw new AssertionError("no tab " + title);
    }

    /**
     * Each action first meets the stub's rejection and then succeeds: the wrong old password, then
     * the wrong code. Destroying the account comes last because it finishes the center.
     */
    @Test
    public void accountPageChangesPasswordBindsAndUnbindsPhoneAndDestroysAccount() throws Exception {
        assertEquals("player1", text("mqaw_mc_account_name"));

        type("mqaw_mc_old_password", "wrong111");
        type("mqaw_mc_new_password", "secret22");
        click("mqaw_mc_modify_password");
        awaitToast("wrong old password");
        type("mqaw_mc_old_password", "secret11");
        click("mqaw_mc_modify_password");
        // A password change is seen to succeed when the old-password field is emptied; no toast is
        // checked for.
        await(() -> ((QGEditText) view("mqaw_mc_old_password")).getText().isEmpty());

        String phone = "13800000001";
        type("mqaw_mc_phone_num", phone);
        // Makes the stub issue a code for this number; lastCode reads it back after the fixed
        // "000000" has been refused.
        requestCode(view("mqaw_mc_phone_code_button"), phone);
        type("mqaw_mc_phone_code", "000000");
        click("mqaw_mc_bind_phone");
        awaitToast("wrong verification code");
        type("mqaw_mc_phone_code", ApiServerStub.lastCode(phone));
        click("mqaw_mc_bind_phone");
        await(() -> phone.equals(text("mqaw_mc_phone")));

        // the unbind screen (PhoneUnbindFragment) over the center
        click("mqaw_mc_unbind_phone");
        // Lets the fragment transaction started by the click commit, so the unbind views exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        type("mqaw_phone_unbind_num", phone);
        assertTrue(view("mqaw_phone_unbind_identify_button").isEnabled());
        requestCode(view("mqaw_phone_unbind_identify_button"), phone);
        type("mqaw_phone_unbind_identify", ApiServerStub.lastCode(phone));
        click("mqaw_phone_unbind_submit");
        // The center holds no fragments once the unbind screen has closed itself; the phone row is
        // then blank.
        await(() -> center.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("", text("mqaw_mc_phone"));

        click("mqaw_mc_destroy_account");
        NoticeDialog confirm = (NoticeDialog) ShadowDialog.getLatestDialog();
        confirm.getEnsureButton().performClick();
        await(center::isFinishing);
        // An empty token shows that destroying the account also cleared the stored session.
        assertEquals("", SdkSession.getToken(game));
    }

    @Test
    public void emailIsBoundAndUnboundFromTheThirdPartyPage() throws Exception {
        click("mqaw_mc_bind_third");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view("mqaw_mc_unbind_email_layout").getVisibility());
        click("mqaw_mc_bind_email_layout");
        // The bind dialog is picked by type from all shown dialogs, not taken as the latest one.
        EmailBindDialog dialog = (EmailBindDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof EmailBindDialog).findFirst().get();
        String email = "player1@example.com";
        dialog.emailEdit.setText(email);
        // requestCode returns the code the stub issued for the address, so it feeds the code field
        // directly.
        dialog.codeEdit.setText(requestCode(dialog.codeButton, email));
        dialog.submitButton.performClick();
        await(() -> !dialog.isShowing());
        assertEquals(center.getString(ResUtil.getStringId(center, "mqaw_directly_bind_phone_done")),
                toast());
        // the page now offers to unbind the email the server reports bound, masked
        assertEquals(View.GONE, view("mqaw_mc_bind_email_layout").getVisibility());
        assertEquals("pla****@example.com", rightText(view("mqaw_mc_unbind_email_layout")));

        click("mqaw_mc_unbind_email_layout");
        UnbindEmailDialog unbind = (UnbindEmailDialog) ShadowDialog.getLatestDialog();
        unbind.codeEdit.setText(requestCode(unbind.codeButton, email));
        unbind.submitButton.performClick();
        await(() -> !unbind.isShowing());
        assertEquals(View.VISIBLE, view("mqaw_mc_bind_email_layout").getVisibility());
        assertEquals(View.GONE, view("mqaw_mc_unbind_email_layout").getVisibility());
    }

    /** The right-hand text of a row of the bind page (SuperTextView). */
    private static String rightText(View row) {
        // Relies on the row's child order, with the right-hand text as the third child (index 2).
        return ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString();
    }

    /**
     * Binds through the row tagged "tap_tap", which starts SignInActivity, then unbinds after
     * confirming the MaterialDialog. Each step ends on the result page, whose confirm button
     * returns to the center.
     */
    @Test
    public void tapTapIsBoundAndUnboundFromTheThirdPartyPage() throws Exception {
        click("mqaw_mc_bind_third");
        shadowOf(Looper.getMainLooper()).idle();
        View row = center.getWindow().getDecorView().findViewWithTag("tap_tap");
        assertEquals("", rightText(row));
        // the row signs in with TapTap (SignInActivity) and binds the TapTap user to the account
        row.performClick();
        // The started SignInActivity is not built automatically; building it here runs the sign-in
        // that reports back to the center.
        Robolectric.buildActivity(SignInActivity.class, shadowOf(center).getNextStartedActivity()).setup();
        await(() -> view("mqaw_bindunbind_rst") != null);
        // The result text is passed as the assertion message, so a failure shows what the page
        // said.
        assertTrue(text("mqaw_bindunbind_rst"), text("mqaw_bindunbind_rst").contains("Tap"));
        click("mqaw_result_confirm_bt");

        click("mqaw_mc_bind_third");
        View bound = center.getWindow().getDecorView().findViewWithTag("tap_tap");
        // The bound row's right text is filled once the server reports the TapTap binding, so it
        // is polled.
        await(() -> rightText(bound).startsWith("TapTap "));
        bound.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        await(() -> view("mqaw_bindunbind_rst") != null);
        assertEquals(center.getString(ResUtil.getStringId(center, "mqaw_rst_afterno")), text("mqaw_rst_line2_1"));
    }

    @Test
    public void bindPhoneOpenedByTheGameShowsTheBindFormAndClosesOnBack() throws Exception {
        List<String> bound = new ArrayList<>();
        // launchBindPhone opens the center straight on the bind form; the callback records each
        // result as "success phone", giving "[true 13800000002]".
        SdkFacade.getInstance().launchBindPhone(game, (success, phone) -> bound.add(success + " " + phone));
        center = Robolectric.buildActivity(ManagementCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        String phone = "13800000002";
        type("mqaw_mc_phone_num", phone);
        requestCode(view("mqaw_mc_phone_code_button"), phone);
        type("mqaw_mc_phone_code", ApiServerStub.lastCode(phone));
        click("mqaw_mc_bind_phone");
        await(() -> !bound.isEmpty());
        assertEquals("[true " + phone + "]", bound.toString());
        // Back on this form finishes the whole center, not just a page.
        click("mqaw_back");
        await(center::isFinishing);
    }

    @Test
    public void signInStartedAgainWithoutItsListenerStillEnds() throws Exception {
        // as after a process restart: the screen comes back, the listener given to start() is gone
        click("mqaw_mc_bind_third");
        shadowOf(Looper.getMainLooper()).idle();
        center.getWindow().getDecorView().findViewWithTag("tap_tap").performClick();
        Intent signIn = shadowOf(center).getNextStartedActivity();
        // Clearing the static listener before the screen is built mimics its loss; the screen must
        // still finish on its own.
        SignInActivity.loginListener = null;
        Activity screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        await(screen::isFinishing);
    }

    @Test
    public void giftBagsAreClaimedOnceAndCodesRedeemed() throws Exception {
        tab("mqaw_m_gift_bag");
        await(() -> view("mqaw_gift_bag_item_btn") != null);
        TextView claim = (TextView) view("mqaw_gift_bag_item_btn");
        claim.performClick();
        // A claimed bag's button is disabled and relabelled, which also blocks a second claim.
        await(() -> !claim.isEnabled());
        assertEquals(center.getString(ResUtil.getStringId(center, "mqaw_mc_claimed")), claim.getText().toString());

        type("mqaw_gift_bag_code_edit", "NOSUCHCODE");
        click("mqaw_gift_bag_code_button");
        awaitToast("no such exchange code");
        type("mqaw_gift_bag_code_edit", "WELCOME2024");
        click("mqaw_gift_bag_code_button");
        // A redeemed code is signalled by the code field being cleared.
        await(() -> ((QGEditText) view("mqaw_gift_bag_code_edit")).getText().isEmpty());

        // the coded gift bags (GiftBagDialog): claiming one turns its button into copying the code
        tab("mqaw_m_title_gift_bag");
        await(() -> ((ListView) view("mqaw_gift_bag_list_view")).getAdapter() != null);
        ListView list = (ListView) view("mqaw_gift_bag_list_view");
        // The first adapter is kept so that a reload can be detected by a new adapter instance
        // replacing it.
        android.widget.ListAdapter first = list.getAdapter();
        // The row is built straight from the adapter and never attached to the list, but its
        // button still carries the adapter's click handling and relabels in place.
        View row = first.getView(0, null, list);
        TextView action = row.findViewById(ResUtil.getId(center, "mqaw_item_gift_bag_btn"));
        assertEquals("领取", action.getText().toString());
        action.performClick();
        awaitToast("领取成功！");
        assertEquals(center.getString(ResUtil.getStringId(center, "copy")), action.getText().toString());
        // the list loaded again shows the bag claimed
        await(() -> list.getAdapter() != first);
        View reloaded = list.getAdapter().getView(0, null, list);
        assertEquals(center.getString(ResUtil.getStringId(center, "copy")),
                ((TextView) reloaded.findViewById(ResUtil.getId(center, "mqaw_item_gift_bag_btn"))).getText().toString());
    }

    @Test
    public void noticesAndCustomerServiceListsLoad() throws Exception {
        tab("mqaw_m_title_notice");
        // The stub serves two notices, each shown as a TextView child of the list; its first is
        // titled "Welcome".
        await(() -> ((ViewGroup) view("mqaw_notice_list")).getChildCount() == 2);
        TextView first = (TextView) ((ViewGroup) view("mqaw_notice_list")).getChildAt(0);
        assertEquals("Welcome", first.getText().toString());
        first.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ((NoticeDialog) notice).getEnsureButton().performClick();
        assertFalse(notice.isShowing());

        tab("mqaw_m_title_my");
        click("mqaw_mc_customer_service");
        await(() -> view("mqaw_customer_service_list_view") != null);
        ListView services = (ListView) view("mqaw_customer_service_list_view");
        assertNotNull(services.getAdapter());
        // The customer-service page is opened from the "my" tab, and its list shows the stub's two
        // entries.
        assertEquals(2, services.getAdapter().getCount());
    }
}
