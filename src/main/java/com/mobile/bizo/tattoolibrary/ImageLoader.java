/*
 * Loads bitmaps from content URIs, files, one-shot input streams or assets on a single background
 * thread. Results are kept in a BitmapLruCache keyed by the Uri, File, string key or asset path.
 * Each loader decodes twice: first with inJustDecodeBounds to read the image size, which the
 * current SampleCalculator turns into inSampleSize, then the real decode, whose result is cached.
 * Results reach the caller through LoadCallback on the worker thread, and only for sources that
 * shouldLoad approves.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mobile.bizo.common.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * All three methods are called on the loader's worker thread, not the caller's. shouldLoad
     * runs before any decoding or cache lookup for that source.
     */
    public interface LoadCallback {

        boolean shouldLoad(Object source);

        void onLoaded(Object source, Bitmap bitmap);

        void onError(Object source, Exception e);
    }

    /**
     * Returns the BitmapFactory inSampleSize for an image of the given pixel size. BitmapFactory
     * rounds it down to a power of two and treats values below 1 as 1, so 3 acts like 2.
     */
    public interface SampleCalculator {
        int calculate(int width, int height);
    }

    /**
     * Ignores the image dimensions and returns the same factor for every image.
     */
    private static class FixedSampler implements SampleCalculator {

        public final int sampleSize;

        public FixedSampler(int sampleSize) {
            this.sampleSize = sampleSize;
        }

        @Override
        public int calculate(int width, int height) {
            return sampleSize;
        }
    }
    protected Context context;
    protected BitmapLruCache cache;
    protected ExecutorService executor;

    /**
     * A sample size of 1 is installed here, so images decode at full resolution until setSampler
     * or setSampleSize replaces it.
     */
    public ImageLoader(Context context, int maxSize) {
        this.context = context;
        this.cache = new BitmapLruCache(maxSize);
        // The single thread runs requests one at a time in submission order, so loads never
        // overlap each other.
        this.executor = Executors.newSingleThreadExecutor();

        setSampleSize(1);
    }

    public void clearCache() {
        cache.evictAll();
    }

    protected Bitmap loadFromUri(Uri uri, Object tag) throws IOException {
        Bitmap bitmap = getCached(uri);
        // On a cache hit, the content resolver is never touched.
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In the bounds pass, decodeStream returns no bitmap and only fills outWidth and
            // outHeight, so it allocates no pixel memory.
            options.inJustDecodeBounds = true;
            InputStream in = null;

            try {
                in = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {

                    }
                }
            }

            // If the bounds pass could not read the image, outWidth and outHeight are -1, and the
            // calculator receives those values.
            options.inSampleSize = sampler.calculate(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            try {
                in = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {

                    }
                }
            }

            putCached(uri, bitmap);
            return bitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Same two-pass decode as the URI path, but read by absolute path, so no stream is held
     * between passes. A failed decode returns null.
     */
    protected Bitmap loadFromFile(File file, Object tag) throws IOException {
        Bitmap bitmap = getCached(file);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            options.inSampleSize = sampler.calculate(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            putCached(file, bitmap);

        }
        return bitmap;
    }

    /**
     * On a cache miss the caller's stream is read to its end, and it is never closed here. On a
     * cache hit the stream is left untouched.
     */
    protected Bitmap loadFromStream(InputStream in, Object key, Object tag) throws IOException {
        Bitmap bitmap = getCached(key);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The caller's stream can be read only once, so it is buffered for both passes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is copied in 8 KB chunks. The whole encoded image stays in memory
            // alongside the decoded bitmap until the method returns.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inSampleSize = sampler.calculate(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            putCached(key, bitmap);
            return bitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Assets are opened once per pass, like URIs, and closed quietly after each pass.
     * AssetManager.open throws IOException for a missing asset, which loadAsync passes to onError.
     */
    protected Bitmap loadFromAssets(String assetFile, Object tag) throws IOException {
        Bitmap bitmap = getCached(assetFile);
        if (bitmap == null) {
            InputStream in = context.getAssets().open(assetFile);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                FileHelper.closeQuietly(in);
            }
            options.inSampleSize = sampler.calculate(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;

            in = context.getAssets().open(assetFile);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                FileHelper.closeQuietly(in);
            }

            putCached(assetFile, bitmap);
        }
        return bitmap;
    }

    public void onBitmapLoaded(Bitmap bitmap) {

    }

    public Bitmap getCached(Object key) {
        return (Bitmap) cache.get(key);
    }

    protected void putCached(Object key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * Each load overload is shorthand for the matching loadAsync with a null tag.
     */
    public void load(Uri uri, LoadCallback callback) {
        loadAsync(uri, null, callback);
    }

    public void loadAsync(final Uri uri, final Object tag, final LoadCallback callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                // shouldLoad is checked when the task runs, not when it is queued, so a request
                // that has waited behind others can still be dropped.
                if (callback.shouldLoad(uri)) {
                    try {
                        Bitmap result = loadFromUri(uri, tag);
                        // A decode that fails without an IOException yields a null bitmap, which
                        // is passed to onLoaded as it is.
                        callback.onLoaded(uri, result);
                    } catch (IOException e) {
                        callback.onError(uri, e);
                    }
                }
            }
        });
    }

    public void load(File file, LoadCallback callback) {
        loadAsync(file, null, callback);
    }

    public void loadAsync(final File file, final Object tag, final LoadCallback callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (callback.shouldLoad(file)) {
                    Bitmap result = null;
                    IOException exception = null;

                    try {
                        result = loadFromFile(file, tag);
                    } catch (IOException e) {
                        exception = e;
                    }

                    // Unlike the other loaders, a null bitmap is reported through onError, with a
                    // null exception when decoding failed without an IOException.
                    if (result != null) {
                        callback.onLoaded(file, result);
                    } else {
                        callback.onError(file, exception);
                    }
                }
            }
        });
    }

    public void load(InputStream in, String key, LoadCallback callback) {
        loadAsync(in, key, null, callback);
    }

    /**
     * The stream is read later on the worker thread, so it must stay open until then. key names it
     * both in the cache and in the callbacks.
     */
    public void loadAsync(final InputStream in, final String key, final Object tag, final LoadCallback callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (callback.shouldLoad(key)) {
                    try {
                        Bitmap result = loadFromStream(in, key, tag);
                        callback.onLoaded(key, result);
                    } catch (IOException e) {
                        callback.onError(key, e);
                    }
                }
            }
        });
    }

    public void load(String assetFile, LoadCallback callback) {
        loadAsync(assetFile, null, callback);
    }

    /**
     * A plain String is treated as an asset path, so load(String, callback) resolves here rather
     * than to the stream overload.
     */
    public void loadAsync(final String assetFile, final Object tag, final LoadCallback callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (callback.shouldLoad(assetFile)) {
                    try {
                        Bitmap result = loadFromAssets(assetFile, tag);
                        callback.onLoaded(assetFile, result);
                    } catch (IOException e) {
                        callback.onError(assetFile, e);
                    }
                }
            }
        });
    }

    /**
     * The sampler is read at each decode, so a change affects only later decodes. Cached bitmaps
     * keep the size they were decoded at.
     */
    protected SampleCalculator sampler;

    public void setSampler(SampleCalculator sampler) {
        this.sampler = sampler;
    }

    /**
     * Example: setSampleSize(2) decodes a 4000x3000 image to 2000x1500.
     */
    public void setSampleSize(int sampleSize) {
        sampler = new FixedSampler(sampleSize);
    }
}
