/*
 * Holds one menu entry's text and optional icon. TextListAdapter uses it as a row, and
 * GroupedListAdapter uses it as a header or child. Constructors that take resource ids resolve the
 * drawable, and the string where one is given, through IconHelper at construction time and store
 * the result. A null icon makes both adapters hide the icon view.
 */
package com.cyvalio.sdk.core.list;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.cyvalio.sdk.core.privacy2.IconHelper;

public class MenuItem {

    public CharSequence text;

    public Drawable icon;

    public static MenuItem of(CharSequence text) {
        return new MenuItem(text);
    }

    /**
     * Builds one text-only item per entry, in the same order; a null array throws
     * NullPointerException.
     */
    public static MenuItem[] ofArray(CharSequence[] texts) {
        MenuItem[] items = new MenuItem[texts.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new MenuItem(texts[i]);
        }
        return items;
    }

    public MenuItem(CharSequence text) {
        this.text = text;
    }

    public MenuItem(CharSequence text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public MenuItem(CharSequence text, int iconRes) {
        this(text, IconHelper.getDrawable(iconRes));
    }

    public MenuItem(Context context, @StringRes int stringRes, int iconRes) {
        this(IconHelper.getString(stringRes), IconHelper.getDrawable(context, iconRes));
    }

    public MenuItem(Context context, CharSequence text, int iconRes) {
        this(text, IconHelper.getDrawable(context, iconRes));
    }

    public CharSequence getText() {
        return text;
    }

    public MenuItem setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return text.toString();
    }

}
