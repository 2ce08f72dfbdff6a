/*
 * Configures the inpainting app on top of TattooApp. Most methods are fixed overrides that return
 * constant flags, URLs built on BaseApplication.serverHost, or remote-config lookups keyed by the
 * string constants declared here. Four members build state lazily and cache it in fields: the
 * purchase manager under puneLock, the Amazon items store under amazonItemsLock, and the model
 * variant and module installer with no lock. The resolved ModelVariant feeds getRunpodKey and
 * getRunpodCheapKey, so a remote config value decides which server names are handed out.
 * createProDialog picks one of three purchase dialog versions from remote flags and stored
 * purchase prices.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Intent;
import android.text.TextUtils;

import com.mobile.bizo.common.Analytics;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.PreferencesAnalytics;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.inpaintinglibrary.amazon.AmazonItemsContent;
import com.mobile.bizo.inpaintinglibrary.amazon.AmazonItemsStore;
import com.mobile.bizo.promotion.PromotionHelper;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.BlogPicturesManager;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;
import com.mobile.bizo.tattoolibrary.ProV2DialogFragment;
import com.mobile.bizo.tattoolibrary.ProV3DialogFragment;
import com.mobile.bizo.tattoolibrary.ProV4DialogFragment;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooItem;
import com.mobile.bizo.tattoolibrary.inpainting.DynamicModuleInstaller;

import java.util.ArrayList;
import java.util.List;

public class InpaintingBaseActivity extends TattooApp {
	/**
	 * Each constant pairs a label, matched against the generate_variant remote value, with a
	 * primary and a cheaper server name. The enabled flag is stored here, but getGenerateVariant
	 * matches on labels only and does not consult it.
	 */
	public enum ModelVariant {
		SD("SD", "runpod_server", "runpod_server_cheap", true),
		SDIPA("SDIPA", "runpod_server_sdipa", "runpod_server_cheap_sdipa", true),
		SDXLIPA("SDXLIPA", "runpod_server_sdxlipa", "runpod_server_cheap_sdxlipa", true),
		QWEN2511("QWEN2511", "runpod_server_qwen2511", "runpod_server_cheap_qwen2511", false);
		
		protected String label;
		protected String serverName;
		protected String cheapServerName;
		protected boolean enabled;
		
		private ModelVariant(String label, String serverName, String cheapServerName, boolean enabled) {
			this.label = label;
			this.serverName = serverName;
			this.cheapServerName = cheapServerName;
			this.enabled = enabled;
		}

		public String getCheapServerName() {
			return cheapServerName;
		}

		public String getServerName() {
			return serverName;
		}

		public String getLabel() {
			return label;
		}
		
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Every variant paints into the marked area, so each needs one.
		 */
		public boolean requiresSelection() {
			return true;
		}
	}

	/**
	 * Static, so every instance of this class creates its Amazon store under the same monitor.
	 */
	protected static final Object amazonItemsLock = new Object();

	/**
	 * These are remote config keys. This class reads the Amazon link, the Amazon example banner,
	 * generate_variant and the two chooser keys; the rest are public for other classes to read.
	 */
	public static final String AMAZON_ITEMS_CONFIG_LINK_KEY = "amazon_items_config_link";
	public static final String AMAZON_EXAMPLE_BANNER_ENABLED_KEY = "amazon_example_banner_enabled";
	public static final String RESULT_KONFETTI_ENABLED_KEY = "result_konfetti_enabled";
	public static final String JSON_TAGS_CACHE_ENABLED_KEY = "json_tags_cache_enabled";
	public static final String GENERATE_VARIANT_KEY = "generate_variant";
	public static final String GENERATE_JOB_PARAMS_KEY = "generate_job_params";
	public static final String GENERATE_GENDER_SWITCH_ENABLED_KEY = "generate_gender_switch_enabled";
	public static final String CUSTOM_PROMPT_IN_CHOOSER_ENABLED_KEY = "custom_prompt_in_chooser_enabled";
	public static final String CUSTOM_STYLE_IN_CHOOSER_ENABLED_KEY = "custom_style_in_chooser_enabled";
	public static final String CUSTOM_PROMPT_IMAGE_TAB_ENABLED_KEY = "custom_prompt_image_tab_enabled";
	public static final String GENERATE_UNLOCK_ADMOB_ID_KEY = "generate_unlock_admob_id";
	public static final String STYLE_NSFW_DETECTOR_CONFIDENCE_THRESHOLD_KEY = "style_nsfw_detector_confidence_threshold";
	public static final String PHOTO_NSFW_DETECTOR_CONFIDENCE_THRESHOLD_KEY = "photo_nsfw_detector_confidence_threshold";
	public static final String DETECTOR_HIDE_EDIT_CONTROLS_KEY = "detector_hide_edit_controls";
	public static final String NSFW_UNLOCK_RESTRICTED_KEY = "nsfw_unlock_restricted";
	
	/**
	 * Null until the first getGenerateVariant call; after that it stays fixed for the life of the
	 * object, so later remote config changes do not switch it.
	 */
	protected ModelVariant generateVariant;
	protected AmazonItemsStore amazonItemsManager;
	protected DynamicModuleInstaller moduleInstaller;
	
	@Override
	public String getSubscriptionSku() {
		return "0";
	}
	
	@Override
	public PicturesManager getPurchaseManager() {		
		// Creating the manager inside puneLock means concurrent first calls build only one. The
		// keep-without-prompt flag comes from isCacheRefreshEnabled, which is false here unless a
		// subclass overrides it.
		synchronized(puneLock) {
			if(purchaseManager == null) {
				InpaintingPicturesManager manager = new InpaintingPicturesManager(getApplicationContext());
				purchaseManager = manager;
				manager.setKeepWithoutPrompt(isCacheRefreshEnabled());			
			}						
		}
		
		return purchaseManager;
	}

	public AmazonItemsStore getAmazonItemsManager() {
		// The store is built once under amazonItemsLock, and the remote link is read only on that
		// first call.
		synchronized (amazonItemsLock) {
			if (amazonItemsManager == null) {
				String amazonItemsLink = RemoteConfigHelper.getString(this,
						AMAZON_ITEMS_CONFIG_LINK_KEY, "");

				List<String> amazonPackages = new ArrayList<String>();
				// The package list holds the remote link when it is set and is empty otherwise, so
				// without amazon_items_config_link the config source gets no packages at all.
				if (!TextUtils.isEmpty(amazonItemsLink)) {
					amazonPackages.add(amazonItemsLink);
				}
				
				ConfigDataManager.ConfigSource amazonItemsConfig = new ConfigDataManager.ConfigSource(new String[0], false,
						false, amazonPackages.toArray(new String[0]));

				amazonItemsManager = new AmazonItemsStore(
						getApplicationContext(), amazonItemsConfig, "amazonItems");
			}
		}
		return amazonItemsManager;
	}
	
	public ContentHelper createAmazonContentSource() {
		return new AmazonItemsContent(0);
	}

	/**
	 * This is the fallback when the remote generate_variant value matches no label.
	 */
	protected ModelVariant getDefaultVariant() {
		return ModelVariant.SD;
	}
	
	public String getPrimaryInfo() {
		// Delegates to getPrimaryInfoOverride, which returns null unless a subclass overrides it.
		String value = getPrimaryInfoOverride();
		return value;
	}
	
	public String getPrimaryInfoOverride() {
		return null;
	}

	@Override
	public String[] getDefaultTattooCategories() {
		return new String[] {"https://" + BaseApplication.serverHost + "/tattoo/blockConfig.txt"};
	}
	
	public String getSecondaryInfo() {
		return getSecondaryInfoOverride();
	}
	
	public String getSecondaryInfoOverride() {
		return null;
	}

	public String getTertiaryInfo() {
		return null;
	}

	public ModelVariant getGenerateVariant() {
		// Resolves the variant once. The remote string is compared case-insensitively with each
		// label in declaration order: "sdxlipa" yields SDXLIPA, while "" or an unknown value falls
		// back to getDefaultVariant, which is SD here.
		if (generateVariant == null) {
			String rcValue = RemoteConfigHelper.getString(this, GENERATE_VARIANT_KEY, "");
			for (ModelVariant v : ModelVariant.values()) {
				if (v.getLabel().equalsIgnoreCase(rcValue)) {
					generateVariant = v;
					break;
				}
			}
			
			if (generateVariant == null) {
				generateVariant = getDefaultVariant();
			}
			
			// The analytics event fires only on first resolution, but the info log below runs on
			// every call.
			logEvent("generate_variant_" + generateVariant.getLabel());
		}
		
		Logger.info("test", "generate variant: " + generateVariant);
		
		return generateVariant;
	}

	public DynamicModuleInstaller getModuleInstaller() {
		// Returns null whenever getModuleName is empty, and the base getModuleName returns null. A
		// subclass that names a module gets one installer, created on the first call and reused
		// afterwards.
		if (moduleInstaller == null && !TextUtils.isEmpty(getModuleName())) {
			moduleInstaller = new DynamicModuleInstaller(this, getModuleName());
		}

		return moduleInstaller;
	}

	@Override
	public List<TattooItem.TattooOrigin> getDefaultSources() {
		// Sources are added in the order GALLERY, CAMERA, then PROMPT, and the list is empty when
		// both remote flags are off. For example, with only the prompt flag on the result is
		// [PROMPT].
		List<TattooItem.TattooOrigin> sources = new ArrayList<>();

		if (RemoteConfigHelper.getBoolean(this, CUSTOM_STYLE_IN_CHOOSER_ENABLED_KEY, false)) {
			sources.add(TattooItem.TattooOrigin.GALLERY);
			sources.add(TattooItem.TattooOrigin.CAMERA);
		}

		if (RemoteConfigHelper.getBoolean(this, CUSTOM_PROMPT_IN_CHOOSER_ENABLED_KEY, false)) {
			sources.add(TattooItem.TattooOrigin.PROMPT);
		}

		return sources;
	}

	public String getModuleName() {
		// Null here, which keeps getModuleInstaller returning null and so makes detectNsfw in
		// InpaintingSaveTattooTask return false without running a detector.
		return null;
	}
	
	protected String getOptionalFeatureName() {
		return null;
	}
	
	public boolean isAmazonExampleBannerEnabled() {
		return RemoteConfigHelper.getBoolean(this, AMAZON_EXAMPLE_BANNER_ENABLED_KEY, false);
	}
	
	@Override
	public String getPrivacyPolicyUrl() {
		return "https://" + BaseApplication.serverHost + "/public/privacy-policy_tattoo.html";
	}

	public boolean isPromoEnabled2() {
		return false;
	}

	/**
	 * The prompt field opens the prompt dialog instead of taking text itself.
	 */
	public boolean usesPromptDialog() {
		return true;
	}

	public String getAdUnitId() {
		return "effect_banner";
	}

	public String getAdFallbackUnitId() {
		return "effect_banner_adaptive";
	}

	@Override
	protected String[] getPromotionPackages() {
		return new String[] {"https://" + BaseApplication.serverHost + "/InpaintingTattoo/promotionConfig.txt"};
	}

	public boolean isSecondaryPromoEnabled() {
		return false;
	}

	public boolean isCacheRefreshEnabled() {
		return false;
	}

	public boolean isAdsAllowed() {
		return true;
	}

	public boolean isCustomBillingEnabled() {
		return false;
	}

	public boolean isTrialOfferEnabled() {
		return false;
	}

	@Override
	public PromotionHelper.NotificationData getPromotionOptions() {
		// The notification's intent opens InpaintingMainActivity with autoloadProBuyIfNecessary
		// set to true.
		Intent i = createMainIntent();
		i.putExtra("autoloadProBuyIfNecessary", true);
		return new PromotionHelper.NotificationData(i, R.drawable.icon, R.drawable.notification_silhouette_icon, R.string.app_name, 10);
	}

	@Override
	public String getProductVersion() {
		return null;
	}

	@Override
	public String getSignatureKey() {
		return "USD 5.99";
	}

	@Override
	public String[] getProFeatureInfo() {
		// The first entry is formatted with the current getGenerateCount value. createProDialog
		// passes this array to the V4 dialog.
		String[] infoArray = {
			getString(R.string.pro_window_info_generations, getGenerateCount()),
			getString(R.string.pro_window_info_ads),
			getString(R.string.pro_window_info_styles)
		};
		return infoArray;
	}

	@Override
	public boolean isAdaptiveBannersEnabled() {
		return RemoteConfigHelper.getBoolean(this, "adaptive_banners", true);
	}

	@Override
	public int getProTrialDurationDefault() {
		return 7;
	}

	@Override
	protected boolean shouldShowAdButtons() {
		return false;
	}

	@Override
	public ProV2DialogFragment.ProV2Feature[] getProFeatures() {
		// The last feature shows the free and paid generation counts side by side, each turned
		// into a string.
		ProV2DialogFragment.ProV2Feature[] features = {
			new ProV2DialogFragment.ProV2Feature(getString(R.string.pro_window_info_watermark), false, true),
			new ProV2DialogFragment.ProV2Feature(getString(R.string.pro_window_info_ads), false, true),
			new ProV2DialogFragment.ProV2Feature(getString(R.string.pro_window_info_styles), false, true),
			new ProV2DialogFragment.ProV2Feature(getString(R.string.prov2_feature_generations), "" + getFreeGenerateCount(), "" + getGenerateCount()),
		};
		return features;
	}

	@Override
	public boolean isPromotionEnabled() {
		return true;
	}

	@Override
	public boolean isPromoEnabled() {
		return true;
	}

	@Override
	public boolean isAnalyticsEnabled() {
		// Analytics is off for any user that AppConstants.isPro reports as pro.
		return !AppConstants.isPro(this);
	}

	@Override
	public boolean isRemoteConfigEnabled() {
		return true;
	}

	@Override
	protected String[] getExtraAssetKeys() {
		return new String[0];
	}

	@Override
	public boolean isTabletLayout() {
		return true;
	}

	@Override
	public boolean isFirestoreEnabled() {
		return true;
	}

	@Override
	public boolean isOfflineMode() {
		return RemoteConfigHelper.getBoolean(this, "menu_local_ads_enabled", false);
	}

	@Override
	protected BlogPicturesManager createBlogPictures() {
		return new InpaintingBlogPicturesManager(this, getBlogFeedUrl());
	}

	@Override
	public String getRunpodCheapKey() {
		// The first call resolves the variant. For example, a remote value of "SDIPA" gives
		// "runpod_server_cheap_sdipa", and an unmatched value gives SD's "runpod_server_cheap".
		return getGenerateVariant().getCheapServerName();
	}

	@Override
	public boolean isPremiumBuild() {
		return true;
	}

	@Override
	public String getRunpodKey() {
		// Uses the same cached variant as getRunpodCheapKey, so the primary and cheap names always
		// come from one variant.
		return getGenerateVariant().getServerName();
	}

	@Override
	protected Analytics createLogger() {
		return new PreferencesAnalytics(getApplicationContext(), "loggerPreferences", 100);
	}

	@Override
	public Intent createMainIntent() {
		return new Intent(getApplicationContext(), InpaintingMainActivity.class);
	}

	@Override
	public boolean isProV2Only() {
		return true;
	}

	/**
	 * Checks run in order and the first match wins. V4 needs pro_v4_enabled plus non-empty
	 * alternative subscription and unlock item prices. V3 is used when the user holds pro through
	 * the alternative subscription, or when a default store id exists and pro_v3_enabled (default
	 * isProV3Default) is true. Otherwise V2 is used. A user with pro from the alternative
	 * subscription still sees V4 whenever its three conditions hold.
	 */
	@Override
	public ProDialogFragment createProDialog(String[] infoStrings, ProV2DialogFragment.ProV2Feature[] v2features, boolean isClosable,
			String subscriptionPrice) {
		// A non-empty default store id is one half of the remote-flag path to V3.
		boolean checkTrialOnStart = !TextUtils.isEmpty(getDefaultStoreId());

    	// Pro status without the alternative-subscription flag leaves this false.
    	boolean isProUnlocked = AppConstants.isPro(this) && PurchasePrefs.isFullVersionFromAltSubscription(this);
    	String alternativeSubscriptionPrice = PurchasePrefs.getAltSubscriptionPrice(this);
    	
    	String[] proWindowInfo = getProFeatureInfo();
    	String unlockItemPrice = PurchasePrefs.getUnlockItemPrice(this);
		if (RemoteConfigHelper.getBoolean(this, "pro_v4_enabled", false) &&
			!TextUtils.isEmpty(alternativeSubscriptionPrice) &&
			!TextUtils.isEmpty(unlockItemPrice)) {
			
			// V4 receives both getProWindowInfo and the getProFeatureInfo array, plus the custom
			// billing and trial offer flags.
			ProV4DialogFragment.ProV4Options options = new ProV4DialogFragment.ProV4Options(infoStrings, subscriptionPrice, v2features, 
	    			getProWindowInfo(), alternativeSubscriptionPrice, isCustomBillingEnabled(), proWindowInfo, unlockItemPrice, isTrialOfferEnabled());
			return new InpaintingProV4Dialog(options, isClosable);
		} else if (isProUnlocked || (checkTrialOnStart && RemoteConfigHelper.getBoolean(this, "pro_v3_enabled", isProV3Default()))) {
			ProV3DialogFragment.ProV3Args args = new ProV3DialogFragment.ProV3Args(infoStrings, subscriptionPrice, v2features, 
	    			getProWindowInfo(), null, alternativeSubscriptionPrice);
			return new InpaintingProV3Dialog(args, isClosable);
		} else {
			ProV2DialogFragment.ProV2Args args = new ProV2DialogFragment.ProV2Args(infoStrings, subscriptionPrice, v2features);
			return new InpaintingProV2Dialog(args, isClosable);
		}
	}

	@Override
	public boolean isAnalyticsEnabled2() {
		return false;
	}

	@Override
	public boolean isRewardedFirst() {
		return true;
	}

	@Override
	public String[] getAdWallConfigUrls() {
		return new String[] {"https://" + BaseApplication.serverHost + "/zmasowany/more_apps/ads_config_v2.txt"};
	}

	@Override
	public boolean isSandboxMode() {
		return false;
	}

	@Override
	public boolean isTestMode() {
		return true;
	}


	@Override
	public boolean isEmailSupported() {
		return false;
	}

	@Override
	public String getWebAppUrl() {
		return "pro_sub_month";
	}

	@Override
	public boolean isPushEnabled() {
		return true;
	}

	@Override
	public boolean isGdprMode() {
		return false;
	}
}
