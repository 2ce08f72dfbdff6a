/*
 * Draws a thumbnail itself, center-cropped to fill the whole view. It uses the BitmapDrawable's
 * bitmap when there is one and otherwise the bitmap given to setDefaultThumbBitmap. The superclass
 * onDraw is not called, so scale type and padding have no effect, and nothing is drawn without a
 * bitmap or while the view has zero size.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class UsersContentThumbImageView extends ImageView {

    private Bitmap defaultBitmap;
    /**
     * Both rects are reused on every draw rather than allocated in onDraw.
     */
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();

    public UsersContentThumbImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UsersContentThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsersContentThumbImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = defaultBitmap;

        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap drawableBitmap = bitmapDrawable.getBitmap();
            if (drawableBitmap != null)
                bitmap = drawableBitmap;
        }

        try {
            int width = getWidth();
            int height = getHeight();

            if (bitmap != null && width > 0 && height > 0) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // Center crop
                float scale = Math.min((float) bitmapWidth / (float) width, (float) bitmapHeight / (float) height);

                int cropWidth = (int)(width * scale);
                int cropHeight = (int)(height * scale);

                int cropX = (bitmapWidth - cropWidth) / 2;
                int cropY = (bitmapHeight - cropHeight) / 2;

                srcRect.set(cropX, cropY, cropWidth + cropX, cropHeight + cropY);
                dstRect.set(0, 0, width, height);

                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
        } catch (Exception e) {
            // Drawing errors are only logged, and that frame shows no thumbnail.
            Log.e("UsersContentThumbImageView", "Exception while drawing view: " + e.getMessage());
        }
    }

    public void setDefaultThumbBitmap(Bitmap defaultBitmap) {
        this.defaultBitmap = defaultBitmap;
    }
}
