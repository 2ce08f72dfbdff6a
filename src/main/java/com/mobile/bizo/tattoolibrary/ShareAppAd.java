/*
 * Treats the app's own share prompt as a local ad. The time since it last appeared comes from
 * PurchasePrefs, and showing it hands MainActivity a callback that reports the ad as dismissed.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.LocalAd;

public class ShareAppAd extends LocalAd<MainActivity> {
	public static final String SHARE_APP_PLACEMENT = "ShareApp";

	public ShareAppAd(MainActivity activity, String sku, int min, long freq) {
		super(activity, sku, min, freq);
	}

	@Override
	public String getName() {
		return "shareapp";
	}

	@Override
	public long getElapsedMillis() {
		// Stored in seconds and converted to milliseconds, so 90 s gives 90000.
		return PurchasePrefs.getSecondsSinceLastShowed(activity, SHARE_APP_PLACEMENT) * 1000;
	}

	@Override
	public boolean doShow(final AdListenerAdapter listener) {
		activity.showShareApp(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdDismissed(ShareAppAd.this);
				}
			}
		});
		return true;
	}
}
