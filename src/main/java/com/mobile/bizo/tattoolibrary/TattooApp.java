package com.mobile.bizo.tattoolibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mobile.bizo.common.Analytics;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.CrashlyticsReporter;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.promotion.PromotionHelper;
import com.mobile.bizo.tattoolibrary.inpainting.DetectorModelManager;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingFirestoreFallbackManager;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.inpainting.NsfwRateLimiter;
import com.mobile.bizo.tattoolibrary.inpainting.ProSubscriptionRepository;
import com.mobile.bizo.tattoolibrary.runpod.RunpodServerManager;
import com.mobile.bizo.tattoolibrary.social.PhotoDatabase;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Application base of the tattoo and inpainting apps. It creates the shared managers once and
 * hands them out; the app subclass supplies its hooks. Server addresses are built on
 * BaseApplication.serverHost; the Runpod ones come from remote config.
 */
public abstract class TattooApp extends BaseApplication {

	/**
	 * Times named traces: startTrace notes the time, stopTrace logs how long the trace ran.
	 */
	public static class Tracker {
		/**
		 * A concurrent map, so traces can start and stop on different threads. Starts are keyed
		 * only by trace name, so starting the same name twice overwrites the earlier start time
		 * and only the later one is measured.
		 */
		protected final Map<String, Long> startTimes = new ConcurrentHashMap<>();

		public void startTrace(String name) {
			// elapsedRealtime counts milliseconds since boot and is monotonic, so changes to the
			// wall clock do not skew measured durations.
			startTimes.put(name, SystemClock.elapsedRealtime());
		}

		public void stopTrace(String name) {
			stopTrace(name, null);
		}

		public void stopTrace(String name, Map<String, Long> metrics) {
			// remove both reads and clears the start. A second stop for the same name, or a stop
			// with no matching start, finds null and logs nothing. Example: a start at 1000 ms and
			// a stop at 1250 ms logs "name: 250 ms".
			Long start = startTimes.remove(name);
			if (start != null) {
				// Metrics, when given, are appended through the map's toString, e.g. "load: 250 ms
				// {bytes=42}".
				Logger.info("trace", name + ": " + (SystemClock.elapsedRealtime() - start) + " ms" + (metrics != null ? " " + metrics : ""));
			}
		}
	}

	/**
	 * A single static tracker for the whole process, so a trace started in one component can be
	 * stopped by name in another.
	 */
	public static final Tracker sharedTracker = new Tracker();

	protected final Object puneLock = new Object();
	protected PicturesManager purchaseManager;
	protected BlogPicturesManager blogPictures;
	protected DownloadQueue contentLoader;
	protected ThumbnailLoader2 thumbnailLoader;
	protected ExtraTattoosDataManager extraTattoosManager;
	protected ConfigDataManager usersContentStore;
	protected PhotoDatabase usersContentDb;
	protected RunpodServerManager runpodServerManager;
	protected InpaintingFirestoreFallbackManager inpaintingFallbackManager;
	protected ProSubscriptionRepository inpaintingHelper;
	protected NsfwRateLimiter inpaintingSettings;
	protected LocalizedTypeface localizedTypeface;
	protected PhotosLruManager photoCache;
	/**
	 * Stays null until getLogger first calls createLogger.
	 */
	protected Analytics logger;

	public abstract PicturesManager getPurchaseManager();

	public abstract Intent createMainIntent();

	protected abstract Analytics createLogger();

	public abstract ProDialogFragment createProDialog(String[] infoStrings, ProV2DialogFragment.ProV2Feature[] v2features, boolean isClosable, String subscriptionPrice);

	public abstract String[] getProFeatureInfo();

	public abstract ProV2DialogFragment.ProV2Feature[] getProFeatures();

	public abstract List<TattooItem.TattooOrigin> getDefaultSources();

	public abstract String[] getDefaultTattooCategories();

	public abstract PromotionHelper.NotificationData getPromotionOptions();

	public abstract String getProductVersion();

	public abstract String getRunpodKey();

	public abstract String getRunpodCheapKey();

