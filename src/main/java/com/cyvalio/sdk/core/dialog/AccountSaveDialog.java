/*
 * Shows a username and password given by the caller with the app's icon and label, plus an
 * enter-game button and, in the INLAND region only, a bind button that opens EmailBindDialog.
 * Pressing enter may save a screenshot of the content view to the gallery before closing. In
 * INLAND on API levels below 29 this first goes through a storage permission flow whose answer is
 * remembered under PERMISSION_STATUS_KEY. The system answer reaches the host Activity, which has
 * to pass it to the static onRequestPermissionsResult so it gets to the dialog parked in
 * sPendingDialog.
 */
package com.cyvalio.sdk.core.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.ContentResolverUtils;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.callback.ResultCallback;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog2.EmailBindDialog;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.DensityUtil;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.core.listener.BindResultListener;
import com.cyvalio.sdk.core.permission.PermissionUtils;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountSaveDialog extends BaseDialog {

    /**
     * Default layout name; in setupContent, styleConfig.resolveLayout may substitute another
     * layout for it.
     */
    public static final String LAYOUT_NAME = "mqaw_fragment_account_save_onekey_default";
    public static Toast mToast;
    public String username;
    public String password;
    public Activity activity;
    public ImageView mImageIcon;
    public Button bindMobileBtn;
    /**
     * 进入游戏按钮
     */
    public Button enterGameBtn;
    public AsyncLoader<ResultCallback> callback;

    /** 本次交互是否已处理；非国内地区直接视为已处理。 */
    public boolean mHandled = false;


    public AccountSaveDialog(Activity activity, String username, String password) {
        super(activity);
        this.activity = activity;
        this.username = username;
        this.password = password;
    }
    public UiStyleConfig styleConfig;
    public static final String UI_KEY = "accountSaveUi";

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Key under which the last answer, granted or denied, is kept, so a recorded answer stops the
     * question from being asked again in later dialogs.
     */
    public static final String PERMISSION_STATUS_KEY = "onekey_storage_permission_status";
    public static final String PERMISSION_GRANTED = "granted";
    public static final String PERMISSION_DENIED = "denied";

    /** 等待权限结果的弹窗 */
    public static AccountSaveDialog sPendingDialog;

    /** 处理权限请求结果；请求码匹配且有等待中的弹窗时返回 true。 */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        // The pending reference is cleared before handling, so a result is delivered to one dialog
        // once and a repeated callback returns false.
        if (requestCode == PERMISSION_REQUEST_CODE && sPendingDialog != null) {
            AccountSaveDialog d = sPendingDialog;
            sPendingDialog = null;
            d.handlePermissionResult(grantResults);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
        loadAppIcon();
        loadAppName();
    }

    private void setupContent() {
        // The module config for UI_KEY picks the real layout and window placement; the window is
        // prepared before init inflates the layout, and the view config is applied after, once
        // mContentView exists.
        styleConfig = UiStyleConfig.getInstance().getOrCreateModule(UI_KEY);
        String realLayout = styleConfig.resolveLayout(activity, LAYOUT_NAME);
        UiStyleLayoutHelper.prepareWindowForConfig(getWindow(), styleConfig);
        init(ResUtil.getLayoutId(activity, realLayout));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        UiStyleLayoutHelper.applyDialogWindowConfigWithView(this, activity, styleConfig, mContentView);
        UiStyleLayoutHelper.applyViewConfig(mContentView, styleConfig);
        mImageIcon = (ImageView) findViewById(getResId("R.id.mqaw_launcher_icon"));
        enterGameBtn = (Button) findViewById(getResId("R.id.mqaw_enter_game"));
        bindMobileBtn = (Button) findViewById(getResId("R.id.mqaw_bind_mobile_phone"));
        // The bind button is made visible first and hidden again just below for every region other
        // than INLAND.
        bindMobileBtn.setVisibility(View.VISIBLE);
        bindMobileBtn.setOnClickListener(this.onClickListener);
        enterGameBtn.setOnClickListener(this.onClickListener);

        TextView tvUsername = (TextView) findViewById(getResId("R.id.mqaw_show_username"));
        TextView tvPassword = (TextView) findViewById(getResId("R.id.mqaw_show_password"));
        tvPassword.setText(password);
        tvUsername.setText(username);
        if(!AppConstants.region.equals(Region.INLAND)){
            bindMobileBtn.setVisibility(View.GONE);
        }

    }

    // --- 权限管理：仅国内(INLAND)且 API < 29 时使用 ---

    public final boolean hasStoragePermission() {
        // Both write and read external storage must be granted; if either is missing, this counts
        // as no permission.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** 读取已记录的权限询问结果：granted / denied。 */
    public final String readPermissionStatus() {
        // onClicks compares the stored value only with granted and denied, so any other value
        // leads to the permission question.
        return DensityUtil.getStoredString(activity, PERMISSION_STATUS_KEY);
    }

    public final void savePermissionStatus(String value) {
        DensityUtil.putStoredString(activity, PERMISSION_STATUS_KEY, value);
    }

    public final void requestStoragePermission() {
        // 记录等待结果的弹窗，并通过宿主 Activity 请求存储权限
        sPendingDialog = this;
        // The answer arrives asynchronously at the host Activity, so this dialog stays open until
        // handlePermissionResult runs.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /** 处理存储权限请求结果：授予时记录并保存截图，否则记录拒绝，随后关闭。 */
    public final void handlePermissionResult(int[] grantResults) {
        mHandled = true;
        // PermissionUtils.isGranted decides from the result codes; a denial is stored so later
        // dialogs close without asking.
        if (PermissionUtils.isGranted(grantResults)) {
            savePermissionStatus(PERMISSION_GRANTED);
            saveScreenshot(mContentView);
        } else {
            savePermissionStatus(PERMISSION_DENIED);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // 清理待回调引用
        if (sPendingDialog == this) {
            sPendingDialog = null;
        }
        super.dismiss();
    }

    public final void loadAppName() {
        int tvGameNameId = this.getResId("R.id.mqaw_game_name");
        // A zero id is treated as the layout having no game name view, and the label step is
        // skipped; an empty label leaves the view's visibility as the layout set it.
        if (tvGameNameId != 0) {
            TextView txtAppName = (TextView) this.findViewById(tvGameNameId);
            if (txtAppName != null) {
                PackageManager pMgr = activity.getPackageManager();
                try {
                    ApplicationInfo appinfo = pMgr.getApplicationInfo(activity.getPackageName(), 0);
                    CharSequence nameText = pMgr.getApplicationLabel(appinfo);
                    if(nameText!=null && nameText.length()!=0) {
                        txtAppName.setText(nameText);
                        txtAppName.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载游戏icon
     *
     */
    public final void loadAppIcon() {
        // Skipped when the chosen layout has no icon view or hides it with GONE; lookup failures
        // are only logged.
        if (mImageIcon == null || mImageIcon.getVisibility() == View.GONE) {
            return;
        }
        PackageManager pMgr = activity.getPackageManager();
        try {
            ApplicationInfo appinfo = pMgr.getApplicationInfo(activity.getPackageName(), 0);
            Drawable draw = appinfo.loadIcon(pMgr);
            mImageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageIcon.setImageDrawable(draw);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 国内(INLAND) API < 29 未授权时的存储权限询问弹窗。
     * 点击确定后请求存储权限，点击取消关闭对话框。
     */
    public final void showPermissionDialog() {
        String confirmStr = LangUtil.getStringByName(activity, "R.string.mqaw_confirm");
        String cancelStr = LangUtil.getStringByName(activity, "R.string.mqaw_cancel");
        Spanned notice = Html.fromHtml(htmlNotice);
        // The notice cannot be cancelled. Confirm starts the system request and leaves this dialog
        // open for the result, while cancel closes this dialog without storing an answer, so the
        // question comes up again in a later dialog.
        new MaterialDialog.Builder(activity).content(notice).positiveText(confirmStr).negativeText(cancelStr).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                requestStoragePermission();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                dismiss();
            }
        }).show();
    }

    @Override
    public void onClicks(int id) {
        // Outside INLAND there is no permission or screenshot step, so the enter button goes
        // straight to dismiss.
        if (!AppConstants.region.equals(Region.INLAND)) {
            mHandled = true;
        }
        if (id == enterGameBtn.getId()) {
            if (!mHandled) {
                if (AppConstants.region.equals(Region.INLAND)&&Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                    // 国内(INLAND) API < 29：走存储权限询问流程。
                    // 1. 已记录"拒绝" → 直接关闭
                    // 2. 已有权限 → 记录授予、保存截图并关闭
                    // 3. 已记录"授予"但当前无权限 → 直接关闭
                    // 4. 其它 → 弹出存储权限询问弹窗
                    String stored = readPermissionStatus();
                    if (PERMISSION_DENIED.equals(stored)) {
                        mHandled = true;
                        dismiss();
                    } else if (hasStoragePermission()) {
                        mHandled = true;
                        savePermissionStatus(PERMISSION_GRANTED);
                        saveScreenshot(mContentView);
                        dismiss();
                    } else if (PERMISSION_GRANTED.equals(stored)) {
                        mHandled = true;
                        dismiss();
                    } else {
                        showPermissionDialog();
                    }
                }else {
                    // INLAND on API 29 or higher requests no storage permission; the screenshot is
                    // saved directly.
                    mHandled = true;
                    saveScreenshot(mContentView);
                    dismiss();
                }
            } else {
                // Already handled, which outside INLAND is true on every press, so the dialog only
                // closes.
                dismiss();
            }
        }
        // Checked separately from the enter button; the bind dialog opens on top while this dialog
        // stays open until the listener below closes it.
        if (id==bindMobileBtn.getId()) {
            BindResultListener bindListener = new BindResultListener() {
                @Override
                public void onBindResult(int result, int bindType) {
                    // Only result 0 closes this dialog; the bindType argument is not read.
                    if (result == 0) {
                        dismiss();
                    }
                }
            };
            EmailBindDialog bindDialog = new EmailBindDialog(activity, bindListener);
            bindDialog.show();
        }
    }

    /**
     * 截取当前视图的截图，并保存到相册。
     * 包含文件命名、截图获取、保存到相册的逻辑，并处理了异常和清理操作。
     */
    public void saveScreenshot(View view) {
        // 文件名加入时间戳
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        // The name is the current time as yyyy-MM-dd_HH-mm-ss plus .jpg, so two saves within the
        // same second pass the same name.
        String fileName = sDateFormat.format(new Date()) + ".jpg";

        // 初始化截图相关变量
        Bitmap bitmap;
        // The bitmap comes from the view's drawing cache, so it must be used before the cache is
        // disabled in the finally block.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // 获取视图的截图
        bitmap = view.getDrawingCache();
        try {
            // 若获取到截图，则保存到相册
            if (bitmap != null) {
                ContentResolverUtils.saveImageToGallery(activity, bitmap, fileName);
                // The success string is resolved and the file name appended; nothing is shown when
                // the cache yields no bitmap.
                showToast(getString("R.string.mqaw_toast_text_print_screen_success") + fileName);
            }
        } finally {
            // 清理视图的绘制缓存
            view.setDrawingCacheEnabled(false);
        }
    }




    @Override
    public void showToast(String text) {
        // Text starting with R.string is treated as a resource name and resolved first; the static
        // toast is reused across instances, and only its text changes.
        if (text.startsWith("R.string")) {
            text = getString(text);
        }
        if (mToast == null) {
            mToast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        else {
            mToast.setText(text);
        }
        mToast.show();
    }

    @Override
    public void show() {
        // styleConfig is set only in onCreate, so on the first show() this is skipped and
        // setupContent() applies the config instead.
        if (styleConfig != null) {
            UiStyleLayoutHelper.applyDialogWindowConfigWithView(this, activity, styleConfig, mContentView);
            UiStyleLayoutHelper.applyViewConfig(mContentView, styleConfig);
        }
        super.show();
    }

    /**
     * HTML notice shown by showPermissionDialog; as an instance field initializer, it is set
     * before the constructor body runs.
     */
    public final String htmlNotice = "<p><strong>存储权限</strong>：我们需要获取设备外部存储权限用于存储及读取游戏数据和文件。</p>";
}
