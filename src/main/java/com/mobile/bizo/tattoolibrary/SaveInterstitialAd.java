/*
 * Ad event listener for the save interstitial; on dismissal it passes any save result already
 * produced to the UI thread through SaveResultRunnable.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.ads.AdEventLogger;

class SaveInterstitialAd extends AdEventLogger {
	final SavePhotoRunnable savePhoto;

	SaveInterstitialAd(SavePhotoRunnable savePhoto, Context context, String placement) {
		super(context, placement);
		this.savePhoto = savePhoto;
	}

	@Override
	public void onAdDismissed(Ad2 ad) {
		super.onAdDismissed(ad);
		// Under the activity's lock it marks the result as not yet handled. A result or error
		// already stored is delivered now; otherwise nothing is posted here.
		synchronized(savePhoto.activity.saveInterstitialLock) {
			savePhoto.activity.saveResultHandled = false;
			if(MainActivity.lastSaveResult != null || MainActivity.lastSaveError != null) {
				savePhoto.activity.runOnUiThread(new SaveResultRunnable(this));
			}
		}
	}
}
