/*
 * Sends feedback text to a remote endpoint on a background thread and reports one FeedbackResult
 * to a callback. doInBackground checks the text, hashes its first characters together with the app
 * name via HashUtils.md5, posts text and hash through postFeedback, and sorts the reply into the
 * result field. onPostExecute then hands that field to the callback on the main thread.
 */
package com.mobile.bizo.rating;

import android.content.Context;
import android.os.AsyncTask;

import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.PrivacyPolicyLauncher;

import java.io.IOException;
import java.net.URLEncoder;

public class FeedbackSender extends AsyncTask<Void, Void, Void> {

    private static final int MAX_PREFIX_LENGTH = 10;
    private static final String OK_RESPONSE = "OK";
    
    private Context context;
    private String appName;
    private String feedback;
    
	public FeedbackSender(Context context, String appName, String feedback, FeedbackCallback callback) {
		this.context = context;
		this.appName = appName;
        this.feedback = feedback;
		this.callback = callback;
	}
	
	/**
	 * Returns the response body, or null when fetching throws IOException. Only the text is
	 * URL-encoded as UTF-8; appName and hash go into the query as given.
	 */
	private String postFeedback(String text, String hash) {
		String response = null;
		try {
		    String url = String.format("https://feedback.example/feedbackApp/index.php?n=%s&feedback=%s&h=%s", appName, URLEncoder.encode(text, "UTF-8"), hash);
		    response = PrivacyPolicyLauncher.fetch(url);
		} catch (IOException e) {
		}

		return response;
	}
	
	private FeedbackResult result;
	
	@Override
	protected Void doInBackground(Void... params) {
        if (feedback == null || feedback.length() == 0) {
			result = FeedbackResult.INPUT_ERROR;
		} else {
			// Only the first ten characters are hashed: "Great app, thanks" gives the prefix
			// "Great app," while "Hi" stays "Hi".
			String prefix = feedback.substring(0, Math.min(MAX_PREFIX_LENGTH, feedback.length()));
			String hash = HashUtils.md5("SALT_PART_1" + prefix + "SALT_PART_2" + appName + "SALT_PART_3");
			
			// A null hash stops the task before any network call.
			if (hash == null) {
				result = FeedbackResult.HASH_ERROR;
			} else {
                String response = postFeedback(feedback, hash);
				
				if (response == null) {
					result = FeedbackResult.CONNECTION_ERROR;
                } else if (OK_RESPONSE.equalsIgnoreCase(response)) {
					result = FeedbackResult.SUCCESS;
				} else {
					result = FeedbackResult.ANSWER_ERROR;
				}
			}
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void dummyResult) {
		if (callback != null) {
			callback.onResult(result);
			context = null;
			callback = null;
		}
	}

	public static enum FeedbackResult {
		SUCCESS, CONNECTION_ERROR, HASH_ERROR, INPUT_ERROR, ANSWER_ERROR
	}
	
	public static interface FeedbackCallback {
		public void onResult(FeedbackResult result);
	}

	private FeedbackCallback callback;
}
