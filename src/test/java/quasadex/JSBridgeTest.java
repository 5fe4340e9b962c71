/*
 * Drives JSBridge's static methods the way a game page would, with MainActivity launched under
 * Robolectric and the API server stub answering the SDK. Each test calls a bridge method and reads
 * the reply from ExportJavaFunction.sent, whose entries are {class name, JS method, value}. setUp
 * needs this order: reset the static state, start the activity, accept its first dialog, then wait
 * for sdkInited. The tests cover login, pay, share and the splash screen.
 */
package quasadex;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.click;
import static com.cyvalio.sdk.SdkTestSupport.logInNewUser;
import static com.cyvalio.sdk.SdkTestSupport.nextAppStart;
import static com.cyvalio.sdk.SdkTestSupport.requestCode;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static com.cyvalio.sdk.SdkTestSupport.tickAgreement;
import static com.cyvalio.sdk.SdkTestSupport.type;
import static com.cyvalio.sdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.R;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import eldetia.game.browser.ExportJavaFunction;

/**
 * J26: a game page's JSBridge calls on the launcher (MainActivity), against the API server
 * stand-in; the answers are read from what the code hands to JS through ExportJavaFunction.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private static final String PHONE = "13800000009";

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startServer();
        nextAppStart();
        app = RuntimeEnvironment.getApplication();
        // These statics are cleared so each test starts with no dialog manager, an uninitialised
        // SDK, no skip-login user and no recorded JS calls.
        DialogManager.instance = null;
        AppConstants.sdkInited = false;
        JSBridge.isSkipLogin = false;
        JSBridge.userJson = null;
        ExportJavaFunction.sent.clear();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        await(() -> AppConstants.sdkInited);
    }

    /** The last value handed to JS method {@code method}, or null. */
    private static String answer(String method) {
        List<String[]> sent = ExportJavaFunction.sent;
        // The list is scanned from the end, so the newest reply to a method wins. The sender check
        // fails the test if a class other than JSBridge answered.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[1].equals(method)) {
                assertEquals(JSBridge.class.getName(), sent.get(i)[0]);
                return sent.get(i)[2];
            }
        }
        return null;
    }

    @Test
    public void pageLogsInThroughTheSdkAndIsAnsweredWithTheUser() throws Exception {
        JSBridge.onStart();
        assertEquals("", answer("onStart"));

        JSBridge.getLoginInfo();
        // The login dialog is only created once the main looper has run the work posted by
        // getLoginInfo.
        ShadowLooper.idleMainLooper();
        Dialog login = LoginManager.getInstance().loginDialog;
        assertTrue(login.isShowing());
        // the launcher's login page opens on phone and code
        tickAgreement(login);
        type(login, "mqaw_ed_phone", PHONE);
        // requestCode presses the get-code button for PHONE, and the code it returns is typed into
        // the code field.
        type(login, "mqaw_ed_identifying_code", requestCode(view(login, "mqaw_btn_get_identifying_code"), PHONE));
        click(login, "mqaw_btn_login");

        // answer returns null until the reply is sent, so it is passed to await to wait for the
        // login to finish.
        JSONObject user = new JSONObject(await(() -> answer("onLoginSuccess")));
        assertEquals(PHONE, user.getString("userName"));
        assertFalse(user.getString("token").isEmpty());

        // a page that may skip login is given the same user at once, marked as such
        JSBridge.reLogin(true);
        // Clearing the sent list means the answer read below can only come from this getLoginInfo.
        // It is read without idling or awaiting, so the reply must be sent synchronously.
        ExportJavaFunction.sent.clear();
        JSBridge.getLoginInfo();
        user = new JSONObject(answer("onLoginSuccess"));
        assertEquals(PHONE, user.getString("userName"));
        assertTrue(user.getBoolean("isSkipLogin"));
        // one that may not is told to log in again
        JSBridge.reLogin(false);
        assertEquals("", answer("reLogin"));
    }

    @Test
    public void pagePaysThroughTheSdkAndIsAnsweredOnceTheOrderIsPaid() throws Exception {
        logInNewUser("payer0001");
        JSBridge.payTap("{\"userId\":7,\"userGrade\":12,\"vipGrade\":1,\"goodsID\":3,\"orderID\":\"cp-9\","
                + "\"serviceId\":5,\"loginType\":2,\"goodsName\":\"Gems\",\"amount\":6,\"count\":1,"
                + "\"userName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"Server One\"}");
        ShadowLooper.idleMainLooper();
        // payTap opens PayActivity through the application context, so the intent is taken from
        // the application's shadow and used to build the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        await(() -> (View) pay.findViewById(ResUtil.getId(app, "mqaw_pay_confirm"))).performClick();
        String orderId = await(() -> ApiServerStub.orderIds().isEmpty() ? null : ApiServerStub.orderIds().get(0));

        // The page's fields are renamed in the charge request. cp order "cp-9" becomes a,
        // serviceId 5 and loginType 2 join as "5_2" in j, and amount 6 arrives as e = 6.0.
        JSONObject request = ApiServerStub.orderRequest(orderId).getJSONObject("PayRequest");
        assertEquals("cp-9", request.getString("a"));
        assertEquals("5_2", request.getString("j"));
        assertEquals(6.0, request.getDouble("e"), 0);

        ApiServerStub.markPaid(orderId);
        // Only after the order is marked paid does the test wait for PayActivity to start its next
        // activity. Finishing that activity leads to the success text being sent to
        // onPayTapSuccess.
        Intent page = await(() -> shadowOf(pay).getNextStartedActivity());
        Robolectric.buildActivity(WebViewActivity.class, page).setup().get().finish();
        assertEquals(app.getString(ResUtil.getStringId(app, "mqaw_pay_success")), await(() -> answer("onPayTapSuccess")));
    }

    @Test
    public void pageSharesALinkWithoutTheFieldsOfOtherShareTypes() {
        // The dialog shown before the call is kept so the assertion can prove that shareV2 opened
        // a new one, not that an old one is still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        JSBridge.shareV2("{\"type\":1,\"title\":\"Play\",\"imgUrl\":\"https://game.example/play\"}");
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotSame(before, sheet);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void splashFollowsThePageUntilHidden() {
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        JSBridge.loading(45.7);
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        JSBridge.showTips("Loading maps");
        // Each bridge call posts its UI change, so the looper is idled before any view is read.
        ShadowLooper.idleMainLooper();
        TextView percent = (TextView) splash.findViewById(R.id.laya_splash_percent);
        TextView tips = (TextView) splash.findViewById(R.id.laya_splash_tips);
        // A progress of 45.7 is shown as "45%" with bar progress 45, so the fraction is dropped,
        // not rounded.
        assertEquals("45%", percent.getText().toString());
        assertEquals(45, ((ProgressBar) splash.findViewById(R.id.laya_splash_progress)).getProgress());
        // "#FF0000" is parsed to the opaque ARGB value 0xFFFF0000 for the text color, and
        // "#00FF00" to 0xFF00FF00 for the background.
        assertEquals(0xFFFF0000, percent.getCurrentTextColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) splash.findViewById(R.id.laya_splash_root).getBackground()).getColor());
        assertEquals("Loading maps", tips.getText().toString());

        JSBridge.showTextInfo(false);
        ShadowLooper.idleMainLooper();
        // Hiding the text info makes the tips INVISIBLE, not GONE, so they keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, tips.getVisibility());

        JSBridge.hideSplash();
        ShadowLooper.idleMainLooper();
        assertFalse(splash.isShowing());
    }
}
