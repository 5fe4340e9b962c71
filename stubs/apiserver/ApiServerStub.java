package apiserver;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.fly.verify.FlyVerify;

/**
 * Stand-in for the SDK's API server (which can't be had here): a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that takes the SDK's POSTs to {@code /api/a?v=SDK_ID&r=CODE&z=..}
 * and answers each request type of ApiRequester (ApiUrls.RequestType codes) in the JSON shapes the
 * SDK's models read, computed from the request and the server's own state: registered accounts
 * and passwords, verification codes it "sent", sessions, roles, bound phones, emails and
 * third-party accounts (a Douyin or one-key login's user is whom the Douyin or FlyVerify stand-in
 * tells its token stands for), real names, gift bags and their claimed state, exchange codes, notices,
 * customer service, the pay list and orders (from the data file stubs/apiserver/api_server_data.json),
 * online time and uploaded events. Bad input gets error answers (code != 0 in the "Result" part):
 * wrong password, taken name, wrong code, no session, claimed twice, unknown order.
 * <p>
 * Orders stay unpaid: only a test's own call to {@link #markPaid(String)} marks one paid. A login
 * asks for a captcha or real name only after {@link #askCaptcha()} or {@link #askRealName()}. Nothing
 * here hands out a verification code to the SDK; a test reads the code it "sent" with
 * {@link #lastCode(String)}, as a player would read an SMS. A web-pay order's page (GET
 * /pay?order=ID) only shows the order's state; {@link #requests()} lists the request types received.
 * <p>
 * Use in a test (or the start command):
 * <pre>
 *   int port = ApiServerStub.start();                       // a free port; the same server if running
 *   ApiUrls.customBaseUrl = ApiServerStub.baseUrl();        // point the SDK at it
 *   ... drive the SDK ...
 *   String code = ApiServerStub.lastCode("13800000000");    // the code "sent" to a phone or email
 *   ApiServerStub.markPaid(orderId);                        // the test pays an order
 *   ApiServerStub.announceUpdate("2.0", "game.apk", bytes, ""); // opt-in: init announces an update
 * </pre>
 * The app's start reads the URL from the core config (assets mqaw_sdk_core_conf.properties,
 * api_base_url) and starts this server on that port with {@link #start(int)}.
 */
public final class ApiServerStub {

    // ApiUrls.RequestType codes
    static final int SDK_ACTIVE = 1, GET_GENERATED_ACCOUNT = 2, USER_LOGIN = 3, USER_REGISTER = 4,
            ONE_KEY_GAME = 5, GET_VERIFY_CODE = 6, MODIFY_PASSWORD = 7, BIND_UNBIND_PHONE = 8,
            GAME_QUIT = 9, GAME_ROLE_INFO = 10, REAL_NAME_AUTH = 11, FIND_PASSWORD = 12,
            DESTROY_ACCOUNT = 13, REQ_CUSTOMER_SERVICE = 14, REQ_THIRD_AUTH = 30, REQ_THIRD_INFO = 32,
            REQ_GIFT_BAG_CENTER = 40, REQ_GIFT_BAG_EXCHANGE = 41, REQ_GIFT_BAG_ITEM_RECEIVE = 42,
            REQ_GIFT_BAG_BALANCE = 43, REQ_ACTIVITY_GIFT_BAG_LIST = 44, REQ_ACTIVITY_GIFT_BAG_RECEIVE = 45,
            REQ_ACTIVITY_COUPON = 46, REQ_EXCHANGE_CODE = 47, GET_PAYLIST = 51, GET_CHARGE = 52,
            RETURN_CHARGERESULT = 53, QUERY_CHARGE_RESULT = 54, GET_CHARGE_HW = 55, GET_PAYLIST_HW = 56,
            REQ_ONLINE_TIME = 62, REQ_NOTICE = 64, UPLOAD_EVENT = 65;

    // error codes of the "Result" part (0 = ok)
    public static final int ERR_BAD_INPUT = 1000, ERR_PASSWORD = 1001, ERR_NAME_TAKEN = 1002,
            ERR_CODE = 1003, ERR_NO_SESSION = 1004, ERR_CLAIMED = 1005, ERR_UNKNOWN = 1006,
            ERR_BALANCE = 1007, ERR_BOUND = 1008, ERR_CAPTCHA = 1009, ERR_UNKNOWN_REQUEST = 1099;

    // login type ids (LoginTypeEnum) and the bind types of a verification code (BindType)
    static final int LOGIN_SDK = 1, LOGIN_MOBILE = 2, LOGIN_EMAIL = 3, LOGIN_ONE_KEY = 8, LOGIN_DOUYIN = 19;
    static final int BIND_OPERATION_BIND = 1, BIND_OPERATION_UNBIND = 2;

