/*
 * Fetches the prepared categories with getPreparedCategories(true) on the thread it runs on
 * (loadExamples starts it on a new Thread). If the host activity is still alive, it posts an
 * ExamplesLoadedCallback carrying that list to the UI thread.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

import java.util.List;

class LoadExamplesTask implements Runnable {
	final MenuExamplesFragment fragment;
	final MainActivity activity;
	
	LoadExamplesTask(MenuExamplesFragment fragment, MainActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void run() {
		PicturesManager purchaseManager = fragment.getAnalytics().getPurchaseManager();
		List<ImageSource> result = purchaseManager.getPreparedCategories(true);

		Activity hostActivity = activity;
		// The destroyed check avoids posting work to an activity that is already gone; in that
		// case the loaded list is dropped.
		if (hostActivity != null && !hostActivity.isDestroyed()) {
			activity.runOnUiThread(new ExamplesLoadedCallback(this, result));
		}
	}
}
