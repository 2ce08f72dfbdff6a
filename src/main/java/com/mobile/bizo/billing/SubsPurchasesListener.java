/*
 * Last step of the purchase query chain: it appends subscription purchases to the shared list,
 * indexes them by product id in the activity, and posts PurchasesDeliverTask when a callback is
 * present.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;
import com.mobile.bizo.common.Logger;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

class SubsPurchasesListener implements PurchasesResponseListener {
    final InAppPurchasesListener listener;

    SubsPurchasesListener(InAppPurchasesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0) {
            //store subs
            listener.purchases.addAll(purchases);
            // Indexing runs before the callback is posted, so updateSubscription's callback finds
            // the new entries in purchasesBySku.
            BillingActivity2.storePurchases(listener.billingActivity, purchases);

            if (listener.callback != null) {
                listener.billingActivity.runOnUiThread(new PurchasesDeliverTask(this));
            }
        } else {
            // On failure the callback is never called, and the in-app purchases already collected
            // are not delivered.
            Logger.error(BillingActivity2.LOG_TAG, "Querying sub purchases has failed. " + billingResult.getDebugMessage());
        }
    }
}
