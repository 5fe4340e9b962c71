/*
 * Shows and hides a view with the slide, fade or scale described by an AnimationConfig, driving
 * the view's property animator. Showing makes the view invisible and waits until it has been laid
 * out. It then puts the view in its hidden state with setInitialState, makes it visible and
 * animates it to its resting values. Hiding animates back to the same hidden values, then sets the
 * view GONE and runs a callback. Move offsets depend on the view's position and its parent's size,
 * so showAnimated and hideAfterLayout wait for layout first, and both skip animation for a null
 * config or one without effect.
 */
package com.cyvalio.sdk.core.layout;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class ViewAnimator {

    public static void applyHiddenState(View view, AnimationConfig config) {
        setInitialState(view, config);
    }

    public static void animateIn(View view, AnimationConfig config) {
        animateToVisible(view, config);
    }

    public static void showAnimated(final View view, final AnimationConfig config) {
        if (view == null) {
            return;
        }
        if (!isAnimated(config)) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // Cancelling stops a hide still running on this view, and that hide's end action, which
        // would set GONE, does not run. INVISIBLE keeps the view in layout so it gets a size, but
        // it is not drawn at its final position before the hidden state is applied.
        view.animate().cancel();
        view.setVisibility(View.INVISIBLE);
        runWhenLaidOut(view, new Runnable() {
            @Override
            public void run() {
                // The hidden state is set before VISIBLE so the first drawn frame is already
                // offset, shrunk or faded.
                applyHiddenState(view, config);
                view.setVisibility(View.VISIBLE);
                animateIn(view, config);
            }
        });
    }

    public static void hideAnimated(final View view, final AnimationConfig config,
            final Runnable onEnd) {
        // Unlike hideAfterLayout this checks nothing. The view and config must be non-null, and
        // the view laid out, or the move offsets are computed from zero sizes.
        animateOut(view, config, onEnd);
    }

    public static void hideAfterLayout(final View view, final AnimationConfig config,
            final Runnable onEnd) {
        // With no view or no effect, onEnd runs right away and the view's visibility is left as it
        // is, not set GONE.
        if (view == null) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        if (!isAnimated(config)) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }

        // Cancelling stops a running show at its current values, so the exit starts from where the
        // view is now.
        view.animate().cancel();
        runWhenLaidOut(view, new Runnable() {
            @Override
            public void run() {
                hideAnimated(view, config, onEnd);
            }
        });
    }

    public static boolean isAnimated(AnimationConfig config) {
        return config != null && config.hasEffect();
    }

    public static void runWhenLaidOut(final View view, final Runnable action) {
        // A view that already has a size runs the action at once. Otherwise a one-shot listener
        // removes itself and runs the action on the next global layout pass, whether or not that
        // pass gave this view a size.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    /**
     * Move starts off the primary edge with full alpha and scale. Alpha starts at the primary
     * value, default 0, with no transform. Any other type, scale included, starts at the primary
     * scale, default 0.
     */
    public static void setInitialState(View view, AnimationConfig config) {
        if (config.isMove()) {
            view.setTranslationX(computeTranslationX(view, config.getPrimaryAlign()));
            view.setTranslationY(computeTranslationY(view, config.getPrimaryAlign()));
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            return;
        }

        if (config.isAlpha()) {
            view.setAlpha(parseFloatOr(config.getPrimaryAlign(), 0f));
            resetTransform(view);
            return;
        }

        float scale = parseFloatOr(config.getPrimaryAlign(), 0f);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(1f);
        resetTranslation(view);
    }

    public static void animateToVisible(View view, AnimationConfig config) {
        long duration = config.getDuration();
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        // Entering undoes the hidden state: move returns to zero offset, while alpha and scale go
        // to the secondary value, default 1. A range of 0,1 therefore grows or fades in from
        // nothing to full.
        if (config.isMove()) {
            view.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start();
            return;
        }

        if (config.isAlpha()) {
            view.animate()
                    .alpha(parseFloatOr(config.getSecondaryAlign(), 1f))
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start();
            return;
        }

        float scale = parseFloatOr(config.getSecondaryAlign(), 1f);
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();
    }

    public static void animateOut(final View view, final AnimationConfig config,
            final Runnable onEnd) {
        long duration = config.getDuration();
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // withEndAction runs only when the animation ends normally, so a later cancel, as in
        // showAnimated, skips both GONE and onEnd.
        Runnable endAction = new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        };

        // Offsets are computed again at hide time, so a view that moved or resized since showing
        // still leaves fully past its edge.
        if (config.isMove()) {
            view.animate()
                    .translationX(computeTranslationX(view, config.getPrimaryAlign()))
                    .translationY(computeTranslationY(view, config.getPrimaryAlign()))
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .withEndAction(endAction)
                    .start();
            return;
        }

        if (config.isAlpha()) {
            view.animate()
                    .alpha(parseFloatOr(config.getPrimaryAlign(), 0f))
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .withEndAction(endAction)
                    .start();
            return;
        }

        float scale = parseFloatOr(config.getPrimaryAlign(), 0f);
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction(endAction)
                .start();
    }

    public static float computeTranslationX(View view, String orientation) {
        if (view == null || orientation == null) {
            return 0f;
        }
        // If the parent is not a View, its width counts as 0. Example: left 40 and width 300 give
        // -340 for left, putting the right edge at the parent's 0. With a parent width of 1080,
        // right gives 1040, putting the left edge at 1080. Top, bottom and center give 0 here, so
        // top and bottom move the view only vertically.
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        int parentWidth = parent != null ? parent.getWidth() : 0;
        switch (orientation.toLowerCase()) {
            case AnimationConfig.LEFT:
                return -(view.getLeft() + view.getWidth());
            case AnimationConfig.RIGHT:
                return parentWidth - view.getLeft();
            default:
                return 0f;
        }
    }

    public static float computeTranslationY(View view, String orientation) {
        if (view == null || orientation == null) {
            return 0f;
        }
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        int parentHeight = parent != null ? parent.getHeight() : 0;
        // Same scheme vertically: top 500 and height 400 give -900 for top, leaving the bottom
        // edge at 0. With a parent height of 1920, bottom gives 1420, placing the view just below
        // the parent.
        switch (orientation.toLowerCase()) {
            case AnimationConfig.TOP:
                return -(view.getTop() + view.getHeight());
            case AnimationConfig.BOTTOM:
                return parentHeight - view.getTop();
            default:
                return 0f;
        }
    }

    public static void resetTransform(View view) {
        resetTranslation(view);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public static void resetTranslation(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /**
     * Null, empty or unparsable text such as abc falls back to the default, so a bad range value
     * in the JSON gives that type's default start or end.
     */
    public static float parseFloatOr(String value, float defaultValue) {
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
