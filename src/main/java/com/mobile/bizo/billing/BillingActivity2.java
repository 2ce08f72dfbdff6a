package com.mobile.bizo.billing;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.key.KeyActivity;

import g2.g_2;
import g2.i_2;
import g2.j_2;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity loading product information on startup. Providing Skus is optional.
 */
public class BillingActivity2 extends KeyActivity implements i_2 {

    /**
     * findPricingPhase skips offers whose b() contains this text. It is a substring match, so any
     * tag that includes "trial" excludes the offer.
     */
    public static final String TRIAL_KEYWORD = "trial";

    protected static final String LOG_TAG = "BillingActivity";

    public interface PurchasesCallback {
        void onPurchasesLoaded(List<g_2> purchases);
    }

    interface InventoryCallback {
        void onInventoryLoaded(Map<String, f_2> productDetails, String errorMsg);
    }

    private a_2 billingClient;
    /**
     * Listeners fill these maps and UI code reads them, so every access goes through synchronized
     * wrappers. SubsPurchasesListener writes without first posting to the UI thread.
     */
    private Map<String, f_2> productDetailsBySku = Collections.synchronizedMap(new HashMap<String, f_2>());
    /**
     * A purchase is stored under each of its skus. A later purchase for the same sku replaces the
     * earlier one. Only subscription purchases are stored here.
     */
    private Map<String, g_2> purchasesBySku = Collections.synchronizedMap(new HashMap<String, g_2>());

    /**
     * SetupFinishedTask sets this on the UI thread. startPurchase refuses to run until it is true.
     */
    protected boolean billingReady = false;

    /**
     * Checked before every call into billingClient. Ready means the client exists and d() returns
     * true.
     */
    private boolean isClientReady() {
        return billingClient != null && billingClient.d();
    }

    private void addProductDetails(Map<String, f_2> productDetails) {
        productDetailsBySku.putAll(productDetails);
    }

    /**
     * A null list is ignored. Entries are only added, never removed.
     */
    private void indexPurchases(List<g_2> purchases) {
        if (purchases != null) {
            for (g_2 p : purchases) {
                for (String sku : p.f()) {
                    purchasesBySku.put(sku, p);
                }
            }
        }
    }

    // access for the listener classes of this package
    static a_2 getClient(BillingActivity2 activity) {
        return activity.billingClient;
    }

    static boolean checkClientReady(BillingActivity2 activity) {
        return activity.isClientReady();
    }

    static void storeProductDetails(BillingActivity2 activity, Map<String, f_2> productDetails) {
        activity.addProductDetails(productDetails);
    }

    static void storePurchases(BillingActivity2 activity, List<g_2> purchases) {
        activity.indexPurchases(purchases);
    }

    protected f_2.b_2 getOneTimeOffer(f_2 productDetail) {
        return productDetail.a();
    }

    /**
     * The first pass prefers an offer whose a() is null. Otherwise the first offer not tagged
     * "trial" is used. The last pricing phase of that offer is returned. Offers with no phases are
     * skipped, and null comes back when no offer qualifies.
     */
    protected f_2.c_2 findPricingPhase(f_2 productDetail) {
        List<f_2.e_2> suboffers= productDetail.d();

        if(suboffers == null){
            return null;
        }

        for(f_2.e_2 offer: suboffers){
            List<f_2.c_2> pricingPhases = offer.d().a();
            if(offer.a() == null && !pricingPhases.isEmpty()){
                    return pricingPhases.get(pricingPhases.size() - 1);
            }
        }

        //find first that is not trial
        for(f_2.e_2 offer: suboffers){
            if(!offer.b().contains(TRIAL_KEYWORD)) {
                List<f_2.c_2> pricingPhases = offer.d().a();
                if(!pricingPhases.isEmpty()){
                    return pricingPhases.get(pricingPhases.size() - 1);
                }
            }
        }

        return null;
    }

