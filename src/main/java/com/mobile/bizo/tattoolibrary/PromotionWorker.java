/*
 * Runs the same promotion check as PromotionService, under WorkManager. When a promotion is due,
 * it flags the promotion tattoos for update, schedules the next check and, if one should be shown,
 * starts purchase parsing and may post a notification. Everything runs synchronously inside
 * startWork, and the returned future is already completed with success, even when nothing was due.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.mobile.bizo.common.Logger;

public class PromotionWorker extends ListenableWorker {
	protected Data inputData;

	public PromotionWorker(Context context, WorkerParameters params) {
		super(context, params);
		inputData = params.getInputData();
	}

	/**
	 * Reads the same disableNotification key as PromotionService's extra. A missing key gives
	 * false, and a RuntimeException while reading is logged and also treated as false.
	 */
	protected boolean isNotificationDisabled(Context context) {
		if (inputData != null) {
			try {
				return inputData.getBoolean("disableNotification", false);
			} catch (RuntimeException exc) {
				Logger.error("PromotionWorder", "isNotificationDisabled exception", exc);
			}
		}
		return false;
	}

	@Override
	public ListenableFuture<Result> startWork() {
		Context context = getApplicationContext();
		
		boolean identityNeeded = PromotionNotifier.isDue(context);
		SettableFuture<Result> c = SettableFuture.create();

		if (identityNeeded) {
			PurchasePrefs.setPromotionTattoosUpdateNeeded(context, true);

			PromotionNotifier.scheduleNext(context);
			boolean shouldShow = PromotionNotifier.shouldShow(context);
			
			if (shouldShow) {
				// The application context is cast to TattooApp, so the app's Application class
				// must be of that type.
				TattooApp application = (TattooApp) getApplicationContext();
				application.getPurchaseManager().startParsing();
				
				// Do not disable notification by default
				boolean disableNotification  = isNotificationDisabled(context);
				boolean isPromotionNotificationEnabled = SettingsFragment.isPromotionEnabled(context);
				
				if (PromotionNotifier.isEnabled(context) && !disableNotification && isPromotionNotificationEnabled) {
					PromotionNotifier.showNotification(context);
				}
			}
		}
		c.set(Result.success());
		return c;
	}
}
