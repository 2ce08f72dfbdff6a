package com.mobile.bizo.common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crashlytics steps shared by the reporters.
 */
public class CrashlyticsHelper {
	/**
	 * Sets the reporting thread's name as a custom key, before a report's own keys and exception.
	 */
	public static void prepare() {
		FirebaseCrashlytics.getInstance().setCustomKey("thread", Thread.currentThread().getName());
	}
}
