/*
 * Keeps one static list of pushed AdSdk receivers plus an optional object loaded by reflection,
 * and broadcasts lifecycle, account, role, event and payment calls to them. Each broadcasting
 * method calls every pushed receiver first and the reflected object last. Each reflected call
 * looks up its method by name and exact parameter types at call time. getChannelId reverses the
 * order, asking the reflected object first, and returns the first non-empty answer.
 */
package com.cyvalio.sdk.adplug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.AdSdk;
import com.cyvalio.sdk.core.helper.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans out ad calls to two kinds of receiver: AdSdk objects added through pushAdSdk, and one
 * optional object of class com.cyvalio.sdk.adplug.Ad found by reflection. A failure in one pushed
 * receiver is caught and printed, so the others still run.
 */
public class AdSdkManager {
    private AdSdkManager() {

    }

    /**
     * Created once by getInstance, which also performs the only reflective lookup of the optional
     * class.
     */
    private static AdSdkManager instance;

    /**
     * May be set while adSdkEntity stays null if getInstance is missing or throws; every call
     * tests adSdkEntity alone.
     */
    private static Class adSdk;
    /**
     * Result of the reflected class's static getInstance; while it is null, the reflected receiver
     * is skipped in every method.
     */
    private static Object adSdkEntity;
    /**
     * Static and final, so every caller adds to and iterates over the same list for as long as the
     * class is loaded.
     */
    private static final List<AdSdk> adList = new ArrayList<>();

