/*
 * Runs in the background for each intent. If PromotionNotifier says a promotion check is due, it
 * flags the promotion tattoos for update and schedules the next check; when a promotion should be
 * shown, it starts purchase parsing and may post a notification.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class PromotionService extends IntentService {
	/**
	 * Boolean intent extra; true suppresses only the notification, and every other step still
	 * runs.
	 */
	public static final String disableNotificationExtra = "disableNotification";

	public PromotionService() {
		super("PromotionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();

		boolean identityNeeded = PromotionNotifier.isDue(context);

		if (identityNeeded) {
			PurchasePrefs.setPromotionTattoosUpdateNeeded(context, true);

			// The next check is scheduled before shouldShow is consulted, so scheduling happens
			// whether or not anything is shown.
			PromotionNotifier.scheduleNext(context);
			boolean shouldShow = PromotionNotifier.shouldShow(context);
			
			if (shouldShow) {
				TattooApp application = (TattooApp) getApplication();
				application.getPurchaseManager().startParsing();

				// Do not disable notification by default
				boolean disableNotification  = intent.getBooleanExtra(disableNotificationExtra, false);
				// A notification needs PromotionNotifier enabled, the promotion setting on, and no
				// disableNotification extra.
				boolean isPromotionNotificationEnabled = SettingsFragment.isPromotionEnabled(context);

				if (PromotionNotifier.isEnabled(context) && !disableNotification && isPromotionNotificationEnabled) {
					PromotionNotifier.showNotification(context);
				}
			}
		}
	}
}
