// Stand-in for the Mintegral (MBridge) SDK, which no registry serves: it keeps no consent settings.

package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {
    public void setConsentStatus(Context context, int consentStatus) {
    }

    public void setDoNotTrackStatus(Context context, boolean doNotTrack) {
    }
}
