/*
 * Loads per-module dialog style settings from a JSON asset and hands them out by module name. init
 * runs loadStyles on the shared instance, which picks the asset through selectStyleFile, parses
 * each top-level object with parseStyle and stores the result in the static modules map shared by
 * every instance. Callers then fetch a module with getOrCreateModule, whose fields start at their
 * defaults and are overridden only by keys present in the file. Callers use resolveLayout to turn
 * the module's layout value into a layout name that exists, falling back to a name they supply.
 * Reads made before init, or after a failed load, see defaults.
 */
package com.cyvalio.sdk.core.layout;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.AssetsUtils;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.helper.AppInfoUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多模块 UI 样式配置 Model
 *
 * 样式文件：国内侧 UIstyle.json，海外侧优先 HwUIstyle.json（不存在时回退 UIstyle.json）。
 * 未配置的字段保持本类字段默认值。
 *
 * HwUIstyle.json / UIstyle.json 支持按业务模块配置，示例：
 * <pre>
 * {
 *   "skinPack": {
 *     "style": "orange",
 *     "layout": "verticalLayout",
 *     "point": "left|bottom",
 *     "size": {
 *       "width": "90vw",
 *       "height": "80vh",
 *       "minWidth": "300px",
 *       "maxWidth": "480px",
 *       "minHeight": "200px",
 *       "maxHeight": "700px"
 *     },
 *     "enterAnim": {
 *       "duration": 200,
 *       "type": "move",
 *       "orientation": "bottom"
 *     }
 *   },
 *   "customerServiceUi": {
 *     "style": "orange",
 *     "layout": "verticalLayout",
 *     "showBothLoginTabs": false,
 *     "cancelOnTouchOutside": true
 *   }
 * }
 * </pre>
 */
public final class UiStyleConfig {

    private static final String TAG = "UiStyleConfig";

    public static final String DEFAULT_STYLE_FILE = "UIstyle.json";
    public static final String OVERSEAS_STYLE_FILE = "HwUIstyle.json";

    /** 皮肤包弹窗样式节点 */
    public static final String SKIN_PACK_MODULE = "skinPack";
    /** 客服弹窗样式节点 */
    public static final String CUSTOMER_SERVICE_MODULE = "customerServiceUi";

    // 旧文件名常量，与 OVERSEAS_STYLE_FILE 相同
    @Deprecated
    public static final String LEGACY_STYLE_FILE = OVERSEAS_STYLE_FILE;

    // ========== 实例字段（每个模块一份）==========

    public String style = "";
    /**
     * Like style, these defaults stay in place for any key a module's JSON leaves out and for
     * modules absent from the file; a layout that is empty or says default means the caller's
     * fallback layout is used.
     */
    public String layout = "";
    public Placement point = Placement.CENTER;
    public ResponsiveSize size = ResponsiveSize.createDefault();
    public AnimationConfig enterAnim = AnimationConfig.createDefault();
    public boolean showBothLoginTabs = false;
    /** 触摸弹窗外部区域是否关闭弹窗（默认 true） */
    public boolean cancelOnTouchOutside = true;

    /** 模块名 -> 配置实例，缺省模块 fallback 为内置默认值 */
    public static final Map<String, UiStyleConfig> modules = new HashMap<>();

    // ========== 全局单例 ==========

    public static volatile UiStyleConfig instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static UiStyleConfig getInstance() {
        if (instance == null) {
            synchronized (UiStyleConfig.class) {
                if (instance == null) {
                    instance = new UiStyleConfig();
                }
            }
        }
        return instance;
    }

    /** 判断skinPack 样式配置是否为空 */
    public static boolean isSkinPackEmpty() {
        // A skinPack absent from the file becomes a stored default module with an empty style, so
        // this returns true then as well as when the loaded style is empty.
        UiStyleConfig skinPackStyle = getInstance().getOrCreateModule(SKIN_PACK_MODULE);
        return skinPackStyle == null || StringUtils.isEmpty(skinPackStyle.style);
    }

    public boolean hasValidSize() {
        // ResponsiveSize decides what counts as flexible; a null size counts as not valid.
        return size != null && size.hasFlexibleSize();
    }

    // ========== 初始化 ==========

