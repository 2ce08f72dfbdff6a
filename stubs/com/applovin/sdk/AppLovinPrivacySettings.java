// Stand-in for the AppLovin SDK (incl. MAX), which no registry serves: it loads no ad (every load reports no fill).

package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean userConsentSet;

    public static void setHasUserConsent(boolean hasUserConsent) {
        userConsentSet = true;
    }

    public static boolean isUserConsentSet(Context context) {
        return userConsentSet;
    }
}
