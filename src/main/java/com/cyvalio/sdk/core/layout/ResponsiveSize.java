/*
 * Turns width, height and minimum-width rules, given as JSON or strings, into pixel sizes for a
 * window or view. SizeSpec.parse maps each raw value to a percent (clamped to 1–100), a fixed dp
 * value (at least 1) or auto. The constructor fills a missing rule with 100% and a non-positive
 * minimum width with 320 dp. computePixelSizes measures the parent from the Activity's decor view,
 * or from the display when the decor view has no size yet. Each spec is resolved against its own
 * parent dimension, and the width is then raised to the minimum width unless it is 100%, auto or a
 * layout constant.
 */
package com.cyvalio.sdk.core.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * 响应式尺寸工具类，支持宽高规则：
 * <ul>
 *   <li>不传值：默认为宽度 100%、高度 100%；</li>
 *   <li>数字（无单位）或带 "%"：百分比，范围 1–100，0 或小于 0 按 1 处理；</li>
 *   <li>带 "dp" 后缀：固定 dp；</li>
 *   <li>auto / wrap / wrap_content：由内容决定尺寸。</li>
 * </ul>
 */
public final class ResponsiveSize {

    /** 全屏百分比 */
    public static final int FULL_PERCENT = 100;

    /** 默认最小宽度 320 dp（可被 minWidth 覆盖） */
    public static final int DEFAULT_MIN_WIDTH = 320;

    /**
     * Never null after construction: a null spec passed in becomes a 100% percent spec.
     */
    public final SizeSpec widthSpec;
    public final SizeSpec heightSpec;
    /**
     * Minimum width in dp; it is always positive because the constructor replaces zero or negative
     * input with DEFAULT_MIN_WIDTH.
     */
    public final int minWidth;

    public ResponsiveSize(SizeSpec widthSpec, SizeSpec heightSpec) {
        this(widthSpec, heightSpec, DEFAULT_MIN_WIDTH);
    }

    public ResponsiveSize(SizeSpec widthSpec, SizeSpec heightSpec, int minWidth) {
        this.widthSpec = widthSpec == null ? SizeSpec.fromPercent(100) : widthSpec;
        this.heightSpec = heightSpec == null ? SizeSpec.fromPercent(100) : heightSpec;
        this.minWidth = minWidth > 0 ? minWidth : DEFAULT_MIN_WIDTH;
    }

    /** 按百分比创建宽高规则 */
    public ResponsiveSize(int widthPercent, int heightPercent) {
        this(SizeSpec.fromPercent(widthPercent), SizeSpec.fromPercent(heightPercent));
    }

    /**
     * 默认规则：width 100%、height 100%
     */
    public static ResponsiveSize createDefault() {
        return new ResponsiveSize(null, null);
    }

    /**
     * 从 JSON 解析 width、height、minWidth；字段缺失时取默认值
     * width/height：null、空串 → 100%；"auto" → auto；数字/百分比 1–100 → 百分比（0→1）；"Ndp" → dp
     * minWidth：正数 → 使用该值（dp）；缺失或非法 → 默认 320
     *
     * @param json 可含 "width"、"height"、"minWidth"
     * @return 解析后的 ResponsiveSize，非空
     */
    public static ResponsiveSize fromJson(JSONObject json) {
        // A null object gives the same result as a JSON object with none of the three keys.
        if (json == null) return createDefault();
        // A missing key yields the fallback "", which SizeSpec.parse maps to 100%.
        SizeSpec w = SizeSpec.parse(json.optString("width", ""));
        SizeSpec h = SizeSpec.parse(json.optString("height", ""));
        int minW = parseMinWidth(json);
        return new ResponsiveSize(w, h, minW);
    }

    public static int parseMinWidth(JSONObject json) {
        if (json == null || !json.has("minWidth")) return DEFAULT_MIN_WIDTH;
        // A Number is truncated by intValue, so 400.9 becomes 400. Any other value goes through
        // its string form, so "360dp" and "360" both become 360.
        Object v = json.opt("minWidth");
        if (v instanceof Number) {
            int n = ((Number) v).intValue();
            return n > 0 ? n : DEFAULT_MIN_WIDTH;
        }
        return parseDimension(String.valueOf(v));
    }

