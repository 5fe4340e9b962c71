/*
 * Shows an update prompt for a new app build and, once the user confirms, chooses how to deliver
 * it: an in-app download through AppUpdater with a progress dialog, the TapBridge auto-update, or
 * an "update" event for a matching channel plugin. The single shared instance keeps the Activity
 * set by update(). oneClickDown() and showToast() then use that Activity, so update() must run
 * before either of them. Download progress reaches the dialog through the UpdateListener callbacks
 * that oneClickDown() registers.
 */
package com.cyvalio.sdk.sub.app.updater;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.sub.ThirdUpdate;
import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;
import com.cyvalio.sdk.core.bridge.TapBridge;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.listener.UpdateListener;
import com.cyvalio.sdk.core.options.AppUpdater;
import com.cyvalio.sdk.core.options.SdkConfig;
import com.cyvalio.sdk.core.plugin.PluginLoader;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.provider.MAppUpdateProvider;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;

public class AppManager {
    /**
     * Created lazily by getInstance(). Because it lives as long as the process, it keeps holding
     * the last Activity that was passed to update().
     */
    private static AppManager instance;
    private TextView tvProgress;
    private ProgressBar progressBar;
    /**
     * Replaced on each oneClickDown() call. Cancelling a download goes through MAppUpdateProvider,
     * not through this field.
     */
    private AppUpdater mAppUpdater;

    private Activity mActivity;
    private Toast toast;

    /**
     * Guards the one-time creation of the toast in showToast().
     */
    private final Object mLock = new Object();

    private AppManager() {

    }


    public synchronized static AppManager getInstance() {
        if (AppManager.instance == null) {
            AppManager.instance = new AppManager();
        }
        return AppManager.instance;
    }

