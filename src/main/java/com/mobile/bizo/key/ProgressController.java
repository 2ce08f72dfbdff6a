/*
 * Connects a KeyVerifier to an activity: it registers itself as the verifier's callback, mirrors
 * the status in a ProgressDialog and forwards completion and cancellation to the wrapped
 * KeyCallback. The verifier field marks an active run. startVerifier or attachVerifier set it, and
 * onComplete or onCancelled clear it. detachVerifier and attachVerifier move a running verifier
 * from one controller to another when the activity is recreated.
 */
package com.mobile.bizo.key;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.mobile.bizo.common.Logger;

public class ProgressController implements KeyCallback {
	private KeyCallback callback;
	private KeyVerifier verifier;

	private ProgressDialog progressDialog;

	/**
	 * Set by the cancel button, and it stops onProgress from updating or showing the dialog until
	 * startVerifier resets it.
	 */
	private boolean cancelled;

	private Activity activity;

	/**
	 * Back and outside touches cannot dismiss the dialog, so only the optional cancel button can.
	 * A spinner is indeterminate, so the max and progress values matter only for the horizontal
	 * style.
	 */
	private ProgressController(Activity activity, final KeyCallback callback, int maxProgress, boolean isSpinner, boolean cancelable) {
		this.callback = callback;
		this.activity = activity;

		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(isSpinner ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(maxProgress);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(isSpinner);
		progressDialog.setMessage("");

		if (cancelable) {
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// Cancels the verifier and resets the bar. The verifier field is left
					// unchanged.
					cancelled = true;

					if (verifier != null) {
						verifier.cancelTask(true);
					}

					progressDialog.setProgress(0);
				}
			});
		}
	}

	public ProgressController(Activity activity, final KeyCallback callback, int maxProgress, boolean cancelable) {
		this(activity, callback, maxProgress, false, cancelable);
	}

	public ProgressController(Activity activity, final KeyCallback callback, int maxProgress) {
		this(activity, callback, maxProgress, false, true);
	}

	/**
	 * KeyActivity's choice: spinner, max 100 and no cancel button.
	 */
	public ProgressController(Activity activity, final KeyCallback callback) {
		this(activity, callback, 100, true, false);
	}

	public void onProgress(String text, Integer progress) {
		if (!cancelled) {
			if (text != null) {
				progressDialog.setMessage(text);
			}

			if (progress != null) {
				progressDialog.setProgress(progress);
			}

			// Showing is posted to the activity's UI thread, and any failure is logged instead of
			// thrown.
			if (!progressDialog.isShowing()) {
				try {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.setOwnerActivity(activity); // set owner activity
							progressDialog.show();
						}
					});
				} catch (Throwable re) {
					Logger.error("TaskManager", "Cannot show ProgressDialog: " + re.getMessage());
				}
			}
		}
	}

	public void onCancelled() {
		callback.onCancelled();
		verifier = null;
	}

	public void onComplete(KeyResponse response) {
		// Progress is reset so the next run starts at 0. verifier is cleared after the callback,
		// so isRunning is still true while the callback runs.
		progressDialog.dismiss();
		progressDialog.setProgress(0);
		callback.onComplete(response);
		verifier = null;
	}

	public void dismissDialog() {
		progressDialog.dismiss();
	}

	public void attachVerifier(KeyVerifier verifier) {
		this.verifier = verifier;

		// attachVerifier accepts null. Otherwise setCallback replays the status and may call
		// onComplete straight away, which clears verifier again.
		if(verifier != null)
			verifier.setCallback(this);
	}

	public boolean isRunning() {
		return verifier != null;
	}

	public void release() {
		// Dismiss errors are swallowed so that release always clears the activity reference.
		try {
			dismissDialog();
		} catch (Throwable t) {
		}

		activity = null;
	}

	/**
	 * Stops callbacks into this controller but keeps the verifier field, and returns the verifier
	 * for handover.
	 */
	public Object detachVerifier() {
		if (verifier != null) {
			verifier.setCallback(null);
		}

		return verifier;
	}

	public void startVerifier(KeyVerifier verifier) {
		this.verifier = verifier;
		// Reset before setCallback, because setCallback calls onProgress straight away and a stale
		// cancelled flag would keep the dialog hidden.
		this.cancelled = false;
		verifier.setCallback(this);
		verifier.start();
	}
}
