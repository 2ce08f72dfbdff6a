/*
 * Ad source reported under the name "fb", built on TimedAdBase and holding an Android context and
 * a placement id. The constructor stores both and then calls loadAd. loadAd, isLoaded and show2
 * each return false, and showWithoutCallback forwards to show2, so every query reports no ad.
 * onDetach clears the context before the base class detaches.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import com.mobile.bizo.ads.AdListenerAdapter;
import com.mobile.bizo.ads.TimedAdBase;

public class FacebookAdLoader extends TimedAdBase {

    protected Context context;

    private boolean loaded;
    private AdListenerAdapter adListener;

    protected String placementId;

    public FacebookAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

        // Called last so that context and placementId are already assigned when loadAd runs.
        loadAd();
    }
    
    @Override
    public boolean show2(AdListenerAdapter adListener) {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public String getName() {
        return "fb";
    }

    @Override
    public void onDetach() {
        // Cleared before the base class's detach work, so the loader keeps no context once
        // detached.
        context = null;

        super.onDetach();
    }

    @Override
    public boolean showWithoutCallback() {
        return show2(null);
    }

    @Override
    public synchronized boolean loadAd() {
        return false;
    }
}
