/*
 * Holds one enter/exit animation setting and normalises it when built: a duration of 0 or less
 * becomes 200 ms, a blank type becomes scale, and the orientation string is split into two values
 * whose meaning depends on the type. For move they are two lowercase edge names; for every other
 * type they are two number strings used as start and end values. ViewAnimator reads these values
 * to set the hidden state and to animate in and out, and hasEffect decides whether any animation
 * runs.
 */
package com.cyvalio.sdk.core.layout;

import org.json.JSONObject;

public final class AnimationConfig {
    public static final String NONE_TYPE = "none";
    public static final String TYPE_MOVE = "move";
    public static final String TYPE_SCALE = "scale";
    public static final String TYPE_ALPHA = "alpha";
    public static final String BOTTOM = "bottom";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String CENTER = "center";
    public static final String NONE_ORIENTATION = "none";

    public static final long DEFAULT_DURATION = 200;

    public final long duration;
    public final String type;
    /**
     * For move, the edge the view slides in from and back out to; for other types, the start value
     * of the enter animation and the end value of the exit.
     */
    public final String primaryAlign;
    /**
     * For move, only hasEffect reads it; for other types, the end value of the enter animation.
     */
    public final String secondaryAlign;

    public AnimationConfig(long duration, String type, String orientation) {
        this.duration = validDuration(duration);
        this.type = normalizeType(type);
        String[] values = parseAlign(this.type, orientation);
        this.primaryAlign = values[0];
        this.secondaryAlign = values[1];
    }

    public static AnimationConfig fromJson(JSONObject json) {
        if (json == null) {
            return createDefault();
        }
        // A missing duration becomes 200 ms, and so does 0 or below through validDuration; a
        // missing type reads as the empty string and becomes scale.
        long duration = json.optLong("duration", DEFAULT_DURATION);
        String type = json.optString("type", "");
        String orientation = json.optString("orientation", null);
        return new AnimationConfig(duration, type, orientation);
    }

    public long getDuration() {
        return duration;
    }

    public String getPrimaryAlign() {
        return primaryAlign;
    }

    public String getSecondaryAlign() {
        return secondaryAlign;
    }

    public boolean isMove() {
        return TYPE_MOVE.equals(type);
    }

    public boolean isScale() {
        return TYPE_SCALE.equals(type);
    }

    public boolean isAlpha() {
        return TYPE_ALPHA.equals(type);
    }

    public String getType() {
        return type;
    }

    /**
     * Only the type none, or a move with either value none, turns animation off; any other type
     * string, recognised or not, counts as an effect, and ViewAnimator animates unknown types as
     * scale.
     */
    public boolean hasEffect() {
        if (NONE_TYPE.equals(type)) {
            return false;
        }
        if (isMove() && (NONE_ORIENTATION.equalsIgnoreCase(primaryAlign)
                || NONE_ORIENTATION.equalsIgnoreCase(secondaryAlign))) {
            return false;
        }
        return true;
    }

    public static String[] parseAlign(String type, String orientation) {
        if (TYPE_MOVE.equals(type)) {
            return parseMoveAlign(orientation);
        }
        return parseScaleRange(orientation);
    }

    public static String[] parseMoveAlign(String orientation) {
        if (orientation == null || orientation.trim().isEmpty()) {
            return new String[] { TOP, CENTER };
        }

        String normalized = orientation.trim();
        if ("topToCenter".equalsIgnoreCase(normalized)) {
            return new String[] { TOP, CENTER };
        }
        // For example, left|bottom gives left and bottom; left| gives only one part because split
        // drops trailing empty strings, so the result is left and center.
        if (normalized.contains("|")) {
            String[] parts = normalized.split("\\|");
            if (parts.length >= 2) {
                return new String[] { parts[0].trim().toLowerCase(), parts[1].trim().toLowerCase() };
            }
            if (parts.length == 1) {
                return new String[] { parts[0].trim().toLowerCase(), CENTER };
            }
        }
        return new String[] { normalized.toLowerCase(), CENTER };
    }

    /**
     * Also used for alpha and for any unrecognised type. For example, 0.5,1 gives 0.5 and 1, while
     * a single value such as 0.5 has no comma and falls back to 0 and 1 as a whole. Values are not
     * checked as numbers here; ViewAnimator uses its own defaults when they do not parse.
     */
    public static String[] parseScaleRange(String orientation) {
        if (orientation == null || orientation.trim().isEmpty()) {
            return new String[] { "0", "1" };
        }
        String[] parts = orientation.split(",");
        if (parts.length >= 2) {
            return new String[] { parts[0].trim(), parts[1].trim() };
        }
        return new String[] { "0", "1" };
    }

    public static AnimationConfig createDefault() {
        return new AnimationConfig(DEFAULT_DURATION, TYPE_SCALE, null);
    }

    public static long validDuration(long duration) {
        return duration > 0 ? duration : DEFAULT_DURATION;
    }

    public static String normalizeType(String type) {
        if (type == null || type.trim().isEmpty()) {
            return TYPE_SCALE;
        }
        return type.trim().toLowerCase();
    }
}
