/*
 * Wraps a Google Mobile Ads rewarded interstitial behind the TimedAdBase interface, holding at
 * most one loaded ad in rewardedAd. The constructor starts a load. loadAd builds a request from
 * the caller's per-network extras and adds a non-personalized flag when the consent or age checks
 * call for it. When a load succeeds, the ad gets a content callback that reports to the listener
 * field. showAdWithListener replaces that callback with one that clears the ad and loads the next
 * one after it is dismissed or fails to show.
 */
package com.mobile.bizo.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import com.mobile.bizo.common.BaseActivity;

import java.util.Map;

public class RewardedInterstitialAdapter extends TimedAdBase {
	protected Activity activity;
	protected String adUnitId;
	protected Map<Class<? extends MediationAdapter>, Bundle> networkExtras;
	protected RewardedInterstitialAd rewardedAd;
	protected AdListenerAdapter listener;
	/**
	 * Set just before a load and cleared in both load callbacks and on a thrown error; while it is
	 * set, loadAd refuses to start another request.
	 */
	protected boolean loading;

	public RewardedInterstitialAdapter(Activity activity, String aId) {
		this(activity, aId, null);
	}

	public RewardedInterstitialAdapter(Activity aCtx, String aId, Map<Class<? extends MediationAdapter>, Bundle> networkExtras) {
		activity = aCtx;
		adUnitId = aId;
		this.networkExtras = networkExtras;
		// The first load starts here, so an ad may already be pending before any show call.
		loadAd();
	}

	private AdRequest buildAdRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();

