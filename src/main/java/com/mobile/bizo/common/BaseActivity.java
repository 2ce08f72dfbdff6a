/*
 * Base activity that keeps consent, age, onboarding, segment and permission-timestamp state in one
 * private SharedPreferences file and runs the dialogs that collect it. Static helpers read and
 * write that file and build the info, GDPR, age and tracking dialogs, whose handlers store the
 * answers and then call back into the activity through onOnboardingComplete or onAgeSelected.
 * Dialogs go through the platform's managed showDialog IDs: onCreateDialog builds each once, and
 * onPrepareDialog adjusts it before every show. Runtime permission requests get rotating request
 * codes mapped to callbacks until the result removes them, and upgrade dialogs route buy clicks to
 * purchase and unlock clicks to the key flow.
 */
package com.mobile.bizo.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.mobile.bizo.billing.BillingActivity;
import com.mobile.bizo.key.KeyVerifyTask;
import com.mobile.bizo.key.UnlockActivity;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import com.mobile.bizo.tattoolibrary.R;

public abstract class BaseActivity extends BillingActivity implements ProReminderDialog.ProReminderListener, AgeTermsFragment.AgeTermsFragmentCallback, OnboardingFragment.OnboardingCallback {
	/**
	 * Permission request codes wrap modulo this value, so they stay in the range 0 to 1023; after
	 * 1023 the next code handed out is 0.
	 */
	private static final int REQUEST_CODE_MASK = 1024;

	/**
	 * IDs for the managed dialogs; onCreateDialog and onPrepareDialog dispatch on them, so each
	 * one must stay distinct.
	 */
	protected static final int REQUEST_CODE_DIALOG_BASE       = 48912421;
	protected static final int REQUEST_CODE_DIALOG_INFO       = 48912422;
	protected static final int REQUEST_CODE_DIALOG_GDPR       = 48912423;
	protected static final int REQUEST_CODE_DIALOG_AGE        = 48912424;
	protected static final int REQUEST_CODE_DIALOG_TRACKING   = 48912425;
	protected static final int REQUEST_CODE_DIALOG_ONBOARDING = 48912426;

	// consent form flow
	protected static final int REQUEST_CODE_DIALOG_CONSENT    = 48912427;

	/**
	 * Preference file that every getter and setter here reaches through getPrefs.
	 */
	public static final String PREFS_NAME = "CookiesPreferences";
	private static final String KEY_ACCEPTED = "Accepted";
	private static final String KEY_GDPR_ACCEPTED = "gdprAccepted";
	private static final String KEY_GDPR_ONLY_TOS = "gdprOnlyToS";
	private static final String KEY_PERSONALIZED_ADS_ACCEPTED = "personalizedAdsAccepted";
	private static final String KEY_ONBOARDING_SHOWED = "onboardingShowed";
	private static final String KEY_USER_SEGMENT = "userSegment";
	/**
	 * Joined with the permission string, giving one timestamp key per permission.
	 */
	private static final String KEY_PERM_LAST_ASKED_PREFIX = "permLastAsked_";
	private static final String KEY_UMP_FORM_SHOWED = "umpPrivacyFormEverShowed";
	/**
	 * Both age bounds are stored as ints, with -1 standing for no value.
	 */
	private static final String KEY_PAS_AGE_LOWER = "pas_age_lower";
	private static final String KEY_PAS_AGE_UPPER = "pas_age_upper";
	private static final String KEY_GLOBAL_FLAG = "globalFlag";
	private static final String EVENT_USER_SEGMENT = "user_segment";

	/**
	 * Keys for the saved-instance Bundle, written in onSaveInstanceState and read in onCreate and
	 * wasUpgradeDialogRestored.
	 */
	private static final String KEY_RESTORE_UPGRADE_DIALOG = "restoreUpgradeDialog";
	private static final String KEY_RESTORE_AGE_POSITION = "restoreSelectedUserAgePosition";
	private static final String KEY_USER_AGE = "userAge";
	/**
	 * Keys in the args Bundle passed to showDialog for the age dialog.
	 */
	private static final String KEY_CANCELABLE = "cancelable";
	private static final String KEY_SELECTION = "selection";

	/**
	 * Lowercase codes; isInEea lowercases the device country code before matching against them.
	 */
	public static final String[] EEA_COUNTRY_CODES = new String[] {"at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt",
			"lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb"};
	
	/**
	 * Holds the most recent upgrade dialog built. onSaveInstanceState and onDestroy reach it
	 * inside catch blocks, so a null or detached dialog does not throw there.
	 */
	protected AlertDialog upgradeDialog;

	/**
	 * Set by UnlockDialogCallback before a key is verified; isErrorHandled uses it for one key
	 * error and then clears it.
	 */
	protected UnlockActivity.UnlockError pendingKeyCallback;
	
	/**
	 * Row currently picked in the age list, or -1. It is saved with the instance state, so a
	 * recreated age dialog keeps the pick.
	 */
	protected int selectedAgePosition = -1;


	/**
	 * Returns -1 until a segment is stored; initUserSegment treats any negative value as unset.
	 * The value is kept as a float, so it loses double precision.
	 */
	static double getUserSegment(Context context) {
		return getPrefs(context).getFloat(KEY_USER_SEGMENT, -1f);
	}

