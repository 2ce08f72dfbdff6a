package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.content.ContentFactory;
import com.mobile.bizo.content.ContentHelper;

/**
 * The application context must be a TattooApp, or the cast throws ClassCastException.
 */
public class TattooContentProvider extends ContentFactory {
    @Override
    public ContentHelper getDataSource(Context context) {
        return ((TattooApp) context.getApplicationContext()).createContentProvider();
    }
}
