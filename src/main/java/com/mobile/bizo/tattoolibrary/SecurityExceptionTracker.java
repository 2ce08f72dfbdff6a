/*
 * Keeps a count of security exceptions in private shared preferences, so the count survives
 * restarts; it reads as 0 until first stored.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurityExceptionTracker {
    private static final String PREFERENCES_NAME = "DocumentLoadingPreferences";
    private static final String OCCURRENCES_KEY = "securityExceptionOccurrences";

    public static int getSecurityExceptionCount(Context context) {
        SharedPreferences prefs = getPreferences(context);
        int occurrences = prefs.getInt(OCCURRENCES_KEY, 0);
        return occurrences;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void incrementSecurityExceptionCount(Context context) {
        int occurrences = getSecurityExceptionCount(context);
        SharedPreferences prefs = getPreferences(context);
        // The stored value is the count read above plus one. apply() writes it asynchronously.
        prefs.edit().putInt(OCCURRENCES_KEY, occurrences + 1).apply();
    }
}
