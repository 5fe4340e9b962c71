/*
 * Routes a share request to WeChat, Douyin, TapTap, a named messaging app or the Android system
 * share sheet, and reports progress through ShareCallback. share adapts the ShareInfo and
 * ShareResultListener pair onto routeShare. routeShare validates the request, then either goes
 * straight to a fixed destination or, for AUTO, probes the usable channels and shows a
 * bottom-sheet chooser. Chooser taps flow through performAction into shareToDestination. Text and
 * URLs launch intents on the calling thread, while media is turned into FileProvider URIs by task
 * objects on the single-thread executor, which post the launch or failure back to the UI thread.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.ShareToEnum;
import com.cyvalio.sdk.basecommon.enums.ShareTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.entity.SubShareInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubShareResultListener;
import com.cyvalio.sdk.core.bridge.TapBridge;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.listener.ShareCallback;
import com.cyvalio.sdk.listener.ShareResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ShareDispatcher {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static ShareDispatcher instance;
    public static final String LOG_TAG = "MqawShare";

    /**
     * Error codes passed to ShareCallback.onFailed. validateRequest rejections use -1000, targets
     * that cannot be configured or started use -1001, and media that cannot be prepared on the
     * executor uses -1002; Douyin provider failures pass their own codes through instead.
     */
    public static final int ERROR_INVALID_CONTENT = -1000;
    public static final int ERROR_LAUNCH_FAILED = -1001;
    public static final int ERROR_PREPARE_MEDIA = -1002;
    /**
     * Compared with ThirdShare.getProviderName in findProvider to pick the Douyin provider.
     */
    public static final String DOUYIN_PROVIDER = "douyin";
    /**
     * Chooser item ids. routeShare collects them in display order, getIconName and
     * getPackageForAction map them to icons and packages, and performAction turns a tapped id back
     * into a destination.
     */
    public static final int ACTION_WECHAT_FRIEND = 1;
    public static final int ACTION_WECHAT_MOMENTS = 2;
    public static final int ACTION_DOUYIN_PUBLISH = 3;
    public static final int ACTION_DOUYIN_FRIEND = 4;
    public static final int ACTION_TAPTAP = 5;
    /**
     * Always the last chooser item. performAction has no explicit branch for it, so it reaches the
     * final else and opens the system share sheet.
     */
    public static final int ACTION_MORE = 100;

    /**
     * Ids for installed-app targets. getIconName gives the Douyin icon to every id below
     * ACTION_FACEBOOK that it does not name explicitly, so these ids must stay at 6 or above and
     * the two Douyin ids below 6.
     */
    public static final int ACTION_FACEBOOK = 6;
    public static final int ACTION_MESSENGER = 7;
    public static final int ACTION_WHATSAPP = 8;
    public static final int ACTION_LINE = 9;
    public static final int ACTION_KAKAO_TALK = 10;
    public static final int ACTION_DISCORD = 11;
    public static final int ACTION_TELEGRAM = 12;
    public static final int ACTION_INSTAGRAM = 13;
    public static final int ACTION_X = 14;
    public static final int ACTION_TIKTOK = 15;

    /**
     * Registered providers. registerProvider, getProviders and findProvider synchronize on this
     * instance while touching the list.
     */
    public final List<ThirdShare> providers = new ArrayList<>();
    /**
     * Single worker thread, so media preparation for successive shares runs one job at a time, in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ShareDispatcher getInstance() {
        if (instance == null) {
            instance = new ShareDispatcher();
        }
        return instance;
    }

    // Only one provider per implementation class is kept.
    public synchronized void registerProvider(ThirdShare provider) {
        if (provider == null) {
            return;
        }
        // Compares fully qualified class names, so a second instance of an already registered
        // class is dropped and the first one stays. Different classes that report the same
        // provider name are both kept, and findProvider returns whichever was registered first.
        for (ThirdShare item : providers) {
            if (item.getClass().getName().equals(provider.getClass().getName())) {
                return;
            }
        }
        providers.add(provider);
    }

    public synchronized List<ThirdShare> getProviders() {
        // Returns a read-only copy, so callers can iterate it while other threads register
        // providers.
        return Collections.unmodifiableList(new ArrayList<>(providers));
    }

    /**
     * Converts the ShareInfo with toShareRequest and maps the ShareCallback events onto the
     * simpler ShareResultListener; every event except failure checks resultListener for null.
     */
    public void share(Activity activity, ShareInfo shareInfo, final ShareResultListener resultListener) {
        ShareRequest request = toShareRequest(shareInfo);
        routeShare(activity, request, new ShareCallback() {
            @Override
            public void onSelected(ShareRequest.Destination destination) {
                if (resultListener != null) {
                    resultListener.onClick();
                }
            }

            @Override
            public void onSuccess(ShareRequest.Destination destination) {
                if (resultListener != null) {
                    resultListener.onSuccess();
                }
            }

            @Override
            public void onCancel(ShareRequest.Destination destination) {
                if (resultListener != null) {
                    resultListener.onCancel();
                }
            }

            // A Douyin draft reaches the listener as a cancel.
            @Override
            public void onDraft(ShareRequest.Destination destination) {
                if (resultListener != null) {
                    resultListener.onCancel();
                }
            }

            // Launch events are not forwarded to the listener.
            @Override
            public void onLaunched(ShareRequest.Destination destination) {
            }

            // Failures only show a toast with the error message; they are not forwarded to
            // resultListener.
            @Override
            public void onFailed(ShareRequest.Destination destination, int errorCode, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void routeShare(final Activity activity, final ShareRequest request, final ShareCallback callback) {
        Log.i(LOG_TAG, "share requested: thread=" + Thread.currentThread().getName() + ", destination=" + (request == null ? "null" : request.getDestination()));

        // A non-null message rejects the request with ERROR_INVALID_CONTENT, using AUTO as the
        // destination when the request itself is null, and also shows a toast when an Activity
        // exists.
        String errorMessage = validateRequest(activity, request);
        if (errorMessage != null) {
            notifyFailed(callback, request == null ? ShareRequest.Destination.AUTO : request.getDestination(), ERROR_INVALID_CONTENT, errorMessage);
            if (activity != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // An explicit destination skips probing and the chooser; shareToWeChat, shareToDouyin and
        // shareToPackage recheck what they need themselves.
        if (request.getDestination() != ShareRequest.Destination.AUTO) {
            shareToDestination(activity, request, request.getDestination(), callback);
            return;
        }

        ThirdShare douyinProvider = findProvider(DOUYIN_PROVIDER);
        // For AUTO each dedicated channel is probed. WeChat needs its configuration entry and
        // content that is neither VIDEO nor IMAGE_VIDEO.
        boolean weChatAvailable = isWeChatConfigured() && isImageCompatible(request);
        // Douyin publish needs a configuration entry and a registered provider that reports itself
        // configured and accepts this content as a DOUYIN_PUBLISH share.
        boolean douyinPublishAvailable = isDouyinConfigured()
                && douyinProvider != null
                && douyinProvider.isConfigured(activity)
                && douyinProvider.supports(toSubShareInfo(request, ShareToEnum.DOUYIN_PUBLISH));
        // Friend sharing is offered only on top of publish availability, when the provider
        // supports it for this Activity and the request carries exactly one image, as counted by
        // isSingleImage.
        boolean douyinFriendAvailable = douyinPublishAvailable
                && douyinProvider.supportsFriendShare(activity)
                && isSingleImage(request);
        TapBridge tapBridge = TapBridge.getInstance();
        // TapTap is offered for text, URL or image content when the bridge exists and reports
        // support for this Activity.
        boolean tapTapAvailable = isSimpleContent(request)
                && tapBridge != null
                && tapBridge.isSupported(activity);
        Log.i(LOG_TAG, "route auto: wechat=" + weChatAvailable
                + ", douyinPublish=" + douyinPublishAvailable
                + ", douyinFriend=" + douyinFriendAvailable
                + ", tap=" + tapTapAvailable
                + ", providers=" + providers.size());

        // Installed messaging apps are not considered here. With no WeChat, Douyin or TapTap
        // channel, the chooser is skipped and the system sheet opens directly, even outside
        // Region.INLAND.
        if (!weChatAvailable && !douyinPublishAvailable && !tapTapAvailable) {
            Log.i(LOG_TAG, "no dedicated provider, use Android system share");
            shareToDestination(activity, request, ShareRequest.Destination.SYSTEM, callback);
            return;
        }

        // Parallel lists: labels.get(i) is the caption for actionIds.get(i), and buildChooserView
        // depends on both having the same length and order.
        ArrayList<Integer> actionIds = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        if (weChatAvailable) {
            actionIds.add(ACTION_WECHAT_FRIEND);
            labels.add(getStringOrDefault(activity, "mqaw_share_wechat_friend", "WeChat"));
            actionIds.add(ACTION_WECHAT_MOMENTS);
            labels.add(getStringOrDefault(activity, "mqaw_share_wechat_moments", "Moments"));
        }
        if (douyinPublishAvailable) {
            actionIds.add(ACTION_DOUYIN_PUBLISH);
            labels.add(getStringOrDefault(activity, "mqaw_share_douyin_publish", "Douyin"));
        }
        if (douyinFriendAvailable) {
            actionIds.add(ACTION_DOUYIN_FRIEND);
            labels.add(getStringOrDefault(activity, "mqaw_share_douyin_friend", "Douyin friend"));
        }
        if (tapTapAvailable) {
            actionIds.add(ACTION_TAPTAP);
            // TapTap uses a fixed caption with no string resource lookup.
            labels.add("TapTap");
        }
        // Outside Region.INLAND, each listed app is appended in this fixed order, but only when it
        // has a launch intent. Example: with WeChat configured and WhatsApp and Telegram
        // installed, the chooser shows WeChat, Moments, WhatsApp, Telegram, More.
        if (!AppConstants.region.equals(Region.INLAND)) {
            addIfInstalled(activity, actionIds, labels, ACTION_WHATSAPP, "com.whatsapp", "mqaw_share_whatsapp", "WhatsApp");
            addIfInstalled(activity, actionIds, labels, ACTION_LINE, "jp.naver.line.android", "mqaw_share_line", "LINE");
            addIfInstalled(activity, actionIds, labels, ACTION_KAKAO_TALK, "com.kakao.talk", "mqaw_share_kakao", "KakaoTalk");
            addIfInstalled(activity, actionIds, labels, ACTION_FACEBOOK, "com.facebook.katana", "mqaw_share_facebook", "Facebook");
            addIfInstalled(activity, actionIds, labels, ACTION_MESSENGER, "com.facebook.orca", "mqaw_share_messenger", "Messenger");
            addIfInstalled(activity, actionIds, labels, ACTION_DISCORD, "com.discord", "mqaw_share_discord", "Discord");
            addIfInstalled(activity, actionIds, labels, ACTION_TELEGRAM, "org.telegram.messenger", "mqaw_share_telegram", "Telegram");
            addIfInstalled(activity, actionIds, labels, ACTION_INSTAGRAM, "com.instagram.android", "mqaw_share_instagram", "Instagram");
            addIfInstalled(activity, actionIds, labels, ACTION_X, "com.twitter.android", "mqaw_share_x", "X");
            addIfInstalled(activity, actionIds, labels, ACTION_TIKTOK, "com.zhiliaoapp.musically", "mqaw_share_tiktok", "TikTok");
        }
        // More is appended unconditionally and last, so the chooser always ends with a
        // system-share item.
        actionIds.add(ACTION_MORE);
        labels.add(getStringOrDefault(activity, "mqaw_share_more", "More"));

        showChooserDialog(activity, request, callback, actionIds, labels);
    }

    /**
     * Returns null when the request can be shared, otherwise the message to report. Checks run in
     * order, so a dead Activity is reported before a missing request. An IMAGE request passes with
     * any one of a bitmap, an image URL or local image paths, while VIDEO and IMAGE_VIDEO accept
     * only their own path lists.
     */
    public static String validateRequest(Activity activity, ShareRequest request) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return "Share Activity is unavailable";
        }
        if (request == null || request.getContentType() == null) {
            return "Share information is incomplete";
        }
        switch (request.getContentType()) {
            case TEXT:
                return StringUtils.isEmpty(request.getContent()) ? "Share text is empty" : null;
            case URL:
                return StringUtils.isEmpty(request.getUrl()) ? "Share URL is empty" : null;
            case IMAGE:
                return (request.getImageBitmap() == null && StringUtils.isEmpty(request.getImageUrl()) && request.getImagePaths().isEmpty())
                        ? "Share image is empty" : null;
            case VIDEO:
                return request.getVideoPaths().isEmpty() ? "Share video is empty" : null;
            case IMAGE_VIDEO:
                return request.getImageVideoPaths().isEmpty() ? "Mixed share media is empty" : null;
            default:
                return "Unsupported share content";
        }
    }

    /**
     * Sends title, content and image URL as a JSON string through TapBridge. Any exception,
     * including one from a null bridge, is swallowed, so callers get no failure event from this
     * method.
     */
    public final void shareToTapTap(Activity activity, ShareRequest request) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("title", request.getTitle());
            payload.put("content", request.getContent());
            payload.put("imgUrl", request.getImageUrl());
            TapBridge.getInstance().share(activity, payload.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles the SYSTEM destination. Text and URLs open the chooser at once on the calling
     * thread. Every other content type goes to a ShareMediaTask on the executor, because building
     * its URIs can write files or download the image.
     */
    public final void dispatchShare(final Activity activity, final ShareRequest request, final ShareCallback callback) {
        if (request.getContentType() == ShareRequest.ContentType.TEXT
                || request.getContentType() == ShareRequest.ContentType.URL) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, request.getContentType() == ShareRequest.ContentType.URL
                    ? request.getUrl() : request.getContent());
            launchChooser(activity, intent, callback);
            return;
        }

        executor.execute(new ShareMediaTask(this, activity, request, callback));
    }

    /**
     * True when the third-party status map holds an entry under key "5"; shareToWeChat reads the
     * app id from that same entry.
     */
    public static boolean isWeChatConfigured() {
        return AppConstants.thirdSdkStatusMap.get("5") != null;
    }

    /**
     * True when the status map holds an entry under key "6" or key "7".
     */
    public static boolean isDouyinConfigured() {
        return AppConstants.thirdSdkStatusMap.get("6") != null || AppConstants.thirdSdkStatusMap.get("7") != null;
    }

    /**
     * Gates TapTap: only text, URL and image payloads qualify.
     */
    public static boolean isSimpleContent(ShareRequest request) {
        return request.getContentType() == ShareRequest.ContentType.TEXT
                || request.getContentType() == ShareRequest.ContentType.URL
                || request.getContentType() == ShareRequest.ContentType.IMAGE;
    }

    /**
     * Gates WeChat: every type except VIDEO and IMAGE_VIDEO qualifies, so a null content type
     * passes too.
     */
    public static boolean isImageCompatible(ShareRequest request) {
        return request.getContentType() != ShareRequest.ContentType.VIDEO
                && request.getContentType() != ShareRequest.ContentType.IMAGE_VIDEO;
    }

    /**
     * Rechecks availability, because explicit destinations reach this method without routeShare's
     * probing. WECHAT_FRIEND maps to the session scene and any other destination to the timeline,
     * and the current time in milliseconds is passed as the share identifier.
     */
    public final void shareToWeChat(Activity activity, ShareRequest request, ShareRequest.Destination destination, final ShareCallback callback) {
        if (!isWeChatConfigured() || !isImageCompatible(request)) {
            notifyFailed(callback, destination, ERROR_LAUNCH_FAILED, "WeChat sharing is unavailable");
            return;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("appId", AppConstants.thirdSdkStatusMap.get("5").getAppId());
            // Initialized with the configured app id on every share, before share is called.
            WeChatShare.getInstance().init(activity, payload.toString(), null);
            SubShareInfo shareInfo = toSubShareInfo(request, destination == ShareRequest.Destination.WECHAT_FRIEND
                    ? ShareToEnum.WX_SCENE_SESSION : ShareToEnum.WX_SCENE_TIMELINE);
            WeChatShare.getInstance().share(activity, shareInfo, String.valueOf(System.currentTimeMillis()));
            // Reports launched, not success, once share returns. Any exception from the map
            // lookup, init or share becomes ERROR_LAUNCH_FAILED.
            notifyLaunched(callback, destination);
        } catch (Exception ignored) {
            notifyFailed(callback, destination, ERROR_LAUNCH_FAILED, "Unable to launch WeChat sharing");
        }
    }

    /**
     * Rechecks configuration for direct calls, then relays each provider listener event to the
     * callback under the same destination.
     */
    public final void shareToDouyin(Activity activity, ShareRequest request, ShareRequest.Destination destination, final ShareCallback callback) {
        ThirdShare provider = findProvider(DOUYIN_PROVIDER);
        if (!isDouyinConfigured() || provider == null || !provider.isConfigured(activity)) {
            notifyFailed(callback, destination, ERROR_LAUNCH_FAILED, "Douyin sharing is not configured");
            return;
        }
        final ShareRequest.Destination finalDestination = destination;
        final ShareCallback finalCallback = callback;

        SubShareInfo shareInfo = toSubShareInfo(request, destination == ShareRequest.Destination.DOUYIN_FRIEND
                ? ShareToEnum.DOUYIN_FRIEND : ShareToEnum.DOUYIN_PUBLISH);
        // Friend sharing also needs supportsFriendShare. Unlike routeShare, this path does not
        // recheck the single-image rule, so the provider's supports result decides.
        if (!provider.supports(shareInfo) || (destination == ShareRequest.Destination.DOUYIN_FRIEND && !provider.supportsFriendShare(activity))) {
            notifyFailed(callback, destination, ERROR_LAUNCH_FAILED, "The requested content or Douyin destination is unavailable");
            return;
        }
        // The provider reports outcomes through this listener. Success, cancel and draft are
        // forwarded only when a callback exists; failures and launches go through the
        // null-skipping notify helpers.
        provider.share(activity, shareInfo, String.valueOf(System.currentTimeMillis()), new SubShareResultListener() {
            @Override
            public void onSuccess() {
                if (finalCallback != null) {
                    finalCallback.onSuccess(finalDestination);
                }
            }

            @Override
            public void onCancel() {
                if (finalCallback != null) {
                    finalCallback.onCancel(finalDestination);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                notifyFailed(finalCallback, finalDestination, errorCode, errorMsg);
            }

            @Override
            public void onLaunched() {
                notifyLaunched(finalCallback, finalDestination);
            }

            @Override
            public void onDraft() {
                if (finalCallback != null) {
                    finalCallback.onDraft(finalDestination);
                }
            }
        });
    }

    /**
     * Shows the chooser as a bottom sheet. Back press or an outside tap reports onCancel with
     * AUTO. Any Throwable while building or showing the dialog falls back to the system share
     * sheet.
     */
    public final void showChooserDialog(final Activity activity,
                                   final ShareRequest request,
                                   final ShareCallback callback,
                                   final ArrayList<Integer> actionIds,
                                   final ArrayList<String> labels) {
        // The dialog must be built on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters this method on the UI thread with the same arguments and returns, so the
            // rest of the method runs only on the main looper.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChooserDialog(activity, request, callback, actionIds, labels);
                }
            });
            return;
        }

        try {
            // Single-element holder through which the dismiss runnable and the posted layout fix
            // reach the dialog; it is filled only after the content view is built.
            final Dialog[] dialogHolder = new Dialog[1];
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Item and Cancel taps dismiss the dialog through this runnable before acting.
            // Dialog.dismiss does not fire the OnCancelListener, so a tapped item reports only its
            // own events, and Cancel reports its own onCancel.
            android.view.View content = buildChooserView(activity, request, callback, actionIds, labels, new Runnable() {
                @Override
                public void run() {
                    if (dialogHolder[0] != null) {
                        dialogHolder[0].dismiss();
                    }
                }
            });
            dialog.setContentView(content);
            dialogHolder[0] = dialog;
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onCancel(ShareRequest.Destination.AUTO);
                    }
                }
            });
            // Window attributes are set after show, once the window exists. The background is
            // transparent so the rounded panel shows, the dim behind it is 58%, and the sheet is
            // pinned to the bottom at full width.
            dialog.show();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                dialog.getWindow().setElevation(0f);
                dialog.getWindow().setDimAmount(0.58f);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Applies the full-width, wrap-content size again after the decor view's next
                // layout pass.
                dialog.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogHolder[0] != null && dialogHolder[0].getWindow() != null) {
                            dialogHolder[0].getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                });
            }
            Log.i(LOG_TAG, "provider chooser shown: items=" + actionIds.size());
        } catch (Throwable e) {
            Log.e(LOG_TAG, "provider chooser failed, falling back to system share", e);
            shareToDestination(activity, request, ShareRequest.Destination.SYSTEM, callback);
        }
    }

    /**
     * Builds the sheet in code: a rounded white panel with a drag handle, a title, a grid of
     * actions, a divider and a Cancel row. onDismiss runs before an item's action or the cancel
     * callback.
     */
    public final android.view.View buildChooserView(final Activity activity,
                                               final ShareRequest request,
                                               final ShareCallback callback,
                                               final ArrayList<Integer> actionIds,
                                               final ArrayList<String> labels,
                                               final Runnable onDismiss) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dpToPx(activity, 20), dpToPx(activity, 12), dpToPx(activity, 20), dpToPx(activity, 8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Eight radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded, to 22dp.
        background.setCornerRadii(new float[]{
                dpToPx(activity, 22), dpToPx(activity, 22),
                dpToPx(activity, 22), dpToPx(activity, 22),
                0f, 0f, 0f, 0f
        });
        root.setBackground(background);

        android.view.View handle = new android.view.View(activity);
        GradientDrawable handleBackground = new GradientDrawable();
        handleBackground.setColor(Color.rgb(210, 210, 210));
        handleBackground.setCornerRadius(dpToPx(activity, 3));
        handle.setBackground(handleBackground);
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(dpToPx(activity, 48), dpToPx(activity, 5));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(handle, handleParams);

        TextView title = new TextView(activity);
        title.setText(getStringOrDefault(activity, "mqaw_share_title", "Share to"));
        title.setTextColor(Color.rgb(35, 35, 35));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 58));
        root.addView(title, titleParams);

        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setGravity(Gravity.CENTER);
        LinearLayout row = null;
        // Four items per row: a new row starts at every index divisible by four. Example: seven
        // actions start rows at i = 0 and i = 4, and because each item has weight 1, the three
        // items of the second row each take a third of its width.
        final int columns = 4;
        for (int i = 0; i < actionIds.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 112)));
            }
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(dpToPx(activity, 4), dpToPx(activity, 4), dpToPx(activity, 4), dpToPx(activity, 4));

            ImageView icon = new ImageView(activity);
            // A bundled drawable is tried first by name. A resource id of 0 means none was found,
            // and the icon falls back to the target app's launcher icon; if that also fails, the
            // icon stays empty.
            int iconResId = ResUtil.getDrawableId(activity, getIconName(actionIds.get(i)));
            if (iconResId != 0) {
                icon.setImageResource(iconResId);
            } else {
                // Fall back to the installed app's launcher icon.
                try {
                    String packageName = getPackageForAction(actionIds.get(i));
                    if (packageName != null) {
                        icon.setImageDrawable(activity.getPackageManager().getApplicationIcon(packageName));
                    }
                } catch (Throwable ignored) {
                }
            }
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.addView(icon, new LinearLayout.LayoutParams(dpToPx(activity, 56), dpToPx(activity, 56)));

            TextView text = new TextView(activity);
            text.setText(labels.get(i));
            text.setTextColor(Color.rgb(70, 70, 70));
            text.setTextSize(12);
            text.setGravity(Gravity.CENTER);
            text.setMaxLines(2);
            item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 38)));

            // Copied into a final local so the click listener captures this iteration's index.
            final int position = i;
            item.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (onDismiss != null) {
                        onDismiss.run();
                    }
                    performAction(activity, request, callback, actionIds.get(position));
                }
            });
            // Width 0 with weight 1 splits the row width equally among its items.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        android.view.View divider = new android.view.View(activity);
        divider.setBackgroundColor(Color.rgb(235, 235, 235));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 1));
        dividerParams.topMargin = dpToPx(activity, 8);
        root.addView(divider, dividerParams);

        TextView cancel = new TextView(activity);
        cancel.setText(getStringOrDefault(activity, "mqaw_share_cancel", "Cancel"));
        cancel.setTextColor(Color.rgb(30, 30, 30));
        cancel.setTextSize(16);
        cancel.setGravity(Gravity.CENTER);
        // Cancel reports AUTO, the same as a dialog cancel, because no destination was chosen.
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
                if (callback != null) {
                    callback.onCancel(ShareRequest.Destination.AUTO);
                }
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 58)));

        return root;
    }

    /**
     * Turns a chooser id into a destination. TapTap has no destination value, so it reports
     * selected and launched with AUTO around shareToTapTap, whether or not the bridge call
     * succeeded. Package targets go straight to shareToPackage, and any unknown id, ACTION_MORE
     * included, opens the system share.
     */
    public final void performAction(Activity activity, ShareRequest request, ShareCallback callback, int actionId) {
        Log.i(LOG_TAG, "provider selected: action=" + actionId);
        if (actionId == ACTION_WECHAT_FRIEND) {
            shareToDestination(activity, request, ShareRequest.Destination.WECHAT_FRIEND, callback);
        } else if (actionId == ACTION_WECHAT_MOMENTS) {
            shareToDestination(activity, request, ShareRequest.Destination.WECHAT_MOMENTS, callback);
        } else if (actionId == ACTION_DOUYIN_PUBLISH) {
            shareToDestination(activity, request, ShareRequest.Destination.DOUYIN_PUBLISH, callback);
        } else if (actionId == ACTION_DOUYIN_FRIEND) {
            shareToDestination(activity, request, ShareRequest.Destination.DOUYIN_FRIEND, callback);
        } else if (actionId == ACTION_TAPTAP) {
            notifySelected(callback, ShareRequest.Destination.AUTO);
            shareToTapTap(activity, request);
            notifyLaunched(callback, ShareRequest.Destination.AUTO);
        } else if (actionId == ACTION_FACEBOOK) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.FACEBOOK, "com.facebook.katana");
        } else if (actionId == ACTION_MESSENGER) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.MESSENGER, "com.facebook.orca");
        } else if (actionId == ACTION_WHATSAPP) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.WHATSAPP, "com.whatsapp");
        } else if (actionId == ACTION_LINE) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.LINE, "jp.naver.line.android");
        } else if (actionId == ACTION_KAKAO_TALK) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.KAKAO_TALK, "com.kakao.talk");
        } else if (actionId == ACTION_DISCORD) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.DISCORD, "com.discord");
        } else if (actionId == ACTION_TELEGRAM) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.TELEGRAM, "org.telegram.messenger");
        } else if (actionId == ACTION_INSTAGRAM) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.INSTAGRAM, "com.instagram.android");
        } else if (actionId == ACTION_X) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.X, "com.twitter.android");
        } else if (actionId == ACTION_TIKTOK) {
            shareToPackage(activity, request, callback, ShareRequest.Destination.TIKTOK, "com.zhiliaoapp.musically");
        } else {
            shareToDestination(activity, request, ShareRequest.Destination.SYSTEM, callback);
        }
    }

    public final void shareToDestination(Activity activity, ShareRequest request, ShareRequest.Destination destination, ShareCallback callback) {
        // Package targets report selection themselves in shareToPackage.
        if (getPackageForDestination(destination) == null) {
            notifySelected(callback, destination);
        }
        // Order matters. SYSTEM, WeChat and Douyin are matched first, then any destination with a
        // known package. Anything else, such as AUTO, fails with ERROR_LAUNCH_FAILED after having
        // been reported as selected.
        if (destination == ShareRequest.Destination.SYSTEM) {
            dispatchShare(activity, request, callback);
        } else if (destination == ShareRequest.Destination.WECHAT_FRIEND
                || destination == ShareRequest.Destination.WECHAT_MOMENTS) {
            shareToWeChat(activity, request, destination, callback);
        } else if (destination == ShareRequest.Destination.DOUYIN_PUBLISH
                || destination == ShareRequest.Destination.DOUYIN_FRIEND) {
            shareToDouyin(activity, request, destination, callback);
        } else if (getPackageForDestination(destination) != null) {
            shareToPackage(activity, request, callback, destination, getPackageForDestination(destination));
        } else {
            notifyFailed(callback, destination, ERROR_LAUNCH_FAILED, "Unsupported share destination");
        }
    }

    /**
     * Counts local image paths, plus one for a bitmap or image URL; that extra one is added once
     * even when both are set. Example: one path and an image URL give 2, so the result is false; a
     * bitmap alone gives 1 and, for IMAGE content, true.
     */
    public static boolean isSingleImage(ShareRequest request) {
        int mediaCount = request.getImagePaths().size();
        if (request.getImageBitmap() != null || !StringUtils.isEmpty(request.getImageUrl())) {
            mediaCount++;
        }
        return request.getContentType() == ShareRequest.ContentType.IMAGE && mediaCount == 1;
    }

    /**
     * Maps an action id to a drawable name. Ids 1, 2, 5 and 100 are named explicitly, and any
     * other id below ACTION_FACEBOOK, meaning the two Douyin ids, gets the Douyin icon.
     * Installed-app ids get no dedicated drawable name.
     */
    public static String getIconName(int actionId) {
        if (actionId == ACTION_WECHAT_FRIEND) return "mqaw_icon_more_operation_share_friend";
        if (actionId == ACTION_WECHAT_MOMENTS) return "mqaw_icon_more_operation_share_moment";
        if (actionId == ACTION_TAPTAP) return "mqaw_icon_more_operation_share_taptap";
        if (actionId == ACTION_MORE) return "mqaw_icon_share_more";
        if (actionId < ACTION_FACEBOOK) return "mqaw_icon_share_douyin";
        return "";
    }

    // Returns the localized string resource, or the given default when it is not defined.
    public static String getStringOrDefault(Activity activity, String name, String defaultValue) {
        int resId = ResUtil.getStringId(activity, name);
        if (resId == 0) {
            return defaultValue;
        }
        return LangUtil.getString(activity, resId);
    }

    /**
     * Scales by screen density and rounds half up. Example: 5dp at density 2.75 is 13.75, plus 0.5
     * gives 14.25, which truncates to 14 px.
     */
    public static int dpToPx(Activity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The three notify helpers skip a null callback, which makes every ShareCallback optional.
     */
    public static void notifySelected(ShareCallback callback, ShareRequest.Destination destination) {
        if (callback != null) {
            callback.onSelected(destination);
        }
    }

    public static void notifyLaunched(ShareCallback callback, ShareRequest.Destination destination) {
        if (callback != null) {
            callback.onLaunched(destination);
        }
    }

    public static void notifyFailed(ShareCallback callback, ShareRequest.Destination destination, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFailed(destination, errorCode, errorMsg);
        }
    }

    /**
     * Linear scan in registration order: the first provider whose name equals providerName wins.
     * providerName must be non-null because equals is called on it; a provider with a null name
     * never matches.
     */
    public final synchronized ThirdShare findProvider(String providerName) {
        for (ThirdShare provider : providers) {
            if (providerName.equals(provider.getProviderName())) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Appends the action and its label only when the package manager returns a launch intent for
     * the package. A package without one, or any lookup error, leaves both lists unchanged.
     */
    public static void addIfInstalled(Activity activity,
                                       ArrayList<Integer> actionIds,
                                       ArrayList<String> labels,
                                       int actionId,
                                       String packageName,
                                       String labelName,
                                       String defaultLabel) {
        try {
            if (activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                actionIds.add(actionId);
                labels.add(getStringOrDefault(activity, labelName, defaultLabel));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Must stay in step with getPackageForDestination and performAction, so that each
     * installed-app id and its destination name the same package.
     */
    public static String getPackageForAction(int actionId) {
        if (actionId == ACTION_FACEBOOK) return "com.facebook.katana";
        if (actionId == ACTION_MESSENGER) return "com.facebook.orca";
        if (actionId == ACTION_WHATSAPP) return "com.whatsapp";
        if (actionId == ACTION_LINE) return "jp.naver.line.android";
        if (actionId == ACTION_KAKAO_TALK) return "com.kakao.talk";
        if (actionId == ACTION_DISCORD) return "com.discord";
        if (actionId == ACTION_TELEGRAM) return "org.telegram.messenger";
        if (actionId == ACTION_INSTAGRAM) return "com.instagram.android";
        if (actionId == ACTION_X) return "com.twitter.android";
        if (actionId == ACTION_TIKTOK) return "com.zhiliaoapp.musically";
        return null;
    }

    /**
     * A null result is how shareToDestination tells package targets from the others.
     */
    public static String getPackageForDestination(ShareRequest.Destination destination) {
        if (destination == ShareRequest.Destination.FACEBOOK) return "com.facebook.katana";
        if (destination == ShareRequest.Destination.MESSENGER) return "com.facebook.orca";
        if (destination == ShareRequest.Destination.WHATSAPP) return "com.whatsapp";
        if (destination == ShareRequest.Destination.LINE) return "jp.naver.line.android";
        if (destination == ShareRequest.Destination.KAKAO_TALK) return "com.kakao.talk";
        if (destination == ShareRequest.Destination.DISCORD) return "com.discord";
        if (destination == ShareRequest.Destination.TELEGRAM) return "org.telegram.messenger";
        if (destination == ShareRequest.Destination.INSTAGRAM) return "com.instagram.android";
        if (destination == ShareRequest.Destination.X) return "com.twitter.android";
        if (destination == ShareRequest.Destination.TIKTOK) return "com.zhiliaoapp.musically";
        return null;
    }

    /**
     * Always reports selection first, which is why shareToDestination skips that step for package
     * targets. Text and URLs are sent straight to the package on this thread; media goes to a
     * TargetShareMediaTask on the executor.
     */
    public final void shareToPackage(Activity activity,
                                ShareRequest request,
                                ShareCallback callback,
                                ShareRequest.Destination destination,
                                String packageName) {
        notifySelected(callback, destination);
        if (request.getContentType() == ShareRequest.ContentType.TEXT
                || request.getContentType() == ShareRequest.ContentType.URL) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageName);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, request.getContentType() == ShareRequest.ContentType.URL
                    ? request.getUrl() : request.getContent());
            try {
                activity.startActivity(intent);
                notifyLaunched(callback, destination);
            } catch (Throwable ignored) {
                notifyFailed(callback, destination, ERROR_LAUNCH_FAILED, "Target app cannot receive shared text");
            }
            return;
        }

        executor.execute(new TargetShareMediaTask(this, activity, request, packageName, callback, destination));
    }

    /**
     * Wraps the intent in the system chooser, titled with the share title, and reports launched or
     * failed against SYSTEM. Called on the UI thread, either directly for text or through
     * ShareMediaLaunch for media.
     */
    public final void launchChooser(Activity activity, Intent intent, ShareCallback callback) {
        try {
            activity.startActivity(Intent.createChooser(intent, getStringOrDefault(activity, "mqaw_share_title", "Share to")));
            notifyLaunched(callback, ShareRequest.Destination.SYSTEM);
        } catch (Exception ignored) {
            notifyFailed(callback, ShareRequest.Destination.SYSTEM, ERROR_LAUNCH_FAILED, "No application can handle this share");
        }
    }

    /**
     * Gathers all three path lists, then adds at most one more file. A bitmap is saved to cache;
     * without a bitmap, a non-empty image URL is downloaded. Both write to disk, and the download
     * uses the network.
     */
    public final ArrayList<Uri> collectShareUris(Activity activity, ShareRequest request) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(request.getImagePaths());
        paths.addAll(request.getVideoPaths());
        paths.addAll(request.getImageVideoPaths());
        if (request.getImageBitmap() != null) {
            File bitmapFile = saveBitmapToCache(activity, request.getImageBitmap());
            paths.add(bitmapFile.getAbsolutePath());
        } else if (!StringUtils.isEmpty(request.getImageUrl())) {
            File downloadedFile = downloadImageToCache(activity, request.getImageUrl());
            paths.add(downloadedFile.getAbsolutePath());
        }

        ArrayList<Uri> uris = new ArrayList<>();
        // Paths that are not existing regular files are skipped without error, so the result can
        // be empty; the media tasks treat an empty result as a failure.
        for (String path : paths) {
            File file = new File(path);
            if (file.isFile()) {
                // The FileProvider authority is the app package name plus ".mqawfileprovider".
                // getUriForFile throws when no matching provider is declared or the file lies
                // outside its configured paths.
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".mqawfileprovider", file));
            }
        }
        return uris;
    }

    /**
     * Writes to shareData_path under app-specific external storage, or under the internal cache
     * when external storage is unavailable. The file is a JPEG at quality 95, named by the current
     * time in milliseconds. A directory that cannot be created, or a failed encode, throws; the
     * stream is closed in every case.
     */
    public final File saveBitmapToCache(Activity activity, Bitmap bitmap) throws Exception {
        File cacheRoot = activity.getExternalFilesDir(null);
        if (cacheRoot == null) {
            cacheRoot = activity.getCacheDir();
        }
        File shareDir = new File(cacheRoot, "shareData_path");
        if (!shareDir.exists() && !shareDir.mkdirs()) {
            throw new IllegalStateException("Cannot create share cache");
        }
        File shareFile = new File(shareDir, "share_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream outputStream = new FileOutputStream(shareFile);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)) {
                throw new IllegalStateException("Cannot encode bitmap");
            }
        } finally {
            outputStream.close();
        }
        return shareFile;
    }

    public final File downloadImageToCache(Activity activity, String imageUrl) throws Exception {
        // Fetches the URL with a 10 s connect and a 15 s read timeout, following redirects,
        // decodes the body into a bitmap and saves it with saveBitmapToCache. A body that does not
        // decode throws, and the connection is disconnected even on failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setInstanceFollowRedirects(true);
        try {
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("Invalid image");
            }
            return saveBitmapToCache(activity, bitmap);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns null for null input, which routeShare then rejects as incomplete. Type "2" becomes
     * URL, and type "1" becomes IMAGE only when a bitmap or image URL is present; every other
     * case, "1" without an image included, becomes TEXT.
     */
    public static ShareRequest toShareRequest(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return null;
        }
        ShareRequest request = new ShareRequest();
        request.setTitle(shareInfo.getTitle());
        request.setContent(shareInfo.getContent());
        request.setImageBitmap(shareInfo.getImgBitmap());
        request.setImageUrl(shareInfo.getImgUrl());
        request.setUrl(shareInfo.getUrl());
        if ("2".equals(shareInfo.getType())) {
            request.setContentType(ShareRequest.ContentType.URL);
        } else if ("1".equals(shareInfo.getType()) && (shareInfo.getImgBitmap() != null || !StringUtils.isEmpty(shareInfo.getImgUrl()))) {
            request.setContentType(ShareRequest.ContentType.IMAGE);
        } else {
            request.setContentType(ShareRequest.ContentType.TEXT);
        }
        return request;
    }

    /**
     * Copies every field into the provider-side object and maps the content type. TEXT and any
     * unmatched type, null included, become TYPE_TEXT.
     */
    public static SubShareInfo toSubShareInfo(ShareRequest request, ShareToEnum shareTo) {
        SubShareInfo shareInfo = new SubShareInfo();
        shareInfo.setTitle(request.getTitle());
        shareInfo.setContent(request.getContent());
        shareInfo.setUrl(request.getUrl());
        shareInfo.setImgUrl(request.getImageUrl());
        shareInfo.setImgBitmap(request.getImageBitmap());
        shareInfo.setImagePaths(request.getImagePaths());
        shareInfo.setVideoPaths(request.getVideoPaths());
        shareInfo.setImageVideoPaths(request.getImageVideoPaths());
        shareInfo.setHashTags(request.getHashTags());
        shareInfo.setShareTo(shareTo);
        if (request.getContentType() == ShareRequest.ContentType.IMAGE) {
            shareInfo.setType(ShareTypeEnum.TYPE_IMAGE);
        } else if (request.getContentType() == ShareRequest.ContentType.VIDEO) {
            shareInfo.setType(ShareTypeEnum.TYPE_VIDEO);
        } else if (request.getContentType() == ShareRequest.ContentType.IMAGE_VIDEO) {
            shareInfo.setType(ShareTypeEnum.TYPE_IMAGE_VIDEO);
        } else if (request.getContentType() == ShareRequest.ContentType.URL) {
            shareInfo.setType(ShareTypeEnum.TYPE_URL);
        } else {
            shareInfo.setType(ShareTypeEnum.TYPE_TEXT);
        }
        return shareInfo;
    }

}
