/*
 * A lazily created singleton implements the ThirdShare plugin for WeChat. init records the appId
 * from the init parameters and reports it to the listener. share builds an explicit intent to a
 * WeChat activity. imageUri turns the share image into a content URI through the app's
 * FileProvider.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.ShareToEnum;
import com.cyvalio.sdk.basecommon.enums.ShareTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.entity.SubShareInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * WeChat share provider: hands the content to the WeChat app by an ACTION_SEND intent, to a chat
 * (WX_SCENE_SESSION) or to Moments (any other scene). Text and links go as text; an image goes as
 * a FileProvider URI of the bitmap or of the first local image path. Launch errors (WeChat not
 * installed) are thrown to the caller.
 */
public class WeChatShare implements ThirdShare {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SESSION_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String TIMELINE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private static WeChatShare instance;
    /**
     * Null until the first init that parses successfully.
     */
    private String appId;

    public static synchronized WeChatShare getInstance() {
        if (instance == null) {
            instance = new WeChatShare();
        }
        return instance;
    }

    /**
     * sdkparm is the JSON {"appId": ...} of the WeChat entry of the init response.
     */
    @Override
    public String init(Activity activity, String sdkparm, SubInitSdkListener subInitSdkListener) {
        try {
            // optString gives an empty string when appId is missing. An sdkparm that is not a JSON
            // object throws and is reported through onFailed instead.
            appId = new JSONObject(sdkparm).optString("appId", "");
            if (subInitSdkListener != null) {
                subInitSdkListener.onSuccess(appId);
            }
        } catch (Exception e) {
            if (subInitSdkListener != null) {
                subInitSdkListener.onFailed(e.getMessage());
            }
        }
        // After a failed parse this returns whatever appId held before, which is null on a first
        // call.
        return appId;
    }

    @Override
    public int getShareSdkId() {
        return 5;
    }

    @Override
    public String getProviderName() {
        return "wechat";
    }

    @Override
    public String share(Activity activity, SubShareInfo shareInfo, String sdkId) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only WX_SCENE_SESSION goes to the chat share screen; every other scene goes to the
        // Moments screen.
        intent.setClassName(WECHAT_PACKAGE, shareInfo.getShareTo() == ShareToEnum.WX_SCENE_SESSION
                ? SESSION_ACTIVITY : TIMELINE_ACTIVITY);
        // Only TYPE_IMAGE looks for an image. When there is no bitmap and no existing first path,
        // the share falls back to sending text.
        Uri image = shareInfo.getType() == ShareTypeEnum.TYPE_IMAGE ? imageUri(activity, shareInfo) : null;
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // WeChat is another app and needs this grant to read the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            // For example, a TYPE_URL share with an empty url but a set imgUrl sends the imgUrl as
            // the text.
            String text = shareInfo.getType() == ShareTypeEnum.TYPE_URL ? shareInfo.getUrl() : shareInfo.getContent();
            if (StringUtils.isEmpty(text)) {
                text = shareInfo.getImgUrl();
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.putExtra(Intent.EXTRA_TITLE, shareInfo.getTitle());
        // Throws ActivityNotFoundException when WeChat or its activity is absent; this method does
        // not catch it.
        activity.startActivity(intent);
        // Returns the sdkId it was given, unchanged.
        return sdkId;
    }

    private static Uri imageUri(Activity activity, SubShareInfo shareInfo) {
        try {
            File file = null;
            if (shareInfo.getImgBitmap() != null) {
                // A bitmap takes precedence over the image paths and is first written to a cache
                // file.
                file = ShareDispatcher.getInstance().saveBitmapToCache(activity, shareInfo.getImgBitmap());
            } else {
                ArrayList<String> paths = shareInfo.getImagePaths();
                // Only the first path is used, and only when it names an existing regular file.
                if (!paths.isEmpty() && new File(paths.get(0)).isFile()) {
                    file = new File(paths.get(0));
                }
            }
            // The authority is the package name plus .mqawfileprovider, and it must match a
            // provider the app declares.
            return file == null ? null
                    : FileProvider.getUriForFile(activity, activity.getPackageName() + ".mqawfileprovider", file);
        } catch (Exception e) {
            // Any failure, including an authority with no matching provider, is rethrown
            // unchecked, so share fails instead of silently sending text.
            throw new IllegalStateException("Cannot prepare the WeChat share image", e);
        }
    }
}
