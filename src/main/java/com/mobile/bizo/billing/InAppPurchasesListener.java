/*
 * First step of the purchase query chain started by queryPurchases: it appends in-app purchases to
 * the shared list, then queries subscription purchases with SubsPurchasesListener, which finishes
 * the chain.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;
import com.mobile.bizo.common.Logger;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

class InAppPurchasesListener implements PurchasesResponseListener {
    final BillingActivity2 billingActivity;
    final List purchases;
    final BillingActivity2.PurchasesCallback callback;

    InAppPurchasesListener(BillingActivity2 billingActivity, List purchases, BillingActivity2.PurchasesCallback callback) {
        this.billingActivity = billingActivity;
        this.purchases = purchases;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // On failure it returns before the subscription query, so the queryPurchases callback is
        // never called. In-app purchases are not passed to storePurchases, so purchasesBySku stays
        // subscription-only.
        if (billingResult.getResponseCode() == 0) {
            //store in-app
            this.purchases.addAll(purchases);
        } else {
            Logger.error(BillingActivity2.LOG_TAG, "Querying in app purchases has failed. " + billingResult.getDebugMessage());
            return;
        }

        // query subscriptions
        BillingActivity2.getClient(billingActivity).queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                new SubsPurchasesListener(this));
    }
}
