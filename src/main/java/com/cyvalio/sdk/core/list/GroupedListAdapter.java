/*
 * Feeds an ExpandableListView a two-level menu from a list of MenuGroup: each group's header
 * MenuItem becomes a group row, and its child MenuItems become child rows. Counts and items are
 * read straight from the groups list on every call, so edits to that list or its groups appear
 * once the list view is told the data changed. Layouts, view ids and drawables are looked up by
 * name through ResUtil. Each recycled row carries a holder in its tag, so those lookups run only
 * on first inflation. The child indent must be set before child rows are first inflated, because
 * it is applied only then.
 */
package com.cyvalio.sdk.core.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Px;
import androidx.appcompat.widget.AppCompatImageView;

import com.cyvalio.sdk.basecommon.common.utils.LayoutInflaterUtil;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.settings.AppExit;
import com.cyvalio.sdk.core.helper.DensityUtil;
import com.cyvalio.sdk.core.privacy2.DimenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupedListAdapter extends BaseExpandableListAdapter {

    /**
     * Shared live list. A null list counts as empty for the count and getter methods, while a
     * position outside its range throws from List.get.
     */
    public List<MenuGroup> groups;
    /**
     * Child row start padding in pixels, read only when a child row is inflated. 0 centers the
     * content; any other value aligns it to the start and centers it vertically.
     */
    public int indent;
    public int expandIconRes = 0;
    public int collapseIconRes = 0;

    /**
     * Keeps the caller's list itself, so later edits to it change what the adapter reports.
     */
    public GroupedListAdapter(List<MenuGroup> groups) {
        this.groups = groups;
    }

    /**
     * Copies the varargs into an ArrayList because Arrays.asList alone is fixed-size and would
     * reject later additions to groups.
     */
    public GroupedListAdapter(MenuGroup... groups) {
        this.groups = new ArrayList<>(Arrays.asList(groups));
    }

    public GroupedListAdapter setIconResources(@DrawableRes int collapseIconRes, @DrawableRes int expandIconRes) {
        this.collapseIconRes = collapseIconRes;
        this.expandIconRes = expandIconRes;
        return this;
    }

    @Override
    public int getGroupCount() {
        if (this.groups != null) {
            return this.groups.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.groups != null) {
            return this.groups.get(groupPosition).getChildCount();
        }
        return 0;
    }

    @Override
    public MenuGroup getGroup(int groupPosition) {
        if (this.groups != null) {
            return this.groups.get(groupPosition);
        }
        return null;
    }

    @Override
    public MenuItem getChild(int groupPosition, int childPosition) {
        if (this.groups != null) {
            return this.groups.get(groupPosition).getChild(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The arrow drawables are resolved by name from the parent's context on every bind; the up
        // arrow marks an expanded group and the down arrow a collapsed one.
        expandIconRes = ResUtil.getDrawableId(parent.getContext(),"mqaw_ic_expand_arrow_up");
        collapseIconRes = ResUtil.getDrawableId(parent.getContext(),"mqaw_ic_expand_arrow_down");

        GroupViewHolder holder;
        // First use inflates the group layout and caches the three found views in a holder on the
        // tag. A recycled view reuses that holder, so the layout must contain all three ids.
        if (convertView == null) {
            convertView = LayoutInflaterUtil.getLayoutInflater(parent.getContext()).inflate(ResUtil.getLayoutId(parent.getContext(), "mqaw_layout_expand_group_item"), parent, false);
            holder = new GroupViewHolder();
            holder.icon = convertView.findViewById(ResUtil.getId(parent.getContext(), "mqaw_iv_icon"));
            holder.title = convertView.findViewById(ResUtil.getId(parent.getContext(), "mqaw_tv_group_name"));
            holder.indicator = convertView.findViewById(ResUtil.getId(parent.getContext(), "mqaw_iv_indicator"));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // When a header is present, its text, the indicator and the icon are all set on each call,
        // since a recycled row may still show another group's content. The icon view is hidden
        // when the header has no drawable.
        MenuItem header = getGroup(groupPosition).getHeader();
        if (header != null) {
            holder.title.setText(header.getText());
            holder.indicator.setImageResource(isExpanded ? expandIconRes : collapseIconRes);
            if (header.getIcon() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(header.getIcon());
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        expandIconRes = ResUtil.getDrawableId(parent.getContext(),"mqaw_ic_expand_arrow_up");
        collapseIconRes = ResUtil.getDrawableId(parent.getContext(),"mqaw_ic_expand_arrow_down");

        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflaterUtil.getLayoutInflater(parent.getContext()).inflate(ResUtil.getLayoutId(parent.getContext(),"mqaw_layout_expand_child_item"), parent, false);
            holder = new ChildViewHolder();
            holder.content = convertView.findViewById(ResUtil.getId(parent.getContext(),"mqaw_ll_content"));
            holder.icon = convertView.findViewById(ResUtil.getId(parent.getContext(),"mqaw_iv_icon"));
            holder.title = convertView.findViewById(ResUtil.getId(parent.getContext(),"mqaw_tv_child_name"));

            // Padding and gravity are set only on inflation, so changing indent later reaches
            // newly inflated rows only. With an indent of 48 px and a theme spacing of 12 px, the
            // content gets start 48, top 12, end 12, bottom 12, and start follows the layout
            // direction.
            if (indent != 0) {
                int spacing = DimenHelper.getAttrDimension(parent.getContext(), ResUtil.getAttrId(parent.getContext(), "mqaw_config_content_spacing_vertical"));
                holder.content.setPaddingRelative(indent, spacing, spacing, spacing);
                holder.content.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.content.setGravity(Gravity.CENTER);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        MenuItem child = getChild(groupPosition, childPosition);
        if (child != null) {
            holder.title.setText(child.getText());
            if (child.getIcon() != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(child.getIcon());
            } else {
                holder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Deprecated
    public GroupedListAdapter setChildIndentPxDeprecated(int indent) {
        this.indent = indent;
        return this;
    }

    /**
     * Computes the pixel value once, at call time, through DensityUtil with the context from
     * AppExit.getContext(), so it can run before any row exists. Like the pixel setters, it
     * affects only rows inflated afterwards.
     */
    public GroupedListAdapter setChildIndentDp(int indentDp) {
        this.indent = DensityUtil.dp2px(AppExit.getContext(), indentDp);
        return this;
    }

    @Deprecated
    public GroupedListAdapter setChildIndentDpDeprecated(int indentDp) {
        this.indent = DensityUtil.dp2px(AppExit.getContext(), indentDp);
        return this;
    }

    /**
     * Takes pixels unchanged; 0 turns the indent off and centers child content.
     */
    public GroupedListAdapter setChildIndentPx(@Px int indentPixels) {
        this.indent = indentPixels;
        return this;
    }

    /**
     * Holder stored on each child row's tag; its fields are found once, when the row is inflated.
     */
    public static class ChildViewHolder {
        public LinearLayout content;
        public AppCompatImageView icon;
        public TextView title;
    }

    public static class GroupViewHolder {
        public AppCompatImageView icon;
        public TextView title;
        public AppCompatImageView indicator;
    }
}