	protected abstract String[] getExtraAssetKeys();

	public abstract int getProTrialDurationDefault();

	/**
	 * SKUs: getWebAppUrl is the subscription, getDefaultStoreId the alternative subscription,
	 * getVersionLabel the one-time full version. getSignatureKey is the price shown before the
	 * store answers.
	 */
	public abstract String getWebAppUrl();

	public abstract String getSubscriptionSku();

	public abstract String getSignatureKey();

	public abstract boolean isAdaptiveBannersEnabled();

	public abstract boolean isPromotionEnabled();

	public abstract boolean isPromoEnabled();

	public abstract boolean isTabletLayout();

	public abstract boolean isFirestoreEnabled();

	public abstract boolean isOfflineMode();

	public abstract boolean isPremiumBuild();

	public abstract boolean isProV2Only();

	public abstract boolean isAnalyticsEnabled2();

	public abstract boolean isRewardedFirst();

	public abstract boolean isSandboxMode();

	public abstract boolean isTestMode();

	public abstract boolean isEmailSupported();

	public abstract boolean isPushEnabled();

	public abstract boolean isGdprMode();

	public String getDefaultStoreId() {
		return null;
	}

	public String getVersionLabel(boolean alternative) {
		return null;
	}

	/**
	 * The name a licence key unlocks; no key is issued here, so none matches it.
	 */
	public String getFullVersionName() {
		return "";
	}

	public String getBillingId() {
		return null;
	}

	/**
	 * The Play licence key, a setting: -Dapp.store.key. Unset leaves billing unset; an empty one
	 * starts billing, and no purchase signature verifies against it.
	 */
	public String getStoreKey() {
		return System.getProperty("app.store.key");
	}

	public boolean hasWebAppUrl() {
		// TextUtils.isEmpty treats both null and "" as missing, so either value makes this false.
		return !TextUtils.isEmpty(getWebAppUrl());
	}

	public int getTrialDays() {
		// Defaults to the subclass's pro trial duration; overriding only this method changes the
		// reported days without touching that default.
		return getProTrialDurationDefault();
	}

	public String[] getProWindowInfo() {
		return getProFeatureInfo();
	}

	public boolean isProV3Default() {
		return false;
	}

	/**
	 * Pro generations per renewal interval, and what a free user gets.
	 */
	public int getGenerateCount() {
		return 50;
	}

	/**
	 * Both times are ignored here, so the limit is a flat getGenerateCount (50 by default) however
	 * long ago the purchase was made; an override can use them to vary the limit.
	 */
	public long getGenerationLimit(Long purchaseTime, Long curTime) {
		return getGenerateCount();
	}

	public long getRenewIntervalMillis() {
		// One day, i.e. 86,400,000 ms.
		return TimeUnit.DAYS.toMillis(1);
	}

	public int getFreeGenerateCount() {
		return 1;
	}

	public int getFreeResultsCount() {
		return 1;
	}

	public int getProResultsCount() {
		return 4;
	}

	public int getResultsColumnCount() {
		return 3;
	}

	public int getShareTargetCount() {
		return 3;
	}

	/**
	 * Offsets from the first run at which the rate notification shows.
	 */
	public long[] getRetryDelays() {
		// The offsets are in milliseconds: 86,400,000, 259,200,000 and 604,800,000. A new array is
		// built on each call, so a caller that changes it does not affect later calls.
		return new long[] {TimeUnit.DAYS.toMillis(1), TimeUnit.DAYS.toMillis(3), TimeUnit.DAYS.toMillis(7)};
	}

	public Bitmap.CompressFormat getSaveFormat() {
		// JPEG is lossy and has no alpha channel, so transparent pixels do not survive saving in
		// this format.
		return Bitmap.CompressFormat.JPEG;
	}

	public String getAppLabel() {
		return AppUtils.getAppName(this);
	}

	public ImageSource.CategoryVariant getCategoryType() {
		return ImageSource.CategoryVariant.of("");
	}

