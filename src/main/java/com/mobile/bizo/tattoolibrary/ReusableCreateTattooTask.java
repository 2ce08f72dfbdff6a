/*
 * Loads a tattoo image from a URI into caller-supplied bitmaps instead of allocating new ones,
 * then redraws it through the matrix that ImageLoadTask.exifMatrix gives for that URI. An
 * undecodable URI fails the task at once. If decoding or transforming throws, the error is
 * reported and the parent task's own loading takes over. On success the result carries both
 * buffers, with the scratch bitmap reshaped to the output's size.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.Logger;

public class ReusableCreateTattooTask extends TattooLoadTask2 {
    protected Bitmap bitmap;
    
    /**
     * Scratch buffer that receives the transformed image first; it is then copied back into
     * bitmap.
     */
    protected Bitmap tempBitmap;
    
    public ReusableCreateTattooTask(Context context, Uri tattooUri, Bitmap bitmap, Bitmap tempBitmap) {
        super(context, tattooUri);
        this.bitmap = bitmap;
        this.tempBitmap = tempBitmap;
    }
    
    @Override
    protected java.lang.Void doInBackground(java.lang.Void... params) {
        if(!ReusableLoadTattooTask.isDecodable(context, uri)) {
            taskInfo = new TaskInfo(true, false, "Error while decoding bitmap");
            return null;
        }
        try {           
            BitmapUtils.decodeUriScaled(context, uri, bitmap, tempBitmap);
            drawTransformed(bitmap, uri, tempBitmap);
            // Leaves the scratch bitmap with the same dimensions and config as the result.
            tempBitmap.reconfigure(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        } catch(Exception ex) {
            ((TattooApp)context.getApplicationContext()).reportError(ex, null);
            Logger.error("ReusableCreateTattooLoadTask", "reusableLoading failed", ex);
            return super.doInBackground(params);
        }
        taskInfo = new TaskInfo(true, true, null);
        taskInfo.setResult(new TattooLoadTask2.LoadResult(bitmap, tempBitmap, uri, false));
        return null;
    }
    
    protected void drawTransformed(Bitmap bitmap, Uri uri, Bitmap tempBitmap) {
        // The scratch bitmap is reconfigured to the transformed size, which must fit in its
        // allocation; with equal byte counts, turning 400x300 into 300x400 still fits.
        if(bitmap.getAllocationByteCount()>tempBitmap.getAllocationByteCount())
            throw new IllegalArgumentException("tempBitmap should have at least the same size as transformed one");
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = ImageLoadTask.exifMatrix(context, uri);
        matrix.mapRect(bitmapRect);
        int width = Math.round(bitmapRect.width());
        int height = Math.round(bitmapRect.height());
        tempBitmap.reconfigure(width, height, this.bitmap.getConfig());
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Mapping the rect can give negative corners: if the matrix were a 90-degree rotation
        // about the origin, a 400x300 image would map to x from -300 to 0, and translating by
        // -left moves the drawing back into the bitmap.
        canvas.translate(-bitmapRect.left, -bitmapRect.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), new RectF(0,0,bitmap.getWidth(),bitmap.getHeight()), null);
        canvas.setBitmap(null);

        // bitmap is reshaped only after its pixels have been drawn into the scratch bitmap, and
        // then it receives the transformed copy at the origin.
        this.bitmap.reconfigure(width, height, this.bitmap.getConfig());
        canvas = new Canvas(this.bitmap);
        canvas.drawBitmap(tempBitmap, new Matrix(), null);
        canvas.setBitmap(null);
    }
}
