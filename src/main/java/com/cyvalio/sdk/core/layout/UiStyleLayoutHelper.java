package com.cyvalio.sdk.core.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvalio.sdk.basecommon.common.utils.Logger;

import java.lang.reflect.Field;

/**
 * Applies UI style size and placement to activity views, dialogs and their windows.
 */
public final class UiStyleLayoutHelper {

    public static final String TAG = "UiStyleLayoutHelper";
    /**
     * Top offset and side margin for TOP placement, in dp. dpToPx converts it and truncates the
     * pixel value.
     */
    public static final int DEFAULT_MARGIN_DP = 20;

    /**
     * Apply resolved width/height to a view for the auto sides of the size spec.
     *
     * <p><b>Does NOT touch gravity or topMargin.</b> Caller owns positioning.
     */
    public static void applyDimensions(Context context, View view, ResponsiveSize size) {
        applyDimensionsSafely(context, view, size);
    }

    /**
     * Center vertical {@link LinearLayout} content horizontally when its width is auto
     * and its declared width is wider than its measured content.
     *
     * <p><b>Does NOT touch topMargin or placement.</b> Caller owns positioning.
     */
    public static void applyCenteredGravity(Context context, View view, ResponsiveSize size) {
        centerHorizontalIfWide(context, view, size);
    }

