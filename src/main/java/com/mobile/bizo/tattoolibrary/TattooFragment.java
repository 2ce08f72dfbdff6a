/*
 * A dialog-capable base fragment for the app's screens. It ties an AdMobBanner to the fragment
 * lifecycle, pausing, resuming and destroying it with the fragment. On a fresh start it shows the
 * consent form, then calls onAdsReady for subclasses. It marks itself initialized once the
 * activity reports init done. Most helpers cast the host to MainActivity and the application to
 * TattooApp, so it only works inside those.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.bizo.ads.ConsentManager;
import com.mobile.bizo.common.Analytics;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.tattoolibrary.LocalizedTypeface;

public class TattooFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Set once through markInitialized, from onResume or ensureInitialized; subclasses can
     * override markInitialized to run their setup.
     */
    protected boolean initialized;
    /**
     * True when the fragment was recreated from saved state; it stops the consent form from
     * showing again.
     */
    protected boolean restored;

    protected AdMobBanner adsHelper = new AdMobBanner();

    //subclass should override to change navigation bar color
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    protected boolean showBanner(String bannerId, String interstitialId, String appLovinBannerId, ViewGroup adContainer, boolean landscapeMode) {
        return adsHelper.loadAdOrFallback(getMainActivity(), bannerId, interstitialId, appLovinBannerId, adContainer, landscapeMode);
    }

    protected boolean hasProAccess() {
        // Either subscription grants pro access.
        return PurchasePrefs.isFullVersionFromSubscription(getContext()) || PurchasePrefs.isFullVersionFromAltSubscription(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super so the state is known to everything after it. onStart uses it to skip the
        // consent form on restore.
        restored = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        // Logs "opened_" plus the screen name, which is the class's simple name unless overridden.
        getTattooApp().logEvent("opened_" + getScreenName());
    }

    @Override
    public void onDestroy() {
        adsHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adsHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adsHelper.resume();
        // Initializes on the first resume after the activity finished its init, and never again
        // after that.
        if(BaseActivity.initState == BaseActivity.InitState.INIT_DONE && !initialized) {
            markInitialized();
        }
        super.onResume();
    }

    protected boolean showBannerAd(String bannerId, ViewGroup adContainer, boolean landscapeMode) {
        return adsHelper.loadAdView(getMainActivity(), bannerId, null, adContainer, landscapeMode);
    }

    protected boolean showNativeAd(String fallbackId, ViewGroup adContainer, boolean landscapeMode) {
        return adsHelper.loadAdFallback(getMainActivity(), fallbackId, adContainer, landscapeMode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The consent form runs only on a fresh creation and only if the subclass wants ads.
        // onAdsReady follows whatever the form returns, an error included.
        if (!restored && shouldLoadAds()) {
            ConsentManager.INSTANCE.showConsentForm(getActivity(), new AppUtils.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result, Exception exception) {
                    onAdsReady();
                }
            });
        }
    }
    protected boolean showAdAtPoint(ViewGroup adContainer, Point point) {
        return adsHelper.loadCustomView(getMainActivity(), adContainer, point);
    }

    protected boolean isTextClipped(TextView textView) {
        return getMainActivity().applyViewStyle(textView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyNavigationBarColor();
    }

    protected void applyNavigationBarColor() {
        // Applies default inset padding, then sets the navigation bar color only below API 35;
        // from 35 on, the color call is skipped.
        AppUtils.applyDefaultInsetsPadding(getView());
		if(Build.VERSION.SDK_INT < 35) {
			getActivity().getWindow().setNavigationBarColor(getNavigationBarColor());
		}
    }

    protected void applyTextStyle(TextView tv) {
        getMainActivity().toUpperCaseText(tv);
    }

	protected void applyTextStyles(TextView... textViews) {
        getMainActivity().toUpperCaseTexts(textViews);
    }
    
    protected void fitTextViews(TextView... textViews) {
		getMainActivity().applyViewStyles(textViews);
    }

    protected void setAdsEnabled(boolean enable) {
        // updateAdVisibility routes through here, so subclasses can change how visibility reaches
        // the ads helper.
        adsHelper.setHidden(enable);
    }

    protected boolean shouldLoadAds() {
        return true;
    }

    protected void onAdsReady() {
    }

    protected void markInitialized() {
        initialized = true;
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected LocalizedTypeface getDataStore() {
        return getMainActivity().getBillingHelper();
    }

    protected Analytics getAnalytics() {
        return getMainActivity().getAnalytics();
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected TattooApp getTattooApp() {
        return (TattooApp) getActivity().getApplication();
    }

    protected boolean isPremium() {
        return getMainActivity().isProUnlocked();
    }

    /**
     * Does nothing if the fragment is already initialized, so repeated calls run markInitialized
     * at most once.
     */
    public void ensureInitialized() {
        if(!initialized) {
            markInitialized();
        }
    }

    public void onProDialogClosed(ProDialogFragment fragment) {
    }

    public void updateAdVisibility(boolean enable, boolean animate) {
        setAdsEnabled(enable);
    }
}
