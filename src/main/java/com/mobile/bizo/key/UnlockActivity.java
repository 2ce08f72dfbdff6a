/*
 * Provides a key-unlock dialog and maps unlock errors to toasts for an activity built on
 * BillingActivity2. Each confirm in the dialog reports API_NOT_AVAILABLE to the optional
 * UnlockCallback. When there is no callback or it returns false, handleUnlockError shows a toast,
 * and that status falls into the server-error branch. A spinner progress dialog with the verifying
 * text is built through the managed-dialog id. The lifecycle overrides at the end only call super.
 */
package com.mobile.bizo.key;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.billing.BillingActivity2;
import com.mobile.bizo.common.AppUtils;

/**
 * Abstract activity with logic for key unlocking.
 */
public abstract class UnlockActivity extends BillingActivity2 {
	/**
	 * Unlocking error status
	 */
	public enum UnlockError {
		/**
		 * Networking issue occurred
		 */
		NETWORK_ERROR,
		/**
		 * Given code is invalid
		 */
		INVALID_CODE,
		/**
		 * Unlocking conditions don't match
		 */
		MISMATCH_CONDITIONS,
		/**
		 * This unlocking API is not available
		 */
		API_NOT_AVAILABLE,
		/**
		 * Unexpected error occurred
		 */
		UNEXPECTED_ERROR;
	}

	/**
	 * Callback for completion of unlock attempt
	 */
	public interface UnlockCallback {
		/**
		 * This callback is called after unlock attempt
		 * 
		 * @param productName
		 * @param error
		 * @return return true if error was handled by calling activity (and {@link UnlockActivity#handleUnlockError(UnlockError)} won't be called), otherwise false
		 */
		public boolean onUnlockAttempt(String productName, UnlockError error);
		/**
		 * UnlockActivity itself never calls this method.
		 */
		public void onUnlockSuccess(String productName);
		/**
		 * UnlockActivity itself never calls this method.
		 */
		public void onUnlockFailure(String productName);
	}
	
	/**
	 * Managed-dialog id that onCreateDialog answers with the spinner progress dialog.
	 */
	protected static final int PROGRESS_DIALOG_ID = 0x66c15c4a;
	
	/**
	 * Replaced each time onCreateDialog builds the dialog for PROGRESS_DIALOG_ID.
	 */
	private ProgressDialog progressDialog;

	/**
	 * True only when a subclass overrides getFeatureName to return a non-null value.
	 */
	protected boolean hasFeatureName() {
		return getFeatureName() != null;
	}
	
	protected String getFeatureName() {
		return null; // override
	}
	
	/**
	 * Read once, when the progress dialog is created in onCreateDialog.
	 */
	public String getVerifyingMessage() {
		return getString(R.string.batch_veryfing);
	}
	
	protected boolean isUnlockEnabled() {
		return true;
	}
	
	/**
	 * NETWORK_ERROR shows the connection toast, INVALID_CODE and MISMATCH_CONDITIONS show the key
	 * toast, and API_NOT_AVAILABLE and UNEXPECTED_ERROR show the server toast.
	 */
	protected void handleUnlockError(UnlockError error) {
		if(error == UnlockError.NETWORK_ERROR) {
			showConnectionError2();
		} else if(error == UnlockError.INVALID_CODE || error == UnlockError.MISMATCH_CONDITIONS) {
			showKeyError();
		} else {
			showServerError2();
		}
	}
	
	protected void onUnlockFinished() {
		// override
	}
	
	protected void onUnlockCancelled() {
		// override
	}
	
	protected void showConnectionError2() {
		showToast2(getString(R.string.batch_unlock_connection_error));
	}
	
	protected void showKeyError() {
		showToast2(getString(R.string.batch_unlock_key_error));
	}
	
	protected void showServerError2() {
		showToast2(getString(R.string.batch_unlock_server_error));
	}
	
	protected void showUnlockSuccess(String featureName, boolean restored) {
		// Appends the feature name and restored flag to the localized success text, giving for
		// example "... featureName=pro, restored=true".
		showToast2(getString(R.string.batch_unlock_success)+" featureName="+featureName+", restored="+restored);
	}
	
	/**
	 * Reports API_NOT_AVAILABLE only to a non-null callback and ignores its return value, so no
	 * toast is shown here.
	 */
	public void notifyApiNotAvailable(String productName, boolean enterKeyIfAvailable, UnlockCallback callback) {
		if(callback != null) {
			callback.onUnlockAttempt(productName, UnlockError.API_NOT_AVAILABLE);
		}
	}

	/**
	 * Synchronized on the activity instance.
	 */
	public synchronized void showUnlockDialog(final boolean enterKeyIfAvailable, final UnlockCallback callback) {
		final EditText keyText = new EditText(this);

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.batch_unlock_title).setMessage(R.string.batch_unlock_message).setView(keyText)
				.setPositiveButton(R.string.batch_unlock_unlock_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String keyCode = keyText.getText().toString();
						if (keyCode == null) keyCode = "";
						
						// Every confirm reports API_NOT_AVAILABLE. handleUnlockError runs when
						// there is no callback or the callback returns false, and for this status
						// it shows the server-error toast.
						UnlockActivity.UnlockError error = UnlockError.API_NOT_AVAILABLE;
						if(callback == null || !callback.onUnlockAttempt(keyCode, error)) {
							handleUnlockError(error);
						}
					}
				}).setNegativeButton(R.string.batch_unlock_cancel_button, null).create();
		dialog.show();
		
		// Adjusts the buttons after show(), since the dialog creates its buttons only when shown.
		AppUtils.fullWidthDialogButtons(dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Other ids go to the superclass.
		if (id == PROGRESS_DIALOG_ID) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getVerifyingMessage());
			return progressDialog;
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
