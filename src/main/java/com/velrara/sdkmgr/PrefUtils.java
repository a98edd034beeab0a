/*
 * Stores and reads strings in one private preferences file. put writes asynchronously with apply,
 * and get returns def when the key is absent.
 */
package com.velrara.sdkmgr;

import android.app.Activity;
import android.content.Context;

/**
 * 游戏层的本地存储(SharedPreferences)
 */
public class PrefUtils {

	private static final String PREFS = "velrara_sdkmgr";

	public static void putString(Activity act, String key, String value) {
		act.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Activity act, String key, String def) {
		return act.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
	}
}
