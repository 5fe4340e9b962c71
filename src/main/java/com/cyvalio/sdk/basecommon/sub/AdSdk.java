package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 广告（买量归因）插件。方法名与 AdSdkManager 反射调用的名字一致：
 * a onCreate, b init, c showLogin, d login, e register, f role, g pay, h exit, i onResume,
 * j onPause, k setEvent, l getChannelId.
 */
public interface AdSdk {
    void a(Application application, String clientId, boolean debug);

    void b(Activity activity, String clientId, boolean debug);

    void c(Activity activity, String channel, boolean show);

    void d(String account, String uin);

    void e(String account, String uin);

    void f(String account, String server, String role, String vip, String level, String ext1, String ext2, String ext3);

    void g(String account, String uin, String orderNo, String productName, String gameRank, String payChannel,
           String productNo, int productCount, double realCost, int cost);

    void h();

    void i(Activity activity);

    void j(Activity activity);

    void k(String account, String server, String role, String vip, String level);

    String l(Context context);
}
