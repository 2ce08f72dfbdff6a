/*
 * Specializes the tattoo edit view for inpainting: the edited layer is drawn with an intersect
 * clip, the default scale multiplier is 1, and only the layer at index 1 can become active. A
 * layer counts as locked once it has an action other than an UndoAddEffect, and its action is
 * applied only then. The static renderMaskToBitmap turns the current layer's path into a
 * black-and-white mask bitmap in the coordinates given by the edit matrix.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;

import com.mobile.bizo.tattoolibrary.EffectFragment;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.TattooEditor;
import com.mobile.bizo.tattoolibrary.UndoAddEffect;

public class InpaintingEffectView extends TattooEditView {

    public InpaintingEffectView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public InpaintingEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InpaintingEffectView(Context context) {
        super(context);
    }
    
    @Override
    protected void drawTattoo(Canvas canvas, TattooEditor tattoo,
            boolean customOpacityFilter) {
        // The opacity flag is ignored, and the layer is always drawn with the region intersect
        // operation.
        drawTattooWithOp(canvas, tattoo, false, Region.Op.INTERSECT);
    }
    
    @Override
    protected float getDefaultScaleMult() {
        return 1.0f;
    }

    @Override
    public boolean isCurrentTattooLocked() {
        TattooEditor tattoo = getCurrentTattoo();
        // False with no layer or no actions. With actions, it is true unless the last one is an
        // UndoAddEffect.
        return tattoo != null && tattoo.hasActions() && !(tattoo.getLastAction() instanceof UndoAddEffect);
    }

    @Override
    public boolean applyCurrentTattooAction() {
        if(!isCurrentTattooLocked()) {
            return false;
        }
        return super.applyCurrentTattooAction();
    }
    
    @Override
    public void setActiveTattooIndex(int index) {
        // The requested index is ignored; with two or more layers the second one (index 1) becomes
        // active, and with fewer the call does nothing.
        if(getTattoosCount() > 1) {
            super.setActiveTattooIndex(1);
        }
    }
    
    /**
     * An area was given: an erase stroke or the load's detected area each begin a new path, and
     * undoing the last one drops it again.
     */
    public boolean isCurrentTattooChanged() {
        TattooEditor tattoo = getCurrentTattoo();
        return tattoo != null && tattoo.hasMultiplePaths();
    }
    
    // Fills the effect's clip area with white on a black background
    public static void renderMaskToBitmap(Bitmap effect, Bitmap result, Matrix editMatrix, TattooEditor currentTattoo) {
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        Canvas tempCanvas = new Canvas(result);
        
        tempCanvas.drawColor(Color.BLACK);
        
        // Draw only when the effect bitmap and matrix exist
        Bitmap inpaintBitmap = currentTattoo.getBitmap();
        Matrix inpaintMatrix = currentTattoo.getTransform();
        if(inpaintBitmap != null && inpaintMatrix != null) {
            // save and restore bound the clip, so it covers only the white fill.
            tempCanvas.save();
            
            // invScaled applies the layer transform first and then the inverse of the edit matrix.
            // In ERASE mode the path is first run through the inverse of the layer transform,
            // which the layer transform inside invScaled cancels, so erase paths end up mapped by
            // the inverse edit matrix alone.
            Matrix invScaled = new Matrix();
            editMatrix.invert(invScaled);
            
            invScaled.preConcat(inpaintMatrix);
            
            // Works on a copy so that transforming it leaves the layer's own path untouched.
            Path eraserPath = new Path(currentTattoo.currentPath());
            if(currentTattoo.getDrawMode() == EffectFragment.EffectMode.ERASE) {
                inpaintMatrix.invert(matrix);
                eraserPath.transform(matrix);
            }
            eraserPath.transform(invScaled);
            
            tempCanvas.clipPath(eraserPath, Region.Op.INTERSECT);
            
            int alpha = (int) (currentTattoo.getTransparency() * 255);
            alpha = Math.max(0, Math.min(255, alpha));
            paint.setAlpha(alpha);

            tempCanvas.drawColor(Color.WHITE);

            tempCanvas.restore();
        }
        
        try {
            // Detaches the canvas from the result bitmap, and a NullPointerException from that
            // call is swallowed.
            tempCanvas.setBitmap(null);
        }
        catch (NullPointerException e) {
        }
    }
}
