/*
 * Decides whether an inpainting generation may start, and when it may not, offers an ad, a share
 * or a pro upgrade to unlock it. startGenerate checks the listener, then an NSFW block, then the
 * unlock flags stored in GeneratePrefs, the freebie value and pro status; if none holds, it asks
 * for pro or shows the unlock dialog. Ads are built in loadAds, and every ad callback that counts
 * as an unlock ends in onAdUnlocked, which stores the unlock and calls proceedGenerate.
 * setActivity must come before loadAds, startGenerate or either dialog, since they dereference the
 * activity. saveState and restoreState carry the seed and an interrupted ad across recreation, and
 * resumeAds runs a generation that such an ad left owed.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.ads.AdEventLogger;
import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.AdUtils;
import com.mobile.bizo.ads.AdmobNativeInterstitial;
import com.mobile.bizo.ads.AdmobRewardedAd;
import com.mobile.bizo.ads.AppOpenAdmobManager;
import com.mobile.bizo.ads.LegacyAdListener;
import com.mobile.bizo.ads.RewardedInterstitialAdapter;
import com.mobile.bizo.ads.TimedAdBase;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.AppLovinRewardedAd;
import com.mobile.bizo.tattoolibrary.FacebookRewardedAd;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.UnityInterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This controller manages mechanisms used during inpainting generation process e.g. ads or share.
 * The activity is attached to it via setActivity.
 */
public class InpaintingController {
    protected static final String SEED_KEY = "nextGenerateSeed";

    protected MainActivity activity;
    /**
     * True while an unlock ad is on screen; saveState stores it so a recreated controller knows an
     * ad was interrupted.
     */
    protected boolean adShowing;
    /**
     * Set after the first "ad not available" analytics event, so that event is sent at most once
     * per controller; the toast still appears every time.
     */
    protected boolean adUnavailableNotified;
    /**
     * Marks that this controller asked for pro, so onProDialogClosed restarts generation only
     * after its own requests.
     */
    protected boolean proRequested;
    /**
     * Set by restoreState and consumed by resumeAds, which generates once and then clears it.
     */
    protected boolean generateAfterAd;
    protected GenerateUnlockDialog unlockDialog;
    protected AlertDialog nsfwDialog;
    /**
     * Filled by loadAds and handed to AdUtils.showAnyAd, in list order, when the user taps the ad
     * button.
     */
    protected List<TimedAdBase> adProviders = new ArrayList<>();
    /**
     * Null unless loadAds created it; used as the fallback when no provider in adProviders shows.
     */
    protected AppOpenAdmobManager appOpenAd;
    /**
     * Seed handed out by getSeed; it stays 42 until regenerateSeed or restoreState changes it.
     */
    protected int seed = 42;

    protected InpaintingListener listener;

    public InpaintingController(InpaintingListener listener) {
        this.listener = listener;
    }