    public static final String DATA_FILE = "stubs/apiserver/api_server_data.json";

    private static HttpServer server;
    private static int port;
    private static final SecureRandom RANDOM = new SecureRandom();

    // state
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> captchas = new LinkedHashMap<>();
    private static boolean captchaAsked;
    private static boolean realNameAsked;
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final List<JSONObject> events = new ArrayList<>();
    private static final List<JSONObject> payReports = new ArrayList<>();
    private static final List<Integer> requests = new ArrayList<>();
    private static JSONObject data;
    private static int nextUserId = 10001;
    private static int nextOrder = 1;
    private static JSONObject updateAnnounced;
    private static final Map<String, byte[]> files = new HashMap<>();

    static final class Account {
        String userId;
        String name;
        String password;
        String token;
        String phone = "";
        String email = "";
        String displayName;
        int loginType;
        String realName = "";
        String idCard = "";
        JSONObject role;
        long onlineSeconds;
        boolean newUser = true;
        double giftBalance;
        JSONObject session;
        final Map<String, JSONObject> thirdBinds = new LinkedHashMap<>();
        final Set<String> claimed = new HashSet<>();
    }

    static final class Order {
        String orderId;
        String userId;
        String cpOrderId;
        String goodsName;
        double amount;
        int payType;
        boolean paid;
        JSONObject request;
    }

