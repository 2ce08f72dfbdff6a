/*
 * Loads a photo from a URI into preallocated bitmaps, taken either from a scratch buffer or passed
 * in, and optionally transforms it by the EXIF matrix, an extra rotation and a target size.
 * doInBackground resolves the URI, checks that it can be decoded, decodes into bitmap with
 * tempBitmap as scratch, transforms it, and then builds the result with a brush mask, an optional
 * photo copy and the restored tattoos. Any exception while decoding or transforming goes to
 * handleFailure, which recycles the buffer's bitmaps and either reruns the parent's loader or
 * reports a loading error.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class ReusableLoadTattooTask extends ImageLoadTask {
    protected boolean transformEnabled = true;
    
    /**
     * Set only by the buffer constructor; when it is null and a mask is wanted, doInBackground
     * builds a new mask pair from the result.
     */
    protected ScratchBitmapBuffer reusable;
    
    protected Bitmap bitmap;
    
    protected Bitmap tempBitmap;
    
    public ReusableLoadTattooTask(Uri source, Context context, ScratchBitmapBuffer reusable) {
        super(source, context, true);
        this.reusable = reusable;
        this.bitmap = reusable.getOriginal2();
        this.tempBitmap = reusable.getScaled();
    }
    
    public ReusableLoadTattooTask(Uri source, Context context, Bitmap bitmap, Bitmap tempBitmap) {
        super(source, context, false);
        this.bitmap = bitmap;
        this.tempBitmap = tempBitmap;
    }
    
    public static boolean isReusableSupported() {
        return true;
    }
    
    public static boolean isDecodable(Context context, Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream stream = ImageLoadTask.openUriStream(context, source)) {
                BitmapFactory.decodeStream(stream, null, options);
            }
            // A failed header decode sets the out dimensions to -1, so a non-negative width and
            // height means the format was recognized.
            return (options.outHeight>=0&&options.outWidth>=0);
        } catch(IOException ex) {
            return false;
        }
    }
    
    protected Void handleFailure(Exception ex, String errorMessage, Void... params) {
        Logger.error("ReusableLoadImageTask", errorMessage, ex);
        if (reusable != null) {
            // Recycling makes the buffer's bitmaps unusable afterwards, whether or not the
            // fallback runs.
            reusable.getOriginal2().recycle();
            reusable.getScaled().recycle();     
        }
        // Subclasses that return false from canFallBack get a loading-error result instead of the
        // parent's doInBackground.
        if(canFallBack()) {
            return super.doInBackground(params);
        } else {
            ((TattooApp)context.getApplicationContext()).reportError(ex, null);
            taskInfo = createResult(true, false, context.getString(R.string.loading_error), null);
            return null;
        }
    }
    
    protected boolean canFallBack() {
        return true;
    }
    
    public void setTransformEnabled(boolean enable) {
        this.transformEnabled = enable;
    }
    
    protected void transformBitmap(Bitmap bitmap, Uri uri, Bitmap tempBitmap) throws IOException, IllegalArgumentException {
        // Both bitmaps are reconfigured to the same output size, so their allocations must be
        // equal in bytes.
        if(bitmap.getAllocationByteCount()!=tempBitmap.getAllocationByteCount())
            throw new IllegalArgumentException("tempBitmap should have the same size as transformed one");
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = exifMatrix(context, uri);
        if(rotation!=null) {
            matrix.postRotate(rotation.degrees);
        }
        // Stretches the mapped rect to fill targetSize exactly, without keeping the aspect ratio:
        // a 300x400 mapped rect with a 600x600 target gets scales of 2.0 and 1.5.
        if (targetSize != null) {
            matrix.mapRect(bitmapRect);
            float scaleX = targetSize.x / bitmapRect.width();
            float scaleY = targetSize.y / bitmapRect.height();
            matrix.postScale(scaleX, scaleY);
        }
        // The rect is reset and mapped through the final matrix so that its left and top give the
        // offset for the translate below; its size is used only when there is no target size.
        bitmapRect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
        matrix.mapRect(bitmapRect);
        int width = ((targetSize != null) ? targetSize.x : Math.round(bitmapRect.width()));
        int height = ((targetSize != null) ? targetSize.y : Math.round(bitmapRect.height()));
        tempBitmap.reconfigure(width, height, this.bitmap.getConfig());
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.translate(-bitmapRect.left, -bitmapRect.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), new RectF(0,0,bitmap.getWidth(),bitmap.getHeight()), null);
        canvas.setBitmap(null);

        this.bitmap.reconfigure(width, height, this.bitmap.getConfig());
        canvas = new Canvas(this.bitmap);
        canvas.drawBitmap(tempBitmap, new Matrix(), null);
        canvas.setBitmap(null); 
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        Uri resolvedUri = resolveUri(sourceUri);
        if(resolvedUri==null) {
            taskInfo = createResult(true, false, context.getString(R.string.loading_error), null);
            return null;
        }
        if(!isDecodable(context, resolvedUri)) {
            taskInfo = createResult(true, false, context.getString(R.string.loading_error), null);
            return null;
        }
        try {
            BitmapUtils.decodeUriScaled(context, resolvedUri, bitmap, tempBitmap);
        } catch(Exception ex) {
            return handleFailure(ex, "reusableLoading failed", params);
        }
        Bitmap processedBitmap = bitmap;
        if(transformEnabled) {
            try {
                transformBitmap(processedBitmap, resolvedUri, tempBitmap);
                // The buffer swaps its dimensions only after a successful transform, and never
                // when transforming is disabled.
                if (reusable != null) {
                    reusable.swapDimensions();  
                }               
            } catch(Exception ex) {
                return handleFailure(ex, "reusableTransforming failed", params);
            }
        }
        Logger.debug("test", "loaded bitmap width=" + processedBitmap.getWidth() + ", height=" + processedBitmap.getHeight());
        
        ScaledBitmapPair brushMask = null;
        if(reusable==null&&withMask) {
            brushMask = new ScaledBitmapPair(processedBitmap);
        } else {
            brushMask = reusable;
        }
        // The copy file goes into the result only when makePhotoCopy returns true.
        boolean saveEdit = makePhotoCopy(resolvedUri);
        LinkedList<TattooEditor> tattoos = restoreTattoos(tattooIds);
        taskInfo = createResult(true, true, null, new ImageLoadTask.LoadResult(processedBitmap, brushMask, saveEdit ? copyFile : null, tattoos));
        return null;
    }
}
