/*
 * Neutral-button handler of the upgrade dialog. It opens the activity's unlock dialog with the
 * force flag and wraps itself in UnlockDialogCallback, which later reads the activity, callback
 * and product name kept here.
 */
package com.mobile.bizo.common;

import android.content.DialogInterface;

import com.mobile.bizo.key.UnlockActivity;

class UnlockClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final boolean force;
	final UnlockActivity.UnlockCallback callback;
	final String productName;
	
	UnlockClickListener(BaseActivity activity, boolean force, UnlockActivity.UnlockCallback callback, String productName) {
		super();
		this.activity = activity;
		this.force = force;
		this.callback = callback;
		this.productName = productName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showUnlockDialog(force, new UnlockDialogCallback(this));
	}
}
