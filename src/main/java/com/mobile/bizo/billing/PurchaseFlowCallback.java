/*
 * InventoryCallback that startPurchase passes on a details cache miss. It holds the SKU, the offer
 * tag filter and the optional subscription update params, picks that SKU's details out of the
 * loaded map, and posts a PurchaseFlowTask to the UI thread.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.Map;

class PurchaseFlowCallback implements BillingActivity2.InventoryCallback {
    final BillingActivity2 billingActivity;
    final String sku;
    final String tag;
    final com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams params;

    PurchaseFlowCallback(BillingActivity2 billingActivity, String sku, String tag, com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams params) {
        this.billingActivity = billingActivity;
        this.sku = sku;
        this.tag = tag;
        this.params = params;
    }

    @Override
    public void onInventoryLoaded(Map<String, ProductDetails> productDetails, String errorMsg) {
        // A null map and a missing SKU both give null details, which PurchaseFlowTask reports as
        // an error.
        ProductDetails details = productDetails != null ? productDetails.get(sku) : null;
        billingActivity.runOnUiThread(new PurchaseFlowTask(this, details));
    }
}