	static void setUserSegment(Context context, double segment) {
		getPrefs(context).edit().putFloat(KEY_USER_SEGMENT, (float)segment).apply();
	}

	public static boolean isAccepted(Context context) {
		return getPrefs(context).getBoolean(KEY_ACCEPTED, false);
	}

	public static boolean isInEea(Context context) {
		String countryCode = LocaleHelper.getCountryCode(context);
		// in case cannot determine country we assume eea
		if (countryCode == null)
			return true;

		// Lowercasing with Locale.US keeps the match independent of the device language; for
		// example "DE" becomes "de" and matches.
		return Arrays.asList(EEA_COUNTRY_CODES).contains(countryCode.toLowerCase(Locale.US));
	}

	public static boolean isGdprAccepted(Context context) {
		return getPrefs(context).getBoolean(KEY_GDPR_ACCEPTED, false);
	}

	public static boolean isGdprRequired(Context context) {
		// GDPR counts as required exactly when isInEea holds, which includes the case where the
		// country can't be determined.
		return isInEea(context);
	}

	public static boolean isOnboardingShowed(Context context) {
		return getPrefs(context).getBoolean(KEY_ONBOARDING_SHOWED, false);
	}

	public static boolean isPersonalizedAdsAccepted(Context context) {
		return getPrefs(context).getBoolean(KEY_PERSONALIZED_ADS_ACCEPTED, false);
	}

	/**
	 * Checks whether the UMP privacy form was ever marked as shown.
	 */
	public static boolean isUmpFormShown(Context context) {
		return getPrefs(context).getBoolean(KEY_UMP_FORM_SHOWED, false);
	}

	public static boolean isAdultUser(Context context) {
		AgeGroup age = getUserAge(context);
		// False when no age is stored, because getUserAge returns null then.
		return age != null && age.isAdult();
	}

	@Deprecated
	public static boolean isAdsConsentSatisfied(Context context) {
		return !((BaseApplication)context.getApplicationContext()).isDebugMode() ||
				UserMessagingPlatform.getConsentInformation(context).canRequestAds();
	}

	/**
	 * Builds the combined age and consent dialog. Accepting and rejecting both store the selected
	 * age and mark GDPR accepted; they differ only in the personalized-ads flag.
	 */
	public static AgeTermsDialog createTrackingDialog(final Activity activity) {
		final AgeTermsDialog dialog = new AgeTermsDialog(activity);

		dialog.setCallback(new AgeTermsDialog.AgeTermsCallback() {
			@Override
			public void onAccept(@NotNull AgeTermsDialog dialog) {
				complete(dialog, true);
			}

			@Override
			public void onReject(@NotNull AgeTermsDialog dialog) {
				complete(dialog, false);
			}

			void complete(AgeTermsDialog dialog, boolean ads) {
				setUserAge(activity, dialog.getSelectedAge());
				setGdprAccepted(activity, true);
				setPersonalizedAdsAccepted(activity, ads);
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).onOnboardingComplete();
				}
				// Dismissal is posted to the current thread's looper, so it runs after the
				// callback and onOnboardingComplete have returned rather than in the middle of
				// them.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}
		});

