// Stand-in for the Google Play Billing Library (not served by any registry): consume results.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
