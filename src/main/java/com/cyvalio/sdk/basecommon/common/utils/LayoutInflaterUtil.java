/*
 * Returns the LayoutInflater of the Activity behind a context by unwrapping ContextWrapper layers,
 * and falls back to LayoutInflater.from on the original context when no Activity is found.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

public final class LayoutInflaterUtil {

	private LayoutInflaterUtil() {
	}

	public static LayoutInflater getLayoutInflater(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}

		// Walk the wrapper chain looking for an Activity
		Context current = context;
		while (current != null) {
			if (current instanceof Activity) {
				return ((Activity) current).getLayoutInflater();
			}

			if (!(current instanceof ContextWrapper)) {
				break;
			}

			// Example: a ContextThemeWrapper around an Activity is unwrapped once, and the
			// Activity's own inflater is returned. A context that is not a ContextWrapper ends the
			// walk and leads to the fallback.
			current = ((ContextWrapper) current).getBaseContext();
		}

		return LayoutInflater.from(context);
	}
}
