/*
 * First hop of the product-details chain started by queryInventoryDetails: it receives the in-app
 * details response and moves it to the UI thread as an InAppDetailsTask. It carries the activity,
 * the caller's InventoryCallback, and the subscription SKU list that the task queries next.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

class InAppDetailsListener implements ProductDetailsResponseListener {
    final BillingActivity2 billingActivity;
    final BillingActivity2.InventoryCallback callback;
    final List skus;

    InAppDetailsListener(BillingActivity2 billingActivity, BillingActivity2.InventoryCallback callback, List skus) {
        this.billingActivity = billingActivity;
        this.callback = callback;
        this.skus = skus;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.ProductDetails> details) {
        billingActivity.runOnUiThread(new InAppDetailsTask(this, billingResult, details));
    }
}