		if (networkExtras != null) {
			// Each caller-supplied bundle is forwarded unchanged; with a null map, only the
			// consent block below can add extras.
			for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : networkExtras.entrySet()) {
				builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
			}
		}

		// gdpr
		if (activity == null || BaseActivity.isGdprRequired(activity) && !BaseActivity.isPersonalizedAdsAccepted(activity)
				|| !BaseActivity.isAdultUser(activity)) {
			// Reached when activity is null, when consent is required but not given, or for a
			// non-adult user, since && binds tighter than ||. The flag goes into a copy of the
			// caller's AdMob bundle, so it does not stay in that map.
			Bundle extras = networkExtras != null ? networkExtras.get(AdMobAdapter.class) : null;

			if (extras == null) {
				extras = new Bundle();
			} else {
				extras = new Bundle(extras);
			}
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		return builder.build();
	}

	@Override
	public boolean show2(final AdListenerAdapter adListener) {
		// Here a not-ready state reports onAdUnavailable and returns false without starting a
		// load.
		if (!isReady()) {
			if (adListener != null) {
				adListener.onAdUnavailable(RewardedInterstitialAdapter.this);
			}
			return false;
		} else {
			// Every callback is forwarded only when adListener is non-null, which is what lets
			// showWithoutCallback pass null.
			return showAdWithListener(new AdListenerAdapter() {

				@Override
				public void onAdClicked2(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdClicked2(ad);
					}
				}

				@Override
				public void onAdDismissed(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdDismissed(ad);
					}
				}

				@Override
				public void onAdNotReady(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdNotReady(ad);
					}
				}

				@Override
				public void onAdShown(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdShown(ad);
					}
				}

				@Override
				public void onAdUnavailable(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdUnavailable(ad);
					}
				}

				@Override
				public void onAdRequested(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdRequested(ad);
					}
				}

				@Override
				public void onAdTimeout(Ad2 ad) {
					if (adListener != null) {
						adListener.onAdTimeout(ad);
					}
				}
			});
		}
	}

	@Override
	public boolean isLoaded() {
		// True only while a loaded ad is held; a pending load does not count.
		return isAdAvailable();
	}

	@Override
	public String getName() {
		return "admob";
	}

	@Override
	public void onDetach() {
		// With activity null, loadAd and showAdWithListener both return false from here on.
		activity = null;
		super.onDetach();
	}

	@Override
	public void onAttach() {
		super.onAttach();
	}

	@Override
	public boolean showWithoutCallback() {
		return show2(null);
	}

	@Override
	public void reloadIfExpired() {
		super.reloadIfExpired();
	}

	public boolean isAdAvailable() {
		return rewardedAd != null;
	}

	public void setListener(AdListenerAdapter aListener) {
		listener = aListener;
	}

	@Override
	public boolean loadAd() {
		// Skips the request when one is pending, an ad is already held, the base reports not
		// ready, or there is no activity to load against.
		if (loading || isLoaded() || !isReady() || activity == null) {
			return false;
		}
		loading = true;
		try {
			RewardedInterstitialAd.load(activity, adUnitId, buildAdRequest(), new RewardedInterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
					// The ad was loaded. The ad asset is stored in rewardedInterstitialAd variable.
					rewardedAd = rewardedInterstitialAd;
					loading = false;
					recordShowTime();

					// This default callback only notifies and never clears rewardedAd or reloads;
					// that happens once showAdWithListener swaps in its own callback.
					rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdShowedFullScreenContent() {
							if (listener != null) {
								listener.onAdShown(RewardedInterstitialAdapter.this);
							}
							super.onAdShowedFullScreenContent();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							if (listener != null) {
								listener.onAdDismissed(RewardedInterstitialAdapter.this);
							}
							super.onAdFailedToShowFullScreenContent(adError);
						}

						@Override
						public void onAdDismissedFullScreenContent() {
							if (listener != null) {
								listener.onAdDismissed(RewardedInterstitialAdapter.this);
							}
							super.onAdDismissedFullScreenContent();
						}

						@Override
						public void onAdClicked() {
							if(listener != null) {
								listener.onAdClicked2(RewardedInterstitialAdapter.this);
							}
							super.onAdClicked();
						}
					});
					super.onAdLoaded(rewardedInterstitialAd);
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					// A failed load clears any ad and notifies onAdNotReady; no retry is scheduled
					// here.
					rewardedAd = null;
					loading = false;
					if (listener != null) {
						listener.onAdNotReady(RewardedInterstitialAdapter.this);
					}
					super.onAdFailedToLoad(loadAdError);
				}
			});
			return true;
		} catch (Throwable t) {
			// Any exception from starting the load resets the flag so a later loadAd call can try
			// again.
			loading = false;
			return false;
		}
	}

	public boolean showAdWithListener(final AdListenerAdapter aListener) {
		if (activity == null) {
			return false;
		}
		// Stored so the load callbacks of the next ad report to this same listener.
		setListener(aListener);
		if (!isAdAvailable()) {
			// With no ad held, this starts a load and returns false; the caller gets no
			// unavailable callback on this path.
			loadAd();
			return false;
		} else {
			rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdShowedFullScreenContent() {
					if (aListener != null) {
						aListener.onAdShown(RewardedInterstitialAdapter.this);
					}
					super.onAdShowedFullScreenContent();
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Clearing the ad first matters because loadAd returns false while isLoaded is
					// true, so the reload below would otherwise be skipped.
					rewardedAd = null;
					if (aListener != null) {
						aListener.onAdDismissed(RewardedInterstitialAdapter.this);
					}
					loadAd();
					super.onAdFailedToShowFullScreenContent(adError);
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Same order as on failure: clear, notify, then reload, so the next ad starts
					// loading as soon as this one closes.
					rewardedAd = null;
					if (aListener != null) {
						aListener.onAdDismissed(RewardedInterstitialAdapter.this);
					}
					loadAd();
					super.onAdDismissedFullScreenContent();
				}

				@Override
				public void onAdClicked() {
					if(aListener != null) {
						aListener.onAdClicked2(RewardedInterstitialAdapter.this);
					}
					super.onAdClicked();
				}
			});
			rewardedAd.show(activity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					// Earning the reward is reported through onAdRequested; there is no separate
					// reward callback on the listener.
					if (aListener != null) {
						aListener.onAdRequested(RewardedInterstitialAdapter.this);
					}
				}
			});
			// True only means show was called; whether the ad appeared arrives later through the
			// callbacks above.
			return true;
		}
	}
}
