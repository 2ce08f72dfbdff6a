/*
 * Third hop of the details chain: it takes the subscription details response and the map already
 * holding in-app details, and posts a SubsDetailsTask to the UI thread to merge them.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;
import java.util.Map;

class SubsDetailsListener implements ProductDetailsResponseListener {
    final InAppDetailsTask task;
    final Map details;

    SubsDetailsListener(InAppDetailsTask task, Map details) {
        this.task = task;
        this.details = details;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.ProductDetails> productDetails) {
        task.listener.billingActivity.runOnUiThread(new SubsDetailsTask(this, billingResult, productDetails));
    }
}
