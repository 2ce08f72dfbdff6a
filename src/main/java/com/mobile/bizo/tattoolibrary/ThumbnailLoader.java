/*
 * Base for thumbnail sources: subclasses implement createThumbnail and isValid and call the load
 * helpers, which decode from assets, a file or a resource id through loadBitmap. loadBitmap checks
 * a cache shared by every loader, reads the image bounds, picks a power-of-two sample size so the
 * decoded pixel count stays at or below about getCacheSize, decodes, and caches the result.
 * Nothing is cached until setCache has supplied a cache.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class ThumbnailLoader {
    protected static int defaultCacheSize = 36864;
    /**
     * Pixel budget per thumbnail used by computeSampleSize; it is static, so setDefaultCacheSize
     * changes it for every loader unless a subclass overrides getCacheSize.
     */
    protected static int cacheSize = 36864;
    /**
     * Shared by all loaders; its keys mix String paths, File objects and Integer resource ids.
     */
    protected static BitmapLruCache cache;
    protected String tag;

    public abstract Bitmap createThumbnail(Context context);

    public static void setCache(BitmapLruCache bitmapCache) {
        cache = bitmapCache;
    }

    public static void setDefaultCacheSize(int size) {
        cacheSize = size;
    }

    public abstract boolean isValid();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected int getCacheSize() {
        return cacheSize;
    }

    protected final Bitmap loadBitmap(Context context, Object key, BitmapDecoder decoder) {
        Bitmap retVal = getFromCache(key);
        // A recycled bitmap still in the cache is treated as a miss and decoded again.
        if (retVal != null && !retVal.isRecycled()) {
            return retVal;
        }

        retVal = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight, so
            // the decoder runs twice and must be repeatable; the asset decoder opens a fresh
            // stream each time.
            options.inJustDecodeBounds = true;
            decoder.decode(context, key, options);
            computeSampleSize(options);
            options.inJustDecodeBounds = false;
            retVal = decoder.decode(context, key, options);
            if (cache != null && retVal != null)
                cache.put(key, retVal);
        } catch (IOException e) {
            // On IOException the result is null and nothing is cached.
            Log.e("Thumbnail", "Error while decoding thumbnail", e);
        }
        return retVal;
    }

    protected interface BitmapDecoder {
        Bitmap decode(final Context context, final Object key, final BitmapFactory.Options options) throws IOException;
    }

    protected final Bitmap loadFromAssets(final Context context, final String path) {
        return loadBitmap(context, path, new BitmapDecoder() {
            @Override
            public Bitmap decode(final Context context, final Object pathValue, final BitmapFactory.Options options) throws IOException {
                AssetManager assetManager = context.getAssets();
                InputStream stream = assetManager.open((String) pathValue);
                try {
                    return BitmapFactory.decodeStream(stream, null, options);
                } finally {
                    stream.close();
                }
            }
        });
    }

    protected final Bitmap getFromCache(Object key) {
        if (cache != null) {
            return (Bitmap) cache.get(key);
        }
        return null;
    }

    protected final Bitmap loadFromFile(final Context context, final File file) {
        return loadBitmap(context, file, new BitmapDecoder() {
            @Override
            public Bitmap decode(final Context context, final Object file, final BitmapFactory.Options options) throws IOException {
                return BitmapFactory.decodeFile(((File) file).getAbsolutePath(), options);
            }
        });
    }

    protected final Bitmap loadFromResource(final Context context, int resourceId) {
        return loadBitmap(context, resourceId, new BitmapDecoder() {

            @Override
            public Bitmap decode(final Context context, final Object resourceId, final BitmapFactory.Options options) throws IOException {
                return BitmapFactory.decodeResource(context.getResources(), ((Integer) resourceId).intValue(), options);
            }
        });
    }

    protected double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    protected void computeSampleSize(BitmapFactory.Options options) {
        int origWidth = options.outWidth;
        int origHeight = options.outHeight;

        if (origWidth <= 0 && origHeight <= 0) {
            return;
        }

        int origSize = origWidth * origHeight;
        int cacheSize = getCacheSize();
        // E.g. 1024x768 is 786432 pixels; divided by 36864 that is about 21.3, with square root
        // 4.62, log2 2.21 and ceiling 3, giving sample size 8 and a 128x96 result. An image under
        // the budget gives a value below 1, which the next line raises to 1.
        int sampleSize = (int) Math.pow(2,  Math.ceil(log2(Math.sqrt((float)origSize / cacheSize))));
        options.inSampleSize = Math.max(1, sampleSize);

        // Turns off density scaling, so only inSampleSize sets the decoded size.
        options.inScaled = false;
    }
}
