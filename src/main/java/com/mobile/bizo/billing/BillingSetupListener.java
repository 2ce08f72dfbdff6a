package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;

import g2.c_2;

/**
 * Hands the setup result to the UI thread. b() does nothing.
 */
class BillingSetupListener implements c_2 {
    final BillingActivity2 billingActivity;

    BillingSetupListener(BillingActivity2 billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public void a(final d_2 billingResult) {
        // Posted so that billingReady is set on the UI thread.
        billingActivity.runOnUiThread(new SetupFinishedTask(this, billingResult));
    }

    @Override
    public void b() {
    }
}
