/*
 * Runs after the setup-time restore has handled purchases; it loads product details for the
 * configured SKUs and carries the purchase list on to InventoryLoadedCallback.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

class RestorePurchasesCallback implements BillingActivity2.PurchasesCallback {
    final SetupFinishedTask task;

    RestorePurchasesCallback(SetupFinishedTask task) {
        this.task = task;
    }

    @Override
    public void onPurchasesLoaded(final List<Purchase> purchases) {
        task.listener.billingActivity.queryInventory(new InventoryLoadedCallback(this, purchases));
    }
}
