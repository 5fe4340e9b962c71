package eldetia.game.browser;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Laya engine's Java side (the engine can't be had here): the bridge through which
 * the game's Java code answers the page's JavaScript. Nothing runs JavaScript here; each answer the
 * code hands to JS is logged and recorded in {@link #sent} (class, method, value) so that a run or
 * a test can read it. The game's activity starts the engine by setting {@link #m_pEngine}.
 */
public class ExportJavaFunction {
    private static final String TAG = "ExportJavaFunction";
    private static final ExportJavaFunction instance = new ExportJavaFunction();

    /** Each answer handed to JS, in order: {class name, JS method, value}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    /** The running engine; null until the game's activity starts it. */
    public Engine m_pEngine;

    /** The engine as the Java side sees it: the context it runs in. */
    public static class Engine {
        public final Context mCtx;

        public Engine(Context ctx) {
            mCtx = ctx;
        }
    }

    public static ExportJavaFunction GetInstance() {
        return instance;
    }

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        String text = String.valueOf(value);
        Log.i(TAG, cls.getSimpleName() + "." + method + "(" + text + ")");
        sent.add(new String[]{cls.getName(), method, text});
    }
}
