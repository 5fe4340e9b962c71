/*
 * Shows a flat list of MenuItem rows through BaseListAdapter, binding each item's text and
 * optional icon into an inflated simple item layout. createViewHolder finds the views once per row
 * and applies the indent; bindViewHolder sets the text and icon for each position. The factory
 * methods wrap plain strings as text-only items and fall back to an empty adapter for null or
 * empty input.
 */
package com.cyvalio.sdk.core.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Px;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.adapter.BaseListAdapter;
import com.cyvalio.sdk.core.helper.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends BaseListAdapter<MenuItem, ItemViewHolder> {

    /**
     * Start padding in pixels for rows. It is applied when a view holder is created, so it must be
     * set before rows are first built to reach them.
     */
    public int indent;

    public TextListAdapter(Context context) {
        super(context);
    }

    public TextListAdapter(Context context, List<MenuItem> data) {
        super(context, data);
    }

    public TextListAdapter(Context context, MenuItem[] data) {
        super(context, data);
    }

    /**
     * A null or zero-length array gives an adapter built with the context alone; otherwise each
     * string becomes one MenuItem, in the same order.
     */
    public static TextListAdapter ofStrings(Context context, String[] data) {
        if (data != null && data.length > 0) {
            List<MenuItem> menuItems = new ArrayList<>();
            for (String datum : data) {
                menuItems.add(new MenuItem(datum));
            }
            return new TextListAdapter(context, menuItems);
        } else {
            return new TextListAdapter(context);
        }
    }

    public static TextListAdapter ofStringList(Context context, List<String> list) {
        if (list != null && list.size() > 0) {
            List<MenuItem> menuItems = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                menuItems.add(new MenuItem(list.get(i)));
            }
            return new TextListAdapter(context, menuItems);
        } else {
            return new TextListAdapter(context);
        }
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, MenuItem data, int position) {
        holder.title.setText(data.getText());
        // Visibility is set in both branches, so a row's icon state always matches the current
        // item.
        if (data.getIcon() != null) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(data.getIcon());
        } else {
            holder.icon.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(View view) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.content = view.findViewById(ResUtil.getId(getContext(), "mqaw_ll_content"));
        holder.title = view.findViewById(ResUtil.getId(getContext(), "mqaw_tv_title"));
        holder.icon = view.findViewById(ResUtil.getId(getContext(), "mqaw_iv_icon"));

        // A nonzero indent pads only the start edge and keeps content vertically centered; for
        // example, a 24 px indent gives padding 24, 0, 0, 0 in start, top, end, bottom order. Zero
        // centers the content on both axes.
        if (indent != 0) {
            holder.content.setPaddingRelative(indent, 0, 0, 0);
            holder.content.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            holder.content.setGravity(Gravity.CENTER);
        }

        return holder;
    }

    @Override
    public int getLayoutResId() {
        return ResUtil.getLayoutId(getContext(), "adapter_listview_simple_item");
    }

    @Deprecated
    public TextListAdapter setIndentPx(int indent) {
        this.indent = indent;
        return this;
    }

    /**
     * Converts with the adapter's own context through DensityUtil, and the result replaces any
     * pixel value set before.
     */
    public TextListAdapter setIndentDp(int indentDp) {
        this.indent = DensityUtil.dp2px(getContext(), indentDp);
        return this;
    }

    @Deprecated
    public TextListAdapter setIndentDpCompat(int indentDp) {
        this.indent = DensityUtil.dp2px(getContext(), indentDp);
        return this;
    }

    public TextListAdapter setIndentPixels(@Px int indentPixels) {
        this.indent = indentPixels;
        return this;
    }
}