    /**
     * 按地域选择样式资源文件
     *
     * - 国内侧：固定 UIstyle.json
     * - 海外侧：优先 HwUIstyle.json，不存在则回退 UIstyle.json
     */
    public static String selectStyleFile(Context context) {
        if (!isOverseas(context)) {
            return DEFAULT_STYLE_FILE;
        }
        // assetExists only tries to open the file, so an unreadable HwUIstyle.json also sends
        // overseas builds to UIstyle.json.
        if (assetExists(context, OVERSEAS_STYLE_FILE)) {
            Logger.d(TAG, "overseas env, use " + OVERSEAS_STYLE_FILE);
            return OVERSEAS_STYLE_FILE;
        }
        Logger.d(TAG, "overseas env, " + OVERSEAS_STYLE_FILE + " not found, fallback to " + DEFAULT_STYLE_FILE);
        return DEFAULT_STYLE_FILE;
    }

    /**
     * 判断当前是否为海外环境。
     *
     * com.cyvalio.area_regions 配置为 other_regions 时视为海外；
     * 否则按 AppConstants.ENV_INLAND 是否为 INLAND 判断。
     */
    public static boolean isOverseas(Context context) {
        // With a null context only the environment constant decides.
        if (context != null) {
            String region = AppInfoUtils.getMetaData(context, "com.cyvalio.area_regions");
            if (!StringUtils.isEmpty(region) && "other_regions".equals(region)) {
                return true;
            }
        }
        return !AppConstants.ENV_INLAND.equals(Region.INLAND);
    }

