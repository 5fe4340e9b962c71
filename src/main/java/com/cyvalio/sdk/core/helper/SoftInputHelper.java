/*
 * Watches the soft keyboard and drives it through InputMethodManager. Each instance listens for
 * global layout passes on a root view and tells its SoftKeyboardListener only when the keyboard's
 * shown state changes. A static map keyed by listener keeps one helper per listener, and
 * registering again replaces the old helper. Static helpers show, hide or toggle the keyboard, set
 * the window's soft-input mode, and hide the keyboard when a touch lands outside every EditText. A
 * reflection routine clears input-method view references that belong to a given context.
 */
package com.cyvalio.sdk.core.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SoftInputHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Each helper and its root view stay reachable from this static map until unregister or
	 * unregisterAll removes the entry.
	 */
	public static HashMap<SoftKeyboardListener, SoftInputHelper> listeners = new HashMap<>();

	public ViewGroup rootView;
	public SoftKeyboardListener listener;
	/**
	 * Starts null so that the first layout pass always reports, even when the keyboard is hidden.
	 */
	public Boolean keyboardShown = null;

	/**
	 * Construction attaches the helper to the view tree at once; callbacks keep arriving until
	 * detach is called.
	 */
	public SoftInputHelper(Activity activity, SoftKeyboardListener listener) {
		this.listener = listener;
		rootView = (ViewGroup) activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public SoftInputHelper(ViewGroup rootView, SoftKeyboardListener listener) {
		this.listener = listener;
		this.rootView = rootView;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public static void register(Activity activity, SoftKeyboardListener listener) {
		// Unregistering first stops a listener registered twice from also keeping its old helper
		// attached to the earlier view tree.
		unregister(listener);
		listeners.put(listener, new SoftInputHelper(activity, listener));
	}

	public static void register(ViewGroup viewGroup, SoftKeyboardListener listener) {
		unregister(listener);
		listeners.put(listener, new SoftInputHelper(viewGroup, listener));
	}

	public final void detach() {
		// Clearing the listener makes any layout callback still delivered to this helper a no-op.
		listener = null;
		rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	public static void unregister(SoftKeyboardListener listener) {
		if (listeners.containsKey(listener)) {
			SoftInputHelper helper = listeners.get(listener);
			if (helper != null)
				helper.detach();
			listeners.remove(listener);
		}
	}

	public static void unregisterAll() {
		// detach does not change the map, so iterating its keys here is allowed; the entries are
		// removed together afterwards.
		for (SoftKeyboardListener listener : listeners.keySet()) {
			SoftInputHelper helper = listeners.get(listener);
			if (helper != null)
				helper.detach();
		}
		listeners.clear();
	}

	public static void toggleSoftInput2(Context ctx) {
		InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Each of the three mode setters also sets STATE_HIDDEN, so the keyboard starts hidden when
	 * the window gains focus.
	 */
	public static void setAdjustResize(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void setAdjustPan(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void setAdjustNothing(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void toggleSoftInputIfHidden(Activity activity) {
		// The keyboard state is checked first because a toggle would close a keyboard that is
		// already open.
		if (!isKeyboardShown(activity)) {
			toggleSoftInputForced(activity);
		}
	}

	public static void toggleSoftInputForced(Activity activity) {
		InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr == null)
			return;
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void hideSoftInputNow(View editText) {
		InputMethodManager inputMgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onGlobalLayout() {
		boolean keyboardShown = isKeyboardShown(rootView);
		// For example, the first pass with the keyboard hidden stores false and reports false, a
		// later hidden pass reports nothing, and the keyboard opening then reports true. The local
		// variable shadows the field.
		if (listener != null && (this.keyboardShown == null || keyboardShown != this.keyboardShown)) {
			this.keyboardShown = keyboardShown;
			listener.onToggleSoftKeyboard(keyboardShown);
		}
	}

	public static boolean isKeyboardShown(Activity activity) {
		if (activity == null) {
			return false;
		}
		return isKeyboardShown(activity.getWindow());
	}

	public static boolean isKeyboardShown(Window window) {
		if (window == null) {
			return false;
		}
		// A decor view that is not a ViewGroup is treated as keyboard hidden.
		if (window.getDecorView() instanceof ViewGroup) {
			return isKeyboardShown((ViewGroup) (window.getDecorView()));
		}
		return false;
	}

	/** The keyboard counts as shown when the visible frame ends above the view's bottom, navigation bar excluded. */
	public static boolean isKeyboardShown(ViewGroup mRootView) {
		if (mRootView == null) {
			return false;
		}

		Rect r = new Rect();

		// For example, a root height of 2000 with a navigation bar height of 100 gives 1900. A
		// hidden keyboard leaves the frame bottom at 1900, so the difference is 0 and the result
		// is false. An 800-pixel keyboard moves the bottom to 1100, giving 800, so the result is
		// true.
		int heightDiff = mRootView.getHeight() - DimenUtil.getNavigationBarHeight(mRootView.getContext());
		mRootView.getWindowVisibleDisplayFrame(r);

		heightDiff = heightDiff - r.bottom;

		return heightDiff > 0;
	}

	public static boolean isNotHomeOrBack(int keyCode) {
		// True for every key code except back and home.
		return keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME;
	}

	public static void hideOnTouch(MotionEvent ev, Activity activity) {
		hideOnTouch(ev, activity.getWindow());
	}

	public static void hideOnTouch(MotionEvent ev, Dialog dialog) {
		hideOnTouch(ev, dialog.getWindow());
	}

	public static void hideOnTouch(MotionEvent ev, Window window) {
		// Only ACTION_DOWN is checked, so each gesture triggers at most one hide.
		if (ev != null && window != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isTouchOutsideEditText(window, ev)) {
				hideSoftInput(window.getCurrentFocus());
			}
		}
	}

	public static void showSoftInput(EditText editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		}
	}

	public static void hideSoftInput(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				// Focus is cleared only for an EditText; other focused views keep their focus.
				if (view instanceof EditText) {
					view.clearFocus();
				}
			}
		}
	}

	public static void hideSoftInputIfPresent(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static void hideForDialog(DialogInterface dialog) {
		if (dialog instanceof Dialog) {
			hideForDialog((Dialog) dialog);
		}
	}
	
	public static void hideForDialog(Dialog dialog) {
		View focusedView = dialog.getCurrentFocus();
		// When nothing in the dialog has focus, the decor view still supplies the window token
		// used for hiding.
		if (focusedView == null && dialog.getWindow() != null) {
			focusedView = dialog.getWindow().getDecorView();
		}
		hideSoftInputIfPresent(focusedView);
	}

	public static boolean isOutsideEditText(View v, MotionEvent event) {
		// True only when v is an EditText and the touch falls outside its bounds.
		return (v instanceof EditText && event != null &&
			!isTouchInside(v, event));
	}

	/**
	 * Returns true only when the keyboard is shown, an EditText has focus and the touch hits no
	 * visible EditText in the decor view's tree.
	 */
	public static boolean isTouchOutsideEditText(Window window, MotionEvent event) {
		if (window != null && event != null) {
			if (!isKeyboardShown(window))
				return false;
			if (!(window.getCurrentFocus() instanceof EditText))
				return false;
			if (!(window.getDecorView() instanceof ViewGroup))
				return false;
			ViewGroup contentView = (ViewGroup) window.getDecorView();
			if (findTouchedEditText(contentView, event) == null) {
				return true;
			}
		}
		return false;
	}

	public static View findTouchedEditText(ViewGroup contentView, MotionEvent event) {
		if (contentView == null)
			return null;
		for (int i = 0; i< contentView.getChildCount(); i++) {
			View child = contentView.getChildAt(i);
			// Children are checked in index order. The first visible child containing the point
			// decides the result: an EditText is returned, and a ViewGroup is searched with its
			// result returned even if that is null. Any other view is passed over.
			if (child != null && child.isShown() && isTouchInside(child, event)) {
				if (child instanceof EditText) {
					return child;
				} else if (child instanceof ViewGroup) {
					return findTouchedEditText((ViewGroup) child, event);
				}
			}
		}
		return null;
	}

	public static boolean isTouchInside(View v, MotionEvent event) {
		if (v != null && event != null) {
			// Bounds come from the on-screen position plus the measured size, and edges are
			// inclusive. For example, left 10 with width 100 gives right 110, and x = 110 counts
			// as inside.
			int[] leftTop = { 0, 0 };
			v.getLocationOnScreen(leftTop);

			int left = leftTop[0];
			int top = leftTop[1];
			int right = left + v.getMeasuredWidth();
			int bottom = top + v.getMeasuredHeight();
			if (event.getY() >= top && event.getY() <= bottom
				&& event.getX() >= left
				&& event.getX() <= right) {
				return true;
			}
		}
		return false;
	}

	public interface SoftKeyboardListener {
		/**
		 * This method will be called every time the softKeyboard was opened and
		 * was closed
		 * 
		 * @param show
		 *            true - soft keyboard was shown
		 *            false - soft keyboard was hidden
		 */
		void onToggleSoftKeyboard(boolean show);
	}

	/**
	 * Field names read from the InputMethodManager by reflection, in this order.
	 */
	private static final String[] INPUT_METHOD_FIELDS = {
		"mCurRootView",
		"mServedView",
		"mNextServedView"
	};

	/**
	 * Clears the input method manager's view references that belong to the given context.
	 */
	public static void clearInputMethodFields(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// Null or non-View values are skipped. A reflection failure on one field is printed and
		// the loop goes on to the next field.
		for (String fieldName : INPUT_METHOD_FIELDS) {
			try {
				Field field = imm.getClass().getDeclaredField(fieldName);
				if (!field.isAccessible()) {
					// Needed because the fields are read and written through reflection rather
					// than public API.
					field.setAccessible(true);
				}
				Object obj = field.get(imm);
				if (obj instanceof View) {
					if (((View) obj).getContext() == context) {
						field.set(imm, null);
					} else {
						// The view belongs to another context; leave the remaining fields alone.
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
