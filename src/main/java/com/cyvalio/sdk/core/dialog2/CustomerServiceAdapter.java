/*
 * Supplies rows for a customer-service contact list, inflating one of three row layouts and wiring
 * each row's tap to an action chosen by the item's type code. The style is resolved once at
 * construction, by default from the customerServiceUi module of UiStyleConfig, and setLayoutStyle
 * can change it later. getLayoutResId, bindItem and getItemViewType all read the same layoutStyle
 * field, which keeps inflation, binding and view recycling in step. getView binds the name, the
 * content and type-specific icons, then attaches a listener that calls performItemAction, which
 * copies, dials or opens a URL.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.model.CustomerService;
import com.cyvalio.sdk.core.helper.ClipboardUtil;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import java.util.List;

public class CustomerServiceAdapter  extends BaseAdapter {

    /** 未配置 {@code layout} 时的默认样式。 */
    public static final int STYLE_DEFAULT = 1;
    /**
     * Style for LAYOUT_STYLE2, which binds a title and a value and hands taps only to a separate
     * button.
     */
    public static final int STYLE_TWO_LINE = 2;
    /** 整块可点，左右双图标 + 内容 */
    public static final int STYLE_BLOCK = 3;

    /**
     * Layout resource names are looked up at runtime through ResUtil; resolveLayoutStyle also
     * compares resolved names against the style2 and style3 names.
     */
    public static final String LAYOUT_DEFAULT = "mqaw_mc_customer_service_adapter";
    public static final String LAYOUT_STYLE2 = "mqaw_mc_customer_service_adapter_style2";
    public static final String LAYOUT_STYLE3 = "mqaw_mc_customer_service_adapter_style3";

    /**
     * The caller's list is stored as given and read directly, so any change to it needs
     * notifyDataSetChanged before the list shows it.
     */
    public final List<CustomerService> items;
    public final Activity activity;
    public int layoutStyle;

    /**
     * The configured style is read only here; later config changes reach this adapter only through
     * setLayoutStyle.
     */
    public CustomerServiceAdapter(Activity activity, List<CustomerService> items) {
        this(activity, items, resolveLayoutStyle(activity));
    }

    public CustomerServiceAdapter(Activity activity, List<CustomerService> items, int layoutStyle) {
        this.activity = activity;
        this.items = items;
        this.layoutStyle = layoutStyle;
    }

    /**
     * 解析 {@code customerServiceUi.layout}：支持 default / style2 / style3，或完整资源名
     * {@code mqaw_mc_customer_service_adapter_style3}。未配置时默认 style1。
     */
    public static int resolveLayoutStyle(Activity activity) {
        UiStyleConfig config = UiStyleConfig.getInstance();
        UiStyleConfig c = config.getOrCreateModule("customerServiceUi");
        String layout = c.layout;
        // Null, empty or any casing of "default", even with surrounding spaces, gives
        // STYLE_DEFAULT.
        if (StringUtils.isEmpty(layout) || "default".equalsIgnoreCase(layout.trim())) {
            return STYLE_DEFAULT;
        }
        // The short names are matched after trimming and lowercasing, so " Block " becomes "block"
        // and gives STYLE_BLOCK.
        String l = layout.trim().toLowerCase();
        if ("style2".equals(l) || "twoline".equals(l) || "two_line".equals(l)) {
            return STYLE_TWO_LINE;
        }
        if ("style3".equals(l) || "block".equals(l)) {
            return STYLE_BLOCK;
        }
        // Any other value goes through the module's resolveLayout with LAYOUT_DEFAULT as fallback.
        // Only an exact match on the style2 or style3 resource name selects those styles, and
        // every other result ends in STYLE_DEFAULT.
        String resolved = c.resolveLayout(activity, LAYOUT_DEFAULT);
        if (LAYOUT_STYLE2.equals(resolved)) {
            return STYLE_TWO_LINE;
        }
        if (LAYOUT_STYLE3.equals(resolved)) {
            return STYLE_BLOCK;
        }
        return STYLE_DEFAULT;
    }

    /**
     * 允许运行时切换布局样式（需要外部同时 notifyDataSetChanged）。
     */
    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * Unknown values fall back to the default layout, just as bindItem does, so the inflated views
     * and the ids that bindItem looks up agree.
     */
    public final int getLayoutResId() {
        switch (layoutStyle) {
            case STYLE_TWO_LINE:
                return ResUtil.getLayoutId(activity, LAYOUT_STYLE2);
            case STYLE_BLOCK:
                return ResUtil.getLayoutId(activity, LAYOUT_STYLE3);
            case STYLE_DEFAULT:
            default:
                return ResUtil.getLayoutId(activity, LAYOUT_DEFAULT);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Four slots let the style constants 1–3 serve directly as view types; slot 0 is never
     * returned.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Every row reports the current style as its type, so recycled views handed back always come
     * from the same layout; layoutStyle must stay within 0–3, the range getViewTypeCount allows.
     */
    @Override
    public int getItemViewType(int position) {
        return layoutStyle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CustomerService item = items.get(position);
        View container;
        // Inflating with a null parent means the row root's layout params are not applied; a
        // non-null convertView is reused as-is because its type matches layoutStyle.
        if (convertView == null) {
            container = activity.getLayoutInflater().inflate(getLayoutResId(), null);
        } else {
            container = convertView;
        }

        // The tap target differs per style. The listener is set on every bind, so a recycled row
        // acts on its new item and not on the one it was first built for.
        final View clickable = bindItem(container, item);
        // A null tap target leaves the row without a click listener.
        if (clickable == null) {
            return container;
        }
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceAdapter.this.performItemAction(item);
            }
        });
        return container;
    }

    /**
     * Expects root to come from the layout that getLayoutResId returns for the same style.
     */
    public final View bindItem(View root, CustomerService item) {
        switch (layoutStyle) {
            case STYLE_TWO_LINE:
                return bindStyleTwoLineItem(root, item);
            case STYLE_BLOCK:
                return bindStyleBlockItem(root, item);
            case STYLE_DEFAULT:
            default:
                return bindStyleDefaultItem(root, item);
        }
    }

    /** {@link #LAYOUT_DEFAULT}：SuperTextView 整段作为点击区域。 */
    public View bindStyleDefaultItem(View root, CustomerService item) {
        SuperTextView superTextView =
                (SuperTextView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_layout"));
        superTextView.setLeftString(item.getName());
        superTextView.setRightString(item.getContent());
        // Icons change only for types 1–4.
        setIconsForType(superTextView, item.getType());
        return superTextView;
    }

    /** {@link #LAYOUT_STYLE2}：标题 + 值 + 右侧图标按钮。 */
    public View bindStyleTwoLineItem(View root, CustomerService item) {
        ImageView iconCs = (ImageView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_title_iv"));
        TextView titleName = (TextView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_title_name"));
        TextView contextText = (TextView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_context_text"));
        ImageView contextRightIv = (ImageView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_context_right_iv"));
        // In this style only this button, not the whole row, receives taps.
        View contextBtn = root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_info_context_button"));

        titleName.setText(item.getName());
        contextText.setText(item.getContent());
        setImagesForType(iconCs, contextRightIv, item.getType());
        return contextBtn;
    }

    /** {@link #LAYOUT_STYLE3}：左右图标 + 标题 + 内容（整块点击）。 */
    public View bindStyleBlockItem(View root, CustomerService item) {
        ImageView iconCs = (ImageView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_style3_title_iv"));
        TextView titleName = (TextView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_style3_title_name"));
        TextView contentText = (TextView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_style3_content_text"));
        ImageView actionIv = (ImageView) root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_style3_action_iv"));
        // The whole row container is returned as the tap target.
        View rootRow = root.findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_style3_root"));

        titleName.setText(item.getName());
        contentText.setText(item.getContent());
        setImagesForType(iconCs, actionIv, item.getType());
        return rootRow;
    }

    /**
     * Types 1 and 2 get distinct icon pairs, while 3 and 4 share the left community image and
     * differ only in the right icon. Null or any other type returns without touching the view, so
     * a recycled row keeps the icons of the item it showed before.
     */
    public final void setIconsForType(SuperTextView superTextView, String type) {
        if (type == null) {
            return;
        }
        if (type.equals("1")) {
            superTextView.setLeftIcon(ResUtil.getDrawableId(activity, "mqaw_cs_contact_info"));
            superTextView.setRightIcon(ResUtil.getDrawableId(activity, "mqaw_iconcopy"));
        } else if (type.equals("2")) {
            superTextView.setLeftIcon(ResUtil.getDrawableId(activity, "mqaw_cs_phone"));
            superTextView.setRightIcon(ResUtil.getDrawableId(activity, "mqaw_iconphone"));
        } else if (type.equals("3")) {
            superTextView.setLeftIcon(ResUtil.getDrawableId(activity, "mqaw_img_community"));
            superTextView.setRightIcon(ResUtil.getDrawableId(activity, "mqaw_icon_social"));
        } else if (type.equals("4")) {
            superTextView.setLeftIcon(ResUtil.getDrawableId(activity, "mqaw_img_community"));
            superTextView.setRightIcon(ResUtil.getDrawableId(activity, "mqaw_icon_link"));
        }
    }

    /**
     * Mirrors the type-to-drawable mapping of setIconsForType, applied to two plain ImageViews for
     * the style2 and style3 layouts.
     */
    public final void setImagesForType(ImageView leftIv, ImageView rightIv, String type) {
        if (type == null) {
            return;
        }
        if (type.equals("1")) {
            leftIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_cs_contact_info"));
            rightIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_iconcopy"));
        } else if (type.equals("2")) {
            leftIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_cs_phone"));
            rightIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_iconphone"));
        } else if (type.equals("3")) {
            leftIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_img_community"));
            rightIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_icon_social"));
        } else if (type.equals("4")) {
            leftIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_img_community"));
            rightIv.setImageResource(ResUtil.getDrawableId(activity, "mqaw_icon_link"));
        }
    }

    // 1: 复制内容，2: 拨打电话，3: 网页或外部链接，4: 外部链接
    public final void performItemAction(CustomerService item) {
        // Items without a type do nothing when tapped.
        if (item.getType() == null) {
            return;
        }
        if (item.getType().equals("1")) {
            // Type 1 copies the content text and confirms with the localized copy_success string.
            ClipboardUtil.copy(activity, item.getContent());
            showToast(activity.getResources().getString(ResUtil.getStringId(activity, "copy_success")));
        } else if (item.getType().equals("2")) {
            dialPhone(activity, item.getContent());
        } else if (item.getType().equals("3")) {
            // Type 3 sends URLs that start with "http", which also covers https, to the in-app
            // WebViewActivity with a listener that ignores the result. Any other non-null URL,
            // such as a custom scheme, goes to the system through ACTION_VIEW.
            if (item.getUrl() != null && (item.getUrl().startsWith("http") || item.getUrl().startsWith("https"))) {
                PayListener payListener = new PayListener() {
                    @Override
                    public void onResult(ApiResponse response) {

                    }
                };
                WebViewActivity.start(activity, payListener, item.getUrl(), null, "", 0, null);
            } else {
                // Failures, such as no app handling the URI, are caught and only printed, so the
                // tap then does nothing visible.
                try {
                    Uri uri = Uri.parse(item.getUrl());
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (item.getType().equals("4")) {
            // Type 4 always hands the URL to the system, even for http links.
            try {
                Uri uri = Uri.parse(item.getUrl());
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
     * user still places the call. The number is appended to "tel:" unchanged, so "400 123" gives
     * "tel:400 123".
     */
    public final void dialPhone(Activity activity, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNum));
        // NEW_TASK starts the dialer in its own task; failures to start it are printed and
        // otherwise ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        // Posting to the UI thread makes this callable from any thread; the toast uses the
        // adapter's activity as context.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CustomerServiceAdapter.this.activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
