/*
 * Wraps the Google User Messaging Platform consent flow in one process-wide enum instance whose
 * plain fields are set from SDK callbacks. requestConsentInfo asks for a consent status update,
 * and whether that succeeds or fails it marks the info as updated and calls loadConsentForm.
 * loadConsentForm fetches a form only while the status is REQUIRED and no form is held or loading.
 * showConsentForm then shows either the privacy options form once, tracked through BaseActivity,
 * or the loaded consent form once, tracked by formDismissed.
 */
package com.mobile.bizo.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.BaseApplication;

public enum ConsentManager {
	INSTANCE;

	/**
	 * Set once any consent info request has completed, whether it succeeded or failed;
	 * loadConsentForm does nothing until then.
	 */
	private boolean infoUpdated;
	/**
	 * Blocks parallel loads; it is cleared on both load success and failure, so a failed load can
	 * be started again by a later call.
	 */
	private boolean formLoading;
	/**
	 * Once set, showConsentForm never shows the held consent form again in this process.
	 */
	private boolean formDismissed;
	private ConsentForm consentForm;

	public boolean canShowAds(Context context) {
		// The application context must be a BaseApplication, otherwise this cast throws.
		if (((BaseApplication) context.getApplicationContext()).isDebugMode()) {
			// In debug mode show ads only when the consent information allows requesting them
			return UserMessagingPlatform.getConsentInformation(context).canRequestAds();
		} else {
			// In normal version ads can always be shown
			return true;
		}
	}

	public boolean isConsentObtained(Context context) {
		// True only for the REQUIRED status; NOT_REQUIRED, OBTAINED and UNKNOWN all give false.
		return UserMessagingPlatform.getConsentInformation(context).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
	}

	public boolean hasConsentForm() {
		return consentForm != null;
	}

	public boolean isPrivacyOptionsRequired(Context context) {
		return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
	}

	public void loadConsentForm(Context context) {
		// For example, a call made before requestConsentInfo finishes returns without loading,
		// because infoUpdated is still false.
		if (infoUpdated && isConsentObtained(context) && !hasConsentForm() && !formLoading) {
			formLoading = true;

			UserMessagingPlatform.loadConsentForm(
				context,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm form) {
						consentForm = form;
						formLoading = false;
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
						formLoading = false;
					}
				}
			);
		}
	}

	/**
	 * Returns true when a form was started and false when neither branch applies; the caller's
	 * callback is invoked only from the consent form branch.
	 */
	public boolean showConsentForm(final Activity activity, final AppUtils.ResultCallback<Boolean> callback) {
		if (UserMessagingPlatform.getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED &&
			UserMessagingPlatform.getConsentInformation(activity).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED &&
			!BaseActivity.isUmpFormShown(activity)
		) {
			// Consent not required but privacy options are - show the privacy options form once
			showPrivacyOptionsForm(activity, new AppUtils.ResultCallback<Boolean>() {
				@Override
				public void onResult(Boolean result, Exception exception) {
					if (exception == null) {
						BaseActivity.setUmpFormShown(activity, true);
					}
				}
			});
			// The caller's callback is not passed on here; a successful dismissal only records the
			// shown flag.
			return true;
		} else if (hasConsentForm() && isConsentObtained(activity) && !formDismissed) {
			consentForm.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
				@Override
				public void onConsentFormDismissed(FormError formError) {
					// Set even when the form reports an error, so a failed show is not retried.
					formDismissed = true;
					if (callback != null) {
						callback.onResult(formError == null, formError == null ? null : new RuntimeException("showConsentForm failed with errorCode=" + formError.getErrorCode()));
					}
				}
			});
			return true;
		}
		return false;
	}

	public void showPrivacyOptionsForm(Activity activity, final AppUtils.ResultCallback<Boolean> callback) {
		UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
			@Override
			public void onConsentFormDismissed(FormError formError) {
				if (callback != null) {
					callback.onResult(formError == null, formError == null ? null : new RuntimeException("showPrivacyOptionsForm failed with errorCode=" + formError.getErrorCode()));
				}
			}
		});
	}

	public void requestConsentInfo(final Activity activity, boolean isUnderAge) {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder()
			.setTagForUnderAgeOfConsent(isUnderAge)
			.build();

		UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
			activity,
			params,
			new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
				@Override
				public void onConsentInfoUpdateSuccess() {
					// The activity serves as the context for loading the form.
					infoUpdated = true;
					loadConsentForm(activity);
				}
			},
			new ConsentInformation.OnConsentInfoUpdateFailureListener() {
				@Override
				public void onConsentInfoUpdateFailure(FormError formError) {
					// Failure is handled the same way as success
					infoUpdated = true;
					loadConsentForm(activity);
				}
			}
		);
	}
}
