/*
 * Posted to the UI thread after the save ad closes; passes the stored save result or error, with
 * the original request's flag and listener, to onSaveTaskCompleted.
 */
package com.mobile.bizo.tattoolibrary;

class SaveResultRunnable implements Runnable {
	final SaveInterstitialAd saveAd;

	SaveResultRunnable(SaveInterstitialAd saveAd) {
		this.saveAd = saveAd;
	}

	@Override
	public void run() {
		this.saveAd.savePhoto.activity.onSaveTaskCompleted(MainActivity.lastSaveResult, MainActivity.lastSaveError, this.saveAd.savePhoto.flag, this.saveAd.savePhoto.listener);
	}
}