    /**
     * Center a vertical {@link LinearLayout} horizontally when the measured content width
     * is less than the declared width.
     *
     * <p>Does NOT modify width or height.
     */
    public static void centerHorizontalIfWide(Context context, View view, ResponsiveSize size) {
        // Null inputs and explicit widths return without any change. Only the gravity of a
        // vertical LinearLayout is ever touched.
        if (context == null || view == null || size == null) {
            return;
        }
        if (!size.getWidthSpec().isAuto()) {
            // only auto-width content is centered
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero are not compared, so only a pixel width
        // can lead to centering.
        if (params == null || params.width <= 0) {
            return;
        }

        int targetWidth = size.getMinWidthPixels(context);
        if (params.width < targetWidth) {
            // Width already less than min width, no need to center
            return;
        }

        int declaredWidth = params.width;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int measuredWidth = measureDimension(context, view, true, null);
        params.width = declaredWidth;
        if (measuredWidth <= 0 || params.width <= measuredWidth) {
            // Content already fills the declared width, no extra centering needed
            return;
        }

        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            if (layout.getOrientation() == LinearLayout.VERTICAL) {
                // The OR keeps the existing vertical gravity bits and adds horizontal centering.
                layout.setGravity(layout.getGravity() | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Fix ScrollView internal content for the given size spec.
     *
     * <ul>
     *   <li>Sets fillViewport unless the height is auto.</li>
     *   <li>Sizes the direct child of the ScrollView to wrap_content on auto sides
     *       and match_parent otherwise.</li>
     *   <li>Finds the LinearLayout content root, sets match_parent width / wrap_content
     *       height on non-auto sides and top gravity.</li>
     * </ul>
     *
     * <p><b>Does NOT touch topMargin.</b> Caller owns positioning.
     */
    public static void fitScrollContent(View root, ResponsiveSize size) {
        if (!(root instanceof ScrollView)) {
            return;
        }
        ScrollView scrollView = (ScrollView) root;

        // Auto-height pages become intrinsic-height scroll content;
        // explicit-height pages fill the available scroll viewport.
        boolean fillViewport = size == null || !size.getHeightSpec().isAuto();
        scrollView.setFillViewport(fillViewport);
        // Off, so the ScrollView does not turn system insets into its own padding.
        scrollView.setFitsSystemWindows(false);
        // Children keep drawing into the padding area while scrolling instead of being clipped at
        // its edge.
        scrollView.setClipToPadding(false);

        // Reset scroll position to the top.
        scrollView.scrollTo(0, 0);

        if (scrollView.getChildCount() == 0) {
            return;
        }
        // Only the first child is handled, since a ScrollView holds a single direct child.
        View scrollChild = scrollView.getChildAt(0);
        scrollChild.setFitsSystemWindows(false);
        // A null size counts as non-auto on both sides and gives MATCH_PARENT. ScrollView is a
        // FrameLayout, so the child normally already has FrameLayout.LayoutParams and setViewSize
        // reuses them.
        setViewSize(scrollChild,
                size != null && size.getWidthSpec().isAuto()
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT,
                size != null && size.getHeightSpec().isAuto()
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : ViewGroup.LayoutParams.MATCH_PARENT);

        // Fix the actual LinearLayout content root.
        if (scrollChild instanceof ViewGroup) {
            ViewGroup scrollChildGroup = (ViewGroup) scrollChild;
            if (scrollChildGroup.getChildCount() == 0) {
                return;
            }
            View contentRoot = scrollChildGroup.getChildAt(0);
            contentRoot.setFitsSystemWindows(false);
            ViewGroup.LayoutParams params = contentRoot.getLayoutParams();
            // Only a content root inside a LinearLayout is adjusted. Any other parent leaves the
            // params unchanged.
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                // Auto sides keep the size they already have.
                if (size == null || !size.getWidthSpec().isAuto()) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (size == null || !size.getHeightSpec().isAuto()) {
                    // A non-auto height wraps the content. Filling the viewport comes from
                    // fillViewport above, not from this height.
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                lp.gravity = Gravity.TOP;
                contentRoot.setLayoutParams(lp);
            }
        }
    }

    /**
     * Apply a responsive size directly to an existing FrameLayout.LayoutParams.
     *
     * @param view the view whose {@link FrameLayout.LayoutParams} should be updated
     * @param size the responsive size spec to apply
     */
    public static void applyFrameLayoutSize(View view, ResponsiveSize size) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams rawParams = view.getLayoutParams();
        // Existing FrameLayout params are reused, so margins and gravity survive. Any other params
        // type is replaced and loses its margins.
        FrameLayout.LayoutParams params = rawParams instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) rawParams
                : new FrameLayout.LayoutParams(
                        getSpecSize(size, true),
                        getSpecSize(size, false));
        // Each side becomes WRAP_CONTENT (auto) or MATCH_PARENT, never a pixel size. A null size
        // gives MATCH_PARENT on both sides.
        params.width = getSpecSize(size, true);
        params.height = getSpecSize(size, false);
        view.setLayoutParams(params);
    }

    /**
     * Create FrameLayout.LayoutParams without a view to measure.
     *
     * @param context Android context
     * @param config  style configuration
     * @return layout params with gravity and topMargin set from config
     */
    public static FrameLayout.LayoutParams createDefaultLayoutParams(Context context, UiStyleConfig config) {
        return buildLayoutParams(context, config, null);
    }

    /**
     * Create FrameLayout.LayoutParams with size applied from config.
     *
     * <p>Use this when you need the layout to position the view directly within
     * a FrameLayout container (activity-level). Gravity is derived from
     * {@link Placement#computeGravity(ResponsiveSize)}.
     *
     * @param context Android context (needed for dp→px conversion)
     * @param config  total style configuration (may be {@code null} for defaults)
     * @param view    the view used for declared or measured sizes (may be null)
     * @return layout params with gravity, width, height, and margins set
     */
    public static FrameLayout.LayoutParams createLayoutParams(Context context, UiStyleConfig config, View view) {
        return buildLayoutParams(context, config, view);
    }

    /**
     * Returns {@code true} when the config has a flexible size or is placed at the top.
     */
    public static boolean needsTopOffset(UiStyleConfig config) {
        // A null config never needs an offset. A flexible size always needs one, whatever its
        // placement.
        if (config == null) {
            return false;
        }
        if (hasEnabledLayout(config.size)) {
            return true;
        }
        return config.point == Placement.TOP;
    }

    /**
     * Apply computed pixel width/height to a dialog window and enable full-screen layout.
     *
     * @param window           the dialog window
     * @param context          Android context (used for dp→px)
     * @param size             responsive size spec
     * @param placement        dialog placement
     * @param topSafeAreaView  optional content view that should not fit system windows (may be null)
     */
    public static void applyWindowLayout(Window window, Context context,
                                         ResponsiveSize size, Placement placement,
                                         View topSafeAreaView) {
        applyDialogWindowLayout(window, context, size, placement, topSafeAreaView);
    }

    public static boolean hasEnabledLayout(ResponsiveSize size) {
        return size != null && size.hasFlexibleSize();
    }

    /**
     * Enable edge-to-edge mode for an Activity.
     *
     * <p>Disables DecorFitsSystemWindows, lays out in screen and renders into the
     * display cutout area.
     *
     * @param activity the Activity to configure
     */
    public static void enableEdgeToEdge(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        // The visibility and window flags below are set in addition to this call.
        WindowCompat.setDecorFitsSystemWindows(window, false);

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // layoutInDisplayCutoutMode exists only from API 28. Older devices keep their default
        // cutout behavior.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }

        View decorView = window.getDecorView();

        // Prevent parent layouts from consuming system bar insets.
        decorView.setFitsSystemWindows(false);
        // Clears padding the decor view may already hold from earlier insets.
        decorView.setPadding(0, 0, 0, 0);

        // Lay out behind the status bar and navigation bar.
        int visibility = decorView.getSystemUiVisibility();
        // These flags are deprecated from API 30, but they still lay content out behind the bars
        // on older releases.
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Apply a flexible size to a full-screen activity root view.
     *
     * <p>Consumes window insets on the root and, for a ScrollView root, fixes its
     * scroll content. Nothing happens unless the size is flexible.
     *
     * @param root  the root view of the activity layout (any container type)
     * @param size  container layout spec
     */
    public static void applyFullscreenLayout(View root, ResponsiveSize size) {
        // Returns before touching insets when the size is null or not flexible, so fixed-size
        // roots keep their own inset handling.
        if (root == null || size == null || !size.hasFlexibleSize()) {
            return;
        }
        consumeWindowInsets(root);
        fitScrollContent(root, size);
    }

    /**
     * Apply system bar, cutout and IME insets as padding on the view,
     * on top of its original padding.
     *
     * @param view target view
     */
    public static void applyPaddingInsets(View view) {
        if (view == null) {
            return;
        }
        // The original padding is read once, before the listener exists. Each later dispatch then
        // adds insets to the original padding rather than to the last result. Example: a top
        // padding of 16 with a 24 px status bar stays 40 on every dispatch.
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(view, (target, insets) -> {
            // The IME is included, so the bottom padding grows while the keyboard is shown.
            Insets systemInsets = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout()
                        | WindowInsetsCompat.Type.ime());

            target.setPadding(
                    paddingLeft + systemInsets.left,
                    paddingTop + systemInsets.top,
                    paddingRight + systemInsets.right,
                    paddingBottom + systemInsets.bottom);
            // Insets are returned unconsumed so child views still receive them.
            return insets;
        });

        // Starts a dispatch now instead of waiting for the next inset change.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Apply computed pixel width/height and gravity to a dialog window.
     *
     * @param window  the dialog window
     * @param context Android context (used for dp→px)
     * @param size    responsive size spec
     * @param placement dialog placement hint; null means center
     * @param activityRoot optional content view that should not fit system windows; may be null
     */
    public static void applyDialogWindowLayout(Window window, Context context,
                                               ResponsiveSize size,
                                               Placement placement,
                                               View activityRoot) {
        disableWindowFloating(window);
        disableLayoutInsetDecor(window);

        enableEdgeToEdgeWindow(window);
        applyWindowInsetsLayout(window, activityRoot);

        // A null or non-flexible size gives MATCH_PARENT on both sides, so the window fills the
        // screen.
        int[] pixelSizes = resolveWindowSize(context, size);
        int windowWidth = pixelSizes[0];
        int windowHeight = pixelSizes[1];
        // The window must be non-null from here on. The calls above skip or log a null window, but
        // this one does not.
        window.getDecorView().setPadding(0, 0, 0, 0);

        // A null placement is treated as CENTER.
        Placement resolvedPlacement = placement != null ? placement : Placement.CENTER;
        int gravity = resolvedPlacement.computeGravity(size);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = windowWidth;
        params.height = windowHeight;
        params.gravity = gravity;

        // Margins and offsets left by earlier calls or by the theme are cleared, so gravity alone
        // decides placement.
        params.horizontalMargin = 0f;
        params.verticalMargin = 0f;
        params.x = 0;
        params.y = 0;

        if (resolvedPlacement == Placement.TOP) {
            // With TOP gravity, y moves the window down from the top edge. At density 3.0, 20 dp
            // is 60 px.
            params.y = dpToPx(context, DEFAULT_MARGIN_DP);
        }

        window.setAttributes(params);
        // setLayout writes the same width and height again through the Window API.
        window.setLayout(windowWidth, windowHeight);
    }

    public static void disableFitsSystemWindows(View view) {
        view.setFitsSystemWindows(false);
    }

    public static void enableEdgeToEdgeWindow(Window window) {
        // Same window setup as enableEdgeToEdge, except that the decor view's fitsSystemWindows
        // and padding are left as they are.
        if (window == null) {
            return;
        }

        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }

        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Resize the auto sides of the root view.
     *
     * <p>Only modifies {@link ViewGroup.LayoutParams#width} and {@link ViewGroup.LayoutParams#height} on
     * the existing {@link ViewGroup.LayoutParams} object — <b>never</b> replaces it.
     * Each auto side is resolved via
     * {@link #resolveDimension(Context, ResponsiveSize.SizeSpec, View, boolean, ResponsiveSize)}.
     *
     * @param context   Android context (for dp→px)
     * @param root      the root view to resize
     * @param size      responsive size spec
     */
    public static void applyDimensionsSafely(Context context, View root, ResponsiveSize size) {
        if (root == null || size == null) {
            return;
        }

        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params == null) {
            return;
        }

        boolean changed = false;

        // Only auto sides are written. An explicit side keeps whatever value the params already
        // hold.
        if (size.getWidthSpec().isAuto()) {
            // Takes a positive declared width first, then a measured width, and otherwise
            // WRAP_CONTENT.
            params.width = resolveDimension(context, size.getWidthSpec(), root, true, size);
            changed = true;
        }

        if (size.getHeightSpec().isAuto()) {
            params.height = resolveDimension(context, size.getHeightSpec(), root, false, size);
            changed = true;
        }

        if (changed) {
            // setLayoutParams is called even with the same object so that the view requests a new
            // layout.
            root.setLayoutParams(params);
        }
    }

    /**
     * Enable edge-to-edge on the dialog window and pad the content view by the insets.
     *
     * @param dialog      the dialog
     * @param contentView the dialog content view
     */
    public static void applyDialogInsets(Dialog dialog, View contentView) {
        if (dialog == null || contentView == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        enableEdgeToEdgeWindow(window);

        // Apply insets padding
        applyPaddingInsets(contentView);
    }

    /**
     * Apply the size spec to a view when the size is flexible.
     *
     * <p>Consumes insets, sets width/height and fixes scroll content — does NOT touch
     * leftMargin/rightMargin/topMargin/gravity.
     *
     * @param root  the view to configure
     * @param size  responsive size spec
     */
    public static void applyViewLayoutIfEnabled(View root, ResponsiveSize size) {
        applyViewIfEnabled(root, size, false);
    }

    public static void consumeWindowInsets(View view) {
        if (view == null) {
            return;
        }
        view.setFitsSystemWindows(false);
        // Returning CONSUMED ends inset dispatch here, so neither this view nor its children apply
        // system insets.
        ViewCompat.setOnApplyWindowInsetsListener(view, (target, insets) -> {
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Clear the window's mIsFloating flag via reflection when it is set.
     */
    public static void disableWindowFloating(Window window) {
        try {
            // getDeclaredField searches only the window's own runtime class, not its superclasses.
            // A missing field, a denied access or a null window is logged at debug level, and
            // nothing changes.
            java.lang.reflect.Field field = window.getClass().getDeclaredField("mIsFloating");
            field.setAccessible(true);
            if (field.getBoolean(window)) {
                field.setBoolean(window, false);
            }
        } catch (Exception e) {
            Logger.d(TAG, "disableWindowFloating skipped: " + e.getMessage());
        }
    }

    public static FrameLayout.LayoutParams buildLayoutParams(Context context,
                                                             UiStyleConfig config,
                                                             View view) {
        // Without a config the params are full width, wrapped height, centered, and have no
        // margins.
        if (config == null) {
            return new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
        }
        
        // Non-flexible configs fill the container on both sides. Only a flexible size resolves
        // pixel or auto values.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        if (hasEnabledLayout(config.size)) {
            ResponsiveSize size = config.size;
            // A null view makes auto sides resolve to WRAP_CONTENT, since there is nothing to
            // declare or measure.
            width = resolveDimension(context, size.getWidthSpec(), view, true, size);
            height = resolveDimension(context, size.getHeightSpec(), view, false, size);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, getGravity(config));

        // Margins are added only for TOP placement.
        applyTopMargins(context, params, config);

        return params;
    }

    /**
     * Resolve a single dimension spec.
     *
     * <p>Auto spec: the view's declared size, else its measured size. Other specs:
     * resolved against the screen width or height. Widths are adjusted by
     * {@code ratioSize} when it is given.
     *
     * @param context    Android context (for screen dimension resolution)
     * @param width      true for width, false for height
     */
    public static int resolveDimension(Context context, ResponsiveSize.SizeSpec spec, View root, boolean width, ResponsiveSize ratioSize) {
        // For auto sides the spec's own value is never used. A positive declared size wins over
        // measurement.
        if (spec != null && spec.isAuto()) {
            int declared = getDeclaredDimension(root, width);
            if (declared > 0) {
                if (width && ratioSize != null) {
                    return ratioSize.adjustForMinWidth(context, declared);
                }
                return declared;
            }
            return measureDimension(context, root, width, ratioSize);
        } else {
            // Non-auto specs resolve against the full screen size, not the parent's size. Only
            // widths go through adjustForMinWidth; heights are returned as resolved.
            int parentDim = width ? ResponsiveSize.getScreenWidth(context) : ResponsiveSize.getScreenHeight(context);
            int dpResult = spec.resolve(context, parentDim);
            if (width && ratioSize != null) {
                return ratioSize.adjustForMinWidth(context, dpResult);
            }
            return dpResult;
        }
    }

    /**
     * Get the declared (positive) dimension from the view's LayoutParams.
     * Returns 0 if unavailable.
     */
    public static int getDeclaredDimension(View root, boolean width) {
        if (root == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params == null) {
            return 0;
        }
        int declared = width ? params.width : params.height;
        // MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero all map to 0, which means no declared
        // size.
        if (declared <= 0) {
            return 0;
        }
        return declared;
    }

    /**
     * Measure auto dimension by temporarily setting WRAP_CONTENT and measuring.
     *
     * <p>When the view already has a positive declared dimension in its LayoutParams,
     * that value is used directly — no WRAP_CONTENT measurement is attempted.
     *
     * <p>Uses the screen width and height as AT_MOST constraints.
     */
    public static int measureDimension(Context context, View root, boolean width, ResponsiveSize size) {
        if (root == null) {
            // Returns the WRAP_CONTENT sentinel (-2), not a pixel value, when there is nothing to
            // measure.
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // If the view already has a declared dimension, use it directly.
        int declared = getDeclaredDimension(root, width);
        if (declared > 0) {
            if (width && size != null) {
                return size.adjustForMinWidth(context, declared);
            }
            return declared;
        }

        int screenWidth = ResponsiveSize.getScreenWidth(context);
        int screenHeight = ResponsiveSize.getScreenHeight(context);

        // The params are swapped for WRAP_CONTENT during the measure pass and restored afterwards.
        // A view that had no params keeps the temporary WRAP_CONTENT ones.
        ViewGroup.LayoutParams saved = root.getLayoutParams();
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // AT_MOST caps the result at the screen size. Example: content that wants 1200 px on a
        // 1080 px wide screen measures at most 1080.
        root.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));

        int measured = width ? root.getMeasuredWidth() : root.getMeasuredHeight();

        if (saved != null) root.setLayoutParams(saved);

        if (measured > 0) {
            if (width && size != null) {
                return size.adjustForMinWidth(context, measured);
            }
            return measured;
        }

        // A zero measurement also falls back to WRAP_CONTENT.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static void attachViewToLayout(Activity activity, FrameLayout container, View view, UiStyleConfig config) {
        // All four inputs are required. The view is detached from its old parent first, because
        // ViewGroup.addView throws IllegalStateException for a view that still has a parent.
        if (activity == null || container == null || view == null || config == null) {
            return;
        }

        // Detach from previous parent
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        disableFitsSystemWindows(view);

        // With a null size the view is still added, fills the container on both sides, and step 4
        // is skipped.
        ResponsiveSize size = config.size;

        // Hide view to prevent layout flash during dimension adjustment
        view.setVisibility(View.INVISIBLE);

        // Step 1: Add immediately with initial params
        container.addView(view, buildLayoutParams(activity, config, view));

        // Remaining steps run after the container has been laid out
        container.post(() -> {
            // Step 2: Resolve the auto sides of the view's size
            UiStyleLayoutHelper.applyDimensions(activity, view, size);

            // Step 3: Set full params (width + height + gravity + margins)
            view.setLayoutParams(createLayoutParams(activity, config, view));

            // Step 4: Apply fullscreen layout geometry.
            if (size != null && size.hasFlexibleSize()) {
                // Step 2 writes resolved pixel sizes into the params, and step 3 reads them back
                // as declared sizes. That is why step 2 must run first.
                applyFullscreenLayout(view, size);
                applyCenteredGravity(activity, view, size);
            } else if (size != null && size.isFixedSize()) {
                // For a fixed size, applyLayoutSpec resets each side to WRAP_CONTENT or
                // MATCH_PARENT, which replaces the pixel sizes from step 3. A size that is neither
                // flexible nor fixed stops after step 3.
                applyViewConfig(view, config);
            }
        });
    }

    /**
     * Apply responsive dimension and gravity/offset to a dialog window.
     *
     * <p>When {@code config.size} is null or not flexible, keeps the dialog base
     * style size and only applies gravity and the top offset from config.point.
     *
     * @param dialog  the dialog to configure
     * @param view    the inflated dialog view
     * @param config  full style configuration (may be null)
     */
    public static void applyDialogLayout(Dialog dialog, View view, UiStyleConfig config) {
        // All three inputs are required. A dialog without a window is left untouched.
        if (dialog == null || view == null || config == null) {
            return;
        }

        Context dialogContext = dialog.getContext();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        ResponsiveSize size = config.size;
        if (size != null && size.hasFlexibleSize()) {
            // Disable floating mode before computing size
            prepareWindow(window, size);

            // Sizes come only from the size spec, not from the view. The view itself gets
            // WRAP_CONTENT or MATCH_PARENT below.
            int[] safeSizes = size.computePixelSizes(dialogContext);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = safeSizes[0];
            params.height = safeSizes[1];
            params.gravity = getGravity(config);
            // Must stay ahead of the zeroing below, which keeps this y only for TOP.
            applyWindowTopOffset(dialogContext, params, config);

            params.horizontalMargin = 0f;
            params.verticalMargin = 0f;
            params.x = 0;
            // Only zero y when not top-aligned — top dialogs keep the offset set above.
            if (config.point != Placement.TOP) {
                params.y = 0;
            }
            window.setAttributes(params);

            // setLayout pushes the same width and height again through the Window API.
            window.setLayout(safeSizes[0], safeSizes[1]);

            // Apply size to the dialog view
            applyFrameLayoutSize(view, size);
        } else {
            // Keep dialog base style size; only apply gravity and top offset.
            WindowManager.LayoutParams params = window.getAttributes();
            // Width, height, x and y keep their current values here. Only TOP writes y.
            params.gravity = getGravity(config);
            applyWindowTopOffset(dialogContext, params, config);
            window.setAttributes(params);
        }
    }

    /**
     * Resolve gravity from the config's point.
     *
     * <p>When {@code config} is {@code null}, defaults to
     * {@link Gravity#CENTER}.
     */
    public static int getGravity(UiStyleConfig config) {
        if (config == null) {
            return Gravity.CENTER;
        }
        // A null point centers, the same as a null config.
        Placement point = config.point != null ? config.point : Placement.CENTER;
        return point.computeGravity(config.size);
    }

    public static void prepareWindow(Window window, ResponsiveSize size) {
        prepareWindowIfEnabled(window, size, false);
    }

    public static void prepareWindowForConfig(Window window, UiStyleConfig config) {
        if (config == null) {
            return;
        }
        // Forces preparation for any non-null size, whether flexible or not.
        prepareWindowIfEnabled(window, config.size, true);
    }

    public static void prepareWindowIfEnabled(Window window, ResponsiveSize size, boolean force) {
        // force skips only the flexibility check. A null window or a null size still returns.
        if (window == null || size == null || (!force && !size.hasFlexibleSize())) {
            return;
        }
        disableWindowFloating(window);
        disableLayoutInsetDecor(window);
        enableEdgeToEdgeWindow(window);
    }

    /**
     * Clear the window's mLayoutInsetDecor flag via reflection.
     */
    public static void disableLayoutInsetDecor(Window window) {
        try {
            // Unlike disableWindowFloating, this writes false without first reading the current
            // value. Failures are handled the same way.
            Field field = window.getClass().getDeclaredField("mLayoutInsetDecor");
            field.setAccessible(true);
            field.setBoolean(window, false);
        } catch (Exception e) {
            Logger.d(TAG, "disableLayoutInsetDecor skipped: " + e.getMessage());
        }
    }

    public static void applyDialogWindow(Dialog dialog, Context context, ResponsiveSize size) {
        // Non-flexible sizes are skipped here. The placement is always CENTER, and no root view is
        // adjusted.
        showDialogWindow(dialog, context, size, Placement.CENTER, false, null);
    }

    public static void applyDialogWindowConfig(Dialog dialog, Context context, UiStyleConfig config) {
        if (config == null) {
            return;
        }
        // force also applies non-flexible sizes, which resolve to a MATCH_PARENT window on both
        // sides.
        showDialogWindow(dialog, context, config.size, config.point, true, null);
    }

    /**
     * Apply dialog window constraints with inset handling on an optional activity root view.
     */
    public static void applyDialogWindowConfigWithView(Dialog dialog, Context context, UiStyleConfig config, View activityRoot) {
        if (config == null) {
            return;
        }
        showDialogWindow(dialog, context, config.size, config.point, true, activityRoot);
    }

    public static void showDialogWindow(Dialog dialog, Context context, ResponsiveSize size, Placement placement, boolean force, View activityRoot) {
        if (dialog == null || context == null || size == null || (!force && !size.hasFlexibleSize())) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The layout is applied now and again from the decor view's queue. Every step it runs must
        // therefore be safe to repeat, including the reflection writes and the listener installs.
        applyDialogWindowLayout(window, context, size, placement, activityRoot);

        // Apply the window layout again once the decor view has been laid out.
        window.getDecorView().post(() -> {
            applyWindowLayout(window, context, size, placement, activityRoot);
        });
    }

    public static void applyViewConfig(View view, UiStyleConfig config) {
        if (config == null) {
            return;
        }
        // force applies the layout spec even to a non-flexible size.
        applyViewIfEnabled(view, config.size, true);
    }

    public static void applyViewIfEnabled(View view, ResponsiveSize size, boolean force) {
        if (view == null || size == null || (!force && !size.hasFlexibleSize())) {
            return;
        }
        consumeWindowInsets(view);
        // applyFullscreenLayout does nothing for a non-flexible size, so forced calls stop after
        // applyLayoutSpec.
        applyLayoutSpec(view, size);
        applyFullscreenLayout(view, size);
    }

    public static void applyTopMargins(Context context, FrameLayout.LayoutParams params, UiStyleConfig config) {
        if (context == null || params == null || config == null || config.point != Placement.TOP) {
            return;
        }

        // Example: at density 2.0 this sets 40 px for top, left and right. The bottom margin is
        // not touched.
        int margin = dpToPx(context, DEFAULT_MARGIN_DP);
        params.topMargin = margin;
        params.leftMargin = margin;
        params.rightMargin = margin;
    }

    public static void applyWindowTopOffset(Context context, WindowManager.LayoutParams params, UiStyleConfig config) {
        if (context == null || params == null || config == null || config.point != Placement.TOP) {
            return;
        }
        // WindowManager.LayoutParams has no topMargin — use y for top offset
        params.y = dpToPx(context, DEFAULT_MARGIN_DP);
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 20 dp at density 2.625 is 52.5 and becomes 52 px. Requires a
        // non-null context.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    public static void applyLayoutSpec(View root, ResponsiveSize size) {
        if (root == null || size == null) {
            return;
        }

        int width = getSpecSize(size, true);
        int height = getSpecSize(size, false);

        ViewGroup parent = root.getParent() instanceof ViewGroup
                ? (ViewGroup) root.getParent()
                : null;
        ViewGroup.LayoutParams params = root.getLayoutParams();

        // Existing FrameLayout params are updated in place, keeping their margins and gravity.
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.width = width;
            frameParams.height = height;
            root.setLayoutParams(frameParams);
            return;
        }

        // A view without params, or one in a FrameLayout with another params type, gets new
        // FrameLayout params.
        if (parent instanceof FrameLayout || params == null) {
            setViewSize(root, width, height);
            return;
        }

        if (parent instanceof LinearLayout) {
            ViewGroup.LayoutParams rawParams = root.getLayoutParams();
            // Existing LinearLayout params are reused, so their weight and margins survive.
            LinearLayout.LayoutParams linearParams = rawParams instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) rawParams
                    : new LinearLayout.LayoutParams(width, height);
            linearParams.width = width;
            linearParams.height = height;
            root.setLayoutParams(linearParams);
            return;
        }

        // Any other parent type also receives FrameLayout params.
        setViewSize(root, width, height);
    }

    /**
     * Map a single declared SizeSpec to a layout param:
     * auto → {@link ViewGroup.LayoutParams#WRAP_CONTENT}, otherwise (or without a size)
     * → {@link ViewGroup.LayoutParams#MATCH_PARENT}.
     */
    public static int getSpecSize(ResponsiveSize size, boolean width) {
        if (size == null) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Only the auto flag is read. Explicit sizes never become pixel values here.
        return (width ? size.getWidthSpec() : size.getHeightSpec()).isAuto()
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Resolve the full pixel dimensions for a responsive size.
     *
     * @param context context used for screen/dp resolution
     * @param size    responsive size spec, or {@code null}
     * @return an int array of length 2: {@code [widthPx, heightPx]}, or MATCH_PARENT for
     *         both when the size is not flexible
     */
    public static int[] resolveWindowSize(Context context, ResponsiveSize size) {
        if (size == null || !size.hasFlexibleSize()) {
            return new int[]{
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            };
        }
        return size.computePixelSizes(context);
    }

    public static void setViewSize(View root, int width, int height) {
        ViewGroup.LayoutParams existing = root.getLayoutParams();
        // Requires a non-null view. Any other params type is replaced, dropping its margins and
        // gravity.
        FrameLayout.LayoutParams params = existing instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) existing
                : new FrameLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        root.setLayoutParams(params);
    }

    /**
     * Get full screen metrics.
     *
     * <p>Android 11+ ({@code API 30}): bounds of {@link WindowManager#getMaximumWindowMetrics}.
     *
     * <p>Older versions: {@link WindowManager#getDefaultDisplay()} real metrics.
     *
     * <p>Fallback without a WindowManager: the resources' display metrics.
     *
     * @param context Android context
     * @return DisplayMetrics with full dimensions
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }

        // R is API 30. The maximum window bounds cover the whole display, including system bars
        // and the cutout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            android.view.WindowMetrics max = wm.getMaximumWindowMetrics();
            Rect bounds = max.getBounds();
            // Only the pixel sizes are filled on this path. The other fields keep their
            // constructor values.
            metrics.widthPixels = bounds.width();
            metrics.heightPixels = bounds.height();
        } else {
            // Real metrics include system decoration areas such as the navigation bar.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }

        return metrics;
    }

    public static void applyWindowInsetsLayout(Window window, View activityRoot) {
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        decorView.setFitsSystemWindows(false);
        // Consume insets and clear padding so that insets are not applied
        // to the decor view or its children.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            // Padding is cleared on every dispatch, and CONSUMED keeps insets from reaching any
            // child of the decor view.
            v.setPadding(0, 0, 0, 0);
            return WindowInsetsCompat.CONSUMED;
        });

        if (activityRoot != null) {
            activityRoot.setFitsSystemWindows(false);
            consumeWindowInsets(activityRoot);
            // The optional root consumes its own insets and draws into its padding area.
            if (activityRoot instanceof ViewGroup) {
                ((ViewGroup) activityRoot).setClipToPadding(false);
            }
        }

        // Starts a dispatch now, so the cleared padding applies without waiting for the next inset
        // change.
        ViewCompat.requestApplyInsets(decorView);
    }
}
