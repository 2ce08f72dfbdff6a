/*
 * Wraps one AppLovin MAX rewarded ad unit as a TimedAdBase. The constructor registers this object
 * as the SDK listener and starts a load. show2 displays the ad when the inherited isReady check
 * and the SDK both allow it. The SDK callbacks then forward display, click, reward and dismissal
 * events to the listener stored by the latest show2 call that reached the SDK. The loading flag is
 * shared between loadAd and the load callbacks, and every dismissal or display failure starts the
 * next load.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.TimedAdBase;
import com.mobile.bizo.common.Logger;

public class AppLovinRewardedAd extends TimedAdBase implements MaxRewardedAdListener {
	
	protected Activity activity;
	protected String placementId;
	
	protected MaxRewardedAd rewardedAd;
	
	protected AdListenerAdapter listener;
	/**
	 * Set by loadAd just before it requests an ad and cleared by onAdLoaded, onAdLoadFailed or a
	 * throwing request; loadAd refuses to start while it is set.
	 */
	protected boolean loading;
	
	public AppLovinRewardedAd(Activity activity, String placementId) {
		this.activity = activity;
		this.placementId = placementId;
		rewardedAd = MaxRewardedAd.getInstance(placementId);
		rewardedAd.setListener(this);
		
		loadAd();
	}

	@Override
	public String getName() {
		return "applovin";
	}

	@Override
	public boolean isLoaded() {
		return rewardedAd != null && rewardedAd.isReady();
	}
	
	@Override
	public void onDetach() {
		// Removing this object as the SDK listener stops later callbacks from reaching it;
		// afterwards isLoaded is false, loadAd returns false and show2 returns false.
		activity = null;
		if (rewardedAd != null) {
			rewardedAd.setListener(null);
			rewardedAd = null;
		}
		listener = null;
		super.onDetach();
	}

	@Override
	public boolean showWithoutCallback() {
		return show2(null);
	}

	@Override
	public boolean show2(AdListenerAdapter listener) {
		if (!isReady()) {
			if (listener != null) {
				listener.onAdUnavailable(this);
			}
			return false;
		}
		
		// An ad not yet cached, or a detached activity, triggers a reload attempt and reports
		// onAdNotReady instead of showing.
		if (!isLoaded() || activity == null) {
			loadAd();
			if (listener != null) {
				listener.onAdNotReady(this);
			}
			return false;
		} else {
			// Stored so the later SDK callbacks reach the caller of this show; a null listener
			// silences them.
			this.listener = listener;
			try {
				rewardedAd.showAd(activity);
			} catch (Throwable e) {
				Logger.error("AppLovin", "Failed to show ad", e);
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public boolean loadAd() {
		// Needs the inherited isReady check, an attached activity and an initialized SDK; it also
		// skips when a request is pending or an ad is already cached.
		if (loading || isLoaded() || !isReady() || activity == null || !AppLovinSdk.getInstance(activity).isInitialized()) {
			return false;
		}
		loading = true;
		
		try {
			rewardedAd.loadAd();
			return true;
		} catch (Throwable e) {
			loading = false;
			return false;
		}
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		if (listener != null) {
			listener.onAdClicked2(this);
		}
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		if (listener != null) {
			listener.onAdDismissed(AppLovinRewardedAd.this);
		}
		loadAd();
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		if (listener != null) {
			listener.onAdShown(this);
		}
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		if (listener != null) {
			listener.onAdDismissed(AppLovinRewardedAd.this);
		}
		loadAd();
	}

	@Override
	public void onAdLoadFailed(String placementId, MaxError error) {
		loading = false;
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		loading = false;
		// Stamps the inherited recordShowTime each time a load completes.
		recordShowTime();
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward rewardItem) {
		// The reward reaches the listener through its onAdRequested callback; the reward amount
		// and type are not passed on.
		if (listener != null) {
			listener.onAdRequested(this);
		}
	}
}
