/*
 * Runs a newsletter sign-up flow on top of an ad-window activity: a dialog asks for an email
 * address and posts it, with a hash token and the device language, to a remote endpoint. Callers
 * pass the dialog texts to showSubscriptionDialog (or a default or "if not hidden" variant). That
 * method stores them in fields and calls showDialog, which builds the dialog once in
 * onCreateDialog and reapplies the texts in onPrepareDialog each time. The positive button checks
 * the network and the address, then sends on a background thread. A shared-preferences flag, set
 * on success or on the negative button, suppresses the "if not hidden" variants from then on.
 */
package com.mobile.bizo.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.common.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class NewsletterActivity extends AdsWindowActivity {
   
	/**
	 * Boolean key in the PREFERENCES_NAME3 preferences; absent means false, so the dialog may be
	 * shown.
	 */
	private static final String HIDE_DIALOG_KEY = "mail_dialog_hide";
	
	/**
	 * Id of the dialog which asks for email address
	 */
	public static final int DIALOG_ID2 = 1723948105;
	
	/**
	 * Default title of mail dialog
	 */
	public static final String DEFAULT_TITLE = "Newsletter";
	
	/**
     * Default message of mail dialog
     */
	public static final String DEFAULT_MESSAGE2 = "If you want to receive information about our applications, please provide your email address.";
	
	/**
     * Default positive button label of mail dialog
     */
	public static final String DEFAULT_POSITIVE_LABEL = "Subscribe";
	
	/**
     * Default neutral button label of mail dialog
     */
	public static final String DEFAULT_NEUTRAL_LABEL = "Later";
	
	/**
     * Default negative button label of mail dialog
     */
	public static final String DEFAULT_NEGATIVE_LABEL = "No, thanks";
	
	/**
	 * Default email validation error message
	 */
	public static final String DEFAULT_INVALID_EMAIL_MESSAGE = "Email address seems to be invalid.";
	
	/**
	 * Default network error message
	 */
	public static final String DEFAULT_NETWORK_ERROR_MESSAGE = "Network error while subscribing to newsletter. Check your Internet connection and try again.";
	
	/**
	 * Default success message which appears when subscription is completed
	 */
	public static final String DEFAULT_SUCCESS_MESSAGE = "Subscription has been successfully completed.";
	
	/**
     * Preferences name used to save if dialog should be hidden
     */
	public static final String PREFERENCES_NAME3 = "mail_preferences";
		
    /**
     * Built once by onCreateDialog and reused; onPrepareDialog and overridePositiveButton assume
     * it is already set.
     */
    private AlertDialog dialog2;    
    
    /**
     * These fields hold the texts from the most recent showSubscriptionDialog call; the dialog
     * callbacks and click handlers read them, so they must be assigned before showDialog.
     */
    private String title = DEFAULT_TITLE;
    private String message2 = DEFAULT_MESSAGE2;
    private String positiveLabel = DEFAULT_POSITIVE_LABEL;
    private String neutralLabel = DEFAULT_NEUTRAL_LABEL;
    private String negativeLabel = DEFAULT_NEGATIVE_LABEL;
    private String invalidEmailMessage = DEFAULT_INVALID_EMAIL_MESSAGE;
    private String networkErrorMessage = DEFAULT_NETWORK_ERROR_MESSAGE;
    private String successMessage = DEFAULT_SUCCESS_MESSAGE;
	
    /**
     * Input view inside dialog2, created together with it in onCreateDialog; the positive-button
     * handler reads the address from it.
     */
    private EditText emailField;
	    
	private String appPackage()
	{
		return this.getPackageName();
	}
	
	/**
	 * Returns the 32-character lowercase hex MD5 of the text wrapped in fixed prefix and suffix
	 * strings, or null if MD5 is unavailable; sendEmailAddress sends it as the h parameter.
	 */
	private String md5Token(String text)
	{
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
			return null;
		}
		// getBytes() with no argument encodes with the platform default charset.
		digest.update(("SALT_PREFIX_PLACEHOLDER" + text + "SALT_SUFFIX_PLACEHOLDER").getBytes());  
		byte[] bytes = digest.digest();
		// Signum 1 reads the digest as a non-negative magnitude, so no minus sign can appear in
		// the hex output.
		BigInteger number = new BigInteger(1,bytes);
		
		// MD5 gives 16 bytes, so the format becomes "%032x"; a digest whose first byte is 0x0a
		// would print only 31 digits without the zero padding.
		return String.format("%0" + (bytes.length << 1) + "x", number);
	}
	
	private boolean isValidEmail(Editable text) {
		if(text == null) {
			return false;
		}
		
		String value = text.toString().trim();
		
		if(!value.contains("@")) {
			return false;
		}
		
		if(Pattern.compile("\\s").matcher(value).find()) {
			return false;
		}
		
		return true;
	}
	
	private void showNetworkErrorMessage() {
		showToast(this.networkErrorMessage);
	}
	
	/**
	 * Blocking network call, so it runs on the thread started by the positive button. Returns true
	 * when no exception is thrown; any failure is logged, reported with a toast, and returns
	 * false.
	 */
	private boolean sendEmailAddress(String email)
	{
		try{
			String token = md5Token(email);
			
			if(token != null)
			{
				// Query parameters: n is the app package, k the URL-encoded address, h the token
				// and j the language code from getLanguage2.
				String urlString = String.format("https://newsletter.example/emails/index.php?n=%s&k=%s&h=%s&j=%s", appPackage(), URLEncoder.encode(email, "UTF-8"), token, getLanguage2());
				
				Logger.debug("test", "urlString=" + urlString);
				URL url = new URL(urlString);
				URLConnection urlConnection = url.openConnection();
				try {
				// Connect and read timeouts of 9000 ms each; a slow server ends in the catch block
				// and the network-error toast.
				urlConnection.setConnectTimeout(9000);
				urlConnection.setReadTimeout(9000);
				urlConnection.connect();
				
				// The response body is read to the end and discarded; only reaching the end
				// without an exception counts as success.
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				
				String line;
				StringBuilder builder = new StringBuilder();
				
				while((line = reader.readLine()) != null) {
					builder.append(line).append("\n");
				}
				reader.close();
				} finally {
					// Runs whether reading succeeds or throws, so the HTTP connection is released
					// before any exception reaches the outer catch.
					if (urlConnection instanceof HttpURLConnection) {
						((HttpURLConnection) urlConnection).disconnect();
					}
				}
			}
			return true;
		} catch(Exception e) {
			Logger.error("MailActivity", "Exception while sending email address: " + e);
			showNetworkErrorMessage();
		}
		return false;
	}
	
	/**
	 * Persists the hide flag; apply() writes asynchronously, and isDialogHidden sees the new value
	 * at once through the same preferences object.
	 */
	private void hideDialogForever() {
		SharedPreferences prefs = getSharedPreferences(NewsletterActivity.PREFERENCES_NAME3,
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(HIDE_DIALOG_KEY, true);
		editor.apply();
	}
	
	/**
	 * Posts to the UI thread because the success and error toasts are raised from the background
	 * send thread.
	 */
	private void showToast(final String message) {
		runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
            	Context context = getApplicationContext();
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
	}
	
	/**
	 * Two-letter language code of the default locale, such as "en"; subclasses can override what
	 * is sent as j.
	 */
	protected String getLanguage2() {
		return Locale.getDefault().getLanguage();
    }
	
	/**
	 * True once hideDialogForever has run, after a successful send or the negative button.
	 */
	public boolean isDialogHidden() {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME3, Context.MODE_PRIVATE);
		return prefs.getBoolean(HIDE_DIALOG_KEY, false);
	}
	
	/**
	 * Counts a connecting network as available; the positive button stops with the network-error
	 * toast when this is false.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	public void showDefaultSubscriptionDialog() {
		showSubscriptionDialog(DEFAULT_TITLE,
				DEFAULT_MESSAGE2,
				DEFAULT_POSITIVE_LABEL,
				DEFAULT_NEUTRAL_LABEL,
				DEFAULT_NEGATIVE_LABEL,
				DEFAULT_INVALID_EMAIL_MESSAGE,
				DEFAULT_NETWORK_ERROR_MESSAGE,
				DEFAULT_SUCCESS_MESSAGE);
	}
	
	/**
	 * Stores all eight texts before showDialog, because onCreateDialog on first use and
	 * onPrepareDialog on every use read them from the fields.
	 */
	public void showSubscriptionDialog(
			String title,
			String message,
			String positiveLabel,
			String neutralLabel,
			String negativeLabel,
			String invalidEmailMessage,
			String networkErrorMessage,
			String successMessage) {
		
		this.title = title;
		this.message2 = message;
		this.positiveLabel = positiveLabel;
		this.neutralLabel = neutralLabel;
		this.negativeLabel = negativeLabel;
		this.invalidEmailMessage = invalidEmailMessage;
		this.networkErrorMessage = networkErrorMessage;
		this.successMessage = successMessage;
		
		showDialog(DIALOG_ID2);
		
	}
	
	/**
	 * Replaces the button's view listener so a click no longer dismisses the dialog on its own;
	 * the dialog stays open after a network or address error. Called from onPrepareDialog, so each
	 * showing installs a fresh listener.
	 */
	private void overridePositiveButton() {
		// override default behaviour of positive button
		dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View view) {
				if(!isNetworkAvailable()) {
					showNetworkErrorMessage();
					return;
				}
				
				// The same Editable is read again on the send thread after the dialog is
				// dismissed.
				final Editable email = emailField.getText();
				boolean isEmailValid = isValidEmail(email);
				
		        if(isEmailValid) {
		        	// dismiss dialog immediately and send data if email is valid
		        	new Thread(new Runnable() {
                        @Override
                        public void run() {
                        	// Only a successful send hides the dialog for good and shows the
                        	// success text; a failure leaves it eligible to appear again.
                        	if(sendEmailAddress(email.toString().trim())) {
        						hideDialogForever();
        						showToast(NewsletterActivity.this.successMessage);
        					}
                        }
                    }).start();
		        	
		        	dialog2.dismiss();
		        } else {
		        	showToast(NewsletterActivity.this.invalidEmailMessage);
		        }
		    }
		});
	}
	
	public boolean showDefaultSubscriptionDialogIfNotHidden() {
		return showSubscriptionDialogIfNotHidden(DEFAULT_TITLE,
				DEFAULT_MESSAGE2,
				DEFAULT_POSITIVE_LABEL,
				DEFAULT_NEUTRAL_LABEL,
				DEFAULT_NEGATIVE_LABEL,
				DEFAULT_INVALID_EMAIL_MESSAGE,
				DEFAULT_NETWORK_ERROR_MESSAGE,
				DEFAULT_SUCCESS_MESSAGE);
	}
	
	/**
	 * Returns true when the dialog was requested and false when the hide flag is set.
	 */
	public boolean showSubscriptionDialogIfNotHidden(
			String title,
			String message,
			String positiveLabel,
			String neutralLabel,
			String negativeLabel,
			String invalidEmailMessage,
			String networkErrorMessage,
			String successMessage) {
		
		if(!isDialogHidden()) {
			showSubscriptionDialog(title, message, positiveLabel, neutralLabel, negativeLabel,
					invalidEmailMessage, networkErrorMessage, successMessage);
			
			return true;
		} else {
			return false;
		}
    }
    
    /**
     * Builds the dialog only for DIALOG_ID2 and otherwise defers to the superclass. The negative
     * button hides the dialog permanently, and the neutral button only dismisses it, so it can
     * appear again.
     */
    @Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if(id == DIALOG_ID2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A new EditText is created with each build, and emailField always refers to the field
			// of the current dialog2.
			emailField = new EditText(this);
			builder.setView(emailField);

			dialog2 = builder
			.setTitle(title)
			.setMessage(message2)
			.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideDialogForever();
				}
			})
			.setNeutralButton(neutralLabel, null) // set listener as null
												// to dismiss automatically
			.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// listener is empty because this button behaviour is
					// overridden in showSubscriptionDialog method
				}
			})
			.create();
			
			return dialog2;
		}
		return super.onCreateDialog(id, args);
	}
	
	/**
	 * Reapplies the current texts to the reused dialog, because onCreateDialog ran with the texts
	 * of the first call only, and then reinstalls the positive-button handler.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if(id == DIALOG_ID2) {
			dialog2.setTitle(this.title);
			dialog2.setMessage(this.message2);
			dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setText(positiveLabel);
			dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setText(negativeLabel);
			overridePositiveButton();
		}
		super.onPrepareDialog(id, dialog, args);
	}
}
