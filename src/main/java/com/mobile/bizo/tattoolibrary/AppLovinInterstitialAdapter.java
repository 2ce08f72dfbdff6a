/*
 * Wraps the AppLovin SDK's interstitial in the TimedAdBase ad interface. One ad is preloaded into
 * loadedAd, shown once through a fresh AppLovin dialog, then dropped and replaced by a new request
 * when the user closes it. The loading flag keeps at most one load request in flight.
 * pendingListener, set by the last show2() that got as far as showing, is told when a later load
 * fails. Once onDetach() clears the context, loadAd() stops requesting.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.TimedAdBase;

public class AppLovinInterstitialAdapter extends TimedAdBase {

	protected Context context;
	protected AppLovinAd loadedAd;
	protected boolean loading;
	protected AdListenerAdapter pendingListener;

	public AppLovinInterstitialAdapter(Context context) {
		this.context = context;
		// Loading starts at construction, so an ad may be ready by the first show2().
		loadAd();
	}

	@Override
	public boolean show2(final AdListenerAdapter listener) {
		// Checks run in order: the base class's readiness first, reported as unavailable, then
		// whether an ad is held, reported as not ready.
		if (!isReady()) {
			if (listener != null) {
				listener.onAdUnavailable(this);
			}
			return false;
		}

		if (!isLoaded()) {
			if (listener != null) {
				listener.onAdNotReady(this);
			}

			// A missed show also starts a load unless one is already pending, so a later call can
			// succeed.
			if (!loading) {
				loadAd();
			}
			return false;
		}

		pendingListener = listener;
		AppLovinInterstitialAdDialog ad = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
		ad.setAdDisplayListener(new AppLovinAdDisplayListener() {
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
				if (listener != null) {
					listener.onAdShown(AppLovinInterstitialAdapter.this);
				}
			}

			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				// The ad is single-use. It is cleared and a new one is requested so that the next
				// show2() has one.
				loading = false;
				// Both fields are cleared before loadAd() below, because its guard returns early
				// while an ad is held or loading is set.
				loadedAd = null;
				if (listener != null) {
					listener.onAdDismissed(AppLovinInterstitialAdapter.this);
				}
				loadAd();
			}
		});
		ad.setAdClickListener(new AppLovinAdClickListener() {
			@Override
			public void adClicked(AppLovinAd appLovinAd) {
				if (listener != null) {
					listener.onAdClicked2(AppLovinInterstitialAdapter.this);
				}
			}
		});
		ad.showAndRender(loadedAd);
		return true;
	}

	@Override
	public boolean isLoaded() {
		return loadedAd != null;
	}

	@Override
	public String getName() {
		return "applovin";
	}

	@Override
	public void onDetach() {
		context = null;
		loadedAd = null;
		super.onDetach();
	}

	@Override
	public boolean showWithoutCallback() {
		return show2(null);
	}

	@Override
	public boolean loadAd() {
		// Returns false without requesting when an ad is already held, a request is pending, or
		// the adapter has been detached.
		if (loadedAd != null || loading || context == null) {
			return false;
		}
		loading = true;
		AppLovinSdk.getInstance(context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				loading = false;
				loadedAd = appLovinAd;
				recordShowTime();
			}

			@Override
			public void failedToReceiveAd(int i) {
				loading = false;
				loadedAd = null;
				// Only the listener from the most recent show2() that displayed an ad hears of the
				// failure, and it stays set after that show ends.
				if (pendingListener != null) {
					pendingListener.onAdNotReady(AppLovinInterstitialAdapter.this);
				}
			}
		});

		return true;
	}
}
