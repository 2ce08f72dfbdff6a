package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;
import com.mobile.bizo.common.Logger;

import g2.g_2;
import g2.h_2;
import g2.j_2;

import java.util.List;

/**
 * First step of queryPurchases: collects in-app purchases, then queries subscriptions. The
 * purchases list is shared with SubsPurchasesListener.
 */
class InAppPurchasesListener implements h_2 {
    final BillingActivity2 billingActivity;
    final List purchases;
    final BillingActivity2.PurchasesCallback callback;

    InAppPurchasesListener(BillingActivity2 billingActivity, List purchases, BillingActivity2.PurchasesCallback callback) {
        this.billingActivity = billingActivity;
        this.purchases = purchases;
        this.callback = callback;
    }

    @Override
    public void a(d_2 billingResult, List<g_2> purchases) {
        if (billingResult.b() == 0) {
            //store in-app
            this.purchases.addAll(purchases);
        } else {
            // When this query fails, subscriptions are not queried.
            Logger.error(BillingActivity2.LOG_TAG, "Querying in app purchases has failed. " + billingResult.a());
            return;
        }

        // query subscriptions
        BillingActivity2.getClient(billingActivity).h(
                j_2.a()
                        .b("subs")
                        .a(),
                new SubsPurchasesListener(this));
    }
}