	public List<ImageSource.CategoryVariant> getCategoryVariants() {
		// An immutable list holding exactly the variant from getCategoryType, so overriding
		// getCategoryType alone also changes this list.
		return Collections.singletonList(getCategoryType());
	}

	public List<LibraryItem> getDefaultItems() {
		// Collections.emptyList is immutable; a caller must copy it before adding items.
		return Collections.emptyList();
	}

	public List<LibraryItem> getTattoos() {
		return Collections.emptyList();
	}

	public TattooFilterBar.TattooFilter[] getPromotionItems() {
		// Null, not an empty array, so callers must check for null before iterating.
		return null;
	}

	// Placeholder ad unit and placement ids (the ad stand-ins fill none); a banner's first, custom id stays null, as
	// AdMobBanner loads no ad for a custom unit. Links the app has none of leave their buttons out.
	public String getAdTitle() { return null; }
	public String getAdMessage() { return "menu_banner"; }
	public String getAdActionText() { return "menu_banner_adaptive"; }
	public String getAdButtonText() { return "users_content_viewer_banner_adaptive"; }
	public String getAdDescription() { return null; }
	public String getGalleryAdHeaderText() { return null; }
	public String getGalleryAdBodyText() { return "gallery_banner"; }
	public String getGalleryAdActionText() { return "gallery_banner_adaptive"; }
	public String getNativeAdId() { return null; }
	public String getServerBaseUrl() { return "users_content_banner"; }
	public String getRemoteConfigUrl() { return "users_content_banner_adaptive"; }
	public String getCustomerSupportId() { return null; }
	public String getFallbackUrl() { return "result_banner"; }
	public String getDefaultRemoteKey() { return "result_banner_adaptive"; }
	public String getServiceEndpoint() { return null; }
	public String getSecondaryShareUrl() { return "chooser_banner"; }
	public String getPrimaryShareUrl() { return "chooser_banner_adaptive"; }
	public String getInterstitialAdUnit() { return null; }
	public String getShareMessageBase() { return "share_banner"; }
	public String getShareMessage() { return "share_banner_adaptive"; }
	public String getInterstitialPlacementId() { return "watermark_unity"; }
	public String getAdsGameId() { return "unity_game"; }
	public String getRewardedAdUnitId() { return "watermark_rewarded"; }
	public String getPromoText() { return "generate_unlock_rewarded"; }
	public String getAppFlavor() { return "generate_unlock_rewarded_interstitial"; }
	public String getBannerPlacement() { return "generate_unlock_native"; }
	public String getPromoBannerUrl() { return "generate_unlock_app_open"; }
	public String getAnalyticsTrackingId() { return "generate_unlock_applovin"; }
	public String getSupportUrl() { return "generate_unlock_facebook"; }
	public String getWebsiteUrl() { return "generate_unlock_unity"; }
	public String getContactFormUrl() { return "picture_unlock_rewarded"; }
	public String getShareText() { return "picture_unlock_unity"; }
	public String getAppVersionTag() { return "unity_game"; }
	public String getControlPanelKey() { return null; }
	public String getBannerUnitId() { return null; }
	public String getFeedbackEmail() { return null; }
	public String getSharePlatformId() { return null; }
	public String getShareHashtag() { return "save_interstitial"; }
	public String getCampaignId() { return "save_native_interstitial"; }
	public String getLicenseUrl() { return "save_unity"; }
	public String getLocaleCode() { return "menu_interstitial"; }
	public String getPushTopic() { return "menu_native_interstitial"; }
	public String getNativeAdUnit() { return "menu_unity"; }
	public String getAppSubtitle() { return null; }
	/**
	 * Rebuilt from serverHost on each call, so it always follows the host's current value.
	 */
	public String getTermsOfUseUrl() { return "https://" + serverHost + "/public/terms-of-use_tattoo.html"; }

