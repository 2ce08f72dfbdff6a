/*
 * Loads an AdMob rewarded ad and shows it full-screen, reporting events through an
 * AdListenerAdapter. loadAd calls RewardedAd.load directly; its callback reaches this object only
 * through a WeakReference, stores the ad and attaches a first FullScreenContentCallback. show2
 * wraps the caller's listener and passes it to showRewardedAd, which replaces that callback with
 * one that drops the ad and reloads after dismissal or a failed show, then shows the ad with a
 * reward listener. The loading flag, rewardedAd and listener are shared state, and onDetach clears
 * activity so later loads and shows return false.
 */
package com.mobile.bizo.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.mobile.bizo.common.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdmobRewardedAd extends TimedAdBase {

  protected Activity activity;
  protected String adUnitId;
  protected Map<Class<? extends MediationAdapter>, Bundle> networkExtras;
  /**
   * Plain boolean, set in loadAd and cleared by either load callback or by a Throwable from the
   * load call.
   */
  protected boolean loading;
  protected RewardedAd rewardedAd;

  protected AdListenerAdapter listener;

  public AdmobRewardedAd(Activity activity, String adUnitId) {
    this(activity, adUnitId, null);
  }

  public AdmobRewardedAd(Activity activity, String adUnitId, Map<Class<? extends MediationAdapter>, Bundle> networkExtras) {
    this.activity = activity;
    this.adUnitId = adUnitId;
    this.networkExtras = networkExtras;
    // Starts the first load at construction; it returns false if the base isReady() is false.
    loadAd();
  }

  /**
   * Copies each caller bundle, then adds the AdMob bundle with the non-personalized flag under the
   * same test as the native interstitial.
   */
  private AdRequest buildAdRequest() {
    AdRequest.Builder builder = new AdRequest.Builder();
    if (networkExtras != null) {
      for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : networkExtras.entrySet()) {
        builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
      }
    }
    // With && binding tighter than ||: no activity, or GDPR required without consent, or not an
    // adult user asks for non-personalized ads.
    if (activity == null || BaseActivity.isGdprRequired(activity) && !BaseActivity.isPersonalizedAdsAccepted(activity)
        || !BaseActivity.isAdultUser(activity)) {
      // Ask for non-personalized ads
      Bundle extras;
      if (networkExtras != null) {
        extras = networkExtras.get(AdMobAdapter.class);
      } else {
        extras = null;
      }
      extras = extras == null ? new Bundle() : new Bundle(extras);
      // This writes into a copy of the caller's AdMob bundle from networkExtras, so the flag does
      // not stay in that map for later requests.
      extras.putString("npa", "1");
      builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }
    return builder.build();
  }

  /**
   * Without readiness the caller gets onAdNotReady and false; otherwise events go through a
   * wrapper that skips a null listener, as showWithoutCallback passes null.
   */
  @Override
  public boolean show2(AdListenerAdapter listener) {
    if (!isReady()) {
      if (listener != null) {
        listener.onAdNotReady(this);
      }
      return false;
    }

    return showRewardedAd(new AdListenerAdapter() {
      @Override
      public void onAdClicked2(Ad2 ad) {
        if (listener != null) {
          listener.onAdClicked2(ad);
        }
      }
      @Override
      public void onAdDismissed(Ad2 ad) {
        if (listener != null) {
          listener.onAdDismissed(ad);
        }
      }
      @Override
      public void onAdUnavailable(Ad2 ad) {
        if (listener != null) {
          listener.onAdUnavailable(ad);
        }
      }
      @Override
      public void onAdShown(Ad2 ad) {
        if (listener != null) {
          listener.onAdShown(ad);
        }
      }
      @Override
      public void onAdNotReady(Ad2 ad) {
        if (listener != null) {
          listener.onAdNotReady(ad);
        }
      }
      @Override
      public void onAdRequested(Ad2 ad) {
        if (listener != null) {
          listener.onAdRequested(ad);
        }
      }
      @Override
      public void onAdTimeout(Ad2 ad) {
        if (listener != null) {
          listener.onAdTimeout(ad);
        }
      }
    });
  }

  @Override
  public boolean isLoaded() {
    return isLoaded2();
  }

  @Override
  public String getName() {
    return "admob";
  }

  /**
   * Clearing activity makes loadAd and showRewardedAd return false; the content callback is
   * removed before the ad is dropped so it sends no further events here.
   */
  @Override
  public void onDetach() {
    activity = null;
    listener = null;
    if (rewardedAd != null) {
      rewardedAd.setFullScreenContentCallback(null);
      rewardedAd = null;
    }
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

  public boolean isLoaded2() {
    return rewardedAd != null;
  }

  /**
   * Same teardown as onDetach; the context is not used.
   */
  public void onDestroy(Context context) {
    onDetach();
  }

  /**
   * Returns true once the request is handed to RewardedAd.load; false while loading, when an ad is
   * held, when not ready, without an activity, or if the call throws.
   */
  @Override
  public boolean loadAd() {
    if (loading || isLoaded() || !isReady() || activity == null) {
      return false;
    }
    loading = true;

    try {
      // The callbacks reach this object through a weak reference; if it is no longer reachable
      // they return without doing anything.
      WeakReference<AdmobRewardedAd> ref = new WeakReference<>(AdmobRewardedAd.this);

      RewardedAdLoadCallback cb = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd ad) {
          AdmobRewardedAd self = ref.get();
          if (self == null) { return; }
          // The ad is stored before loading is cleared, so isLoaded() is already true when
          // recordShowTime runs.
          self.rewardedAd = ad;
          self.loading = false;
          self.recordShowTime();

          // showRewardedAd installs its own callback before each show, replacing this one.
          self.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
              AdmobRewardedAd self = ref.get();
              if (self == null) { return; }
              if (self.listener != null) {
                self.listener.onAdClicked2(self);
              }
              super.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
              AdmobRewardedAd self = ref.get();
              if (self == null) { return; }
              if (self.listener != null) {
                self.listener.onAdDismissed(self);
              }
              super.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              AdmobRewardedAd self = ref.get();
              if (self == null) { return; }
              if (self.listener != null) {
                self.listener.onAdDismissed(self);
              }
              super.onAdFailedToShowFullScreenContent(adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
              AdmobRewardedAd self = ref.get();
              if (self == null) { return; }
              if (self.listener != null) {
                self.listener.onAdShown(self);
              }
              super.onAdShowedFullScreenContent();
            }
          });

          super.onAdLoaded(ad);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
          AdmobRewardedAd self = ref.get();
          if (self == null) { return; }
          // Clearing loading lets a later loadAd retry; the listener gets onAdUnavailable.
          self.rewardedAd = null;
          self.loading = false;
          if (self.listener != null) {
            self.listener.onAdUnavailable(AdmobRewardedAd.this);
          }
          super.onAdFailedToLoad(error);
        }
      };

      RewardedAd.load(activity, adUnitId, buildAdRequest(), cb);
      return true;
    } catch (Throwable ex) {
      // Any Throwable, errors included, resets the flag and reports false, so the next call can
      // retry.
      loading = false;
      return false;
    }
  }

  public void onPause(Context context) {
    onAttach();
  }

  public void onResume(Context context) {
    reloadIfExpired();
  }

  public void setListener(AdListenerAdapter listener) {
    this.listener = listener;
  }

  /**
   * Stores the listener first; with no ad held it starts a load and returns false, otherwise it
   * installs the callback and shows the ad.
   */
  public boolean showRewardedAd(final AdListenerAdapter listener) {
    if (activity == null) {
      return false;
    }

    setListener(listener);

    if (!isLoaded2()) {
      loadAd();
      return false;
    }

    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdClicked() {
        if (listener != null) {
          listener.onAdClicked2(AdmobRewardedAd.this);
        }
        super.onAdClicked();
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        // The ad is dropped before loadAd, so isLoaded() is false and the next request can start.
        if (rewardedAd != null) {
          rewardedAd.setFullScreenContentCallback(null);
          rewardedAd = null;
        }
        if (listener != null) {
          listener.onAdDismissed(AdmobRewardedAd.this);
        }
        loadAd();
        super.onAdDismissedFullScreenContent();
      }

      // A failed show is handled like a dismissal: the listener gets onAdDismissed, not
      // onAdUnavailable, and a new load starts.
      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (rewardedAd != null) {
          rewardedAd.setFullScreenContentCallback(null);
          rewardedAd = null;
        }
        if (listener != null) {
          listener.onAdDismissed(AdmobRewardedAd.this);
        }
        loadAd();
        super.onAdFailedToShowFullScreenContent(adError);
      }

      @Override
      public void onAdShowedFullScreenContent() {
        if (listener != null) {
          listener.onAdShown(AdmobRewardedAd.this);
        }
        super.onAdShowedFullScreenContent();
      }
    });

    // onAdRequested fires only when the user earns the reward. Closing without a reward reports
    // only onAdDismissed.
    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
      @Override
      public void onUserEarnedReward(RewardItem rewardItem) {
        if (listener != null) {
          listener.onAdRequested(AdmobRewardedAd.this);
        }
      }
    });

    // True means show was requested; the outcome arrives only through the callbacks above.
    return true;
  }
}
