/*
 * Keeps a source bitmap together with a second bitmap made from it at construction, and lets a
 * caller holding one find the other by size. recycle frees both and nulls the fields, after which
 * the getters return null.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

public class ScaledBitmapPair {

    private Bitmap original;
    private Bitmap scaled;

    public ScaledBitmapPair(Bitmap original) {
        this.original = original;
        scaled = getOriginal(original, original.getHeight(), original.getWidth());
    }

    /**
     * Returns a mutable copy when the requested size equals the source size, using ARGB_8888 when
     * the source reports no config; otherwise returns an unfiltered scaled bitmap.
     */
    protected Bitmap getOriginal(Bitmap source, int width, int height) {
        return width == source.getWidth() && height == source.getHeight() ? source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, true) : Bitmap.createScaledBitmap(source, width, height, false);
    }

    public Bitmap getOriginal2() {
        return original;
    }

    public Bitmap getScaled() {
        return scaled;
    }

    /**
     * Checks original first and skips a match that is the bitmap passed in, so null means no other
     * held bitmap has that size.
     */
    public Bitmap findOtherBitmap(int width, int height, Bitmap bitmap) {
        if (width == original.getWidth() && height == original.getHeight()
                && original != bitmap)
            return original;
        else if (width == scaled.getWidth() && height == scaled.getHeight()
                && scaled != bitmap)
            return scaled;

        return null;
    }

    public void recycle() {
        if (original != null) {
            original.recycle();
            original = null;
        }

        if (scaled != null) {
            scaled.recycle();
            scaled = null;
        }
    }
}
