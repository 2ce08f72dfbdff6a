/*
 * Connection listener created by setupBillingClient: it posts the setup result to the activity's
 * UI thread as a SetupFinishedTask, which sets billingReady and starts the restore.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * Hands the setup result to the UI thread. onBillingServiceDisconnected() does nothing.
 */
class BillingSetupListener implements BillingClientStateListener {
    final BillingActivity2 billingActivity;

    BillingSetupListener(BillingActivity2 billingActivity) {
        this.billingActivity = billingActivity;
    }

    @Override
    public void onBillingSetupFinished(final BillingResult billingResult) {
        billingActivity.runOnUiThread(new SetupFinishedTask(this, billingResult));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
