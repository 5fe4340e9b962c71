/*
 * Drives each request family of ApiRequester against ApiServerStub, the stub server that
 * startServer brings up. The families are registration and login, verification codes and password
 * reset, role reports, and the pay list, order and charge query. Answers come back as parsed
 * response objects or as JSON text that JsonUtil parses. SdkSession takes the token and user id of
 * a successful register or login, and requests that need a session rely on it, so the order of
 * calls within a test matters. ApiServerStub's static helpers read back the codes, roles and
 * orders the stub stored, and mark an order paid.
 */
package com.cyvalio.sdk.core.login2;

import static com.cyvalio.sdk.SdkTestSupport.order;
import static com.cyvalio.sdk.SdkTestSupport.role;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.charge.ChargeItem;
import com.cyvalio.sdk.core.charge.ChargeStyleResult;
import com.cyvalio.sdk.core.helper.JsonUtil;
import com.cyvalio.sdk.core.pay.ChargeQuery;
import com.cyvalio.sdk.core.pay.OrderResponse;
import com.cyvalio.sdk.core.pay.PayListRequest;
import com.cyvalio.sdk.core.pay.PayRequest;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.user.BbsInfo;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.UserLoginResp;
import com.cyvalio.sdk.core.user.VcodeResponse;
import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each request family of ApiRequester against the API server stand-in: the body Launcher or
 * PayRequestBuilder builds reaches it, and its answer comes back parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    private ApiRequester api;
    private Application app;

    @Before
    public void setUp() {
        // The server has to be up before any request is sent.
        startServer();
        app = RuntimeEnvironment.getApplication();
        api = ApiRequester.getInstance(app);
    }

    /**
     * Logs in by account name and password as an SDK user, passing null for the requester's two
     * other arguments.
     */
    private UserLoginResp login(String name, String password) {
        UserLoginRequest request = new UserLoginRequest(name, password, LoginTypeEnum.SDK, "", "",
                UserTypeEnum.SDK, true, false);
        return api.requestUserLogin(request, null, null);
    }

    @Test
    public void registerThenLoginWithRightAndWrongPassword() {
        BbsInfo registered = api.requestUserRegister("player1", "secret11", "", null);
        assertEquals(0, registered.code);
        assertEquals("player1", registered.user.account);
        // the session of the answer is stored and sent with later requests
        assertEquals(registered.data.token, SdkSession.getToken(app));

        // Registering a taken name again fails with the stub's name-taken code, even with another
        // password.
        assertEquals(ApiServerStub.ERR_NAME_TAKEN, api.requestUserRegister("player1", "other111", "", null).code);

        LoginResponse ok = login("player1", "secret11");
        assertEquals(0, ok.code);
        assertEquals(ok.data.userId, SdkSession.getUserId(app));

        // A wrong password gives the error code along with a non-empty message.
        LoginResponse wrong = login("player1", "wrong111");
        assertEquals(ApiServerStub.ERR_PASSWORD, wrong.code);
        assertFalse(wrong.message.isEmpty());
    }

    @Test
    public void verificationCodeIsSentAndChecked() {
        String phone = "13800000001";
        assertEquals(0, api.requestUserRegister("player2", "secret22", phone, null).code);

        // A FINDPWD code goes to the phone registered above; the stub keeps it, and lastCode reads
        // it back in place of a text message.
        VcodeResponse sent = api.requestVerifyCode("", phone, BindType.FINDPWD, LoginTypeEnum.MOBILE, null);
        assertEquals(0, sent.code);
        String code = ApiServerStub.lastCode(phone);
        assertNotNull(code);

        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertEquals(ApiServerStub.ERR_CODE, api.requestFindPassword(phone, "newpass22", wrongCode, LoginTypeEnum.MOBILE).code);
        assertEquals(0, api.requestFindPassword(phone, "newpass22", code, LoginTypeEnum.MOBILE).code);
        // the code is used up, and the new password logs in
        assertNull(ApiServerStub.lastCode(phone));
        assertEquals(0, login("player2", "newpass22").code);
        // After the reset the old password no longer logs in.
        assertEquals(ApiServerStub.ERR_PASSWORD, login("player2", "secret22").code);
    }

    @Test
    public void roleReportReachesTheServerOnlyWithASession() {
        RoleInfo role = role();

        // Before any register or login there is no session, so the stub refuses the report.
        assertEquals(ApiServerStub.ERR_NO_SESSION, api.submitGameRole(role, "enterServer").code);

        assertEquals(0, api.requestUserRegister("player3", "secret33", "", null).code);
        Result2 reported = api.submitGameRole(role, "enterServer");
        assertEquals(0, reported.code);
        // The stub keeps the report under the account name, and the stored JSON must hold the
        // role's name and the action string.
        JSONObject stored = ApiServerStub.roleOf("player3");
        assertNotNull(stored);
        assertTrue(stored.toString().contains("Hero"));
        assertTrue(stored.toString().contains("enterServer"));
    }

    @Test
    public void payListThenAnOrderThatStaysUnpaidUntilPaid() {
        assertEquals(0, api.requestUserRegister("player4", "secret44", "", null).code);
        RoleInfo2 role = new RoleInfo2("s1", "Server One", "Hero", "r7", "12", "1", "order", "");

        // The pay list answer is JSON text. It is read once for its code and again for the style,
        // whose charge list is itself a JSON array of channels.
        String list = api.requestPayList(new PayListRequest(), order(6), role);
        assertEquals(0, JsonUtil.parse(Result2.class, list).code);
        ChargeStyleResult style = JsonUtil.parseObject(ChargeStyleResult.class, list);
        ChargeItem[] channels = JsonUtil.parseArray(ChargeItem.class, style.getChargeListJson());
        assertEquals(2, channels.length);
        // The stub lists two channels, and the first one's pay type 10 is the one the order below
        // uses.
        assertEquals(10, channels[0].getPayType());

        PayRequest payRequest = new PayRequest();
        payRequest.setGoodsId("g1");
        payRequest.setGoodsName("Gems");
        payRequest.setCpOrderId("cp-1");
        payRequest.setCount(1);
        payRequest.setAmount(6);
        payRequest.setPayType(10);
        String orderJson = api.requestChargeOrderNumber(payRequest, role, null);
        // The order answer is JSON text, and its data part holds the order id.
        OrderResponse order = JsonUtil.parseData(OrderResponse.class, orderJson);
        assertNotEquals("", order.getOrderId());

        ChargeQuery query = new ChargeQuery();
        query.setOrderId(order.getOrderId());
        // A new order reads as unpaid until the stub marks it paid; the same query then reports it
        // paid.
        assertFalse(api.queryChargeResult(query).isPaid());
        ApiServerStub.markPaid(order.getOrderId());
        assertTrue(api.queryChargeResult(query).isPaid());
    }
}
