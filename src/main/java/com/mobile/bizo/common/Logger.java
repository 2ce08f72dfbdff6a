package com.mobile.bizo.common;

import android.util.Log;

/**
 * Logging wrapper that only outputs messages at or above a configurable minimal level.
 * 
 */
public class Logger {
	/**
	 * The levels reuse the android.util.Log constants, so a plain numeric comparison orders them.
	 */
	public static final int LEVEL_VERBOSE = Log.VERBOSE;
	public static final int LEVEL_DEBUG = Log.DEBUG;
	public static final int LEVEL_INFO = Log.INFO;
	public static final int LEVEL_WARN = Log.WARN;
	public static final int LEVEL_ERROR = Log.ERROR;
	public static final int LEVEL_ASSERT = Log.ASSERT;
	/**
	 * Level that will not be logged ever
	 */
	public static final int LEVEL_SILENT = LEVEL_ASSERT + 1;

	/**
	 * The default logs everything.
	 */
	private static int minLevel = LEVEL_VERBOSE;

	/**
	 * Every method returns -1 when filtered out, otherwise the result from Log.
	 */
	private static boolean isLoggable(int level) {
		return minLevel <= level;
	}

	public static int debug(String tag, String msg) {
		return isLoggable(LEVEL_DEBUG) ? Log.d(tag, msg) : -1;
	}

	public static int debug(String tag, String msg, Throwable tr) {
		return isLoggable(LEVEL_DEBUG) ? Log.d(tag, msg, tr) : -1;
	}

	public static int error(String tag, String msg) {
		return isLoggable(LEVEL_ERROR) ? Log.e(tag, msg) : -1;
	}

	public static int error(String tag, String msg, Throwable tr) {
		return isLoggable(LEVEL_ERROR) ? Log.e(tag, msg, tr) : -1;
	}

	public static int info(String tag, String msg) {
		return isLoggable(LEVEL_INFO) ? Log.i(tag, msg) : -1;
	}

	public static int info(String tag, String msg, Throwable tr) {
		return isLoggable(LEVEL_INFO) ? Log.i(tag, msg, tr) : -1;
	}

	/**
	 * Set minimal level of log items that will be output by logger. For level from {@link #LEVEL_VERBOSE} to {@link #LEVEL_ASSERT}
	 * 
	 * @param minLevel
	 */
	public static void setLevel(int minLevel) {
		// No range check is made. LEVEL_SILENT turns all output off, and LEVEL_VERBOSE turns all
		// output on.
		Logger.minLevel = minLevel;
	}

	public static int verbose(String tag, String msg) {
		return isLoggable(LEVEL_VERBOSE) ? Log.v(tag, msg) : -1;
	}

	public static int verbose(String tag, String msg, Throwable tr) {
		return isLoggable(LEVEL_VERBOSE) ? Log.v(tag, msg, tr) : -1;
	}

	public static int warn(String tag, String msg) {
		return isLoggable(LEVEL_WARN) ? Log.w(tag, msg) : -1;
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return isLoggable(LEVEL_WARN) ? Log.w(tag, msg, tr) : -1;
	}

	/**
	 * Logs only the throwable, without a message.
	 */
	public static int warn(String tag, Throwable tr) {
		return isLoggable(LEVEL_WARN) ? Log.w(tag, tr) : -1;
	}
}
