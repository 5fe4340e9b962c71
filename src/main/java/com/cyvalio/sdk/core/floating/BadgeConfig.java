/*
 * Plain settings holder handed to FloatingBadgeView: the icon drawable with its square pixel size,
 * a starting screen gravity, an offset and a draggable flag. Constructors that take no gravity use
 * LEFT_TOP, those without an offset leave 0, and those without draggable leave true. The view
 * reads gravity and draggable in applyGravity, which runs on its first measure with a nonzero
 * height.
 */
package com.cyvalio.sdk.core.floating;

import android.graphics.drawable.Drawable;

public class BadgeConfig {
    public enum Gravity {
        /**
         * applyGravity tests each value against the android.view.Gravity LEFT, TOP and BOTTOM
         * masks; a value that matches neither TOP nor BOTTOM lands on the vertical centre.
         */
        LEFT_TOP(51), LEFT_CENTER(19), LEFT_BOTTOM(83),
        RIGHT_TOP(53), RIGHT_CENTER(21), RIGHT_BOTTOM(85);
        public int value;
        Gravity(int value) { this.value = value; }
        /**
         * Builds a fresh array on each call, in declaration order, so callers may modify it.
         */
        public static Gravity[] getAll() { return new Gravity[]{LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM, RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM}; }
        public int getValue() { return value; }
    }

    public int size;
    public Drawable icon;
    public Gravity gravity;
    public boolean draggable = true;
    public int offset = 0;

    public BadgeConfig(int size, Drawable icon) {
        this(size, icon, Gravity.LEFT_TOP, 0);
    }

    public BadgeConfig(int size, Drawable icon, Gravity gravity) {
        this(size, icon, gravity, 0);
    }

    public BadgeConfig(int size, Drawable icon, Gravity gravity, int offset) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
        this.offset = offset;
    }

    public BadgeConfig(int size, Drawable icon, Gravity gravity, boolean draggable) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
        this.draggable = draggable;
    }

    public BadgeConfig(int size, Drawable icon, Gravity gravity, int offset, boolean draggable) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
        this.offset = offset;
        this.draggable = draggable;
    }

    public void setGravity(Gravity gravity) { this.gravity = gravity; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
}