    /** 解析 minWidth 字符串：纯数字或 "xdp" → 正数即用，非法/null/空 → DEFAULT_MIN_WIDTH */
    public static int parseDimension(String value) {
        // Every unusable input falls back to DEFAULT_MIN_WIDTH rather than throwing: null, blank,
        // zero, negative, non-integer, or a bare "dp".
        if (value == null || value.trim().isEmpty()) return DEFAULT_MIN_WIDTH;
        String s = value.trim().toLowerCase();
        if (s.endsWith("dp")) {
            try {
                int n = Integer.parseInt(s.substring(0, s.length() - 2).trim());
                return n > 0 ? n : DEFAULT_MIN_WIDTH;
            } catch (NumberFormatException e) {
                return DEFAULT_MIN_WIDTH;
            }
        }
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : DEFAULT_MIN_WIDTH;
        } catch (NumberFormatException e) {
            return DEFAULT_MIN_WIDTH;
        }
    }

    /**
     * 最小宽度（px）
     */
    public int getMinWidthPixels(Context context) {
        // The float from applyDimension is truncated. For example, 320 dp at density 2.75 is 880.0
        // px, which becomes 880.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, minWidth, context.getResources().getDisplayMetrics());
    }

    /** 最小宽度（dp） */
    public int getMinWidth() { return minWidth; }

    /**
     * 宽高是否均为 100% 百分比
     */
    public boolean isFixedSize() {
        return !hasFlexibleSize();
    }

    /**
     * 是否需做窗口适配（宽高任一不是 100% 百分比）
     */
    public boolean needsAdapt() {
        return hasFlexibleSize();
    }

    /**
     * 是否为弹性尺寸：宽高任一不是 100% 百分比
     */
    public boolean hasFlexibleSize() {
        // Only a percent spec with value 100 counts as full, so a 100 dp or auto side makes this
        // true.
        return !widthSpec.isFullPercent() || !heightSpec.isFullPercent();
    }

    /**
     * 高度是否为 auto（自动）
     */
    public boolean isHeightAuto() {
        return heightSpec.isAuto();
    }

    /**
     * 宽度是否为 auto（自动）
     */
    public boolean isWidthAuto() {
        return widthSpec.isAuto();
    }

    /**
     * 宽度规则。与 {@link #getWidthValue()} 配合使用。
     */
    public SizeSpec getWidthSpec() { return widthSpec; }

    /**
     * 高度规则。与 {@link #getHeightValue()} 配合使用。
     */
    public SizeSpec getHeightSpec() { return heightSpec; }

    /**
     * 宽度百分比（1–100）。
     * 若为 auto 或 dp 则返回 100。
     */
    public int getWidthValue() {
        // Auto and dp specs also report 100 here, so check getWidthSpec().getType() to tell a real
        // 100% from a non-percent rule.
        if (widthSpec.isFullPercent()) return 100;
        if (widthSpec.getType() == SizeSpec.TYPE_PERCENT) return widthSpec.getValue();
        return 100;
    }

    /**
     * 高度百分比（1–100）。
     * 若为 auto 或 dp 则返回 100。
     */
    public int getHeightValue() {
        if (heightSpec.isFullPercent()) return 100;
        if (heightSpec.getType() == SizeSpec.TYPE_PERCENT) return heightSpec.getValue();
        return 100;
    }

    /**
     * 计算宽高像素值。auto 时返回 -2（WRAP_CONTENT）。
     * 窗口尚未布局时以屏幕尺寸为父尺寸。
     *
     * @return [宽, 高]
     */
    public int[] computePixelSizes(Context context) {
        int parentW = getScreenWidth(context);
        int parentH = getScreenHeight(context);
        // Width resolves against the parent width and height against the parent height. For
        // example, 50% of 1080 px gives 540 px, and auto gives -2.
        int w = widthSpec.resolve(context, parentW);
        int h = heightSpec.resolve(context, parentH);
        // Only the width is clamped to the minimum; the height is returned as resolved.
        w = adjustForMinWidth(context, w);
        return new int[]{w, h};
    }

    /** 非 100% 宽度且非 WRAP_CONTENT/MATCH_PARENT 时，保证不小于最小宽度 */
    public int adjustForMinWidth(Context context, int widthPx) {
        // A full-width spec is left unchanged, so a 100% width on a parent narrower than minWidth
        // keeps the parent width.
        if (widthSpec.isFullPercent()) return widthPx;
        // WRAP_CONTENT (-2) and MATCH_PARENT (-1) are negative, so Math.max would otherwise
        // replace them with the minimum width.
        if (widthPx == ViewGroup.LayoutParams.WRAP_CONTENT || widthPx == ViewGroup.LayoutParams.MATCH_PARENT)
            return widthPx;
        int minPx = getMinWidthPixels(context);
        // For example, a 540 px width with minWidth 320 dp at density 3 (960 px) becomes 960 px,
        // which can be wider than the parent.
        return Math.max(widthPx, minPx);
    }

    public static int getScreenWidth(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            // A width of 0 means the decor view has not been laid out yet, so the display size is
            // used instead.
            if (decor.getWidth() > 0) return decor.getWidth();
        }
        return getDisplayMetrics2(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context instanceof Activity) {
            View decor = ((Activity) context).getWindow().getDecorView();
            if (decor.getHeight() > 0) return decor.getHeight();
        }
        return getDisplayMetrics2(context).heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager service, the context's resource metrics are used.
        if (wm == null) return context.getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later, the largest possible window bounds give the width and height.
            // Only those two fields are set on the new metrics object.
            Rect bounds = wm.getMaximumWindowMetrics().getBounds();
            metrics.widthPixels = bounds.width();
            metrics.heightPixels = bounds.height();
        } else {
            // Before API 30, the real metrics of the default display are used; these include areas
            // such as system bars.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    /** 单边尺寸规则：百分比 1–100 / auto / dp */
    public static final class SizeSpec {
        public static final int TYPE_PERCENT = 0;
        public static final int TYPE_DP = 1;
        /**
         * For an auto spec, value is unused and set to 0.
         */
        public static final int TYPE_AUTO = 2;  // width/height 填 "auto" 时使用

        public static final int DEFAULT_PERCENT = 100;
        public final int type;
        /**
         * Meaning depends on type: a percent in 1–100 when built by fromPercent, or dp (at least
         * 1) when built by fromDp. The public constructor applies no bounds.
         */
        public final int value;

        public SizeSpec(int type, int value) {
            this.type = type;
            this.value = value;
        }

        /** 百分比，1–100；传入 &lt;1 时按 1 处理，传入 &gt;100 时按 100 处理 */
        public static SizeSpec fromPercent(int percent) {
            if (percent < 1) percent = 1;
            else if (percent > 100) percent = 100;
            return new SizeSpec(TYPE_PERCENT, percent);
        }

        /** 固定 dp */
        public static SizeSpec fromDp(int dp) {
            // Zero or negative dp becomes 1, so "-5dp" resolves to 1 dp.
            if (dp < 1) dp = 1;
            return new SizeSpec(TYPE_DP, dp);
        }

        /** auto：由内容决定尺寸（WRAP_CONTENT） */
        public static SizeSpec auto() {
            return new SizeSpec(TYPE_AUTO, 0);
        }

        /** 可识别的 auto 形式，统一按 auto 处理 */
        private static final String AUTO = "auto";
        private static final String WRAP = "wrap";
        private static final String WRAP_CONTENT = "wrap_content";

        /**
         * 解析：null/空 → 100%；"auto"/"wrap"/"wrap_content" → auto；纯数字或带 "%" 的 1–100 → 百分比（0 按 1）；带 "dp" 的 → 固定 dp；非法 → 100%。大小写不敏感。
         */
        public static SizeSpec parse(String raw) {
            if (raw == null) return fromPercent(DEFAULT_PERCENT);
            // Trimming and lower-casing happen before every check, so " AUTO " is auto and "48DP"
            // is 48 dp.
            String s = raw.trim().toLowerCase();
            if (s.isEmpty()) return fromPercent(DEFAULT_PERCENT);
            if (AUTO.equals(s) || WRAP.equals(s) || WRAP_CONTENT.equals(s)) return auto();
            // The "dp" check runs before the "%" check. A value such as "12.5dp" fails integer
            // parsing and falls back to 100% rather than to a dp size.
            if (s.endsWith("dp")) {
                try {
                    return fromDp(Integer.parseInt(s.substring(0, s.length() - 2).trim()));
                } catch (NumberFormatException e) {
                    return fromPercent(DEFAULT_PERCENT);
                }
            }
            if (s.endsWith("%")) {
                // The percent sign is optional, so "50%" and "50" both give 50%. Out-of-range
                // values are clamped: "0" becomes 1% and "150" becomes 100%.
                s = s.substring(0, s.length() - 1).trim();
            }
            try {
                return fromPercent(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                return fromPercent(DEFAULT_PERCENT);
            }
        }

        public int getType() { return type; }
        public int getValue() { return value; }

        /** 是否为 auto（由内容决定尺寸） */
        public boolean isAuto() { return type == TYPE_AUTO; }

        /** 百分比且为 100（即 100% 或未指定时的等价），用于 hasFlexibleSize/ needsAdapt 判定 */
        public boolean isFullPercent() {
            // Only type is compared along with value, so a dp spec of 100 is not full.
            return type == TYPE_PERCENT && value >= 100;
        }

        /**
         * 在给定上下文与父尺寸下解析为像素值。
         * auto 返回 -2（WRAP_CONTENT），由调用方使用。
         *
         * @param ctx          上下文
         * @param parentPixel  父级对应维度的像素值（宽用父宽，高用父高）
         * @return 像素值；auto 时返回 -2
         */
        public int resolve(Context ctx, int parentPixel) {
            // Callers can pass WRAP_CONTENT straight into layout params.
            if (type == TYPE_AUTO) return ViewGroup.LayoutParams.WRAP_CONTENT;
            // The dp-to-px result is truncated toward zero.
            if (type == TYPE_DP) {
                return (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        value,
                        ctx.getResources().getDisplayMetrics());
            }
            // Integer arithmetic truncates. For example, 1080 * 33 / 100 = 35640 / 100 = 356 px.
            return parentPixel * value / 100;
        }
    }
}
