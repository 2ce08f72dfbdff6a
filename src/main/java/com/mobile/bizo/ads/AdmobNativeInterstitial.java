/*
 * Loads an AdMob native ad on a background thread and shows it as a full-screen dialog that cannot
 * be cancelled, whose close button works only after a delay read from remote config (5 seconds by
 * default). loadAd fills nativeAd; show2 wraps the caller's listener and passes it to
 * showNativeAd, which binds the ad to an inflated layout, records shownAt and starts a main-thread
 * countdown on the close button. Closing goes through onClosed, which dismisses the dialog,
 * reports onAdDismissed and then onAdRequested, destroys the ad and starts the next load. The
 * loading flag, nativeAd, dialog, handler and listener are shared by these paths, and onDetach
 * clears activity so later loads and shows return false.
 */
package com.mobile.bizo.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.tattoolibrary.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobNativeInterstitial extends TimedAdBase {

  protected Activity activity;
  protected Map<Class<? extends MediationAdapter>, Bundle> networkExtras;
  protected String adUnitId;

  /**
   * Keeps loads from overlapping: set before the loader thread starts and cleared by a successful
   * load, a failed load, or an exception while building the request.
   */
  protected AtomicBoolean loading = new AtomicBoolean(false);

  protected NativeAd nativeAd;
  protected Dialog dialog;

  protected AdListenerAdapter listener;

  /**
   * Wall-clock milliseconds when the dialog was shown; both the close click and the countdown
   * measure now - shownAt against closeDelay.
   */
  protected long shownAt;
  /**
   * In milliseconds, converted from the remote config value in seconds.
   */
  protected long closeDelay;
  /**
   * Created on the main looper for each show; onDetach removes its callbacks and nulls it, which
   * also stops the countdown from re-posting itself.
   */
  protected Handler handler;

  public AdmobNativeInterstitial(Activity activity, String adUnitId) {
    this(activity, adUnitId, null);
  }

  public AdmobNativeInterstitial(Activity activity, String adUnitId, Map<Class<? extends MediationAdapter>, Bundle> networkExtras) {
    this.activity = activity;
    this.adUnitId = adUnitId;
    this.networkExtras = networkExtras;
    // The remote value is in seconds, so the default 5 becomes 5000 ms.
    closeDelay = RemoteConfigHelper.getLong(activity, "native_interstitial_close_delay", 5L) * 1000L;
    // Starting the first load here lets an ad be ready before show2 is called; the load still
    // returns false if the base isReady() is false.
    loadAd();
  }

  /**
   * Copies every caller network-extras bundle into the request, then adds an AdMob bundle with the
   * non-personalized flag when the condition below holds.
   */
  private AdRequest buildAdRequest() {
    AdRequest.Builder builder = new AdRequest.Builder();
    if (networkExtras != null) {
      for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : networkExtras.entrySet()) {
        builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
      }
    }
    // Because && binds tighter than ||, this reads as: no activity, or GDPR required without
    // personalized-ads consent, or not an adult user; any one of these asks for non-personalized
    // ads.
    if (activity == null || BaseActivity.isGdprRequired(activity) && !BaseActivity.isPersonalizedAdsAccepted(activity)
        || !BaseActivity.isAdultUser(activity)) {
      // Ask for non-personalized ads
      Bundle extras;
      if (networkExtras != null) {
        extras = networkExtras.get(AdMobAdapter.class);
      } else {
        extras = null;
      }
      if (extras == null) {
        extras = new Bundle();
      } else {
        extras = new Bundle(extras);
      }
      // This writes into a copy of the caller's AdMob bundle, so the flag does not stay in
      // networkExtras for later requests.
      extras.putString("npa", "1");
      builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }
    return builder.build();
  }

  /**
   * Reports onAdNotReady and returns false when the base isReady() is false; otherwise the wrapper
   * forwards each event only if listener is non-null, which lets showWithoutCallback pass null.
   */
  @Override
  public boolean show2(AdListenerAdapter listener) {
    if (!isReady()) {
      if (listener != null) {
        listener.onAdNotReady(this);
      }
      return false;
    }

    return showNativeAd(new AdListenerAdapter() {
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

  @Override
  public void onDetach() {
    // With activity null, later loadAd and showNativeAd calls return false. Removing the callbacks
    // stops the countdown. The dialog is dismissed only when the activity is destroyed; on pause it
    // stays, so the user can still close it and get the unlock.
    if (activity != null && activity.isDestroyed()) {
      dismissDialog();
    }
    activity = null;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    // Dropping the ad here makes isLoaded() false after detach.
    destroyNativeAd();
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

  /**
   * Nulling the field after destroy keeps isLoaded2() false, so the next loadAd can fetch a new
   * ad.
   */
  protected void destroyNativeAd() {
    if (nativeAd != null) {
      nativeAd.destroy();
      nativeAd = null;
    }
  }

  /**
   * Returns true only when a load was started; it returns false while a load is running, while an
   * ad is held, when the base reports not ready, or without an activity. The result arrives later
   * through the callbacks, which fill nativeAd or report onAdUnavailable.
   */
  @Override
  public boolean loadAd() {
    if (loading.get() || isLoaded() || !isReady() || activity == null) {
      return false;
    }

    // Set before the thread starts, so a second call made before the thread runs sees the flag and
    // returns false.
    loading.set(true);

    destroyNativeAd();

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          new AdLoader.Builder(activity, adUnitId)
            .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
              @Override
              public void onNativeAdLoaded(NativeAd ad) {
                // The loaded ad is stored before loading is cleared, so isLoaded() is already true
                // when recordShowTime runs.
                nativeAd = ad;
                loading.set(false);
                recordShowTime();
              }
            })
            .withAdListener(new AdListener() {

              @Override
              public void onAdClicked() {
                if (listener != null) {
                  listener.onAdClicked2(AdmobNativeInterstitial.this);
                }
                super.onAdClicked();
              }

              @Override
              public void onAdClosed() {
                // The ad's own close event runs the same onClosed path as the close button.
                onClosed();
                super.onAdClosed();
              }

              @Override
              public void onAdFailedToLoad(LoadAdError error) {
                // Clearing loading lets a later loadAd retry; the stored listener gets
                // onAdUnavailable.
                nativeAd = null;
                loading.set(false);
                if (listener != null) {
                  listener.onAdUnavailable(AdmobNativeInterstitial.this);
                }
                super.onAdFailedToLoad(error);
              }

              @Override
              public void onAdImpression() {
                super.onAdImpression();
              }

              @Override
              public void onAdLoaded() {
                super.onAdLoaded();
              }

              @Override
              public void onAdOpened() {
                if (listener != null) {
                  listener.onAdShown(AdmobNativeInterstitial.this);
                }
                super.onAdOpened();
              }

              @Override
              public void onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked();
              }
            })
            .withNativeAdOptions(new NativeAdOptions.Builder()
              .build())
            .build()
            .loadAd(buildAdRequest());
        } catch (Exception ex) {
          // An exception while building or starting the loader clears the flag so loadAd can be
          // called again; no listener event is sent in this case.
          loading.set(false);
        }
      }
    }).start();

    return true;
  }

  /**
   * If dismiss throws, the exception is ignored and dialog keeps its reference.
   */
  protected void dismissDialog() {
    if (dialog != null) {
      try {
        dialog.dismiss();
        dialog = null;
      } catch (Exception ex) {
        // Does nothing
      }
    }
  }

  public boolean isLoaded2() {
    return nativeAd != null;
  }

  /**
   * Order matters: the ad is destroyed before loadAd, so isLoaded() is false and the reload can
   * start; after onDetach, activity is null and that reload returns false.
   */
  protected void onClosed() {
    dismissDialog();
    if (listener != null) {
      listener.onAdDismissed(AdmobNativeInterstitial.this);
    }
    // Here onAdRequested follows every close, whereas the rewarded ad sends it only when a reward
    // is earned.
    if (listener != null) {
      listener.onAdRequested(AdmobNativeInterstitial.this);
    }
    destroyNativeAd();
    loadAd();
  }

  public void setListener(AdListenerAdapter listener) {
    this.listener = listener;
  }

  /**
   * Returns false without an activity, or when no ad is held, in which case it starts a load
   * instead. The listener is stored first so the callbacks of that load reach it too.
   */
  public boolean showNativeAd(final AdListenerAdapter listener) {
    if (activity == null) {
      return false;
    }

    setListener(listener);

    if (!isLoaded2()) {
      loadAd();
      return false;
    }

    LayoutInflater inflater = LayoutInflater.from(activity);
    NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_fullscreen, null);

    MediaView mediaView = adView.findViewById(R.id.ad_media);
    TextView headlineView = adView.findViewById(R.id.ad_headline);
    TextView bodyView = adView.findViewById(R.id.ad_body);
    Button ctaView = adView.findViewById(R.id.ad_call_to_action);
    ImageView iconView = adView.findViewById(R.id.ad_app_icon);
    TextFitButton closeButton = adView.findViewById(R.id.ad_close);

    adView.setMediaView(mediaView);
    adView.setHeadlineView(headlineView);
    adView.setBodyView(bodyView);
    adView.setCallToActionView(ctaView);

    iconView.setClipToOutline(true);
    adView.setIconView(iconView);

    headlineView.setText(nativeAd.getHeadline());
    mediaView.setMediaContent(nativeAd.getMediaContent());
    // Missing assets are hidden with INVISIBLE rather than GONE, so the layout keeps their space.
    bodyView.setVisibility(nativeAd.getBody() != null ? View.VISIBLE : View.INVISIBLE);
    bodyView.setText(nativeAd.getBody());
    ctaView.setVisibility(nativeAd.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
    ctaView.setText(nativeAd.getCallToAction());
    iconView.setVisibility(nativeAd.getIcon() != null ? View.VISIBLE : View.INVISIBLE);
    iconView.setImageDrawable(nativeAd.getIcon() != null ? nativeAd.getIcon().getDrawable() : null);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks before the delay are ignored: with closeDelay 5000, a click 3200 ms after showing
        // does nothing.
        long now = System.currentTimeMillis();
        long diff = now - shownAt;
        if (diff >= closeDelay) {
          onClosed();
        }
      }
    });
    adView.setNativeAd(nativeAd);

    // Any earlier dialog is dismissed first, so only one dialog is referenced at a time.
    dismissDialog();
    dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Back cannot dismiss it; closing goes through onClosed, or dismissDialog when the activity is
    // destroyed.
    dialog.setCancelable(false);
    dialog.setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    dialog.show();

    // Set after dialog.show(), so the delay counts from when the dialog is on screen.
    shownAt = System.currentTimeMillis();
    handler = new Handler(Looper.getMainLooper());
    // Shows the seconds left until the ad can be closed
    Runnable countdownRunnable = new Runnable() {
      @Override
      public void run() {
        long now = System.currentTimeMillis();
        long diff = now - shownAt;
        // Ceiling rounds partial seconds up: with closeDelay 5000 and diff 4100, 900 / 1000 = 0.9
        // gives 1; at diff 5000 or later the result is 0 or less and the close mark is shown.
        int secondsLeft = (int) Math.ceil(((float) (closeDelay - diff)) / 1000);
        if (secondsLeft > 0) {
          closeButton.setText(String.valueOf(secondsLeft));
          if (handler != null) {
            // Re-posting every 200 ms keeps the shown number within 0.2 s of each second boundary;
            // it stops once onDetach nulls handler.
            handler.postDelayed(this, 200);
          }
        } else {
          closeButton.setText("✖");
        }
      }
    };
    // The first tick runs on the main looper at once, so the count appears right after the dialog.
    handler.post(countdownRunnable);

    return true;
  }
}
