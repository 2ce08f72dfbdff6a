package com.mobile.bizo.tattoolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromotionBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// On boot this only cancels through PromotionNotifier. Nothing is rescheduled here.
		PromotionNotifier.cancel(context);
	}
}
