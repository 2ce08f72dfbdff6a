/*
 * Background notification worker that offers the pro unlock through an app-install offer keyed by
 * UNLOCK_KEY. schedule registers it with a two-hour delay. Each run shows the notification only
 * when the base checks pass, the user is not pro, and the offer is still installable. Tapping the
 * notification opens the app with an extra asking it to load the pro purchase flow if needed.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;

import androidx.work.WorkerParameters;

import com.mobile.bizo.notifications.FRCNotificationService;
import com.mobile.bizo.rewards.MarketInstallHelper;

import java.util.concurrent.TimeUnit;

public class FRCAppInstallNotifService extends FRCNotificationService {
	public static final String UNLOCK_KEY = "pro_unlock_app";

	public FRCAppInstallNotifService(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * Passes a two-hour delay and this class's canonical name to the base scheduler, and returns
	 * the base result.
	 */
	public static boolean schedule(Context context) {
		return FRCNotificationService.schedule(context, FRCAppInstallNotifService.class, 2L, TimeUnit.HOURS, "pro_unlock_notif", FRCAppInstallNotifService.class.getCanonicalName(), null);
	}

	@Override
	protected boolean shouldShow(Context context, NotificationData data) {
		if(!super.shouldShow(context, data)) {
			return false;
		} else if(AppConstants.isPro(context)) {
			return false;
		} else {
			// Built on the application context rather than the passed one, so the result depends
			// only on whether the helper reports the offer as installable.
			MarketInstallHelper helper = new MarketInstallHelper(this.getApplicationContext(), UNLOCK_KEY, null);
			return helper.isInstallable();
		}
	}

	@Override
	protected Intent createContentIntent(Context context, NotificationData data) {
		Intent intent = super.createContentIntent(context, data);
		intent.putExtra("autoloadProBuyIfNecessary", true);
		return intent;
	}

	@Override
	protected int getNotificationId() {
		return 400;
	}

	@Override
	protected int getSmallIcon() {
		return R.drawable.notification_silhouette_icon;
	}
}
