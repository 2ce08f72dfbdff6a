/*
 * Final UI-thread step of the post-setup restore: it copies the details map, turning null into an
 * empty map, and hands it with the restored purchases to onInventoryReady.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.Map;

class InventoryDeliverTask implements Runnable {
    final InventoryLoadedCallback loaded;
    final Map inventory;

    InventoryDeliverTask(InventoryLoadedCallback loaded, Map inventory) {
        this.loaded = loaded;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        Map<String, ProductDetails> details = new HashMap<>();
        if(this.inventory != null) {
            details.putAll(this.inventory);
        }
        // The activity is reached through InventoryLoadedCallback, RestorePurchasesCallback,
        // SetupFinishedTask and BillingSetupListener.
        loaded.callback.task.listener.billingActivity.onInventoryReady(details, loaded.purchases);
    }
}
