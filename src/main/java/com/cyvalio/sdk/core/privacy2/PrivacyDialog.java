/*
 * Shows the consent dialog for the user agreement and privacy policy. show2 reads both URLs from
 * app meta-data, skips the dialog when no privacy URL is set, and otherwise prefers a custom card
 * layout resolved through UiStyleConfig, handing it to the same-named class in the privacy
 * package. If that layout is not found, show2 builds a non-cancelable MaterialDialog instead. Both
 * paths share the text from buildWelcomeText, whose two clickable links each open a
 * PolicyWebDialog on their URL. The refuse button is handled by ReconsiderCallback.
 */
package com.cyvalio.sdk.core.privacy2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.dialog.PolicyWebDialog;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

/**
 * 协议隐私政策弹框
 *
 */
public class PrivacyDialog {

    /**
     * 隐私政策地址
     */
    public static final String PRIVACY_URL_KEY = "com.mqw.privacy_url";
    /**
     * 用户协议地址
     */
    public static final String AGREEMENT_URL_KEY = "com.mqw.agreement_url";


    /**
     * UiStyleConfig 模块名与自定义布局名
     */
    public static final String PRIVACY_DIALOG_NAME = "privacyDialog";
    public static final String PRIVACY_DIALOG_CARD_LAYOUT = "mqaw_privacy_dialog_card";

