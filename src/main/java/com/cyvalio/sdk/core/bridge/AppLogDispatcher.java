/*
 * Fans out SDK lifecycle and analytics calls to two kinds of receiver: first AdSdkManager, then
 * each AppLogInterface in appLogs. appLogs is copied from AppLogManager's listeners when
 * createInstance first builds the singleton, so getInstance returns null until then. Each receiver
 * call has its own catch, so one failing receiver does not stop the rest. Events reach the
 * AppLogInterface entries as JSON strings through setEvent. Two Emitter events feed in:
 * "sdk_pay_success" triggers pay, and "update_third_applog_status" can drop the entry with id 6.
 * onCreate, init, showLogin, login, pay, role and register walk appLogs while holding lock;
 * getChannelId, onResume and onPause do not take it.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.adplug.AdSdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.core.applog.AppLogManager;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.settings.SdkSettings;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppLogDispatcher {
    private static volatile AppLogDispatcher instance;
    /**
     * Monitor shared by createInstance and the forwarding methods. createInstance also holds the
     * class monitor, because it is static synchronized as well.
     */
    private static Object lock = new Object();
    /**
     * Filled once, from AppLogManager, when the instance is created. Entries may be null, which is
     * why every loop skips nulls. After that it only shrinks, through the status listener.
     */
    List<AppLogInterface> appLogs;
    /**
     * Holds the most recent status listener. Each createInstance call, not only the first, stores
     * a new listener here, replacing the previous reference.
     */
    private static Emitter.ObjectListener updateStatusListener;

    private AppLogDispatcher() {
        appLogs = new ArrayList<>();
        // Registered in the constructor, so each dispatcher instance subscribes to payment success
        // exactly once.
        Emitter.on("sdk_pay_success", paySuccessListener);
    }

    /**
     * A paid order ("sdk_pay_success": OrderInfo, RoleInfo, result) is reported through pay for the
     * logged-in user. Held here, since Emitter keeps its listeners only weakly.
     */
    private final Emitter.ObjectListener paySuccessListener = new Emitter.ObjectListener() {
        @Override
        public void onEvent(String event, Object... args) {
            // Expects the event arguments in order: args[0] an OrderInfo and args[1] a RoleInfo.
            // Any further arguments are not read.
            OrderInfo orderInfo = (OrderInfo) args[0];
            RoleInfo roleInfo = (RoleInfo) args[1];
            Context context = ApplicationUtil.getInstance().getApplication();
            // User id and account name come from SdkSession, not from the event. Currency is sent
            // as an empty string and paymentType as 0.
            pay(SdkSession.getUserId(context), SdkSession.getAccountName(context), roleInfo.getServerID(),
                    roleInfo.getGameRoleID(), orderInfo.getCpOrderID(), orderInfo.getGoodsID(), orderInfo.getGoodsName(),
                    orderInfo.getCount(), orderInfo.getAmount(), "", 0);
        }
    };

    /**
     * Returns null until createInstance has run. The Emitter listeners also call it, so they
     * depend on that order.
     */
    public static AppLogDispatcher getInstance() {
        return instance;
    }

    /**
     * Builds the singleton once by copying each listener AppLogManager currently holds into this
     * instance's own list. Listeners the manager gains later are not picked up.
     */
    public static synchronized AppLogDispatcher createInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppLogDispatcher();
                instance.appLogs.clear();
                List<AppLogInterface> allAppLogs = AppLogManager.getInstance().getListeners();
                for (AppLogInterface appLogInterface : allAppLogs) {
                    instance.appLogs.add(appLogInterface);
                }
            }
        }
        // Sits outside the null check, so every createInstance call registers one more status
        // listener. Each of them edits the same singleton list.
        Emitter.on("update_third_applog_status", updateStatusListener = new Emitter.ObjectListener() {
            @Override
            public void onEvent(String event, Object... args) throws Exception {
                // Rescans the manager's current listeners. Only an entry with id 6 can be removed,
                // and only while thirdSdkStatusMap has no "6" key; nothing is added back here.
                List<AppLogInterface> allAppLogs = AppLogManager.getInstance().getListeners();
                for (AppLogInterface applog : allAppLogs) {
                    // A null entry maps to -1, so it can never match id 6.
                    int id = applog!=null?applog.getAppLogSdkId():-1;
                    // drop the applog with id 6 when no entry "6" is registered
                    if (id == 6&&AppConstants.thirdSdkStatusMap.get("6") == null) {
                        if (getInstance().appLogs.contains(applog)) {
                            getInstance().appLogs.remove(applog);
                        }
                    }
                }
            }
        });
        return instance;
    }

    /**
     * Forwards onCreate to AdSdkManager, then to every non-null appLog under the lock. The sandbox
     * flag is true only when SdkSettings.sandboxMode is exactly 1 (for example, 1 gives true; 0 or
     * 2 give false). null is passed as the fourth argument.
     */
    public void onCreate(final Application app, final String id, final boolean isdeb, final SubInitSdkListener listener) {
        try {
            AdSdkManager.getInstance().onCreate(app, id, isdeb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            try {
                boolean issandbox = SdkSettings.sandboxMode == 1;
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        appLog.onCreate(app,id, isdeb, null,issandbox, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * AdSdkManager's channel is kept when it is non-empty. Otherwise the first appLog that returns
     * a non-empty value wins, and every appLog is still asked. Example: AdSdkManager gives "", the
     * first appLog gives null, the second "a", the third "b", so the result is "a". The result is
     * null or empty when none answers.
     */
    public String getChannelId(final Context context) {
        String retChannel = null;
        try {
            retChannel = AdSdkManager.getInstance().getChannelId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (AppLogInterface appLog : appLogs) {
                if (appLog == null) continue;
                try {
                    String channel = appLog.getChannelId(context, "");
                    if (StringUtils.isEmpty(retChannel)) {
                        retChannel = channel;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retChannel;
    }

    /**
     * Each appLog gets a fresh JSON string {"isActive": isCreateRole}. With org.json, putting a
     * null value removes the key, so a null isCreateRole sends "{}".
     */
    public void init(final Activity act, final String id, final boolean isdeb, final SubInitSdkListener listener, final String isCreateRole) {
        try {
            AdSdkManager.getInstance().init(act, id, isdeb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            try {
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("isActive", isCreateRole);
                        appLog.init(act,id, isdeb, obj.toString(), listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs without the lock, and logs outer failures instead of discarding them.
     */
    public void onResume(final Activity act) {
        try {
            AdSdkManager.getInstance().onResume(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (AppLogInterface appLog : appLogs) {
                if (appLog == null) continue;
                try {
                    appLog.onResume(act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdSdkManager receives only the activity and the debug flag. The id goes only to the appLogs,
     * with null as the last argument.
     */
    public void showLogin(final Activity act, final String id, final boolean isdeb) {
        try {
            AdSdkManager.getInstance().showLogin(act, isdeb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            try {
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        appLog.showLogin(act,id, isdeb, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * AdSdkManager gets only id and name. The login type reaches the appLogs as "loginMethod" in
     * the LOGIN event JSON.
     */
    public void login(final String type, final String id, final String name) {
        try {
            AdSdkManager.getInstance().login(id, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            try {
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", id);
                        obj.put("userName", name);
                        obj.put("loginMethod", type);
                        appLog.setEvent(AppLogEventEnum.LOGIN, obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The same order data goes to AdSdkManager positionally, without currency, and to each appLog
     * as a PAY event. In that JSON amount stays numeric, for example 6.0, and goodsCount and
     * paymentType are ints.
     */
    public void pay(final String userId, final String userName, final String serviceId, final String roleId
            , final String orderId, final String goodsId, final String goodsName, final int goodsCount, final double amount, final String currency, final int paymentType) {
        try {
            AdSdkManager.getInstance().pay(userId, userName, serviceId, roleId, orderId, goodsId, goodsName, goodsCount, amount, paymentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            try {
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", userId);
                        obj.put("userName", userName);
                        obj.put("roleId", roleId);
                        obj.put("serviceId", serviceId);
                        obj.put("orderId", orderId);
                        obj.put("goodsId", goodsId);
                        obj.put("goodsName", goodsName);
                        obj.put("goodsCount", goodsCount);
                        obj.put("amount", amount);
                        obj.put("currency", currency);
                        obj.put("paymentType", paymentType);

                        appLog.setEvent(AppLogEventEnum.PAY, obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /*
     * 上报角色信息
     */
    public void role(final String uid, final String uname, final String roleId, final String roleName
            , final String roleServer, final String roleLevel, final String roleVip, final String source) {
        // Unlike the other events, the AdSdkManager call here is also made while holding the lock.
        synchronized (lock) {
            try {
                AdSdkManager.getInstance().role(uid, uname, roleId, roleName, roleServer, roleLevel, roleVip, source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", uid);
                        obj.put("userName", uname);
                        obj.put("roleId", roleId);
                        obj.put("roleName", roleName);
                        obj.put("roleServer", roleServer);
                        obj.put("roleLevel", roleLevel);
                        obj.put("roleVip", roleVip);
                        obj.put("source", source);
                        appLog.setEvent(AppLogEventEnum.ROLE, obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The registration type reaches the appLogs only, as "regMethod". AdSdkManager receives uid
     * and uname.
     */
    public void register(final String type, final String uid, final String uname) {
        try {
            AdSdkManager.getInstance().register(uid, uname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (lock) {
            try {
                for (AppLogInterface appLog : appLogs) {
                    if (appLog == null) continue;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", uid);
                        obj.put("userName", uname);
                        obj.put("regMethod", type);
                        appLog.setEvent(AppLogEventEnum.REGISTER, obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void sdkRequert(final String first, final String second, final String third, final String fourth, final String fifth) {
    }

    /**
     * Runs without the lock, like onResume.
     */
    public void onPause(final Activity act) {
        try {
            AdSdkManager.getInstance().onPause(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (AppLogInterface appLog : appLogs) {
                if (appLog == null) continue;
                try {
                    appLog.onPause(act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only AdSdkManager is told. The appLogs receive no exit call.
     */
    public void exit() {
        try {
            AdSdkManager.getInstance().exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
