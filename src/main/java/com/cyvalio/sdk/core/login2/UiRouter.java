/*
 * Dispatches UI navigation requests by path to handlers kept in one shared static map, keyed by
 * the trimmed, lower-cased path. The static initializer registers handlers for the user center,
 * the in-app web view and the external browser, and create, register and unregister change the
 * same map at runtime. A navigate call resolves a Route, stops unless SessionHelper reports device
 * info ready, looks up the handler by normalized key and passes it the caller's params or a fresh
 * default RouteParams. Handlers log and return false when something they need, such as an Activity
 * or a url, is missing.
 */
package com.cyvalio.sdk.core.login2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.channel.SessionHelper;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.settings.SdkSettings;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.WebViewActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UiRouter {
    /**
     * Equality and hash use the normalized key, so " UserCenter" and "usercenter" are equal and
     * hit the same map entry, while path keeps the caller's spelling for logging.
     */
    public static final class Route {
        public static final Route USER_CENTER = new Route("userCenter");

        /** 内置 webview 路由：在 WebViewActivity 中打开 url。 */
        public static final Route WEBVIEW = new Route("webview");

        /** 内置 chrome 路由：使用系统浏览器打开 url（无内部回调）。 */
        public static final Route CHROME = new Route("chrome");

        private final String path;

        private Route(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        /**
         * Registration goes through register, which silently skips a null handler or empty path,
         * yet the new Route is returned either way.
         */
        public static Route create(String path, RouteHandler handler) {
            Route r = new Route(path);
            register(r, handler);
            return r;
        }

        /**
         * Returns a new Route carrying the caller's spelling when the path is registered, or null
         * otherwise; it never hands back the shared constants.
         */
        public static Route find(String path) {
            return findRoute(path);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Route)) return false;
            Route that = (Route) o;
            return toRouteKey(path).equals(toRouteKey(that.path));
        }

        @Override
        public int hashCode() {
            return toRouteKey(path).hashCode();
        }

        @Override
        public String toString() {
            return "Route{path='" + path + "'}";
        }
    }

    /**
     * Public form of the map key, giving "" for null, so callers can match entries returned by
     * getRoutes.
     */
    public static String toRouteKey(String path) {
        return normalizeKey(path);
    }

    /**
     * Mutable option bag whose setters return this for chaining; each handler reads only some
     * fields: the web view uses url, header, subtitle, requestCode, tag and listener, the browser
     * only url, and the user center only viewId.
     */
    public static final class RouteParams {
        public String subtitle;
        public String header;
        public String title;
        public String url;
        public String tag;

        /** viewId < 0 表示根据布局类型自动判断。 */
        public int viewId = -1;

        /**
         * Passed unchanged to WebViewActivity.start when the caller does not set one.
         */
        public int requestCode = 1002;
        public PayListener listener;

        public static RouteParams create() {
            return new RouteParams();
        }

        public RouteParams setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public RouteParams setHeader(String header) {
            this.header = header;
            return this;
        }

        public RouteParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public RouteParams setUrl(String url) {
            this.url = url;
            return this;
        }

        public RouteParams setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public RouteParams setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public RouteParams setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RouteParams setListener(PayListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface RouteHandler {
        /**
         * @return true if handled
         */
        boolean handle(Context context, RouteParams params);
    }

    /**
     * Insertion order is kept, and registering a path whose normalized key already exists replaces
     * the earlier handler in place.
     */
    public static final Map<String, RouteHandler> routes = new LinkedHashMap<>();

    static {
        // Reading Route.USER_CENTER here loads the nested Route class first, so the constants are
        // non-null when registered.
        register(Route.USER_CENTER, UiRouter::routeToUserCenter);
        register(Route.WEBVIEW, UiRouter::routeToWebView);
        register(Route.CHROME, UiRouter::routeToChrome);
    }

    public static Route findRoute(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        // For " WEBVIEW" the key "webview" is present, so a new Route(" WEBVIEW") is returned, and
        // it equals Route.WEBVIEW.
        return routes.containsKey(normalizeKey(path)) ? new Route(path) : null;
    }

    public static String normalizeKey(String path) {
        if (path == null) return "";
        return path.trim().toLowerCase();
    }

    public static void register(Route route, RouteHandler handler) {
        if (route == null || handler == null || StringUtils.isEmpty(route.getPath())) {
            return;
        }
        routes.put(normalizeKey(route.getPath()), handler);
    }

    public static void unregister(Route route) {
        if (route == null || StringUtils.isEmpty(route.getPath())) {
            return;
        }
        // Built-in routes can be removed too; after unregister(Route.CHROME) the string overload
        // of navigate reports "chrome" as unknown.
        routes.remove(normalizeKey(route.getPath()));
    }

    public static Map<String, RouteHandler> getRoutes() {
        // The view is read-only but not a copy, so later register and unregister calls show
        // through it.
        return Collections.unmodifiableMap(routes);
    }

    public static boolean navigate(Context context, Route route) {
        return navigate(context, route, null);
    }

    public static boolean navigate(Context context, String routePath, RouteParams params) {
        // Unknown paths are rejected here, before the device-info check, so they log a different
        // message.
        Route route = findRoute(routePath);
        if (route == null) {
            Logger.e("UiRouter: unknown route path=" + routePath);
            return false;
        }
        return navigate(context, route, params);
    }

    public static boolean navigate(Context context, Route route, RouteParams params) {
        if (context == null || route == null) {
            return false;
        }
        // 统一前置条件检查：不满足时视为需要登录
        if (!SessionHelper.isDeviceInfoReady(context)) {
            Logger.e("UiRouter: login required, route=" + route.getPath());
            return false;
        }
        // A Route object can outlive its handler, for example a constant whose path was
        // unregistered, so the lookup can still miss.
        RouteHandler h = routes.get(normalizeKey(route.getPath()));
        if (h == null) {
            Logger.e("UiRouter: no handler registered for route=" + route.getPath());
            return false;
        }
        // Handlers may dereference params without a null check because a default instance replaces
        // null here.
        return h.handle(context, params != null ? params : RouteParams.create());
    }

    public static boolean routeToUserCenter(Context context, RouteParams params) {
        return openUserCenter(context, params);
    }

    public static boolean routeToWebView(Context context, RouteParams params) {
        return openWebView(context, params);
    }

    public static boolean routeToChrome(Context context, RouteParams params) {
        return openInChrome(context, params);
    }

    public static boolean openUserCenter(Context context, RouteParams params) {
        // Both branches need a real Activity, since the slide transition is applied to it.
        Activity activity = findActivity(context);
        if (activity == null) {
            Logger.e("UiRouter: userCenter requires Activity context");
            return false;
        }

        // The slider-bar branch sends no mc_view_id extra and animates the launch; the other
        // branch resolves a view id and uses the default transition.
        if (SdkSettings.useSliderBar) {
            Intent intent = new Intent(activity, ManagementCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            applySlideTransition(activity);
            return true;
        }

        Intent intent = new Intent(activity, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int viewId = resolveViewId(context, params);
        intent.putExtra("mc_view_id", viewId);
        activity.startActivity(intent);
        return true;
    }

    public static boolean openWebView(Context context, RouteParams params) {
        // params is non-null when called through navigate; a null or empty url ends the route with
        // false.
        if (StringUtils.isEmpty(params.url)) {
            Logger.e("UiRouter: webview route requires url");
            return false;
        }
        // Only subtitle is replaced with "" when null; header and tag are passed through as they
        // are.
        String subtitle = params.subtitle != null ? params.subtitle : "";
        WebViewActivity.start(
                context,
                params.listener,
                params.url,
                params.header,
                subtitle,
                params.requestCode,
                params.tag
        );
        return true;
    }

    public static boolean openInChrome(Context context, RouteParams params) {
        if (StringUtils.isEmpty(params.url)) {
            Logger.e("UiRouter: chrome route requires url");
            return false;
        }
        // Catches failures such as no app being able to handle the URI, turning them into a false
        // result instead of an exception.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.url));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e("UiRouter: chrome open failed, url=" + params.url + ", " + e.getMessage());
            return false;
        }
    }

    public static int resolveViewId(Context context, RouteParams params) {
        // Any explicit value of 0 or more wins without consulting the layout type; for example,
        // setViewId(0) yields 0, while the default -1 falls through to the layout check.
        if (params.viewId >= 0) {
            return params.viewId;
        }
        // 布局类型为 1 时使用视图 2，否则使用视图 1
        if (SdkBaseInfo.getLayoutType(context) == 1) {
            return 2;
        }
        return 1;
    }

    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Context cur = context;
        // Walks the getBaseContext chain of wrappers, since a themed or wrapped context may sit
        // around the Activity.
        while (cur instanceof ContextWrapper) {
            if (cur instanceof Activity) {
                return (Activity) cur;
            }
            cur = ((ContextWrapper) cur).getBaseContext();
        }
        // When the chain ends at a non-wrapper context, the Activity held by LoginManager is used,
        // which itself may be null.
        Activity current = LoginManager.getOrCreateInstance().getActivity();
        if (current != null) {
            return current;
        }
        return null;
    }

    public static void applySlideTransition(Activity activity) {
        int ori = activity.getResources().getConfiguration().orientation;
        // Landscape slides the panel in from the side; portrait and undefined orientations use the
        // bottom animations, and overridePendingTransition only affects the startActivity call
        // just made.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            activity.overridePendingTransition(
                    ResUtil.getAnimId(activity, "mqaw_slide_bar_in"),
                    ResUtil.getAnimId(activity, "slide_bar_out")
            );
        } else {
            activity.overridePendingTransition(
                    ResUtil.getAnimId(activity, "mqaw_slide_bar_in_bottom"),
                    ResUtil.getAnimId(activity, "slide_bar_out_bottom")
            );
        }
    }
}
