/*
 * Adds license-key unlocking to an activity: a dialog collects the key, verifyKey checks its
 * format and starts a KeyVerifyTask, and a ProgressController shows a spinner and hands the task's
 * result back here. The onComplete callback built in onCreate turns the result into a toast unless
 * isErrorHandled claims it, then clears verifyTask. A running task survives configuration changes:
 * onRetainCustomNonConfigurationInstance detaches it from the old controller, and onCreate
 * reattaches it to the new one. onCreate must run before any dialog or verification, because
 * verifyKey, onStart and onDestroy all use progressController.
 */
package com.mobile.bizo.key;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.key.KeyVerifyTask.KeyError;
import com.mobile.bizo.mail.NewsletterActivity;

import java.util.List;
import java.util.regex.Pattern;

public abstract class KeyActivity extends NewsletterActivity {
	/**
	 * Interface for customizing dialog created by {@link KeyActivity#showKeyDialog(String, String, String, String, String, String)} and {@link KeyActivity#showKeyDialogWithCustomizer(String, String, String, String, String, String, KeyDialogCustomizer)}
	 */
	public interface KeyDialogCustomizer {
		/**
		 * Method called right before {@link AlertDialog.Builder#create()}, here you can set all extra properties
		 */
		public void customizeBuilder(AlertDialog.Builder builder);
		/**
		 * Method called right after dialog was created, you can define new listener here
		 */
		public void onDialogCreated(AlertDialog dialog);
	}
	
	/**
	 * Default message that promptForKey passes for keys that isMalformedKey rejects.
	 */
	public static final String MALFORMED_KEY_MESSAGE = "Malformed key. Make sure it's typed correctly.";

	private ProgressController progressController;
	private KeyVerifyTask verifyTask;
	/**
	 * Set by showKeyDialogFull and shown by showMalformedKeyError, so opening a later dialog
	 * replaces the value from an earlier one.
	 */
	private String pendingErrorMessage; // message for current key dialog

	/**
	 * Posts to the UI thread, so callers on any thread can show a toast.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Subclass hook that only ever receives failure statuses; returning true suppresses the
	 * default toast for that status in onComplete.
	 */
	protected boolean isErrorHandled(KeyError error) {
		return false; // override
	}

	/**
	 * Treats null, empty, or any key that still holds a character outside ASCII letters and digits
	 * after trimming as malformed. For example, "AB12 " passes because the trailing space is
	 * trimmed, while "AB-12" and "A B" fail.
	 */
	public boolean isMalformedKey(String keyCode) {
		Pattern p = Pattern.compile("[^a-zA-Z0-9]");
		if (keyCode == null || keyCode.length() == 0 || p.matcher(keyCode.trim()).find()) {
			return true;
		}
		return false;
	}

	/**
	 * Called from the verification task's background thread, before the result reaches onComplete,
	 * so an override must not touch views directly.
	 */
	protected void onAllItemsUnlocked() {
	}

	/**
	 * Also runs on the task's background thread. The list holds only the ids that parsed as
	 * integers and may be empty.
	 */
	protected void onItemsUnlocked(List<Integer> items) {
	}

	protected void showConnectionError() {
		showToast(KeyVerifyTask.CONNECTION_ERROR_MESSAGE);
	}

	protected void showDeviceNotSupported() {
		showToast(KeyVerifyTask.DEVICE_ERROR_MESSAGE);
	}

	protected void showHashError() {
		showToast(KeyVerifyTask.HASH_ERROR_MESSAGE);
	}

	protected void showInvalidKey() {
		showToast(KeyVerifyTask.KEY_ERROR_MESSAGE);
	}

	/**
	 * Shows the message from the most recently opened key dialog.
	 */
	protected void showMalformedKeyError() {
		showToast(pendingErrorMessage);
	}

	protected void showServerError() {
		showToast(KeyVerifyTask.SERVER_ERROR_MESSAGE);
	}

	protected void showAllItemsUnlocked() {
		showToast(KeyVerifyTask.ALL_ITEMS_UNLOCKED_MESSAGE);
	}

	protected void showSomeItemsUnlocked() {
		showToast(KeyVerifyTask.SOME_ITEMS_UNLOCKED_MESSAGE);
	}
	
	/**
	 * Opens the key dialog with fixed English labels and the default malformed-key message.
	 */
	public void promptForKey(final String productName) {
		showKeyDialog(productName, "Unlock", "Type your key:", "Ok", "Cancel", MALFORMED_KEY_MESSAGE);
	}

	public void showKeyDialog(final String productName, final String title, final String description, final String actionText, final String cancelText, final String malformedErrorMessage) {
		showKeyDialogWithCustomizer(productName, title, description, actionText, cancelText, malformedErrorMessage, null);
	}
	
	/**
	 * Passes a null verifying message, so KeyVerifyTask falls back to VERIFYING_MESSAGE.
	 */
	public void showKeyDialogWithCustomizer(final String productName, final String title, final String description, final String actionText, final String cancelText, final String malformedErrorMessage, KeyDialogCustomizer dialogCustomizer) {
		showKeyDialogFull(productName, title, description, actionText, cancelText, malformedErrorMessage, null, dialogCustomizer);
	}
	
