/*
 * Holds the options for opening an SDK screen, such as app credentials, session and token, target
 * url, display switches and free-form string extras, and carries them between components as a
 * Parcelable. Fields are public and also exposed through getters and setters. Initializer defaults
 * apply only to the no-arg constructor, because the Parcel constructor overwrites every field that
 * writeToParcel writes. The two parcel methods form one wire format and must list fields in the
 * same order with matching types.
 */
package com.cyvalio.sdk.core.options;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig implements Parcelable {
    public String token;
    

    public boolean fullScreen;
    public boolean enableRefresh = true;  // 默认支持刷新
    public String sessionId;

    public String appId;

    public String appKey;
    public String url;


    public String channel;

    public boolean immersive = true;     // 默认沉浸式
    public String userId;

    public int flags;
    
    public boolean debug = false;


    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 102 applies only to configs built with the no-arg constructor; a parceled copy carries the
     * sender's value.
     */
    public int screenMode = 102;

    public void setScreenMode(int mode) {
        this.screenMode = mode;
    }

    public int getScreenMode() {
        return screenMode;
    }



    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getToken() {
        return token;
    }
    public String getSessionId(){
        return sessionId;
    }

    @Deprecated
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUrl(String url) { this.url = url; }
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Boxed so null can mean unset; writeValue and readValue keep the null across a parcel.
     */
    public Integer sceneId;


    public boolean showLoading = true;       // 是否显示加载动画
    public boolean enableShare = true;       // 是否允许分享
    public boolean cacheEnabled = true;      // 是否启用缓存
    
    // 是否横屏，默认 false
    public boolean landscape = false;
    
    // 额外参数
    public Map<String, String> extras;
    
    public int retryCount = 3;              // 失败重试次数（默认3次）

    public String getUserId() {
        return userId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getUrl() {
        return url;
    }


    /**
     * 是否沉浸式
     */
    public boolean isImmersive() {
        return immersive;
    }


    public boolean isEnableRefresh() {
        return enableRefresh ;
    }

    public boolean isShowLoading() {
        return showLoading ;
    }

    public boolean isEnableShare() {
        return enableShare ;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled ;
    }
    
    public boolean isLandscape() {
        return landscape;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    //渠道标识
    public void setChannel(String channel) { this.channel = channel; }    

    public String getChannel() {
        return channel;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAppId(String appId){
        this.appId = appId;
    }

    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
    }

    public void setAppKey(String appKey){
        this.appKey = appKey;
    }

    /**
     * 设置是否沉浸式
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }


    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setSceneId(Integer sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * 添加单个额外参数
     */
    public void putExtra(String key, String value) {
        ensureExtras();
        extras.put(key, value);
    }

    /**
     * 批量添加额外参数
     */
    public void putAllExtras(Map<String, String> extras) {
        ensureExtras();
        // The argument must be non-null, since HashMap.putAll dereferences it; incoming keys
        // overwrite existing ones.
        this.extras.putAll(extras);
    }

    public final void ensureExtras() {
        if (this.extras == null) {
            // A HashMap, so the order in which extras are written to a parcel is unspecified.
            this.extras = new HashMap<>();
        }
    }




    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setEnableShare(boolean enableShare) {
        this.enableShare = enableShare;
    }



    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * 设置是否横屏
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write has a matching read at the same position in SdkConfig(Parcel); a new field
        // has to go in the same place in both, or every later field is read from the wrong bytes.
        dest.writeString(this.url);
        dest.writeString(this.userId);
        dest.writeString(this.sessionId);
        // Booleans travel as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.enableShare?(byte)1:(byte)0);
        dest.writeByte(this.enableRefresh?(byte)1:(byte)0);
        // This writes the field; the flags parameter of this method is a separate value and is not
        // written.
        dest.writeInt(this.flags);
        dest.writeInt(this.screenMode);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.channel);

        dest.writeByte(showLoading ? (byte) 1 : (byte) 0);
        dest.writeInt(retryCount);
        dest.writeByte(cacheEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(landscape? (byte) 1 : (byte) 0);
        // writeValue records a type tag before the value, which is how a null sceneId is told
        // apart from a number.
        dest.writeValue(sceneId);

        // Writes a count followed by key and value pairs; a null map is written as count 0, which
        // reads back as an empty map, not null.
        if (extras != null) {
            dest.writeInt(extras.size());
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        // These three come after the extras block, so they are read only after all extra pairs are
        // consumed.
        dest.writeByte(immersive ? (byte) 1 : (byte) 0);
        dest.writeByte(debug?(byte)1:(byte)0);
        dest.writeString(this.token);
    }




    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel in) {
            return new SdkConfig(in);
        }
        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    public SdkConfig(){

    }
    public SdkConfig(Parcel in) {
        this.url = in.readString();
        this.userId = in.readString();
        this.sessionId = in.readString();
        this.enableShare = (in.readByte() != (byte)0);
        this.enableRefresh = (in.readByte() != (byte)0);
        this.flags = in.readInt();
        this.screenMode = in.readInt();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.channel = in.readString();

        this.showLoading = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.cacheEnabled = in.readByte() != 0;
        this.fullScreen = in.readByte() != 0;
        this.landscape = in.readByte() != 0;
        // The class loader lets readValue restore the boxed Integer written by writeValue.
        this.sceneId = (Integer) in.readValue(Integer.class.getClassLoader());
        int extrasSize = in.readInt();
        // The count read here sizes the map and controls how many key and value strings are
        // consumed next.
        this.extras = new HashMap<>(extrasSize);
        for (int i = 0; i < extrasSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extras.put(key, value);
        }

        this.immersive = in.readByte() != 0;
        this.debug = in.readByte() != 0;
        this.token = in.readString();
    }
    
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    
    public boolean isDebug() {
        return debug;
    }

}
