/*
 * An ImageLoader variant that, for uri, file and asset sources, hands an input-stream provider
 * together with the Bitmap supplied with each request to BitmapUtils.decodeScaledInto, then
 * returns that same Bitmap. File loads are sent through the content resolver as file uris. Stream
 * loads are rejected, and nothing is put in the loader's cache, because the result lives in the
 * caller's bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.NotAvailableException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapPoolAsyncLoader extends ImageLoader {
    /**
     * Passed as the third argument to every decodeScaledInto call; in decodeIntoPool a local of
     * the same name holds the per-request bitmap instead.
     */
    protected Bitmap targetBitmap;

    public BitmapPoolAsyncLoader(Context context, Bitmap targetBitmap) {
        super(context, 1);

        this.targetBitmap = targetBitmap;
    }

    @Override
    protected Bitmap loadFromUri(final Uri uri, Object targetObject) throws IOException {
        return decodeIntoPool(new BitmapUtils.InputStreamProvider() {
            @Override
            public InputStream open() throws NotAvailableException, IOException {
                return context.getContentResolver().openInputStream(uri);
            }
        }, targetObject);
    }

    @Override
    protected Bitmap loadFromFile(File file, Object targetObject) throws IOException {
        return loadFromUri(Uri.fromFile(file), targetObject);
    }

    @Override
    protected Bitmap loadFromStream(InputStream inputStream, Object cacheKey, Object targetObject) throws IOException {
        throw new RuntimeException("BitmapPoolAsyncLoader does not support getBitmap from InputStream");
    }

    @Override
    protected Bitmap loadFromAssets(final String assetName, Object targetObject) throws IOException {
        return decodeIntoPool(new BitmapUtils.InputStreamProvider() {
            @Override
            public InputStream open() throws NotAvailableException, IOException {
                return context.getAssets().open(assetName);
            }
        }, targetObject);
    }

    @Override
    protected void putCached(Object key, Bitmap value) {
        // Do nothing because already scaled bitmap is put into pool
    }

    protected Bitmap decodeIntoPool(BitmapUtils.InputStreamProvider inputStreamProvider, Object targetObject) throws IOException {
        // The cast sits outside the try, so a target that is not a Bitmap raises
        // ClassCastException instead of the wrapped IOException.
        Bitmap targetBitmap = (Bitmap) targetObject;
        try {
            BitmapUtils.decodeScaledInto(inputStreamProvider, targetBitmap, this.targetBitmap);

            return targetBitmap;
        }
        catch(Exception e) {
            // Any failure while decoding surfaces as an IOException that keeps the original cause.
            throw new IOException("BitmapPoolAsyncLoader.getBitmap has failed", e);
        }
    }
}
