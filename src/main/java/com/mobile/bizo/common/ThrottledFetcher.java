/*
 * Fetches remote config and stores two integers computed from it through BaseActivity, with
 * exponential backoff between attempts. fetch allows one pending request at a time, guarded by
 * inProgress. Its success and failure callbacks record the attempt time and reset or increment
 * failureCount, which fetchIfDue uses to space out attempts. The getters return the values stored
 * through BaseActivity, not the last fetched result.
 */
package com.mobile.bizo.common;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import config.ConfigClient;
import config.ConfigClientFactory;
import config.ConfigRequest;
import config.ConfigResult;

public class ThrottledFetcher {

	protected Context context;
	protected ConfigClient client;
	/**
	 * -1 means no attempt yet, so the first fetchIfDue call is due at once, since -1 + 5000 is in
	 * the past.
	 */
	protected long lastAttemptTime = -1;
	protected int failureCount;
	/**
	 * Set when a request starts and cleared only in its callbacks.
	 */
	protected boolean inProgress;
	protected ConfigResult calculator;

	public ThrottledFetcher(Context context) {
		this.context = context;
		client = ConfigClientFactory.create(context);
	}

	public ConfigResult getCalculator() {
		return null;
	}

	public Integer getFirstValue() {
		getCalculator();
		return BaseActivity.getPasAgeLower(context);
	}

	public Integer getSecondValue() {
		getCalculator();
		return BaseActivity.getPasAgeUpper(context);
	}
	
	protected Integer computeFirst(ConfigResult result) {
		throw null;
	}
	
	protected Integer computeSecond(ConfigResult result) {
		throw null;
	}

	public boolean fetch() {
		// Returns false and starts nothing while a request is pending.
		if (inProgress) {
			return false;
		} else {
			inProgress = true;
			client.fetchConfig(ConfigRequest.create().build())
					.addOnSuccessListener(new OnSuccessListener<ConfigResult>() {
						@Override
						public void onSuccess(ConfigResult result) {
							BaseActivity.setPasAgeLower(context, computeFirst(result));
							BaseActivity.setPasAgeUpper(context, computeSecond(result));
							
							failureCount = 0;
							lastAttemptTime = System.currentTimeMillis();
							inProgress = false;
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							failureCount++;
							lastAttemptTime = System.currentTimeMillis();
							inProgress = false;
						}
					});
			return true;
		}
	}

	public boolean fetchIfDue() {
		// Backoff doubles with each failure, capped at five: 0 failures gives 5 s, 1 gives 10 s, 3
		// gives 40 s, and 5 or more give 160 s.
		long backoffTimeMS = 5000 * (int) Math.pow(2, Math.min(5, failureCount));
		long nextAttempt = lastAttemptTime + backoffTimeMS;

		if (System.currentTimeMillis() >= nextAttempt) {
			return fetch();
		} else {
			return false;
		}
	}

}
