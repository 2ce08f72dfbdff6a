/*
 * Adds free generation credit in proportion to the time since the last run, notifies the user when
 * the balance first reaches 1.0, then records the run time and schedules the next run. It always
 * completes with success.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public class InpaintingFreebieWorker extends ListenableWorker {
    public InpaintingFreebieWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        Context context = getApplicationContext();
        SettableFuture<Result> result = SettableFuture.create();

        long lastUpdateTime = InpaintingFreebieManager.getLastUpdateTime(context);
        float freebieRenewRate = InpaintingFreebieManager.getRenewRate(context);
        // On a first run (no stored time) or with a rate of 0 or less, nothing is added, but the
        // time is still stamped below. Later runs therefore measure only from now.
        if (lastUpdateTime > 0 && freebieRenewRate > 0) {
            float oldFreebieValue = InpaintingFreebieManager.getFreebieValue(context);
            // Elapsed time is converted to hours and clamped at 0 if the clock moved backwards. At
            // a rate of 0.25 per hour, 6 hours adds 1.5.
            float horsPassed = Math.max(0, (System.currentTimeMillis() - lastUpdateTime) / (1000f * 60 * 60));
            float freebieRenew = horsPassed * freebieRenewRate;
            InpaintingFreebieManager.addFreebie(context, freebieRenew);

            float newFreebieValue = InpaintingFreebieManager.getFreebieValue(context);
            // Notifies only on the crossing itself: 0.2 rising to 1.7 notifies, but 1.2 rising to
            // 2.0 does not.
            if(oldFreebieValue < 1.0f && newFreebieValue >= 1.0f) {
                InpaintingFreebieManager.showFreebieNotification(context);
            }
        }

        // Stamped after adding, so the next run counts only the hours since this one.
        InpaintingFreebieManager.setLastUpdateTime(context);
        InpaintingFreebieManager.scheduleNextFreebie(context);

        result.set(Result.success());
        return result;
    }
}
