/*
 * Swaps the app's colors, drawables, dimensions and styles for entries of the same name in a skin
 * package shipped under assets, and keeps the host resources as the fallback. loadSkinPackage
 * copies the package out of assets on a worker thread and builds a Resources over it through a
 * reflected addAssetPath call. Back on the main thread it stores that Resources, clears the
 * drawable cache and notifies the registered observers. Lookups such as getColor2, getDrawable and
 * getColorStateList2 map a host id to its entry name and look that name up in the skin package.
 * When the name is missing they follow host references, and they rebuild selector, shape and
 * animation-list XML with skin colors. Most lookups check skinResources and useDefault, so a skin
 * takes effect only after init has run and a load has finished.
 */
package com.cyvalio.sdk.core.skin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.skinconfig.SkinPrefs;
import com.cyvalio.sdk.core.skinlistener.SkinLoadCallback;
import com.cyvalio.sdk.core.skinlistener.SkinObserver;
import com.cyvalio.sdk.core.skinlistener.SkinSubject;
import com.cyvalio.sdk.v2.widget.tabbar.EasyIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * 皮肤管理器
 * mqaw_skin_pack
 */
public class SkinManager implements SkinSubject {
    /**
     * Set by init. When init receives an Application, its application context is kept; any other
     * context is stored as passed. Host resources are read through this context almost everywhere,
     * so init must run before any load or lookup.
     */
    public Context context;
    /**
     * Resources built over the copied skin archive. It is null until a load succeeds, and
     * onPostExecute sets it back to null when a load fails. initWithDefaultSkin points it at the
     * host resources and also sets useDefault, so lookups ignore it in that case.
     */
    public Resources skinResources;
    /**
     * When true, lookups return host values even if skinResources is set. initWithDefaultSkin and
     * a failed load set it; a successful load clears it.
     */
    public boolean useDefault = false;
    public static final String INIT_ERROR_MESSAGE = "SkinManager MUST init with Context first";
    /**
     * Created lazily by registerObserver; notifyObservers walks it in registration order.
     */
    public List<SkinObserver> observers;
    /**
     * Package name read from the skin archive's PackageInfo. It is passed to every getIdentifier
     * call so that names are searched in the skin package.
     */
    public String skinPackage;
    /**
     * Absolute path of the copied archive in external files storage; it is assigned only after a
     * successful load.
     */
    public String skinPath;
    public static SkinManager instance;

    /**
     * Monitor that guards creation of the singleton in getInstance.
     */
    public static Object LOCK = new Object();
    /**
     * Maps a host drawable id to the constant state of a drawable rebuilt by
     * buildDrawableFromMaster, so each XML file is parsed once per skin. It is cleared whenever
     * the active skin changes, because the cached drawables hold colors from the old skin.
     */
    public final Map<Integer, Drawable.ConstantState> drawableCache = new HashMap<>();

    /**
     * Cap on the ids visited in one reference chain by resolveSkinColorId, resolveColorValue and
     * resolveSkinDrawableId. Once 16 ids are in the set, the next step returns 0.
     */
    public static final int MAX_RESOLVE_DEPTH = 16;

    /**
     * Attributes read from a style by applyStyleToView, which reads them back by index: 0 is
     * background, 1 text color, 2 text size and 3 gravity. Any reordering here must also be made
     * in those index reads.
     */
    public static final int[] ATTRS_BACKGROUND_TEXT = new int[]{
            android.R.attr.background,
            android.R.attr.textColor,
            android.R.attr.textSize,
            android.R.attr.gravity
    };

    public String getSkinPackage() {
        return skinPackage;
    }

    public String getSkinPath() {
        return skinPath;
    }

    /**
     * True only while a skin package's resources are in use. After initWithDefaultSkin,
     * skinResources holds the host resources, but useDefault is set, so this reports false.
     */
    public boolean isSkinActive() {
        return !useDefault && skinResources != null;
    }

    /**
     * Copies and loads again the archive whose file name ends the saved path, with no callback.
     * For example, a saved path ending in mqawsdkskin/dark.skin reloads
     * assets/mqaw_skin_pack/dark.skin.
     */
    public void reloadSkin() {
        loadSkinPackage(new File(SkinPrefs.getSkinPath(context)).getName(), null);
    }

    public static Context getContext(SkinManager skinManager) {
        return skinManager.context;
    }

    public Resources getResources() {
        return skinResources;
    }

    /**
     * Saves the default-skin marker and points skinResources at the host resources. Because
     * useDefault is also set, every lookup takes its host branch. The cache is cleared and
     * observers are notified so views redraw with host values.
     */
    public void initWithDefaultSkin() {
        SkinPrefs.saveSkinPath(context, SkinPrefs.DEFAULT_SKIN);
        useDefault = true;
        skinResources = context.getResources();
        clearDrawableCache();
        notifyObservers();
    }

    /**
     * These static accessors let the anonymous AsyncTask in loadSkinPackage read and update the
     * manager's fields. Each setter returns the value it stored.
     */
    public static Resources setSkinResources(SkinManager skinManager, Resources resources) {
        skinManager.skinResources = resources;
        return resources;
    }