	public boolean isAlternativeAdsEnabled() { return false; }
	public boolean isChooserCategoriesExpandable() { return false; }
	public boolean isCrashReportingEnabled2() { return false; }
	public boolean isCustomCategoryPinned() { return false; }
	public boolean isDeepLinkEnabled() { return false; }
	public boolean isEffectExitNativeBannersEnabled() { return false; }
	public boolean isExamplesGalleryEnabled() { return false; }
	public boolean isFeaturedCategoryEnabled() { return false; }
	/**
	 * The only switch in this group whose default is true.
	 */
	public boolean isLegacyMode() { return true; }
	public boolean isMultiWindowSupported() { return false; }
	public boolean isSubscriptionRequired() { return false; }
	public boolean isTrialOnly() { return false; }
	public boolean requiresPrompts() { return false; }
	public boolean shouldShowNativeAd() { return false; }
	public boolean hasExtendedFeature() { return false; }

	/**
	 * Upload address of result feedback; the app subclass supplies it.
	 */
	public String getFeatureFlagName() {
		// Throws unless overridden; the exception is unchecked, so callers are not forced to
		// handle it and a subclass that uses this upload must override it.
		throw new NotImplementedException();
	}

	/**
	 * Upload address of NSFW reports; the app subclass supplies it.
	 */
	public String getEffectName() {
		throw new NotImplementedException();
	}

	/**
	 * Config files listing the catalog items downloaded after install; the app subclass names them.
	 */
	protected String[] getExtraTattoosConfigUrls() {
		// With this empty default the extra tattoos manager is created with no config addresses.
		return new String[0];
	}

	public String getBlogFeedUrl() {
		// Ends in a slash, unlike getUsersContentServerUrl, which is extended with a leading slash
		// as in "/config.txt".
		return "https://" + serverHost + "/blog/api/";
	}

	public String getUsersContentServerUrl() {
		return "https://" + serverHost + "/usersContent";
	}

	public DetectorModelManager getInpaintingModels() {
		// Null unless a subclass supplies the models, so callers must check for null.
		return null;
	}

