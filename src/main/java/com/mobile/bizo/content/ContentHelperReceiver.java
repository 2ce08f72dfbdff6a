/*
 * Broadcast receiver that builds a ContentHelper through a subclass and asks it for a download.
 */
package com.mobile.bizo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ContentHelperReceiver extends BroadcastReceiver {

    public abstract ContentHelper createHelper(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentHelper helper = createHelper(context);
        // A null helper means nothing is scheduled.
        if(helper != null) helper.requestDownload(context);
    }

}
