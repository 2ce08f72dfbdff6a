package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;

import g2.f_2;

import java.util.List;

/**
 * Receives in-app details. skus holds the subscription skus to query next.
 */
class InAppDetailsListener implements f_2 {
    final BillingActivity2 billingActivity;
    final BillingActivity2.InventoryCallback callback;
    final List skus;

    InAppDetailsListener(BillingActivity2 billingActivity, BillingActivity2.InventoryCallback callback, List skus) {
        this.billingActivity = billingActivity;
        this.callback = callback;
        this.skus = skus;
    }

    @Override
    public void a(d_2 billingResult, List<com.android.billingclient.api.f_2> details) {
        // Handled on the UI thread.
        billingActivity.runOnUiThread(new InAppDetailsTask(this, billingResult, details));
    }
}
