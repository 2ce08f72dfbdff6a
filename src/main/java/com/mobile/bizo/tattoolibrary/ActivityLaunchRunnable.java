/*
 * Launches the wrapped StartActivityRunnable's intent for a result on that runnable's activity,
 * with request code 103.
 */
package com.mobile.bizo.tattoolibrary;

class ActivityLaunchRunnable implements Runnable {
	final StartActivityRunnable startRunnable;

	ActivityLaunchRunnable(StartActivityRunnable startRunnable) {
		this.startRunnable = startRunnable;
	}

	@Override
	public void run() {
		this.startRunnable.activity.startActivityForResult(this.startRunnable.intent, 103);
	}
}