	public boolean isOnline() {
		// getActiveNetworkInfo returns null when no network is active, hence the null test. A link
		// that is still connecting already counts as online, so a request made at that moment can
		// still fail.
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * A generation is pending while its Runpod job id is stored.
	 */
	public boolean hasPendingGeneration() {
		// A generation is pending only when the stored job id is neither null nor empty.
		return !TextUtils.isEmpty(InpaintingGenerateTask.getRunningJobId(this));
	}

	public void reportError(Throwable error, Map<String, String> params) {
		CrashlyticsReporter reporter = new CrashlyticsReporter("");
		// params may be null; each entry is attached as a string key on this reporter before the
		// error is logged.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				reporter.putString(entry.getKey(), entry.getValue());
			}
		}
		reporter.logTruncated(error);
	}

	/**
	 * Helper 2: the Amazon items (helper 0) and the users' content (helper 1) keep their download times apart.
	 */
	public ContentHelper createContentProvider() {
		// Unlike the cached getters, each call creates a new instance.
		return new ExtraTattoosContent(2);
	}

	protected BlogPicturesManager createBlogPictures() {
		// Only getBlogPictures calls this and caches the result, so an override changes the
		// manager's type or feed address for the whole process.
		return new BlogPicturesManager(this, getBlogFeedUrl());
	}

	/**
	 * Every lazy getter is synchronized on the app instance, so no two threads can create
	 * duplicate services. They all share that one monitor, though, so a slow constructor in one
	 * getter also blocks callers of the others.
	 */
	public synchronized Analytics getLogger() {
		if (logger == null) {
			logger = createLogger();
		}
		return logger;
	}

	public synchronized BlogPicturesManager getBlogPictures() {
		if (blogPictures == null) {
			blogPictures = createBlogPictures();
		}
		return blogPictures;
	}

	public synchronized DownloadQueue getContentLoader() {
		if (contentLoader == null) {
			contentLoader = new DownloadQueue(this);
		}
		return contentLoader;
	}

	public synchronized ThumbnailLoader2 getThumbnailLoader() {
		if (thumbnailLoader == null) {
			thumbnailLoader = new ThumbnailLoader2(this);
		}
		return thumbnailLoader;
	}

	public synchronized ExtraTattoosDataManager getExtraTattoosManager() {
		if (extraTattoosManager == null) {
			// The gfx download configuration below is added only inside this null branch, so each
			// manager instance receives it exactly once, including a manager rebuilt after
			// resetExtraTattoosCache.
			extraTattoosManager = new ExtraTattoosDataManager(this, getExtraTattoosConfigUrls(), "extraTattoos");
			// Pictures and category icons ("gfx") go to the extra tattoos directory, their paths under "gfx_filepath";
			// entries without one (tags) are kept.
			extraTattoosManager.getConfigFiles().add(new ConfigDataManager.ConfigDownloadConfiguration(ExtraTattoosContent.GFX_KEY, AppConstants.getExtraTattoosDir(this), true) {
				@Override
				public boolean canContinueWithout(Map<String, String> config) {
					// True only when the entry lacks the gfx key. An entry that names a file
					// therefore cannot continue without it, while entries with no key are kept.
					return !config.containsKey(configKey);
				}
			});
		}
		return extraTattoosManager;
	}

	/**
	 * The next getExtraTattoosManager call builds a new manager.
	 */
	public synchronized void resetExtraTattoosCache() {
		// Callers that kept the previous manager still hold it; only later getter calls see the
		// rebuilt one.
		extraTattoosManager = null;
	}

	public synchronized ConfigDataManager getUsersContentStore() {
		if (usersContentStore == null) {
			// A single config address: the users' content base followed by "/config.txt".
			usersContentStore = new ConfigDataManager(this, new String[] {getUsersContentServerUrl() + "/config.txt"}, "usersContent");
		}
		return usersContentStore;
	}

	public synchronized PhotoDatabase getUsersContentDb() {
		if (usersContentDb == null) {
			usersContentDb = new PhotoDatabase(this);
			try {
				// The upgrade runs only when the database object is first created. On an
				// IOException the error is reported, yet the database is still cached and
				// returned, and later calls never retry the upgrade.
				usersContentDb.upgradeIfNeeded();
			} catch (IOException e) {
				reportError(e, null);
			}
		}
		return usersContentDb;
	}

	/**
	 * The api and endpoint addresses are the remote config values named by getRunpodKey and
	 * getRunpodCheapKey; empty ones fail each request.
	 */
	public synchronized RunpodServerManager getRunpodServerManager() {
		if (runpodServerManager == null) {
			// The remote config values are read once, at creation, and the field is never cleared,
			// so this cached manager keeps the first values read even if remote config changes
			// later.
			runpodServerManager = new RunpodServerManager(this, RemoteConfigHelper.getString(this, getRunpodKey(), ""),
					"https://" + serverHost + "/runpod/", RemoteConfigHelper.getString(this, getRunpodCheapKey(), ""));
		}
		return runpodServerManager;
	}

	public synchronized InpaintingFirestoreFallbackManager getInpaintingFallbackManager() {
		if (inpaintingFallbackManager == null) {
			// Uses the same "/runpod/" base address that the Runpod manager receives as its second
			// argument.
			inpaintingFallbackManager = new InpaintingFirestoreFallbackManager(this, "https://" + serverHost + "/runpod/");
		}
		return inpaintingFallbackManager;
	}

	public synchronized ProSubscriptionRepository getInpaintingHelper() {
		if (inpaintingHelper == null) {
			inpaintingHelper = new ProSubscriptionRepository(this);
		}
		return inpaintingHelper;
	}

	public synchronized NsfwRateLimiter getInpaintingSettings() {
		if (inpaintingSettings == null) {
			inpaintingSettings = new NsfwRateLimiter(this);
		}
		return inpaintingSettings;
	}

	public synchronized LocalizedTypeface getLocalizedTypeface() {
		if (localizedTypeface == null) {
			localizedTypeface = new LocalizedTypeface(Typeface.DEFAULT, new String[0]);
		}
		return localizedTypeface;
	}

	public synchronized PhotosLruManager getPhotoCache() {
		if (photoCache == null) {
			photoCache = new PhotosLruManager(this, 10);
		}
		return photoCache;
	}
}
