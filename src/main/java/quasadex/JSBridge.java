package quasadex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.ShareCallback;
import com.cyvalio.sdk.listener.ShareResultListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static MainActivity mMainActivity = null;

    // 是否免登陆
    public static boolean isSkipLogin = false;
    public static JSONObject userJson = null;
    public static String apiUrl = "";
    public static String resourceUrl = "";

    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    public static void onStart() {

        ExportJavaFunction.CallBackToJS(JSBridge.class, "onStart", "");

    }

    public static String httpApiData() {

        String packageName = mMainActivity.getPackageName();
        JSONObject data = new JSONObject();
        try {
            data.put("resourceUrl", resourceUrl);
            data.put("apiUrl", apiUrl);
            data.put("version_name", "1.0.6");
            data.put("version_code", 6);
            String uniqueId = UniqueIdHelper.getUniqueId(mMainActivity);
            data.put("uniqueId", uniqueId);
            data.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("0", "httpApiData: " + data.toString());

        return data.toString();
    }

    // 设置是否免登录，否则通知JS重新登录
    public static void reLogin(final boolean isSkipLoginValue) {

        Log.d("0", "reLogin: " + isSkipLoginValue);
        isSkipLogin = isSkipLoginValue;
        if (!isSkipLoginValue) {
            ExportJavaFunction.CallBackToJS(JSBridge.class, "reLogin", "");
        }

    }

    public static void copyTextToClipboard(final String text) {

        m_Handler.post(new Runnable() {

            @Override
            public void run() {
                int value = 0;
                try {
                    ClipboardManager clipboard = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("label", text);
                        clipboard.setPrimaryClip(clip);
                        value = 1;
                    } else {
                        value = 2;
                    }
                } catch (SecurityException e) {
                    value = 3;
                    e.printStackTrace();
                } catch (Exception e) {
                    value = 4;
                    e.printStackTrace();
                }

                ExportJavaFunction.CallBackToJS(JSBridge.class, "onCopyCode", String.valueOf(value));
            }
        });
    }

    public static void getLoginInfo() throws JSONException {
        Log.d("0", "getLoginInfo: " + isSkipLogin + (userJson != null));
        if (isSkipLogin && userJson != null) {
            // 如果是跳过登录，并且本地有用户信息，则直接返回
            userJson.put("isSkipLogin", true);
            ExportJavaFunction.CallBackToJS(JSBridge.class, "onLoginSuccess", userJson.toString());
            return;
        }
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                SdkManager.getInstance().setLoginListener(new LoginListener() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        Log.d("0", "userInfo " + userInfo.toString());
                        JSONObject json = new JSONObject();
                        try {
                            json.put("userId", userInfo.userId);
                            json.put("userName", userInfo.userName);
                            json.put("token", userInfo.token);
                            json.put("loginType", userInfo.loginType);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        userJson = json;
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "onLoginSuccess", json.toString());
                    }

                    @Override
                    public void onFailed(String errMsg) {

                    }
                });
                SdkManager.getInstance().login(mMainActivity, false);

            }
        });

    }

    // 上传游戏角色信息
    public static void setRoleInfo(String params) {
        Log.d("0", "RoleInfo " + params);
        RoleInfo roleInfo = new RoleInfo();
        String key = "";
        try {
            JSONObject jo = new JSONObject(params);
            String userId = String.valueOf(jo.getInt("userId"));
            String userGrade = String.valueOf(jo.getInt("userGrade"));
            String vipGrade = String.valueOf(jo.getInt("vipGrade"));
            key = jo.getString("key");
            roleInfo.setGameRoleID(userId); //角色id
            roleInfo.setGameRoleName(jo.getString("userName")); //角色名称
            roleInfo.setServerID(jo.getString("serverId")); //分区id
            roleInfo.setServerName(jo.getString("serverName")); //分区名称
            roleInfo.setGameRoleLevel(userGrade); //等级
            roleInfo.setVipLevel(vipGrade); //vip等级
        } catch (JSONException e) {
            Log.e("0", "setRoleInfo: " + e.toString());
        }
        String finalKey = key;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("0", "RoleInfo key " + finalKey);
                SdkManager.getInstance().setGameRoleInfo(mMainActivity, roleInfo, finalKey);
            }
        });
    }

    // 支付
    public static void payTap(String params) {
        Log.d("0", "payTap-- " + params);
        RoleInfo roleInfo = new RoleInfo();
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject jo = new JSONObject(params);
            String userId = String.valueOf(jo.getInt("userId"));
            String userGrade = String.valueOf(jo.getInt("userGrade"));
            String vipGrade = String.valueOf(jo.getInt("vipGrade"));

            String goodsID = String.valueOf(jo.getInt("goodsID"));
            String cpOrderId = jo.getString("orderID");

            int serviceId = jo.getInt("serviceId");
            int loginType = jo.getInt("loginType");
            String goodsName = "点券";
            try {
                goodsName = jo.getString("goodsName");
            } catch (JSONException e) {
            }

            orderInfo.setGoodsID(goodsID); //游戏商品ID
            orderInfo.setGoodsName(goodsName); //商品名称
            orderInfo.setAmount(jo.getInt("amount")); //价格
            orderInfo.setCount(jo.getInt("count")); //购买数量
            orderInfo.setCpOrderID(cpOrderId);  //订单号

            String callbackInfo = String.valueOf(serviceId)
                    .concat("_")
                    .concat(String.valueOf(loginType));

            Log.d("0", "setCallBackInfo-- " + callbackInfo);
            orderInfo.setCallBackInfo(callbackInfo);

            roleInfo.setGameRoleID(userId); //角色id
            roleInfo.setGameRoleName(jo.getString("userName")); //角色名称
            roleInfo.setServerID(jo.getString("serverId")); //分区id
            roleInfo.setServerName(jo.getString("serverName")); //分区名称
            roleInfo.setGameRoleLevel(userGrade); //等级
            roleInfo.setVipLevel(vipGrade); //vip等级
        } catch (JSONException e) {
            Log.e("0", "payTap: " + e.toString());
        }

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().pay(mMainActivity, orderInfo, roleInfo, new PayResultListener() {
                    @Override
                    public void onSuccess(String openId) {
                        Log.d("0", "payTap onSuccess " + openId);
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "onPayTapSuccess", openId);

                    }

                    @Override
                    public void onFailed(String errMsg) {
                    }
                });
            }
        });
    }

    // 分享
    public static void share(String params) {

        Log.d("0", "share-- " + params);
        ShareInfo shareInfo = new ShareInfo();
        String base64Data = "";
        try {
            JSONObject jo = new JSONObject(params);

            shareInfo.setTitle(jo.optString("title", "")); //标题
            shareInfo.setContent(jo.optString("content", "")); //内容
            base64Data = jo.optString("imgPath", "");
            shareInfo.setImgUrl(jo.optString("imgUrl", "")); //远程分享图片地址
            shareInfo.setUrl(jo.optString("url", "")); //URL地址
            shareInfo.setType(jo.getString("type")); //分享类型
        } catch (JSONException e) {
            Log.e("0", "share: " + e.toString());
        }
        // imgPath 为 base64 格式的图片数据
        Bitmap bitmap = Base64StringToImage(base64Data);
        shareInfo.setImgBitmap(bitmap);

        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                SdkManager.getInstance().share(mMainActivity, shareInfo, new ShareResultListener() {
                    @Override
                    public void onClick() {
                        Log.d("share", "onClick");

                        ExportJavaFunction.CallBackToJS(JSBridge.class, "onShareSuccess", "share onClick");
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("share", "onSuccess");
                    }

                    @Override
                    public void onCancel() {
                        Log.d("share", "onCancel");
                    }
                });
            }
        });
    }


    public static void shareV2(String params) {

        int type = 0;
        String title="";
        String content="";
        String base64Data = "";
        String imgUrl="";
        List<String> videoPath = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(params);

            type = jo.getInt("type"); //分享类型
            content = jo.optString("content", ""); //内容
            imgUrl = jo.optString("imgUrl", ""); //链接地址
            base64Data = jo.optString("strBase64", ""); //base64 图片数据
            title = jo.optString("title", ""); //标题
            if (jo.has("videoPath")) videoPath.add(jo.getString("videoPath")); //视频路径
        } catch (JSONException e) {
            Log.e("0", "share: " + e.toString());
        }

        if (type == 0) {
            ShareRequest request = new ShareRequest();
            request.setContentType(ShareRequest.ContentType.TEXT);
            request.setContent(content);
            requestShareV2(request);
        } else if (type == 1) {
            ShareRequest request = new ShareRequest();
            request.setContentType(ShareRequest.ContentType.URL);
            request.setTitle(title);
            request.setUrl(imgUrl);
            requestShareV2(request);
        } else if (type == 2) {
            Bitmap bitmap = Base64StringToImage(base64Data);
            ShareRequest request = new ShareRequest();
            request.setContentType(ShareRequest.ContentType.IMAGE);
            request.setImageBitmap(bitmap);
            requestShareV2(request);
        } else if (type == 3) {
            ShareRequest request = new ShareRequest();
            request.setContentType(ShareRequest.ContentType.VIDEO);
            request.setVideoPaths(videoPath);
            requestShareV2(request);
        }
    }

    private static void requestShareV2(final ShareRequest request) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                SdkManager.getInstance().share(mMainActivity, request, new ShareCallback() {
                    @Override
                    public void onSelected(ShareRequest.Destination destination) {

                    }

                    @Override
                    public void onLaunched(ShareRequest.Destination destination) {

                    }

                    @Override
                    public void onSuccess(ShareRequest.Destination destination) {
                        ExportJavaFunction.CallBackToJS(JSBridge.class, "onShareSuccess", "share onClick");

                    }

                    @Override
                    public void onCancel(ShareRequest.Destination destination) {

                    }

                    @Override
                    public void onDraft(ShareRequest.Destination destination) {

                    }

                    @Override
                    public void onFailed(ShareRequest.Destination destination, int code, String msg) {

                    }
                });
            }
        });
    }

    // 保存图片到本地
    public static void saveImage(String params) {
        String base64Data = "";
        try {
            JSONObject jo = new JSONObject(params);
            base64Data = jo.getString("base64");
        } catch (JSONException e) {
            Log.e("0", "share: " + e.toString());
        }
        if (base64Data.isEmpty()) {
            showMakeText("图片数据为空");
            return;
        }
        if (MainActivity.checkPermission()) {

            String path = saveImageToGallery(mMainActivity, base64Data);
            Log.d("0", "保存图片路径： " + path);
            if (!path.isEmpty()) {
                showMakeText("图片保存成功");
            }
        }

    }

    /**
     * 将Base64编码的图片保存到相册（适配Android 10+）
     */
    public static String saveImageToGallery(Context context, String base64Str) {
        // 解码Base64
        Bitmap bitmap = Base64StringToImage(base64Str);
        if (bitmap == null) {
            showMakeText("图片数据为空");
            return "";
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 (API 29) 及以上：使用MediaStore API
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                        "nbaworld_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                Uri uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                );

                if (uri != null) {
                    try (OutputStream fos = context.getContentResolver().openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    }
                    showMakeText("图片保存成功");
                    return uri.toString();
                }
            } else {
                // Android 9 (API 28) 及以下：使用MediaStore.Images.Media.insertImage方法
                String uri = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        bitmap,
                        "nbaworld_" + System.currentTimeMillis(),
                        ""
                );
                if (uri != null) {
                    showMakeText("图片保存成功");
                    return uri;
                }
            }
        } catch (Exception e) {
            Log.e("0", "saveImageToGallery: ", e);
            showMakeText("保存失败：" + e.getMessage());
        }

        return "";

    }

    public static Bitmap Base64StringToImage(String base64Str) {
        try {
            String cleanBase64 = base64Str
                    .replace("data:image/jpeg;base64,", "")
                    .replace("data:image/png;base64,", "");

            byte[] decodeBytes = android.util.Base64.decode(cleanBase64, android.util.Base64.DEFAULT);
            if (decodeBytes == null || decodeBytes.length == 0) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();

            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    decodeBytes,
                    0,
                    decodeBytes.length,
                    options
            );
            return bitmap;
        } catch (Exception e) {
            Log.e("0", "Base64StringToImage: ", e);
            return null;
        }
    }

    // 打开有网页链接
    public static void opendLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mMainActivity.startActivity(Intent.createChooser(intent, "选择浏览器"));
        } catch (Exception e) {
            Log.e("0", "opendLink: ", e);
            showMakeText("无法打开链接");
        }
    }

    // 选择图片
    public static void chooseImage() {
        mMainActivity.chooserImage();

    }

    // 返回选择图片的回调
    public static void chooseImageBack(final String base64Str) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // 通知JS层
                ExportJavaFunction.CallBackToJS(JSBridge.class, "chooseImageBack", base64Str);
            }
        });
    }


    // 显示提示信息
    public static void showMakeText(String value) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mMainActivity, value, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 清理APP缓存
    public static void clearAppCache() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + mMainActivity.getPackageName()));
                    mMainActivity.startActivity(intent);
                    showMakeText("请手动清除缓存");
                } catch (SecurityException e) {
                    Log.e("0", "clearAppCache: 权限不足", e);
                    showMakeText("无法清除缓存");
                }
            }
        });

    }


    // 清理APP用户数据
    public static Process clearAppUserData(String packageName) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{"pm", "clear", String.valueOf(packageName)});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p;
    }

    // 执行操作
    public static Process execRuntimeProcess(String cmd) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return p;
    }

    // 设置文字颜色
    public static void setFontColor(String value) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(value));

            }
        });
    }

    public static void showTips(String value) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTips(value);
            }
        });

    }

    // 仅设置背景颜色
    public static void bgColor(String value) {

        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.mSplashDialog != null) {
                    MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(value));
                }
            }
        });
    }

    // 设置加载百分比
    public static void loading(double value) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent((int) value);
            }
        });
    }

    // 显示隐藏文字
    public static void showTextInfo(boolean value) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(value);
            }
        });

    }

    public static void onDestroy() {
        m_Handler.removeCallbacksAndMessages(null);
    }

}