		return dialog;
	}

	public static AlertDialog createInfoDialog(final Activity activity) {
		return createMessageDialog(activity, R.string.info_popup_message, android.R.string.ok);
	}

	public static void setAccepted(Context context, boolean accepted) {
		getPrefs(context).edit().putBoolean(KEY_ACCEPTED, accepted).apply();
	}

	/**
	 * Clicking the button marks the info as accepted. Cancelling, for example with Back, finishes
	 * the activity, while a touch outside does not cancel the dialog.
	 */
	public static AlertDialog createMessageDialog(final Activity activity, int messageRes, int buttonTextRes) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(messageRes)
				.setPositiveButton(buttonTextRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setAccepted(activity, true);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						activity.finish();
					}
				})
				.create();
		
		dialog.setCanceledOnTouchOutside(false);

		// The message TextView exists only once the dialog is shown, so link handling is set in
		// onShow; this makes links in the message clickable.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface d) {
				TextView msg = (TextView)dialog.findViewById(android.R.id.message);
				msg.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
		return dialog;
	}
	
	public static void setGdprAccepted(Context context, boolean accepted) {
		getPrefs(context).edit().putBoolean(KEY_GDPR_ACCEPTED, accepted).apply();
	}

	public static AlertDialog createGdprDialog(Activity activity) {
		return createGdprDialogWithOptions(activity, false);
	}

	public static void setOnboardingShowed(Context context, boolean value) {
		getPrefs(context).edit().putBoolean(KEY_ONBOARDING_SHOWED, value).apply();
	}

	public static boolean isGlobalFlagSet(Context context) {
		return getPrefs(context).getBoolean(KEY_GLOBAL_FLAG, false);
	}

	public static void setGlobalFlag(Context context, boolean set) {
		getPrefs(context).edit().putBoolean(KEY_GLOBAL_FLAG, set).apply();
	}

	/**
	 * The billing product id; none here.
	 */
	protected String getBillingId() {
		return null;
	}

	/**
	 * With privacyOnly there is no personalized-data text and no disagree button, and agreeing
	 * sets only the GDPR flag, leaving the ads flag as it was. Otherwise agree turns personalized
	 * ads on and disagree turns them off.
	 */
	public static AlertDialog createGdprDialogWithOptions(final Activity activity, final boolean privacyOnly) {
		return buildGdprDialog(activity, privacyOnly, !privacyOnly, new Runnable() {
			@Override
			public void run() {
				setGdprAccepted(activity, true);
				if (!privacyOnly) {
					setPersonalizedAdsAccepted(activity, true);
				}
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).onOnboardingComplete();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				setGdprAccepted(activity, true);
				setPersonalizedAdsAccepted(activity, false);
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).onOnboardingComplete();
				}
			}
		});

	}

	public static void setPermissionLastAsked(Context context, String permParam) {
		// Stores the current wall-clock time in ms; secondsSincePermissionAsked subtracts it from
		// the time of its own call.
		getPrefs(context).edit().putLong(KEY_PERM_LAST_ASKED_PREFIX + permParam, System.currentTimeMillis()).apply();
	}

	/**
	 * The message is the application's HTML GDPR text. Unless privacyOnly is set, a second
	 * paragraph built from the three personalized-data strings and the privacy URL is appended.
	 * Either runnable may be null. The disagree button exists only when withProcessing is true,
	 * and neither Back nor an outside touch closes the dialog.
	 */
	public static AlertDialog buildGdprDialog(final Activity activity, boolean privacyOnly, boolean withProcessing, @Nullable final Runnable onAgree, @Nullable final Runnable onDisagree) {
		CharSequence message = Html.fromHtml(((BaseApplication)activity.getApplication()).getGdprMessage());
		if (!privacyOnly) {
			String privacyUrl = ((BaseApplication)activity.getApplication()).getPrivacyPolicyUrl();
			message = TextUtils.concat(
				message,
				"\n\n",
				Html.fromHtml(
					activity.getString(
						R.string.gdpr_personalized_data_base,
						activity.getString(R.string.gdpr_personalized_data_1),
						activity.getString(R.string.gdpr_personalized_data_2),
						activity.getString(R.string.gdpr_personalized_data_3),
						privacyUrl
					)
				)
			);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.gdpr_agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onAgree != null) {
							onAgree.run();
						}
					}
				})
				.setCancelable(false);

		if (withProcessing) {
			builder.setNegativeButton(R.string.gdpr_disagree, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (onDisagree != null) {
						onDisagree.run();
					}
				}
			});
		}

		final AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface d) {
				TextView msg = (TextView) dialog.findViewById(android.R.id.message);
				msg.setMovementMethod(LinkMovementMethod.getInstance());
				// Only in portrait: if the shown dialog is taller than 75% of the screen it is
				// resized to that height, keeping its width. For example, a 2000 px screen gives a
				// 1500 px cap.
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					int maxHeightPx = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.75f);
					if(dialog.getWindow().getDecorView().getHeight() > maxHeightPx) {
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(dialog.getWindow().getAttributes());
						dialog.getWindow().setLayout(lp.width, maxHeightPx);
					}
				}
			}

		});
		
		return dialog;
	}

	public static void setPersonalizedAdsAccepted(Context context, boolean accepted) {
		getPrefs(context).edit().putBoolean(KEY_PERSONALIZED_ADS_ACCEPTED, accepted).apply();
	}

	public static void setPasAgeLower(Context context, @Nullable Integer age) {
		// Null is stored as -1, and the getter returns null for any negative stored value.
		getPrefs(context).edit().putInt(KEY_PAS_AGE_LOWER, age != null ? age : -1).apply();
	}

	public static void setPasAgeUpper(Context context, @Nullable Integer age) {
		getPrefs(context).edit().putInt(KEY_PAS_AGE_UPPER, age != null ? age : -1).apply();
	}

	/**
	 * Marks whether the UMP privacy form was ever shown.
	 */
	public static void setUmpFormShown(Context context, boolean value) {
		getPrefs(context).edit().putBoolean(KEY_UMP_FORM_SHOWED, value).apply();
	}

	public static void setUserAge(Context context, @NonNull AgeGroup group) {
		// Stores the enum constant's name, which getUserAge parses back with valueOf, so renaming
		// a constant makes previously saved ages read as null.
		getPrefs(context).edit().putString(KEY_USER_AGE, group.name()).apply();
	}

	public static AlertDialog createAgeDialog(Activity activity) { return createAgeDialog(activity, null); }

	public static AlertDialog createAgeDialog(Activity activity, Integer textColor) {
		return createAgeDialogWithSelection(activity, textColor, false);
	}

	/**
	 * The initial selection is the activity's remembered row, or -1 for other activities. With
	 * selectCurrent, the stored age's index overrides it; if no age is stored, no index matches
	 * and the remembered row stays.
	 */
	public static AlertDialog createAgeDialogWithSelection(final Activity activity, final Integer textColor, boolean selectCurrent) {
		final ListView listView = new ListView(activity);
		listView.setScrollbarFadingEnabled(false);

		final AgeGroup[] ageGroups = AgeGroup.values();
		// One-element array, so the adapter, the click listener and AgePickerShowListener all read
		// and write the same selection.
		final Integer[] selected = new Integer[] { (activity instanceof BaseActivity) ? ((BaseActivity)activity).selectedAgePosition : -1 };
		if (selectCurrent) {
			AgeGroup current = getUserAge(activity);
			for (int i = 0; i < ageGroups.length; i++) {
				if (ageGroups[i] == current) {
					selected[0] = i;
				}
			}
		}
		final ArrayAdapter<AgeGroup> adapter = new ArrayAdapter<BaseActivity.AgeGroup>(activity, android.R.layout.simple_list_item_single_choice, ageGroups) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CheckedTextView view = (CheckedTextView)super.getView(position, convertView, parent);
				// Each row shows the group's title resource instead of the enum name. It is
				// checked only when its position equals selected[0], which is why the click
				// listener calls notifyDataSetChanged.
				view.setText(ageGroups[position].titleResId);
				if (textColor != null) {
					view.setTextColor(textColor);
				}
				view.setChecked(selected[0] == position);
				return view;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected[0] = position;
				// The position is also copied to the activity, so it survives recreation through
				// onSaveInstanceState.
				if (activity instanceof BaseActivity) {
					((BaseActivity)activity).selectedAgePosition = position;
				}
				adapter.notifyDataSetChanged();
			}
		});

		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(R.string.userage_message)
				.setView(listView)
				.setPositiveButton(android.R.string.ok, null)
				.setCancelable(false)
				.create();

		dialog.setOnShowListener(new AgePickerShowListener(dialog, selected, ageGroups, activity, listView));

		return dialog;
	}

	private static SharedPreferences getPrefs(Context context) {
		// Always uses the application context, so any Context passed in reaches the same file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Nullable
	public static Integer getPasAgeLower(Context context) {
		int age = getPrefs(context).getInt(KEY_PAS_AGE_LOWER, -1);
		return age >= 0 ? age : null;
	}

	@Nullable
	public static Integer getPasAgeUpper(Context context) {
		int age = getPrefs(context).getInt(KEY_PAS_AGE_UPPER, -1);
		return age >= 0 ? age : null;
	}

	/**
	 * Returns seconds since last time given permission was requested.
	 * If was never asked, then will be approximately current time in seconds.
	 */
	public static long secondsSincePermissionAsked(Context context, String permission) {
		// For example, a permission last asked 90 500 ms ago gives 90, because integer division
		// truncates.
		long timeAgoMs = System.currentTimeMillis() - getPrefs(context).getLong(KEY_PERM_LAST_ASKED_PREFIX + permission, -1L);
		return timeAgoMs / 1000;
	}

	public static AgeGroup getUserAge(Context context) {
		try {
			String ageGroupString = getPrefs(context).getString(KEY_USER_AGE, "");
			// A missing key, or a stored name that no longer matches a constant, makes valueOf
			// throw; that is mapped to null, meaning no age chosen.
			return AgeGroup.valueOf(ageGroupString);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	public interface PermissionCallback {
		/**
		 * @param positiveResults results for permissions from android.app.Activity.requestPermissions
		 */
		void onResult(String[] permissions, int[] positiveResults);
	}

	public boolean isPermissionGranted(String permission) {
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Next request code to hand out; it cycles from 0 to 1023.
	 */
	private int permissionRequestCode;
	/**
	 * Pending callbacks keyed by request code. A code reused after wrapping replaces any entry
	 * still waiting under it.
	 */
	private Map<Integer, PermissionCallback> permissionCallbacks = new HashMap<Integer, PermissionCallback>();
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] positiveResults) {
		super.onRequestPermissionsResult(requestCode, permissions, positiveResults);
		// remove both fetches and drops the entry, so each callback runs at most once. Requests
		// made with a null callback, such as from the rationale snackbar, are simply dropped.
		PermissionCallback cb = permissionCallbacks.remove(requestCode);
		if(cb != null)
			cb.onResult(permissions, positiveResults);
	}
	
	public void requestPermissionsWithCallback(PermissionCallback callback, String... permissions) {
		int requestCode = permissionRequestCode;
		// The callback is registered before the request is made, so the result always finds its
		// entry.
		permissionCallbacks.put(requestCode, callback);
		permissionRequestCode = (permissionRequestCode+1) % REQUEST_CODE_MASK;
		ActivityCompat.requestPermissions(this, permissions, requestCode);
		// Timestamps are written for every requested permission at request time, whatever the user
		// later answers.
		for (String perm : permissions) {
			setPermissionLastAsked(getApplicationContext(), perm);
		}
	}
	
	/**
	 * Returns true and runs hasPermissionCallback right away when the permission is already
	 * granted. Otherwise it returns false and runs one of the callbacks later, from the request
	 * result; either runnable may be null.
	 */
	public boolean requestPermission(final String permission, final Runnable hasPermissionCallback, final Runnable noPermissionCallback) {
		if(isPermissionGranted(permission)) {
			if(hasPermissionCallback != null)
				hasPermissionCallback.run();
			return true;
		} else {
			PermissionCallback callback = new PermissionCallback() {
				@Override
				public void onResult(String[] permissions, int[] positiveResults) {
					// Scans only the indices present in both arrays and reacts only to the entry
					// for this permission, so empty result arrays run neither callback.
					for(int i=0;i<Math.min(permissions.length, positiveResults.length);++i) {
						if(permissions[i].equals(permission)) {
							if(positiveResults[i] == PackageManager.PERMISSION_GRANTED) {
								if(hasPermissionCallback != null)
									hasPermissionCallback.run();
							} else {
								if(noPermissionCallback != null)
									noPermissionCallback.run();
							}
						}
					}
				}
			};
			requestPermissionsWithCallback(callback, permission);
			return false;
		}
	}
	
	public String getStoragePermission() {
		// Below API 33 the legacy write-storage permission is used; from 33 on, the media-video
		// read permission is used.
		if (Build.VERSION.SDK_INT < 33) {
			return Manifest.permission.WRITE_EXTERNAL_STORAGE;
		}
		return Manifest.permission.READ_MEDIA_VIDEO;
	}
	
	public boolean requestStoragePermissionWithRationale(final String message) {
		return requestPermissionWithRationale(getStoragePermission(), message);
	}

	public boolean showStoragePermissionRationale(String message, View parentView) {
		return showRationaleSnackbar(getStoragePermission(), message, parentView);
	}
	
	public boolean isStoragePermissionGranted() {
		return isPermissionGranted(getStoragePermission());
	}
	
	public boolean requestStoragePermission(final Runnable hasPermissionCallback, final Runnable noPermissionCallback) {
		return requestPermission(getStoragePermission(), hasPermissionCallback, noPermissionCallback);
	}

		/**
		 * Returns false and shows nothing when the permission is already granted. The rationale
		 * flag is read when the snackbar is built: if it is set, the action requests the
		 * permission again with no callback; otherwise the action opens the app's settings screen.
		 */
		public boolean showRationaleSnackbar(final String permission, String message, View parentView) {
			if(isPermissionGranted(permission))
				return false;

			final boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

			Snackbar snackbar = Snackbar.with(this)
			    .type(SnackbarType.MULTI_LINE)
			    .text(message)
			    .actionLabel(R.string.permission_grant)
			    .actionListener(new ActionClickListener() {
			      @Override
			      public void onActionClicked(Snackbar snackbar) {
			        if(showRationale)
			        	requestPermissionsWithCallback(null, permission);
			        else
			        	openAppSettings();
			      }
			    })
			    .duration(Snackbar.SnackbarDuration.LENGTH_LONG);

			// Attached inside parentView only when it is a ViewGroup; otherwise the snackbar is
			// shown on the activity.
			if(parentView instanceof ViewGroup)
				SnackbarManager.show(snackbar, (ViewGroup)parentView);
			else
				SnackbarManager.show(snackbar);

			return true;
		}
	

	public String getNotificationPermission() {
	    return Manifest.permission.POST_NOTIFICATIONS;
	}

	public boolean isNotificationPermissionGranted() {
	    return isPermissionGranted(getNotificationPermission());
	}
	
	public boolean requestNotificationPermission(final Runnable hasPermissionCallback, final Runnable noPermissionCallback) {
		return requestPermission(getNotificationPermission(), hasPermissionCallback, noPermissionCallback);
	}
	
	protected boolean openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		
		// Returns false when no activity can handle the app-details settings intent.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			return false;
		}
		
		return true;
	}

	public boolean requestPermissionWithRationale(final String permission, final String message) {
		return showRationaleSnackbar(permission, message, null);
	}

	@Deprecated
    protected void requestConsentInfo(boolean underAge, final AppUtils.ResultCallback<Boolean> callback) {
		if (!getAppInstance().isDebugMode()) {
			return;
		}
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(underAge)
                .build();

		// A successful info update goes on to load and show the form if one is required. A failure
		// at either step sets consentFormFailed and reports false to the callback when one is
		// given.
		UserMessagingPlatform.getConsentInformation(this).requestConsentInfoUpdate(
			this,
			params,
			() -> showConsentForm(callback),
			(formError) -> onConsentInfoFailed(callback, formError)
		);
    }

	private boolean consentFormFailed;

	/**
	 * Returns whether requesting or showing the consent form failed.
	 */
	@Deprecated
	public boolean hasConsentFormFailed() {
		return consentFormFailed;
	}

	private void onConsentInfoFailed(AppUtils.ResultCallback callback, FormError formError) {
		consentFormFailed = true;
		Logger.warn("BillingActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
		if (callback != null) {
			callback.onResult(false, new RuntimeException("requestConsentInfo failed with errorCode=" + formError.getErrorCode()));
		}
	}

	private void showConsentForm(@Nullable AppUtils.ResultCallback callback) {
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
			onConsentFormResult(callback, formError);
		});
	}

	private void onConsentFormResult(AppUtils.ResultCallback callback, FormError formError) {
		// A null FormError means the form was shown or not needed; only that case reports true.
		if (formError != null) {
			consentFormFailed = true;
			Logger.warn("BillingActivity", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
			if (callback != null) {
				callback.onResult(false, new RuntimeException("showConsentForm failed with errorCode=" + formError.getErrorCode()));
			}
		} else if (callback != null) {
			callback.onResult(true, null);
		}
	}

	protected AlertDialog showUpgradeDialog(String productName) {
		return showUpgradeDialog(productName, null);
	}
	
	protected AlertDialog showUpgradeDialog(String productName, @Nullable String deprecatedProductName) {
		return buildUpgradeDialogWithUnlock(productName, deprecatedProductName, false, false, null, null, null);
	}
	
	protected void initUserSegment() {
		// Runs on each onCreate but assigns a segment only while the stored value is negative. It
		// draws once from [0, 100), stores it and logs it as an event.
		if (getUserSegment(getApplicationContext()) < 0) {
			double segment = new Random().nextDouble() * 100;
			setUserSegment(getApplicationContext(), segment);
			getAppInstance().logEventWithValue(EVENT_USER_SEGMENT, segment);
		}
	}
	/**
	 * Builds the dialog, shows it at once and keeps it in upgradeDialog. Buy purchases
	 * productName, unless a deprecated name is given and both isAmazonInstall and isBillingReady
	 * hold; in that case the deprecated name goes to handlePurchaseError. A custom view replaces
	 * the message, and the neutral button appears only for a non-empty label.
	 */
	protected synchronized AlertDialog buildUpgradeDialog(String productName, @Nullable String deprecatedProductName, String message, View customView, String negButton, DialogInterface.OnClickListener negListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.upgrade_dialog_title)
			.setPositiveButton(R.string.upgrade_dialog_buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (deprecatedProductName == null || !isAmazonInstall() || !isBillingReady()) {
						purchase(productName);
					} else {
						handlePurchaseError(deprecatedProductName);
					}
				}
			})
			.setNegativeButton(R.string.upgrade_dialog_cancel, null);
		if (customView != null) {
			builder.setView(customView);
		} else {
			builder.setMessage(message);
		}
		if (!TextUtils.isEmpty(negButton)) {
			builder.setNeutralButton(negButton, negListener);
		}

		upgradeDialog = builder.create();

		upgradeDialog.show();
		return upgradeDialog;
	}
	
	protected String getUpgradeMessage(String name) {
		return getString(R.string.upgrade_dialog_message_buy);
	}
	
	public boolean shouldShowConsentOrAge() {
		boolean consentRequired = isGdprRequired(this) && !isGdprAccepted(this);
		// True when no age is stored, or GDPR applies and hasn't been accepted, provided the
		// activity isn't finishing.
		return (getUserAge(this) == null || consentRequired) && !isFinishing();
	}

	protected synchronized AlertDialog buildUpgradeDialogWithUnlock(String productName, @Nullable String deprecatedProductName, boolean showUnlock, boolean upgradeOnly, UnlockActivity.UnlockCallback unlockCallback, String callbackProductName, View view) {
		String cancelText = null;
		DialogInterface.OnClickListener cancelListener = null;
		
		String message = getUpgradeMessage(productName);

		// Without showUnlock, cancelText stays null, so buildUpgradeDialog adds no neutral button.
		// With it, the message gains the unlock paragraph and the neutral button starts the key
		// flow.
		if(showUnlock){
			message += "\n\n"+getString(R.string.upgrade_dialog_message_unlock);
			cancelText = getString(R.string.upgrade_dialog_unlock);
			cancelListener = new UnlockClickListener(this, upgradeOnly, unlockCallback, callbackProductName);	
		}
		
		return buildUpgradeDialog(productName, deprecatedProductName, message, view, cancelText, cancelListener);
	}
	
	protected AlertDialog showUnlockDialog(String productName, @Nullable String deprecatedProductName, boolean upgradeOnly, UnlockActivity.UnlockCallback unlockCallback, String callbackProductName) {
		return buildUpgradeDialogWithUnlock(productName, deprecatedProductName, true, upgradeOnly, unlockCallback, callbackProductName, null);
	}
	
	protected AlertDialog showUnlockDialogWithView(String productName, @Nullable String deprecatedProductName, boolean upgradeOnly, UnlockActivity.UnlockCallback unlockCallback, String callbackProductName, View view) {
		return buildUpgradeDialogWithUnlock(productName, deprecatedProductName, true, upgradeOnly, unlockCallback, callbackProductName, view);
	}

	protected AlertDialog showUnlockDialogForPermission(String permission, boolean upgradeOnly, UnlockActivity.UnlockCallback unlockCallback, String callbackProductName) {
		// Passes the permission string as the product name.
		return showUnlockDialog(permission, null, upgradeOnly, unlockCallback, callbackProductName);
	}

	public boolean shouldShowOnboarding() {
		return !isOnboardingShowed(this) && getAppInstance().isOnboardingEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the picked age row, so a recreated age dialog shows the same check.
			selectedAgePosition = savedInstanceState.getInt(KEY_RESTORE_AGE_POSITION, -1);
		}

		initUserSegment();
	}

	/**
	 * For managed dialogs onCreateDialog runs once per ID, so preSelection only has an effect on
	 * the first show. Cancelability is applied in onPrepareDialog, so it takes effect on every
	 * show.
	 */
	public void showAgeSelectionDialog(boolean cancelable, boolean preSelection) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_CANCELABLE, cancelable);
		args.putBoolean(KEY_SELECTION, preSelection);
		if(!isFinishing()) {
			try {
				// A BadTokenException, thrown when the window can't be attached, is swallowed, so
				// the call just does nothing then.
				showDialog(REQUEST_CODE_DIALOG_AGE, args);
			} catch (WindowManager.BadTokenException ex) {
				/*NOP*/
			}
		}
	}

	public void showTrackingDialog() {
		Bundle args = new Bundle();

		if(!isFinishing()) {
			try {
				showDialog(REQUEST_CODE_DIALOG_TRACKING, args);
			} catch (WindowManager.BadTokenException ex) {
				/*NOP*/
			}
		}
	}

	/**
	 * Dispatches on the dialog ID. The onboarding and consent dialogs are also kept in fields, so
	 * lifecycle methods and onPrepareDialog can reach them.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == REQUEST_CODE_DIALOG_INFO) {
			return createInfoDialog(this);
		} else if (id == REQUEST_CODE_DIALOG_GDPR) {
			// Missing args mean the full dialog, with the personalized-data paragraph and the
			// disagree button.
			boolean onlyToS = args != null && args.getBoolean(KEY_GDPR_ONLY_TOS, false);
			return createGdprDialogWithOptions(this, onlyToS);
		} else if (id == REQUEST_CODE_DIALOG_AGE) {
			boolean preSelection = args != null? args.getBoolean(KEY_SELECTION, false) : false;
			return createAgeDialogWithSelection(this, getDefaultAgeSelection(), preSelection);
		} else if (id == REQUEST_CODE_DIALOG_TRACKING) {
			return createTrackingDialog(this);
		} else if (id == REQUEST_CODE_DIALOG_ONBOARDING) {
			// Kept in loadingDialog, so onStart and onStop can forward lifecycle events to it.
			return loadingDialog = createLoadingDialog();
		} else if (id == REQUEST_CODE_DIALOG_CONSENT) {
			return consentForm = createConsentFormDialog();
		}
		return super.onCreateDialog(id, args);
	}

	protected OnboardingDialog loadingDialog;
	public OnboardingDialog createLoadingDialog() {
		return new OnboardingDialog(this, new OnboardingDialog.ViewIds[0]);
	}

	public OnboardingFragment createOnboardingDialog() {
		return OnboardingFragment.newInstance(new OnboardingDialog.ViewIds[0]);
	}

	/**
	 * Set when the consent ID is first created. onPrepareDialog makes this activity its listener,
	 * and onDestroy detaches the listener and clears the field.
	 */
	protected ProReminderDialog consentForm;
	protected ProReminderDialog createConsentFormDialog() {
		return new ProReminderDialog(this, getExtraPermissions());
	}

	protected @Nullable Integer getDefaultAgeSelection() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// upgradeDialog may be null or never shown; any error from dismissing it is ignored.
			upgradeDialog.dismiss();
		} catch (Throwable ex) {
		}

		if (consentForm != null) {
			consentForm.showInfoOutlines();
			consentForm.setListener(null);
			consentForm = null;
		}
	}

    @Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);

		if (id == REQUEST_CODE_DIALOG_AGE) {
			dialog.setCancelable(args != null? args.getBoolean(KEY_CANCELABLE, false) : false);
		} else if (id == REQUEST_CODE_DIALOG_ONBOARDING) {
			// The listener dismisses the dialog and removes itself, so it fires once per show,
			// then records onboarding as closed with purchased set to true.
			loadingDialog.setOnDismissListener(new OnboardingDialog.OnDismissListener() {
				@Override
				public void onDismiss(OnboardingDialog closedDialog) {
					loadingDialog.dismiss();
					loadingDialog.setOnDismissListener((OnboardingDialog.OnDismissListener) null);
					onOnboardingClosed(true);
				}
			});
		} else if (id == REQUEST_CODE_DIALOG_CONSENT) {
			consentForm.setListener(this);
		}

		// Applied to every AlertDialog shown through showDialog, including the GDPR, info and age
		// dialogs.
		if(dialog instanceof AlertDialog) {
			AppUtils.fullWidthDialogButtons((AlertDialog)dialog);
		}
	}

	protected boolean wasUpgradeDialogRestored(Bundle savedInstanceState) {
		// Only reports whether the upgrade dialog was showing at save time; the dialog itself is
		// not rebuilt here.
		return savedInstanceState != null ? savedInstanceState.getBoolean(KEY_RESTORE_UPGRADE_DIALOG, false) : false;
	}

	@Override
	protected boolean isErrorHandled(KeyVerifyTask.KeyError keyError) {
		// A pending unlock error handler takes over exactly one key error and is then cleared;
		// otherwise the base class decides.
		if(pendingKeyCallback != null) {
			handleUnlockError(pendingKeyCallback);
			pendingKeyCallback = null;
			return true;
		} else {
			return super.isErrorHandled(keyError);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (loadingDialog != null) {
			loadingDialog.onStop();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		boolean showing = false;
		try {
			showing = upgradeDialog.isShowing();
		} catch(Throwable ex) {
			
		}

		outState.putBoolean(KEY_RESTORE_UPGRADE_DIALOG, showing);
		outState.putInt(KEY_RESTORE_AGE_POSITION, selectedAgePosition);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Forwards start and stop only when the onboarding dialog was ever created.
		if (loadingDialog != null) {
			loadingDialog.onStart();
		}
		
		if(getAppInstance().isCrashReportingEnabled())
			getAppInstance().getOnboardingHelper().fetchIfDue();
	}

	public void onOnboardingClosed(boolean purchased) {
		getAppInstance().logEvent("onboarding_closed");
		// Marks onboarding as shown whatever the purchased value, so shouldShowOnboarding returns
		// false from then on.
		setOnboardingShowed(this, true);
	}

	public void onDismiss(OnboardingFragment dialog, boolean purchased) {
		onOnboardingClosed(purchased);
	}

	/**
	 * Like the other IfNeeded methods, it returns true only when it actually asked for a dialog,
	 * so callers can try them in sequence.
	 */
	public boolean showInfoDialogIfNeeded() {
		if (isInEea(this) && !isAccepted(this) && !isFinishing()) {
			showDialog(REQUEST_CODE_DIALOG_INFO);
			return true;
		} else
			return false;
	}

	public boolean showAgeSelectionIfNeeded() {
		if (getUserAge(this) == null && !isFinishing()) {
			showAgeSelectionDialog(false, false);
			return true;
		} else {
			return false;
		}
	}

	public boolean showTrackingIfRequired() {
		if (shouldShowConsentOrAge()) {
			showTrackingDialog();
			return true;
		} else {
			return false;
		}
	}

	public boolean showPremiumIfRequired() {
		if (shouldShowConsentOrAge()) {
			showPremiumDialog();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onConfirm(@NotNull ProReminderDialog proReminderDialog) {

	}

	@Override
	public void onDismiss2(@NotNull ProReminderDialog remiderDialog) {

	}

	/**
	 * Only logs here; the shown flag is set when the dialog closes, so onboarding is offered again
	 * until then.
	 */
	public boolean showOnboardingIfNeeded() {
		if (shouldShowOnboarding()) {
			showDialog(REQUEST_CODE_DIALOG_ONBOARDING);
			getAppInstance().logEvent("onboarding_showed");
			return true;
		} else {
			return false;
		}
	}
	
	public boolean showOnboardingOrPremium() {
			if (shouldShowOnboarding()) {
				showPremiumPrompt();
				getAppInstance().logEvent("onboarding_showed");
				return true;
			} else {
				return false;
			}
	}

	public boolean showGdprDialogIfNeeded() {
		return showGdprDialogIfNeeded(false);
	}

	/**
	 * onlyToS reaches onCreateDialog through the args, and since the dialog is built once per ID,
	 * the value from the first show sticks for later ones.
	 */
	public boolean showGdprDialogIfNeeded(boolean onlyToS) {
		if (isGdprRequired(this) && !isGdprAccepted(this) && !isFinishing()) {
			Bundle args = new Bundle();
			args.putBoolean(KEY_GDPR_ONLY_TOS, onlyToS);
			showDialog(REQUEST_CODE_DIALOG_GDPR, args);
			return true;
		} else {
			return false;
		}
	}

	public void showPremiumDialog() {
		throw new RuntimeException("Not implemented");
	}

	public void showPremiumPrompt() {
		throw new RuntimeException("Not implemented");
	}

	@NonNull
	public BaseApplication getAppInstance() {
		return (BaseApplication) getApplication();
	}

	/**
	 * A finished onboarding counts as a close with purchased set to true.
	 */
	@Override
	public void onOnboardingFinished(@NotNull OnboardingFragment fragment) {
		onDismiss(fragment, true);
	}

	protected String[] getExtraPermissions() {
		return null;
	}

	public AgeTermsFragment createAgeTermsFragment() {
		return new AgeTermsFragment();
	}

	@Override
	public void onAccept(@NotNull AgeTermsFragment fragment) {
		applyAgeTerms(fragment, true);
	}

	@Override
	public void onReject(@NotNull AgeTermsFragment fragment) {
		applyAgeTerms(fragment, false);
	}

	/**
	 * Stores the age, GDPR and ads answers through the application context before calling
	 * onOnboardingComplete, so the hook sees all three.
	 */
	protected void applyAgeTerms(@NotNull AgeTermsFragment fragment, boolean personalizedAds) {
		setUserAge(getApplicationContext(), fragment.getSelectedAge());
		setGdprAccepted(getApplicationContext(), true);
		setPersonalizedAdsAccepted(getApplicationContext(), personalizedAds);
		onOnboardingComplete();
	}

	/**
	 * Hook run after the tracking, GDPR or age-terms answers are stored; empty by default.
	 */
	protected void onOnboardingComplete() {

	}

	/**
	 * Hook called by AgePickerConfirmListener after the age is stored; empty by default.
	 */
	protected void onAgeSelected(AgeGroup ageGroup) {

	}

	public AlertDialog createCurrentAgeDialog() {
		return createAgeDialog(this, getDefaultAgeSelection());
	}

	/**
	 * The constant order is the order of rows in the age list, and the position saved in
	 * selectedAgePosition indexes it, so reordering changes what a saved position means. Only
	 * _18_AND_MORE counts as adult.
	 */
	public enum AgeGroup {
		_18_AND_MORE(R.string.userage_18_more),
		_16_17(R.string.userage_16_17),
		_12_15(R.string.userage_12_15),
		_7_11(R.string.userage_7_11),
		_0_6(R.string.userage_0_6);

		public final int titleResId;

		private AgeGroup(int titleResId) {
			this.titleResId = titleResId;
		}

		public boolean isAdult() {
			return this == _18_AND_MORE;
		}
	}

}
