/*
 * Reads and writes generate-related flags, counters, purchase details and NSFW block state in the
 * shared preferences returned by PurchasePrefs.getPreferences. Each setter and increment opens its
 * own editor and commits with apply. Apply updates the in-memory values before it returns, so
 * later reads in the same process see the change at once while the disk write runs in the
 * background. Each increment reads the current value through its matching getter and stores that
 * value plus one. The two NSFW keys hold raw state that NsfwRateLimiter parses and updates;
 * nothing here interprets it.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;

import com.mobile.bizo.tattoolibrary.PurchasePrefs;

/**
 * Static accessors over the PurchasePrefs preferences for generate-related state. Every getter
 * returns a fixed default when its key was never written.
 */
public class GeneratePrefs extends PurchasePrefs {

    //ID of the current purchase
    private static final String CURRENT_PURCHASE_ID_KEY = "currentPurchaseId";
    //time when user has bought/subscribed.
    private static final String CURRENT_PURCHASE_TIME_KEY = "currentPurchaseTime";
    private static final String RESULT_FEEDBACK_CLICKED_KEY = "resultFeedbackClicked";
    private static final String RESULT_FEEDBACK_CLOSED_COUNT_KEY = "resultFeedbackClosedCount";
    /**
     * The getter returns -1 for this int key until it is written, as it does for
     * GENERATES_CWPB_KEY, so callers can treat -1 as the unset state.
     */
    private static final String RESULT_CWPB_KEY = "resultCWPB";
    private static final String GENERATES_CWPB_KEY = "generatesCWPB";
    private static final String CUSTOM_STYLE_CHOOSER_KEY = "customStyleChooserEverShowed";
    /**
     * Holds the semicolon-joined list of millisecond timestamps that NsfwRateLimiter saves and
     * loads; the stored string is empty until the first save.
     */
    private static final String NSFW_BLOCK_TIMESTAMPS_KEY = "nsfwBlockGenerationTimestamps";
    /**
     * Absolute epoch milliseconds until which generation is blocked; a value of 0 means no block
     * is recorded.
     */
    private static final String NSFW_BLOCK_UNTIL_KEY = "nsfwBlockUntilMs";


    /**
     * Counts free generations used. InpaintingFreebieManager subtracts this count from the free
     * maximum to seed its default freebie value.
     */
    private static final String FREE_GENERATES_DONE_KEY = "freeGeneratesDoneCount";
    private static final String GENERATE_AD_UNLOCKED_KEY = "generateAdUnlocked"; //if generate is unlocked via an ad
    private static final String GENERATE_SHARE_UNLOCKED_KEY = "generateShareUnlocked"; //if generate is unlocked via share

    private static final String SHARE_GENERATES_DONE_KEY = "shareGeneratesDoneCount";

    public static String getCurrentPurchaseId(Context context) {
        return getPreferences(context).getString(CURRENT_PURCHASE_ID_KEY, "");
    }

    /**
     * The primitive -1 default is autoboxed, so this getter never returns null, even for a key
     * that was never written.
     */
    public static Long getCurrentPurchaseTime(Context context) {
        return getPreferences(context).getLong(CURRENT_PURCHASE_TIME_KEY, -1);
    }

    public static int getFreeGeneratesDoneCount(Context context) {
        return getPreferences(context).getInt(FREE_GENERATES_DONE_KEY, 0);
    }

    public static int getGeneratesCWPB(Context context) {
        return getPreferences(context).getInt(GENERATES_CWPB_KEY, -1);
    }

    public static String getNsfwBlockGenerationTimestamps(Context context) {
        return getPreferences(context).getString(NSFW_BLOCK_TIMESTAMPS_KEY, "");
    }

    /**
     * Returns 0 when no block was ever set, and also after NsfwRateLimiter clears an expired
     * block.
     */
    public static long getNsfwBlockUntilMs(Context context) {
        return getPreferences(context).getLong(NSFW_BLOCK_UNTIL_KEY, 0);
    }

    public static int getResultFeedbackClosedCount(Context context) {
        return getPreferences(context).getInt(RESULT_FEEDBACK_CLOSED_COUNT_KEY, 0);
    }

    public static int getResultCWPB(Context context) {
        return getPreferences(context).getInt(RESULT_CWPB_KEY, -1);
    }

    public static int getShareGeneratesDoneCount(Context context) {
        return getPreferences(context).getInt(SHARE_GENERATES_DONE_KEY, 0);
    }

