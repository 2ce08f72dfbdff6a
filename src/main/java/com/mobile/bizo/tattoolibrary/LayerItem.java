package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

/**
 * Immutable row model for the layer list.
 */
public class LayerItem {
    public final Bitmap bitmap;          // Bitmap used as thumbnail
    public final String name;            // Name of a layer that list view displays
    public final boolean isElement;      // Whether the thumbnail gets the layer element background
    public final int index;              // Index of the layer

    /**
     * Rows with an index are elements. The name-only constructor makes a non-element row with
     * index 0.
     */
    public LayerItem(String name, Bitmap bitmap, int index) {
        this(name, bitmap, true, index);
    }

    public LayerItem(String name, Bitmap bitmap) {
        this(name, bitmap, false, 0);
    }

    private LayerItem (String name, Bitmap bitmap, boolean isElement, int index) {
        this.name = name;
        this.bitmap = bitmap;
        this.isElement = isElement;
        this.index = index;
    }
}