    /**
     * 显示对话框
     *
     * @param context 上下文
     * @param listener  隐私政策按钮回调
     */
    public static void show2(Context context, PrivacyListener listener) {
        // Both values come from meta-data under the two key constants; an empty agreementUrl is
        // not checked and is still used for its link.
        String privacyUrl = AppInfoUtils.getMetaData(context, PRIVACY_URL_KEY);
        String agreementUrl = AppInfoUtils.getMetaData(context, AGREEMENT_URL_KEY);
        // An empty privacy URL skips the dialog only when a listener exists; with a null listener
        // the code goes on and shows the dialog.
        if (StringUtils.isEmpty(privacyUrl) && listener != null) {
            listener.onAgree();
            return;
        }

        // 获取模块配置
        UiStyleConfig uiStyleConfig = UiStyleConfig.getInstance().getOrCreateModule(PRIVACY_DIALOG_NAME);

        // 尝试加载自定义布局
        String customLayoutConfig = uiStyleConfig.resolveLayout(context, PRIVACY_DIALOG_CARD_LAYOUT);
        // The && short-circuits, so tryShowCustomLayout runs only for a non-empty layout name; a
        // false return, meaning no such layout resource, falls through to the default dialog.
        if (!StringUtils.isEmpty(customLayoutConfig) && tryShowCustomLayout(context, customLayoutConfig, privacyUrl, agreementUrl, listener)) {
            // 自定义布局成功加载并显示，直接返回
            return;
        }

        // 如果没有自定义布局或找不到自定义布局，使用默认弹框
        MaterialDialog materialDialog = new MaterialDialog.Builder(context).title("用户协议和隐私政策").autoDismiss(false)
                .cancelable(false).positiveText(ResUtil.getStringId(context, "mqaw_user_protocol_ok"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) {
                            listener.onAgree();
                        }
                        // The dialog is built with autoDismiss(false), so the buttons do not close
                        // it themselves; it must be dismissed here after onAgree.
                        dialog.dismiss();
                    }
                })
                .negativeText(context.getString(ResUtil.getStringId(context, "mqaw_user_protocol_refuse")))
                .onNegative(new ReconsiderCallback(context, listener)).build();

        // 构建富文本内容并设置
        SpannableStringBuilder welcomeText = buildWelcomeText(context, privacyUrl, agreementUrl);
        // The content is set after build so it can carry the spans from buildWelcomeText instead
        // of a plain string.
        materialDialog.setContent(welcomeText);

        // 启用点击功能
        if (materialDialog.getContentView() != null) {
            // LinkMovementMethod makes the ClickableSpans react to taps; without it the link text
            // is drawn but does nothing. The null check covers a dialog that has no content view.
            materialDialog.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
        }

        // 应用窗口配置和按钮样式
        UiStyleLayoutHelper.applyDialogWindowConfigWithView(materialDialog, context, uiStyleConfig, materialDialog.getView());

        // Shown only after the window config and button styles have been applied.
        materialDialog.show();

    }

    /**
     * 创建隐私政策的链接点击区域
     * @param context 上下文
     * @param privacyUrl 隐私政策URL
     * @return 可点击的SpannableString
     */
    public static SpannableString createPrivacyLink(Context context, final String privacyUrl) {
        // The link label comes from a string resource, and the span covers it from 0 to its full
        // length.
        String privacyText = context.getString(ResUtil.getStringId(context, "mqaw_lab_privacy_name"));
        SpannableString spannableString = new SpannableString(privacyText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转到WebView
                PolicyWebDialog policyWebDialog = new PolicyWebDialog(context, "隐私政策",
                        privacyUrl, new LoginListener2() {
                    // The web dialog's result callbacks are empty, so opening the link only
                    // displays the page and reports nothing back.
                    @Override
                    public void onSuccess(String uid) {
                    }

                    @Override
                    public void onFailed(String error) {
                    }

                    @Override
                    public void onCancel(String error) {
                    }
                });
                policyWebDialog.show();
            }
        }, 0, privacyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 尝试加载自定义布局
     * @param context 上下文
     * @param customLayoutName 自定义布局资源名
     * @param privacyUrl 隐私政策URL
     * @param agreementUrl 用户协议URL
     * @param listener 隐私政策监听器
     * @return true-加载成功, false-找不到布局
     */
    public static boolean tryShowCustomLayout(Context context, String customLayoutName, String privacyUrl, String agreementUrl, PrivacyListener listener) {
        // 通过资源名称获取布局ID
        int layoutId = ResUtil.getLayoutId(context, customLayoutName);
        // A layout id of 0 is treated as not found, and show2 then falls back to the default
        // dialog.
        if (layoutId == 0) {
            return false; // 找不到自定义布局，返回false使用默认布局
        }

        // 构建富文本内容
        SpannableStringBuilder welcomeText = buildWelcomeText(context, privacyUrl, agreementUrl);

        // 使用PrivacyDialog的show方法显示自定义布局
        com.cyvalio.sdk.core.privacy.PrivacyDialog privacyDialog = new com.cyvalio.sdk.core.privacy.PrivacyDialog(context, layoutId, welcomeText, listener);
        // The other dialog is fully qualified because it shares this class's simple name; it gets
        // the layout id, the prebuilt text and the listener, and is shown at once.
        privacyDialog.show();

        // True means a dialog is now on screen, so show2 must not build the default one as well.
        return true; // 自定义布局成功加载并显示
    }

    /**
     * 构建隐私政策欢迎文本
     * @param context 上下文
     * @param privacyUrl 隐私政策URL
     * @param agreementUrl 用户协议URL
     * @return 构建的SpannableStringBuilder
     */
    public static SpannableStringBuilder buildWelcomeText(Context context, String privacyUrl, final String agreementUrl) {
        // 获取app名称
        String appName = "";
        // Any failure in the label lookup is swallowed and appName stays empty, so the sentence is
        // still built, just without a name.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo packageInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // getApplicationLabel returns a CharSequence; a label that is not a String throws
            // ClassCastException here, which the catch below absorbs.
            appName = (String) packageManager.getApplicationLabel(packageInfo);
        } catch (Exception e) {
            // 忽略异常
        }

        // 构建富文本
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder()
                .append("欢迎来到").append(appName).append("。")
                .append("我们非常重视您的个人信息和隐私保护，在您使用本产品服务之前，请您务必审慎阅读");
        // The privacy link comes first and the agreement link second, joined by a fixed connector,
        // each keeping its own ClickableSpan.
        spannableStringBuilder.append(createPrivacyLink(context, privacyUrl)).append("和").append(createAgreementLink(context, agreementUrl));
        spannableStringBuilder.append("，并充分理解协议条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");

        // A new builder is made on each call, so the custom and default paths never share span
        // objects.
        return spannableStringBuilder;
    }
    /**
     * 创建用户协议的链接点击区域
     * @param context 上下文
     * @param agreementUrl 用户协议URL
     * @return 可点击的SpannableString
     */
    public static SpannableString createAgreementLink(Context context, final String agreementUrl) {
        // Built the same way as the privacy link, with the agreement label, title and URL.
        String agreementText = context.getString(ResUtil.getStringId(context, "mqaw_register_user_protocol"));
        SpannableString spannableString = new SpannableString(agreementText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转到WebView
                PolicyWebDialog policyWebDialog = new PolicyWebDialog(context, "用户协议",
                        agreementUrl, new LoginListener2() {
                    @Override
                    public void onSuccess(String uid) {
                    }

                    @Override
                    public void onFailed(String error) {
                    }

                    @Override
                    public void onCancel(String error) {
                    }
                });
                policyWebDialog.show();
            }
        }, 0, agreementText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