    /**
     * Stores the current count plus one. Two calls in a row on the same thread give +2, because
     * apply has already updated the in-memory value when the second read happens.
     */
    public static void incrementFreeGeneratesDoneCount(Context context) {
        getPreferences(context).edit().putInt(FREE_GENERATES_DONE_KEY, getFreeGeneratesDoneCount(context) + 1).apply();
    }

    public static void incrementResultFeedbackClosedCount(Context context) {
        getPreferences(context).edit().putInt(RESULT_FEEDBACK_CLOSED_COUNT_KEY, getResultFeedbackClosedCount(context) + 1).apply();
    }

    public static void incrementShareGeneratesDoneCount(Context context) {
        getPreferences(context).edit().putInt(SHARE_GENERATES_DONE_KEY, getShareGeneratesDoneCount(context) + 1).apply();
    }

    /**
     * Stays false until it is set to true through the setter below; nothing in this class resets
     * it.
     */
    public static boolean isCustomStyleChooserEverShowed(Context context) {
        return getPreferences(context).getBoolean(CUSTOM_STYLE_CHOOSER_KEY, false);
    }

    /**
     * Ad and share unlocks live under separate keys, so each flag holds its own value until it is
     * set again.
     */
    public static boolean isGenerateAdUnlocked(Context context) {
        return getPreferences(context).getBoolean(GENERATE_AD_UNLOCKED_KEY, false);
    }

    public static boolean isGenerateShareUnlocked(Context context) {
        return getPreferences(context).getBoolean(GENERATE_SHARE_UNLOCKED_KEY, false);
    }

    public static boolean isResultFeedbackClicked(Context context) {
        return getPreferences(context).getBoolean(RESULT_FEEDBACK_CLICKED_KEY, false);
    }

    /**
     * The getter's empty-string default cannot tell a never-written id apart from one explicitly
     * set to an empty string.
     */
    public static void setCurrentPurchaseId(Context context, String currentPurchaseId) {
        getPreferences(context).edit().putString(CURRENT_PURCHASE_ID_KEY,currentPurchaseId).apply();
    }

    /**
     * Paired with the purchase id. A stored value of -1 reads back exactly like a time that was
     * never set.
     */
    public static void setCurrentPurchaseTime(Context context, long currentPurchaseTime) {
        getPreferences(context).edit().putLong(CURRENT_PURCHASE_TIME_KEY,currentPurchaseTime).apply();
    }

    public static void setCustomStyleChooserEverShowed(Context context, boolean customStyleChooserEverShowed) {
        getPreferences(context).edit().putBoolean(CUSTOM_STYLE_CHOOSER_KEY, customStyleChooserEverShowed).apply();
    }

    public static void setGenerateAdUnlocked(Context context, boolean adUnlocked) {
        getPreferences(context).edit().putBoolean(GENERATE_AD_UNLOCKED_KEY, adUnlocked).apply();
    }

    public static void setGenerateShareUnlocked(Context context, boolean shareUnlocked) {
        getPreferences(context).edit().putBoolean(GENERATE_SHARE_UNLOCKED_KEY, shareUnlocked).apply();
    }

    public static void setGeneratesCWPB(Context context, int generatesCWPB) {
        getPreferences(context).edit().putInt(GENERATES_CWPB_KEY, generatesCWPB).apply();
    }

    /**
     * Replaces the whole list in one write. NsfwRateLimiter passes the complete joined string each
     * time, and an empty string to reset it.
     */
    public static void setNsfwBlockGenerationTimestamps(Context context, String value) {
        getPreferences(context).edit().putString(NSFW_BLOCK_TIMESTAMPS_KEY, value).apply();
    }

    /**
     * Takes an absolute time, not a duration. NsfwRateLimiter passes now plus the block length, or
     * 0 to clear the block.
     */
    public static void setNsfwBlockUntilMs(Context context, long ms) {
        getPreferences(context).edit().putLong(NSFW_BLOCK_UNTIL_KEY, ms).apply();
    }

    public static void setResultFeedbackClicked(Context context, boolean resultFeedbackClicked) {
        getPreferences(context).edit().putBoolean(RESULT_FEEDBACK_CLICKED_KEY, resultFeedbackClicked).apply();
    }

    public static void setResultCWPB(Context context, int resultCWPB) {
        getPreferences(context).edit().putInt(RESULT_CWPB_KEY, resultCWPB).apply();
    }
}
