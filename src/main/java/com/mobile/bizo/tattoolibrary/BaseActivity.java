/*
 * Base activity that connects Play Billing callbacks, pro-dialog buttons, Google sign-in and ad
 * SDK startup for the tattoo screens. Inventory results land in onInventoryReady, which stores
 * prices and trial flags in PurchasePrefs and clears subscription and pro flags for products no
 * longer owned. Purchase callbacks reach the UI through postPurchaseState and
 * handlePurchaseResult. Ad SDKs start once per process on a background thread, one second after an
 * instance's first onResume, tracked by the static initState. Each instance follows that state
 * with its own proInitDone flag. The sign-in client is torn down and rebuilt before every sign-in.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.promotion.PromotionInfo;
import com.mobile.bizo.rating.InAppRating;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply screens; this class fills the billing and ads hooks of the common base
 * activity and answers the callbacks of the three pro dialog fragments.
 */
public abstract class BaseActivity extends com.mobile.bizo.common.BaseActivity implements GoogleApiClient.OnConnectionFailedListener, ProDialogFragment.ProDialogListener, ProV3DialogFragment.ProV3DialogCallback, ProV4DialogFragment.PurchaseCallback {
	/**
	 * Request code under which startSignIn launches the sign-in screen, matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_SIGN_IN = 132;
	/**
	 * Bundle key used by onSaveInstanceState and read back in onCreate.
	 */
	protected static final String KEY_SUBSCRIPTION_PRICE = "subscriptionPrice";
	
	protected InAppRating ratingManager;
	/**
	 * Formatted subscription price shown in the pro dialog; set by onCreate's fallback chain and
	 * replaced by the live store price in onInventoryReady.
	 */
	protected String subscriptionPrice;
	
	/**
	 * Progress of the process-wide ad SDK startup; it moves from NOT_INITIALIZED through
	 * INIT_IN_PROGRESS to INIT_DONE.
	 */
	public static enum InitState {
		NOT_INITIALIZED, INIT_IN_PROGRESS, INIT_DONE
	};
	
	/**
	 * Static, so one value is shared by every activity instance in the process and startup runs
	 * only once.
	 */
	public static InitState initState = InitState.NOT_INITIALIZED;
	/**
	 * Per-instance flag; set either by onAdsInitComplete or by onResume when startup had already
	 * finished.
	 */
	protected boolean proInitDone;
	/**
	 * Created on the first onResume; being non-null afterwards stops later resumes from posting
	 * the startup task again.
	 */
	protected Handler handler;
	
	/**
	 * Id for the legacy showDialog/onCreateDialog path that builds the unlock confirmation.
	 */
	protected static final int DIALOG_UNLOCK_CONFIRM = 739325;
	
	protected GoogleApiClient signInClient;
	
	/**
	 * Skips a null array and null entries, so callers can pass views that are absent from a
	 * layout.
	 */
	protected void applyViewStyles(TextView... textViews) {
		if(textViews != null) {
			for(TextView text : textViews) {
				if(text != null) {
					applyViewStyle(text);
				}
			}
		}
	}
	
	protected void launchPurchaseFlow(String sku, String altSku) {
        // Thin wrapper: the null and 1 arguments are passed through to the base class unchanged.
        updateSubscription(sku, altSku, null,1);
	}
	