    /**
     * The bound of nextInt is exclusive, so the seed lies between 0 and Integer.MAX_VALUE - 1.
     */
    public void regenerateSeed() {
        this.seed = new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Builds a new provider list from ad unit ids held by the app object and swaps it into
     * adProviders only at the end. Every provider needs a non-empty id. All but the AdMob rewarded
     * ad also need a remote-config flag that defaults to false, and the Unity, AppLovin and
     * Facebook ones are skipped when isExtraFeatureEnabled is true. Providers enter the list in
     * the order written here.
     */
    public void loadAds() {
        List<TimedAdBase> properAdProviders = new ArrayList<>();

        final TattooApp app = this.activity.getAppInstance2();

        String admobRewardedAdUnitId = app.getPromoText();
        if (!TextUtils.isEmpty(admobRewardedAdUnitId)) {
            AdmobRewardedAd ad = new AdmobRewardedAd(this.activity, admobRewardedAdUnitId);
            properAdProviders.add(ad);
            ad.setListener(new LegacyAdListener() {
                @Override
                public void onAdRequested(Ad2 ad) {
                    super.onAdRequested(ad);
                    // For this ad, the request callback is what counts as the unlock: it stores
                    // the unlock and starts generation.
                    onAdUnlocked(app);
                }
            });
        }

        if (!app.isExtraFeatureEnabled()) {
            String urvUnityId = app.getWebsiteUrl();
            if (!TextUtils.isEmpty(urvUnityId) && RemoteConfigHelper.getBoolean(app, "generate_unlock_unity_enabled", false)) {
                properAdProviders.add(new UnityInterstitialAd(this.activity, urvUnityId));
            }
        }

        if (!app.isExtraFeatureEnabled()) {
            String applovinId = app.getAnalyticsTrackingId();
            if (!TextUtils.isEmpty(applovinId) && RemoteConfigHelper.getBoolean(app, "generate_unlock_applovin_enabled", false)) {
                properAdProviders.add(new AppLovinRewardedAd(this.activity, applovinId));
            }
        }

        if (!app.isExtraFeatureEnabled()) {
            String fbId = app.getSupportUrl();
            if (!TextUtils.isEmpty(fbId) && RemoteConfigHelper.getBoolean(app, "generate_unlock_fb_enabled", false)) {
                properAdProviders.add(new FacebookRewardedAd(this.activity, fbId));
            }
        }

        String admobRewardedInterstitialAdUnitId = app.getAppFlavor();
        if (!TextUtils.isEmpty(admobRewardedInterstitialAdUnitId) && RemoteConfigHelper.getBoolean(app, "generate_unlock_admob_rewinter_enabled", false)) {
            RewardedInterstitialAdapter ad = new RewardedInterstitialAdapter(activity, admobRewardedInterstitialAdUnitId) {
                @Override
                public String getName() {
                    return "admobrewinter";
                }
            };
            ad.setListener(new AdListenerAdapter(){
                @Override public void onAdRequested(Ad2 ad) {
                    super.onAdRequested(ad);
                    onAdUnlocked(app);
                }
            });
            properAdProviders.add(ad);
        }

        String admobNativeAdUnitId = app.getBannerPlacement();
        if (!TextUtils.isEmpty(admobNativeAdUnitId) && RemoteConfigHelper.getBoolean(app, "generate_unlock_admob_native_enabled", false)) {
            AdmobNativeInterstitial ad = new AdmobNativeInterstitial(activity, admobNativeAdUnitId) {
                @Override
                public String getName() {
                    return "admobnative";
                }
            };
            properAdProviders.add(ad);
        }

        String admobAppOpenAdUnitId = app.getPromoBannerUrl();
        if (!TextUtils.isEmpty(admobAppOpenAdUnitId) && RemoteConfigHelper.getBoolean(app, "generate_unlock_admob_appopen_enabled", false)) {
            // Loaded here, but in this class it is shown only through tryShowAd in
            // UnlockDialogAdHandler, after no provider could show.
            appOpenAd = new AppOpenAdmobManager(app, admobAppOpenAdUnitId);
            appOpenAd.setEnabled(false);
            appOpenAd.loadAd();
        }

        this.adProviders = properAdProviders;
    }

    public int getSeed() {
        return seed;
    }

    public void dismissUnlockDialog() {
        try {
            unlockDialog.dismiss();
        } catch(Throwable e) {
            // Ignore case when dialog is gone already or does not even exist
        }
    }

    public void dismissNsfwDialog() {
        try {
            nsfwDialog.dismiss();
        } catch(Throwable e) {
            // Ignore case when dialog is gone already or does not even exist
        }
    }

    /**
     * Restores the seed, keeping the current one if the key is absent. A generation is marked as
     * owed only when an ad was showing at save time and the ad unlock is already stored. A null
     * state changes nothing.
     */
    public void restoreState(Bundle state) {
        if(state != null) {
            seed = state.getInt(SEED_KEY, seed);
            if(state.getBoolean(AD_IN_PROGRESS_KEY, false) && GeneratePrefs.isGenerateAdUnlocked(activity)) {
                generateAfterAd = true;
            }
        }
    }

    /**
     * Detaches and drops every provider and unregisters the app-open ad. Clearing the listener is
     * final, because nothing here sets it again, so startGenerate and proceedGenerate do nothing
     * afterwards.
     */
    public void releaseAds() {
        for(TimedAdBase adProvider : adProviders) {
            adProvider.onDetach();
        }
        adProviders.clear();
        if(appOpenAd != null) {
            appOpenAd.unregister();
            appOpenAd = null;
        }

        listener = null;
    }

    public void dismissDialogs() {
        dismissUnlockDialog();
        dismissNsfwDialog();
    }

    /**
     * The ad in progress is what saveState stores under AD_IN_PROGRESS_KEY.
     */
    public void setProgressVisible(boolean visible) {
        adShowing = visible;
    }

    /**
     * The checks run in a fixed order: the listener must allow generation, then
     * showNsfwBlockDialog must report no block (it shows its own dialog when blocked), and then
     * any one of four unlocks is enough. A freebie counts only at a value of 1 or more, so 0.5
     * does not unlock. With no unlock, pro-only-ads mode asks the listener for pro directly;
     * otherwise the unlock dialog is shown with a pro button.
     */
    public void startGenerate() {
        if(listener != null && listener.isGenerationAllowed(this)) {
            if(!showNsfwBlockDialog()) {
                boolean adUnlocked = GeneratePrefs.isGenerateAdUnlocked(activity);
                boolean shareUnlocked = GeneratePrefs.isGenerateShareUnlocked(activity);
                boolean freebieUnlocked = InpaintingFreebieManager.getFreebieValue(activity) >= 1f;
                boolean proUnlocked = AppConstants.isPro(activity);

                boolean unlocked = freebieUnlocked || adUnlocked || shareUnlocked || proUnlocked;
                if(unlocked) {
                    // A fresh generation clears any stored running job id before the listener
                    // starts a new one.
                    InpaintingGenerateTask.setRunningJobId(activity, null);
                    listener.onGenerate(this);
                } else {
                    if (activity.isProOnlyAds()) {
                        listener.onProRequested(this);
                        proRequested = true;
                    } else {
                        showUnlockDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Common end of each unlocking ad callback: the ad is marked over, the unlock is stored so a
     * later startGenerate passes, and generation proceeds at once.
     */
    protected void onAdUnlocked(final TattooApp app) {
        adShowing = false;
        GeneratePrefs.setGenerateAdUnlocked(app, true);
        proceedGenerate(false);
    }

    /**
     * Returns silently when no live activity is attached, and stops with an offline toast when
     * there is no network; the stored unlock stays, so a later startGenerate passes. Only fresh
     * starts clear the running job id; the resume path keeps it.
     */
    protected void proceedGenerate(boolean fromResume) {
        if(activity != null && !activity.isDestroyed()) {
            if(!activity.isNetworkAvailable()) {
                Toast.makeText(activity, R.string.offline, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!fromResume) {
                InpaintingGenerateTask.setRunningJobId(activity, null);
            }
            if(listener != null) {
                listener.onGenerate(this);
            }
        }
    }

    /**
     * Stores the unlock under the share flag, which startGenerate also accepts, then generates as
     * it would after an ad.
     */
    public void grantProUnlock(TattooApp app) {
        GeneratePrefs.setGenerateShareUnlocked(app, true);
        proceedGenerate(false);
    }

    public void pauseAds() {
        for(TimedAdBase adProvider : adProviders) {
            adProvider.onAttach();
        }
    }

    /**
     * Restarts generation only if this controller asked for pro and the user is now pro; the
     * request flag is cleared on every close.
     */
    public void onProDialogClosed(ProDialogFragment dialog) {
        if(proRequested && activity != null && AppConstants.isPro(activity)) {
            startGenerate();
        }
        proRequested = false;
    }

    /**
     * Each provider may reload an expired ad. An owed generation then runs with fromResume true,
     * and the flag is cleared even if that call stopped at the offline or destroyed-activity
     * check, so it is not retried later.
     */
    public void resumeAds() {
        for(TimedAdBase adProvider : adProviders) {
            adProvider.reloadIfExpired();
        }

        if(generateAfterAd) {
            proceedGenerate(true);
            generateAfterAd = false;
        }
    }

    /**
     * Writes the two values that restoreState reads back.
     */
    public void saveState(Bundle outState) {
        outState.putBoolean(AD_IN_PROGRESS_KEY, adShowing);
        outState.putInt(SEED_KEY, seed);
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is assembled from parts: the ad button always, the pro button only when showPro
     * is true, and the share button plus an extra message paragraph only while the share
     * generations done count is below the remote limit generates_share_limit. The limit defaults
     * to 0, so sharing is never offered without a remote value; with a limit of 3, the third share
     * hides it. The dialog is kept in unlockDialog so dismissUnlockDialog can reach it.
     */
    public void showUnlockDialog(boolean showPro) {
        final TattooApp app = activity.getAppInstance2();

        long shareLimit = RemoteConfigHelper.getLong(activity,"generates_share_limit", 0L);
        boolean shareAvailable = GeneratePrefs.getShareGeneratesDoneCount(activity) < shareLimit;

        String unlockMessage = activity.getString(showPro ? R.string.generate_unlock_dialog_message_free : R.string.generate_unlock_dialog_message_pro);
        if (shareAvailable) unlockMessage += "\n\n" + activity.getString(R.string.generate_unlock_dialog_message_share);
        GenerateUnlockDialog.GenerateUnlockDialogBuilder builder = new GenerateUnlockDialog.GenerateUnlockDialogBuilder(activity)
                .setTitle(activity.getString(R.string.generate_unlock_dialog_title))
                .setMessage(unlockMessage)
                .setNeutralButton(activity.getString(R.string.generate_unlock_dialog_ad), new UnlockDialogAdHandler(this, app))
                .setCancelable(true);

        if(showPro) {
            builder.setOkButton(activity.getString(R.string.generate_unlock_dialog_pro), new GenerateUnlockDialog.GenerateUnlockDialogListener() {
                @Override
                public void onClick2(GenerateUnlockDialog dialog) {
                    if (listener != null) {
                        listener.onProRequested(InpaintingController.this);
                    }
                    // Set even when no listener is attached, so onProDialogClosed can still
                    // restart generation after a purchase.
                    proRequested = true;
                }
            });
        }

        if (shareAvailable) {
            builder.setNegativeButton(activity.getString(R.string.generate_unlock_dialog_share), new GenerateUnlockDialog.GenerateUnlockDialogListener() {
                @Override
                public void onClick2(GenerateUnlockDialog dialog) {
                    if (listener != null) {
                        listener.onShareRequested(InpaintingController.this);
                    }
                }
            });
        }

        unlockDialog = builder.build();
        unlockDialog.show();
    }

    /**
     * Returns whether the rate limiter reports a block, and when it does, shows a non-cancelable
     * dialog as a side effect. A temporary block appends the remaining-time text; a permanent one
     * shows only the first message. The second button opens the app's privacy policy URL.
     */
    public boolean showNsfwBlockDialog() {
        TattooApp app = activity.getAppInstance2();
        NsfwRateLimiter settings = app.getInpaintingSettings();
        NsfwRateLimiter.NsfwBlockStatus status = settings.getStatus();

        boolean blocked = status.isBlocked();

        if(blocked) {
            boolean permaBan = status.isPermaBan();
            String messageText = activity.getString(R.string.generate_nsfw_block_message0);
            if(!permaBan) {
                String text = status.getRemainingText();
                messageText += "\n\n" + activity.getString(R.string.generate_nsfw_block_message1, text);
            }
            nsfwDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.generate_nsfw_block_title)
                .setMessage(messageText)
                .setPositiveButton(android.R.string.yes, null)
                .setNegativeButton(R.string.generate_nsfw_block_tos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String policyUrl = activity.getAppInstance2().getPrivacyPolicyUrl();
                        PrivacyPolicyLauncher.openUrl(activity, policyUrl);
                    }
                })
                .setCancelable(false)
                .show();
        }

        return blocked;
    }

    /**
     * Callbacks through which the host carries out what the controller decides; every call passes
     * this controller as the sender.
     */
    public interface InpaintingListener {
        /**
         * Should return true if inpainting generation is allowed now.
         * If returns false generation attempt will be dropped.
         */
        boolean isGenerationAllowed(InpaintingController sender);

        /**
         * Reached from startGenerate when an unlock holds, and from proceedGenerate after an ad, a
         * pro grant or a resume.
         */
        void onGenerate(InpaintingController sender);

        /**
         * Sent from the share button of the unlock dialog.
         */
        void onShareRequested(InpaintingController sender);

        /**
         * Sent from startGenerate in pro-only-ads mode or from the dialog's pro button;
         * proRequested is set right after.
         */
        void onProRequested(InpaintingController sender);
    }

    /**
     * Bundle key under which saveState stores adShowing.
     */
    public static final String AD_IN_PROGRESS_KEY = "generateAdInProgress";

    /**
     * Handles the ad button. It tries the providers first, then the app-open ad, and records in
     * adShowing whether anything is on screen. A trace runs while an ad shows, and the dismiss or
     * failure callbacks stop it.
     */
    class UnlockDialogAdHandler implements GenerateUnlockDialog.GenerateUnlockDialogListener {
        final InpaintingController controller;
        final TattooApp app;

        UnlockDialogAdHandler(InpaintingController controller, TattooApp app) {
            this.controller = controller;
            this.app = app;
        }

        @Override
        public void onClick2(GenerateUnlockDialog dialog) {
            controller.adShowing = AdUtils.showAnyAd(new UnlockAdCallback(this, controller.activity, "generate"), controller.adProviders.toArray(new Ad2[0]));
            if(!controller.adShowing && controller.appOpenAd != null) {
                controller.adShowing = controller.appOpenAd.tryShowAd(new UnlockFullScreenAdCallback(this), 0);
            }
            if(controller.adShowing) {
                TattooApp.sharedTracker.startTrace("GenerateUnlockManager_adShowing");
            }

            if(!controller.adShowing) {
                // Inform user ad is not available
                Toast.makeText(controller.activity, R.string.generate_unlock_ad_not_available, Toast.LENGTH_SHORT).show();
                if(!controller.adUnavailableNotified) {
                    app.logEvent("generate_ad_not_available");
                    controller.adUnavailableNotified = true;
                }
            }
        }

        /**
         * Logs provider ad events through AdEventLogger under the id "generate" and turns a
         * provider's request callback into an unlock.
         */
        class UnlockAdCallback extends AdEventLogger {
            final UnlockDialogAdHandler handler;

            UnlockAdCallback(UnlockDialogAdHandler handler, Context context, String logId) {
                super(context, logId);
                this.handler = handler;
            }

            @Override
            public void onAdDismissed(Ad2 ad) {
                super.onAdDismissed(ad);
                // Dismissal only clears the flag and stops the trace; the unlock itself comes from
                // onAdRequested.
                handler.controller.adShowing = false;
                TattooApp.sharedTracker.stopTrace("GenerateUnlockManager_adShowing");
            }

            @Override
            public void onAdRequested(Ad2 ad) {
                handler.controller.onAdUnlocked(handler.app);
            }
        }

        /**
         * Callbacks for the app-open fallback. Here dismissal is the unlock, and events are logged
         * with the suffix _generate_admobappopen.
         */
        class UnlockFullScreenAdCallback extends FullScreenContentCallback {
            final UnlockDialogAdHandler handler;

            UnlockFullScreenAdCallback(UnlockDialogAdHandler handler) {
                this.handler = handler;
            }

            void trackEvent(String eventName) {
                handler.app.logEvent(eventName + "_generate_admobappopen");
            }

            @Override public void onAdClicked() {
                super.onAdClicked();
                trackEvent("adClicked");
            }

            @Override public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                handler.controller.onAdUnlocked(handler.app);
                TattooApp.sharedTracker.stopTrace("GenerateUnlockManager_adShowing");
                trackEvent("adClosed");
            }

            @Override public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // Mirrors the not-available path in onClick2: clear the flag, stop the trace, show
                // the toast, and log the event once.
                handler.controller.adShowing = false;
                TattooApp.sharedTracker.stopTrace("GenerateUnlockManager_adShowing");
                Toast.makeText(handler.controller.activity, R.string.generate_unlock_ad_not_available, Toast.LENGTH_SHORT).show();
                if(!handler.controller.adUnavailableNotified) {
                    handler.app.logEvent("generate_ad_not_available");
                    handler.controller.adUnavailableNotified = true;
                }
            }

            @Override public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                trackEvent("adOpened");
            }
        }
    }
}
