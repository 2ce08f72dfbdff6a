package com.mobile.bizo.common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crashlytics steps shared by the reporters.
 */
public class CrashlyticsHelper {
	/**
	 * Leaves a log line before a report's custom keys and exception, naming the reporting thread.
	 */
	public static void prepare() {
		FirebaseCrashlytics.getInstance().log("Report from thread " + Thread.currentThread().getName());
	}
}