    public synchronized static AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
            try {
                // 获取集成sdk的类名
                adSdk = Class.forName("com.cyvalio.sdk.adplug.Ad");
                // invoke gets null because getInstance is static; the object it returns is the
                // target of every later reflected call.
                adSdkEntity = adSdk.getMethod("getInstance").invoke(null);
            } catch (ClassNotFoundException e) {
                // A missing class is only logged, and the manager then works with pushed receivers
                // alone.
                Log.e("mqaw_sdk", "class does.not.exist ad ");
            } catch (Exception e) {
                // Any other reflective failure, such as no public getInstance method, also leaves
                // adSdkEntity null.
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * 管道退出
     */
    public void exit() {
        try {
            for (AdSdk sdk : adList) {
                try {
                    sdk.h();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (adSdkEntity != null) {
                // Unlike init or login, this reflected call sits in the outer try, so its failure
                // is caught there after all pushed receivers have run.
                adSdk.getMethod(new String("h")).invoke(adSdkEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告平台
     *
     * @param context
     * @return
     */
    public String getChannelId(Context context) {
        String ad = null;
        try {
            if (adSdkEntity != null) {
                try {
                    // Context.class must match the declared parameter type exactly; getMethod does
                    // not match a method declared with a subclass such as Activity.
                    ad = (String) adSdk.getMethod(new String("l"), new Class[]{Context.class}).invoke(adSdkEntity, context);
                    // The reflected answer wins when it is non-empty. For example, if it returns
                    // "" and the list holds receivers returning null and then "x", the result is
                    // "x".
                    if (!StringUtils.isEmpty(ad)) {
                        return ad;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (AdSdk sdk : adList) {
                try {
                    ad = sdk.l(context);
                    if (!StringUtils.isEmpty(ad)) {
                        return ad;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when nothing answered with a non-empty string, including when no receivers are
        // present at all.
        return null;
    }

    /**
     * 管道初始化
     *
     * @param activity
     * @param clientId
     * @param debug
     */
    public void init(Activity activity, String clientId, boolean debug) {
        for (AdSdk sdk : adList) {
            try {
                sdk.b(activity, clientId, debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                // boolean.class only matches a method declared with a primitive boolean parameter;
                // invoke unboxes the debug argument to fit it.
                adSdk.getMethod(new String("b"), new Class[]{Activity.class, String.class, boolean.class}).invoke(adSdkEntity, activity, clientId, debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 管道登录
     *
     * @param account
     * @param uin
     */
    public void login(String account, String uin) {
        for (AdSdk sdk : adList) {
            try {
                sdk.d(account, uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                adSdk.getMethod(new String("d"), new Class[]{String.class, String.class}).invoke(adSdkEntity, account, uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告SDK初始化
     *
     * @param application
     * @param clientId
     * @param debug
     */
    public void onCreate(Application application, String clientId, boolean debug) {
        for (AdSdk sdk : adList) {
            try {
                sdk.a(application, clientId, debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                // The Application-level counterpart of init; the lookup only matches a method
                // whose first parameter is declared exactly as Application.
                adSdk.getMethod(new String("a"), new Class[]{Application.class, String.class, boolean.class}).invoke(adSdkEntity, application, clientId, debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 管道onPause
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        try {
            for (AdSdk sdk : adList) {
                try {
                    sdk.j(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (adSdkEntity != null) {
                // onPause and onResume follow exit: each pushed receiver has its own catch, and
                // the reflected call is covered only by the outer try.
                adSdk.getMethod(new String("j"), new Class[]{Activity.class}).invoke(adSdkEntity, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 管道onResume
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        try {
            for (AdSdk sdk : adList) {
                try {
                    sdk.i(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (adSdkEntity != null) {
                adSdk.getMethod(new String("i"), new Class[]{Activity.class}).invoke(adSdkEntity, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 管道充值
     *
     * @param account
     * @param uin
     * @param orderNo
     * @param productName
     * @param gameRank
     * @param payChannel
     * @param productNo
     * @param productCount
     * @param realCost
     * @param cost
     */
    public void pay(String account, String uin, String orderNo, String productName, String gameRank, String payChannel, String productNo, int productCount, double realCost, int cost) {
        for (AdSdk sdk : adList) {
            try {
                sdk.g(account, uin, orderNo, productName, gameRank, payChannel, productNo, productCount, realCost, cost);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                // Ten types in call order, with productCount as int, realCost as double and cost
                // as int; changing either array's order breaks the lookup or the call.
                adSdk.getMethod(new String("g"), new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class, double.class, int.class}).invoke(adSdkEntity, account, uin, orderNo, productName, gameRank, payChannel, productNo, productCount, realCost, cost);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加管道SDK
     *
     * @param adSdk
     */
    public void pushAdSdk(AdSdk adSdk) {
        // contains uses equals, so pushing the same receiver twice leaves one entry, and it is
        // called once per broadcast.
        if (!adList.contains(adSdk)) {
            adList.add(adSdk);
        }
    }

    /**
     * 管道注册
     *
     * @param account
     * @param uin
     */
    public void register(String account, String uin) {
        for (AdSdk sdk : adList) {
            try {
                sdk.e(account, uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                adSdk.getMethod(new String("e"), new Class[]{String.class, String.class}).invoke(adSdkEntity, account, uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 管道角色上传
     *
     * @param account
     * @param server
     * @param role
     * @param vip
     * @param level
     * @param ext1
     * @param ext2
     * @param ext3
     */
    public void role(String account, String server, String role, String vip, String level, String ext1, String ext2, String ext3) {
        for (AdSdk sdk : adList) {
            try {
                sdk.f(account, server, role, vip, level, ext1, ext2, ext3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                adSdk.getMethod(new String("f"), new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class}).invoke(adSdkEntity, account, server, role, vip, level, ext1, ext2, ext3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 管道事件上传
     *
     * @param account
     * @param server
     * @param role
     * @param vip
     * @param level
     */
    public void setEvent(String account, String server, String role, String vip, String level) {
        try {
            for (AdSdk sdk : adList) {
                try {
                    sdk.k(account, server, role, vip, level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (adSdkEntity != null) {
                adSdk.getMethod(new String("k"), new Class[]{String.class, String.class, String.class, String.class, String.class}).invoke(adSdkEntity, account, server, role, vip, level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 管道显示登录
     *
     * @param activity
     * @param show
     */
    public void showLogin(Activity activity, boolean show) {
        for (AdSdk sdk : adList) {
            try {
                // The channel is read and trimmed inside each receiver's try, so if that lookup
                // throws, only that receiver is skipped and the loop goes on.
                sdk.c(activity, AppInfoUtils.getChannel(activity).trim(), show);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adSdkEntity != null) {
            try {
                adSdk.getMethod(new String("c"), new Class[]{Activity.class, String.class, boolean.class}).invoke(adSdkEntity, activity, AppInfoUtils.getChannel(activity).trim(), show);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
