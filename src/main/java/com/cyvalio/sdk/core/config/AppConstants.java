package com.cyvalio.sdk.core.config;

import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.user.ThirdSdkStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide SDK state: the build's region, values the server sends at init and login, and
 * switches the UI reads.
 */
public class AppConstants {

    /**
     * The region this build serves. ApiUrls and SdkBaseInfo read it once, when they load.
     */
    public static Region region = Region.INLAND;
    /**
     * The region the UI style is chosen by; the same value as region.
     */
    public static Region ENV_INLAND = region;

    public static boolean sdkInited = false;
    public static boolean loginShown = false;

    public static String adChannelId = "";
    public static String platformId = "";
    public static String channelId = "";
    public static String appsFlyerId = "";
    public static String agreementUrl = "";
    public static long loginAc = 0;

    /**
     * Placeholder stored as the password of an account that logs in by token; the password check
     * lets it pass.
     */
    public static String defaultSecret = "********";
    /**
     * Account name saved for a mobile login whose secret is a 32-character token.
     */
    public static String mobileAccountTag = "mobile";

    /**
     * Intervals (ms) of the account-status heartbeat and of the online-state check after login;
     * 0 leaves them off. The login response sets them.
     */
    public static long heartbeatInterval = 0;
    public static long checkInterval = 0;

    /**
     * Switches of the user center's gift bag and notice pages (1 = shown).
     */
    public static int activityGiftBagSwitch = 0;
    public static int noticeSwitch = 0;

    /**
     * The third-party SDK settings of the init response, by id ("5" WeChat, "7" Douyin, ...), read
     * by the login view, the login buttons, sharing and the app-log dispatcher.
     */
    public static Map<String, ThirdSdkStatus> thirdSdkStatusMap = new HashMap<>();

    /**
     * Menu settings of the float menu; MenuStatus copies them here on every parse.
     */
    public static int menuType = 0;
    public static int menuLevel = 0;
    public static int menuScore = 0;
    public static int menuFlag = 0;
    public static int menuTier = 0;
    public static String menuName = "";
    public static int menuExtra = 0;
}