	public void showKeyDialogFull(final String productName, final String title, final String description, final String actionText, final String cancelText, final String malformedErrorMessage, final String verifyingMessage, KeyDialogCustomizer dialogCustomizer) {
		pendingErrorMessage = malformedErrorMessage;

		final EditText keyText = new EditText(KeyActivity.this);

		// The positive button gets an empty listener here only so that it exists. Its real handler
		// is attached after show(), which stops a click from dismissing the dialog automatically.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(description).setView(keyText).setPositiveButton(actionText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).setNegativeButton(cancelText, null);
		
		// Runs before create(), so the builder settings it changes take effect on the created
		// dialog.
		if(dialogCustomizer != null) {
			dialogCustomizer.customizeBuilder(builder);
		}
		
		final AlertDialog dialog = builder.create();

		dialog.show();
		
		// getButton returns the button only after show(), so this replacement has to follow the
		// show call.
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = keyText.getText().toString();
				
				// The dialog closes only when verifyKey accepted the format and started a task. A
				// malformed key leaves it open so the user can correct the text.
				if (verifyKey(productName, code, malformedErrorMessage, verifyingMessage)) {
					dialog.dismiss();
				}
			}
		});
		
		AppUtils.fullWidthDialogButtons(dialog);
		
		// Runs last, after the button handler and width change, so a listener set here replaces
		// the ones above.
		if(dialogCustomizer != null) {
			dialogCustomizer.onDialogCreated(dialog);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the spinner, non-cancelable controller. Progress events need no handling because
		// the controller updates its own dialog.
		progressController = new ProgressController(this, new KeyCallback() {
			public void onProgress(String text, Integer progress) {

			}

			public void onCancelled() {
				setVerifyTask(KeyActivity.this, null);
			}

			public void onComplete(KeyResponse response) {
				if (response.isSuccess()) {
					// Results are compared with equals, and a success result other than the two
					// unlocked statuses shows nothing.
					if (response.getResult().equals(KeyError.ALL_ITEMS_UNLOCKED)) {
						showAllItemsUnlocked();
					} else if (response.getResult().equals(KeyError.SOME_ITEMS_UNLOCKED)) {
						showSomeItemsUnlocked();
					}
				} else {
					// On failure, the result is always one of the five error statuses handled by
					// the switch.
					KeyError status = (KeyError) response.getResult();

					if (!isErrorHandled(status)) {
						switch (status) {
						case SERVER_ERROR:
							showServerError();
							break;
						case CONNECTION_ERROR:
							showConnectionError();
							break;
						case DEVICE_ERROR:
							showDeviceNotSupported();
							break;
						case HASH_ERROR:
							showHashError();
							break;
						case KEY_ERROR:
							showInvalidKey();
							break;
						}
					}
				}

				// Clearing the task in both branches makes onRetainCustomNonConfigurationInstance
				// return null after completion, so a finished task is not carried over.
				setVerifyTask(KeyActivity.this, null);
			}
		});

		// A task retained by a previous instance is reattached. Its setCallback replays the status
		// text and, if the task finished while detached, delivers the result immediately.
		if (getLastCustomNonConfigurationInstance() != null && getLastCustomNonConfigurationInstance() instanceof KeyVerifyTask) {
			verifyTask = (KeyVerifyTask) getLastCustomNonConfigurationInstance();
			progressController.attachVerifier(verifyTask);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog and drops the controller's activity reference before the
		// activity goes away.
		progressController.release();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The dialog is dismissed here while a task is still attached, and onStart shows it again.
		if (progressController != null && progressController.isRunning()) {
			progressController.dismissDialog();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (progressController.isRunning()) {
			// Null text and progress keep the current message and value, so the call only shows
			// the dialog again.
			progressController.onProgress(null, null);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Detaching stops the task from calling back into this instance's controller. The returned
		// task reaches the next instance's onCreate.
		progressController.detachVerifier();
		return verifyTask;
	}

	/**
	 * Lets the onCreate callback clear the reference after completion or cancellation.
	 */
	static void setVerifyTask(KeyActivity act, KeyVerifyTask task) {
		act.verifyTask = task;
	}

	/**
	 * Returns false only for a malformed key. Otherwise it sends the trimmed key, for example
	 * "AB12 " becomes "AB12", and returns true at once without waiting for the result.
	 */
	public boolean verifyKey(String productName, String keyCode, String malformedErrorMessage, String verifyingMessage) {
		if (isMalformedKey(keyCode)) {
			showMalformedKeyError();
			return false;
		}
		
		// Each call builds a new task because an AsyncTask runs at most once. The anonymous
		// subclass forwards its unlock hooks to this activity.
		final KeyVerifyTask task = new KeyVerifyTask(this, productName, keyCode.trim(), verifyingMessage) {
			@Override
			protected void onAllItemsUnlocked() {
				KeyActivity.this.onAllItemsUnlocked();
			}

			@Override
			protected void onItemsUnlocked(List<Integer> items) {
				KeyActivity.this.onItemsUnlocked(items);
			}
		};

		// Stored so that a configuration change can retain the task.
		verifyTask = task;

		// startVerifier registers the controller, which shows the progress dialog, before
		// executing the task.
		progressController.startVerifier(task);
		return true;
	}
}
