package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.bytedance.ttgame.tob.optional.share.api.IShareService;
import com.bytedance.ttgame.tob.optional.share.api.TTShareItemType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareModel;
import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Douyin game SDK entry (com.bytedance.ttgame.tob.common.host.api.GBCommonSDK),
 * which is not served here. onCreate keeps the application; init reads app_id from the app's
 * config.json asset and answers on the main thread. The services work only after init:
 * - aweme: authorize answers as the device's Douyin user (the id kept in the app's
 *   "douyin_standin_user" preferences, "user_id") granting the scope, with an auth code built from
 *   the app id, the scope and that user; an activity gone by then counts as a cancel. As the Douyin
 *   server would for a game server, userOfAuthCode tells whose an issued code is, once;
 * - datalink: a report is taken when its ids are present;
 * - share: launches the Douyin app (com.ss.android.ugc.aweme) with the media by an ACTION_SEND
 *   intent and reports the share done through the model's callback.
 */
public final class GBCommonSDK {
    private static final String TAG = "GBCommonSDK";
    static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private static Application application;
    private static String appId;
    private static boolean initialized;
    private static final Map<String, String> AUTH_CODES = new HashMap<String, String>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GBCommonSDK() {
    }

    public static synchronized void onCreate(Application app) {
        if (app == null) {
            throw new IllegalArgumentException("application is null");
        }
        application = app;
    }

    public static void init(final Activity activity, final InitCallback callback, final InitConfig config) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = initNow(activity);
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(-100, error);
                }
            }
        });
    }

    private static synchronized String initNow(Activity activity) {
        if (application == null) {
            return "GBCommonSDK.onCreate(Application) was not called";
        }
        if (activity == null) {
            return "activity is null";
        }
        String id = readAppId(application);
        if (id == null || id.isEmpty()) {
            return "config.json app_id is empty";
        }
        appId = id;
        initialized = true;
        Log.i(TAG, "init app " + appId);
        return null;
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * The Douyin user an auth code issued here belongs to, or null; the exchange uses the code up.
     * The API server stand-in (same JVM) asks it as a game server asks the Douyin server.
     */
    public static synchronized String userOfAuthCode(String code) {
        return AUTH_CODES.remove(code);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IAwemeService.class) {
            return (T) AWEME;
        }
        if (serviceClass == IDataLinkService.class) {
            return (T) DATA_LINK;
        }
        if (serviceClass == IShareService.class) {
            return (T) SHARE;
        }
        return null;
    }

    private static String readAppId(Context context) {
        try {
            InputStream in = context.getAssets().open("config.json");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8")).optString("app_id", "").trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike a Douyin account, this id lives in the app's own preferences: it is made on first use
     * and a new one is made after the app's data is cleared, so each install counts as a different
     * Douyin user.
     */
    private static String deviceUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("douyin_standin_user", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static final IAwemeService AWEME = new IAwemeService() {
        @Override
        public int authorize(final Activity activity, final String scope, final AwemeAuthCallback callback) {
            if (!isInitialized() || activity == null || isEmpty(scope) || callback == null) {
                return 1;
            }
            // No Douyin page opens here: the code is made and handed back on a later main-thread
            // turn, so the user is not asked to approve the scope, unlike the SDK, which sends the
            // request to the Douyin app.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        callback.onResponse(new AuthResponse(AuthResponse.CODE_CANCEL, null));
                        return;
                    }
                    String user = deviceUserId(activity);
                    // System.nanoTime makes each code differ even for the same user and scope; the
                    // code is a local hash, not one issued by the Douyin server.
                    String code = digest(appId + ":" + scope + ":" + user + ":" + System.nanoTime()).substring(0, 32);
                    synchronized (GBCommonSDK.class) {
                        AUTH_CODES.put(code, user);
                    }
                    callback.onResponse(new AuthResponse(AuthResponse.CODE_SUCCESS, code));
                }
            });
            return 0;
        }
    };

    private static final IDataLinkService DATA_LINK = new IDataLinkService() {
        @Override
        public boolean onGameActive() {
            return report("active", isInitialized());
        }

        @Override
        public boolean onAccountRegister(String userId) {
            return report("register " + userId, isInitialized() && !isEmpty(userId));
        }

        @Override
        public boolean onAccountLogin(String userId, int loginType) {
            return report("login " + userId, isInitialized() && !isEmpty(userId));
        }

        @Override
        public boolean onPay(String userId, String roleId, String orderId, int amountInCents, String currency,
                             String payChannel, String extra) {
            return report("pay " + orderId + " " + amountInCents,
                    isInitialized() && !isEmpty(userId) && !isEmpty(orderId) && amountInCents > 0);
        }

        // Reports are only logged, and the answer depends only on init and the ids checked;
        // nothing is sent to a server, as the SDK's data link would do.
        private boolean report(String what, boolean taken) {
            Log.i(TAG, "datalink " + what + " -> " + taken);
            return taken;
        }
    };

    private static final IShareService SHARE = new IShareService() {
        @Override
        public int isDouYinInstall(Activity activity) {
            try {
                activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                return 1;
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        public int share(Activity activity, final TTShareModel model) {
            if (!isInitialized()) {
                return -101;
            }
            if (model == null || model.contentType == null || model.media.isEmpty()) {
                return -103;
            }
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String path : model.media) {
                uris.add(Uri.fromFile(new File(path)));
            }
            Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setPackage(DOUYIN_PACKAGE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TITLE, model.title);
            intent.putExtra(Intent.EXTRA_TEXT, model.text);
            intent.putExtra("share_to_friend", model.shareType == TTShareItemType.DY_IM);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            activity.startActivity(intent);
            // Success (0, 0, "") is posted right after Douyin is launched, before the user has
            // shared or cancelled, whereas the SDK reports the real outcome when Douyin returns.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (model.callback != null) {
                        model.callback.onShareResultEvent(new TTShareResult(0, 0, ""));
                    }
                }
            });
            return 0;
        }
    };
}
