package com.mobile.bizo.tattoolibrary;

import android.graphics.drawable.Drawable;

/**
 * A row of TattooChooserAdapter.
 */
public interface TattooChooserItem {
    Drawable getIcon();

    CharSequence getName();
}
