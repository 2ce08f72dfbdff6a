/*
 * Connects to Google Play Billing, loads product details and owned purchases, and runs purchase
 * and subscription-change flows for a subclass activity. setupBillingClient opens the connection,
 * and the result reaches SetupFinishedTask, which sets billingReady and starts a restore. The
 * queries are chains of package listener and task classes, in-app first and then subscriptions;
 * they write back through the static accessors into two synchronized maps, and the results reach
 * callbacks on the UI thread. Subclasses supply the license key, the SKU lists, consumability and
 * the UI hooks. handlePurchase verifies each purchase, then consumes or acknowledges it.
 */
package com.mobile.bizo.billing;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.key.KeyActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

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
public class BillingActivity2 extends KeyActivity implements PurchasesUpdatedListener {

    /**
     * findPricingPhase skips offers whose getOfferTags() contains this text. It is a substring match, so any
     * tag that includes "trial" excludes the offer.
     */
    public static final String TRIAL_KEYWORD = "trial";

    /**
     * Also used for logging by every listener and task class in this package.
     */
    protected static final String LOG_TAG = "BillingActivity";

    /**
     * Receives the list built by InAppPurchasesListener and SubsPurchasesListener, in-app
     * purchases first and then subscriptions; queryPurchases delivers an empty list when the
     * client is not ready.
     */
    public interface PurchasesCallback {
        void onPurchasesLoaded(List<Purchase> purchases);
    }

    /**
     * A null map comes with the message "Billing not ready". Failures of the queries themselves
     * are only logged, so a map that is empty or holds only in-app entries can arrive with a null
     * errorMsg.
     */
    interface InventoryCallback {
        void onInventoryLoaded(Map<String, ProductDetails> productDetails, String errorMsg);
    }

    /**
     * Null until setupBillingClient runs; every use goes through isClientReady first, except the
     * chained listener steps that call getClient directly.
     */
    private BillingClient billingClient;
    /**
     * Filled only by SubsDetailsTask through storeProductDetails with putAll; nothing removes
     * entries, so details from earlier queries stay cached and startPurchase can launch a flow
     * without querying again.
     */
    private Map<String, ProductDetails> productDetailsBySku = Collections.synchronizedMap(new HashMap<String, ProductDetails>());
    /**
     * Keyed by every product id of a purchase, so a purchase covering several products appears
     * under each id, and a later purchase for the same id overwrites the earlier one.
     * storePurchases is called only from SubsPurchasesListener, so only subscription purchases
     * land here, which is what updateSubscription looks up.
     */
    private Map<String, Purchase> purchasesBySku = Collections.synchronizedMap(new HashMap<String, Purchase>());

    /**
     * Written on the UI thread by SetupFinishedTask; startPurchase checks it before client
     * readiness, so a failed setup shows "billing not supported" rather than a launch error.
     */
    protected boolean billingReady = false;

    /**
     * Checked before every call into billingClient. Ready means the client exists and isReady() returns
     * true.
     */
    private boolean isClientReady() {
        return billingClient != null && billingClient.isReady();
    }

    private void addProductDetails(Map<String, ProductDetails> productDetails) {
        productDetailsBySku.putAll(productDetails);
    }

