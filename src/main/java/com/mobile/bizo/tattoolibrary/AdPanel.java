/*
 * Builds a two-button AlertDialog that, when ads are enabled, embeds either a native ad or a
 * banner in an inflated container, and tracks whether that ad has loaded. createDialog must run
 * first: it picks the ad kind, starts the request and stores the dialog that showDialog and
 * dismiss use. The ad callbacks write the shared adLoaded flag, which isAdLoaded reads. Hosts pass
 * lifecycle events to pauseAds and resumeAds, which affect only the banner, and call destroyAds to
 * release either ad and drop the positive action.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.mobile.bizo.common.BaseActivity;

public class AdPanel {

    protected String bannerAdUnitId;
    protected String adaptiveBannerAdUnitId;
    protected String nativeAdUnitId;

    protected AdView bannerAdView;
    protected AdmobBannerNativeView nativeAdView;

    /**
     * Set true by the load callbacks and false on failure or when starting a load throws; it stays
     * false until a callback arrives.
     */
    protected boolean adLoaded;

    protected String positiveLabel, negativeLabel;
    protected String dialogTitle, dialogMessage;
    /**
     * Run by the positive button; destroyAds clears it, after which the button only closes the
     * dialog.
     */
    protected Runnable positiveAction;

    protected Dialog dialog;

    public AdPanel(String bannerAdUnitId, String adaptiveBannerAdUnitId, String nativeAdUnitId, Runnable positiveAction, String dialogTitle, String dialogMessage, String positiveLabel, String negativeLabel) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.adaptiveBannerAdUnitId = adaptiveBannerAdUnitId;
        this.nativeAdUnitId = nativeAdUnitId;
        this.positiveAction = positiveAction;

        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;

        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
    }

    /**
     * The banner view is created and added to the container before the request starts, so its
     * space is taken while the ad loads.
     */
    protected void loadBannerAd(Context ctx, ViewGroup container) {
        bannerAdView = new AdView(ctx);

        // Adaptive sizing needs both the app-level switch and a non-empty adaptive unit id;
        // otherwise the fixed medium rectangle and the plain banner unit id are used.
        boolean adaptive = ((TattooApp) ctx.getApplicationContext()).isAdaptiveBannersEnabled()
                && !TextUtils.isEmpty(adaptiveBannerAdUnitId);

        // The inline adaptive size is computed for a width of 300 dp in the current orientation.
        bannerAdView.setAdSize(adaptive ? AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(ctx, 300) : AdSize.MEDIUM_RECTANGLE);
        bannerAdView.setAdUnitId(adaptive ? adaptiveBannerAdUnitId : bannerAdUnitId);
        container.addView(bannerAdView);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // Where GDPR applies and personalized ads were not accepted, the "npa" extra asks AdMob
        // for non-personalized ads; loadNativeAd repeats the same check.
        if(BaseActivity.isGdprRequired(ctx) && !BaseActivity.isPersonalizedAdsAccepted(ctx)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        AdRequest adRequest = requestBuilder.build();

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adLoaded = false;
            }
        });

        // If starting the load throws, the field is cleared so pauseAds, resumeAds and destroyAds
        // skip it.
        try {
            bannerAdView.loadAd(adRequest);
        }
        catch (Exception e) {
            bannerAdView = null;
            adLoaded = false;
        }
    }

    /**
     * Precondition: the container must hold the effect_exit_native view; it is made visible before
     * the request so the ad fills it when onNativeAdLoaded fires.
     */
    protected void loadNativeAd(Context ctx, ViewGroup container) {
        nativeAdView = container.findViewById(R.id.effect_exit_native);
        nativeAdView.setVisibility(View.VISIBLE);

        AdLoader adLoader = new AdLoader.Builder(ctx, nativeAdUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Default styles are applied before the ad is bound to the view.
                        AdmobBannerNativeView.NativeStyles styles = new AdmobBannerNativeView.NativeStyles.Builder().build();

                        nativeAdView.setStyles(styles);
                        nativeAdView.setNativeAd(nativeAd);

                        adLoaded = true;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        adLoaded = false;
                    }
                })
                .build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        if(BaseActivity.isGdprRequired(ctx) && !BaseActivity.isPersonalizedAdsAccepted(ctx)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // If starting the load throws, nativeAdView is cleared so destroyAds skips it.
        try {
            adLoader.loadAd(requestBuilder.build());
        } catch(Exception e) {
            nativeAdView = null;
            adLoaded = false;
        }
    }

    /**
     * Builds a new dialog on each call and replaces the stored one; with adsEnabled false no
     * custom view is set and no ad is requested.
     */
    public Dialog createDialog(Context context, boolean adsEnabled) {
        View content;

        if(adsEnabled) {
            content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.effect_exit_dialog, null, false);
            // Vertical padding is 4% of the screen height on each side, e.g. a 2000 px tall screen
            // gives 80 px at top and bottom.
            int paddingVertical = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.04f);
            content.setPadding(0, paddingVertical, 0, paddingVertical);

            ViewGroup adContainer = content.findViewById(R.id.effect_exit_container);

            // Sizes the ad container relative to the screen height
            if(adContainer.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
                // The cap is 70% of the screen height, e.g. 1400 px on a 2000 px screen.
                lp.matchConstraintMaxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.70f);
                adContainer.setLayoutParams(lp);
            }

            // The native ad is used only when the app enables it and a native unit id exists; any
            // other case loads a banner.
            if(((TattooApp) context.getApplicationContext()).isEffectExitNativeBannersEnabled()
                && !TextUtils.isEmpty(nativeAdUnitId)) {
                loadNativeAd(context, adContainer);
            }
            else {
                loadBannerAd(context, adContainer);
            }
        } else {
            content = null;
        }

        this.dialog = new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage((adsEnabled ? "\n" : "") + dialogMessage)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check covers the case where destroyAds has already cleared the
                        // action.
                        if(positiveAction != null) {
                            positiveAction.run();
                        }
                    }
                })
                .setNegativeButton(negativeLabel, null)
                .setView(content)
                .create();

        return this.dialog;
    }

    /**
     * Any Throwable is swallowed, including the NullPointerException raised when createDialog
     * never ran.
     */
    public void dismiss() {
        try {
            dialog.dismiss();
        }
        catch (Throwable t) {
            // Ignore
        }
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean hasDialog() {
        return dialog != null;
    }

    /**
     * The listener is removed before destroy so that no late callback changes adLoaded.
     */
    public void destroyAds() {
        if(bannerAdView != null) {
            bannerAdView.setAdListener(null);
            bannerAdView.destroy();
        }

        if(nativeAdView != null) {
            nativeAdView.destroyAd();
        }

        positiveAction = null;
    }

    /**
     * Only the banner gets pause and resume calls; the native view is left as it is.
     */
    public void pauseAds() {
        if(bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    public void resumeAds() {
        if(bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * Returns false and shows nothing if createDialog has not run yet.
     */
    public boolean showDialog() {
        if(!hasDialog()) {
            return false;
        }

        dialog.show();
        return true;
    }
}
