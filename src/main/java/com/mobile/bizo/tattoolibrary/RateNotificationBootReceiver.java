/*
 * Reschedules the next rating notification each time this receiver gets a broadcast.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RateNotificationBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		RateNotificationManager.scheduleNextRate(context);
	}
}
