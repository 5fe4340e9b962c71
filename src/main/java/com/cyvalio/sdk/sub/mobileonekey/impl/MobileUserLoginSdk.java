/*
 * Wraps FlyVerify one-key mobile login behind the ThirdLoginType interface using one shared
 * instance from getInstance. init parses a JSON config, starts FlyVerify and runs preVerify, which
 * reports to the init listener. login reads optional button text, builds the portrait and
 * landscape auth dialogs, shows a loading dialog and calls verify. On success it packs opToken,
 * token and operator into a JSON string and delivers it in a SubUserInfo to the login listener.
 * Because customizeUi reads privacyUrl, init should run before login, and setLoginListener must be
 * called first or verify results are silently dropped.
 */
package com.cyvalio.sdk.sub.mobileonekey.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.PreVerifyCallback;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.LandUiSettings;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileUserLoginSdk implements ThirdLoginType {
    private static final String TAG = "submobileuser ===> ";
    /**
     * Replaced on every init and login call; customizeUi and the loading dialog use the activity
     * passed to the latest login.
     */
    private Activity mActivity =  null;

    /**
     * Created lazily by getInstance; MobileUserMain.loginEntity hands out this same object, so
     * every field below is shared state.
     */
    private static MobileUserLoginSdk instance;
    private SubLoginListener loginListener;
    private SubInitSdkListener initListener;
    /**
     * Defaults to "" and stays so if init never ran or the config has no privacy_url, since
     * optString also returns "" for missing keys; customizeUi passes it as the first custom
     * agreement URL.
     */
    private String privacyUrl="";
    private String agreementUrl="";
    private String initUserId="";
    /**
     * Empty means the dialogs fall back to the built-in "一键登录" button label; a login JSON without
     * logBtnText sets it back to "" through optString.
     */
    private String logBtnText="";
    /**
     * Parses appId and appKey (missing keys become "") and initializes FlyVerify before reading
     * the URLs. Any exception, such as malformed JSON, is only printed, and then initListener is
     * never called. Always returns null; the real outcome arrives later through initListener.
     */
    @Override
    public String init(Activity activity, String json, SubInitSdkListener initSdkListener) {
        this.mActivity = activity;
        this.initListener= initSdkListener;
        try{
            JSONObject obj = new JSONObject(json);
            String platformAppid = obj.optString("appId");
            String platformAppKey = obj.optString("appKey");
            FlyVerify.init(activity, platformAppid, platformAppKey);
            // Reports the privacy grant as accepted right after init, so it is in place before
            // initCallBack starts preVerify.
            FlyVerify.submitPolicyGrantResult(true);
            privacyUrl = obj.optString("privacy_url");
            agreementUrl = obj.optString("agreement_url");
            FlyVerify.setDebugMode(false);
            FlyVerify.setTimeOut(5000);
            // Called last so preVerify runs only after the SDK is initialized and configured; its
            // result goes to the initListener stored above.
            initCallBack();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    public LoginTypeEnum loginType=LoginTypeEnum.MOBILE_ONE_KEY;

    /**
     * Both ids are fixed at 0 in this implementation.
     */
    @Override
    public int getLoginSdkId() {
        return 0;
    }

    @Override
    public int getLoginTypeId() {
        return 0;
    }

    /**
     * Keeps a single listener, replacing any earlier one; login callbacks check it for null and
     * skip reporting when it is unset.
     */
    @Override
    public String setLoginListener(SubLoginListener loginListener) {
        this.loginListener = loginListener;
        return null;
    }

    /**
     * Returns null immediately; the login result is delivered later, asynchronously, through
     * loginListener. If the JSON fails to parse, logBtnText keeps the value from the previous
     * call.
     */
    @Override
    public String login(Activity activity, String json) {
        this.mActivity = activity;
        try{
            JSONObject obj = new JSONObject(json);
            logBtnText = obj.optString("logBtnText");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must run before verify so the dialog uses the logBtnText just read and the current
        // privacyUrl.
        customizeUi(this.mActivity);
        // Every verify callback below dismisses this dialog, so it is never left showing.
        WaitingLoadDialog.showLoadingDialog(this.mActivity);
        FlyVerify.verify(new VerifyCallback() {
            public void onComplete(VerifyResult data) {

                WaitingLoadDialog.dismissLoadingDialog();
                String opToken=data.getOpToken();
                String token=data.getToken();
                String operator=data.getOperator();

                // Bundles the three values into one string, e.g.
                // {"opToken":"a","token":"b","operator":"c"}, which becomes userInfo.token below.
                JSONObject json = new JSONObject();
                try {
                    json.put("opToken", opToken);
                    json.put("token", token);
                    json.put("operator", operator);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }


                SubUserInfo userInfo = new SubUserInfo();
                userInfo.thirdAuthType = LoginTypeEnum.MOBILE_ONE_KEY;
                userInfo.token = json.toString();
                // The operator value fills both thirdUserId and name; avatar, unionid and email
                // are set to empty strings rather than left unset.
                userInfo.thirdUserId = operator;
                userInfo.name = operator;
                userInfo.avatar = "";
                userInfo.unionid = "";
                userInfo.email = "";
                if (loginListener != null) {
                    loginListener.onSuccess(userInfo);
                }
            }
            // Failure and cancel dismiss the dialog, log, and report onFailed to loginListener.
            // Other login (the player picking another way to log in) only dismisses the dialog
            // and logs.
            public void onFailure(VerifyException exception) {

                WaitingLoadDialog.dismissLoadingDialog();
                Log.e(TAG, "VerifyException error");
                if (loginListener != null) {
                    // The numeric SDK error code is turned into a string by concatenation with "",
                    // so the listener receives only the code with no message text.
                    loginListener.onFailed("" + exception.getCode());
                }
            }

            public void onUserCanceled() {
                WaitingLoadDialog.dismissLoadingDialog();
                Log.e(TAG, "user cancel");
                if (loginListener != null) {
                    loginListener.onFailed("user cancel");
                }
            }

            public void onOtherLogin() {
                WaitingLoadDialog.dismissLoadingDialog();
                Log.e(TAG, "other login");
            }
        });
        return null;

    }

    /**
     * Empty: verify reports through its callbacks, so no activity result is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs FlyVerify.preVerify and maps its outcome onto initListener: onSuccess("success") on
     * completion, onFailed with the error code as a string on failure. Nothing is reported when
     * initListener is null.
     */
    private void initCallBack() {
        FlyVerify.preVerify(new PreVerifyCallback() {
            public void onComplete(Void data) {
                if(initListener !=null){
                    initListener.onSuccess("success");
                }
            }

            public void onFailure(VerifyException exception) {
                int errCode = exception.getCode();
                exception.getMessage();
                if(initListener !=null){
                    initListener.onFailed(""+errCode);
                }
                Throwable cause=exception.getCause();
                if (null != cause) {
                    cause.getMessage();
                }

            }
        });
    }
    private void loginFail(String msg) {
        if (loginListener != null && this.mActivity != null) {
            String title = this.mActivity.getResources().getString(ResUtil.getStringId(this.mActivity,"mqaw_login_third_error"));
            loginListener.onFailed(title+"("+msg+")");
            this.mActivity.finish();
        }
    }

    /**
     * Builds the portrait (UiSettings) and landscape (LandUiSettings) auth dialogs. Both link only
     * privacyUrl as the first custom agreement. Portrait shows the switch-account button
     * while landscape hides it. Resources are looked up by name, so renaming a drawable, dimen,
     * color or string resource means changing the name here too.
     */
    private void customizeUi(Activity activity) {
        // Portrait dialog is 350 by 300 with the switch-account button shown; the button label is
        // logBtnText, or "一键登录" when it is empty.
        FlyVerify.setUiSettings(new UiSettings.Builder()
                //设置页面是否可关闭
                .setDialogMaskBackgroundClickClose(false)
                //设置授权弹窗界面位置
                .setDialogAlignBottom(false)
                //设置授权页自定义背景
                .setBackgroundImgId(ResUtil.getDrawableId(activity,"fly_verify_background_demo_dialog"))
                //设置授权页自定义关闭按钮图标偏移量
                .setNavCloseImgOffsetRightX(ResUtil.getDimenId(activity,"fly_verify_demo_common_5"))

                //设置授权页号码栏偏移量
                .setNumberOffsetY(10)
                .setNumberOffsetX(ResUtil.getDimenId(activity,"fly_verify_demo_number_offsetx"))
                .setNumberOffsetRightX(ResUtil.getDimenId(activity,"fly_verify_demo_number_offsetx"))

                //设置授权页自定义标题栏背景颜色
                .setNavColorId(ResUtil.getColorId(activity,"fly_verify_demo_main_color"))

                .setSloganOffsetY(50)
                .setLogoHidden(true)

                //设置授权页自定义登录按钮背景图标
                .setLoginBtnImgId(ResUtil.getDrawableId(activity,"fly_verify_demo_shape_rectangle"))
                //设置授权页自定义登录按钮文本
                .setLoginBtnTextId(logBtnText.isEmpty() ? "一键登录" : logBtnText)
                //设置授权页自定义登录按钮偏移量
                .setLoginBtnOffsetY(100)
                //设置授权页自定义登录按钮宽
                .setLoginBtnWidth(250)

                .setSwitchAccHidden(false)
                .setSwitchAccOffsetRightX(ResUtil.getDimenId(activity,"fly_verify_demo_swicth_offsetx"))
                .setSwitchAccOffsetX(ResUtil.getDimenId(activity,"fly_verify_demo_swicth_offsetx"))
                .setSwitchAccOffsetY(70)

                //显示授权页确认登录条款勾选框
                .setCheckboxHidden(false)
                //设置授权页CheckBox默认状态,传入true为打勾状态
                .setCheckboxDefaultState(true)
                //设置授权页自定义CheckBox图标
                .setCheckboxImgId(ResUtil.getDrawableId(activity,"fly_verify_demo_customized_checkbox_selector"))

                //设置授权页自定义协议文本偏移量
                .setAgreementOffsetY(150)
                .setAgreementOffsetX(30)
                .setAgreementOffsetRightX(30)
                //设置授权页自定义隐私条款文本颜色
                .setAgreementColorId(ResUtil.getColorId(activity,"fly_verify_demo_main_color"))
                //设置授权页自定义协议标题及URL
                .setCusAgreementNameId1(ResUtil.getStringId(activity,"fly_verify_demo_service"))
                .setCusAgreementUrl1(privacyUrl)
                .setCusAgreementPageOneTitle("隐私政策")

                //设置授权页自定义隐私条款协议前文案
                .setAgreementTextStart("同意")
                //设置授权页自定义隐私条款协议后文案
                .setAgreementTextEnd("并授权本APP获取本机号码")
                //设置授权页自定义移动运营商协议文案
                .setAgreementCmccText("《移动统一认证服务条款》")
                //设置授权页自定义联通运营商协议文案
                .setAgreementCuccText("《联通统一认证服务条款》")
                //设置授权页自定义电信运营商协议文案
                .setAgreementCtccText("《电信统一认证服务条款》")

                .setBottomTranslateAnim(true)//底部动画退出
                //设置授权页启动方式为弹窗模式
                .setDialogTheme(true)
                .setDialogWidth(350)
                .setDialogHeight(300)
                .setDialogOffsetX(60)
                .setDialogOffsetY(ResUtil.getDimenId(activity,"fly_verify_demo_common_30"))
                .build());
        // Landscape dialog is smaller, 300 by 250, uses fixed number offsets instead of dimen
        // lookups and hides the switch-account button; agreement text and links match the portrait
        // version.
        FlyVerify.setLandUiSettings(new LandUiSettings.Builder()
                //设置页面是否可关闭
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(false)
                //设置授权弹窗界面位置
                .setDialogAlignBottom(false)
                //设置授权页自定义背景
                .setBackgroundImgId(ResUtil.getDrawableId(activity,"fly_verify_background_demo_dialog"))
                //设置授权页自定义关闭按钮图标偏移量
                .setNavCloseImgOffsetRightX(ResUtil.getDimenId(activity,"fly_verify_demo_common_5"))

                //设置授权页号码栏偏移量
                .setNumberOffsetY(15)
                .setNumberOffsetX(95)
                //设置授权页自定义标题栏背景颜色
                .setNavColorId(ResUtil.getColorId(activity,"fly_verify_demo_main_color"))
                //设置授权页自定义登录按钮背景图标
                .setLoginBtnImgId(ResUtil.getDrawableId(activity,"fly_verify_demo_shape_rectangle"))
                //设置授权页自定义登录按钮偏移量
                .setLoginBtnOffsetY(70)
                //设置授权页自定义登录按钮宽
                .setLoginBtnWidth(250)
                //设置授权页自定义登录按钮文本
                .setLoginBtnTextId(logBtnText.isEmpty() ? "一键登录" : logBtnText)
                .setLogoHidden(true)

                .setSloganOffsetY(45)
                //隐藏授权页切换其它登录方式按钮
                .setSwitchAccHidden(true)

                //显示授权页确认登录条款勾选框
                .setCheckboxHidden(false)
                //设置授权页CheckBox默认状态,传入true为打勾状态
                .setCheckboxDefaultState(true)
                //设置授权页自定义CheckBox图标
                .setCheckboxImgId(ResUtil.getDrawableId(activity,"fly_verify_demo_customized_checkbox_selector"))

                //设置授权页自定义协议文本偏移量
                .setAgreementOffsetY(120)
                .setAgreementOffsetX(30)
                .setAgreementOffsetRightX(30)
                //设置授权页自定义隐私条款文本颜色
                .setAgreementColorId(ResUtil.getColorId(activity,"fly_verify_demo_main_color"))
                //设置授权页自定义协议标题及URL
                .setCusAgreementNameId1(ResUtil.getStringId(activity,"fly_verify_demo_service"))

                .setCusAgreementUrl1(privacyUrl)
                .setCusAgreementPageOneTitle("隐私政策")
                //设置授权页自定义隐私条款协议前文案
                .setAgreementTextStart("同意")
                //设置授权页自定义隐私条款协议后文案
                .setAgreementTextEnd("并授权本APP获取本机号码")
                //设置授权页自定义移动运营商协议文案
                .setAgreementCmccText("《移动统一认证服务条款》")
                //设置授权页自定义联通运营商协议文案
                .setAgreementCuccText("《联通统一认证服务条款》")
                //设置授权页自定义电信运营商协议文案
                .setAgreementCtccText("《电信统一认证服务条款》")

                .setBottomTranslateAnim(true)//底部动画退出
                //设置授权页启动方式为弹窗模式
                .setDialogTheme(true)
                .setDialogWidth(300)
                .setDialogHeight(250)
                .setDialogOffsetX(60)
                .setDialogOffsetY(ResUtil.getDimenId(activity,"fly_verify_demo_common_30"))
                .build());
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance.
     */
    public static synchronized MobileUserLoginSdk getInstance() {
        if (instance == null) {
            instance = new MobileUserLoginSdk();
        }
        return instance;
    }
}
