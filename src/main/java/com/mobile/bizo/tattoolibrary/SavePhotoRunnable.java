/*
 * Runnable that starts saving the current edited photo with the chosen filter, aspect ratio,
 * highlight and quality. Without a current bitmap or matrix it reports false to the listener.
 * Otherwise it clears the previous save result, may show the save interstitial, applies the matrix
 * and launches the save task.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Matrix;

class SavePhotoRunnable implements Runnable {
	final MainActivity activity;
	final Matrix matrix;
	final boolean flag;
	final EffectFragment.EffectListener listener;
	final FilterPreset filter;
	final AspectRatio ratio;
	final TutorialHighlight highlight;
	final int quality;

	SavePhotoRunnable(MainActivity activity, Matrix matrix, boolean flag, EffectFragment.EffectListener listener, FilterPreset filter, AspectRatio ratio, TutorialHighlight highlight, int quality) {
		this.activity = activity;
		this.matrix = matrix;
		this.flag = flag;
		this.listener = listener;
		this.filter = filter;
		this.ratio = ratio;
		this.highlight = highlight;
		this.quality = quality;
	}

	@Override
	public void run() {
		this.activity.showInterstitialBlock("result");
		this.activity.getAnalytics().log("savePhoto");
		if(MainActivity.currentBitmapInfo == null || MainActivity.currentBitmapInfo.getBitmap() == null || this.matrix == null) {
			if(this.listener != null) {
				this.listener.onResult(false);
			}

		} else {
			// Cleared before the ad can show, so SaveInterstitialAd's dismiss handler only sees
			// this save's outcome.
			MainActivity.lastSaveResult = null;
			MainActivity.lastSaveError = null;
			// True when the interstitial was shown; SaveInterstitialAd resets it to false on
			// dismissal.
			this.activity.saveResultHandled = this.activity.showAdIfAllowed(new SaveInterstitialAd(this, this.activity, "save"));
			MainActivity.currentBitmapInfo.setMatrix(this.matrix);
			this.activity.getAnalytics().log("savePhoto started, isSaveInterstitialShowed=" + this.activity.saveResultHandled);
			SaveImageTask task = this.activity.createSaveTask(this.filter, this.ratio, this.highlight, this.quality);
			this.activity.runSaveTask(task, this.activity.createSaveCallback(this.flag, this.listener));
			this.activity.getAppInstance2().logEvent("started_saveTask");
		}
		// Reached on both paths, so the request is finished even when nothing was saved.
		MainActivity.finishSavePhotoRequest(this.activity);
	}
}
