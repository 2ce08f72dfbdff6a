/*
 * Runs the same rating-notification cycle as RateNotificationService, under WorkManager: record
 * the first run, show a notification when one is due and enabled, and schedule the next cycle. The
 * work is synchronous, so the returned future is already completed with success when startWork
 * returns.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public class RateNotificationWorker extends ListenableWorker {
	public RateNotificationWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public ListenableFuture<Result> startWork() {
		Context context = getApplicationContext();

		SettableFuture<Result> c = SettableFuture.create();

		RateNotificationManager.recordFirstRun(context);

		boolean shouldShowRateNotification = RateNotificationManager.isRateDue(context);
		
		if(shouldShowRateNotification) {
			RateNotificationManager.incrementShownCount(context);
			if(RateNotificationManager.isRateEnabled(context)) {
				RateNotificationManager.showNotification(context);
			}
		}
		
		RateNotificationManager.scheduleNextRate(context);
		c.set(Result.success());
		return c;
	}
}