    /**
     * Each product id of each purchase becomes a key; a null list adds nothing.
     */
    private void indexPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase p : purchases) {
                for (String sku : p.getProducts()) {
                    purchasesBySku.put(sku, p);
                }
            }
        }
    }

    // access for the listener classes of this package
    static BillingClient getClient(BillingActivity2 activity) {
        return activity.billingClient;
    }

    static boolean checkClientReady(BillingActivity2 activity) {
        return activity.isClientReady();
    }

    static void storeProductDetails(BillingActivity2 activity, Map<String, ProductDetails> productDetails) {
        activity.addProductDetails(productDetails);
    }

    static void storePurchases(BillingActivity2 activity, List<Purchase> purchases) {
        activity.indexPurchases(purchases);
    }

    protected ProductDetails.OneTimePurchaseOfferDetails getOneTimeOffer(ProductDetails productDetail) {
        return productDetail.getOneTimePurchaseOfferDetails();
    }

    /**
     * The first pass prefers an offer whose getOfferId() is null. Otherwise the first offer not tagged
     * "trial" is used. The last pricing phase of that offer is returned. Offers with no phases are
     * skipped, and null comes back when no offer qualifies.
     */
    protected ProductDetails.PricingPhase findPricingPhase(ProductDetails productDetail) {
        List<ProductDetails.SubscriptionOfferDetails> suboffers= productDetail.getSubscriptionOfferDetails();

        if(suboffers == null){
            return null;
        }

        for(ProductDetails.SubscriptionOfferDetails offer: suboffers){
            // In the first pass, an offer with a null offer id whose phase list is empty falls
            // through to the second pass.
            List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
            if(offer.getOfferId() == null && !pricingPhases.isEmpty()){
                    // The last phase is the recurring price. For example, phases [free for one
                    // week, 4990000 micros monthly] yield the 4990000 micros phase, not the free
                    // intro phase.
                    return pricingPhases.get(pricingPhases.size() - 1);
            }
        }

        //find first that is not trial
        for(ProductDetails.SubscriptionOfferDetails offer: suboffers){
            // getOfferTags() returns a list, so contains compares whole tags: an offer tagged
            // "trial" is skipped, but one tagged "free-trial" is not.
            if(!offer.getOfferTags().contains(TRIAL_KEYWORD)) {
                List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                if(!pricingPhases.isEmpty()){
                    return pricingPhases.get(pricingPhases.size() - 1);
                }
            }
        }

        return null;
    }

    /**
     * Only purchases whose getPurchaseState() equals 1 and that pass verifyPurchase go on. Items are shown as
     * bought before any consume or acknowledge call. If the client is no longer ready, that call
     * is skipped entirely.
     */
    protected void handlePurchase(Purchase p, boolean restore) {
        int state = p.getPurchaseState();

        // State 1 is Purchase.PurchaseState.PURCHASED; pending and unspecified purchases return
        // here with no toast and no consume or acknowledge call.
        if(state != 1) {
            return;
        }
        // verifyPurchase checks the signature against getLicenseKey(), so a failed check also
        // skips consuming and acknowledging.
        if (!verifyPurchase(p)) {
            return;
        }
        for (String itemId : p.getProducts()) {
            // One showItemBought call for each product id in the purchase.
            showItemBought(itemId, restore);
        }

        if (isClientReady()) {
            // isConsumable returns false by default, so a base-class purchase is acknowledged and
            // never consumed; a consumable purchase is consumed and gets no separate acknowledge
            // call.
            if (isConsumable(p)) {
                com.android.billingclient.api.ConsumeParams consumeParams = com.android.billingclient.api.ConsumeParams
                        .newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(consumeParams, new com.android.billingclient.api.ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String s) {
                        // A failed consume is only logged; the item has already been shown as
                        // bought.
                        if (billingResult.getResponseCode() != 0) {
                            Logger.error(LOG_TAG, "ConsumePurchase: " + billingResult.getDebugMessage());
                        }
                    }
                });
            } else if (!p.isAcknowledged()) {
                com.android.billingclient.api.AcknowledgePurchaseParams params = com.android.billingclient.api.AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(params, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                        // isAcknowledged() is read again at callback time, so a purchase that was acknowledged
                        // in the meantime is not logged as an error.
                        if(billingResult.getResponseCode() != 0 && !p.isAcknowledged()) {
                            Logger.error(LOG_TAG, "AcknowledgePurchase: " + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * The activity itself is the purchases listener (onPurchasesUpdated), so results of launched flows arrive
     * there. The setup result goes to BillingSetupListener.
     */
    protected void setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The result arrives asynchronously. Until then isClientReady() is false, and purchase,
        // query and restore calls return early.
        billingClient.startConnection(new BillingSetupListener(this));
    }

    protected boolean hasLicenseKey() {
        // onResume uses this to decide whether to restore, since verifyPurchase needs the key.
        return getLicenseKey() != null;
    }

    protected boolean isConsumable(Purchase purchase) {
        // Override to return true for items that can be bought again; they are then consumed
        // instead of acknowledged.
        return false;
    }

    /**
     * True only when two conditions hold: some phase with getPriceAmountMicros() == 0 sits in an offer matching the
     * filter, and some phase in any offer has getPriceAmountMicros() > 0. The free and paid phases may belong to
     * different offers. An empty or null filter matches every offer.
     */
    protected boolean hasPurchasableOffer(ProductDetails details, String offerTagFilter) {
        List<ProductDetails.SubscriptionOfferDetails> suboffers= details.getSubscriptionOfferDetails();
        if(suboffers == null){
            return false;
        }
        // For example, offer A tagged ["intro"] has phases [0, 4990000] micros. Filter "intro"
        // sets both flags and returns true. Filter "promo" returns false, because the paid phase
        // is found but the free one does not match.
        boolean foundFree = false;
        boolean foundPaid = false;
        for(ProductDetails.SubscriptionOfferDetails offer: suboffers) {
            List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
            for(ProductDetails.PricingPhase phase: pricingPhases){
                if(phase.getPriceAmountMicros() == 0){
                    // Same whole-tag list match as in findPricingPhase, not a substring match.
                    if(TextUtils.isEmpty(offerTagFilter) || offer.getOfferTags().contains(offerTagFilter)) {
                        foundFree = true;
                    }
                }
                if(phase.getPriceAmountMicros() > 0){
                    foundPaid = true;
                }
            }
            // Stops scanning offers once both are seen; the flags are only checked after an
            // offer's phases are all read.
            if(foundFree && foundPaid ){
                break;
            }
        }

        return foundFree && foundPaid;
    }

    protected void showBillingNotSupported() {
        showToast2(getString(com.mobile.bizo.tattoolibrary.R.string.billing_not_supported));
    }

    /**
     * Called for both success and failure, after billingReady is set and any restore has started.
     */
    protected void onSetupComplete(com.android.billingclient.api.BillingResult billingResult) {}

    /**
     * Called from restorePurchases with a snapshot of cached details, and again from
     * InventoryDeliverTask once post-setup inventory has loaded, so it can run twice after setup.
     */
    protected void onInventoryReady(Map<String, ProductDetails> inAppDetails, List<Purchase> purchases) {}

    protected void showItemBought(String productId, boolean isRestore) {
        // The default toast shows the product id and the restore flag.
        showToast2(getString(com.mobile.bizo.tattoolibrary.R.string.billing_item_bought) + " itemId=" + productId + ", restored=" + isRestore);
    }

    protected void showPurchaseError(Throwable th) {
        showToast2(getString(com.mobile.bizo.tattoolibrary.R.string.billing_launch_purchase_error));
    }

    /**
     * Launches a flow for a single product. For "subs" the first offer whose tag matches supplies
     * getOfferToken(). If no offer matches, nothing is set.
     */
    protected void launchPurchaseFlow(ProductDetails details, String offerTagFilter, com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams subUpdateParams) {
        // Checked again here because PurchaseFlowTask can call this after an asynchronous details
        // query, when the connection may have dropped.
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "Purchase: Billing not ready");
            showPurchaseError(new RuntimeException("Billing not ready"));
            return;
        }

        List<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<>();

        com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);

        // "subs" is the BillingClient.ProductType.SUBS value; in-app products get no offer token.
        if("subs".equals(details.getProductType())){
            //subscription - use the first offer matching the tag filter
            List<ProductDetails.SubscriptionOfferDetails> suboffers= details.getSubscriptionOfferDetails();
            if(suboffers!= null) {
                for (ProductDetails.SubscriptionOfferDetails offer : suboffers) {
                    // A null or empty filter takes the first offer; tags are compared as whole
                    // list elements.
                    if(TextUtils.isEmpty(offerTagFilter) || offer.getOfferTags().contains(offerTagFilter)) {
                        paramsBuilder.setOfferToken(offer.getOfferToken());
                        break;
                    }
                }
            }
        }

        // Only a NullPointerException from build() is caught, logged and shown as a purchase
        // error; other exceptions propagate to the caller.
        try {
            productParamsList.add(paramsBuilder
                    .build());
        } catch (NullPointerException th) {
            Logger.error(LOG_TAG, "Purchase: Product params building has failed", th);
            showPurchaseError(new RuntimeException("Product params building has failed"));
            return;
        }

        com.android.billingclient.api.BillingFlowParams.Builder billingFlowParamsBuilder = com.android.billingclient.api.BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productParamsList);

        // Set only when the call comes from launchSubscriptionUpdate; purchase and subscribe pass
        // null.
        if(subUpdateParams != null){
            billingFlowParamsBuilder.setSubscriptionUpdateParams(subUpdateParams);
        }

        com.android.billingclient.api.BillingFlowParams flowParams = billingFlowParamsBuilder.build();

        // A non-zero result is reported at once. The outcome of a launched flow arrives later in
        // onPurchasesUpdated.
        com.android.billingclient.api.BillingResult billingResult =
                billingClient.launchBillingFlow(BillingActivity2.this, flowParams);
        if(billingResult.getResponseCode() != 0) {
            Logger.error(LOG_TAG, "Launch purchasing flow has failed. " + billingResult.getDebugMessage());
            showPurchaseError(new RuntimeException("Purchase flow failed, code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage()));
        }
    }

    protected void startPurchase(String itemId, boolean isSubscription, String offerTagFilter, com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams subUpdateParams) {
        //check if initialization was made and billing was supported
        if (!billingReady) {
            showBillingNotSupported();
            return;
        }
        // billingReady can still be true after the connection drops, so readiness is checked
        // separately.
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "Purchase: Billing not ready");
            showPurchaseError(new RuntimeException("Billing not ready"));
            return;
        }

        //get details when they are already loaded
        ProductDetails details = productDetailsBySku != null ?
                productDetailsBySku.get(itemId) : null;

        List<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<>();

        // On a cache miss, the configured SKUs plus itemId are queried, so the reply also
        // refreshes the cache through SubsDetailsTask. For example, with getInAppSkus() = ["a"],
        // itemId "b" and isSubscription false, the in-app query is for "a" and "b".
        if(details == null) {
            // The sets drop duplicates when itemId is already configured.
            Set<String> inAppIds = new HashSet<>(getInAppSkus());
            Set<String> subIds = new HashSet<>(getSubscriptionSkus());

            //product data not loaded - ask server about data of that product
            //and lets launch flow in queryInventoryDetails callback

            if (isSubscription) {
                subIds.add(itemId);
            } else {
                inAppIds.add(itemId);
            }

            // PurchaseFlowCallback picks itemId from the loaded map and launches the flow on the
            // UI thread, or shows an error if it is missing.
            queryInventoryDetails(new ArrayList<>(inAppIds), new ArrayList<>(subIds),
                    new PurchaseFlowCallback(this, itemId, offerTagFilter, subUpdateParams));

            return;
        }

        launchPurchaseFlow(details, offerTagFilter, subUpdateParams);
    }

    public void purchase(String itemId) {
        // A null tag filter means the first subscription offer is used.
        purchase(itemId, null);
    }

    public void purchase(String itemId, String offerTagFilter) {
        // isSubscription only decides which query list receives itemId on a cache miss;
        // launchPurchaseFlow chooses by the product type it is given.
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
     * The chain runs in-app query, InAppDetailsListener, then InAppDetailsTask on the UI thread;
     * next come the subs query, SubsDetailsListener and SubsDetailsTask, which caches the merged
     * map and calls the callback.
     */
    protected void queryInventoryDetails(final List<String> inAppSkus, final List<String> subsSkus, final InventoryCallback callback) {
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "QueryInventory: Billing not ready");
            // The callback gets a null map, which PurchaseFlowCallback and InventoryLoadedCallback
            // both accept.
            if (callback != null) {
                callback.onInventoryLoaded(null, "Billing not ready");
            }
            return;
        }

        List<com.android.billingclient.api.QueryProductDetailsParams.Product> queryList = new ArrayList<>();
        // Copied so that adding the empty id below does not change the caller's list.
        List<String> skuList = new ArrayList<>(inAppSkus);
        if (skuList.isEmpty()) {
            //query at least one (empty) product id
            skuList.add("");
        }

        for (String sku : skuList) {
            queryList.add(
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType("inapp")
                            .build()
            );
        }

        com.android.billingclient.api.QueryProductDetailsParams queryParams = com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
                .setProductList(queryList)
                .build();

        billingClient.queryProductDetailsAsync(
                queryParams,
                new InAppDetailsListener(this, callback, subsSkus));
    }

    protected void queryPurchases(final PurchasesCallback callback) {
        // The same list is filled by both listeners, in-app purchases first and then
        // subscriptions.
        final List<Purchase> purchases = new ArrayList<>();
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "QueryPurchases: Billing not ready");
            if (callback != null) {
                callback.onPurchasesLoaded(purchases);
            }
            return;
        }

        // InAppPurchasesListener queries subscriptions next, and SubsPurchasesListener posts the
        // callback. If either query fails, the callback is never called.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new InAppPurchasesListener(this, purchases, callback));
    }

    public void restorePurchases(final PurchasesCallback callback) {
        // Unlike queryPurchases, this returns without calling the callback when the client is not
        // ready.
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "RestorePurchases: Billing not ready");
            return;
        }
        queryPurchases(new PurchasesCallback() {
            @Override
            public void onPurchasesLoaded(List<Purchase> purchases) {
                if(purchases == null){
                    return;
                }
                // A copy, so onInventoryReady gets a plain map that later cache updates do not
                // change.
                Map<String, ProductDetails> details = new HashMap<>();
                if(productDetailsBySku != null) {
                    details.putAll(productDetailsBySku);
                }
                // Inventory is reported before the purchases are handled, so item toasts follow
                // it.
                onInventoryReady(details, purchases);
                for(Purchase p: purchases){
                    // Each purchase goes through state and signature checks again, and
                    // unacknowledged ones are acknowledged.
                    handlePurchase(p, true);
                }
                if (callback != null) {
                    // After setup, this callback is RestorePurchasesCallback, which goes on to
                    // load inventory.
                    callback.onPurchasesLoaded(purchases);
                }
            }
        });
    }

    protected void showToast2(final String msg) {
        // Posted to the UI thread so billing callbacks on other threads can show toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BillingActivity2.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void launchSubscriptionUpdate(Purchase oldPurchase, String newSubId, String supportedOfferFilterTag, int replacementMode) {
        // Goes through startPurchase, so it gets the same readiness checks and cache-miss query;
        // replacementMode is passed to setSubscriptionReplacementMode unchanged.
        startPurchase(newSubId,
                true, supportedOfferFilterTag,
                com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchase.getPurchaseToken())
                        .setSubscriptionReplacementMode(replacementMode)
                        .build());
    }

    public void updateSubscription(final String oldSubId, final String newSubId, final String supportedOfferFilterTag, final int replacementMode) {
        if(!isClientReady()) {
            Logger.error(LOG_TAG, "Purchase: Billing not ready");
            showPurchaseError(new RuntimeException("Billing not ready"));
            return;
        }
        // purchasesBySku holds only subscription purchases indexed by SubsPurchasesListener, so
        // oldSubId must be a subscription id.
        Purchase purchase = purchasesBySku.get(oldSubId);
        if(purchase != null){
            launchSubscriptionUpdate(purchase, newSubId, supportedOfferFilterTag, replacementMode);
            return;
        }
        // On a miss, purchases are queried; SubsPurchasesListener indexes them before posting this
        // callback, so the map lookup below sees the fresh results.
        queryPurchases(new PurchasesCallback() {
            @Override
            public void onPurchasesLoaded(List<Purchase> purchases) {
                Purchase purchase = purchasesBySku.get(oldSubId);
                if(purchase != null){
                    launchSubscriptionUpdate(purchase, newSubId, supportedOfferFilterTag, replacementMode);
                }else{
                    Logger.error(LOG_TAG, "UpdateSubscription: not purchase found");
                    showPurchaseError(new RuntimeException("Purchased subscription not found"));
                }
            }
        });
    }

    protected boolean verifyPurchase(Purchase purchase) {
        // Both checks use getLicenseKey() with the purchase's original JSON and signature. The
        // signature must verify and isLvlEmulated must return false.
        if(!PurchaseVerifier.verifySignature(getLicenseKey(), purchase.getOriginalJson(), purchase.getSignature())){
            Logger.error(LOG_TAG, "VerifyPurchase: signature failed");
            return false;
        }
        if(PurchaseVerifier.isLvlEmulated(getLicenseKey(), purchase.getOriginalJson(), purchase.getSignature())){
            Logger.error(LOG_TAG, "VerifyPurchase: lvl emulation detected");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        //close the billing connection
        if (isClientReady()) {
            // Any Throwable from endConnection is ignored so that super.onDestroy() still runs.
            try {
                billingClient.endConnection();
            } catch (Throwable th) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //restore purchases when a license key is present
        if (hasLicenseKey()) {
            // While setup is unfinished, restorePurchases returns early, so this call has no
            // effect; SetupFinishedTask runs its own restore.
            restorePurchases(null);
        }
    }

    protected String getLicenseKey() {
        // Returning null makes hasLicenseKey false, so onResume does not restore.
        return null;
    }

    protected List<String> getInAppSkus() {
        // Callers copy this list before adding to it.
        return new ArrayList<>();
    }

    protected List<String> getSubscriptionSkus() {
        return new ArrayList<>();
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
        // The response code is not checked; any non-null list is processed, and handlePurchase
        // filters by state and signature.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, false);
            }
        }
    }
}
