package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;
import com.mobile.bizo.common.Logger;

import g2.g_2;
import g2.h_2;

import java.util.List;

class SubsPurchasesListener implements h_2 {
    final InAppPurchasesListener listener;

    SubsPurchasesListener(InAppPurchasesListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(d_2 billingResult, List<g_2> purchases) {
        if (billingResult.b() == 0) {
            //store subs
            listener.purchases.addAll(purchases);
            // Only subscription purchases are indexed, and updateSubscription relies on that
            // index.
            BillingActivity2.storePurchases(listener.billingActivity, purchases);

            if (listener.callback != null) {
                // Delivered on the UI thread. Without a callback, nothing is posted.
                listener.billingActivity.runOnUiThread(new PurchasesDeliverTask(this));
            }
        } else {
            Logger.error(BillingActivity2.LOG_TAG, "Querying sub purchases has failed. " + billingResult.a());
        }
    }
}
