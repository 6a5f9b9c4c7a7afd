/*
 * Keeps pending logon callbacks in a static map keyed by activity class name plus hash code.
 * onLogonDo removes the entry for a key and calls it with true; onLogonCancel and
 * removeOnLogonCallback only remove it.
 */
package com.bririrex.app.ui.util;

import android.app.Activity;

import java.util.HashMap;

public class ServerUiUtils {

	private static final HashMap<String, OnLogonCallback> callbackHashMap = new HashMap<>();
	/**
	 * 清空待处理的登录回调
	 * 
	 * @param activity
	 * @param callback
	 *            回调（不会被保存）
	 * @return 始终返回false
	 */
	public static boolean checkLogonAndDoSomething(Activity activity, OnLogonCallback callback) {
		if (activity == null) {
			return false;
		}
		// The callback is never stored: any non-null activity clears all pending entries, and the
		// method returns false.
		callbackHashMap.clear();
		return false;

	}

	public static void onLogonDo(String generateKey) {
		if (generateKey == null) {
			return;
		}
		OnLogonCallback callback = callbackHashMap.remove(generateKey);
		if (callback != null) {
			callback.onLogon(true);
		}
	}

	public static void onLogonCancel(String generateKey) {
		if (generateKey == null) {
			return;
		}

		callbackHashMap.remove(generateKey);
	}

	public static void removeOnLogonCallback(Activity activity) {
		onLogonCancel(generateKey(activity));
	}

	private static String generateKey(Activity activity) {
		// Example: an activity of class a.b.Main with hash code 1234 gives the key a.b.Main_1234.
		// A null activity throws.
		return activity.getClass().getName() + "_" + activity.hashCode();
	}

	public static abstract class OnLogonCallback {
		public abstract void onLogon(boolean success);
	}

}
