/*
 * Pool of equally sized ARGB_8888 bitmaps: every item it creates is width by height, and
 * getByteCount counts 4 bytes per pixel, so 100x50 gives 20,000.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import com.mobile.bizo.common.ActiveItemRegistry;

public class SizedBitmapPool extends ActiveItemRegistry<Bitmap> {
    protected int width;
    protected int height;

    public SizedBitmapPool(int width, int height) {
        this(width, height, 0);
    }
    
    public SizedBitmapPool(int width, int height, int initialPoolSize) {
        // Preallocation waits until width and height are set, since createItem depends on them.
        super(0);

        this.width = width;
        this.height = height;
        if (initialPoolSize > 0) {
            preallocate(initialPoolSize);
        }
    }

    public int getByteCount() {
        // The product is computed in int, so results beyond Integer.MAX_VALUE wrap around.
        return width*height*4;
    }

    @Override
    protected Bitmap createItem() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
