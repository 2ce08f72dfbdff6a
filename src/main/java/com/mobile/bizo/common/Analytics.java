package com.mobile.bizo.common;

import android.util.Log;

/**
 * The app's diagnostic log: messages and errors kept for later reading.
 */
public abstract class Analytics {
	public abstract void log(String message);

	public void info(String message) {
		log(message);
	}

	public void e(String message) {
		log("E " + message);
	}

	public void error(Throwable t) {
		log("E " + Log.getStackTraceString(t));
	}

	public void logException(Throwable t) {
		error(t);
	}
}
