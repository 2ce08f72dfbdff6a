/*
 * Second step of the product-details chain, run on the UI thread: it turns the in-app result into
 * a map, then starts the subscription details query with SubsDetailsListener, which holds the same
 * map, so both product types end up together.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.mobile.bizo.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects in-app details keyed by d.getProductId(), then queries subscription details into the same map.
 */
class InAppDetailsTask implements Runnable {
    final InAppDetailsListener listener;
    final BillingResult result;
    final List details;

    InAppDetailsTask(InAppDetailsListener listener, BillingResult result, List details) {
        this.listener = listener;
        this.result = result;
        this.details = details;
    }

    @Override
    public void run() {
        final Map<String, ProductDetails> productDetails = new HashMap<>();
        // A failed in-app query is only logged; the chain continues with an empty map, so
        // subscription details still load.
        if(result == null || result.getResponseCode() != 0) {
            Logger.error(BillingActivity2.LOG_TAG, "Querying in app items has failed. " + (result != null? result.getDebugMessage() : "Unknown reason") );
        } else {
            if(details != null) {
                for (ProductDetails d : (List<ProductDetails>) details) {
                    // Keyed by product id; a repeated id keeps the later entry.
                    productDetails.put(d.getProductId(), d);
                }
            }
        }

        // The connection can drop between the two queries; the callback then gets null, and the
        // in-app details just collected are not cached.
        if(!BillingActivity2.checkClientReady(listener.billingActivity)) {
            Logger.error(BillingActivity2.LOG_TAG, "QueryInventory: Billing not ready");
            if (listener.callback != null) {
                listener.callback.onInventoryLoaded(null, "Billing not ready");
            }
            return;
        }

        List<QueryProductDetailsParams.Product> queryList = new ArrayList<>();
        // Copied so that adding the empty id does not change the list held by the listener.
        List<String> skuList = new ArrayList<>(listener.skus);
        if (skuList.isEmpty()) {
            //query at least one (empty) product id
            skuList.add("");
        }

        for (String sku : skuList) {
            queryList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType("subs")
                            .build()
            );
        }

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(queryList)
                .build();

        BillingActivity2.getClient(listener.billingActivity).queryProductDetailsAsync(
                queryParams,
                new SubsDetailsListener(this, productDetails));
    }
}
