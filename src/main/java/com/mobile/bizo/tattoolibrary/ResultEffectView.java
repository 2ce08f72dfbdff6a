/*
 * Lets an image that fills the view's width sit higher or lower in the spare vertical space
 * instead of always being centered. createFitMatrix starts from the parent's fit matrix and maps
 * the bitmap bounds through it. When the mapped width matches the view width within one pixel and
 * height is left over, it shifts that rectangle by the bias and rebuilds the matrix for it.
 * onInitialize is overridden with an empty body.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ResultEffectView extends TattooEditView {

    /**
     * Vertical placement used by createFitMatrix. With a view 1000 high and an image 600 high, the
     * 400 spare pixels give an offset of 400 * (bias - 0.5): 0.0 moves the image up 200 so its top
     * touches the view's top, 1.0 moves it down 200 so it touches the bottom.
     */
    protected float verticalBias = 0.5f;

    @Override
    protected Matrix createFitMatrix(Bitmap baseBitmap) {
        Matrix matrix = super.createFitMatrix(baseBitmap);

        if(baseBitmap == null || matrix == null) {
            return matrix;
        }

        int width = getWidth();
        int height = getHeight();
        // Before the first layout the view has no size yet, so the measured size is used instead.
        if(width == 0  || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }

        RectF finalRect = new RectF(0,0,baseBitmap.getWidth(),baseBitmap.getHeight());
        // mapRect returns false when the matrix does not keep rectangles axis-aligned, such as
        // with rotation; the parent's matrix is then kept unchanged.
        if(!matrix.mapRect(finalRect)) {
            return matrix;
        }

        // the image fills the view's width and leaves free vertical space
        if(Math.abs(finalRect.width()-width) <= 1f && height > finalRect.height()) {
            // move the image vertically according to the bias (0.5 keeps it centered)
            finalRect.offset(0, (height - finalRect.height()) * (verticalBias - 0.5f));
            matrix.setRectToRect(new RectF(0,0,baseBitmap.getWidth(),baseBitmap.getHeight()),
                                    finalRect, Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    @Override
    protected void onInitialize() {
        // Do nothing
    }

    public ResultEffectView(Context context) {
        super(context);
    }

    public ResultEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getDefaultVerticalBias() {
        return verticalBias;
    }

    public void setDefaultVerticalBias(float defaultVerticalBias) {
        this.verticalBias = defaultVerticalBias;
    }
}
