/*
 * Shows the user management center as a styled panel over an overlay root, with a tab bar and a
 * content area holding one page at a time. The static open helpers start it with extras that pick
 * the first page and say whether it came from the button or the bind flow; onCreate reads these
 * into static flags, builds the tabs and shows that page. Pages are BaseContainerView objects kept
 * on vStack, and only the top one sits in the ScrollView. Choosing a tab clears the stack. Back
 * from the system, the back button or a page pops the stack, and the window closes once it is
 * empty.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog2.GiftBagDialog;
import com.cyvalio.sdk.core.dialog2.GiftBagView;
import com.cyvalio.sdk.core.dialog2.MyManagementView;
import com.cyvalio.sdk.core.dialog2.NoticeView;
import com.cyvalio.sdk.core.dialog2.ThirdBindManageView;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.BackInvokeCompat;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.core.layout.ViewAnimator;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.v2.activity.BaseActivity;
import com.cyvalio.sdk.v2.widget.tabbar.EasyIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 用户管理中心窗口
 * <p>
 * 内容区域使用堆栈方式管理，切换页面时push/pop
 */
public class ManagementCenterActivity extends BaseActivity implements ViewStackController, View.OnClickListener {

    /**
     * Intent extra keys; the id constants below are the values that showViewById switches on.
     */
    public static final String MC_VIEW_ID = "mc_view_id";
    public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
    public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";
    public static final int MY_MANAGEMENT_VIEW_ID = 1;
    public static final int GIFT_BAG_VIEW_ID = 2;
    public static final int HOT_GAMES_VIEW_ID = 3;
    public static final int BIND_PHONE_VIEW_ID = 4;
    public static final int BBS_VIEW_ID = 5;
    public static final int CUSTOMER_SERVICES_VIEW_ID = 6;
    public static final int ACTIVITY_GIFT_BAG_ID = 7;
    public static final int NOTICE_ID = 8;
    public static final int BIND_THIRD_VIEW_ID = 9;

