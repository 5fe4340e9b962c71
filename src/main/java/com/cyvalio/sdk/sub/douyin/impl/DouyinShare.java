/*
 * Takes share requests from the host SDK and hands them to the Douyin share service, reporting
 * each outcome through a SubShareResultListener. share checks the request, confirms the privacy
 * agreement and claims a single in-flight slot, then makes sure DouyinSdkRuntime is ready.
 * prepareAndShare builds the share model on a background thread, where it downloads or saves
 * images and checks media files, and then posts launch to the main thread. Once the launch
 * succeeds, the share's result callback runs on the main thread, where it frees the slot and maps
 * the codes. If no result ever arrives, a two-minute timer frees the slot.
 */
package com.cyvalio.sdk.sub.douyin.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.share.api.IShareService;
import com.bytedance.ttgame.tob.optional.share.api.TTShareContentType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareItemType;
import com.bytedance.ttgame.tob.optional.share.api.TTShareModel;
import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;
import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.ShareToEnum;
import com.cyvalio.sdk.basecommon.enums.ShareTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.entity.SubShareInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubShareResultListener;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Douyin implementation of the share provider.
 */
public final class DouyinShare implements ThirdShare {

    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * this provider.
     */
    private static final DouyinShare INSTANCE = new DouyinShare();
    /**
     * Video duration bounds are exclusive: validateVideos rejects 1000 ms and 3,600,000 ms (60 ×
     * 60 × 1000) but accepts 1001 and 3,599,999.
     */
    private static final long MIN_VIDEO_MS = 1000L;
    private static final long MAX_VIDEO_MS = 60L * 60L * 1000L;
    /**
     * Upper limit enforced by validateLocalPaths, so it applies to image, video and mixed lists
     * alike.
     */
    private static final int MAX_MEDIA_COUNT = 35;
    /**
     * Armed only after service.share returns 0; 120000 ms is two minutes.
     */
    private static final long SHARE_TIMEOUT_MS = 120000L;

    /**
     * One worker thread, so model building, which includes network downloads and file writes,
     * stays off the main thread and runs one job at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Launching, post-build failures, result handling and the timeout all run on the main looper,
     * so they never race one another on the slot.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by compareAndSet in share and cleared only by releaseInFlight or shareTimeout.
     */
    private final AtomicBoolean inFlight = new AtomicBoolean(false);
    // Identifies the share that currently holds the slot.
    private final AtomicInteger shareGeneration = new AtomicInteger();
    // Frees the share slot if Douyin never reports a result.
    private final Runnable shareTimeout = new Runnable() {
        @Override
        public void run() {
            // Only reopens the slot; the listener is not told anything and the generation is left
            // unchanged.
            inFlight.set(false);
        }
    };

    private DouyinShare() {
    }

    public static DouyinShare getInstance() {
        return INSTANCE;
    }

    @Override
    public String getProviderName() {
        return "douyin";
    }

    @Override
    public int getShareSdkId() {
        return 8;
    }

