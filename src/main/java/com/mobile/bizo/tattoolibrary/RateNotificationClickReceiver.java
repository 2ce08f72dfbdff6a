/*
 * Handles a tap on the rating notification: it opens the app's store listing when some activity
 * can handle a market URI, then marks the rating prompt hidden either way.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mobile.bizo.rating.RatingActivity;

public class RateNotificationClickReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName()));
		marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Checking resolveActivity first avoids ActivityNotFoundException when no app handles
		// market links.
		if(marketIntent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(marketIntent);
		}
		
		RatingActivity.setRatingHidden(context, true);
	}
}