    public static String setSkinPackage(SkinManager skinManager, String skinPackage) {
        skinManager.skinPackage = skinPackage;
        return skinPackage;
    }

    public static void clearCacheOf(SkinManager skinManager) {
        skinManager.clearDrawableCache();
    }

    public static String setSkinPath(SkinManager skinManager, String skinPath) {
        skinManager.skinPath = skinPath;
        return skinPath;
    }

    public static boolean setUseDefault(SkinManager skinManager, boolean useDefault) {
        skinManager.useDefault = useDefault;
        return useDefault;
    }

    public static Resources getSkinResources(SkinManager skinManager) {
        return skinManager.skinResources;
    }

    /**
     * Double-checked creation: the unsynchronized first test avoids taking LOCK once the instance
     * exists, and the second test stops two threads that both saw null from creating two
     * instances.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds an observer only once. If a skin is already active, the new observer is updated at
     * once, so it does not miss a load that finished before it registered.
     */
    @Override
    public void registerObserver(SkinObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
            if (isSkinActive()) {
                observer.onThemeUpdate();
            }
        }
    }

    @Override
    public void unregisterObserver(SkinObserver observer) {
        if (observers != null && observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * Calls onThemeUpdate on each observer on the caller's thread. loadSkinPackage calls this from
     * onPostExecute, which runs on the main thread.
     */
    @Override
    public void notifyObservers() {
        if (observers != null) {
            for (SkinObserver observer : observers) {
                observer.onThemeUpdate();
            }
        }
    }

    /**
     * When the argument is an Application, its application context is stored. The null check that
     * follows keeps the passed context if getApplicationContext returned null.
     */
    public void init(Context context) {
        if (context instanceof Application) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        if (this.context == null) {
            this.context = context;
        }
        Log.d("SkinManager", "init");
    }

    /**
     * Does nothing, and never invokes the callback, when the saved choice is the default skin.
     * Otherwise it loads the saved package again by file name, so a restart reapplies the last
     * chosen skin.
     */
    public void loadSkin(SkinLoadCallback callback) {
        String skinPackageName = SkinPrefs.getSkinPath(context);
        if (SkinPrefs.isDefaultSkin(context)) {
            return;
        }
        loadSkinPackage(new File(skinPackageName).getName(), callback);
    }

    /**
     * 将 assets/mqaw_skin_pack 下的皮肤包复制到外部存储，再通过 addAssetPath 加载其资源
     */
    public void loadSkinPackage(final String skinPackageName, final SkinLoadCallback callback) {
        // onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a
        // worker thread. loadedPackage and loadedPath carry results from the worker to
        // onPostExecute, which reads them only when a Resources came back.
        new AsyncTask<String, Void, Resources>() {
            String loadedPackage;
            String loadedPath;

            @Override
            public void onPreExecute() {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public Resources doInBackground(String... params) {
                try {
                    // Only a single file name passed to execute is handled. Any other argument
                    // count falls through to null, which onPostExecute treats as a failure.
                    if (params.length == 1) {
                        String fileName = params[0];
                        // The copy goes to <external files dir>/mqawsdkskin/<fileName> and is read
                        // from assets at mqaw_skin_pack/<fileName>.
                        String filePath = SkinManager.getContext(SkinManager.this).getExternalFilesDir(null)
                                .getAbsolutePath() + File.separator + "mqawsdkskin";
                        String fileSkinPackPath = filePath + File.separator + fileName;
                        AssetManager assetMgr = SkinManager.getContext(SkinManager.this).getAssets();
                        InputStream is = assetMgr.open("mqaw_skin_pack/" + fileName);
                        try {
                            // The asset is written over any earlier copy on every load, so the
                            // copy in storage always matches the package currently in assets.
                            saveSkinFile(filePath, fileName, is);
                        } finally {
                            is.close();
                        }
                        File file = new File(fileSkinPackPath);
                        if (!file.exists()) {
                            return null;
                        }
                        PackageManager mPm = SkinManager.getContext(SkinManager.this).getPackageManager();
                        // The archive's manifest is read only to learn its package name, which the
                        // later getIdentifier calls need.
                        PackageInfo info = mPm.getPackageArchiveInfo(fileSkinPackPath,
                                PackageManager.GET_ACTIVITIES);
                        loadedPackage = info.packageName;
                        // addAssetPath is reached through reflection to mount the archive in a new
                        // AssetManager. The Resources built over it shares the host's display
                        // metrics and configuration, so dimensions and qualifiers resolve as they
                        // do for the host.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPath.invoke(assetManager, fileSkinPackPath);
                        Resources appResources = SkinManager.getContext(SkinManager.this).getResources();
                        Resources skinResource = new Resources(assetManager, appResources.getDisplayMetrics(),
                                appResources.getConfiguration());
                        // The path is saved before the fields change, so loadSkin and reloadSkin
                        // pick this package on their next call.
                        SkinPrefs.saveSkinPath(SkinManager.getContext(SkinManager.this), fileSkinPackPath);
                        loadedPath = fileSkinPackPath;
                        return skinResource;
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing asset or a reflection error, is printed, and
                    // the method then returns null.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Resources skinResources) {
                setSkinResources(SkinManager.this, skinResources);
                if (getSkinResources(SkinManager.this) != null) {
                    setSkinPackage(SkinManager.this, loadedPackage);
                    setSkinPath(SkinManager.this, loadedPath);
                    setUseDefault(SkinManager.this, false);
                    clearCacheOf(SkinManager.this);
                    if (null != callback) {
                        callback.onSuccess();
                    }
                    SkinManager.this.notifyObservers();
                } else {
                    setUseDefault(SkinManager.this, true);
                    if (null != callback) {
                        callback.onFailed();
                    }
                }
            }
        }.execute(skinPackageName);
    }


    /**
     * Sizes the buffer from available(), fills it with one read call, creates the directory and
     * the file when needed, and writes the buffer over any earlier contents. The caller closes the
     * input stream; the output stream is closed here even if write throws.
     */
    public static void saveSkinFile(String filePath, String fileName, InputStream is) throws IOException {
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(buffer);
        } finally {
            fos.close();
        }
    }


    /**
     * 返回皮肤包中同名 style 的 id，皮肤未生效或找不到时返回原 id
     */
    public int resolveSkinId(int resId) {
        if (resId == 0 || skinResources == null || useDefault){
            return resId;
        }
        // A result of 0 means the skin has no style with the same name, so the host id is returned
        // unchanged.
        int id = resolveStyleId(resId);
        return (id > 0) ? id : resId;
    }

    /**
     * Reads the host color first, because it serves both as the fallback and as the value when no
     * skin is active. The id is then mapped to a skin id and resolved to an ARGB int. A failure
     * while resolving is logged, and the host color is returned. Returns 0 for id 0 or before
     * init.
     */
    public int getColor2(int masterColorId) {
        if (context == null || masterColorId == 0) {
            return 0;
        }
        int masterColor = context.getResources().getColor(masterColorId);
        if (skinResources == null || useDefault) {
            return masterColor;
        }
        // Example: the host color btn_bg refers to @color/primary. If the skin has no btn_bg but
        // does have primary, this returns the skin's primary id.
        int skinColorId = resolveSkinColorId(masterColorId, new HashSet<>());
        if (skinColorId > 0) {
            try {
                return resolveColorValue(skinColorId, new HashSet<>());
            } catch (Exception e) {
                Log.w("mqaw_sdk", "getColor skin, masterId=" + masterColorId, e);
            }
        }
        return masterColor;
    }

    /**
     * Tries four sources in order. First is the skin's own state list under the matched id. If
     * that id is not a state list, a single-color list is made from its value. Next is a list
     * rebuilt from the host XML with each item's color skinned. Last is the host list, or a
     * single-color list from getColor2 when the host lookup throws.
     */
    public ColorStateList getColorStateList2(int resourceId) {
        if (context == null || resourceId == 0) {
            return null;
        }
        if (skinResources != null && !useDefault) {
            int skinId = resolveSkinColorId(resourceId, new HashSet<>());
            if (skinId > 0) {
                try {
                    return skinResources.getColorStateList(skinId);
                } catch (Resources.NotFoundException ignored) {
                    int skinColor = resolveColorValue(skinId, new HashSet<>());
                    // A resolved value of 0 counts as not found, so a skin color of fully
                    // transparent black falls through to the host XML path.
                    if (skinColor != 0) {
                        return ColorStateList.valueOf(skinColor);
                    }
                }
            }
            // buildColorStateList parses the host id as XML. For a plain color value it returns
            // null, and the host lookup below runs.
            ColorStateList fromMaster = buildColorStateList(resourceId);
            if (fromMaster != null) {
                return fromMaster;
            }
        }
        try {
            return context.getResources().getColorStateList(resourceId);
        } catch (Resources.NotFoundException e) {
            Log.w("mqaw_sdk", "convertToColorStateList fallback", e);
            return ColorStateList.valueOf(getColor2(resourceId));
        }
    }

    /**
     * Maps a host color id to the skin color with the same entry name. When the skin lacks that
     * name, it follows the host's raw value if that value is a reference and tries again with the
     * target's name. visiting records each id seen, so a cycle or an over-long chain ends with 0.
     */
    public final int resolveSkinColorId(int masterColorId, Set<Integer> visiting) {
        if (masterColorId == 0 || skinResources == null || useDefault || context == null
                || visiting.size() >= MAX_RESOLVE_DEPTH || !visiting.add(masterColorId)) {
            return 0;
        }
        String colorName;
        try {
            colorName = context.getResources().getResourceEntryName(masterColorId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        int skinByIdentifier = skinResources.getIdentifier(colorName, "color", skinPackage);
        if (skinByIdentifier > 0) {
            return skinByIdentifier;
        }
        TypedValue tv = new TypedValue();
        try {
            // resolveRefs is false, so a reference stays TYPE_REFERENCE and each call follows only
            // one step of the chain.
            context.getResources().getValue(masterColorId, tv, false);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        if (tv.type == TypedValue.TYPE_REFERENCE && tv.resourceId != 0) {
            return resolveSkinColorId(tv.resourceId, visiting);
        }
        return 0;
    }

    /**
     * Turns a skin color id into an ARGB int, reading only skinResources. Color literals return
     * their data directly. Any remaining reference is followed with the same visiting set.
     * Anything else, such as a color selector file, goes through getColor, and any error there
     * yields 0.
     */
    public final int resolveColorValue(int colorId, Set<Integer> visiting) {
        if (colorId == 0 || skinResources == null || visiting.size() >= MAX_RESOLVE_DEPTH
                || !visiting.add(colorId)) {
            return 0;
        }
        TypedValue tv = new TypedValue();
        try {
            skinResources.getValue(colorId, tv, true);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        if (tv.type == TypedValue.TYPE_REFERENCE && tv.resourceId != 0) {
            return resolveColorValue(tv.resourceId, visiting);
        }
        // This type range covers the #rgb, #argb, #rrggbb and #aarrggbb forms. For example,
        // #FF0000 arrives in data as 0xFFFF0000.
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        try {
            return skinResources.getColor(colorId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Starts each top-level request with a fresh visiting set, so rebuild cycles are tracked per
     * request.
     */
    public Drawable getDrawable(int masterDrawableId) {
        return resolveDrawable(masterDrawableId, new HashSet<>());
    }

    /**
     * Loads the host drawable first as the fallback. With a skin active, a skin drawable of the
     * same name wins. Failing that, host selector, shape or animation-list XML is rebuilt with
     * skin colors. Failing both, the host drawable is returned. Skinned results are mutated, so a
     * state change on one view does not affect others that share the constant state.
     */
    public final Drawable resolveDrawable(int masterDrawableId, Set<Integer> visiting) {
        if (context == null || masterDrawableId == 0) {
            return null;
        }
        Drawable fallback = loadDrawableFromResources(
                context.getResources(), masterDrawableId);
        if (skinResources == null || useDefault) {
            return fallback;
        }
        // A separate set is needed here. resolveSkinDrawableId adds the id to the set it receives,
        // and buildDrawableFromMaster below returns null for any id already in visiting. Sharing
        // one set would therefore block the rebuild.
        int skinDrawableId = resolveSkinDrawableId(masterDrawableId, new HashSet<>());
        if (skinDrawableId > 0) {
            Drawable skinDraw = loadDrawableFromResources(skinResources, skinDrawableId);
            if (skinDraw != null) {
                return skinDraw.mutate();
            }
        }
        Drawable built = buildDrawableFromMaster(masterDrawableId, visiting);
        if (built != null) {
            return built.mutate();
        }
        return fallback;
    }

    /**
     * Works like resolveSkinColorId, but follows a host reference only when its target is of type
     * drawable.
     */
    public final int resolveSkinDrawableId(int masterDrawableId, Set<Integer> visiting) {
        if (masterDrawableId == 0 || skinResources == null || useDefault || context == null
                || visiting.size() >= MAX_RESOLVE_DEPTH || !visiting.add(masterDrawableId)) {
            return 0;
        }
        String entryName;
        try {
            entryName = context.getResources().getResourceEntryName(masterDrawableId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        int skinId = skinResources.getIdentifier(entryName, "drawable", skinPackage);
        if (skinId > 0) {
            return skinId;
        }
        TypedValue tv = new TypedValue();
        try {
            context.getResources().getValue(masterDrawableId, tv, false);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        // An alias that points at a color or any other type ends the chain with 0. The XML rebuild
        // or the host drawable then applies.
        if (tv.type == TypedValue.TYPE_REFERENCE && tv.resourceId != 0
                && "drawable".equals(context.getResources().getResourceTypeName(tv.resourceId))) {
            return resolveSkinDrawableId(tv.resourceId, visiting);
        }
        return 0;
    }

    /**
     * Returns the skin style with the host style's entry name. It returns 0 when the host does not
     * know the id, or, through getSkinIdentifier, when no skin is active or the skin has no such
     * style.
     */
    public final int resolveStyleId(int masterStyleId) {
        if (context == null || masterStyleId == 0) {
            return 0;
        }
        String entryName;
        try {
            entryName = context.getResources().getResourceEntryName(masterStyleId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
        return getSkinIdentifier(entryName, "style");
    }

    public int getSkinIdentifier(String resourceName, String resourceType) {
        if (skinResources == null || useDefault || resourceName == null || resourceType == null) {
            return 0;
        }
        return skinResources.getIdentifier(resourceName, resourceType, skinPackage);
    }

    /**
     * Wraps the host context with the skin style of the same name when one exists; in every other
     * case the host context is returned unchanged.
     */
    public Context getThemedContext(Context hostContext, int styleId) {
        if (hostContext == null || styleId == 0 || skinResources == null || useDefault) {
            return hostContext;
        }
        int skinStyleId = resolveStyleId(styleId);
        if (skinStyleId <= 0) {
            return hostContext;
        }
        return new SkinContextWrapper(hostContext, skinStyleId);
    }

    public boolean hasSkinStyle(int styleId) {
        return styleId != 0 && skinResources != null && !useDefault && resolveStyleId(styleId) > 0;
    }

    /**
     * Reads background, text color, text size and gravity from the style and applies them to the
     * view. The values come from the skin when it has a style of the same name, and from the host
     * otherwise. EasyIndicator handles the style on its own. MqawEditText gets the text attributes
     * on its inner TextView plus a skinned hint color. A plain TextView gets the text attributes,
     * and any other view gets only the background.
     */
    public void applyStyleToView(View view, int styleId) {
        if (view == null || context == null || styleId == 0) {
            return;
        }
        if (view instanceof EasyIndicator) {
            ((EasyIndicator) view).refreshExternalSkinFromStyle(styleId);
            return;
        }
        String styleEntryName;
        try {
            styleEntryName = context.getResources().getResourceEntryName(styleId);
        } catch (Resources.NotFoundException e) {
            Log.w("mqaw_sdk", "applyStyleToView invalid style id=" + styleId, e);
            return;
        }
        // readRes and actualStyleId switch together, because a skin style id only means something
        // inside a theme made from skinResources.
        Resources readRes = context.getResources();
        int actualStyleId = styleId;
        if (skinResources != null && !useDefault) {
            int skinStyleId = skinResources.getIdentifier(styleEntryName, "style", skinPackage);
            if (skinStyleId > 0) {
                readRes = skinResources;
                actualStyleId = skinStyleId;
            }
        }
        TypedArray styledAttrs = null;
        try {
            Resources.Theme theme = readRes.newTheme();
            // force is true, so the style's values are written into the new, empty theme.
            theme.applyStyle(actualStyleId, true);
            styledAttrs = theme.obtainStyledAttributes(ATTRS_BACKGROUND_TEXT);
            boolean hasBackground = styledAttrs.hasValue(0);
            if (hasBackground) {
                TypedValue bgValue = styledAttrs.peekValue(0);
                // A referenced background goes through getDrawable, so skin lookup and XML rebuild
                // apply. A literal value, such as an inline color, is built directly by the
                // TypedArray.
                if (bgValue != null && bgValue.type == TypedValue.TYPE_REFERENCE) {
                    view.setBackground(getDrawable(bgValue.resourceId));
                } else {
                    Drawable bgDrawable = styledAttrs.getDrawable(0);
                    if (bgDrawable != null) {
                        view.setBackground(bgDrawable);
                    }
                }
            }
            if (view instanceof MqawEditText) {
                MqawEditText edit = (MqawEditText) view;
                TextView tv = edit.getEt();
                if (tv != null) {
                    ColorStateList textColor = styledAttrs.getColorStateList(1);
                    if (textColor != null) {
                        tv.setTextColor(textColor);
                    }
                    // -1 marks an absent attribute, and only positive sizes are applied. They are
                    // applied in pixels because getDimension has already converted them; for
                    // example, 14sp at a scaled density of 3 arrives as 42. For gravity, -1
                    // likewise means absent.
                    float textSize = styledAttrs.getDimension(2, -1f);
                    if (textSize > 0) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    int gravity = styledAttrs.getInt(3, -1);
                    if (gravity >= 0) {
                        tv.setGravity(gravity);
                    }
                }
                // The hint color is looked up by name and applied even when the style sets no text
                // attributes.
                int hintColorId = ResUtil.getColorId(context, "mqaw_ed_hint_text_color");
                edit.applyInnerHintTextColor(getColor2(hintColorId));
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                ColorStateList textColor = styledAttrs.getColorStateList(1);
                if (textColor != null) {
                    tv.setTextColor(textColor);
                }
                float textSize = styledAttrs.getDimension(2, -1f);
                if (textSize > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                int gravity = styledAttrs.getInt(3, -1);
                if (gravity >= 0) {
                    tv.setGravity(gravity);
                }
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "applyStyleToView style=" + styleEntryName, e);
        } finally {
            if (styledAttrs != null) {
                styledAttrs.recycle();
            }
        }
    }

    /**
     * 判断 style 的 xml 中是否显式声明了 background 项
     */
    public final boolean styleDeclaresBackground(Resources res, int styleId) {
        // Matches an item named android:background or any name ending in :background, such as
        // app:background. Parse errors are logged and count as false.
        XmlResourceParser parser = null;
        try {
            parser = res.getXml(styleId);
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if (name != null && (name.equals("android:background") || name.endsWith(":background"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "styleDeclaresBackground id=" + styleId, e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return false;
    }

    /**
     * Loads the drawable with no theme. Failures are logged and return null, so callers can fall
     * back.
     */
    public final Drawable loadDrawableFromResources(Resources res, int drawableId) {
        try {
            return res.getDrawable(drawableId, null);
        } catch (Exception e) {
            Log.w("mqaw_sdk SkinManager", "loadDrawableFromResources id=" + drawableId, e);
            return null;
        }
    }

    /**
     * Turns an item reference found in rebuilt XML into a drawable. A color id becomes a
     * ColorDrawable with the skinned color. A drawable id goes through resolveDrawable with the
     * same visiting set, so a selector that refers back to itself gets the host drawable instead
     * of recursing. Other types and unknown ids give null.
     */
    public final Drawable resolveItemDrawable(int drawableId, Set<Integer> visiting) {
        if (drawableId == 0 || context == null) {
            return null;
        }
        try {
            String typeName = context.getResources().getResourceTypeName(drawableId);
            if ("color".equals(typeName)) {
                return new ColorDrawable(getColor2(drawableId));
            }
            if ("drawable".equals(typeName)) {
                return resolveDrawable(drawableId, visiting);
            }
        } catch (Resources.NotFoundException e) {
            Log.w("mqaw_sdk", "resolveItemDrawableRef not found id=" + drawableId, e);
        }
        return null;
    }

    public final void clearDrawableCache() {
        drawableCache.clear();
    }

    /**
     * 解析 master 中的 selector / shape / animation-list，并用皮肤颜色重新构建
     */
    public final Drawable buildDrawableFromMaster(int masterResId, Set<Integer> visiting) {
        // An id that is already being rebuilt higher in the chain returns null, which breaks the
        // cycle.
        if (visiting.contains(masterResId)) {
            return null;
        }
        // A cached state yields a fresh drawable on each call. The cache is keyed by host id and
        // emptied when the skin changes.
        Drawable.ConstantState cachedState = drawableCache.get(masterResId);
        if (cachedState != null) {
            Drawable cached = cachedState.newDrawable();
            if (cached != null) {
                return cached;
            }
            return null;
        }
        // The id is held in visiting only while this rebuild runs and is removed in finally. A
        // sibling can therefore rebuild the same id later, and the cache then serves it.
        visiting.add(masterResId);
        XmlResourceParser xml = null;
        try {
            xml = context.getResources().getXml(masterResId);
            // Skips the XML declaration and other leading events to reach the root tag.
            int event = xml.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = xml.next();
            }
            if (event != XmlPullParser.START_TAG) {
                return null;
            }
            String rootTag = xml.getName();
            Drawable result = null;
            // Only these three root tags are rebuilt. Any other root, such as layer-list, yields
            // null, and resolveDrawable then returns the host drawable.
            if ("selector".equals(rootTag)) {
                result = parseSelector(xml, visiting);
            } else if ("shape".equals(rootTag)) {
                result = parseShape(xml);
            } else if ("animation-list".equals(rootTag)) {
                result = parseAnimationList(xml, visiting);
            }
            // Only results that expose a constant state are cached.
            if (result != null && result.getConstantState() != null) {
                drawableCache.put(masterResId, result.getConstantState());
            }
            return result;
        } catch (Exception e) {
            Log.w("mqaw_sdk", "buildDrawableFromMasterWithSkinColors id=" + masterResId, e);
            return null;
        } finally {
            visiting.remove(masterResId);
            if (xml != null) {
                xml.close();
            }
        }
    }

    /**
     * Reads items until the closing selector tag. Each item's state set comes from its state
     * attributes. Its drawable comes from the drawable attribute when present, and otherwise from
     * an inline shape child. States are added in XML order, and StateListDrawable matches them
     * first to last, so item priority carries over. With no usable items the method returns null
     * so the caller falls back.
     */
    public final StateListDrawable parseSelector(XmlPullParser parser, Set<Integer> visiting)
            throws Exception {
        StateListDrawable selector = new StateListDrawable();
        int itemCount = 0;
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && "selector".equals(parser.getName())) {
                break;
            }
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                int[] stateSet = parseStateSet(parser);
                int drawableId = getResourceAttr(parser, "drawable");
                Drawable item = null;
                if (drawableId != 0) {
                    item = resolveItemDrawable(drawableId, visiting);
                }
                // Both conditions hold only when the item has no drawable attribute. In that case
                // the item body is scanned for a shape up to the item's end tag. When the
                // attribute was present, the body is skipped whether or not it resolved.
                if (item == null && drawableId == 0) {
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.START_TAG && "shape".equals(parser.getName())) {
                            item = parseShape(parser);
                        } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                            break;
                        }
                        event = parser.next();
                    }
                } else {
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                            break;
                        }
                        event = parser.next();
                    }
                }
                if (item != null) {
                    selector.addState(stateSet, item);
                    itemCount++;
                }
            }
            event = parser.next();
        }
        if (itemCount > 0) {
            return selector;
        }
        return null;
    }

    /**
     * Builds a GradientDrawable from solid, corners and stroke children, with colors skinned
     * through getColor2. Other children and attributes, such as gradient, size, padding and the
     * shape type, are ignored, so the result keeps GradientDrawable's default rectangle.
     */
    public final GradientDrawable parseShape(XmlPullParser parser) throws Exception {
        GradientDrawable shape = new GradientDrawable();
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && "shape".equals(parser.getName())) {
                return shape;
            }
            if (event != XmlPullParser.START_TAG) {
                event = parser.next();
                continue;
            }
            String child = parser.getName();
            if ("solid".equals(child)) {
                int colorId = getResourceAttr(parser, "color");
                if (colorId != 0) {
                    shape.setColor(getColor2(colorId));
                }
            } else if ("corners".equals(child)) {
                parseCorners(shape, parser);
            } else if ("stroke".equals(child)) {
                parseStroke(shape, parser);
            }
            event = parser.next();
        }
        return shape;
    }

    /**
     * oneshot is read from the root tag before the parser advances. A frame is added only when it
     * has both a resolvable drawable and a positive duration, so an item whose duration is missing
     * or 0 is skipped. With no frames the method returns null.
     */
    public final AnimationDrawable parseAnimationList(XmlPullParser parser, Set<Integer> visiting)
            throws Exception {
        AnimationDrawable animation = new AnimationDrawable();
        boolean oneShot = getBooleanAttr(parser, "oneshot", false);
        int frameCount = 0;
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && "animation-list".equals(parser.getName())) {
                break;
            }
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                int drawableId = getResourceAttr(parser, "drawable");
                int duration = getIntAttr(parser, "duration", 0);
                Drawable frame = resolveItemDrawable(drawableId, visiting);
                if (frame != null && duration > 0) {
                    animation.addFrame(frame, duration);
                    frameCount++;
                }
            }
            event = parser.next();
        }
        if (frameCount == 0) {
            return null;
        }
        animation.setOneShot(oneShot);
        return animation;
    }

    /**
     * Recognizes only enabled, pressed, selected and checked. Other state attributes, such as
     * state_focused, are left out of the set.
     */
    public final int[] parseStateSet(XmlPullParser parser) {
        Integer state_enabled = null;
        Integer state_pressed = null;
        Integer state_selected = null;
        Integer state_checked = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            if ("state_enabled".equals(attrName)) {
                state_enabled = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
            } else if ("state_pressed".equals(attrName)) {
                state_pressed = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
            } else if ("state_selected".equals(attrName)) {
                state_selected = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
            } else if ("state_checked".equals(attrName)) {
                state_checked = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
            }
        }
        return buildStateSet(state_enabled, state_pressed, state_selected, state_checked);
    }

    /**
     * Returns the resource id of the first attribute with this name, or 0 when the attribute is
     * absent or not a reference.
     */
    public final int getResourceAttr(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return readResourceAttr(parser, i, 0);
            }
        }
        return 0;
    }

    /**
     * A resource reference goes through getDimension2, so the skin's dimen applies. A literal in
     * dp or dip is scaled by density, and px is used as is. For example, 8.0dip at density 2.75
     * gives 22.0. Other units, such as sp, and unparsable text return the default.
     */
    public final float getDimenAttr(XmlPullParser parser, String name, float defaultValue) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (!name.equals(parser.getAttributeName(i))) {
                continue;
            }
            int resId = readResourceAttr(parser, i, 0);
            if (resId != 0) {
                return getDimension2(resId);
            }
            String raw = parser.getAttributeValue(i);
            if (raw != null) {
                try {
                    if (raw.endsWith("dp") || raw.endsWith("dip")) {
                        float density = context.getResources().getDisplayMetrics().density;
                        return Float.parseFloat(raw.replace("dip", "").replace("dp", "")) * density;
                    }
                    if (raw.endsWith("px")) {
                        return Float.parseFloat(raw.replace("px", ""));
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            return defaultValue;
        }
        return defaultValue;
    }

    public final int getIntAttr(XmlPullParser parser, String name, int defaultValue) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parseIntAttrValue(parser, i, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Parses the raw text as a decimal int; non-numeric text and null return the default.
     */
    public final int parseIntAttrValue(XmlPullParser parser, int index, int defaultValue) {
        String raw = parser.getAttributeValue(index);
        if (raw != null) {
            try {
                return Integer.parseInt(raw);
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public final boolean getBooleanAttr(XmlPullParser parser, String name, boolean defaultValue) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parseBooleanAttrValue(parser, i, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * When the parser is an AttributeSet, its typed boolean read is used. Otherwise the text is
     * parsed, and only "true", in any case, counts as true.
     */
    public final boolean parseBooleanAttrValue(XmlPullParser parser, int index, boolean defaultValue) {
        if (parser instanceof AttributeSet) {
            return ((AttributeSet) parser).getAttributeBooleanValue(index, defaultValue);
        }
        String raw = parser.getAttributeValue(index);
        if (raw != null) {
            return Boolean.parseBoolean(raw);
        }
        return defaultValue;
    }

    public final int readResourceAttr(XmlPullParser parser, int index, int defaultValue) {
        if (parser instanceof AttributeSet) {
            int resId = ((AttributeSet) parser).getAttributeResourceValue(index, defaultValue);
            if (resId != 0) {
                return resId;
            }
        }
        String raw = parser.getAttributeValue(index);
        if (raw != null && raw.startsWith("@")) {
            try {
                return Integer.parseInt(raw.substring(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public final boolean hasAttribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * radius is the default for each corner, and the per-corner attributes override it. Equal
     * corners use setCornerRadius. Otherwise an array of eight values is built as x/y pairs in the
     * order top-left, top-right, bottom-right, bottom-left. Example: radius 8 with topLeftRadius 0
     * gives {0,0,8,8,8,8,8,8}.
     */
    public final void parseCorners(GradientDrawable shape, XmlPullParser parser) {
        float radius = getDimenAttr(parser, "radius", 0);
        boolean hasRadius = hasAttribute(parser, "radius");
        boolean hasPerCorner = hasAttribute(parser, "topLeftRadius")
                || hasAttribute(parser, "topRightRadius")
                || hasAttribute(parser, "bottomRightRadius")
                || hasAttribute(parser, "bottomLeftRadius");
        if (!hasRadius && !hasPerCorner) {
            return;
        }
        float topLeft = getDimenAttr(parser, "topLeftRadius", radius);
        float topRight = getDimenAttr(parser, "topRightRadius", radius);
        float bottomRight = getDimenAttr(parser, "bottomRightRadius", radius);
        float bottomLeft = getDimenAttr(parser, "bottomLeftRadius", radius);
        if (topLeft == topRight && topRight == bottomRight && bottomRight == bottomLeft) {
            shape.setCornerRadius(topLeft);
            return;
        }
        shape.setCornerRadii(new float[]{
                topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft
        });
    }

    /**
     * A stroke is set only when the width is positive and a color reference is given. The width is
     * rounded to whole pixels, so 1.5 becomes 2. Dash attributes are not read.
     */
    public final void parseStroke(GradientDrawable shape, XmlPullParser parser) {
        float width = getDimenAttr(parser, "width", 0);
        int colorId = getResourceAttr(parser, "color");
        if (width <= 0 || colorId == 0) {
            return;
        }
        shape.setStroke(Math.round(width), getColor2(colorId));
    }

    /**
     * Returns the host dimension unless a skin is active. When the skin lacks the name,
     * getIdentifier returns 0 and getDimension(0) throws; the exception is logged and the host
     * value is returned.
     */
    public float getDimension2(int masterDimenId) {
        float dimen = context.getResources().getDimension(masterDimenId);
        if (skinResources == null || useDefault){
            return dimen;
        }
        String name = context.getResources().getResourceEntryName(masterDimenId);
        int resId = skinResources.getIdentifier(name, "dimen", skinPackage);
        try {
            return skinResources.getDimension(resId);
        } catch (Exception e) {
            Log.w("mqaw_sdk", "getDimen ,name" + name, e);
        }
        return dimen;
    }

    /**
     * Encodes each state that is given as its attr id when it is 1 and as the negated id when it
     * is 0, in the fixed order enabled, pressed, selected, checked; null states are left out. An
     * empty array matches any state, so an item with no state attributes acts as the default.
     * Example: pressed true and enabled false give {-state_enabled, state_pressed}.
     */
    public static int[] buildStateSet(Integer state_enabled, Integer state_pressed,
            Integer state_selected, Integer state_checked) {
        List<Integer> states = new ArrayList<>();
        if (state_enabled != null) {
            states.add(state_enabled == 1 ? android.R.attr.state_enabled : -android.R.attr.state_enabled);
        }
        if (state_pressed != null) {
            states.add(state_pressed == 1 ? android.R.attr.state_pressed : -android.R.attr.state_pressed);
        }
        if (state_selected != null) {
            states.add(state_selected == 1 ? android.R.attr.state_selected : -android.R.attr.state_selected);
        }
        if (state_checked != null) {
            states.add(state_checked == 1 ? android.R.attr.state_checked : -android.R.attr.state_checked);
        }
        if (states.isEmpty()) {
            return new int[0];
        }
        int[] result = new int[states.size()];
        for (int i = 0; i < states.size(); i++) {
            result[i] = states.get(i);
        }
        return result;
    }

    /**
     * Parses a host color selector file, skinning each item's color through getColor2 while
     * keeping the state sets and the item order. Alpha and other attributes are not read. Returns
     * null when the id is not XML, when parsing fails, or when no item yields a color.
     */
    public final ColorStateList buildColorStateList(int masterColorId) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(masterColorId);
            List<int[]> stateSets = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                Integer stateEnabled = null;
                Integer statePressed = null;
                Integer stateSelected = null;
                Integer stateChecked = null;
                int colorId = 0;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("color".equals(name)) {
                        // A literal color such as #FF0000 reads as 0 here, so items that use
                        // literals are skipped.
                        colorId = readResourceAttr(parser, i, 0);
                    } else if ("state_enabled".equals(name)) {
                        stateEnabled = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
                    } else if ("state_pressed".equals(name)) {
                        statePressed = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
                    } else if ("state_selected".equals(name)) {
                        stateSelected = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
                    } else if ("state_checked".equals(name)) {
                        stateChecked = parseBooleanAttrValue(parser, i, true) ? 1 : 0;
                    }
                }
                if (colorId == 0) {
                    continue;
                }
                stateSets.add(buildStateSet(stateEnabled, statePressed, stateSelected, stateChecked));
                colors.add(getColor2(colorId));
            }
            if (colors.isEmpty()) {
                return null;
            }
            // The state-set and color lists are built in step, so index i of one matches index i
            // of the other.
            int[][] states = stateSets.toArray(new int[stateSets.size()][]);
            int[] colorArray = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                colorArray[i] = colors.get(i);
            }
            return new ColorStateList(states, colorArray);
        } catch (Exception e) {
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
