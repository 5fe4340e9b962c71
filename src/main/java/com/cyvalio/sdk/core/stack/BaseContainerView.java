/*
 * Provides a LinearLayout base that hosts one content view, either inflated from a layout id or
 * passed in, optionally with a header, a web view or a vertically centred layout. Every
 * constructor except the single-argument one calls setFactory, which attaches a skin inflater
 * factory to the layout inflater and registers the container with SkinManager. SkinManager then
 * calls onThemeUpdate, which reapplies the theme through that factory. applyViewSkin and
 * applyViewSkins pass individual skin changes to the same factory.
 */
package com.cyvalio.sdk.core.stack;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvalio.sdk.basecommon.common.utils.DimensionUtil;
import com.cyvalio.sdk.basecommon.common.utils.LayoutInflaterUtil;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.skin.SkinInflaterFactory;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.skinmodel.SkinItem;
import com.cyvalio.sdk.core.skinlistener.SkinObserver;

import java.util.List;

public abstract class BaseContainerView extends LinearLayout implements View.OnClickListener, SkinObserver {
    public View contentView;
    public LayoutInflater inflater;
    public SkinInflaterFactory viewFactory;

    /**
     * This constructor skips setFactory, so viewFactory stays null and applyViewSkin/applyViewSkins
     * cannot be used until it is set.
     */
    public BaseContainerView(Context context) {
        super(context);
    }

    public BaseContainerView(Context context, int layoutId) {
        super(context);
        inflater = LayoutInflaterUtil.getLayoutInflater(context);
        setFactory(context);
        // Inflating with a null parent discards the root layout params from the XML, so
        // match-parent params are set explicitly on the next line.
        contentView = inflater.inflate(layoutId, null);
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaseContainerView(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        setFactory(context);
        this.contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stacks the views vertically: the header takes its own height and the content view fills the
     * rest.
     */
    public BaseContainerView(Context context, View headerView, View contentView) {
        super(context);
        setFactory(context);
        setOrientation(VERTICAL);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.contentView = contentView;
        this.contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * If the inflater already carries a skin factory, it is reused, so containers sharing an
     * inflater share one factory. Otherwise a new factory is created and installed. Each
     * constructor that calls this registers the container as a skin observer once.
     */
    private void setFactory(Context context) {
        if (inflater == null) {
            inflater = LayoutInflaterUtil.getLayoutInflater(context);
        }
        SkinInflaterFactory originFactory = SkinInflaterFactory.get(inflater);
        if (originFactory != null) {
            viewFactory = originFactory;
        } else {
            viewFactory = new SkinInflaterFactory();
            SkinInflaterFactory.install(inflater, viewFactory);
        }
        SkinManager.getInstance().registerObserver(this);
    }

    /**
     * Covers the single-argument constructor, where viewFactory starts null. It tries the
     * inflater's factory, and if none is found the theme update does nothing.
     */
    @Override
    public void onThemeUpdate() {
        if (viewFactory == null) {
            viewFactory = SkinInflaterFactory.get(inflater);
        }
        if (viewFactory != null) {
            viewFactory.applyTheme();
        }
    }

    public void setMainViewAsWebView(WebView webView) {
        setOrientation(VERTICAL);
        this.contentView = webView;
        addView(webView);
    }

    /**
     * The progress bar sits above the web view as a full-width strip 2dp high, and the web view is
     * added with default LinearLayout params.
     */
    public void initWebView(ProgressBar pb, WebView webView) {
        setOrientation(VERTICAL);
        // height:2dp
        addView(pb, new LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(getContext(), 2)));
        this.contentView = webView;
        addView(webView);
    }

    /**
     * Both skin helpers dereference viewFactory, so they need a constructor that ran setFactory,
     * or a prior onThemeUpdate that found a factory.
     */
    public void applyViewSkins(View view, List<SkinItem> items) {
        viewFactory.applyViewSkins(getContext(), view, items);
    }

    public void applyViewSkin(View view, String attrName, int resId) {
        viewFactory.applyViewSkin(getContext(), view, attrName, resId);
    }

    public void setLoadingState(boolean isLoading) {

    }

    public BaseContainerView(Context context, int layoutId, int width, int height, int align) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        inflater = LayoutInflaterUtil.getLayoutInflater(context);
        setFactory(context);

        contentView = inflater.inflate(layoutId, null);
        contentView.setLayoutParams(new LayoutParams(width, height));
        // UNSPECIFIED specs measure the content at its natural size, regardless of the width and
        // height passed in. The horizontal centring comes from the CENTER gravity set above.
        int measce = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int measce2 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(measce, measce2);
        int h = contentView.getMeasuredHeight();
        int measW = contentView.getMeasuredWidth();

        int screenH = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        screenH = dm.heightPixels;

        Log.e("real view data", width + "   .....   " + height);

        Log.e("measure data", measW + "   :   " + h);
        // Top padding is added only when the screen is taller than the measured content. For
        // example, with a 1920 px screen and h = 800, align 0 gives (1920 - 800) / 2 = 560. Align
        // 1 uses the requested height instead, and any other align adds no padding.
        if (screenH > h) {
            if (align == 0) {
                //居中
                setPadding(0, (screenH - h) / 2, 0, 0);
            } else if (align == 1) {
                setPadding(0, (screenH - height) / 2, 0, 0);
            }
        }

        Logger.print_red("loginView - width=" + measW + ",height=" + h);

        addView(contentView);

    }
}