    /**
     * Builds a non-cancelable progress dialog out of 100 and starts the download. The dialog stays
     * hidden until onStart reports that no other download is running. The token extra is the
     * current time in milliseconds as a decimal string.
     */
    private void oneClickDown(String url, String negativeText) {
        long currentTimeMillis = System.currentTimeMillis();
        String token = "" + currentTimeMillis;

        SdkConfig config = new SdkConfig();
        config.setUrl(url);

        config.putExtra("token", token);
        final MaterialDialog materialDialog = new MaterialDialog
                .Builder(mActivity)
                .title("版本更新")
                .content("新包下载中")
                .negativeText(negativeText)
                .progress(false, 100, false)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The negative button stops the transfer through the shared provider. The
                        // listener's onCancel then dismisses the dialog and shows a toast.
                        MAppUpdateProvider.getInstance().cancel();
                    }
                })
                .build();
        mAppUpdater = new AppUpdater(mActivity, config)
                .setProvider(MAppUpdateProvider.getInstance())
                .setListener(new UpdateListener() {
                    @Override
                    public void onMessage(String msg) {

                    }


                    @Override
                    public void onCancel() {
                        materialDialog.dismiss();
                        showToast("取消下载");
                    }

                    @Override
                    public void onStart(boolean flag) {
                        // A true flag means a download is already running, so only a toast is
                        // shown and the second dialog never opens.
                        if (flag) {
                            showToast("已经在下载中,请勿重复下载。");
                            return;
                        }
                        materialDialog.show();
                    }

                    @Override
                    public void onProgress(int current, int total, boolean flag) {
                        // The maximum is reset on every tick, so the bar follows whatever total
                        // the provider reports. Ticks with a false flag leave the dialog
                        // unchanged.
                        if (flag) {
                            materialDialog.setMaxProgress(total);
                            materialDialog.setProgress(current);
                        }


                    }

                    @Override
                    public void onComplete(File file) {
                        // The dialog is not dismissed here or in onError. Only the text changes,
                        // so the dialog stays on screen with its negative button.
                        materialDialog.setContent("下载完成");
                        showToast("下载完成");

                    }

                    @Override
                    public void onError(Exception e) {
                        materialDialog.setContent("下载失败，清重试");
                        showToast("下载失败");
                    }


                });
        mAppUpdater.start();
    }

    /**
     * Turns byte counts into a whole percentage for the text view and the bar. For example,
     * current 512 and total 2048 give 512/2048*100 = 25. A current of 0 or less shows the start
     * message and leaves the bar as it is.
     */
    private void updateProgress(long current, long total) {
        if (tvProgress != null && progressBar != null) {
            if (current > 0) {
                int rate = (int) (current * 1.0f / total * 100);
                tvProgress.setText(LangUtil.getString(mActivity, ResUtil.getStringId(mActivity,
                        "mqaw_updater_progress_notification_content")) + rate + "%");
                progressBar.setProgress(rate);
                Logger.d(String.format("onProgress:%d/%d | %d%%", current, total, rate));
            } else {
                tvProgress.setText(LangUtil.getString(mActivity,
                        ResUtil.getStringId(mActivity, "mqaw_updater_start_notification_content")));
            }
        }
    }

    /**
     * The Toast is made once, with the Activity current at that moment, and is reused afterwards.
     * Each call replaces its text so that messages overwrite one another rather than queue up.
     */
    public void showToast(String msg) {
        if (toast == null) {
            synchronized (mLock) {
                if (toast == null) {
                    toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
                }
            }
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * Shows nothing when updateInfo is null or has no download URL. The version field is rendered
     * as HTML to form the dialog body.
     */
    public void update(final Activity activity, final AppUpdateInfo updateInfo) {
        mActivity = activity;
        if (updateInfo != null && !StringUtils.isEmpty(updateInfo.downloadUrl)) {
            // A code of 2 gives an empty negative label instead of the cancel label. The same
            // label is later reused on the download dialog.
            final String negativeText = updateInfo.code == 2 ? "" : "取消";
            Spanned spanned = Html.fromHtml(updateInfo.version);
            new MaterialDialog.Builder(mActivity)
                    .title(LangUtil.getString(mActivity, ResUtil.getStringId(mActivity,
                            "mqaw_updater_start_notification_title")))
                    .content(spanned)
                    .positiveText(LangUtil.getString(mActivity, ResUtil.getStringId(mActivity,
                            "mqaw_updater_btn_ok")))
                    .negativeText(negativeText)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            String channelPlatform = updateInfo.channelPlatform;
                            // An "appstore" value is replaced by the channel declared in the
                            // manifest meta-data.
                            if ("appstore".equals(channelPlatform)) {
                                channelPlatform = getChannelPlatformFromManifest(activity);
                            }
                            // With no channel, the file is downloaded directly.
                            if (StringUtils.isEmpty(channelPlatform)) {
                                oneClickDown(updateInfo.downloadUrl, negativeText);
                                return;
                            }
                            // This comparison is case-sensitive. When TapBridge reports no support
                            // for the Activity, control falls through to the plugin check with
                            // "taptap" as the channel.
                            if ("taptap".equals(channelPlatform)) {
                                if (TapBridge.getInstance().isSupported(activity)) {
                                    TapBridge.getInstance().autoUpdate(activity);
                                    return;
                                }
                            }
                            if (hasChannelUpdatePlugin(channelPlatform)) {
                                // A supporting plugin receives the Activity, the channel and the
                                // update info through the event. Any other channel falls back to
                                // the direct download.
                                Emitter.emit("update", activity, channelPlatform, updateInfo);
                            } else
                                oneClickDown(updateInfo.downloadUrl, negativeText);
                        }
                    })
                    .show();
        }
    }


    /**
     * Reads the primary meta-data key first and consults the second key only when the first is
     * empty. The result may still be empty, which sends the caller to the direct download.
     */
    private String getChannelPlatformFromManifest(Activity activity) {
        String channelPlatform = ApplicationUtil.getStringFromMetaData(activity, "com.cyvalio.channel_platform");
        if (StringUtils.isEmpty(channelPlatform)) {
            channelPlatform = ApplicationUtil.getStringFromMetaData(activity, "com.mqw.channel_platform");
        }
        return channelPlatform;
    }

    /**
     * Scans the loaded plugins for one whose channel matches, ignoring case, that implements
     * ThirdUpdate and whose supperUpdate() returns true. The first such plugin ends the search,
     * and a match that fails either check is skipped so the scan continues.
     */
    private boolean hasChannelUpdatePlugin(String channelPlatform) {
        if (StringUtils.isEmpty(channelPlatform)) return false;
        for (MainSub sub : PluginLoader.mainSubs) {
            String childChannelPlatform = sub.getChannelPlatform();
            if (channelPlatform.equalsIgnoreCase(childChannelPlatform)) {
                if (sub instanceof ThirdUpdate) {
                    ThirdUpdate update = (ThirdUpdate) sub;
                    if (update.supperUpdate()) return true;
                }
            }
        }
        return false;
    }
}
