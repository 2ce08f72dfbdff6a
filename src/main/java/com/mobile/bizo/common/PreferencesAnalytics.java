package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last maxEntries log lines in SharedPreferences, as a ring of "entry_<n>" keys.
 */
public class PreferencesAnalytics extends Analytics {
	private static final String KEY_COUNT = "count";
	private static final String KEY_ENTRY_PREFIX = "entry_";

	private final SharedPreferences prefs;
	private final int maxEntries;

	public PreferencesAnalytics(Context context, String prefsName, int maxEntries) {
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.maxEntries = maxEntries;
	}

	@Override
	public synchronized void log(String message) {
		int count = prefs.getInt(KEY_COUNT, 0);
		prefs.edit().putString(KEY_ENTRY_PREFIX + (count % maxEntries), System.currentTimeMillis() + " " + message)
				.putInt(KEY_COUNT, count + 1).apply();
	}
}
