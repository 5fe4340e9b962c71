/*
 * Provides a process-wide publish/subscribe channel keyed by event name, with the constants below
 * as the shared names. on registers a listener under a name, off removes it, and emit delivers
 * arguments to each listener still alive under that name. All three share one static map guarded
 * by the class lock. emit holds that lock only to copy the list, then passes each call to
 * ApplicationUtil's runOnUiThread.
 */
package com.cyvalio.sdk.basecommon.enums;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Emitter {

	public static final String UPDATE = "update";

	public static final String UPLOAD_PAY_ORDER_SUCCESS = "upload_pay_order_success";
	public static final String UPLOAD_PAY_ORDER_FAIL = "upload_pay_order_fail";

	public static final String SDK_PAY_SUCCESS = "sdk_pay_success";
	public static final String SDK_LOGOUT = "sdk_logout";
	public static final String SDK_ROLE_UPDATE = "sdk_role_update";
	public static final String SDK_ORDER_SUCCESS = "sdk_order_success";
	public static final String SDK_LOGIN_SUCCESS = "sdk_login_success";

	public static final String PAY_ACTIVITY_RESULT = "pay_activity_result";
	public static final String UPDATE_THIRD_APPLOG_STATUS = "update_third_applog_status";

	public static final String UP_DEVICE_INFO = "device";
	public static final String UP_DEVICE_INFO2 = "device2";

	public static final String UP_DEVICE_APPSFLYERID = "appsflyerId";





	/**
	 * Listeners are held only through weak references, so a listener with no other strong
	 * reference can be collected and silently stop receiving events; callers must keep their own
	 * reference.
	 */
	private static Map<String, List<WeakReference<ObjectListener>>> map = new HashMap<>();

	public static void emit(String name, Object... args) {

		List<WeakReference<ObjectListener>> list;
		synchronized (Emitter.class) {
			List<WeakReference<ObjectListener>> current = map.get(name);
			if (current == null) return;
			// Copying under the lock lets on and off change the list while delivery runs. Cleared
			// references are skipped here but not removed.
			list = new ArrayList<>(current);
		}


		for (WeakReference<ObjectListener> wr : list) {
			final ObjectListener listener = wr.get();
			if (listener == null) continue;

			ApplicationUtil.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failing listener only prints its stack trace, so the other posted
					// listeners still run.
					try {
						listener.onEvent(name, args);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static synchronized void off(String name, ObjectListener listener) {
		if (listener == null) return;
		if (!map.containsKey(name)) {
			return;
		}

		List<WeakReference<ObjectListener>> list = map.get(name);

		Iterator<WeakReference<ObjectListener>> it = list.iterator();

		// Drops cleared references met before the match and removes only the first entry equal to
		// the listener, so a listener added twice needs two off calls.
		while (it.hasNext()) {
			WeakReference<ObjectListener> wr = it.next();
			ObjectListener _listener = wr.get();
			if (_listener == null) {
				it.remove();
				continue;
			}
			if (_listener.equals(listener)) {
				it.remove();
				break;
			}
		}

		if (list.isEmpty()) {
			map.remove(name);
		}
	}

	public static synchronized void on(String name, ObjectListener listener) {
		if (map.containsKey(name)) {
			// There is no duplicate check: adding the same listener twice makes it receive each
			// event twice.
			map.get(name).add(new WeakReference<ObjectListener>(listener));
		} else {
			List<WeakReference<ObjectListener>> lst = new ArrayList<>();
			lst.add(new WeakReference<ObjectListener>(listener));
			map.put(name, lst);
		}
	}

	public interface ObjectListener {
		void onEvent(String name, Object... args) throws Exception;
	}
}