    /**
     * 加载样式配置
     * 遍历所有模块节点，按模块名保存
     * 读取失败保持默认值
     */
    public final void loadStyles(Context context) {
        // Without a context nothing is read and every module keeps its defaults.
        if (context == null) {
            return;
        }
        String styleFile = selectStyleFile(context);
        try {
            // Empty text from AssetsUtils.loadPemFromAssetFile is logged and leaves modules
            // untouched.
            String jsonContent = AssetsUtils.loadPemFromAssetFile(context, styleFile);
            if (StringUtils.isEmpty(jsonContent)) {
                Logger.e(TAG, "load " + styleFile + " failed: empty content");
                return;
            }
            JSONObject root = new JSONObject(jsonContent.trim());
            // Each top-level key is a module name. A value that is not a JSON object gives null
            // from optJSONObject and then from parseStyle, so it is skipped. The map is not
            // cleared first, so a repeated load overwrites same-named modules and keeps the
            // others. If an exception is thrown part way through, modules stored before it stay.
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String moduleName = it.next();
                JSONObject style = root.optJSONObject(moduleName);
                UiStyleConfig config = parseStyle(style);
                if (config != null) {
                    modules.put(moduleName, config);
                }
            }
            Logger.d(TAG, "loaded from " + styleFile + ", modules=" + modules.keySet());
        } catch (Exception e) {
            Logger.e(TAG, "load " + styleFile + " failed: " + e.getMessage());
        }
    }

    // 样式model拼装
    public final UiStyleConfig parseStyle(JSONObject styleJson) {
        // The result starts from the field defaults and does not read this instance. For style,
        // layout and point an empty string counts as absent, while a value of only spaces passes
        // the check and trims to empty.
        UiStyleConfig config = new UiStyleConfig();
        if (styleJson == null) {
            return null;
        }
        String value = styleJson.optString("style", "");
        if (!value.isEmpty()) {
            config.style = value.trim();
        }
        value = styleJson.optString("layout", "");
        if (!value.isEmpty()) {
            config.layout = value.trim();
        }
        value = styleJson.optString("point", "");
        if (!value.isEmpty()) {
            config.point = Placement.parse(value);
        }
        if (styleJson.has("size")) {
            config.size = ResponsiveSize.fromJson(styleJson.optJSONObject("size"));
        }
        // An enterAnim that is not an object reaches fromJson as null and gets the scale default.
        if (styleJson.has("enterAnim")) {
            config.enterAnim = AnimationConfig.fromJson(styleJson.optJSONObject("enterAnim"));
        }
        // Checking has first keeps the default when the key is missing; the opt fallback then
        // applies only to values that cannot be read as a boolean.
        if (styleJson.has("showBothLoginTabs")) {
            config.showBothLoginTabs = styleJson.optBoolean("showBothLoginTabs", false);
        }
        if (styleJson.has("cancelOnTouchOutside")) {
            config.cancelOnTouchOutside = styleJson.optBoolean("cancelOnTouchOutside", true);
        }
        return config;
    }

    public UiStyleConfig getOrCreateModule(String moduleName) {
        // A null or empty name gets a fresh default that is not stored, so changes to it are lost.
        // Any other name is looked up; a missing one is created with defaults and stored, so later
        // calls return that same object and see any changes made to it.
        if (moduleName == null || moduleName.isEmpty()) {
            return new UiStyleConfig();
        }
        UiStyleConfig config = modules.get(moduleName);
        if (config != null) {
            return config;
        }
        config = new UiStyleConfig();
        modules.put(moduleName, config);
        return config;
    }

    public String resolveLayout(Context context, String fallbackLayoutName) {
        // Both names go through stripXmlSuffix, so dialog_skin_pack.xml and dialog_skin_pack
        // compare alike.
        String fallbackLayout = stripXmlSuffix(fallbackLayoutName);
        String configuredLayout = stripXmlSuffix(layout);
        // An empty layout, or the word default in any letter case, means the module wants the
        // caller's own layout.
        if (StringUtils.isEmpty(configuredLayout) || "default".equalsIgnoreCase(configuredLayout)) {
            return fallbackLayout;
        }

        String actualLayout = resolveLayoutName(context, configuredLayout, fallbackLayout);
        // resolveLayoutName returns the configured, derived or fallback name, so this log fires
        // only when the derived name was chosen.
        if (!configuredLayout.equals(actualLayout) && !fallbackLayout.equals(actualLayout)) {
            Logger.d(TAG, "layout fallback: " + configuredLayout + " -> " + actualLayout);
        }
        return actualLayout;
    }

    // ========== SDK 入口 ==========

    /**
     * SDK 初始化入口，加载 JSON 配置
     */
    public static void init(Context context) {
        // Must run before modules are read; until then getOrCreateModule hands out defaults.
        // Calling it again reloads on top of the existing entries.
        getInstance().loadStyles(context);
    }

    /** 去除扩展名并裁剪空白，用于统一 layout 名称处理 */
    public static String stripXmlSuffix(String name) {
        if (name == null) {
            return "";
        }
        String normalized = name.trim();
        // The match is case-sensitive: page.xml becomes page, but page.XML is kept whole.
        if (normalized.endsWith(".xml")) {
            return normalized.substring(0, normalized.length() - 4);
        }
        return normalized;
    }

    public static boolean assetExists(Context context, String fileName) {
        if (context == null || StringUtils.isEmpty(fileName)) {
            return false;
        }
        InputStream inputStream = null;
        try {
            // Only opening is attempted. Any exception, not just a missing file, counts as absent,
            // and the stream is closed in finally.
            inputStream = context.getAssets().open(fileName);
            return true;
        } catch (Exception e) {
            // 文件不存在或无法读取，保持默认文件
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** 校验 layout 是否存在，不存在则尝试派生名称，最终回退默认 layout */
    public static String resolveLayoutName(Context context, String configuredLayout, String fallbackLayoutName) {
        // A 0 from ResUtil.getLayoutId is treated as no such layout. Without a context no name can
        // be checked, so the result is the fallback.
        if (context != null && ResUtil.getLayoutId(context, configuredLayout) != 0) {
            return configuredLayout;
        }

        // Example: configured verticalLayout and fallback dialog_skin_pack give
        // dialog_skin_verticallayout, which is tried only when it differs from the configured
        // name.
        String derivedLayout = deriveLayoutName(configuredLayout, fallbackLayoutName);
        if (!configuredLayout.equals(derivedLayout) && context != null
                && ResUtil.getLayoutId(context, derivedLayout) != 0) {
            return derivedLayout;
        }

        return fallbackLayoutName;
    }

    /** 根据默认 layout 派生模块 layout 名称 */
    public static String deriveLayoutName(String suffix, String defaultName) {
        if (StringUtils.isEmpty(defaultName) || StringUtils.isEmpty(suffix)) {
            return suffix;
        }
        // The prefix runs up to and including the last underscore of the default name. In
        // dialog_skin_pack that underscore is at index 11, giving dialog_skin_, to which the
        // lowercased suffix is appended. An underscore only at index 0, or no underscore, leaves
        // the suffix unchanged, as does an empty default or suffix.
        int lastUnderscore = defaultName.lastIndexOf('_');
        if (lastUnderscore > 0) {
            String prefix = defaultName.substring(0, lastUnderscore + 1);
            return prefix + suffix.toLowerCase();
        }
        return suffix;
    }
}
