package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.mobile.bizo.common.Logger;

import java.util.List;

class SubsDetailsTask implements Runnable {
    final SubsDetailsListener listener;
    final d_2 result;
    final List details;

    SubsDetailsTask(SubsDetailsListener listener, d_2 result, List details) {
        this.listener = listener;
        this.result = result;
        this.details = details;
    }

    @Override
    public void run() {
        // On failure the in-app details are still cached and delivered, with a null error message.
        if(result == null || result.b() != 0) {
            Logger.error(BillingActivity2.LOG_TAG, "Querying subs items has failed. " + (result != null? result.a() : "Unknown reason") );
        } else {
            if(details != null) {
                for (f_2 d : (List<f_2>) details) {
                    // A subscription with the same key overwrites an in-app entry.
                    listener.details.put(d.b(), d);
                }
            }
        }

        // Cached before the callback runs, so a later startPurchase finds the details directly.
        BillingActivity2.storeProductDetails(listener.task.listener.billingActivity, listener.details);

        if (listener.task.listener.callback != null) {
            listener.task.listener.callback.onInventoryLoaded(listener.details, null);
        }
    }
}
