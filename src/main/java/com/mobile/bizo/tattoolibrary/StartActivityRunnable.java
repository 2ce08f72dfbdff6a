/*
 * Asks MainActivity for storage permission before starting the intent for a result. The same
 * ActivityLaunchRunnable is passed as both runnable arguments of requestStoragePermission.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
	final MainActivity activity;
	final Intent intent;

	StartActivityRunnable(MainActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		ActivityLaunchRunnable launchRunnable = new ActivityLaunchRunnable(this);
		this.activity.requestStoragePermission(launchRunnable, launchRunnable);
	}
}