    @Override
    public String init(Activity activity, String appKey, final SubInitSdkListener initListener) {
        // Initialization is asynchronous; the outcome reaches initListener, and the error text
        // carries the runtime's code in parentheses.
        DouyinSdkRuntime.getInstance().ensureInitialized(activity, new DouyinSdkRuntime.Listener() {
            @Override
            public void onReady() {
                if (initListener != null) {
                    initListener.onSuccess("success");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (initListener != null) {
                    initListener.onFailed(message + " (" + code + ")");
                }
            }
        });
        // Always null; callers must wait for initListener to learn the result.
        return null;
    }

    @Override
    public boolean isConfigured(Activity activity) {
        return DouyinSdkRuntime.getInstance().isConfigured();
    }

    @Override
    public boolean supportsFriendShare(Activity activity) {
        return DouyinSdkRuntime.getInstance().isFriendShareEnabled();
    }

    @Override
    public boolean supports(SubShareInfo info) {
        if (info == null || info.getType() == null) return false;
        // A friend share must carry exactly one image across all sources, and friend sharing must
        // be enabled. For example, one image path plus a bitmap gives a count of 2 and is refused.
        if (info.getShareTo() == ShareToEnum.DOUYIN_FRIEND) {
            int count = info.getImagePaths().size();
            if (info.getImgBitmap() != null || !StringUtils.isEmpty(info.getImgUrl())) count++;
            // supportsFriendShare does not use its Activity argument, so passing null is fine
            // here.
            return supportsFriendShare(null) && info.getType() == ShareTypeEnum.TYPE_IMAGE && count == 1;
        }
        if (info.getType() == ShareTypeEnum.TYPE_IMAGE) {
            // Outside friend sharing, any one of the three image sources is enough.
            return info.getImgBitmap() != null || !StringUtils.isEmpty(info.getImgUrl()) || !info.getImagePaths().isEmpty();
        }
        if (info.getType() == ShareTypeEnum.TYPE_VIDEO) return !info.getVideoPaths().isEmpty();
        // Any type other than image, video or image-plus-video ends here and is refused.
        return info.getType() == ShareTypeEnum.TYPE_IMAGE_VIDEO && !info.getImageVideoPaths().isEmpty();
    }

    @Override
    public String share(Activity activity, SubShareInfo info, String params) {
        // Fire-and-forget overload; there is no listener, so the outcome is dropped and null is
        // returned.
        share(activity, info, params, null);
        return null;
    }

    @Override
    public void share(final Activity activity,
                      final SubShareInfo info,
                      String params,
                      final SubShareResultListener listener) {
        // Checks run in order: an invalid request gives 20002, a missing privacy agreement gives
        // -4, and a busy slot gives 20010. The slot is claimed only after the first two checks
        // pass, so those early failures have nothing to release.
        if (activity == null || activity.isFinishing() || !supports(info)) {
            fail(listener, 20002, "Invalid Douyin share request");
            return;
        }
        if (!SdkBaseInfo.isSdkActive(activity)) {
            fail(listener, -4,
                    "Privacy agreement must be accepted before Douyin sharing");
            return;
        }
        if (!inFlight.compareAndSet(false, true)) {
            fail(listener, 20010, "Another Douyin share is in progress");
            return;
        }
        // Incremented only after the slot is won; buildModel reads this value to tag the share's
        // result callback.
        shareGeneration.incrementAndGet();

        DouyinSdkRuntime.getInstance().ensureInitialized(activity, new DouyinSdkRuntime.Listener() {
            @Override
            public void onReady() {
                prepareAndShare(activity, info, listener);
            }

            @Override
            public void onFailed(int code, String message) {
                // The slot is released before the failure is reported, so a listener may retry at
                // once.
                releaseInFlight();
                fail(listener, code, message);
            }
        });
    }

    private void prepareAndShare(final Activity activity,
                                 final SubShareInfo info,
                                 final SubShareResultListener listener) {
        // Every path out of the worker posts back to the main thread. Any exception from
        // downloading, saving or checking media frees the slot and is reported as 20002 with the
        // exception's message.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final TTShareModel model = buildModel(activity, info, listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            launch(activity, model, listener);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseInFlight();
                            fail(listener, 20002,
                                    e.getMessage() == null ? "Invalid Douyin share media" : e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the main thread. A missing service or an isDouYinInstall result of -1 gives -6. A
     * return of 0 means Douyin was opened, and the final result comes later through the event
     * callback.
     */
    final void launch(Activity activity,
                      TTShareModel model,
                      SubShareResultListener listener) {
        try {
            IShareService service = GBCommonSDK.getService(IShareService.class);
            if (service == null || service.isDouYinInstall(activity) == -1) {
                releaseInFlight();
                fail(listener, -6, "Douyin is not installed");
                return;
            }
            int ret = service.share(activity, model);
            if (ret == 0) {
                if (listener != null) {
                    listener.onLaunched();
                }
                // A normal share result is expected to clear this earlier.
                mainHandler.removeCallbacks(shareTimeout);
                mainHandler.postDelayed(shareTimeout, SHARE_TIMEOUT_MS);
            } else {
                releaseInFlight();
                // A non-zero return is a synchronous failure: the slot is freed and the code is
                // mapped by immediateErrorMessage.
                fail(listener, ret, immediateErrorMessage(ret));
            }
        } catch (Throwable ignored) {
            // Any Throwable from the service, including from the install check, frees the slot and
            // reports -1.
            releaseInFlight();
            fail(listener, -1, "Unable to launch Douyin sharing");
        }
    }

    final TTShareModel buildModel(Activity activity,
                                  final SubShareInfo info,
                                  final SubShareResultListener listener)
            throws Exception {
        // Captured while this share still holds the slot. It stops matching only if the timeout
        // freed the slot and a newer share then bumped the counter.
        final int generation = shareGeneration.get();
        TTShareModel.Builder builder = new TTShareModel.Builder()
                .setTitle(info.getTitle())
                .setText(info.getContent())
                .setHashTagList(info.getHashTags());
        // Friend shares go to the direct-message target DY_IM; all others go to DY.
        builder = builder.setShareType(info.getShareTo() == ShareToEnum.DOUYIN_FRIEND
                ? TTShareItemType.DY_IM : TTShareItemType.DY);
        builder = builder.setEventCallBack(new TTShareEventCallback() {
            @Override
            public void onShareResultEvent(final TTShareResult shareResult) {
                // The callback may arrive on any thread; posting it to the main thread orders it
                // with releaseInFlight and the timeout.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The slot is freed before the listener runs, so a listener that starts a
                        // new share from its callback is not refused with 20010. A result that
                        // arrives after a newer share took the slot leaves that slot alone.
                        if (generation == shareGeneration.get()) {
                            releaseInFlight();
                        }
                        handleResult(shareResult, listener);
                    }
                });
            }
        });

        if (info.getType() == ShareTypeEnum.TYPE_IMAGE) {
            ArrayList<String> images = info.getImagePaths();
            // A bitmap takes precedence over the URL, and only one of them is added. The resulting
            // file path is appended to the list that getImagePaths returned.
            if (info.getImgBitmap() != null) {
                images.add(saveBitmap(activity, info.getImgBitmap()).getAbsolutePath());
            } else if (!StringUtils.isEmpty(info.getImgUrl())) {
                images.add(downloadImage(activity, info.getImgUrl()).getAbsolutePath());
            }
            // Validation runs after the extra file is added, so it counts toward the 35-file limit
            // and the one-image friend rule.
            validateImages(images, info.getShareTo() == ShareToEnum.DOUYIN_FRIEND);
            builder.setShareContentType(TTShareContentType.IMAGE).setImageList(images);
        } else if (info.getType() == ShareTypeEnum.TYPE_VIDEO) {
            ArrayList<String> videos = info.getVideoPaths();
            validateVideos(videos);
            builder.setShareContentType(TTShareContentType.VIDEO).setVideoList(videos);
        } else {
            // Mixed media only has to be 1 to 35 existing local files; no ratio, format or
            // duration checks apply.
            ArrayList<String> media = info.getImageVideoPaths();
            validateLocalPaths(media);
            builder.setShareContentType(TTShareContentType.IMAGE_VIDEO).setImageVideoList(media);
        }
        return builder.build();
    }

