/*
 * Last step of the product-details chain, on the UI thread: it adds subscription details to the
 * shared map, caches the merged map in the activity, and hands it to the InventoryCallback with a
 * null error.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.mobile.bizo.common.Logger;

import java.util.List;

class SubsDetailsTask implements Runnable {
    final SubsDetailsListener listener;
    final BillingResult result;
    final List details;

    SubsDetailsTask(SubsDetailsListener listener, BillingResult result, List details) {
        this.listener = listener;
        this.result = result;
        this.details = details;
    }

    @Override
    public void run() {
        // A failed subscription query is only logged; the in-app entries are still cached and
        // delivered.
        if(result == null || result.getResponseCode() != 0) {
            Logger.error(BillingActivity2.LOG_TAG, "Querying subs items has failed. " + (result != null? result.getDebugMessage() : "Unknown reason") );
        } else {
            if(details != null) {
                for (ProductDetails d : (List<ProductDetails>) details) {
                    listener.details.put(d.getProductId(), d);
                }
            }
        }

        // Entries are added with putAll into productDetailsBySku, where startPurchase later finds
        // them without a new query.
        BillingActivity2.storeProductDetails(listener.task.listener.billingActivity, listener.details);

        if (listener.task.listener.callback != null) {
            listener.task.listener.callback.onInventoryLoaded(listener.details, null);
        }
    }
}
