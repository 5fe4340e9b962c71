package com.cyvalio.sdk.core.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalio.sdk.core.skinmodel.SkinItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * LayoutInflater factory that notes, for every inflated view, which of its background, textColor
 * and src attributes point at resources, and re-reads them through SkinManager on applyTheme. Views
 * are held weakly, so a view that is gone drops out on its own.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {
    public static final String ATTR_BACKGROUND = "background";
    public static final String ATTR_TEXT_COLOR = "textColor";
    public static final String ATTR_SRC = "src";

    public static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.view."};

    /** The factory installed on each inflater, also when the inflater merged it with its own. */
    public static final Map<LayoutInflater, SkinInflaterFactory> installed = new WeakHashMap<>();

    public WeakReference<LayoutInflater> inflater = new WeakReference<>(null);
    public final Map<View, List<SkinItem>> skinViews = new WeakHashMap<>();

    /**
     * Sets the factory on the inflater. An inflater that already has a factory of its own set keeps
     * it; the skin views then come only from applyViewSkin.
     */
    public static void install(LayoutInflater inflater, SkinInflaterFactory factory) {
        factory.inflater = new WeakReference<>(inflater);
        synchronized (installed) {
            installed.put(inflater, factory);
        }
        try {
            inflater.setFactory2(factory);
        } catch (IllegalStateException e) {
            Log.w("mqaw_sdk", "SkinInflaterFactory not set: " + e.getMessage());
        }
    }

    public static SkinInflaterFactory get(LayoutInflater inflater) {
        if (inflater == null) {
            return null;
        }
        synchronized (installed) {
            return installed.get(inflater);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        List<SkinItem> items = readSkinItems(attrs);
        // Views without a skinnable reference are left to the inflater.
        if (items.isEmpty()) {
            return null;
        }
        View view = createView(context, name, attrs);
        if (view == null) {
            return null;
        }
        skinViews.put(view, items);
        if (SkinManager.getInstance().isSkinActive()) {
            applyItems(view, items);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    public final List<SkinItem> readSkinItems(AttributeSet attrs) {
        List<SkinItem> items = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (!ATTR_BACKGROUND.equals(attrName) && !ATTR_TEXT_COLOR.equals(attrName) && !ATTR_SRC.equals(attrName)) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                items.add(new SkinItem(attrName, resId));
            }
        }
        return items;
    }

    public final View createView(Context context, String name, AttributeSet attrs) {
        LayoutInflater creator = inflater.get() != null ? inflater.get() : LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                return creator.createView(context, name, null, attrs);
            }
            for (String prefix : CLASS_PREFIXES) {
                try {
                    return creator.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "SkinInflaterFactory createView " + name, e);
        }
        return null;
    }

    /**
     * Re-reads every noted attribute through SkinManager: skin values while a skin is active, host
     * values after the default skin is chosen.
     */
    public void applyTheme() {
        List<Map.Entry<View, List<SkinItem>>> entries = new ArrayList<>(skinViews.entrySet());
        for (Map.Entry<View, List<SkinItem>> entry : entries) {
            applyItems(entry.getKey(), entry.getValue());
        }
    }

    public void applyViewSkin(Context context, View view, String attrName, int resId) {
        List<SkinItem> items = new ArrayList<>();
        items.add(new SkinItem(attrName, resId));
        applyViewSkins(context, view, items);
    }

    /**
     * Notes attributes of a view built in code and applies them now. An attribute noted again
     * replaces the earlier entry.
     */
    public void applyViewSkins(Context context, View view, List<SkinItem> items) {
        if (view == null || items == null) {
            return;
        }
        List<SkinItem> noted = skinViews.get(view);
        if (noted == null) {
            noted = new ArrayList<>();
            skinViews.put(view, noted);
        }
        for (SkinItem item : items) {
            for (int i = noted.size() - 1; i >= 0; i--) {
                if (noted.get(i).attrName.equals(item.attrName)) {
                    noted.remove(i);
                }
            }
            noted.add(item);
        }
        applyItems(view, items);
    }

    public final void applyItems(View view, List<SkinItem> items) {
        SkinManager skinManager = SkinManager.getInstance();
        // Before SkinManager.init there is nothing to read the values through.
        if (view == null || SkinManager.getContext(skinManager) == null) {
            return;
        }
        for (SkinItem item : items) {
            String typeName;
            try {
                typeName = view.getResources().getResourceTypeName(item.resId);
            } catch (Resources.NotFoundException e) {
                continue;
            }
            if (ATTR_BACKGROUND.equals(item.attrName)) {
                if ("color".equals(typeName)) {
                    view.setBackgroundColor(skinManager.getColor2(item.resId));
                } else {
                    Drawable drawable = skinManager.getDrawable(item.resId);
                    if (drawable != null) {
                        view.setBackground(drawable);
                    }
                }
            } else if (ATTR_TEXT_COLOR.equals(item.attrName) && view instanceof TextView) {
                ColorStateList colors = skinManager.getColorStateList2(item.resId);
                if (colors != null) {
                    ((TextView) view).setTextColor(colors);
                }
            } else if (ATTR_SRC.equals(item.attrName) && view instanceof ImageView) {
                Drawable drawable = skinManager.getDrawable(item.resId);
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            }
        }
    }
}