    /**
     * Connects within 10 s and reads within 15 s, and redirects are followed. HttpURLConnection's
     * getInputStream throws on HTTP error statuses. The body is decoded in full and then
     * re-encoded as a JPEG through saveBitmap.
     */
    private static File downloadImage(Activity activity, String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
            // A body that is not an image decodes to null and becomes a 20002 failure with this
            // message.
            if (bitmap == null) throw new IllegalArgumentException("Unable to decode image URL");
            return saveBitmap(activity, bitmap);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The order of checks matters. Code 0 or sub-code 20000 means success, even if another
     * sub-code would have meant draft. Code -2 or sub-codes 20004 and 20013 mean cancel, and 20015
     * means draft. For example, code -1, sub-code 0 and an empty message lead to onFailed(-1,
     * "Douyin share failed (-1/0)").
     */
    private static void handleResult(TTShareResult result, SubShareResultListener listener) {
        if (listener == null) return;
        if (result == null) {
            listener.onFailed(-1, "Unknown Douyin share result");
            return;
        }
        int code = result.errorCode;
        int subCode = result.subErrorCode;
        if (code == 0 || subCode == 20000) {
            listener.onSuccess();
        } else if (code == -2 || subCode == 20004 || subCode == 20013) {
            listener.onCancel();
        } else if (subCode == 20015) {
            listener.onDraft();
        } else {
            listener.onFailed(subCode != 0 ? subCode : code,
                    StringUtils.isEmpty(result.errorMsg)
                            ? "Douyin share failed (" + code + "/" + subCode + ")"
                            : result.errorMsg);
        }
    }

    /**
     * Maps codes returned synchronously by service.share; any other code is passed through in the
     * generic message.
     */
    private static String immediateErrorMessage(int code) {
        if (code == -100) return "Douyin key is missing";
        if (code == -6) return "Douyin is not installed";
        if (code == -101) return "Douyin sharing is unavailable";
        if (code == -103) return "Douyin share type is unsupported";
        return "Douyin share failed (" + code + ")";
    }

    static void fail(SubShareResultListener listener, int code, String message) {
        if (listener != null) listener.onFailed(code, message);
    }

    /**
     * Cancelling the timer as well keeps a stale timeout from clearing a slot that a later share
     * has taken.
     */
    final void releaseInFlight() {
        mainHandler.removeCallbacks(shareTimeout);
        inFlight.set(false);
    }

    private static File shareDirectory(Activity activity) {
        // Falls back to internal cache storage when external app storage is unavailable; failing
        // to create the subfolder throws, which becomes a 20002 failure.
        File directory = activity.getExternalFilesDir(null);
        if (directory == null) directory = activity.getCacheDir();
        File shareDir = new File(directory, "shareData_path");
        if (!shareDir.exists() && !shareDir.mkdirs()) {
            throw new IllegalStateException("Cannot create share cache");
        }
        return shareDir;
    }

    private static File saveBitmap(Activity activity, Bitmap bitmap) throws Exception {
        // The file name comes from the current time in milliseconds.
        File file = new File(shareDirectory(activity), "douyin_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(file);
        try {
            // JPEG at quality 95; if encoding fails, an exception is thrown, and the stream is
            // closed either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                throw new IllegalStateException("Cannot encode image");
            }
        } finally {
            stream.close();
        }
        return file;
    }

    /**
     * Only the image header is read, without decoding pixels. A width or height of 0 or less means
     * the file could not be parsed.
     */
    private static void validateImages(ArrayList<String> paths, boolean friendShare) throws Exception {
        validateLocalPaths(paths);
        if (friendShare && paths.size() != 1) {
            throw new IllegalArgumentException("Douyin friend share supports one image");
        }
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IllegalArgumentException("Unable to parse image");
            }
            float ratio = (float) options.outWidth / (float) options.outHeight;
            // Bounds are inclusive. For example, 1080×1920 gives 0.5625 and passes, while 400×1300
            // gives about 0.308 and fails.
            if (ratio < 1.0f / 3.0f || ratio > 3.0f) {
                throw new IllegalArgumentException("Image ratio must be between 1:3 and 3:1");
            }
        }
    }

    private static void validateLocalPaths(ArrayList<String> paths) {
        // Empty lists and lists over 35 are refused. Each entry must be a non-empty path to an
        // existing regular file, so URLs and directories fail.
        if (paths.isEmpty() || paths.size() > MAX_MEDIA_COUNT) {
            throw new IllegalArgumentException("Douyin share requires 1 to 35 local media files");
        }
        for (String path : paths) {
            if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
                throw new IllegalArgumentException("Douyin share media must be a local file");
            }
        }
    }

    private static void validateVideos(ArrayList<String> paths) throws Exception {
        validateLocalPaths(paths);
        for (String path : paths) {
            // Lower-casing in Locale.US keeps the check locale-independent, and "CLIP.MP4" is
            // accepted.
            if (!path.toLowerCase(Locale.US).endsWith(".mp4")) {
                throw new IllegalArgumentException("Douyin video must be MP4");
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String raw = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration counts as 0 and is refused as too short. A non-numeric value
                // throws NumberFormatException, which is also reported as 20002.
                long duration = raw == null ? 0 : Long.parseLong(raw);
                if (duration <= MIN_VIDEO_MS || duration >= MAX_VIDEO_MS) {
                    throw new IllegalArgumentException("Video duration must be over 1 second and under 60 minutes");
                }
            } finally {
                // Released in finally, so the retriever is freed even when the duration check
                // throws.
                retriever.release();
            }
        }
    }
}
