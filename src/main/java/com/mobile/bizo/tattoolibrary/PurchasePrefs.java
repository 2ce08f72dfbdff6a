/*
 * Persists the tattoo app's purchase, usage, ad-counter and one-off flag state in a single private
 * SharedPreferences file, through static getters and setters that each take a Context. Every read
 * goes through getPreferences, and each direct write opens an editor and calls apply, so the
 * in-memory value changes at once while the disk write happens later. Some values are encoded:
 * tattoo ID sets as ';'-joined strings, prompt history as ';;;'-joined text, calendar days as
 * yyyy-MM-dd strings, and a tri-state boolean as an int. Unlocked tattoo IDs are also held in a
 * static cache that is filled on first lookup and reloaded after each addUnlockedTattoo.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class PurchasePrefs {

	/**
	 * Stored by name() and read back with valueOf, so renaming a constant makes a previously
	 * stored value read as UNKNOWN.
	 */
	public enum FcmConfigState {
		UNKNOWN, NOT_USED, IN_USE_UNCONFIRMED, IN_USE_CONFIRMED
	}

	/**
	 * Public so other code can open the same file; changing it would leave every value already
	 * saved under the old name unreachable.
	 */
	public static final String preferencesName = "UsagePreferences";

	private static final String fullVersionFromSubscriptionKey = "fullVersionFromSubscription";
	private static final String subscriptionPriceKey = "subscriptionPrice";
	private static final String subscriptionTrialAvailableKey = "subscriptionTrialAvailable";
	/**
	 * Prefix keys are concatenated with a caller-supplied suffix (an action name, tattoo ID, user
	 * ID or enum ordinal), giving one stored entry per suffix.
	 */
	private static final String lastShowedDatePrefix = "lastShowedDate";
	private static final String fullVersionFromAltSubscriptionKey = "fullVersionFromAltSubscription";
	private static final String altSubscriptionPriceKey = "altSubscriptionPrice";
	private static final String altSubscriptionTrialAvailableKey = "altSubscriptionTrialAvailable";
	private static final String tattooReportedPrefix = "tattooReported_";
	private static final String unlockedTattoosKey = "unlockedTattoos";
	/**
	 * Must stay one character, because joinTattooIds strips the trailing separator with a single
	 * deleteCharAt; an ID containing ';' would be read back as several IDs.
	 */
	private static final String tattooSeparator = ";";
	private static final String subscriptionPriceMicrosKey = "subscriptionPriceMicros";
	private static final String altSubscriptionPriceMicrosKey = "altSubscriptionPriceMicros";
	private static final String unlockItemPriceKey = "unlockItemPrice";
	private static final String unlockItemPriceMicrosKey = "unlockItemPriceMicros";
	private static final String basephotosLruKey = "basephotosLru";
	private static final String tattooUnlockShareUsedKey = "tattooUnlockShareUsed";
	private static final String newTattooInstallDatePrefix = "newTattooInstallDate_";

	private static final String galleryInterstitialCounterKey = "galleryInterstitialCounter";
	private static final String usersContentInterstitialCounterKey = "usersContentInterstitialCounter";
	private static final String shareExitInterstitialCounterKey = "shareExitInterstitialCounter";
	private static final String photoLoadingAppOpenAdCounterKey = "photoLoadingAppOpenAdCounter";

	private static final String leftDrawerOptionUsageCountPrefix = "leftDrawerOptionUsageCount_";

	private static final String removeWatermarkAdUnlockedKey = "removeWatermarkAdUnlocked";
	private static final String usageDeleteUniqueSentKey = "usageDeleteUniqueSent";
	private static final String usageUndoAddUniqueSentKey = "usageUndoAddUniqueSent";
	private static final String usageSwitchLayerUniqueSentKey = "usageSwitchLayerUniqueSent";

	private static final String nsfwReportsSentCounterKey = "nsfwReportsSentCounter";
	private static final String shareFeedbackClickedKey = "shareFeedbackClicked";
	private static final String shareFeedbackShowsCountKey = "shareFeedbackShowsCount";

	private static final String shouldShowTattooUnlockSurveyKey = "shouldShowTattooUnlockSurvey";

	private static final String extraTattoosDownloadedCountKey = "extraTattoosDownloadedCount";
	private static final String showExtraTattoosDownloadedDialogKey = "showExtraTattoosDownloadedDialog";
	private static final String extraTattoosDownloadedDiffKey = "extraTattoosDownloadedDiff";
	private static final String extraTattoosTestModeEnabledKey = "extraTattoosTestModeEnabled";

	private static final String showGalleryButtonKey = "showGalleryButton";
	private static final String extraTattoosFcmConfigStateKey = "extraTattoosFcmConfigState";

	private static final String favTattoosKey = "favTattoos";

	private static final String promotionTattoosKey = "promotionTattoos";
	private static final String promotionTattoosUpdateNeededKey = "promotionTattoosUpdateNeeded";
	private static final String lastPromotionUpdateTimeKey = "lastPromotionUpdateTime";

	private static final String usersContentSystemGalleryDialogShowedKey = "usersContentSystemGalleryDialogShowed";
	private static final String usersContentTermsDialogShowedKey = "usersContentTermsDialogShowed";
	private static final String usersContentAuthorReportedPrefix = "usersContentAuthorReported_";

	private static final String crashlyticsUserIdKey = "crashlyticsUserId";

	private static final String referrerDeepLinkHandledKey = "referrerDeepLinkHandled";
	private static final String referrerUrlKey = "referrerUrl";

	private static final String termsOfUseAgreedKey = "termsOfUseAgreed";
	private static final String blogPicturesUpdateEverDoneKey = "blogPicturesUpdateEverDone";

    private static final String userIdKey = "userId";

	private static final String autoloadProBuyHandlingNeededKey = "autoloadProBuyHandlingNeeded";
	private static final String autoloadNewUsersContentNeededKey = "autoloadNewUsersContentNeeded";
	private static final String autoloadPicturePromptKey = "autoloadPicturePrompt";
	private static final String autoloadPictureImageLinkKey = "autoloadPictureImageLink";
	private static final String simpleTutorialEverShowedKey = "simpleTutorialEverShowed";

	private static final String lastProVersionReminderDateKey = "lastProVersionReminderDate";
	private static final String promptInputHistoryKey = "promptInputHistory";
	/**
	 * Passed to String.split as a regular expression; ';' has no special meaning there, so it
	 * matches literally. A prompt that itself contains ';;;' would be read back as several
	 * entries.
	 */
	private static final String promptSeparator = ";;;";

	private static final String appLaunchCountKey = "appLaunchCount";
	private static final String installAdReferrerKey = "installAdReferrer";

	private static final String onboardingShowedKey = "onboardingShowed";

	private static final String tutorialEverShowedKey = "tutorialEverShowed";
	private static final String tutorialEverShowedUpdateDoneKey = "tutorialEverShowedUpdateDone";

	/** DATE HELPERS **/
	private static final String dateFormatPattern = "yyyy-MM-dd";
	/**
	 * 24 * 60 * 60 * 1000, used to turn a millisecond gap into fractional days.
	 */
	private static final long millisPerDay = 86400000;

	/**
	 * Orders calendars by day alone, comparing year, then month, then day of month, and ignoring
	 * time of day; only the sign of the result is meaningful, since it is a plain field
	 * difference.
	 */
	private static class DateComparator implements Comparator<Calendar> {
		@Override
		public int compare(Calendar date1, Calendar date2) {
			if (date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)) {
				return date1.get(Calendar.YEAR) - date2.get(Calendar.YEAR);
			}
			if (date1.get(Calendar.MONTH) != date2.get(Calendar.MONTH)) {
				return date1.get(Calendar.MONTH) - date2.get(Calendar.MONTH);
			}
			return date1.get(Calendar.DATE) - date2.get(Calendar.DATE);
		}
	}

	private static int compareDays(Calendar date1, Calendar date2) {
		return new DateComparator().compare(date1, date2);
	}

	/**
	 * Parses a yyyy-MM-dd string into a Calendar set to midnight of that day in the default time
	 * zone. Any parse failure, including a null input, is caught, logged and turned into null, so
	 * callers see null rather than an exception.
	 */
	private static Calendar parseDate(String date) throws IllegalArgumentException {
		// A fresh SimpleDateFormat per call avoids sharing one across threads, as the class is not
		// thread-safe; Locale.US keeps the digits ASCII whatever the device locale.
		DateFormat df = new SimpleDateFormat(dateFormatPattern, Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(df.parse(date));
		} catch (Exception e) {
			Log.i("UsageManager", "dateFromString exception: " + e.getMessage());
			return null;
		}

		return calendar;
	}

	private static String formatDate(Calendar date) {
		// Same pattern and locale as parseDate, so a formatted day parses back to the same day.
		DateFormat df = new SimpleDateFormat(dateFormatPattern, Locale.US);
		return df.format(date.getTime());
	}

	/**
	 * Each call returns a new Calendar for the current moment in the default zone, so callers can
	 * change it freely.
	 */
	private static Calendar getNow() {
		return Calendar.getInstance();
	}

	/** PRIVATE HELPERS **/

	private static Calendar getCalendarPref(Context context, String prefName) {
		// A missing or empty value means never set and returns null without parsing; a stored
		// string that fails to parse also gives null through parseDate.
		String dateStr = getPreferences(context).getString(prefName, "");
		if (dateStr.length() > 0) {
			return parseDate(dateStr);
		}
		return null;
	}

	/** PREFERENCE GETTERS **/

	protected static SharedPreferences getPreferences(Context context) {
		// Going through the application context makes an Activity or any other Context open the
		// same process-wide preferences file.
		return context.getApplicationContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	}

	/** GETTERS **/

	public static boolean isTermsOfUseAgreed(Context context) {
		return getPreferences(context).getBoolean(termsOfUseAgreedKey, false);
	}

	public static boolean isUsageDeleteUniqueSent(Context context) {
		return getPreferences(context).getBoolean(usageDeleteUniqueSentKey, false);
	}

	public static boolean isRemoveWatermarkAdUnlocked(Context context) {
		return getPreferences(context).getBoolean(removeWatermarkAdUnlockedKey, false);
	}

	public static boolean isAltSubscriptionTrialAvailable(Context context) {
		return getPreferences(context).getBoolean(altSubscriptionTrialAvailableKey, false);
	}

	public static boolean isSubscriptionTrialAvailable(Context context) {
		return getPreferences(context).getBoolean(subscriptionTrialAvailableKey, false);
	}

	/**
	 * Price strings default to null when unset, while the matching micros values default to 0; the
	 * two are written by separate setters and nothing here keeps them in step.
	 */
	public static String getSubscriptionPrice(Context context) {
		return getPreferences(context).getString(subscriptionPriceKey, null);
	}

	public static String getAltSubscriptionPrice(Context context) {
		return getPreferences(context).getString(altSubscriptionPriceKey, null);
	}

	public static String getUnlockItemPrice(Context context) {
		return getPreferences(context).getString(unlockItemPriceKey, null);
	}

	public static String getBasephotosLru(Context context) {
		return getPreferences(context).getString(basephotosLruKey, null);
	}

	public static int getNsfwReportsSentCounter(Context context) {
		return getPreferences(context).getInt(nsfwReportsSentCounterKey, 0);
	}

	public static boolean isShareFeedbackClicked(Context context) {
		return getPreferences(context).getBoolean(shareFeedbackClickedKey, false);
	}

	/**
	 * Ad counters are stored as long and start at 0; in this class each one is advanced only by
	 * its increment method.
	 */
	public static long getGalleryInterstitialCounter(Context context) {
		return getPreferences(context).getLong(galleryInterstitialCounterKey, 0);
	}

	public static long getUsersContentInterstitialCounter(Context context) {
		return getPreferences(context).getLong(usersContentInterstitialCounterKey, 0);
	}

	public static long getShareExitInterstitialCounter(Context context) {
		return getPreferences(context).getLong(shareExitInterstitialCounterKey, 0);
	}

	public static long getPhotoLoadingAppOpenAdCounter(Context context) {
		return getPreferences(context).getLong(photoLoadingAppOpenAdCounterKey, 0);
	}

    public static boolean isTattooUnlockSurveyNeeded(Context context) {
		// Defaults to true, so the survey counts as needed until false is stored.
		return getPreferences(context).getBoolean(shouldShowTattooUnlockSurveyKey, true);
	}

	public static boolean isExtraTattoosTestModeEnabled(Context context) {
		return getPreferences(context).getBoolean(extraTattoosTestModeEnabledKey, false);
	}

	public static boolean isBlogPicturesUpdateEverDone(Context context) {
		return getPreferences(context).getBoolean(blogPicturesUpdateEverDoneKey, false);
	}

    public static String getAutoloadPicturePrompt(Context context) {
        return getPreferences(context).getString(autoloadPicturePromptKey, null);
    }

    public static String getAutoloadPictureImageLink(Context context) {
        return getPreferences(context).getString(autoloadPictureImageLinkKey, null);
    }

	/**
	 * True only when a reminder day has been stored and that day is today or later; no stored day,
	 * or an earlier one, gives false. For example a stored day equal to today compares as 0 and
	 * returns true, while yesterday compares negative and returns false.
	 */
	public static boolean isProVersionReminderDue(Context context) {
		Calendar lastShown = getCalendarPref(context, lastProVersionReminderDateKey);
		if (lastShown == null) {
			return false;
		}
		return compareDays(lastShown, getNow()) >= 0;
	}

	public static boolean isPromptInputHistoryEmpty(Context context) {
		// Treats a missing key and an empty stored string alike.
		return TextUtils.isEmpty(getPreferences(context).getString(promptInputHistoryKey, ""));
	}

	/**
	 * String.split drops trailing empty strings, but an empty input still yields one element, so
	 * an empty history returns a list holding a single empty string; isPromptInputHistoryEmpty
	 * tells that case apart. The result is a new mutable ArrayList, which addPromptToHistory edits
	 * in place.
	 */
	public static List<String> getPromptInputHistory(Context context) {
		String prevData = getPreferences(context).getString(promptInputHistoryKey, "");
		return new ArrayList<>(Arrays.asList(prevData.split(promptSeparator)));
	}

	public static String getInstallAdReferrer(Context context) {
		// Defaults to an empty string, unlike getReferrerUrl, which returns null when unset.
		return getPreferences(context).getString(installAdReferrerKey, "");
	}

	public static String getReferrerUrl(Context context) {
		return getPreferences(context).getString(referrerUrlKey, null);
	}

	public static boolean isUsageSwitchLayerUniqueSent(Context context) {
		return getPreferences(context).getBoolean(usageSwitchLayerUniqueSentKey, false);
	}

	public static boolean isUsageUndoAddUniqueSent(Context context) {
		return getPreferences(context).getBoolean(usageUndoAddUniqueSentKey, false);
	}

	public static int getShareFeedbackShowsCount(Context context) {
		return getPreferences(context).getInt(shareFeedbackShowsCountKey, 0);
	}

	/**
	 * Loads the cache on first use; after that the count comes from memory and does not see writes
	 * to the key made other than through addUnlockedTattoo.
	 */
	public static int getUnlockedTattooCount(Context context) {
		if (unlockedTattooCache == null) {
			loadUnlockedTattoos(context);
		}
		return unlockedTattooCache.size();
	}

	public static long getUnlockItemPriceMicros(Context context) {
		return getPreferences(context).getLong(unlockItemPriceMicrosKey, 0L);
	}

	public static boolean isFavTattoo(Context context, String tattooId) {
		// Reads and parses the whole favourites string on every call; favourites have no cache.
		return getFavTattoos(context).contains(tattooId);
	}

	public static int getExtraTattoosDownloadedCount(Context context) {
		return getPreferences(context).getInt(extraTattoosDownloadedCountKey, 0);
	}

	public static boolean isGlobalFlagSet(Context context) {
		return BaseActivity.isGlobalFlagSet(context);
	}

	public static long getAltSubscriptionPriceMicros(Context context) {
		return getPreferences(context).getLong(altSubscriptionPriceMicrosKey, 0);
	}

	public static boolean isSimpleTutorialEverShowed(Context context) {
		return getPreferences(context).getBoolean(simpleTutorialEverShowedKey, false);
	}

	public static long getSubscriptionPriceMicros(Context context) {
		return getPreferences(context).getLong(subscriptionPriceMicrosKey, 0);
	}

	public static long getSecondsSinceLastShowed(Context context, String action) {
		// -1 stands for never shown, which makes the result roughly the current epoch time in
		// seconds, far larger than any real interval. Integer division truncates, so a gap of 1999
		// ms reports 1 second.
		long lastShowedDate = getPreferences(context).getLong(lastShowedDatePrefix + action, -1);
		return (System.currentTimeMillis() - lastShowedDate) / 1000;
	}

	public static Boolean getShowGalleryButton(Context context) {
		// stored as -1 (not set), 0 (false) or 1 (true)
		int intVal = getPreferences(context).getInt(showGalleryButtonKey, -1);
		// A negative stored int means no choice was made and returns null, so callers can tell
		// unset apart from false; any other value maps 0 to false and nonzero to true.
		if (intVal < 0) {
			return null;
		}
		return intVal != 0;
	}

	public static int getAppLaunchCount(Context context) {
		return getPreferences(context).getInt(appLaunchCountKey, 0);
	}

	public static long getLastPromotionUpdateTime(Context context) {
		return getPreferences(context).getLong(lastPromotionUpdateTimeKey, 0L);
	}

	public static boolean isUsersContentAuthorReported(Context context, String userId) {
		return getPreferences(context).getBoolean(usersContentAuthorReportedPrefix + userId, false);
	}

	public static boolean isUsersContentSystemGalleryDialogShowed(Context context) {
		return getPreferences(context).getBoolean(usersContentSystemGalleryDialogShowedKey, false);
	}

	public static boolean isShowExtraTattoosDownloadedDialog(Context context) {
		return getPreferences(context).getBoolean(showExtraTattoosDownloadedDialogKey, false);
	}

	public static boolean isUsersContentTermsDialogShowed(Context context) {
		return getPreferences(context).getBoolean(usersContentTermsDialogShowedKey, false);
	}

	public static int getExtraTattoosDownloadedDiff(Context context) {
		return getPreferences(context).getInt(extraTattoosDownloadedDiffKey, 0);
	}

	/**
	 * Same lazy load as getUnlockedTattooCount; the check itself is a set membership test in
	 * memory.
	 */
	public static boolean isUnlockedTattoo(Context context, String tattooId) {
		if (unlockedTattooCache == null) {
			loadUnlockedTattoos(context);
		}
		return unlockedTattooCache.contains(tattooId);
	}

	public static boolean isPromotionTattoosUpdateNeeded(Context context) {
		// Defaults to true, so a fresh install asks for a promotion update until false is stored.
		return getPreferences(context).getBoolean(promotionTattoosUpdateNeededKey, true);
	}

	public static int getLeftDrawerOptionUsageCount(Context context, ToolItem.ToolAction toolAction) {
		// The key ends with the enum ordinal, not its name, so reordering or inserting ToolAction
		// constants makes existing counts belong to different actions.
		return getPreferences(context).getInt(leftDrawerOptionUsageCountPrefix + toolAction.ordinal(), 0);
	}

	public static Set<String> getPromotionTattoos(Context context) {
		// Returns a new set in stored order; a missing or empty value gives an empty set.
		return parseTattooSet(getPreferences(context).getString(promotionTattoosKey, ""));
	}

	public static boolean isFullVersionFromAltSubscription(Context context) {
		return getPreferences(context).getBoolean(fullVersionFromAltSubscriptionKey, false);
	}

	public static boolean isFullVersionFromSubscription(Context context) {
		return getPreferences(context).getBoolean(fullVersionFromSubscriptionKey, false);
	}

	public static boolean isTattooReported(Context context, String tattooId) {
		return getPreferences(context).getBoolean(tattooReportedPrefix + tattooId, false);
	}

	public static FcmConfigState getExtraTattoosFcmConfigState(Context context) {
		String val = getPreferences(context).getString(extraTattoosFcmConfigStateKey, "");
		FcmConfigState result = FcmConfigState.UNKNOWN;
		// The empty default makes valueOf throw IllegalArgumentException, as does any stored name
		// that no longer matches a constant; both cases fall through to UNKNOWN.
		try {
			result = FcmConfigState.valueOf(val);
		} catch (IllegalArgumentException e) {
			// value is UNKNOWN
		}
		return result;
	}

	public static boolean isTattooUnlockShareUsed(Context context) {
		return getPreferences(context).getBoolean(tattooUnlockShareUsedKey, false);
	}

    public static boolean isReferrerDeepLinkHandled(Context context) {
		return getPreferences(context).getBoolean(referrerDeepLinkHandledKey, false);
	}

	public static boolean isTutorialEverShowed(Context context) {
		return getPreferences(context).getBoolean(tutorialEverShowedKey, false);
	}

	public static boolean isTutorialEverShowedUpdateDone(Context context) {
		return getPreferences(context).getBoolean(tutorialEverShowedUpdateDoneKey, false);
	}

	public static boolean isAutoloadProBuyHandlingNeeded(Context context) {
		return getPreferences(context).getBoolean(autoloadProBuyHandlingNeededKey, false);
	}

	public static boolean isAutoloadNewUsersContentNeeded(Context context) {
		return getPreferences(context).getBoolean(autoloadNewUsersContentNeededKey, false);
	}

	/**
	 * Static state shared by all callers and Contexts; null until the first lookup and replaced
	 * only by loadUnlockedTattoos.
	 */
	private static Set<String> unlockedTattooCache;

	private static void loadUnlockedTattoos(Context context) {
		String tattooList = getPreferences(context).getString(unlockedTattoosKey, "");
		// Replaces the whole cache with a newly parsed set rather than merging into the old one.
		unlockedTattooCache = parseTattooSet(tattooList);
	}

	/**
	 * The empty check matters because an empty string split on ';' yields one empty element, which
	 * would otherwise be added as an ID. The LinkedHashSet keeps first-seen order and drops
	 * duplicates, so "a;b;a" becomes {a, b}.
	 */
	private static Set<String> parseTattooSet(String tattooList) {
		Set<String> result = new LinkedHashSet<>();
		if (tattooList.length() > 0) {
			for (String tattoo : tattooList.split(tattooSeparator)) {
				result.add(tattoo);
			}
		}
		return result;
	}

	/** SETTERS **/

	public static void addUnlockedTattoo(Context context, String tattooId) {
		// Appends without checking for duplicates, so re-adding an ID lengthens the stored string,
		// though parseTattooSet collapses the repeat on read. With "a" stored, adding "b" stores
		// "a;b"; from empty it stores just "b" with no leading separator.
		String tattooList = getPreferences(context).getString(unlockedTattoosKey, "");
		String newList = tattooList + (tattooList.length() > 0 ? tattooSeparator : "") + tattooId;
		getPreferences(context).edit().putString(unlockedTattoosKey, newList).apply();
		// apply updates the in-memory preferences before returning, so this reload already sees
		// newList and keeps the cache in step with the stored value.
		loadUnlockedTattoos(context);
	}

	public static void setTutorialEverShowed(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(tutorialEverShowedKey, value).apply();
	}

	public static void setTutorialEverShowedUpdateDone(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(tutorialEverShowedUpdateDoneKey, value).apply();
	}

	public static void setTermsOfUseAgreed(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(termsOfUseAgreedKey, value).apply();
	}

	public static void setUsageDeleteUniqueSent(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(usageDeleteUniqueSentKey, value).apply();
	}

	public static void setBasephotosLru(Context context, String lru) {
		getPreferences(context).edit().putString(basephotosLruKey, lru).apply();
	}

	public static void setAltSubscriptionTrialAvailable(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(altSubscriptionTrialAvailableKey, value).apply();
	}

	public static void setSubscriptionTrialAvailable(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(subscriptionTrialAvailableKey, value).apply();
	}

	public static void setAltSubscriptionPrice(Context context, String value) {
		getPreferences(context).edit().putString(altSubscriptionPriceKey, value).apply();
	}

	public static void setAltSubscriptionPriceMicros(Context context, long value) {
		getPreferences(context).edit().putLong(altSubscriptionPriceMicrosKey, value).apply();
	}

	public static void setSubscriptionPrice(Context context, String value) {
		getPreferences(context).edit().putString(subscriptionPriceKey, value).apply();
	}

	public static void setSubscriptionPriceMicros(Context context, long value) {
		getPreferences(context).edit().putLong(subscriptionPriceMicrosKey, value).apply();
	}

	public static void setUnlockItemPrice(Context context, String value) {
		getPreferences(context).edit().putString(unlockItemPriceKey, value).apply();
	}

	public static void setFullVersionFromAltSubscription(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(fullVersionFromAltSubscriptionKey, value).apply();
	}

	public static void setFullVersionFromSubscription(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(fullVersionFromSubscriptionKey, value).apply();
	}

	/**
	 * Stores false as an explicit entry rather than removing the key, so the key stays present
	 * either way.
	 */
	public static void setTattooReported(Context context, String tattooId, boolean reported) {
		getPreferences(context).edit().putBoolean(tattooReportedPrefix + tattooId, reported).apply();
	}

	public static void setAutoloadProBuyHandlingNeeded(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(autoloadProBuyHandlingNeededKey, value).apply();
	}

	public static void setAutoloadNewUsersContentNeeded(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(autoloadNewUsersContentNeededKey, value).apply();
	}

	public static void setShareFeedbackClicked(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(shareFeedbackClickedKey, value).apply();
	}

	public static void setShareFeedbackShowsCount(Context context, int count) {
		getPreferences(context).edit().putInt(shareFeedbackShowsCountKey, count).apply();
	}

	public static void setRemoveWatermarkAdUnlocked(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(removeWatermarkAdUnlockedKey, value).apply();
	}

	public static void setUnlockItemPriceMicros(Context context, long value) {
		getPreferences(context).edit().putLong(unlockItemPriceMicrosKey, value).apply();
	}

    public static void setTattooUnlockSurveyNeeded(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(shouldShowTattooUnlockSurveyKey, value).apply();
	}

	public static void setShowExtraTattoosDownloadedDialog(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(showExtraTattoosDownloadedDialogKey, value).apply();
	}

	public static void setReferrerDeepLinkHandled(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(referrerDeepLinkHandledKey, value).apply();
	}

	public static void setExtraTattoosTestModeEnabled(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(extraTattoosTestModeEnabledKey, value).apply();
	}

    public static void setAutoloadPicturePrompt(Context context, String value) {
        getPreferences(context).edit().putString(autoloadPicturePromptKey, value).apply();
    }

    public static void setAutoloadPictureImageLink(Context context, String value) {
        getPreferences(context).edit().putString(autoloadPictureImageLinkKey, value).apply();
    }

    public static void setSimpleTutorialEverShowed(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(simpleTutorialEverShowedKey, value).apply();
	}

	public static void setReferrerUrl(Context context, String referrerUrl) {
		getPreferences(context).edit().putString(referrerUrlKey, referrerUrl).apply();
	}

	public static void setBlogPicturesUpdateEverDone(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(blogPicturesUpdateEverDoneKey, value).apply();
	}

	public static void setLastShowedDate(Context context, String action) {
		// Stores wall-clock milliseconds, which getSecondsSinceLastShowed subtracts from the
		// current time; a device clock moved backwards can make that gap negative.
		getPreferences(context).edit().putLong(lastShowedDatePrefix + action, System.currentTimeMillis()).apply();
	}

	public static void setShowGalleryButton(Context context, Boolean value) {
		// Encoding read back by getShowGalleryButton: null becomes -1, true 1 and false 0.
		int noneValue = -1;
		int trueValue = 1;
		int falseValue = 0;
		int eRes;
		if (value == null) {
			eRes = noneValue;
		} else if (value) {
			eRes = trueValue;
		} else {
			eRes = falseValue;
		}
		getPreferences(context).edit().putInt(showGalleryButtonKey, eRes).apply();
	}

	public static void setExtraTattoosFcmConfigState(Context context, FcmConfigState value) {
		// Stored by constant name; a null value throws on name() before anything is written.
		getPreferences(context).edit().putString(extraTattoosFcmConfigStateKey, value.name()).apply();
	}

	public static void incrementAppLaunchCount(Context context) {
		// Read and write are two separate preference calls; the new value is visible to the next
		// read at once because apply updates memory first.
		int val = getAppLaunchCount(context) + 1;
		getPreferences(context).edit().putInt(appLaunchCountKey, val).apply();
	}

	public static void setInstallAdReferrer(Context context, String referrer) {
		getPreferences(context).edit().putString(installAdReferrerKey, referrer).apply();
	}

	public static void incrementGalleryInterstitialCounter(Context context) {
		long val = getGalleryInterstitialCounter(context) + 1;
		getPreferences(context).edit().putLong(galleryInterstitialCounterKey, val).apply();
	}

	public static void incrementUsersContentInterstitialCounter(Context context) {
		long val = getUsersContentInterstitialCounter(context) + 1;
		getPreferences(context).edit().putLong(usersContentInterstitialCounterKey, val).apply();
	}

	public static void incrementShareExitInterstitialCounter(Context context) {
		long val = getShareExitInterstitialCounter(context) + 1;
		getPreferences(context).edit().putLong(shareExitInterstitialCounterKey, val).apply();
	}

	public static void incrementPhotoLoadingAppOpenAdCounter(Context context) {
		long val = getPhotoLoadingAppOpenAdCounter(context) + 1;
		getPreferences(context).edit().putLong(photoLoadingAppOpenAdCounterKey, val).apply();
	}

	public static void incrementLeftDrawerOptionUsageCount(Context context, ToolItem.ToolAction toolAction) {
		// Builds the same ordinal-based key as getLeftDrawerOptionUsageCount; both must build it
		// the same way or the count splits across two keys.
		int val = getLeftDrawerOptionUsageCount(context, toolAction);
		getPreferences(context).edit().putInt(leftDrawerOptionUsageCountPrefix + toolAction.ordinal(), val + 1).apply();
	}

	public static void incrementNsfwReportsSentCounter(Context context) {
		int val = getNsfwReportsSentCounter(context) + 1;
		getPreferences(context).edit().putInt(nsfwReportsSentCounterKey, val).apply();
	}

	public static void incrementShareFeedbackShowsCount(Context context) {
		int val = getShareFeedbackShowsCount(context) + 1;
		// Goes through the setter, so the write uses the same key as the getter.
		setShareFeedbackShowsCount(context, val);
	}

	public static void setUsageUndoAddUniqueSent(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(usageUndoAddUniqueSentKey, value).apply();
	}

	public static void setUsageSwitchLayerUniqueSent(Context context, boolean uniqueSent) {
		getPreferences(context).edit().putBoolean(usageSwitchLayerUniqueSentKey, uniqueSent).apply();
	}

	public static void setTattooUnlockShareUsed(Context context, boolean shareUsed) {
		getPreferences(context).edit().putBoolean(tattooUnlockShareUsedKey, shareUsed).apply();
	}

	public static void setGlobalFlag(Context context, boolean setFlag) {
		BaseActivity.setGlobalFlag(context, setFlag);
	}

	public static void resetAutoloadFlags(Context context) {
		// Clears both autoload flags with two separate editor commits rather than one.
		setAutoloadProBuyHandlingNeeded(context, false);
		setAutoloadNewUsersContentNeeded(context, false);
	}

	public static void setPromotionTattoos(Context context, String... tattooIds) {
		// An empty argument list stores an empty string, which getPromotionTattoos reads back as
		// an empty set.
		String v = joinTattooIds(Arrays.asList(tattooIds));
		getPreferences(context).edit().putString(promotionTattoosKey, v).apply();
	}

	public static void setPromotionTattoosUpdateNeeded(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(promotionTattoosUpdateNeededKey, value).apply();
	}

	public static void setExtraTattoosDownloadedCount(Context context, int count) {
		// The diff must be computed before the count is overwritten: with 10 stored and 14 passed,
		// the diff becomes 4 and then 14 is saved. A smaller count gives a negative diff, and the
		// first call measures from the default 0.
		setExtraTattoosDownloadedDiff(context, count - getExtraTattoosDownloadedCount(context));
		getPreferences(context).edit().putInt(extraTattoosDownloadedCountKey, count).apply();
	}

	private static void setExtraTattoosDownloadedDiff(Context context, int count) {
		getPreferences(context).edit().putInt(extraTattoosDownloadedDiffKey, count).apply();
	}

	public static void setUsersContentSystemGalleryDialogShowed(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(usersContentSystemGalleryDialogShowedKey, value).apply();
    }

	public static void setUsersContentAuthorReported(Context context, String userId, boolean reported) {
		getPreferences(context).edit().putBoolean(usersContentAuthorReportedPrefix + userId, reported).apply();
    }

	public static void setUsersContentTermsDialogShowed(Context context, boolean value) {
		getPreferences(context).edit().putBoolean(usersContentTermsDialogShowedKey, value).apply();
	}

	public static void setProVersionReminderDateToday(Context context) {
		// Stores only the day, so the time of day is dropped and isProVersionReminderDue compares
		// whole days.
		getPreferences(context).edit().putString(lastProVersionReminderDateKey, formatDate(getNow())).apply();
	}

	public static void setLastPromotionUpdateTime(Context context, long lastPromotionUpdateTime) {
		getPreferences(context).edit().putLong(lastPromotionUpdateTimeKey, lastPromotionUpdateTime).apply();
	}

	public static String getOrCreateUserId(Context context) {
		String uid = getPreferences(context).getString(userIdKey, "");
		// An empty stored string counts as absent. The random UUID is saved once and returned
		// unchanged on later calls for as long as the key stays in place.
		if (TextUtils.isEmpty(uid)) {
			uid = UUID.randomUUID().toString();
			getPreferences(context).edit().putString(userIdKey, uid).apply();
		}
		return uid;
	}

	/**
	 * Puts prompt at the front of the history and trims the oldest entries beyond maxSize; a null
	 * maxSize means no limit. With overwriteExisting only the first equal entry is removed first.
	 * Example: stored "b;;;a", adding "a" with overwrite and maxSize 2 gives [a, b]; without
	 * overwrite it gives [a, b, a], trimmed to [a, b].
	 */
	public static void addPromptToHistory(Context context, String prompt, Integer maxSize, boolean overwriteExisting) {
		List<String> history = getPromptInputHistory(context);
		if (overwriteExisting) {
			history.remove(prompt);
		}
		// From an empty store the list starts as a single empty string, so adding "x" gives [x,
		// ""], which counts toward maxSize and is saved as "x;;;"; that reads back as [x] because
		// split drops the trailing empty string.
		history.add(0, prompt);
		if (maxSize != null) {
			while (history.size() > maxSize) {
				history.remove(history.size() - 1);
			}
		}

		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Joins every element but the last with the separator, then appends the last one alone, so
		// no trailing separator is written; an empty list, as after trimming to maxSize 0, stores
		// an empty string.
		for ( ; i < history.size() - 1 ; ++i) {
			sb.append(history.get(i)).append(promptSeparator);
		}
		if (!history.isEmpty()) {
			sb.append(history.get(history.size() - 1));
		}
		getPreferences(context).edit().putString(promptInputHistoryKey, sb.toString()).apply();
    }

	/**
	 * Records today's date for each scalable item whose name has no date yet, so an item keeps the
	 * day it was first seen across repeated calls; non-scalable items are skipped. All new entries
	 * go through one editor and a single apply.
	 */
	public static void markNewTattooInstallDates(Context context, List<LibraryItem> newList) {
		SharedPreferences prefs = getPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		String currentDate = formatDate(getNow());

		for (LibraryItem item : newList) {
			if (!item.isScalable()) {
				continue;
			}

			String prefKey = newTattooInstallDatePrefix + item.getName();
			// contains looks at the stored preferences, not at edits pending in this editor, so
			// two items with the same name in one list each put the same date.
			if (!prefs.contains(prefKey)) {
				editor.putString(prefKey, currentDate);
			}
		}
		editor.apply();
	}

	public static float getDaysSinceNewTattooInstall(Context context, String tattooId) {
		Calendar c = getCalendarPref(context, newTattooInstallDatePrefix + tattooId);
		if (c == null) {
			return 0f;
		}

		// The stored day parses to midnight local time, so the result includes the part of today
		// already elapsed; calling at 18:00 on the install day gives 0.75. The float multiplier
		// forces float division. A missing or unparseable date returns 0.
		return (getNow().getTimeInMillis() - c.getTimeInMillis()) / (millisPerDay * 1f);
    }

    public static void removeFavTattoo(Context context, String itemId) {
		// getFavTattoos returns a freshly parsed set, so the change is made on that copy and only
		// takes effect once saved back.
		Set<String> set = getFavTattoos(context);
		set.remove(itemId);
		saveFavTattoos(context, set);
	}

	public static void addFavTattoo(Context context, String itemId) {
		Set<String> set = getFavTattoos(context);
		// A new ID goes to the end of the ordered set; an ID already present keeps its position,
		// so the saved string comes out unchanged.
		set.add(itemId);
		saveFavTattoos(context, set);
	}

	public static void saveFavTattoos(Context context, Collection<String> tattoos) {
		String list = joinTattooIds(tattoos);
		getPreferences(context).edit().putString(favTattoosKey, list).apply();
	}

	/**
	 * Only LibraryItem entries contribute, by getName; other ThumbnailLoader types are dropped.
	 * List order becomes the stored order, and an empty result stores an empty string, clearing
	 * the favourites.
	 */
	public static void saveFavTattooItems(Context context, List<ThumbnailLoader> tattoos) {
		List<String> itemIds = new ArrayList<>();
		for (ThumbnailLoader item : tattoos) {
			if (item instanceof LibraryItem) {
				itemIds.add(((LibraryItem) item).getName());
			}
		}
		saveFavTattoos(context, itemIds);
	}

	/**
	 * Appends the separator after every ID and then removes the last character, which works only
	 * because the separator is one character. Example: [a, b] becomes "a;b;" and then "a;b"; an
	 * empty collection stays "".
	 */
	private static String joinTattooIds(Collection<String> tattoos) {
		StringBuilder sb = new StringBuilder();
		for (String tattoo : tattoos) {
			sb.append(tattoo).append(tattooSeparator);
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public static Set<String> getFavTattoos(Context context) {
		String ids = getPreferences(context).getString(favTattoosKey, "");
		return parseTattooSet(ids);
	}

	/**
	 * Generated once as "user" plus 16 characters from AppUtils.randomAlphanumeric and then kept. An
	 * empty stored value is treated as missing.
	 */
	public static String getOrCreateCrashlyticsUserId(Context context) {
		String userId = getPreferences(context).getString(crashlyticsUserIdKey, "");
		if (TextUtils.isEmpty(userId)) {
			userId = "user" + AppUtils.randomAlphanumeric(16);
			getPreferences(context).edit().putString(crashlyticsUserIdKey, userId).apply();
		}
		return userId;
	}
}
