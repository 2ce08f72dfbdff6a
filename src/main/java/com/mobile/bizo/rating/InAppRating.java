/*
 * Wraps the Play in-app review API in two steps: requestReview fetches a ReviewInfo asynchronously
 * and stores it, and a later showReview launches the review flow with it. The lock guards
 * reviewInfo between the completion listener and showReview. Each ReviewInfo is used once, and
 * each launch writes the current time into this class's own preference file.
 */
package com.mobile.bizo.rating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class InAppRating {

	public static final String PREFS_NAME = "inapprating_preferences";
	protected static final String LAST_SHOWN_TIME_KEY = "inapprating_last_shown_time";
	protected final Object lock = new Object();

	protected ReviewInfo reviewInfo;

	protected SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	protected long getLastShownTime(Context context) {
		// Returns -1 when no launch has been recorded yet.
		return getPreferences(context).getLong(LAST_SHOWN_TIME_KEY, -1);
	}

	public boolean hasReviewInfo() {
		return reviewInfo != null;
	}

	public void showReview(Activity activity) {
		synchronized (lock) {
			// Does nothing until requestReview has completed successfully, or after an earlier
			// call has already used the info.
			if(!hasReviewInfo()) return;

			ReviewManager manager = ReviewManagerFactory.create(activity);
			Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
			flow.addOnCompleteListener(task -> {
				// Nothing to do when the flow has finished
			});
			// The review info is used only once
			reviewInfo = null;
			// The time is saved when the flow is launched, not when its completion listener fires.
			saveLastShownTime(activity);
		}
	}

	public void requestReview(Context context) {
		ReviewManager manager = ReviewManagerFactory.create(context);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> storeReviewInfo(task));
	}

	private void storeReviewInfo(Task task) {
		synchronized (lock) {
			if(task.isSuccessful()) {
				// We can get the ReviewInfo object
				reviewInfo = (ReviewInfo) task.getResult();
			} else {
				// A failed request clears any earlier info, so showReview stays a no-op.
				reviewInfo = null;
			}
		}
	}

	protected void saveLastShownTime(Context context) {
		SharedPreferences prefs = getPreferences(context);
		Editor edit = prefs.edit();
		edit.putLong(LAST_SHOWN_TIME_KEY, System.currentTimeMillis());
		edit.apply();
	}
}
