/*
 * Receives attempts from the unlock dialog. When a product name is set and the key passes
 * isMalformedKey, it stores the error handler on the activity for isErrorHandled, starts
 * verification and returns true. Otherwise it passes the attempt to the caller's callback, or
 * returns false without one; success and failure go only to that callback.
 */
package com.mobile.bizo.common;

import com.mobile.bizo.key.UnlockActivity;

class UnlockDialogCallback implements UnlockActivity.UnlockCallback {
	final UnlockClickListener clickListener;
	
	UnlockDialogCallback(UnlockClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}
	
	@Override
	public boolean onUnlockAttempt(String key, UnlockActivity.UnlockError error) {
		if (clickListener.productName != null && !clickListener.activity.isMalformedKey(key)) {
			// Must be set before verifyKey, so that a key error raised by verification finds the
			// handler in isErrorHandled.
			clickListener.activity.pendingKeyCallback = error;
			clickListener.activity.verifyKey(clickListener.productName, key, "", clickListener.activity.getVerifyingMessage());
			return true;
		} else if (clickListener.callback != null){
			return clickListener.callback.onUnlockAttempt(key, error);
		} else {
			return false;
		}
	}
	
	@Override
	public void onUnlockSuccess(String key) {
		if (clickListener.callback != null)
			clickListener.callback.onUnlockSuccess(key);
	}
	
	@Override
	public void onUnlockFailure(String key) {
		if (clickListener.callback != null)
			clickListener.callback.onUnlockFailure(key);
	}
}
