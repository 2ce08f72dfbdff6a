/*
 * Base activity that shows a star-rating dialog and routes the answer. Ratings above a threshold
 * open the app's store page; lower ones go to an email contact dialog, a free-text feedback
 * dialog, or a thank-you toast. The public show* methods funnel into showRatingDialog, which
 * stores the settings in fields and opens managed dialog RATING_DIALOG_ID. onCreateDialog builds
 * that dialog once, and onPrepareDialog refreshes its labels on each showing. Shared preferences
 * keep the first run time, the last shown time, and the hidden and ever-shown flags.
 */
package com.mobile.bizo.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobile.bizo.common.TaskUtils;

import java.util.List;

import com.mobile.bizo.tattoolibrary.R;

public abstract class RatingActivity extends FragmentActivity {

    /**
     * Receives the typed feedback text, which may be empty, and the star rating that led to it.
     * The factories at the end log it to Firebase or post it through FeedbackSender.
     */
    public static interface FeedbackListener {
        void onFeedback(String rateText, Integer rateValue);
    }

    /**
     * Resource ids and address for the contact dialog that showEmailDialog opens after a low
     * rating.
     */
    public static class EmailMessages {
        public final int titleRes;
        public final int messageRes;
        public final int positiveButtonRes;
        public final int negativeButtonRes;
        public final String emailAddress;
        public final String emailSubject;

        /**
         * Uses the library's contact strings and the system Cancel label for the dialog texts.
         */
        public EmailMessages(String emailAddress, String emailSubject) {
            this(R.string.rate_contact_title, R.string.rate_contact_message,
                    R.string.rate_contact_contact, android.R.string.cancel, emailAddress, emailSubject);
        }

        public EmailMessages(int titleRes, int messageRes, int positiveButtonRes, int negativeButtonRes, String emailAddress, String emailSubject) {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.positiveButtonRes = positiveButtonRes;
            this.negativeButtonRes = negativeButtonRes;
            this.emailAddress = emailAddress;
            this.emailSubject = emailSubject;
        }

    }

    /**
     * Id of the managed dialog passed to showDialog and dismissDialog and matched in
     * onCreateDialog and onPrepareDialog.
     */
    public static final int RATING_DIALOG_ID = 1723948103;
    /**
     * Request code for the email chooser; onActivityResult finishes the activity on its return
     * when finishOnDone is set.
     */
    public static final int EMAIL_REQUEST_CODE = 1913;

	public static final String PREFERENCES_NAME = "rating_preferences";

	private static final String HIDE_RATING_KEY = "rating_hide";
	private static final String EVER_SHOWN_KEY = "rating_ever_shown";
	
	private static final String FIRST_RUN_TIME_KEY = "rating_first_run_time";
	private static final String LAST_SHOWN_TIME_KEY = "rating_last_shown_time";

	public static final String DEFAULT_MESSAGE = "Please rate this application. Thank you!";
	/**
	 * Only ratings strictly above this value count as positive: with 3, four and five stars open
	 * the store page, and one to three stars do not.
	 */
	public static final int DEFAULT_THRESHOLD = 3;
	public static final String DEFAULT_THANKS_MESSAGE = "Thank you!";
	public static final int DEFAULT_DISPLAY_DELAY = 2000;
	public static final String DEFAULT_NEGATIVE_TEXT = "Don't show it again";
	public static final String DEFAULT_POSITIVE_TEXT = "Rate";

	private String message;
	private int threshold;
	private String thanksMessage;
	private boolean finishOnDone;
	private int dismissDelay;
	private String negativeText;
	private String positiveText;

    private RatingDialog ratingDialog;

    private FeedbackListener feedbackListener;
    private EmailMessages emailMessages;
    
    private RatingListener ratingListener = null;
	
	/**
	 * Fields start at the defaults, so they are never null before a show* call replaces them.
	 */
	public RatingActivity() {
		message = DEFAULT_MESSAGE;
		threshold = DEFAULT_THRESHOLD;
		thanksMessage = DEFAULT_THANKS_MESSAGE;
		dismissDelay = DEFAULT_DISPLAY_DELAY;
		negativeText = DEFAULT_NEGATIVE_TEXT;
		positiveText = DEFAULT_POSITIVE_TEXT;
		finishOnDone = false;
	}

