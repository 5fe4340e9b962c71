/*
 * Builds request URLs for the backend. A static block fills per-region host tables, and the region
 * in AppConstants picks one API host and one HB host. Each host is joined with a fixed path and
 * the SDK id. Each RequestType then appends its numeric code as r and the shared zParam as z. It
 * goes through baseOf, which uses customBaseUrl instead when that is set.
 */
package com.cyvalio.sdk.core.config;

import com.cyvalio.sdk.core.helper.DeviceUtils;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

import java.util.HashMap;
import java.util.Map;

public class ApiUrls {

    public static final boolean DEBUG_MODE = false;

    /**
     * When set, every URL is built on it instead of the region's host: the core config's
     * api_base_url sets it at start (ApiRequester), the init answer may replace it (LoginResp).
     */
    public static String customBaseUrl = null;

    /**
     * 根据地区选择API地址
     */
    public static Map<Region, String> apiBaseUrls = new HashMap<>();

    /**
     * 根据地区选择HB地址
     */
    public static Map<Region, String> hbBaseUrls = new HashMap<>();

    static {
        // Hosts are stored hex-encoded and decoded by DeviceUtils.hexDecode when the class loads;
        // the Hong Kong entry is the same literal in both tables.
        apiBaseUrls.put(Region.INLAND, DeviceUtils.hexDecode("68747470733a2f2f6170692e796d746e65742e636f6d")); // 内陆
        apiBaseUrls.put(Region.HONG_KONG, DeviceUtils.hexDecode("68747470733a2f2f617069732e636d736a746563682e636f6d")); // 港区
        hbBaseUrls.put(Region.INLAND, DeviceUtils.hexDecode("68747470733a2f2f68622e796d746e65742e636f6d")); // 内陆
        hbBaseUrls.put(Region.HONG_KONG, DeviceUtils.hexDecode("68747470733a2f2f617069732e636d736a746563682e636f6d")); // 港区
    }

    /**
     * Computed once at class load and placed after the static block, because static initializers
     * run in text order; placed above it they would read empty maps. A region missing from a map
     * gives null, and the URL then starts with the text "null".
     */
    public static final String apiBase = apiBaseUrls.get(AppConstants.region);
    public static final String hbBase = hbBaseUrls.get(AppConstants.region);

    public static final String apiUrl = apiBase + "/api/a?v=" + SdkBaseInfo.sdkId;
    /**
     * Built from the same base and path as apiUrl, so the two fields hold identical strings.
     */
    public static final String apiUrlSecondary = apiBase + "/api/a?v=" + SdkBaseInfo.sdkId;
    public static final String hbUrl = hbBase + "/api/a?v=" + SdkBaseInfo.sdkId;

    /**
     * Read on every build and appended as-is as the z parameter, so a new value applies from the
     * next URL built.
     */
    public static String zParam = "";

    /**
     * The base of a request URL: customBaseUrl when set, else the built-in one.
     */
    public static String baseOf(String builtInUrl) {
        // Example: with customBaseUrl set to B and sdkId 7, every builder starts from B/api/a?v=7
        // and ignores its built-in URL, so one override redirects both API and HB requests.
        return customBaseUrl != null ? customBaseUrl + "/api/a?v=" + SdkBaseInfo.sdkId : builtInUrl;
    }


    public enum RequestType {
        SDK_ACTIVE(1),
        GET_GENERATED_ACCOUNT(2), // 获取生成的账号
        USER_LOGIN(3), // 登录接口
        USER_REGISTER(4), // 注册接口
        ONE_KEY_GAME(5), // 一键游戏
        GET_VERIFY_CODE(6), // 获取验证码
        MODIFY_PASSWORD(7), // 修改密码
        BIND_UNBIND_PHONE(8), // 绑定/解绑手机
        GAME_QUIT(9), // 退出游戏
        GAME_ROLE_INFO(10), // 游戏角色信息
        REAL_NAME_AUTH(11), // 实名认证
        FIND_PASSWORD(12), // 找回密码
        DESTROY_ACCOUNT(13), // 注销账号
        REQ_CUSTOMER_SERVICE(14), // 请求客服信息
        REQ_THIRD_AUTH(30), // 三方授权
        REQ_THIRD_INFO(32), // 获取三方账号信息

