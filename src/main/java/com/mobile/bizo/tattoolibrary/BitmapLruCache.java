/*
 * Caches bitmaps under arbitrary keys with a byte budget: each entry weighs its allocated byte
 * count, and a bitmap that the cache drops or replaces is recycled.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<Object,Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
    
    @Override
    protected void entryRemoved(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
        recycleEvicted(evicted, key, oldValue, newValue);
    }
    
    @Override
    protected int sizeOf(Object key, Bitmap value) {
        return getBitmapSize(key, value);
    }
    
    protected void recycleEvicted(boolean evicted, Object key, Bitmap oldValue, Bitmap newValue) {
        synchronized (this) {
            // Putting the same bitmap back under its key must not recycle it while it is still
            // cached.
            if (newValue != oldValue) {             
                oldValue.recycle();
            }
        }
    }
    
    protected int getBitmapSize(Object key, Bitmap value) {
        return value.getAllocationByteCount();
    }
}
