/*
 * Generic base for ListView adapters over an in-memory list. Subclasses supply the row layout, a
 * holder built from a fresh row and the binding of one item. getView reuses recycled rows and the
 * holders stored on them.
 */
package com.cyvalio.sdk.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter that inflates getLayoutResId() once per row, keeps the holder from
 * createViewHolder as the row's tag and binds each item through bindViewHolder.
 */
public abstract class BaseListAdapter<T, H> extends BaseAdapter {

    private final Context context;
    private final List<T> data;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, so getCount never sees null. A non-null list is kept
        // by reference, so the caller's later changes show on the next refresh.
        this.data = data != null ? data : new ArrayList<T>();
    }

    public BaseListAdapter(Context context, T[] data) {
        // The Arrays.asList view is copied into an ArrayList so the list can be resized; a null
        // array throws.
        this(context, new ArrayList<T>(Arrays.asList(data)));
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items are added or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set above.
            holder = (H) convertView.getTag();
        }
        bindViewHolder(holder, getItem(position), position);
        return convertView;
    }

    public abstract int getLayoutResId();

    public abstract H createViewHolder(View view);

    public abstract void bindViewHolder(H holder, T data, int position);
}