        REQ_GIFT_BAG_CENTER(40), // 礼包中心
        REQ_GIFT_BAG_EXCHANGE(41), // 礼包兑换
        REQ_GIFT_BAG_ITEM_RECEIVE(42), // 领取礼包
        REQ_GIFT_BAG_BALANCE(43), // 查询余额

        REQ_ACTIVITY_GIFT_BAG_LIST(44), // 活动礼包列表
        REQ_ACTIVITY_GIFT_BAG_RECEIVE(45), // 领取活动礼包
        REQ_ACTIVITY_COUPON(46), // 活动优惠券
        REQ_EXCHANGE_CODE(47), // 兑换码兑换

        GET_PAYLIST(51), // 获取支付列表
        GET_CHARGE(52), // 获取充值
        RETURN_CHARGERESULT(53), // 上报充值结果
        QUERY_CHARGE_RESULT_(54), // 查询充值结果
        GET_CHARGE_HW(55),
        GET_PAYLIST_HW(56),

        REQ_ONLINE_TIME(62), // 请求在线时长

        REQ_NOTICE(64), // 公告
        UPLOAD_EVENT(65), // 事件上报
        ;

        /**
         * Sent as the r parameter; the codes skip ranges such as 15 to 29, so they differ from
         * ordinal() and must be read from this field.
         */
        public int code;

        RequestType(int code) {
            this.code = code;
        }

        /**
         * Lists the constants in declaration order, the same as values(); a new constant has to be
         * added here by hand, and each call returns a new array.
         */
        public static RequestType[] getAll() {
            return new RequestType[]{
                    SDK_ACTIVE,
                    GET_GENERATED_ACCOUNT,
                    USER_LOGIN,
                    USER_REGISTER,
                    ONE_KEY_GAME,
                    GET_VERIFY_CODE,
                    MODIFY_PASSWORD,
                    BIND_UNBIND_PHONE,
                    GAME_QUIT,
                    GAME_ROLE_INFO,
                    REAL_NAME_AUTH,
                    FIND_PASSWORD,
                    DESTROY_ACCOUNT,
                    REQ_CUSTOMER_SERVICE,
                    REQ_THIRD_AUTH,
                    REQ_THIRD_INFO,
                    REQ_GIFT_BAG_CENTER,
                    REQ_GIFT_BAG_EXCHANGE,
                    REQ_GIFT_BAG_ITEM_RECEIVE,
                    REQ_GIFT_BAG_BALANCE,
                    REQ_ACTIVITY_GIFT_BAG_LIST,
                    REQ_ACTIVITY_GIFT_BAG_RECEIVE,
                    REQ_ACTIVITY_COUPON,
                    REQ_EXCHANGE_CODE,
                    GET_PAYLIST,
                    GET_CHARGE,
                    RETURN_CHARGERESULT,
                    QUERY_CHARGE_RESULT_,
                    GET_CHARGE_HW,
                    GET_PAYLIST_HW,
                    REQ_ONLINE_TIME,
                    REQ_NOTICE,
                    UPLOAD_EVENT,
            };
        }

        public String buildHbUrl() {
            // Example: for USER_LOGIN, code 3, with zParam "abc" and no override, the result is
            // hbUrl followed by &r=3&z=abc.
            return baseOf(hbUrl) + "&r=" + code + "&z=" + zParam;
        }

        public String buildApiSecondaryUrl() {
            return baseOf(apiUrlSecondary) + "&r=" + code + "&z=" + zParam;
        }

        public String buildApiUrl() {
            return baseOf(apiUrl) + "&r=" + code + "&z=" + zParam;
        }
    }

}
