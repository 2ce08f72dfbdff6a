/*
 * InventoryCallback used after setup: it keeps the restored purchase list and, when inventory
 * arrives, posts an InventoryDeliverTask to the UI thread.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;
import java.util.Map;

class InventoryLoadedCallback implements BillingActivity2.InventoryCallback {
    final RestorePurchasesCallback callback;
    final List purchases;

    InventoryLoadedCallback(RestorePurchasesCallback callback, List purchases) {
        this.callback = callback;
        this.purchases = purchases;
    }

    @Override
    public void onInventoryLoaded(final Map<String, ProductDetails> inAppDetails, String errorMsg) {
        // errorMsg is ignored; with "Billing not ready", the null map is delivered as empty.
        callback.task.listener.billingActivity.runOnUiThread(new InventoryDeliverTask(this, inAppDetails));
    }
}