	private void postPurchaseState(final boolean purchased, final boolean silent, final boolean subscription) {
		// Hops to the UI thread so the dialog or toast built in handlePurchaseResult is created
		// there, whatever thread the caller is on.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BaseActivity.this.handlePurchaseResult(purchased, silent, subscription);
			}
		});
	}
	
	protected void markProInitDone() {
		proInitDone = true;
	}
	
	/**
	 * After this the field is null, so buildSignInClient creates a fresh client.
	 */
	protected void disconnectSignInClient() {
		if(signInClient != null) {
			// disconnect comes first, then stopAutoManage releases the activity's lifecycle hook;
			// the library rejects a second auto-managed client on the same activity, so rebuilding
			// needs this release.
			signInClient.disconnect();
		}
		if(signInClient != null) {
			signInClient.stopAutoManage(this);
			signInClient = null;
		}
	}
	
	protected void executePendingTransactions() {
		try {
			// Forces queued fragment adds to run now; any exception is logged and swallowed so the
			// caller continues.
			getSupportFragmentManager().executePendingTransactions();
		} catch(Exception e) {
			Logger.error("MainActivity", "executePendingFragmentTransactions exception", e);
		}
	}
	
	protected void handlePurchaseResult(final boolean purchased, boolean silent, boolean subscription) {
		// Subscriptions write the pro copy flag with the actual result; other purchases always set
		// the pro version flag to true.
		if(subscription)
			AppConstants.setProVersionCopy(this, purchased);
		else
			AppConstants.setProVersion(this, true);
		// The confirmation appears only for a real, non-silent purchase; if showDialog throws, a
		// long toast carries the same message instead.
		if(!silent && purchased) {
			try {
				showDialog(DIALOG_UNLOCK_CONFIRM);
			} catch(Throwable e) {
				Logger.error("BaseActivity", "Showing unlock confirmation dialog has failed", e);
				Toast.makeText(this, R.string.unlock_confirmation, Toast.LENGTH_LONG).show();
			}
		}
		// Logged on every call, whatever the flags.
		getAnalytics().log("onSuccessfulPurchase");
	}
	
	/**
	 * The client is rebuilt each time so the account name given here takes effect.
	 */
	public Intent createSignInIntent(String accountName) {
		disconnectSignInClient();
		buildSignInClient(accountName);
		// The intent is built from the freshly built client, so the two steps above must run
		// first.
		return com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(signInClient);
	}
	
	public com.mobile.bizo.common.Analytics getAnalytics() {
		return getAppInstance2().getLogger();
	}

    public TattooApp getAppInstance2(){
		return (TattooApp) getApplication();
	}
	
	/**
	 * Always non-cancellable-by-origin: fromSetBrush is passed as false.
	 */
	protected ProDialogFragment createProDialog(boolean closable) {
		return showProDialog(closable, false);
	}

	@Override
	protected void showBillingNotSupported() {
		showToast2(this.getString(R.string.billing_notSupported));
	}
	
	/**
	 * Returns the app's LocalizedTypeface, which applyViewStyle uses to style text views.
	 */
	protected LocalizedTypeface getBillingHelper() {
		return getAppInstance2().getLocalizedTypeface();
	}

    @Override
	protected void onInventoryReady(final Map<String, com.android.billingclient.api.ProductDetails> skus, final List<com.android.billingclient.api.Purchase> purchases) {
		// Work runs on the UI thread and writes only prefs and flags; skus and purchases are
		// captured as final.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// First subscription product: its pricing phase gives the formatted price and
				// micros, and its offers give the trial flag.
				String subSku = getAppInstance2().getWebAppUrl();
				if(!TextUtils.isEmpty(subSku)) {
					com.android.billingclient.api.ProductDetails log = skus.get(subSku);
					// A product missing from the inventory leaves the stored price and trial flag
					// untouched.
					com.android.billingclient.api.ProductDetails.PricingPhase subsPricing = log != null ? findPricingPhase(log) : null;
					if(subsPricing != null) {
						// Kept in the field as well so a pro dialog opened later in this activity
						// shows the live price.
						subscriptionPrice = subsPricing.getFormattedPrice(); 
						PurchasePrefs.setSubscriptionPrice(getApplicationContext(), subscriptionPrice);
						PurchasePrefs.setSubscriptionPriceMicros(getApplicationContext(), subsPricing.getPriceAmountMicros());
					}
					if(log != null) {
						PurchasePrefs.setSubscriptionTrialAvailable(getApplicationContext(), hasPurchasableOffer(log, null));
					}
				}
				
				// Same handling for the alternative subscription, stored under the Alt keys and
				// not copied to subscriptionPrice.
				String altSubSku = getAppInstance2().getDefaultStoreId();
				if(!TextUtils.isEmpty(altSubSku)) {
					com.android.billingclient.api.ProductDetails log = skus.get(altSubSku);
					com.android.billingclient.api.ProductDetails.PricingPhase subsPricing = log != null ? findPricingPhase(log) : null;
					if(subsPricing != null) {
						PurchasePrefs.setAltSubscriptionPrice(getApplicationContext(), subsPricing.getFormattedPrice());
						PurchasePrefs.setAltSubscriptionPriceMicros(getApplicationContext(), subsPricing.getPriceAmountMicros());
					}
					if(log != null) {
						PurchasePrefs.setAltSubscriptionTrialAvailable(getApplicationContext(), hasPurchasableOffer(log, null));
					}
				}
				
				// The one-time unlock product stores only its price and micros; it has no trial
				// flag.
				String versionLabel = getAppInstance2().getVersionLabel(false);
				if(!TextUtils.isEmpty(versionLabel)) {
					com.android.billingclient.api.ProductDetails log = skus.get(versionLabel);
					com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = log != null ? getOneTimeOffer(log) : null;
					if(oneTimeOffer != null) {
						PurchasePrefs.setUnlockItemPrice(getApplicationContext(), oneTimeOffer.getFormattedPrice());
						PurchasePrefs.setUnlockItemPriceMicros(getApplicationContext(), oneTimeOffer.getPriceAmountMicros());
					}
				}

				// Collects every product id in any returned purchase; purchases with a null
				// product list add nothing.
				Set<String> skusPurchased = new HashSet<String>();
				if(purchases != null) {
					for(com.android.billingclient.api.Purchase p : purchases) {
						if(p.getProducts() != null)
							skusPurchased.addAll(p.getProducts());
						// The owned subscription keys the pro generation counter (ProSubscriptionRepository).
						if(p.getProducts() != null && (p.getProducts().contains(subSku) || p.getProducts().contains(altSubSku))) {
							// When several purchases match, the one seen last in the list wins.
							GeneratePrefs.setCurrentPurchaseId(BaseActivity.this, p.getPurchaseToken());
							GeneratePrefs.setCurrentPurchaseTime(BaseActivity.this, p.getPurchaseTime());
						}
					}
				}
				// This product id is dropped from the owned set, so on its own it never counts as
				// ownership.
				skusPurchased.remove("pro_lifetime_test0");

				// A subscription flag is cleared when its SKU is unset or not owned; owned SKUs
				// keep whatever flag was stored before.
				if(TextUtils.isEmpty(subSku) || !skusPurchased.contains(subSku)) {
					PurchasePrefs.setFullVersionFromSubscription(BaseActivity.this, false);
				}

				if(TextUtils.isEmpty(altSubSku) || !skusPurchased.contains(altSubSku)) {
					PurchasePrefs.setFullVersionFromAltSubscription(BaseActivity.this, false);
				}

				// No owned product left: drop the pro flag
				if(AppConstants.isPro(BaseActivity.this) && skusPurchased.isEmpty()) {
					AppConstants.setProVersionCopy(BaseActivity.this, false);
					// isPro is checked again after clearing; the non-silent loss is posted only if
					// it now reports false.
					if(!AppConstants.isPro(BaseActivity.this)) {
						postPurchaseState(false, false, true);
					}
				}
			}
		});
	}

	protected void onSubscriptionChanged() {
	}
	
	protected void initInBackground() {
		// Check-and-set happens before the thread starts, so resumes of other instances see
		// INIT_IN_PROGRESS and start nothing.
		if(initState == InitState.NOT_INITIALIZED) {
			initState = InitState.INIT_IN_PROGRESS;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Order inside the thread: AppLovin consent is set before Unity Ads, the
					// optional SDKs and AdMob are started.
					initConsent();
					initUnityAds();
					initOptionalSdks();
					initAdMob();
				}
			}).start();
		}
	}
	
	protected void initConsent() {
		updateAppLovinConsent();
	}
	
	protected void updateAppLovinConsent() {
		if(!getAppInstance2().isExtraFeatureEnabled()) {
			Context context = getApplicationContext();
			// Consent is true when GDPR does not apply or was accepted; example: required and not
			// accepted gives false. Skipped entirely when the extra feature is enabled.
			AppLovinPrivacySettings.setHasUserConsent(!isGdprRequired(context) || isGdprAccepted(context));
		}
	}
	
	protected void updateMintegralConsent() {
		// Runs only when the extra feature is off and the isCrashReportingEnabled2 check passes.
		if(!getAppInstance2().isExtraFeatureEnabled() && getAppInstance2().isCrashReportingEnabled2()) {
			Context context = getApplicationContext();
			final boolean hasConsent = !BaseActivity.isGdprRequired(context) || BaseActivity.isGdprAccepted(context);
			// The SDK takes an int status, 1 for consent and 0 otherwise; do-not-track is the
			// inverse of consent.
			int consentStatus = hasConsent ? 1 : 0;
			MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
			mBridgeSDK.setConsentStatus(context, consentStatus);
			mBridgeSDK.setDoNotTrackStatus(context, !hasConsent);
		}
	}

	protected void updateUnityMetaData() {
		// Runs only if the extra feature is off and a Unity game id is configured, the same gate
		// initUnityAds uses.
		if(!getAppInstance2().isExtraFeatureEnabled() && !TextUtils.isEmpty(getAppInstance2().getAppVersionTag())) {
			Context context = getApplicationContext();
			final boolean hasConsent = !BaseActivity.isGdprRequired(context) || BaseActivity.isGdprAccepted(context);
			// Three separate MetaData objects, each committed on its own: consent, privacy mode
			// and non-behavioural ads, the last being the inverse of consent.
			MetaData gdprMetaData = new MetaData(this);
			gdprMetaData.set("gdpr.consent", hasConsent);
			gdprMetaData.commit();

			MetaData privacyMetaData = new MetaData(this);
			privacyMetaData.set("privacy.mode", "mixed");
			privacyMetaData.commit();

			MetaData nonBehavioralAdsMetaData = new MetaData(this);
			nonBehavioralAdsMetaData.set("user.nonbehavioral", !hasConsent);
			nonBehavioralAdsMetaData.commit();
		}
	}
	
	protected void initAdMob() {
		try {
			final BaseActivity activity = this;
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					// Set before the destroyed check, so the process state reaches INIT_DONE even
					// when this activity has gone.
					initState = InitState.INIT_DONE;
					// A destroyed activity gets no UI callback; any later instance picks up
					// INIT_DONE in its onResume instead.
					if(activity.isDestroyed()) {
						return;
					}
					BaseActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onAdsInitComplete();
						}
					});
				}
			});
		} catch(Throwable e) {
			// Any Throwable from AdMob startup is logged; initState then stays INIT_IN_PROGRESS.
			Logger.error("BaseActivity", "Admob init failed", e);
		}
	}


	protected void onAdsInitComplete() {
		// Guard keeps the mark idempotent when onResume has already set it.
		if(!proInitDone) {
			markProInitDone();
		}
	}
	
	protected void initUnityAds() {
		if(!getAppInstance2().isExtraFeatureEnabled()) {
			String gameId = getAppInstance2().getAppVersionTag();
			if(!TextUtils.isEmpty(gameId)) {
				// The game id comes from getAppVersionTag; test mode is off. On success the Unity
				// metadata is sent before subclasses hear onUnityAdsReady; a failure is ignored.
				UnityAds.initialize(this, gameId, false, new IUnityAdsInitializationListener() {
					@Override
					public void onInitializationComplete() {
						updateUnityMetaData();
						onUnityAdsReady();
					}
					
					@Override
					public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
					}
				});
			}
		}
	}
	
	/**
	 * Empty hook for subclasses, called after Unity Ads finishes starting.
	 */
	protected void onUnityAdsReady() {
	}
	
	/**
	 * Empty hook for subclasses, run on the background startup thread between Unity Ads and AdMob.
	 */
	protected void initOptionalSdks() {
	}

	protected void buildSignInClient(String accountName) {
		// Requests profile and email scopes on top of the default sign-in options.
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestProfile()
				.requestEmail();

		// The account name is applied only when non-empty; otherwise the builder keeps its defaults.
		if(accountName != null && accountName.length() > 0) {
			builder.setAccountName(accountName);
		}

		// Auto-managed with this activity as owner and failure listener, so connection failures
		// arrive in onConnectionFailed.
		this.signInClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, builder.build())
				.build();
	}
	
	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
		Logger.warn("test", "g+ connection failed with result=" + connectionResult);
		// A failed connection always resets the signed-in state.
		signedIn = false;
	}
	
	/**
	 * Set only by onConnectionFailed and handleSignInResult; false until a sign-in result arrives.
	 */
	protected boolean signedIn;

	public boolean isSignedIn() {
		return signedIn;
	}
	
	@Override
	protected List<String> getInAppSkus() {
		// A set, so a promotion SKU equal to the full-version SKU is requested once; list order is
		// not kept.
		Set<String> skus = new HashSet<String>();
		
		String fullVersionSku = this.getAppInstance2().getVersionLabel(false);
		if(!TextUtils.isEmpty(fullVersionSku)) {
			skus.add(fullVersionSku);
		}
		PromotionInfo promotionInfo = getAppInstance2().getPromotionData();
		if(promotionInfo != null && !TextUtils.isEmpty(promotionInfo.getSku())) {
			skus.add(promotionInfo.getSku());
		}
		return new ArrayList<String>(skus);
	}
	
	@Override
	protected List<String> getSubscriptionSkus() {
		// Order is the getWebAppUrl SKU, then the getDefaultStoreId SKU; empty ones are left out.
		List<String> skus = new ArrayList<String>();
		String webUrlSku = getAppInstance2().getWebAppUrl();
		if(!TextUtils.isEmpty(webUrlSku)) {
			skus.add(webUrlSku);
		}
		String defaultStoreSku = getAppInstance2().getDefaultStoreId();
		if(!TextUtils.isEmpty(defaultStoreSku)) {
			skus.add(defaultStoreSku);
		}
		return skus;
	}
	
	protected boolean hasAdsRemoved() {
		// True if either subscription flag is stored.
		return PurchasePrefs.isFullVersionFromSubscription(getApplicationContext()) || com.mobile.bizo.tattoolibrary.PurchasePrefs.isFullVersionFromAltSubscription(getApplicationContext());
	}
	
	protected boolean isProUnlocked() {
		return AppConstants.isPro(getApplicationContext());
	}

	protected boolean shouldShowProPrompt() {
		// The prompt needs a license key, since without it billing is never set up in onCreate.
		return hasLicenseKey() && !isProUnlocked();
	}
	
	protected void toUpperCaseText(TextView tv) {
		// A null view or null text leaves the view untouched; upper-casing uses the device's
		// default locale.
		String text = tv != null && tv.getText() != null ? tv.getText().toString() : null;
		if(text != null) {
			tv.setText(text.toUpperCase(Locale.getDefault()));
		}
	}
	
	protected void toUpperCaseTexts(TextView... textViews) {
		if(textViews != null) {
			for(TextView text : textViews) {
				toUpperCaseText(text);
			}
		}
	}
	
	protected boolean applyViewStyle(TextView tv) {
		return getBillingHelper().applyTo(tv);
	}

	
	protected ProDialogFragment showProDialog(boolean cancelable, boolean fromSetBrush) {
		String[] proFeatureInfo = getAppInstance2().getProFeatureInfo();
		ProV2DialogFragment.ProV2Feature[] proFeatures = getAppInstance2().getProFeatures();
		// The app builds the dialog type; the price passed may still be a fallback from onCreate
		// if inventory has not arrived.
		ProDialogFragment dialog = getAppInstance2().createProDialog(proFeatureInfo, proFeatures, cancelable, subscriptionPrice);
		// commitAllowingStateLoss avoids an exception when the activity state is already saved;
		// executePendingTransactions then adds the fragment at once.
		getSupportFragmentManager().beginTransaction().add(dialog, MainActivity.FragmentTag.PRO_DIALOG.getName()).commitAllowingStateLoss();
		executePendingTransactions();
		// Records the show time under the "ProDialog" key.
		PurchasePrefs.setLastShowedDate(getApplicationContext(), "ProDialog");
		
		return dialog;
	}
	
	@Override
	public void onBuyClicked(ProDialogFragment dialog) {
		// Buy always subscribes to the getWebAppUrl SKU and logs the init event with that SKU
		// appended.
		String sku = getAppInstance2().getWebAppUrl();
		subscribe(sku);
		getAppInstance2().logEvent("purchaseInit_"+sku);
	}
	
	@Override
	public void onCancelClicked(ProDialogFragment dialog) {
	}
	
	@Override
	public void onRestoreClicked(ProDialogFragment dialog) {
		restorePurchases(null);
	}
	
	@Override
	public void onManageClicked(ProDialogFragment dialog) {
		String sku = getAppInstance2().getWebAppUrl();
		// Picks the alternative SKU when that subscription provided the full version, then opens
		// the Play subscription page for it, formatted with Locale.US.
		if(PurchasePrefs.isFullVersionFromAltSubscription(this)) {
			sku = getAppInstance2().getDefaultStoreId();
		}
		PrivacyPolicyLauncher.openUrl(this, String.format(Locale.US, "https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku, getApplicationInfo().packageName));
	}
	
	@Override
	public void onPurchaseRequested(ProV4DialogFragment dialog) {
		// Buys the one-time product from getVersionLabel(false).
		purchase(getAppInstance2().getVersionLabel(false));
	}
	
	@Override
	public void onUpgrade(ProV3DialogFragment dialog) {
		// Upgrade and downgrade pass the same two SKUs in swapped order: upgrade targets
		// getDefaultStoreId, downgrade targets getWebAppUrl.
		launchPurchaseFlow(this.getAppInstance2().getDefaultStoreId(), this.getAppInstance2().getWebAppUrl());

	}


	@Override
	public void onDowngrade(ProV3DialogFragment dialog) {
		launchPurchaseFlow(this.getAppInstance2().getWebAppUrl(), this.getAppInstance2().getDefaultStoreId());
	
	}
	
	@Override
	public void onShortPay(ProV3DialogFragment dialog) {
		// Subscribes straight to the alternative SKU without the switch flow.
		subscribe(this.getAppInstance2().getDefaultStoreId());
	}
	
	protected void restoreSubscriptions() {
		// Calls purchase with the SKU from getSubscriptionSku.
		purchase(getAppInstance2().getSubscriptionSku());
	}
	
	@Override
	protected String getLicenseKey() {
		return getAppInstance2().getStoreKey();
	}
	
	@Override
	protected String getBillingId() {
		return getAppInstance2().getBillingId();
	}
	
	@Override
	protected void onAllItemsUnlocked() {
		// Reported as a non-silent, non-subscription purchase, so the pro version flag is set and
		// confirmation is shown.
		postPurchaseState(true, false, false);
	}
	
	@Override
	protected void onItemsUnlocked(List<Integer> items) {
	}
	
	
	
	public void startSignIn(String accountName) {
		// Same rebuild as createSignInIntent; the result comes back through onActivityResult under
		// REQUEST_SIGN_IN.
		disconnectSignInClient();
		buildSignInClient(accountName);
		startActivityForResult(com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(signInClient), REQUEST_SIGN_IN);
	}
	
	@Override
	public void onBackPressed() {
		// Each lifecycle override logs the concrete subclass name with the event before
		// delegating.
		getAnalytics().log(this.getClass().getSimpleName()+" onBackPressed");
		super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		getAnalytics().log(this.getClass().getSimpleName()+" onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		getAnalytics().log(this.getClass().getSimpleName()+" onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		getAnalytics().log(this.getClass().getSimpleName()+" onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getAnalytics().log(this.getClass().getSimpleName()+" onCreate");
		// Billing is set up only when a license key is available; all billing callbacks depend on
		// it.
		if(hasLicenseKey()) {
			setupBillingClient();
		}

		// Price fallback order: saved state, then the value stored by PurchasePrefs, then
		// getSignatureKey. An existing value is kept.
		if(TextUtils.isEmpty(subscriptionPrice)) {
			String price = savedInstanceState != null ? savedInstanceState.getString(KEY_SUBSCRIPTION_PRICE) : null;
			if(TextUtils.isEmpty(price)) {
				price = PurchasePrefs.getSubscriptionPrice(getApplicationContext());
			}
			if(TextUtils.isEmpty(price)) {
				price = getAppInstance2().getSignatureKey();
			}
			subscriptionPrice = price;
		}
		
		
		// A review request is made on every onCreate; the rating library decides whether anything
		// is shown.
		ratingManager = new InAppRating();
		ratingManager.requestReview(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if(id == DIALOG_UNLOCK_CONFIRM) {
			// A single OK button with no listener, which just dismisses.
			return new AlertDialog.Builder(this).setTitle(R.string.unlock_confirmation_dialog_title).setMessage(R.string.unlock_confirmation).setPositiveButton(android.R.string.ok, null).create();
		}
		
		return super.onCreateDialog(id, args);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored so a recreated activity restores the last known price before falling back to
		// prefs.
		outState.putString(KEY_SUBSCRIPTION_PRICE, subscriptionPrice);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(handler == null) {
			handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					initInBackground();
				}
			};
			// Startup is delayed 1000 ms after the first resume of each instance; initInBackground
			// itself allows only one run per process.
			handler.postDelayed(runnable  , 1000L);
		}
		// Covers instances created after startup finished, whose onAdsInitComplete callback will
		// never arrive.
		if(initState == InitState.INIT_DONE && !proInitDone) {
			markProInitDone();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sign-in result is read whatever resultCode is, and super still receives every
		// request.
		if (requestCode == REQUEST_SIGN_IN) {
			handleSignInResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void handleSignInResult(Intent data) {
		com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		Logger.debug("test", "handleSignInResult:" + result.isSuccess());
		if (result.isSuccess()) {
			// Any unsuccessful result, including cancellation, leaves signedIn false.
			signedIn = true;
		} else {
			signedIn = false;
		}
	}

	@Override
	public String getStoragePermission(){
		// Below API 33 the write-storage permission is requested; from API 33 on, the image-read
		// permission is requested instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			return android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
		} else {
			return android.Manifest.permission.READ_MEDIA_IMAGES;
		}
	}

	public static boolean isUserConsentGiven(Context context) {
		// Returns whether AppLovin has a consent value set at all, not what it is; any Throwable,
		// or the extra feature being on, gives false.
		if(!((TattooApp)context.getApplicationContext()).isExtraFeatureEnabled()) {
			try {
				return AppLovinPrivacySettings.isUserConsentSet(context);
			} catch(Throwable e) {
				return false;
			}
		}
		return false;
	}

	@Override
	protected void showUnlockSuccess(String sku, boolean oneTimePurchase) {
		// Only the SKU from getFullVersionName counts; oneTimePurchase is passed as the silent
		// flag, so one-time unlocks show no dialog.
		if(getAppInstance2().getFullVersionName().equals(sku)) {
			postPurchaseState(true, oneTimePurchase, false);
		}
	}
	
	@Override
	protected void showItemBought(String sku, boolean oneTimePurchase) {
		// A set, so when both version labels are equal a matching SKU posts once rather than
		// twice.
		Set<String> versionLabels = new HashSet<String>();
		versionLabels.add(this.getAppInstance2().getVersionLabel(false));
		versionLabels.add(this.getAppInstance2().getVersionLabel(true));
		for(String label : versionLabels) {
			if(sku.equals(label))
				postPurchaseState(true, oneTimePurchase, false);
		}
		// A subscription SKU also stores which subscription provided the full version, which
		// onManageClicked and hasAdsRemoved read.
		if(sku.equals(getAppInstance2().getWebAppUrl())) {
			PurchasePrefs.setFullVersionFromSubscription(this, true);
			postPurchaseState(true, oneTimePurchase, true);
		}

		if(sku.equals(getAppInstance2().getDefaultStoreId())) {
			PurchasePrefs.setFullVersionFromAltSubscription(this, true);
			postPurchaseState(true, oneTimePurchase, true);
		}
		// The purchase event is logged only when oneTimePurchase is false.
		if(!oneTimePurchase) {
			getAppInstance2().logEvent("purchased_"+sku);
		}
	}
	
	@Override
	protected void showPurchaseError(Throwable error) {
		// Any purchase error shows the same generic toast; the Throwable itself is not used.
		showToast2(this.getString(R.string.billing_launch_purchase_error));
	}
	
	@Override
	protected void showAllItemsUnlocked() {
		
	}

	@Override
	protected void showSomeItemsUnlocked() {
		
	}
	
	@Override
	protected void onUnlockCancelled() {
	}
	
	protected void onAdsReady() {
		
	}
	
	@Override
	protected List<com.mobile.bizo.common.IconMenuItem> getDefaultAdItems() {
		List<com.mobile.bizo.common.IconMenuItem> defaultItems = new ArrayList<com.mobile.bizo.common.IconMenuItem>();
		
		// Three fallback entries with ids 0, 1 and 2 all point to the same store link: an icon
		// item with a title, a full banner, and a text banner with its own title.
		com.mobile.bizo.common.IconMenuItem item1 = new com.mobile.bizo.common.IconMenuItem(0, "", com.mobile.bizo.common.AdData.AdStore.MARKET, "market://details?id=com.example.inkapp", R.drawable.ad_tattoostudio);
		item1.setTitle("Tattoo Studio Simulator");
		defaultItems.add(item1);

		com.mobile.bizo.common.IconMenuItem fullItem1 = new com.mobile.bizo.common.IconMenuItem(1, "", com.mobile.bizo.common.AdData.AdStore.MARKET, "market://details?id=com.example.inkapp", R.drawable.banner_tattoostudio);
		fullItem1.setLayout(com.mobile.bizo.common.AdData.AdLayout.BANNERFULL);
		defaultItems.add(fullItem1);
		
		com.mobile.bizo.common.IconMenuItem textItem1 = new com.mobile.bizo.common.IconMenuItem(2, "", com.mobile.bizo.common.AdData.AdStore.MARKET, "market://details?id=com.example.inkapp", R.drawable.banner_tattoostudio);
		textItem1.setTitle("Tattoo Studio: Ink Drawing");
		textItem1.setLayout(com.mobile.bizo.common.AdData.AdLayout.BANNERTEXT);
		defaultItems.add(textItem1);
		return defaultItems;
	}

	
}