    private ApiServerStub() {
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (or returns the port of the running one).
     */
    public static int start() {
        return start(0);
    }

    /**
     * Starts the server on the given port (0 = any free one); a running server is kept.
     */
    public static synchronized int start(int wantedPort) {
        if (server != null) {
            return port;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException("API server stand-in cannot listen on port " + wantedPort, e);
        }
        server.createContext("/api/a", ApiServerStub::handle);
        server.createContext("/files/", ApiServerStub::handleFile);
        server.createContext("/pay", ApiServerStub::handlePayPage);
        server.createContext("/captcha", ApiServerStub::handleCaptchaPage);
        server.start();
        port = server.getAddress().getPort();
        announceUpdateFromEnvironment();
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * Forgets every account, session, code, order and event.
     */
    public static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        codes.clear();
        captchas.clear();
        captchaAsked = false;
        realNameAsked = false;
        orders.clear();
        events.clear();
        payReports.clear();
        requests.clear();
        updateAnnounced = null;
        files.clear();
    }

    /**
     * Opt-in: from now on the init answer (SDK_ACTIVE's "al", AppUpdateInfo) announces an update to
     * this version, whose package the server serves at /files/fileName, for the channel ("f": "" for
     * the download, "taptap" to update through TapTap); returns that URL.
     */
    public static synchronized String announceUpdate(String version, String fileName, byte[] content, String channel) {
        files.put(fileName, content);
        String url = baseUrl() + "/files/" + fileName;
        try {
            updateAnnounced = new JSONObject().put("a", 1).put("d", version).put("e", url).put("f", channel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return url;
    }

    /**
     * The start's opt-in: API_STUB_UPDATE=path/of/a/package announces that file as an update, for
     * the channel API_STUB_UPDATE_CHANNEL (if set).
     */
    private static void announceUpdateFromEnvironment() {
        String path = System.getenv("API_STUB_UPDATE");
        if (path == null || path.isEmpty()) {
            return;
        }
        try {
            File file = new File(path);
            String channel = System.getenv("API_STUB_UPDATE_CHANNEL");
            announceUpdate(file.getName(), file.getName(), Files.readAllBytes(file.toPath()), channel == null ? "" : channel);
        } catch (IOException e) {
            throw new IllegalStateException("API_STUB_UPDATE: cannot read " + path, e);
        }
    }

    /**
     * The last verification code "sent" to a phone number or email, or null.
     */
    public static synchronized String lastCode(String target) {
        return codes.get(target);
    }

    /**
     * Opt-in: from now on a login (USER_LOGIN) is answered with a captcha to pass first ("Captcha":
     * its id and page, GET /captcha?id=ID) until one comes back passed.
     */
    public static synchronized void askCaptcha() {
        captchaAsked = true;
    }

    /**
     * Opt-in: from now on a login answer asks an account with no real name yet to authenticate
     * ("Result" g = the prompt, h = 2: the prompt offers cancel and the real-name form).
     */
    public static synchronized void askRealName() {
        realNameAsked = true;
    }

    /**
     * The token that the page of the last captcha asked for hands a player who passes it, or null.
     */
    public static synchronized String captchaToken() {
        String token = null;
        for (String value : captchas.values()) {
            token = value;
        }
        return token;
    }

    /**
     * A test's own payment of an order; the SDK's reports never mark one paid.
     */
    public static synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.paid = true;
    }

    /**
     * The ids of the orders opened so far, oldest first.
     */
    public static synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /**
     * The charge request body that opened an order (its role, order and coupon parts), or null.
     */
    public static synchronized JSONObject orderRequest(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.request;
    }

    /**
     * The last role reported for an account ("GameRoleInfo" as sent), or null.
     */
    public static synchronized JSONObject roleOf(String accountName) {
        Account account = accounts.get(accountName);
        return account == null ? null : account.role;
    }

    /**
     * The events uploaded so far ("UploadEvent" parts as sent).
     */
    public static synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /**
     * The request type codes (ApiUrls.RequestType) received so far, oldest first.
     */
    public static synchronized List<Integer> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * Adds an account as if it had registered (for tests that start logged out with an account).
     */
    public static synchronized void addAccount(String name, String password) {
        createAccount(name, password, LOGIN_SDK);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = new byte[0];
            } else {
                int code = requestCode(exchange.getRequestURI().getRawQuery());
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                JSONObject reply;
                synchronized (ApiServerStub.class) {
                    requests.add(code);
                    reply = answer(code, body);
                }
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 400;
            answer = ("bad request body: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    /** GET /files/NAME: a file the server was given to serve (announceUpdate), else 404. */
    private static void handleFile(HttpExchange exchange) throws IOException {
        byte[] content;
        synchronized (ApiServerStub.class) {
            content = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
        if (content != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(content);
            out.close();
        }
        exchange.close();
    }

    /**
     * GET /pay?order=ID: the order's pay page (the charge answer's pay info for web pay). It shows
     * whether the server has the order paid, and its button hands that to the SDK's web page
     * (window.mqawsdk.callback, "a" = paid, "b" = the order id); it pays nothing itself.
     */
    private static void handlePayPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String orderId = query != null && query.startsWith("order=") ? query.substring("order=".length()) : "";
        Order order;
        synchronized (ApiServerStub.class) {
            order = orders.get(orderId);
        }
        byte[] page = new byte[0];
        if (order != null) {
            String result = "{&quot;a&quot;:" + order.paid + ",&quot;b&quot;:&quot;" + order.orderId + "&quot;}";
            page = ("<html><body><p>Order " + order.orderId + " (" + order.amount + "): "
                    + (order.paid ? "paid" : "unpaid") + "</p>"
                    + "<button onclick=\"window.mqawsdk.callback('" + result + "')\">Done</button>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(order == null ? 404 : 200, order == null ? -1 : page.length);
        if (order != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(page);
            out.close();
        }
        exchange.close();
    }

    /** GET /captcha?id=ID: the captcha's page; passing it hands the page its token. */
    private static void handleCaptchaPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String token;
        synchronized (ApiServerStub.class) {
            token = query != null && query.startsWith("id=") ? captchas.get(query.substring("id=".length())) : null;
        }
        byte[] page = new byte[0];
        if (token != null) {
            String result = "{&quot;a&quot;:true,&quot;b&quot;:&quot;" + token + "&quot;}";
            page = ("<html><body><button onclick=\"window.mqawsdk.callback('" + result + "')\">I am not a robot</button>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(token == null ? 404 : 200, token == null ? -1 : page.length);
        if (token != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(page);
            out.close();
        }
        exchange.close();
    }

    private static int requestCode(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("r=")) {
                    try {
                        return Integer.parseInt(pair.substring(2));
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    // ---------------------------------------------------------------- answers

    static JSONObject answer(int code, JSONObject body) throws JSONException {
        switch (code) {
            case SDK_ACTIVE: return sdkActive(body);
            case GET_GENERATED_ACCOUNT: return generatedAccount();
            case USER_LOGIN: return userLogin(body);
            case USER_REGISTER: return register(body);
            case ONE_KEY_GAME: return oneKeyGame();
            case GET_VERIFY_CODE: return verifyCode(body);
            case MODIFY_PASSWORD: return modifyPassword(body);
            case BIND_UNBIND_PHONE: return bindUnbind(body);
            case GAME_QUIT: return ok().put("GameQuitResp", new JSONObject().put("a", "bye"));
            case GAME_ROLE_INFO: return gameRole(body);
            case REAL_NAME_AUTH: return realName(body);
            case FIND_PASSWORD: return findPassword(body);
            case DESTROY_ACCOUNT: return destroyAccount(body);
            case REQ_CUSTOMER_SERVICE:
                return ok().put("CustomerServiceResp", new JSONObject().put("a", data().getJSONArray("customerService")));
            case REQ_THIRD_AUTH: return thirdAuth(body);
            case REQ_THIRD_INFO: return thirdInfo(body);
            case REQ_GIFT_BAG_CENTER: return giftBagCenter(body);
            case REQ_GIFT_BAG_EXCHANGE: return giftBagExchange(body);
            case REQ_GIFT_BAG_ITEM_RECEIVE: return giftBagItemReceive(body);
            case REQ_GIFT_BAG_BALANCE: return giftBagBalance(body);
            case REQ_ACTIVITY_GIFT_BAG_LIST: return activityGiftBags(body);
            case REQ_ACTIVITY_GIFT_BAG_RECEIVE: return activityGiftBagReceive(body);
            case REQ_ACTIVITY_COUPON: return activityCoupons(body);
            case REQ_EXCHANGE_CODE: return exchangeCode(body);
            case GET_PAYLIST:
            case GET_PAYLIST_HW: return payList(body);
            case GET_CHARGE:
            case GET_CHARGE_HW: return charge(body);
            case RETURN_CHARGERESULT: return chargeReturn(body);
            case QUERY_CHARGE_RESULT: return chargeQuery(body);
            case REQ_ONLINE_TIME: return onlineTime(body);
            case REQ_NOTICE: return notices();
            case UPLOAD_EVENT: return uploadEvent(body);
            default: return error(ERR_UNKNOWN_REQUEST, "unknown request type " + code);
        }
    }

    static JSONObject result(int code, String message) throws JSONException {
        return new JSONObject().put("Result", new JSONObject().put("a", code).put("b", message).put("c", 0).put("d", ""));
    }

    static JSONObject ok() throws JSONException {
        return result(0, "ok");
    }

    static JSONObject error(int code, String message) throws JSONException {
        return result(code, message);
    }

    private static JSONObject part(JSONObject body, String name) {
        JSONObject part = body.optJSONObject(name);
        return part == null ? new JSONObject() : part;
    }

    /**
     * The account of the request's session ("Session" a = token), or null.
     */
    private static Account sessionAccount(JSONObject body) {
        String token = part(body, "Session").optString("a", "");
        String name = sessions.get(token);
        return name == null ? null : accounts.get(name);
    }

    private static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    private static Account createAccount(String name, String password, int loginType) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.name = name;
        account.password = password;
        account.displayName = name;
        account.loginType = loginType;
        account.giftBalance = data().optDouble("giftBalance", 0);
        accounts.put(name, account);
        return account;
    }

    private static Account findBy(String phoneOrEmail) {
        for (Account account : accounts.values()) {
            if (phoneOrEmail.equals(account.phone) || phoneOrEmail.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Checks and uses up the code sent to target; false when none was sent or it differs.
     */
    private static boolean takeCode(String target, String code) {
        String sent = codes.get(target);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    /**
     * A logged-in answer: the result, a new session ("Session", stored by the SDK) and the user.
     */
    private static JSONObject login(Account account, int loginType, boolean includePassword) throws JSONException {
        account.token = randomHex(16); // the SDK checks the session token as an account name (6-20 letters and digits)
        sessions.put(account.token, account.name);
        JSONObject session = new JSONObject()
                .put("a", account.token).put("b", account.userId).put("c", randomHex(16))
                .put("d", data().optString("appId", "")).put("e", loginType).put("f", account.email)
                .put("g", account.name).put("h", account.phone).put("i", "true").put("j", 86400)
                .put("k", "true").put("l", 0).put("m", 1).put("n", "").put("o", 1);
        account.session = session;
        JSONObject user = new JSONObject()
                .put("a", account.userId).put("b", account.name).put("d", account.token)
                .put("e", randomHex(32)).put("f", account.newUser ? 1 : 0).put("i", 0)
                .put("k", loginType).put("l", account.displayName).put("m", "")
                .put("n", data().optJSONArray("loginNotices") == null ? new JSONArray() : data().getJSONArray("loginNotices"))
                .put("p", data().optLong("heartbeatInterval", 0)).put("q", data().optLong("checkInterval", 0));
        if (includePassword) {
            user.put("c", account.password);
        }
        account.newUser = false;
        JSONObject answer = ok();
        boolean askRealName = realNameAsked && account.idCard.isEmpty();
        answer.getJSONObject("Result").put("g", askRealName ? "请先完成实名认证" : "").put("h", askRealName ? 2 : 0);
        return answer.put("Session", session).put("UserInfo", user);
    }

    // ---------------------------------------------------------------- init, accounts

    private static JSONObject sdkActive(JSONObject body) throws JSONException {
        String deviceId = part(body, "DeviceInfo").optString("f", "");
        if (deviceId.isEmpty()) {
            deviceId = randomHex(32);
        }
        JSONObject settings = new JSONObject(data().getJSONObject("initSettings").toString());
        settings.put("u", deviceId);
        settings.put("s", baseUrl());
        settings.putOpt("al", updateAnnounced);
        return ok().put("GameLoginResp", settings);
    }

    private static JSONObject generatedAccount() throws JSONException {
        String name;
        do {
            name = "g" + randomDigits(8);
        } while (accounts.containsKey(name));
        return ok().put("GeneratedAccount", new JSONObject().put("a", name).put("b", randomHex(8)));
    }

    private static JSONObject register(JSONObject body) throws JSONException {
        JSONObject reg = part(body, "UserReg");
        String name = reg.optString("a", "");
        String password = reg.optString("b", "");
        if (name.isEmpty() || password.isEmpty()) {
            return error(ERR_BAD_INPUT, "account name and password are required");
        }
        if (accounts.containsKey(name)) {
            return error(ERR_NAME_TAKEN, "account name already taken");
        }
        Account account = createAccount(name, password, LOGIN_SDK);
        account.phone = reg.optString("c", "");
        return login(account, LOGIN_SDK, false);
    }

    private static JSONObject oneKeyGame() throws JSONException {
        String name;
        do {
            name = "guest" + randomDigits(6);
        } while (accounts.containsKey(name));
        Account account = createAccount(name, randomHex(8), LOGIN_SDK);
        return login(account, LOGIN_SDK, true);
    }

    private static JSONObject userLogin(JSONObject body) throws JSONException {
        JSONObject req = part(body, "UserLogin");
        if (captchaAsked) {
            // the retried login carries the captcha's id ("a") and the page's token ("c")
            JSONObject passed = part(body, "Captcha");
            String token = captchas.remove(passed.optString("a", ""));
            if (token == null || !token.equals(passed.optString("c", ""))) {
                String id = randomHex(8);
                captchas.put(id, randomHex(16));
                return error(ERR_CAPTCHA, "please pass the captcha first")
                        .put("Captcha", new JSONObject().put("a", id).put("b", baseUrl() + "/captcha?id=" + id));
            }
            captchaAsked = false;
        }
        String name = req.optString("a", "");
        String password = req.optString("b", "");
        String inputCode = req.optString("d", "");
        int loginType = req.optInt("c", LOGIN_SDK);
        JSONObject third = body.optJSONObject("ThirdUserInfo");
        if (third != null && loginType != LOGIN_SDK && loginType != LOGIN_MOBILE && loginType != LOGIN_EMAIL) {
            String user = thirdUser(loginType, third);
            String key = "third_" + loginType + "_" + (user == null ? "" : user);
            // with no user told, a saved account logs in again with its last login token
            Account account = user == null ? savedAccount(key, req.optString("b", "")) : accounts.get(key);
            if (account == null && user == null) {
                return error(ERR_CODE, "third-party authorization is not valid");
            }
            if (account == null) {
                account = createAccount(key, randomHex(8), loginType);
                account.displayName = third.optString("c", "").isEmpty() ? key : third.optString("c");
            }
            return login(account, loginType, false).put("ThirdUserInfo", third);
        }
        if (loginType == LOGIN_MOBILE || loginType == LOGIN_EMAIL) {
            if (!inputCode.isEmpty()) {
                if (!takeCode(name, inputCode)) {
                    return error(ERR_CODE, "wrong verification code");
                }
                Account account = findBy(name);
                if (account == null) {
                    account = createAccount(name, randomHex(8), loginType);
                    if (loginType == LOGIN_MOBILE) {
                        account.phone = name;
                    } else {
                        account.email = name;
                    }
                }
                return login(account, loginType, false);
            }
            Account account = findBy(name);
            if (account == null || !matches(account, password)) {
                return error(ERR_PASSWORD, "wrong account or password");
            }
            return login(account, loginType, false);
        }
        Account account = accounts.get(name);
        if (account == null || !matches(account, password)) {
            return error(ERR_PASSWORD, "wrong account or password");
        }
        return login(account, LOGIN_SDK, false);
    }

    /**
     * Whom a third-party login stands for: the user's id at the third party ("b"); but Douyin and
     * one-key logins send a placeholder there, and they stand for whom the stand-in that issued
     * their token ("d") tells (null when none did).
     */
    private static String thirdUser(int loginType, JSONObject third) throws JSONException {
        String token = third.optString("d", "");
        if (loginType == LOGIN_DOUYIN) {
            return GBCommonSDK.userOfAuthCode(token);
        }
        if (loginType == LOGIN_ONE_KEY) {
            // the one-key token is {"opToken":..,"token":..,"operator":..}
            return token.startsWith("{") ? FlyVerify.numberOf(new JSONObject(token).optString("token")) : null;
        }
        return third.optString("b", "");
    }

    /** The account, its name starting with prefix, whose password or last login token this is, or null. */
    private static Account savedAccount(String prefix, String password) {
        for (Account account : accounts.values()) {
            if (account.name.startsWith(prefix) && matches(account, password)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The password, or the login token of the last login (an account saved by the SDK logs in
     * again with it).
     */
    private static boolean matches(Account account, String password) {
        return !password.isEmpty() && (password.equals(account.password) || password.equals(account.token));
    }

    private static JSONObject verifyCode(JSONObject body) throws JSONException {
        JSONObject req = part(body, "VerifyCode");
        // "a" carries the area code and "b" the phone or email (ApiRequester.requestVerifyCode)
        String target = req.optString("b", "");
        if (target.isEmpty()) {
            target = req.optString("a", "");
        }
        if (target.isEmpty()) {
            return error(ERR_BAD_INPUT, "phone number or email is required");
        }
        int bindType = parseInt(req.optString("c", "0"));
        Account owner = findBy(target);
        if (bindType == 3 && owner == null) {
            return error(ERR_UNKNOWN, "no account with this phone number or email");
        }
        if (bindType == 2 && owner != null && owner != sessionAccount(body)) {
            return error(ERR_BOUND, "already bound to another account");
        }
        codes.put(target, randomDigits(6));
        return ok();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject findPassword(JSONObject body) throws JSONException {
        JSONObject req = part(body, "FindPassword");
        String target = req.optString("a", "");
        String password = req.optString("b", "");
        String code = req.optString("c", "");
        Account account = findBy(target);
        if (account == null) {
            return error(ERR_UNKNOWN, "no account with this phone number or email");
        }
        if (!takeCode(target, code)) {
            return error(ERR_CODE, "wrong verification code");
        }
        if (password.isEmpty()) {
            return error(ERR_BAD_INPUT, "new password is required");
        }
        account.password = password;
        return login(account, req.optInt("d", LOGIN_MOBILE), false);
    }

    private static JSONObject modifyPassword(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject req = part(body, "UpdatePwd");
        if (!req.optString("b", "").equals(account.password)) {
            return error(ERR_PASSWORD, "wrong old password");
        }
        String newPassword = req.optString("c", "");
        if (newPassword.isEmpty()) {
            return error(ERR_BAD_INPUT, "new password is required");
        }
        account.password = newPassword;
        return ok();
    }

    /**
     * "BindInfo": b = phone, email or third-party user id, c = the code (or extra), d = 1 bind / 2
     * unbind, f = login type id (2 phone, 3 email, else a third-party type). A change answers
     * with the session, its bound email ("f") and phone ("h") updated.
     */
    private static JSONObject bindUnbind(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject bind = part(body, "BindInfo");
        String target = bind.optString("b", "");
        String code = bind.optString("c", "");
        int operation = bind.optInt("d", BIND_OPERATION_BIND);
        int kind = bind.optInt("f", LOGIN_MOBILE);
        JSONObject third = body.optJSONObject("ThirdUserInfo");
        if (third != null || (kind != LOGIN_MOBILE && kind != LOGIN_EMAIL)) {
            String key = kind + "_" + target;
            if (operation == BIND_OPERATION_UNBIND) {
                account.thirdBinds.remove(key);
            } else if (third != null) {
                account.thirdBinds.put(key, third);
            } else {
                return bindAnswer(ERR_BAD_INPUT, "third-party user is required");
            }
            return bindDone(account);
        }
        if (!takeCode(target, code)) {
            return bindAnswer(ERR_CODE, "wrong verification code");
        }
        if (operation == BIND_OPERATION_UNBIND) {
            if (kind == LOGIN_EMAIL) {
                account.email = "";
            } else {
                account.phone = "";
            }
            return bindDone(account);
        }
        Account owner = findBy(target);
        if (owner != null && owner != account) {
            return bindAnswer(ERR_BOUND, "already bound to another account");
        }
        if (kind == LOGIN_EMAIL) {
            account.email = target;
        } else {
            account.phone = target;
        }
        return bindDone(account);
    }

    private static JSONObject bindDone(Account account) throws JSONException {
        account.session.put("f", account.email).put("h", account.phone);
        return bindAnswer(0, "ok").put("Session", account.session);
    }

    private static JSONObject bindAnswer(int code, String message) throws JSONException {
        return result(code, message).put("BindInfoResp",
                new JSONObject().put("a", String.valueOf(code)).put("b", message).put("c", code == 0 ? "1" : "0"));
    }

    private static JSONObject destroyAccount(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        accounts.remove(account.name);
        sessions.values().removeIf(name -> name.equals(account.name));
        return ok();
    }

    private static JSONObject thirdAuth(JSONObject body) throws JSONException {
        JSONObject auth = part(body, "ThirdAuth");
        String thirdType = auth.optString("a", "");
        String userId = auth.optString("c", "");
        if (thirdType.isEmpty() || (userId.isEmpty() && auth.optString("d", "").isEmpty())) {
            return error(ERR_BAD_INPUT, "third-party type and user are required");
        }
        String key = "third_" + thirdType + "_" + (userId.isEmpty() ? auth.optString("d") : userId);
        Account account = accounts.get(key);
        if (account == null) {
            account = createAccount(key, randomHex(8), parseInt(thirdType));
        }
        return login(account, parseInt(thirdType), false)
                .put("ThirdAuthResp", new JSONObject().put("a", auth.toString()));
    }

    private static JSONObject thirdInfo(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONArray list = new JSONArray();
        for (JSONObject third : account.thirdBinds.values()) {
            list.put(third);
        }
        return ok().put("ThirdUserInfoResp", new JSONObject().put("a", list));
    }

    private static JSONObject gameRole(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject role = body.optJSONObject("GameRoleInfo");
        if (role == null || role.length() == 0) {
            return error(ERR_BAD_INPUT, "role is required");
        }
        account.role = role;
        return ok();
    }

    /**
     * A name and an 18-character id number whose check digit (ISO 7064 MOD 11-2) is right.
     */
    private static JSONObject realName(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject req = part(body, "RealNameAuth");
        String name = req.optString("a", "").trim();
        String id = req.optString("b", "").trim().toUpperCase();
        if (name.isEmpty() || !validIdCard(id)) {
            return error(ERR_BAD_INPUT, "name or id number is not valid");
        }
        account.realName = name;
        account.idCard = id;
        return ok().put("RealNameAuthResp", new JSONObject().put("a", 0).put("b", "").put("c", new JSONArray()));
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return checks.charAt(sum % 11) == id.charAt(17);
    }

    // ---------------------------------------------------------------- gift bags, notices

    private static JSONObject giftBagCenter(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject center = new JSONObject(data().getJSONObject("giftBagCenter").toString());
        return ok().put("GiftBagCenter", center);
    }

    private static JSONObject giftBagItemReceive(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject item = part(body, "GiftBagItem");
        String key = "item:" + item.optString("a", "") + "/" + item.optString("b", "");
        if (findCenterItem(item.optString("a", ""), item.optString("b", "")) == null) {
            return error(ERR_UNKNOWN, "no such gift");
        }
        if (!account.claimed.add(key)) {
            return error(ERR_CLAIMED, "already received");
        }
        return ok();
    }

    private static JSONObject findCenterItem(String giftBagId, String itemId) throws JSONException {
        JSONArray bags = data().getJSONObject("giftBagCenter").getJSONArray("a");
        for (int i = 0; i < bags.length(); i++) {
            JSONObject bag = bags.getJSONObject(i);
            JSONArray items = bag.optJSONArray("d");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (giftBagId.equals(item.optString("a")) && itemId.equals(item.optString("b"))) {
                    return item;
                }
            }
        }
        return null;
    }

    private static JSONObject giftBagBalance(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        return ok().put("GiftBagBalanceResp", new JSONObject().put("a", account.giftBalance)
                .put("b", 0).put("c", account.giftBalance).put("d", "balance"));
    }

    private static JSONObject giftBagExchange(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        double fee = part(body, "GiftBagExchange").optDouble("a", 0);
        if (fee <= 0) {
            return error(ERR_BAD_INPUT, "nothing to exchange");
        }
        if (fee > account.giftBalance) {
            return error(ERR_BALANCE, "balance too low");
        }
        account.giftBalance -= fee;
        return ok();
    }

    private static JSONObject activityGiftBags(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONArray list = new JSONArray();
        JSONArray bags = data().getJSONArray("activityGiftBags");
        for (int i = 0; i < bags.length(); i++) {
            list.put(activityGiftBag(account, bags.getJSONObject(i)));
        }
        return ok().put("ActivityGiftBagResp", new JSONObject().put("a", list));
    }

    private static JSONObject activityGiftBag(Account account, JSONObject bag) throws JSONException {
        JSONObject copy = new JSONObject(bag.toString());
        boolean claimed = account.claimed.contains("activity:" + bag.getString("a"));
        copy.put("g", claimed ? giftCode(account, bag.getString("a")) : "");
        copy.put("h", claimed ? "2" : "1"); // GiftBagAdapter: "1" can be claimed, "2" is claimed
        return copy;
    }

    private static String giftCode(Account account, String giftBagId) {
        return "GB" + giftBagId + "-" + account.userId;
    }

    private static JSONObject activityGiftBagReceive(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        String id = part(body, "ActivityGiftBag").optString("a", "");
        JSONArray bags = data().getJSONArray("activityGiftBags");
        for (int i = 0; i < bags.length(); i++) {
            JSONObject bag = bags.getJSONObject(i);
            if (id.equals(bag.getString("a"))) {
                boolean first = account.claimed.add("activity:" + id);
                JSONObject answer = first ? ok() : error(ERR_CLAIMED, "already received");
                return answer.put("ActivityGiftBag", activityGiftBag(account, bag));
            }
        }
        return error(ERR_UNKNOWN, "no such gift bag");
    }

    private static JSONObject activityCoupons(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        return ok().put("ActivityCouponResp", new JSONObject().put("a", String.valueOf(account.giftBalance))
                .put("b", data().getJSONArray("coupons")).put("c", ""));
    }

    private static JSONObject exchangeCode(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        String code = part(body, "ExchangeCode").optString("a", "").trim();
        JSONObject gift = data().getJSONObject("exchangeCodes").optJSONObject(code);
        if (gift == null) {
            return error(ERR_UNKNOWN, "no such exchange code");
        }
        if (!account.claimed.add("code:" + code)) {
            return error(ERR_CLAIMED, "code already used");
        }
        return ok().put("ExchangeCodeResp", new JSONObject().put("a", gift.optString("gameCode"))
                .put("b", gift.optString("message")).put("c", gift.optString("url")));
    }

    private static JSONObject notices() throws JSONException {
        JSONArray list = data().getJSONArray("notices");
        return ok().put("NoticeResp", new JSONObject().put("a", list).put("b", list.length()));
    }

    // ---------------------------------------------------------------- pay

    private static JSONObject payList(JSONObject body) throws JSONException {
        if (sessionAccount(body) == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject style = new JSONObject()
                .put("a", data().getJSONArray("payChannels").toString())
                .put("b", data().getJSONArray("coupons"))
                .put("c", 0);
        return ok().put("ChargeStyleResult", style);
    }

    private static JSONObject charge(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject req = part(body, "PayRequest");
        double amount = req.optDouble("e", 0);
        if (amount <= 0) {
            return error(ERR_BAD_INPUT, "amount must be above 0");
        }
        Order order = new Order();
        order.orderId = "SO" + (nextOrder++) + randomDigits(6);
        order.userId = account.userId;
        order.cpOrderId = req.optString("a", "");
        order.goodsName = req.optString("c", "");
        order.amount = amount;
        order.payType = req.optInt("h", 0);
        order.request = body;
        orders.put(order.orderId, order);
        return ok()
                .put("OrderResponse", new JSONObject().put("a", order.orderId).put("b", "T" + order.orderId)
                        .put("c", "stub").put("d", order.payType == 10 ? baseUrl() + "/pay?order=" + order.orderId : "").put("e", "").put("f", "").put("g", "").put("h", ""))
                .put("ChargeResult", new JSONObject().put("a", 1).put("b", "order " + order.orderId + " is unpaid")
                        .put("c", order.amount));
    }

    /**
     * The SDK's report of how paying went is kept, but never marks an order paid.
     */
    private static JSONObject chargeReturn(JSONObject body) throws JSONException {
        if (sessionAccount(body) == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        payReports.add(part(body, "PayRecord"));
        return ok();
    }

    private static JSONObject chargeQuery(JSONObject body) throws JSONException {
        String orderId = part(body, "ChargeQuery").optString("a", "");
        Order order = orders.get(orderId);
        if (order == null) {
            return error(ERR_UNKNOWN, "no order " + orderId);
        }
        return ok().put("ChargeQuery", new JSONObject().put("a", order.orderId).put("b", order.paid ? 1 : 0));
    }

    // ---------------------------------------------------------------- online time, events

    private static JSONObject onlineTime(JSONObject body) throws JSONException {
        Account account = sessionAccount(body);
        if (account == null) {
            return error(ERR_NO_SESSION, "please log in again");
        }
        JSONObject req = part(body, "OnlineTime");
        account.onlineSeconds += Math.max(0, req.optLong("c", 0));
        long now = System.currentTimeMillis();
        return ok().put("OnlineTimeResp", new JSONObject().put("a", req.optLong("a", now))
                .put("b", req.optLong("b", now)).put("c", 0).put("d", "online " + account.onlineSeconds));
    }

    private static JSONObject uploadEvent(JSONObject body) throws JSONException {
        JSONObject event = body.optJSONObject("UploadEvent");
        if (event == null || event.optString("a", "").isEmpty()) {
            return error(ERR_BAD_INPUT, "event name is required");
        }
        events.add(event);
        return ok().put("UploadEventResp", new JSONObject().put("a", new JSONArray()));
    }

    // ---------------------------------------------------------------- data file

    /**
     * The gift bags, notices, customer service, pay channels, coupons, exchange codes and init
     * settings of DATA_FILE (read once, from the project directory).
     */
    static synchronized JSONObject data() {
        if (data == null) {
            File file = new File(System.getProperty("apiserver.data", DATA_FILE));
            try {
                data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("API server stand-in: cannot read " + file.getAbsolutePath(), e);
            }
        }
        return data;
    }
}
