/*
 * A ContentHelperReceiver whose helper comes from TattooApp.createContentProvider; the application
 * context must be a TattooApp.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.content.ContentHelperReceiver;
import com.mobile.bizo.content.ContentHelper;

public class TattooContentProvider extends ContentHelperReceiver {
    @Override
    public ContentHelper createHelper(Context context) {
        return ((TattooApp) context.getApplicationContext()).createContentProvider();
    }
}
