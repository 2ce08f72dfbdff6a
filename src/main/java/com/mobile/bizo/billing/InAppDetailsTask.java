package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.mobile.bizo.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects in-app details keyed by d.b(), then queries subscription details into the same map.
 */
class InAppDetailsTask implements Runnable {
    final InAppDetailsListener listener;
    final d_2 result;
    final List details;

    InAppDetailsTask(InAppDetailsListener listener, d_2 result, List details) {
        this.listener = listener;
        this.result = result;
        this.details = details;
    }

    @Override
    public void run() {
        final Map<String, f_2> productDetails = new HashMap<>();
        // A failed in-app query is only logged; the subscription query still runs, so callers may
        // receive subscription details only.
        if(result == null || result.b() != 0) {
            Logger.error(BillingActivity2.LOG_TAG, "Querying in app items has failed. " + (result != null? result.a() : "Unknown reason") );
        } else {
            if(details != null) {
                for (f_2 d : (List<f_2>) details) {
                    // If two entries share a key, the last one wins.
                    productDetails.put(d.b(), d);
                }
            }
        }

        // Readiness is checked again before the second query. If this check fails, the in-app
        // details gathered so far are dropped and the callback gets null.
        if(!BillingActivity2.checkClientReady(listener.billingActivity)) {
            Logger.error(BillingActivity2.LOG_TAG, "QueryInventory: Billing not ready");
            if (listener.callback != null) {
                listener.callback.onInventoryLoaded(null, "Billing not ready");
            }
            return;
        }

        List<g_2.b_2> queryList = new ArrayList<>();
        // Copied so the added entry below does not change listener.skus.
        List<String> skuList = new ArrayList<>(listener.skus);
        if (skuList.isEmpty()) {
            //query at least one (empty) product id
            skuList.add("");
        }

        for (String sku : skuList) {
            queryList.add(
                    g_2.b_2.a()
                            .b(sku)
                            .c("subs")
                            .a()
            );
        }

        g_2 queryParams = g_2.a()
                .b(queryList)
                .a();

        BillingActivity2.getClient(listener.billingActivity).g(
                queryParams,
                new SubsDetailsListener(this, productDetails));
    }
}
