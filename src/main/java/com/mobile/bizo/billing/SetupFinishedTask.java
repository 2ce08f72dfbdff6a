/*
 * Applies the billing setup result on the UI thread. On response code 0 (OK) it sets billingReady
 * and starts restorePurchases; otherwise it logs and clears the flag. onSetupComplete runs in both
 * cases, after the flag is set.
 */
package com.mobile.bizo.billing;

import com.android.billingclient.api.BillingResult;
import com.mobile.bizo.common.Logger;

class SetupFinishedTask implements Runnable {
    final BillingSetupListener listener;
    final BillingResult result;

    SetupFinishedTask(BillingSetupListener listener, BillingResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getResponseCode() == 0) {
            listener.billingActivity.billingReady = true;
            // The restore leads through RestorePurchasesCallback to queryInventory, and then to a
            // second onInventoryReady call with fresh details.
            listener.billingActivity.restorePurchases(new RestorePurchasesCallback(this));
        } else {
            Logger.info(BillingActivity2.LOG_TAG, "Problem setting up in-app billing: " + result.getDebugMessage());
            listener.billingActivity.billingReady = false;
        }
        listener.billingActivity.onSetupComplete(result);
    }
}
