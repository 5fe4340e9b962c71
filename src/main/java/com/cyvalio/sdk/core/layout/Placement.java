package com.cyvalio.sdk.core.layout;

import android.view.Gravity;

/**
 * Placement point of a page or window on screen.
 */
public enum Placement {

    /** Anchor to the screen's left edge. */
    LEFT,

    /** Anchor to the screen's right edge. */
    RIGHT,

    /** Anchor to the screen's top edge, horizontally centered. */
    TOP,

    /** Anchor to the screen's bottom edge, horizontally centered. */
    BOTTOM,

    /** Default position. */
    DEFAULT,

    /** Anchor to the center of the screen. */
    CENTER;

    /** Returns all placement values. */
    public static Placement[] allPlacements() {
        // Returns a new array on each call, so callers may change it. The order matches the
        // declaration.
        return new Placement[]{LEFT, RIGHT, TOP, BOTTOM, DEFAULT, CENTER};
    }

    /**
     * Parse a placement string. Returns {@link #CENTER} for null or blank input
     * and {@link #DEFAULT} for unknown input.
     *
     * @param value placement string: "left", "right", "top", "bottom", "center", "default"
     *              (case-insensitive); only the part before the first comma is used.
     */
    public static Placement parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return CENTER;
        }
        // Example: " Top, Left " becomes "top". An input of ",top" has an empty first token and
        // gives DEFAULT.
        String raw = value.trim().toLowerCase();
        // Only the first comma-separated token counts
        if (raw.contains(",")) {
            raw = raw.split(",")[0].trim();
        }
        return switch (raw) {
            case "left" -> LEFT;
            case "right" -> RIGHT;
            case "top" -> TOP;
            case "bottom" -> BOTTOM;
            case "center" -> CENTER;
            case "default" -> DEFAULT;
            // Unknown words map to DEFAULT, while null or blank input maps to CENTER.
            default -> DEFAULT;
        };
    }

    /**
     * Compute the {@link Gravity} flags for this placement.
     *
     * <p>The height is <em>anchored</em> when its spec is full-percent and not auto.
     *
     * <p>Mapping:
     * <table>
     *   <tr><th>Placement</th><th>Gravity</th></tr>
     *   <tr><td>LEFT</td><td>{@link Gravity#LEFT} | ({@link Gravity#TOP} if height anchored, else {@link Gravity#CENTER_VERTICAL})</td></tr>
     *   <tr><td>RIGHT</td><td>{@link Gravity#RIGHT} | ({@link Gravity#TOP} if height anchored, else {@link Gravity#CENTER_VERTICAL})</td></tr>
     *   <tr><td>TOP</td><td>{@link Gravity#TOP} | {@link Gravity#CENTER_HORIZONTAL}</td></tr>
     *   <tr><td>BOTTOM</td><td>{@link Gravity#BOTTOM} | {@link Gravity#CENTER_HORIZONTAL}</td></tr>
     *   <tr><td>CENTER / DEFAULT, or no size</td><td>{@link Gravity#CENTER}</td></tr>
     * </table>
     *
     * @param size responsive size (may be {@code null})
     * @return gravity bit-OR mask
     */
    public int computeGravity(ResponsiveSize size) {
        // Checked before any spec is read, so a null size is never dereferenced.
        if (this == CENTER || size == null) {
            return Gravity.CENTER;
        }

        boolean isWidthFull = size.getWidthSpec().isFullPercent();
        boolean isHeightFull = size.getHeightSpec().isFullPercent();
        // A full-percent height pins LEFT and RIGHT to the top edge. Any other height centers them
        // vertically.
        boolean isEdgeAnchored = isHeightFull && !size.getHeightSpec().isAuto();

        int verticalGravity = Gravity.TOP;
        int horizontalGravity = Gravity.CENTER_HORIZONTAL;

        switch (this) {
            case LEFT -> {
                // LEFT and RIGHT are absolute gravities, not START/END, so layout direction does
                // not mirror them.
                horizontalGravity = Gravity.LEFT;
                if (!isEdgeAnchored) {
                    verticalGravity = Gravity.CENTER_VERTICAL;
                }
            }
            case RIGHT -> {
                horizontalGravity = Gravity.RIGHT;
                if (!isEdgeAnchored) {
                    verticalGravity = Gravity.CENTER_VERTICAL;
                }
            }
            case TOP -> {
                verticalGravity = Gravity.TOP;
                // Horizontal gravity is CENTER_HORIZONTAL whether or not the width is full.
                if (isWidthFull) {
                    horizontalGravity = Gravity.CENTER_HORIZONTAL;
                }
            }
            case BOTTOM -> {
                verticalGravity = Gravity.BOTTOM;
                if (isWidthFull) {
                    horizontalGravity = Gravity.CENTER_HORIZONTAL;
                }
            }
            case DEFAULT, CENTER -> {
                // CENTER_VERTICAL | CENTER_HORIZONTAL equals Gravity.CENTER.
                verticalGravity = Gravity.CENTER_VERTICAL;
                horizontalGravity = Gravity.CENTER_HORIZONTAL;
            }
        }

        return verticalGravity | horizontalGravity;
    }
}
