package com.mobile.bizo.billing;

import com.android.billingclient.api.d_2;

import g2.f_2;

import java.util.List;
import java.util.Map;

/**
 * Carries the map that already holds the in-app details, so subscription details are added to it.
 */
class SubsDetailsListener implements f_2 {
    final InAppDetailsTask task;
    final Map details;

    SubsDetailsListener(InAppDetailsTask task, Map details) {
        this.task = task;
        this.details = details;
    }

    @Override
    public void a(d_2 billingResult, List<com.android.billingclient.api.f_2> productDetails) {
        // Handled on the UI thread.
        task.listener.billingActivity.runOnUiThread(new SubsDetailsTask(this, billingResult, productDetails));
    }
}