    /**
     * Only purchases whose b() equals 1 and that pass verifyPurchase go on. Items are shown as
     * bought before any consume or acknowledge call. If the client is no longer ready, that call
     * is skipped entirely.
     */
    protected void handlePurchase(g_2 p, boolean restore) {
        int state = p.b();

        if(state != 1) {
            return;
        }
        if (!verifyPurchase(p)) {
            return;
        }
        for (String itemId : p.f()) {
            showItemBought(itemId, restore);
        }

        if (isClientReady()) {
            if (isConsumable(p)) {
                g2.d_2 consumeParams = g2.d_2
                        .b()
                        .b(p.d())
                        .a();
                billingClient.b(consumeParams, new g2.e_2() {
                    @Override
                    public void a(com.android.billingclient.api.d_2 billingResult, String s) {
                        // Failures are only logged, because the item has already been shown as
                        // bought.
                        if (billingResult.b() != 0) {
                            Logger.error(LOG_TAG, "ConsumePurchase: " + billingResult.a());
                        }
                    }
                });
            } else if (!p.g()) {
                g2.a_2 params = g2.a_2
                        .b()
                        .b(p.d())
                        .a();
                billingClient.a(params, new g2.b_2() {
                    @Override
                    public void a(com.android.billingclient.api.d_2 billingResult) {
                        // g() is read again at callback time, so a purchase that was acknowledged
                        // in the meantime is not logged as an error.
                        if(billingResult.b() != 0 && !p.g()) {
                            Logger.error(LOG_TAG, "AcknowledgePurchase: " + billingResult.a());
                        }
                    }
                });
            }
        }
    }

    /**
     * The activity itself is the purchases listener (s0), so results of launched flows arrive
     * there. The setup result goes to BillingSetupListener.
     */
    protected void setupBillingClient() {
        billingClient = a_2.f(this)
                .b()
                .d(this)
                .a();

        billingClient.i(new BillingSetupListener(this));
    }

    protected boolean hasLicenseKey() {
        return getLicenseKey() != null;
    }

    /**
     * By default nothing is consumable, so every purchase is acknowledged instead of consumed.
     */
    protected boolean isConsumable(g_2 purchase) {
        return false;
    }

    /**
     * True only when two conditions hold: some phase with b() == 0 sits in an offer matching the
     * filter, and some phase in any offer has b() > 0. The free and paid phases may belong to
     * different offers. An empty or null filter matches every offer.
     */
    protected boolean hasPurchasableOffer(f_2 details, String offerTagFilter) {
        List<f_2.e_2> suboffers= details.d();
        if(suboffers == null){
            return false;
        }
        boolean foundFree = false;
        boolean foundPaid = false;
        for(f_2.e_2 offer: suboffers) {
            List<f_2.c_2> pricingPhases = offer.d().a();
            for(f_2.c_2 phase: pricingPhases){
                // For example, a matching offer with phases [0, 499] sets both flags.
                if(phase.b() == 0){
                    if(TextUtils.isEmpty(offerTagFilter) || offer.b().contains(offerTagFilter)) {
                        foundFree = true;
                    }
                }
                if(phase.b() > 0){
                    foundPaid = true;
                }
            }
            if(foundFree && foundPaid ){
                break;
            }
        }

        return foundFree && foundPaid;
    }

    protected void showBillingNotSupported() {
        showToast2(getString(com.mobile.bizo.tattoolibrary.R.string.billing_not_supported));
    }

    protected void onSetupComplete(com.android.billingclient.api.d_2 billingResult) {}

    protected void onInventoryReady(Map<String, f_2> inAppDetails, List<g_2> purchases) {}

    protected void showItemBought(String productId, boolean isRestore) {
        showToast2(getString(com.mobile.bizo.tattoolibrary.R.string.billing_item_bought) + " itemId=" + productId + ", restored=" + isRestore);
    }

    protected void showPurchaseError(Throwable th) {
        showToast2(getString(com.mobile.bizo.tattoolibrary.R.string.billing_launch_purchase_error));
    }