	/**
	 * Sets the ever-shown flag; nothing in this class clears it.
	 */
	private void markEverShown() {
		SharedPreferences prefs = RatingActivity.getPreferences(this);
		Editor edit = prefs.edit();
		edit.putBoolean(EVER_SHOWN_KEY, true);
		edit.apply();
	}
	
	/**
	 * Records the first run time if it has not been recorded yet.
	 * 
	 * @return <code>true</code> if the first run time was recorded now, otherwise <code>false</code>
	 */
	private boolean recordFirstRunIfNeeded() {
		// -1 marks a time that has not been recorded, so the first onCreate writes it and later
		// ones leave it unchanged.
		if (getFirstRunTime() < 0) {
			SharedPreferences prefs = RatingActivity.getPreferences(getApplicationContext());
			Editor edit = prefs.edit();
			edit.putLong(FIRST_RUN_TIME_KEY, System.currentTimeMillis());
			edit.apply();

			return true;
		}
		
		return false;
	}
	
	private void saveLastShownTime() {
		SharedPreferences prefs = RatingActivity.getPreferences(this);
		Editor edit = prefs.edit();
		edit.putLong(LAST_SHOWN_TIME_KEY, System.currentTimeMillis());
		edit.apply();
	}

    private void showRatingDialog(String message, String thanksMessage, int threshold, int dismissDelay, String negativeText, String positiveText, boolean finishOnDone,
            FeedbackListener feedbackListener, EmailMessages emailMessages) {
        this.message = message;
        this.thanksMessage = thanksMessage;
        this.threshold = threshold;
        this.dismissDelay = dismissDelay;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.finishOnDone = finishOnDone;
        this.feedbackListener = feedbackListener;
        this.emailMessages = emailMessages;

        // Builds the dialog through onCreateDialog on first use and runs onPrepareDialog every
        // time, so the fields must be set before this call.
        showDialog(RATING_DIALOG_ID);

        // Both records are written when the dialog is displayed, whatever the user then chooses.
        markEverShown();
        saveLastShownTime();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        if (id == RATING_DIALOG_ID) {
            // Created once per activity instance and kept in ratingDialog, which onPrepareDialog
            // and the click handlers use.
            ratingDialog = new RatingDialog(this);

            // The label is replaced with positiveText in onPrepareDialog.
            ratingDialog.setButton(AlertDialog.BUTTON_POSITIVE, " ",
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The float rating is truncated: 3.5 stars becomes 3, which is not
                            // positive with a threshold of 3.
                            int rate = (int) getRatingDialog(RatingActivity.this).getRatingBar().getRating();

                            // The listener hears the rating before any routing happens.
                            if(getRatingListener(RatingActivity.this) != null)
                                getRatingListener(RatingActivity.this).onRated(rate, isFinishOnDone(RatingActivity.this));

                            // With threshold 3, a rating of 4 opens the store page. A rating of 3
                            // falls through to email, then feedback, then the toast, in that order
                            // of precedence.
                            if (rate > getThreshold(RatingActivity.this)) {
                                // The boolean result is ignored: if nothing handles the store
                                // link, nothing opens, but finishing still proceeds.
                                openPlayStore(null);
                                if (isFinishOnDone(RatingActivity.this)) {
                                    finish();
                                }
                                
                            } else if(getEmailMessages(RatingActivity.this) != null) {
                                showEmailDialog(getEmailMessages(RatingActivity.this), isFinishOnDone(RatingActivity.this));

                            } else if(getFeedbackListener(RatingActivity.this) != null) {
                                showFeedbackDialogForRating(rate, isFinishOnDone(RatingActivity.this));

                            } else {
                                Toast.makeText(getApplication(),
                                        getThanksMessage(RatingActivity.this),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                
                                if (isFinishOnDone(RatingActivity.this)) {
                                    finish();
                                }
                            }

                            // Every positive-button answer, high or low, hides the rating
                            // permanently. The dialog is dismissed after any follow-up dialog has
                            // been opened.
                            setRatingHidden(true);
                            dismissDialog(RATING_DIALOG_ID);
                        }
                    });

            ratingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, " ",
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining also hides the rating for good, so isRatingHidden then
                            // reports true.
                            setRatingHidden(true);
                            dismissDialog(RATING_DIALOG_ID);
                            
                            if (isFinishOnDone(RatingActivity.this)) {
                                finish();
                            }
                        }
                    });

            ratingDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling with back or an outside tap only finishes when requested and
                    // leaves the hidden flag unset, so the rating can be offered again.
                    if (isFinishOnDone(RatingActivity.this)) {
                        finish();
                    }
                }
            });

            dialog = ratingDialog;
        } else {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

	@Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
	    if (id == RATING_DIALOG_ID) {
            // Labels come from the current fields, so each showing reflects the latest show* call.
            ratingDialog.getRatingText().setText(message);
            
            ratingDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(
                    positiveText);

            ratingDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(
                    negativeText);
            
            // Replaced on every prepare. It fires after either button's dismissDialog and after
            // cancellation, telling the rating listener the dialog closed.
            ratingDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getRatingListener(RatingActivity.this) != null)
                        getRatingListener(RatingActivity.this).onDismissed();
                }
            });
	    }
	    
        super.onPrepareDialog(id, dialog, args);
	}

    /**
     * These static accessors take the activity explicitly, so the listeners built once in
     * onCreateDialog read the field values at click time, not when the dialog was built.
     */
    static final FeedbackListener getFeedbackListener(RatingActivity ra) {
		return ra.feedbackListener;
	}

	static final EmailMessages getEmailMessages(RatingActivity ra) {
        return ra.emailMessages;
	}

    static final int getThreshold(RatingActivity ra) {
		return ra.threshold;
	}

    static final String getThanksMessage(RatingActivity ra) {
		return ra.thanksMessage;
	}

    static final boolean isFinishOnDone(RatingActivity ra) {
		return ra.finishOnDone;
	}

    static final RatingDialog getRatingDialog(RatingActivity ra) {
		return ra.ratingDialog;
	}

    static final RatingListener getRatingListener(RatingActivity ra) {
        return ra.ratingListener;
    }

	private void preloadAsyncTask() {
		/*
		 * Force-load AsyncTask class.
		 */
		try {
		    // Any Throwable is swallowed, so a failure here never stops onCreate.
		    Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preloadAsyncTask();
		// Runs on every creation but writes only on the first, which gives getSecondsSinceFirstRun
		// its reference point.
		recordFirstRunIfNeeded();
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            // Workaround: save some state so the saved state is not empty
            // when the activity is saved while a dialog is showing.
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        
        super.onSaveInstanceState(outState);
    }
	
	private long getFirstRunTime() {
		return getFirstRunTime(getApplicationContext());
	}

	private static long getFirstRunTime(Context context) {
		return RatingActivity.getPreferences(context).getLong(FIRST_RUN_TIME_KEY, -1);
	}

	private long getLastShownTime() {
		return getLastShownTime(this);
	}

	private static long getLastShownTime(Context context) {
		return RatingActivity.getPreferences(context).getLong(LAST_SHOWN_TIME_KEY, -1);
	}
	
	/**
	 * Always goes through the application context, so an activity or any other context reads and
	 * writes the same file.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Integer division truncates: 1999 ms elapsed gives 1 second. When the dialog was never shown,
	 * lastTime is -1, so the result is the seconds since the epoch, which makes a never-shown
	 * dialog look very old.
	 */
	public static long getSecondsSinceLastShown(Context context) {
		long lastTime = getLastShownTime(context);

		long currentTime = System.currentTimeMillis();
		
		long diff = currentTime - lastTime;
		
		return diff / 1000;
	}

	public long getSecondsSinceLastShown() {
		return getSecondsSinceLastShown(this);
	}
	
	/**
	 * Stays false until a rating-dialog button or setRatingHidden sets it.
	 */
	public static boolean isRatingHidden(Context context) {
		return RatingActivity.getPreferences(context).getBoolean(HIDE_RATING_KEY, false);
	}

    public boolean isRatingHidden() {
        return isRatingHidden(this);
    }

	/**
	 * Becomes true once any show* call has displayed the dialog.
	 */
	public static boolean hasEverBeenShown(Context context) {
		return RatingActivity.getPreferences(context).getBoolean(EVER_SHOWN_KEY, false);
	}

    public boolean hasEverBeenShown() {
        return hasEverBeenShown(this);
    }

	public static void setRatingHidden(Context context, boolean value) {
		SharedPreferences prefs = RatingActivity.getPreferences(context);
		Editor edit = prefs.edit();
		edit.putBoolean(HIDE_RATING_KEY, value);
		edit.apply();
	}

    public void setRatingHidden(boolean value) {
        setRatingHidden(this, value);
    }

    /**
     * Before onCreate has recorded the first run, firstTime is -1 and the result is roughly the
     * seconds since the epoch. Otherwise it is the elapsed milliseconds divided by 1000,
     * truncated.
     */
    public static long getSecondsSinceFirstRun(Context context) {
        long firstTime = getFirstRunTime(context);

        long currentTime = System.currentTimeMillis();

        long diff = currentTime - firstTime;

        return diff / 1000;
    }

    public long getSecondsSinceFirstRun() {
        return getSecondsSinceFirstRun(this);
    }

    /**
     * Opens the application page on Google Play.
     * 
     * @return <code>true</code> if there is a component that can handle the intent to open the page on Google Play,
     * otherwise <code>false</code> 
     */
    protected boolean openPlayStore(Integer requestCode) {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        
        // Resolving first means that when no activity handles the link, nothing is started and
        // false is returned instead of throwing.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos.size() > 0) { // response for query wasn't empty so Google Play should be installed
            // A request code lets the caller receive the return in onActivityResult; null starts
            // the activity without a result.
            if (requestCode != null) {
                startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
            }
            
            return true;
        } else {
            return false;
        }
    }

    protected void finishDelayed(int delay) {
        // Finish after a bit of delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, delay);
    }

    protected void showEmailDialog(final EmailMessages messages, final boolean autoFinish) {
        // The positive button builds an ACTION_SEND email to messages.emailAddress with the
        // subject preset and opens a chooser.
        OnClickListener clickListener = new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Send email dialog
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { messages.emailAddress });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, messages.emailSubject);

                try {
                    // Started for EMAIL_REQUEST_CODE, so finishing on return follows the
                    // activity's finishOnDone field rather than autoFinish.
                    startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), EMAIL_REQUEST_CODE);
                } catch (ActivityNotFoundException ex) {
                    // With no email app, autoFinish decides here whether the activity closes.
                    Toast.makeText(RatingActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    if (autoFinish) {
                        finish();
                    }
                }
            }
        };
        
        // The negative button passes null, so it only closes the dialog without finishing.
        new AlertDialog.Builder(this).setTitle(messages.titleRes)
                .setMessage(messages.messageRes)
                .setPositiveButton(messages.positiveButtonRes, clickListener)
                .setNegativeButton(messages.negativeButtonRes, null)
                .create()
                .show();
    }

    /**
     * Shows a text-input dialog. On confirm it passes the typed text, possibly empty, and rate to
     * feedbackListener, which must be non-null, and then toasts thanksMessage.
     */
    public void showFeedbackDialog(int rate, final FeedbackListener feedbackListener, String title, String hint, String positive, final String thanksMessage, final boolean finishOnDone) {
        final EditText input = new EditText(this);
        // The field is at least four lines tall even when empty.
        input.setMinLines(4);
        input.setHint(hint);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = input.getText().toString();
                                feedbackListener.onFeedback(text, rate);
                                Toast.makeText(getApplication(), thanksMessage, Toast.LENGTH_SHORT).show();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null).create();
        // Confirm, cancel and back all end here, so with finishOnDone set the activity finishes
        // after any of them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDone) {
                    finish();
                }
            }
        });

        dialog.show();
    }

    /**
     * Low ratings open the contact dialog described by emailMessages; no feedback listener is set.
     */
    public void showRatingWithEmail(String message, String thanksMessage, int threshold, int dismissDelay, String negativeText, String positiveText,
            boolean finishOnDone, EmailMessages emailMessages) {
        showRatingDialog(message, thanksMessage, threshold, dismissDelay, negativeText, positiveText, finishOnDone, null, emailMessages);
    }

    public void showDefaultRatingWithEmail(boolean finishOnDone, EmailMessages emailMessages) {
        showRatingWithEmail(DEFAULT_MESSAGE, DEFAULT_THANKS_MESSAGE, DEFAULT_THRESHOLD, DEFAULT_DISPLAY_DELAY, DEFAULT_NEGATIVE_TEXT, DEFAULT_POSITIVE_TEXT,
                finishOnDone, emailMessages);
    }

    /**
     * Low ratings go to the feedback dialog when feedbackListener is non-null, and to the
     * thank-you toast otherwise.
     */
    public void showRatingWithListener(String message, String thanksMessage, int threshold, int dismissDelay, String negativeText, String positiveText,
            boolean finishOnDone, FeedbackListener feedbackListener) {
        showRatingDialog(message, thanksMessage, threshold, dismissDelay, negativeText, positiveText, finishOnDone, feedbackListener, null);
    }

    public void showDefaultRatingWithListener(boolean finishOnDone, FeedbackListener feedbackListener) {
        showRatingWithListener(DEFAULT_MESSAGE, DEFAULT_THANKS_MESSAGE, DEFAULT_THRESHOLD, DEFAULT_DISPLAY_DELAY, DEFAULT_NEGATIVE_TEXT, DEFAULT_POSITIVE_TEXT,
                finishOnDone, feedbackListener);
    }

    public void showRating(String message, String thanksMessage, int threshold, int dismissDelay, String negativeText, String positiveText, boolean finishOnDone) {
        showRatingWithListener(message, thanksMessage, threshold, dismissDelay, negativeText, positiveText, finishOnDone, null);
    }

    public void showRatingWithThreshold(String message, String thanksMessage, int threshold, boolean finishOnDone) {
        showRating(message, thanksMessage, threshold, DEFAULT_DISPLAY_DELAY, DEFAULT_NEGATIVE_TEXT, DEFAULT_POSITIVE_TEXT, finishOnDone);
    }

    /**
     * The default rating dialog, whose listener hears the rating and the dismissal. Unless forced,
     * nothing shows while rating is hidden.
     */
    public void showRateDialog(boolean force, boolean finishOnDone, RatingListener ratingListener) {
        // Only this entry point checks the hidden flag; the other show* methods display the dialog
        // regardless.
        if (!force && isRatingHidden(this)) {
            return;
        }
        // The listener stays in the field for later showings too, until another call replaces it.
        this.ratingListener = ratingListener;
        showDefaultRating(finishOnDone);
    }

    public void showDefaultRating(boolean finishOnDone) {
        showRating(DEFAULT_MESSAGE, DEFAULT_THANKS_MESSAGE, DEFAULT_THRESHOLD, DEFAULT_DISPLAY_DELAY, DEFAULT_NEGATIVE_TEXT, DEFAULT_POSITIVE_TEXT, finishOnDone);
    }

    /**
     * Uses the feedbackListener and thanksMessage stored by the last showRatingDialog call.
     */
    protected void showFeedbackDialogForRating(int rate, boolean closeWhenDismissed) {
        showFeedbackDialog(rate, feedbackListener, getString(R.string.feedback_title), getString(R.string.feedback_rate_hint),
                getString(R.string.feedback_confirm), thanksMessage, closeWhenDismissed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the email chooser's return is handled here; the store page is opened with
        // startActivity and returns nothing.
        if (requestCode == EMAIL_REQUEST_CODE) {
            if (finishOnDone) {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
        
    public FeedbackListener createFirebaseFeedbackListener(final Context context, final String feedbackName) {
        return new FeedbackListener() {
            @Override
            public void onFeedback(String rateText, Integer rateValue) {
                Bundle eventBundle = new Bundle();
                // A null rating is logged as 0. The event name comes from feedbackName, so
                // "Rating" gives "Feedback_Rating".
                eventBundle.putInt("Value", (rateValue != null) ? rateValue.intValue() : 0);
                eventBundle.putString("Label", rateText);
                FirebaseAnalytics.getInstance(context).logEvent("Feedback_" + feedbackName, eventBundle);
            }
        };
    }

    public FeedbackListener createEmailFeedbackListener(final String appName, final FeedbackSender.FeedbackCallback callback) {
        return new FeedbackListener() {
            @Override
            public void onFeedback(String rateText, Integer rateValue) {
                // Each call posts only the text through a new FeedbackSender; rateValue is not
                // sent, and callback receives the FeedbackResult on the main thread.
                TaskUtils.execute(new FeedbackSender(getApplicationContext(), appName, rateText, callback), new Void[0]);
            }
        };
    }

    public FeedbackListener createDefaultFeedbackListener(Context context) {
        return createFirebaseFeedbackListener(context, "Rating");
    }
}
