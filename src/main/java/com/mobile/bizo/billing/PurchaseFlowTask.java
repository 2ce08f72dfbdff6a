/*
 * On the UI thread, either launches the flow with the looked-up details or shows a purchase error
 * naming the SKU when no details were found.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.ProductDetails;

class PurchaseFlowTask implements Runnable {
    final PurchaseFlowCallback callback;
    final ProductDetails details;

    PurchaseFlowTask(PurchaseFlowCallback callback, ProductDetails details) {
        this.callback = callback;
        this.details = details;
    }

    @Override
    public void run() {
        if(details !=null){
            // launchPurchaseFlow checks client readiness again before launching.
            callback.billingActivity.launchPurchaseFlow(details, callback.tag, callback.params);
        }else{
            callback.billingActivity.showPurchaseError(new RuntimeException("Product details not found for sku=" + callback.sku));
        }
    }
}