    /**
     * Launches a flow for a single product. For "subs" the first offer whose tag matches supplies
     * c(). If no offer matches, nothing is set.
     */
    protected void launchPurchaseFlow(f_2 details, String offerTagFilter, com.android.billingclient.api.c_2.c_3 subUpdateParams) {
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "Purchase: Billing not ready");
            showPurchaseError(new RuntimeException("Billing not ready"));
            return;
        }

        List<com.android.billingclient.api.c_2.b_2> productParamsList = new ArrayList<>();

        com.android.billingclient.api.c_2.b_2.a_2 paramsBuilder = com.android.billingclient.api.c_2.b_2.a()
                .c(details);

        // Only subscriptions get an offer; in-app products are built from the details alone.
        if("subs".equals(details.c())){
            //subscription - use the first offer matching the tag filter
            List<f_2.e_2> suboffers= details.d();
            if(suboffers!= null) {
                for (f_2.e_2 offer : suboffers) {
                    if(TextUtils.isEmpty(offerTagFilter) || offer.b().contains(offerTagFilter)) {
                        paramsBuilder.b(offer.c());
                        break;
                    }
                }
            }
        }

        try {
            productParamsList.add(paramsBuilder
                    .a());
        } catch (NullPointerException th) {
            Logger.error(LOG_TAG, "Purchase: Product params building has failed", th);
            showPurchaseError(new RuntimeException("Product params building has failed"));
            return;
        }

        com.android.billingclient.api.c_2.a_2 billingFlowParamsBuilder = com.android.billingclient.api.c_2.a()
                .b(productParamsList);

        // Non-null only for subscription changes started by launchSubscriptionUpdate.
        if(subUpdateParams != null){
            billingFlowParamsBuilder.c(subUpdateParams);
        }

        com.android.billingclient.api.c_2 flowParams = billingFlowParamsBuilder.a();

        // A non-zero result is reported at once. The outcome of a launched flow arrives later in
        // s0.
        com.android.billingclient.api.d_2 billingResult =
                billingClient.e(BillingActivity2.this, flowParams);
        if(billingResult.b() != 0) {
            Logger.error(LOG_TAG, "Launch purchasing flow has failed. " + billingResult.a());
            showPurchaseError(new RuntimeException("Purchase flow failed, code=" + billingResult.b() + ", msg=" + billingResult.a()));
        }
    }

    /**
     * Cached details are used when present. Otherwise the configured skus plus itemId are queried,
     * and PurchaseFlowCallback launches the flow.
     */
    protected void startPurchase(String itemId, boolean isSubscription, String offerTagFilter, com.android.billingclient.api.c_2.c_3 subUpdateParams) {
        //check if initialization was made and billing was supported
        if (!billingReady) {
            showBillingNotSupported();
            return;
        }
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "Purchase: Billing not ready");
            showPurchaseError(new RuntimeException("Billing not ready"));
            return;
        }

        //get details when they are already loaded
        f_2 details = productDetailsBySku != null ?
                productDetailsBySku.get(itemId) : null;

        List<com.android.billingclient.api.c_2.b_2> productParamsList = new ArrayList<>();

        if(details == null) {
            // Sets drop a duplicate when itemId is already configured. Copying also leaves the
            // returned lists unmodified.
            Set<String> inAppIds = new HashSet<>(getInAppSkus());
            Set<String> subIds = new HashSet<>(getSubscriptionSkus());

            //product data not loaded - ask server about data of that product
            //and lets launch flow in queryInventoryDetails callback

            if (isSubscription) {
                subIds.add(itemId);
            } else {
                inAppIds.add(itemId);
            }

            // The queried details get cached via storeProductDetails, so a repeat call for the
            // same item skips this query.
            queryInventoryDetails(new ArrayList<>(inAppIds), new ArrayList<>(subIds),
                    new PurchaseFlowCallback(this, itemId, offerTagFilter, subUpdateParams));

            return;
        }

        launchPurchaseFlow(details, offerTagFilter, subUpdateParams);
    }

    public void purchase(String itemId) {
        purchase(itemId, null);
    }

    public void purchase(String itemId, String offerTagFilter) {
        startPurchase(itemId, false, offerTagFilter, null);
    }

    public void subscribe(String itemId) {
        subscribe(itemId, null);
    }

    public void subscribe(String itemId, String offerTagFilter) {
        startPurchase(itemId, true, offerTagFilter, null);
    }

    protected void queryInventory(InventoryCallback callback) {
        queryInventoryDetails(getInAppSkus(), getSubscriptionSkus(), callback);
    }

    /**
     * Runs in two steps: in-app details here, then subscription details in InAppDetailsTask. When
     * the client is not ready, the callback gets null details and an error message.
     */
    protected void queryInventoryDetails(final List<String> inAppSkus, final List<String> subsSkus, final InventoryCallback callback) {
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "QueryInventory: Billing not ready");
            if (callback != null) {
                callback.onInventoryLoaded(null, "Billing not ready");
            }
            return;
        }

        List<com.android.billingclient.api.g_2.b_2> queryList = new ArrayList<>();
        // Copied because an entry may be added to it below.
        List<String> skuList = new ArrayList<>(inAppSkus);
        if (skuList.isEmpty()) {
            //query at least one (empty) product id
            skuList.add("");
        }

        for (String sku : skuList) {
            queryList.add(
                    com.android.billingclient.api.g_2.b_2.a()
                            .b(sku)
                            .c("inapp")
                            .a()
            );
        }

        com.android.billingclient.api.g_2 queryParams = com.android.billingclient.api.g_2.a()
                .b(queryList)
                .a();

        billingClient.g(
                queryParams,
                new InAppDetailsListener(this, callback, subsSkus));
    }

    /**
     * Collects in-app and then subscription purchases into one list. When the client is not ready,
     * the callback gets an empty list immediately.
     */
    protected void queryPurchases(final PurchasesCallback callback) {
        final List<g_2> purchases = new ArrayList<>();
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "QueryPurchases: Billing not ready");
            if (callback != null) {
                callback.onPurchasesLoaded(purchases);
            }
            return;
        }

        billingClient.h(
                j_2.a()
                        .b("inapp")
                        .a(),
                new InAppPurchasesListener(this, purchases, callback));
    }

    /**
     * Unlike queryPurchases, nothing is called back when the client is not ready.
     */
    public void restorePurchases(final PurchasesCallback callback) {
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "RestorePurchases: Billing not ready");
            return;
        }
        queryPurchases(new PurchasesCallback() {
            @Override
            public void onPurchasesLoaded(List<g_2> purchases) {
                if(purchases == null){
                    return;
                }
                // A copy, so the receiver cannot change the shared cache.
                Map<String, f_2> details = new HashMap<>();
                if(productDetailsBySku != null) {
                    details.putAll(productDetailsBySku);
                }
                // onInventoryReady always runs before handlePurchase for these purchases.
                onInventoryReady(details, purchases);
                for(g_2 p: purchases){
                    handlePurchase(p, true);
                }
                if (callback != null) {
                    callback.onPurchasesLoaded(purchases);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because callers include billing callbacks.
     */
    protected void showToast2(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BillingActivity2.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void launchSubscriptionUpdate(g_2 oldPurchase, String newSubId, String supportedOfferFilterTag, int replacementMode) {
        startPurchase(newSubId,
                true, supportedOfferFilterTag,
                com.android.billingclient.api.c_2.c_3.a()
                        .b(oldPurchase.d())
                        .d(replacementMode)
                        .a());
    }

    /**
     * Tries the cached purchase first. If it is missing, purchases are reloaded and the lookup is
     * retried once. Only subscriptions are indexed in purchasesBySku.
     */
    public void updateSubscription(final String oldSubId, final String newSubId, final String supportedOfferFilterTag, final int replacementMode) {
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "Purchase: Billing not ready");
            showPurchaseError(new RuntimeException("Billing not ready"));
            return;
        }
        g_2 purchase = purchasesBySku.get(oldSubId);
        if(purchase != null){
            launchSubscriptionUpdate(purchase, newSubId, supportedOfferFilterTag, replacementMode);
            return;
        }
        queryPurchases(new PurchasesCallback() {
            @Override
            public void onPurchasesLoaded(List<g_2> purchases) {
                g_2 purchase = purchasesBySku.get(oldSubId);
                if(purchase != null){
                    launchSubscriptionUpdate(purchase, newSubId, supportedOfferFilterTag, replacementMode);
                }else{
                    Logger.error(LOG_TAG, "UpdateSubscription: not purchase found");
                    showPurchaseError(new RuntimeException("Purchased subscription not found"));
                }
            }
        });
    }

    /**
     * A purchase is accepted only if its signature verifies and isLvlEmulated returns false.
     */
    protected boolean verifyPurchase(g_2 purchase) {
        if(!PurchaseVerifier.verifySignature(getLicenseKey(), purchase.a(), purchase.e())){
            Logger.error(LOG_TAG, "VerifyPurchase: signature failed");
            return false;
        }
        if(PurchaseVerifier.isLvlEmulated(getLicenseKey(), purchase.a(), purchase.e())){
            Logger.error(LOG_TAG, "VerifyPurchase: lvl emulation detected");
            return false;
        }
        return true;
    }

    /**
     * Exceptions from closing are swallowed so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        //close the billing connection
        if (isClientReady()) {
            try {
                billingClient.c();
            } catch (Throwable th) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The default getLicenseKey returns null, so nothing is restored here unless a subclass
        // overrides it.
        super.onResume();

        //restore purchases when a license key is present
        if (hasLicenseKey()) {
            restorePurchases(null);
        }
    }

    protected String getLicenseKey() {
        return null;
    }

    protected List<String> getInAppSkus() {
        return new ArrayList<>();
    }

    protected List<String> getSubscriptionSkus() {
        return new ArrayList<>();
    }

    /**
     * A null list is ignored, and billingResult is not checked here.
     */
    @Override
    public void s0(com.android.billingclient.api.d_2 billingResult, List<g_2> purchases) {
        if (purchases != null) {
            for (g_2 purchase : purchases) {
                handlePurchase(purchase, false);
            }
        }
    }
}
