/*
 * Treats the Android notification permission request as a local ad. It counts as loaded only when
 * the base ad is loaded, the permission is not granted, and the device runs Android 13 (TIRAMISU)
 * or later. Showing it starts the request, and both outcomes report a dismissal.
 */
package com.mobile.bizo.ads;

import android.os.Build;

import com.mobile.bizo.common.BaseActivity;

public class NotificationPermissionAd extends LocalAd<BaseActivity> {
	public NotificationPermissionAd(BaseActivity activity, String configString, int configCooldown, long configSwipeDelayMs) {
		super(activity, configString, configCooldown, configSwipeDelayMs);
	}

	@Override
	public boolean isLoaded() {
		if (!super.isLoaded()) {
			return false;
		}

		if (activity.isNotificationPermissionGranted()) {
			return false;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getName() {
		return "notifperm";
	}

	@Override
	public long getElapsedMillis() {
		// Converts seconds to milliseconds; for example, 90 seconds since the last request gives
		// 90000.
		return BaseActivity.secondsSincePermissionAsked(activity, activity.getNotificationPermission()) * 1000;
	}

	@Override
	public boolean doShow(final AdListenerAdapter listener) {
		activity.requestNotificationPermission(
			new Runnable() {
				@Override
				public void run() {
					if (listener != null) listener.onAdDismissed(NotificationPermissionAd.this);
				}
			},
			new Runnable() {
				@Override
				public void run() {
					if (listener != null) listener.onAdDismissed(NotificationPermissionAd.this);
				}
			}
		);
		// Always reports that showing started; completion arrives later through the two runnables.
		return true;
	}
}
