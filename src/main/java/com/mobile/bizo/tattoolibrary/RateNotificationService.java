/*
 * Runs one rating-notification cycle per intent: it records the first run, shows a notification
 * when one is due and enabled, and always schedules the next cycle.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class RateNotificationService extends IntentService {
	public RateNotificationService() {
		super("RateNotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		
		RateNotificationManager.recordFirstRun(context);

		boolean shouldShowRateNotification = RateNotificationManager.isRateDue(context);

		if(shouldShowRateNotification) {
			// The shown count grows whenever a notification is due, even when notifications are
			// disabled and nothing appears.
			RateNotificationManager.incrementShownCount(context);
			if(RateNotificationManager.isRateEnabled(context)) {
				RateNotificationManager.showNotification(context);
			}
		}
		
		RateNotificationManager.scheduleNextRate(context);
	}
}