    /**
     * Static, so shared by every instance: each onCreate overwrites these from its intent, and the
     * back and outside-touch paths read isOpenedFromButton to decide whether to call
     * showDragonController before closing.
     */
    public static boolean isOpenedFromButton = false;
    public static boolean isOpenedForBindPhone = false;
    /**
     * Set by openUserManagementCenterForBind before the activity starts; nothing in this class
     * clears it.
     */
    public static IBindPhoneCallback bindCallback;
    private static final String DEFAULT_LAYOUT_NAME = "mqaw_management_center_activity";
    private static final String UI_STYLE_CONFIG_KEY = "userCenter";
    private static final String TITLE_BAR_LAYOUT_NAME = "mqaw_title_common_bar";
    /**
     * Page to show first; stays MY_MANAGEMENT_VIEW_ID if onCreate has no intent to read.
     */
    private int cur_view_id = MY_MANAGEMENT_VIEW_ID;
    LinearLayout currentView;
    RelativeLayout backBt;
    EasyIndicator mEasyIndicator;
    AsyncTask<?, ?, ?> async = null;
    private FrameLayout overlayRoot;
    private View uiPanelRoot;
    /**
     * True while the exit animation runs, so a second dismiss request during it is ignored instead
     * of starting another animation or finish.
     */
    private boolean dismissingWithAnim = false;
    private BackInvokeCompat.Cancellable backRegistration;
    private LinearLayout logoBar;
    LinearLayout titleSteps;
    private Button titleStep1;
    private Button titleStep2;
    private TextView titleDes;
    private LinearLayout titleBar;
    private LinearLayout shadowLayout;
    private LinearLayout menu_items;
    private ScrollView content;
    /**
     * Navigation history of pages; the top element is the page in content, and an empty stack
     * means the next back closes the window.
     */
    private Stack<BaseContainerView> vStack = new Stack<BaseContainerView>();
    /**
     * One params instance reused for every page added to content, making each page fill the
     * ScrollView.
     */
    private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private Dialog waitingDialog = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets these helpers start the activity from a non-activity context
     * such as an application context.
     */
    public static void openBindThirdFromButton(Context context) {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MC_VIEW_ID, BIND_THIRD_VIEW_ID);
        intent.putExtra(MC_OPEN_FROM_BUTTON, true);
        context.startActivity(intent);
    }

    /**
     * The callback is stored in a static field rather than in the intent, so it must be set before
     * startActivity and later readers see the latest caller's value.
     */
    public static void openUserManagementCenterForBind(Context context, IBindPhoneCallback cb) {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MC_VIEW_ID, BIND_PHONE_VIEW_ID);
        intent.putExtra(MC_OPEN_FOR_BIND, true);
        bindCallback = cb;
        context.startActivity(intent);
    }

    public static void openUserManagementCenterFromButton(Context context) {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MC_VIEW_ID, MY_MANAGEMENT_VIEW_ID);
        intent.putExtra(MC_OPEN_FROM_BUTTON, true);
        context.startActivity(intent);
    }

    private UiStyleConfig getUserCenterUiStyle() {
        return UiStyleConfig.getInstance().getOrCreateModule(UI_STYLE_CONFIG_KEY);
    }

    /**
     * Does nothing unless the style enables outside-touch cancelling and overlayRoot exists, so
     * onCreate must create the overlay before calling this.
     */
    private void setupCancelOnTouchOutside(UiStyleConfig cfg) {
        if (cfg == null || !cfg.cancelOnTouchOutside || overlayRoot == null) {
            return;
        }
        overlayRoot.setClickable(true);
        overlayRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOnTouchOutside();
            }
        });
    }

    private void dismissOnTouchOutside() {
        // The config is checked again at click time, and a dismiss already animating is not
        // repeated.
        if (!getUserCenterUiStyle().cancelOnTouchOutside || dismissingWithAnim) {
            return;
        }
        synchronized (ManagementCenterActivity.this) {
            if (!isOpenedFromButton) {
                SdkFacade.getInstance().showDragonController(ManagementCenterActivity.this);
            }
            finishWithExitAnimation();
        }
    }

    /**
     * Shared by the system back callback, onBackPressed, the back button and
     * popViewFromStackWithUpdatedContent. With pages [A, B], the first call pops B and shows A;
     * the next pops A, leaves the stack empty and closes the window.
     */
    private void handleBackPressed() {
        synchronized (ManagementCenterActivity.this) {
            // An empty stack ignores back entirely.
            if (vStack == null || vStack.empty() || vStack.size() == 0) {
                return;
            }

            popViewFromStack();

            if (vStack.size() > 0) {
                updateContent(vStack.peek());
            } else {
                // 拦截原生后退事件，和点击去后退按钮的效果相同
                if (!isOpenedFromButton) {
                    SdkFacade.getInstance().showDragonController(ManagementCenterActivity.this);
                }
                finishWithExitAnimation();
            }
        }
    }

    private void finishWithExitAnimation() {
        if (dismissingWithAnim) {
            return;
        }
        // Animates out only when there is a panel and the configured enter animation counts as
        // animated; finish runs in the callback after hiding, otherwise it runs at once.
        if (uiPanelRoot != null && ViewAnimator.isAnimated(getUserCenterUiStyle().enterAnim)) {
            dismissingWithAnim = true;
            ViewAnimator.hideAfterLayout(uiPanelRoot, getUserCenterUiStyle().enterAnim, new Runnable() {
                @Override
                public void run() {
                    // Reset before finish so the flag does not stay set once the animation has
                    // completed.
                    dismissingWithAnim = false;
                    finish();
                }
            });
            return;
        }
        finish();
    }


    @Override
    public void cancelWaitingDialog() {
        WaitingLoadDialog.dismissLoadingDialog();
    }

    /**
     * Must run after setContentView in onCreate, since it looks up its views in the inflated panel
     * and ends by showing cur_view_id.
     */
    public void initView() {

        final String titleMy = LangUtil.getString(this,
                ResUtil.getStringId(this, "mqaw_m_title_my"));
        String titleGiftBag = LangUtil.getString(this,
                ResUtil.getStringId(this, "mqaw_m_gift_bag"));
        final String titleGiftBagNum = LangUtil.getString(this,
                ResUtil.getStringId(this, "mqaw_m_title_gift_bag"));
        final String titleNotice = LangUtil.getString(this,
                ResUtil.getStringId(this, "mqaw_m_title_notice"));

        mEasyIndicator = (EasyIndicator) findViewById(ResUtil
                .getId(getBaseContext(), "mqaw_title_indicator"));

        titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_bar"));
        if (titleBar != null) {
            dynamicAddSkinEnableViewFromLayout(titleBar, ResUtil.getLayoutId(getBaseContext(), TITLE_BAR_LAYOUT_NAME));
        }

        titleDes = (TextView) findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_desc"));

        titleSteps = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_steps"));
        titleStep1 = (Button) findViewById(ResUtil.getId(getBaseContext(), "mqaw_step1"));
        titleStep2 = (Button) findViewById(ResUtil.getId(getBaseContext(), "mqaw_step2"));

        shadowLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_account_title_shadow"));

        menu_items = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
                "mqaw_menu_items"));

        // The tab list always starts with the "my" tab; the others are added only when their
        // switch equals 1, and the coded gift bag and notice tabs are also left out when the
        // channel id is the literal 11011.
        List<String> tabTitles = new ArrayList<String>();

        // 我的
        tabTitles.add(titleMy);

        // 礼包
        if (SdkBaseInfo.getGiftBagSwitch(this) == 1) {
            tabTitles.add(titleGiftBag);
        }

        // 有码礼包
        if (AppConstants.activityGiftBagSwitch == 1) {
            if (!"11011".equals(AppInfoUtils.getChannelId(this))){
                tabTitles.add(titleGiftBagNum);
            }
        }

        //公告
        if (AppConstants.noticeSwitch == 1) {
            if (!"11011".equals(AppInfoUtils.getChannelId(this))){
                tabTitles.add(titleNotice);
            }
        }

        backBt = (RelativeLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_back"));
        backBt.setOnClickListener(this);

        content = (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "mqaw_m_content"));

        // Pre-sized array so toArray fills it instead of allocating another.
        String[] titles = new String[tabTitles.size()];
        titles = tabTitles.toArray(titles);

        mEasyIndicator.setTabTitles(titles);
        // 设置监听
        mEasyIndicator.setOnTabClickListener(new EasyIndicator.onTabClickListener() {
            @Override
            public void onTabClick(String title, int index) {
                // Tabs are matched by title text, not by index, so index shifts from hidden tabs
                // do not matter; if two titles were equal, the earlier branch would win.
                if (titleMy.equals(title)) {
                    showViewById(MY_MANAGEMENT_VIEW_ID);
                } else if (titleGiftBag.equals(title)) {
                    showViewById(GIFT_BAG_VIEW_ID);
                } else if (titleGiftBagNum.equals(title)) {
                    showViewById(ACTIVITY_GIFT_BAG_ID);
                } else if (titleNotice.equals(title)) {
                    showViewById(NOTICE_ID);
                }
            }
        });

        showViewById(cur_view_id);
    }

    /**
     * Each handled id clears the stack and pushes a new page, so switching tabs drops any
     * sub-pages and back from the new page closes the window. BBS, customer service and hot games
     * ids only record cur_view_id and leave the current content in place.
     */
    private void showViewById(int _cur_view_id) {
        cur_view_id = _cur_view_id;

        switch (cur_view_id) {
            case MY_MANAGEMENT_VIEW_ID:
                vStack.clear();
                pushViewToStack(new MyManagementView(this, this));
                break;
            case GIFT_BAG_VIEW_ID:
                vStack.clear();
                pushViewToStack(new GiftBagView(this, this));
                break;
            case ACTIVITY_GIFT_BAG_ID:
                vStack.clear();
                pushViewToStack(new GiftBagDialog(this, this));
                break;
            case NOTICE_ID:
                vStack.clear();
                pushViewToStack(new NoticeView(this, this));
                break;
            case BBS_VIEW_ID:
                break;
            case CUSTOMER_SERVICES_VIEW_ID:
                break;

            // The bind phone entry opens the same MyManagementView as the my tab.
            case BIND_PHONE_VIEW_ID:
                vStack.clear();
                pushViewToStack(new MyManagementView(this, this));
                break;
            case BIND_THIRD_VIEW_ID:
                vStack.clear();
                pushViewToStack(new ThirdBindManageView(this, this));
                break;
            case HOT_GAMES_VIEW_ID:
                break;
            default:
                break;
        }
    }

    @Override
    public Fragment createFragment() {
        // The center shows its pages in its own view stack, not in a fragment.
        return null;
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Ids are resolved by resource name on each click; the back button acts like the system
        // back.
        if (id == ResUtil.getId(getBaseContext(), "mqaw_back")) {
            handleBackPressed();
        } else if (id == ResUtil.getId(getBaseContext(), "mqaw_menu_acct")) {
            showViewById(MY_MANAGEMENT_VIEW_ID);
        } else if (id == ResUtil.getId(getBaseContext(), "mqaw_menu_serv")) {

            showViewById(CUSTOMER_SERVICES_VIEW_ID);

        } else if (id == ResUtil.getId(getBaseContext(), "mqaw_menu_gift_bag")) {
            showViewById(GIFT_BAG_VIEW_ID);
        } else if (id == ResUtil.getId(getBaseContext(), "mqaw_menu_activity_gift_bag")) {
            showViewById(ACTIVITY_GIFT_BAG_ID);
        } else if (id == ResUtil.getId(getBaseContext(), "mqaw_menu_notice")) {
            showViewById(NOTICE_ID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册系统后退事件监听
        backRegistration = BackInvokeCompat.register(this, new Runnable() {
            @Override
            public void run() {
                handleBackPressed();
            }
        });

        UiStyleConfig cfg = getUserCenterUiStyle();
        UiStyleLayoutHelper.enableEdgeToEdge(this);
        overlayRoot = new FrameLayout(this);
        UiStyleLayoutHelper.applyPaddingInsets(overlayRoot);
        setContentView(overlayRoot);

        // The style config can replace the default layout name; the panel is inflated with
        // attachToRoot false and then attached by the helper with the config applied.
        String layoutName = cfg.resolveLayout(this, DEFAULT_LAYOUT_NAME);
        uiPanelRoot = getLayoutInflater().inflate(
                ResUtil.getLayoutId(getBaseContext(), layoutName),
                overlayRoot,
                false);
        UiStyleLayoutHelper.attachViewToLayout(this, overlayRoot, uiPanelRoot, cfg);

        if (cfg.size != null && cfg.size.isFixedSize()) {
            UiStyleLayoutHelper.applyViewConfig(uiPanelRoot, cfg);
        }
        setupCancelOnTouchOutside(cfg);

        // When the intent has no MC_VIEW_ID extra, the default page is the gift bag if its switch
        // equals 1, otherwise the my page; the open helpers always set the extra, so this default
        // applies only to other launches.
        if (getIntent() != null) {
            if (SdkBaseInfo.getGiftBagSwitch(this) == 1) {
                cur_view_id = getIntent().getIntExtra(MC_VIEW_ID, GIFT_BAG_VIEW_ID);
            } else {
                cur_view_id = getIntent().getIntExtra(MC_VIEW_ID, MY_MANAGEMENT_VIEW_ID);
            }
            isOpenedFromButton = getIntent().getBooleanExtra(MC_OPEN_FROM_BUTTON, false);
            isOpenedForBindPhone = getIntent().getBooleanExtra(MC_OPEN_FOR_BIND, false);
            Logger.print_red("ManagementCenterActivity Opened with viewid=" + cur_view_id + " isOpenedFromButton=" + isOpenedFromButton + " isOpenedForBindPhone=" + isOpenedForBindPhone);
        }

        initView();
        // Runs after initView so the first page is already in place when the panel animates in.
        playEnterAnimationIfNeeded();
    }

    private void playEnterAnimationIfNeeded() {
        if (uiPanelRoot == null) {
            return;
        }
        ViewAnimator.showAnimated(uiPanelRoot, getUserCenterUiStyle().enterAnim);
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so the back callback does not outlive the activity.
        if (backRegistration != null) {
            backRegistration.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void popDialogFromStack() {
    }

    /**
     * Removes the top page only; it does not update the content view, so callers must show the new
     * top page themselves as handleBackPressed does.
     */
    @Override
    public void popViewFromStack() {
        if (vStack.size() > 0) {
            vStack.pop();
        }
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
        handleBackPressed();
    }

    @Override
    public void pushDialogToStack(Dialog view) {

    }

    /**
     * Synchronized on the activity, the same monitor handleBackPressed and dismissOnTouchOutside
     * lock, so a push cannot interleave with a back-triggered pop.
     */
    @Override
    public synchronized void pushViewToStack(BaseContainerView view) {
        vStack.push(view);
        updateContent(view);
    }

    @Override
    public void setTitleDesc(int visibility, String msg) {
        titleDes.setVisibility(visibility);
        if (msg != null) {
            titleDes.setText(msg);
        }
    }

    @Override
    public void setTitleStep1Content(String str) {
        titleStep1.setText(str);
    }

    @Override
    public void setTitleStep2Content(String str) {
        titleStep2.setText(str);
    }

    @Override
    public void showLogoBar(int bartype) {

    }

    /**
     * Showing the menu also hides the title description.
     */
    public void showMenuItems(int visibility, int length) {
        if (menu_items != null) {
            menu_items.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            setTitleDesc(View.GONE, null);
        }

    }

    public void showShadowView(boolean isShow) {
        if (isShow) {
            shadowLayout.setBackgroundDrawable(getBaseContext().getResources().getDrawable(
                    ResUtil.getDrawableId(getBaseContext(), "mqaw_shadow")));
        } else {
            shadowLayout.setBackgroundColor(0xfff5f4ed);
        }
    }

    @Override
    public void showTitleBar(boolean isShow) {
        if (isShow) {
            if (titleBar != null) {
                titleBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTitleSteps(int visibility, int step) {
        // A step other than 1 or 2 changes visibility but leaves both buttons' selection as it
        // was.
        titleSteps.setVisibility(visibility);
        if (step == 1) {
            titleStep1.setSelected(true);
            titleStep2.setSelected(false);
        } else if (step == 2) {
            titleStep1.setSelected(false);
            titleStep2.setSelected(true);
        }
    }

    @Override
    public void showToastMsg(final String msg) {
        // Posts to the UI thread so pages may call this from background work.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(ManagementCenterActivity.this, msg, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    public void showWaitingDialog() {
        // Dismisses any loading dialog already showing before getting the instance for this
        // activity.
        cancelWaitingDialog();
        waitingDialog = WaitingLoadDialog.getInstance(this);
        // The dialog can be cancelled with back but not by touching outside it.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(true);

        /* setOnCancelListener与setCancelable和setCanceledOnTouchOutside有关 */
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // A toast says the operation was cancelled and the top page gets
                // setLoadingState(true), which the base page ignores. With an empty stack there is
                // no toast.
                if (vStack.size() > 0) {
                    showToastMsg(LangUtil.getString(getBaseContext(),
                            ResUtil.getStringId(getBaseContext(),
                                    "mqaw_operate_cancelled")));
                    BaseContainerView view = vStack.peek();
                    view.setLoadingState(true);
                }
            }
        });
        waitingDialog.show();
    }

    /**
     * A ScrollView accepts only one direct child, so the old page is removed before the new one is
     * added; adding without removing would throw.
     */
    public void updateContent(View view) {
        content.setVisibility(View.VISIBLE);
        content.removeAllViews();

        content.addView(view, ScrollViewLayoutParams);
    }

}
