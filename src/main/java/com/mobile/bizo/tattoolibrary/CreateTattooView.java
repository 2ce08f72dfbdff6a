/*
 * Displays the base image through its ZoomableImageView parent and draws a derived mask bitmap
 * over it, with a rectangle the user resizes by four edge handles or drags as a whole. setImages
 * binds the image and a mask bitmap. setOpacity rebuilds the mask content from the image and a
 * threshold, and onDraw composites it with DST_IN so only the masked parts of the image remain
 * visible. Touch events edit selectedRect in view pixels inside imageBounds, which initBaseMatrix
 * computes once the view has a size. getSelectedOrgArea maps that rectangle back through the
 * inverted display matrix into coordinates normalized to the bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import effects.BitmapEffect;

public class CreateTattooView extends ZoomableImageView {
    private static final int COLOR_RED = 0xffff0000;
    private static final int COLOR_MAGENTA = 0xffff00ff;

    /**
     * The multiply color has a zero RGB part and the add color is pure red, so the filter turns
     * every arrow pixel solid red while LightingColorFilter leaves alpha unchanged. magentaFilter
     * does the same with magenta.
     */
    private static final ColorFilter redFilter = new LightingColorFilter(0xff000000, 0xffff0000);
    private static final ColorFilter magentaFilter = new LightingColorFilter(0xff000000, 0xffff00ff);

    private static enum TouchArea {
        NONE, LEFT, TOP, RIGHT, BOTTOM, MOVE
    }

    /**
     * Base order in which drawHandles lays out the four edges before moving the active one to the
     * end.
     */
    private static final TouchArea[] HANDLE_ORDER = new TouchArea[] {
            TouchArea.LEFT, TouchArea.TOP, TouchArea.RIGHT, TouchArea.BOTTOM
    };

    /**
     * Fraction of the view size used for the side of each arrow box and, halved, as the margin
     * around imageBounds. For example, a 1000-pixel-wide view gives 100-pixel arrows and a
     * 50-pixel margin.
     */
    protected static final PointF DEFAULT_HANDLE_RATIO = new PointF(0.1f, 0.1f);
    protected static final String SCREEN_SELECTED_AREA_KEY = "screenSelectedArea";

    protected Paint maskPaint;
    protected float handleWidth;
    protected Paint handlePaint;
    /**
     * Selection in view pixels. initBaseMatrix creates it unless saved state restored it, and
     * moveHandle edits it.
     */
    protected Rect selectedRect;
    /**
     * Draws into overlayBitmap, the mask passed to setImages; setOpacity rewrites its content.
     */
    protected Canvas overlayCanvas;
    protected Bitmap overlayBitmap;
    /**
     * Maps mask pixel coordinates onto image pixel coordinates; set by setImages.
     */
    protected Matrix baseMatrix2 = new Matrix();
    protected Matrix drawMatrix = new Matrix();
    protected Rect bitmapRect = new Rect();
    protected Rect viewRect = new Rect();
    protected Paint colorPaint;
    protected Rect maskRect = new Rect();
    protected boolean initialized;
    protected Point touchStart = new Point();
    protected boolean dragging;
    protected PointF handleStart = new PointF();
    protected PointF handleEnd = new PointF();
    /**
     * Area inside the view margins where the image is clipped and the selection is kept. It stays
     * null until the view has a size.
     */
    protected Rect imageBounds;
    /**
     * Smallest allowed selection size: a quarter of imageBounds in each direction.
     */
    protected Point minSize;
    protected Bitmap arrowBitmap;
    protected Matrix arrowMatrix = new Matrix();
    protected RectF arrowSourceRect = new RectF();
    protected RectF arrowTargetRect = new RectF();
    protected Paint arrowPaint = new Paint();
    protected List<TouchArea> handles = new ArrayList<CreateTattooView.TouchArea>();
    protected TouchArea activeArea = TouchArea.NONE;
    protected int unusedCounter;

    public CreateTattooView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CreateTattooView(Context context) {
        super(context);
        initPaints(context);
    }

    public CreateTattooView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /**
     * Picks the part of the selection under a touch. It returns an edge if the point lies within a
     * threshold of it, MOVE if the point is inside the rectangle, and NONE otherwise. The
     * threshold is the smaller of 30% of the selection side and 15% of the imageBounds side. For
     * example, a 300-pixel-wide selection in 900-pixel bounds gives min(90, 135) = 90 pixels.
     */
    private TouchArea getAreaAt(int x, int y) {
        float thresholdX = Math.min(selectedRect.width() * 0.3f, imageBounds.width() * 0.15f);
        float thresholdY = Math.min(selectedRect.height() * 0.3f, imageBounds.height() * 0.15f);

        float minDistance = Float.MAX_VALUE;

        TouchArea result = TouchArea.NONE;
        // Left and right edges count only when the touch lies within the rectangle's vertical
        // span, and the closer of the two wins.
        if (Math.abs(y - selectedRect.centerY()) <= selectedRect.height() / 2) {
            float dX1 = Math.abs(x - selectedRect.left);
            float dX2 = Math.abs(x - selectedRect.right);
            if (dX1 <= thresholdX && dX1 < minDistance) {
                result = TouchArea.LEFT;
                minDistance = dX1;
            } else if (dX2 <= thresholdX && dX2 < minDistance) {
                result = TouchArea.RIGHT;
                minDistance = dX2;
            }
        }

        if (Math.abs(x - selectedRect.centerX()) <= selectedRect.width() / 2) {
            float dY1 = Math.abs(y - selectedRect.top);
            float dY2 = Math.abs(y - selectedRect.bottom);
            // A top or bottom edge replaces a side edge only when it is strictly closer, so near a
            // corner the nearer edge is chosen.
            if (dY1 <= thresholdY && dY1 < minDistance) {
                result = TouchArea.TOP;
            } else if (dY2 <= thresholdY && dY2 < minDistance) {
                result = TouchArea.BOTTOM;
            }
        }

        // MOVE applies only when no edge matched, so a touch near an edge inside the rectangle
        // resizes rather than moves.
        if (result == TouchArea.NONE && selectedRect.contains(x, y)) {
            result = TouchArea.MOVE;
        }

        return result;
    }

    /**
     * Applies the finger movement since touchStart to the active part. dX and dY are start minus
     * current, so subtracting them adds the movement. Each edge is clamped to imageBounds and kept
     * at least minSize from the opposite edge. For example, with left 100 and bounds left 50,
     * moving the finger 80 px left gives 100 - 80 = 20, which is raised to 50.
     */
    private void moveHandle(int x, int y, Point touchStart) {
        int dX = touchStart.x - x;
        int dY = touchStart.y - y;

        switch (activeArea) {
            case LEFT:
                selectedRect.left = Math.min(selectedRect.right - minSize.x, Math.max(imageBounds.left, selectedRect.left - dX));
                break;
            case RIGHT:
                selectedRect.right = Math.max(selectedRect.left + minSize.x, Math.min(imageBounds.right, selectedRect.right - dX));
                break;
            case TOP:
                selectedRect.top = Math.min(selectedRect.bottom - minSize.y, Math.max(imageBounds.top, selectedRect.top - dY));
                break;
            case BOTTOM:
                selectedRect.bottom = Math.max(selectedRect.top + minSize.y, Math.min(imageBounds.bottom, selectedRect.bottom - dY));
                break;
            case MOVE:
                // For MOVE, the offset is clamped so the whole rectangle stays inside imageBounds
                // without changing its size.
                dX = Math.min(imageBounds.right - selectedRect.right, Math.max(imageBounds.left - selectedRect.left, -dX));
                dY = Math.min(imageBounds.bottom - selectedRect.bottom, Math.max(imageBounds.top - selectedRect.top, -dY));
                selectedRect.offset(dX, dY);
                break;
        }
    }

    /**
     * Draws one edge as a stroked line plus an arrow bitmap centered on the edge's midpoint. The
     * line runs half a stroke width past both corners so adjoining edges meet fully. The arrow is
     * fitted into a box 10% of the view's width and height, and top and bottom edges rotate it 90
     * degrees about its center. Handles are magenta while that edge or the whole rectangle is
     * dragged, and red otherwise.
     */
    private void drawHandle(Canvas canvas, Rect targetRect, TouchArea area) {
        float squareWidth = DEFAULT_HANDLE_RATIO.x * getWidth();
        float squareHeight = DEFAULT_HANDLE_RATIO.y * getHeight();

        boolean drawHandle = true;
        boolean rotateArrow = false;
        switch (area) {
            case LEFT:
                handleStart.set(targetRect.left, targetRect.top - handleWidth / 2);
                handleEnd.set(targetRect.left, targetRect.bottom + handleWidth / 2);
                arrowTargetRect.set(targetRect.left - squareWidth / 2, targetRect.centerY() - squareHeight / 2, targetRect.left + squareWidth / 2, targetRect.centerY() + squareHeight / 2);
                break;
            case RIGHT:
                handleStart.set(targetRect.right, targetRect.top - handleWidth / 2);
                handleEnd.set(targetRect.right, targetRect.bottom + handleWidth / 2);
                arrowTargetRect.set(targetRect.right - squareWidth / 2, targetRect.centerY() - squareHeight / 2, targetRect.right + squareWidth / 2, targetRect.centerY() + squareHeight / 2);
                break;
            case TOP:
                handleStart.set(targetRect.left - handleWidth / 2, targetRect.top);
                handleEnd.set(targetRect.right + handleWidth / 2, targetRect.top);
                arrowTargetRect.set(targetRect.centerX() - squareWidth / 2, targetRect.top - squareHeight / 2, targetRect.centerX() + squareWidth / 2, targetRect.top + squareHeight / 2);
                rotateArrow = true;
                break;
            case BOTTOM:
                handleStart.set(targetRect.left - handleWidth / 2, targetRect.bottom);
                handleEnd.set(targetRect.right + handleWidth / 2, targetRect.bottom);
                arrowTargetRect.set(targetRect.centerX() - squareWidth / 2, targetRect.bottom - squareHeight / 2, targetRect.centerX() + squareWidth / 2, targetRect.bottom + squareHeight / 2);
                rotateArrow = true;
                break;
            // NONE and MOVE have no handle of their own.
            default:
                drawHandle = false;
                break;
        }

        if (drawHandle) {
            handlePaint.setColor((activeArea == area || activeArea == TouchArea.MOVE) ? COLOR_MAGENTA : COLOR_RED);
            canvas.drawLine(handleStart.x, handleStart.y, handleEnd.x, handleEnd.y, handlePaint);
            // CENTER keeps the arrow's aspect ratio and centers it in arrowTargetRect. The
            // rotation is prepended, so it happens in bitmap coordinates before scaling.
            arrowMatrix.setRectToRect(arrowSourceRect, arrowTargetRect, Matrix.ScaleToFit.CENTER);
            if (rotateArrow) {
                arrowMatrix.preRotate(90.f, arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);
            }
            arrowPaint.setColorFilter((activeArea == area || activeArea == TouchArea.MOVE) ? magentaFilter : redFilter);
            canvas.drawBitmap(arrowBitmap, arrowMatrix, arrowPaint);
        }
    }

    protected void drawHandles(Canvas canvas) {
        // The handles list is reused on every draw, and non-active edges are inserted at the
        // front. For example, with TOP active the order becomes BOTTOM, RIGHT, LEFT, TOP.
        handles.clear();
        // Draw active as last
        for (TouchArea area : HANDLE_ORDER) {
            if (area == activeArea) {
                handles.add(area);
            } else {
                handles.add(0, area);
            }
        }

        for (TouchArea area : handles) {
            drawHandle(canvas, selectedRect, area);
        }
    }

    protected void initPaints(Context context) {
        // Each constructor calls this method, and initialized stops the paints from being built
        // twice.
        if (!initialized) {
            // Renders this view in a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the pixels already on the canvas only where the overlay has alpha,
            // scaled by that alpha, so the overlay acts as a mask on the image drawn by the
            // superclass.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            handlePaint = new Paint();
            handlePaint.setStyle(Paint.Style.STROKE);
            handleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            handlePaint.setStrokeWidth(handleWidth);
            // Decoded once; arrowSourceRect holds its full bounds for the per-handle
            // setRectToRect.
            arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.create_tattoo_arrow);
            arrowSourceRect.set(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
            colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            initialized = true;
        }
    }

    public boolean hasValidSelection() {
        return isValidArea(getSelectedOrgArea());
    }

    /**
     * Requires positive width and height and an overlap with the unit square, i.e. part of the
     * image in normalized coordinates. The empty rectangle returned when there is no bitmap fails
     * this test.
     */
    protected boolean isValidArea(RectF orgRect) {
        return RectF.intersects(orgRect, new RectF(0, 0, 1, 1)) &&
                orgRect.width() > 0 && orgRect.height() > 0;
    }

    /**
     * Binds the image and the mask. bitmapRect takes the image size, viewRect takes the mask size,
     * and baseMatrix2 scales mask coordinates up to image coordinates. For example, a 500x375 mask
     * on a 1000x750 image gives scale 2. The old overlayCanvas is detached from its bitmap before
     * a new canvas is made on the new mask.
     */
    public void setImages(Bitmap imageBitmap, Bitmap maskBitmap) {
        this.overlayBitmap = maskBitmap;
        if (overlayCanvas != null) {
            overlayCanvas.setBitmap(null);
        }
        if (imageBitmap != null) {
            bitmapRect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        }
        if (maskBitmap != null) {
            overlayCanvas = new Canvas(maskBitmap);
            viewRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        }
        if (imageBitmap != null && maskBitmap != null) {
            baseMatrix2.setRectToRect(new RectF(viewRect), new RectF(bitmapRect), Matrix.ScaleToFit.FILL);
        }
        setBaseBitmap(imageBitmap, false, true);
    }

    /**
     * Rebuilds the mask content from the image. Opacity in 0..1 (the fragment passes 1 minus the
     * threshold fraction) becomes alpha 0..255. The steps depend on this order: a gray copy of the
     * image, the threshold, the effect, then the final white-with-alpha write that onDraw's DST_IN
     * reads.
     */
    public void setOpacity(float opacity) {
        if (baseBitmap == null || overlayBitmap == null) {
            return;
        }

        int alpha = (int) (opacity * 255);
        int b = -85;
        int a = 0x100;
        int c = alpha * a;
        // Each color channel becomes -85*(r+g+b) + 256*alpha, clamped to 0..255. On the gray copy
        // r = g = b = L, so the result is 256*alpha - 255*L. With alpha 128, L 100 gives 7268,
        // clamped to 255 (white), and L 200 gives a negative value, clamped to 0. So pixels darker
        // than about the alpha level turn white.
        float[] cm = new float[] {
                b, b, b, 0, c,
                b, b, b, 0, c,
                b, b, b, 0, c,
                0, 0, 0, 1, 0
        };

        // Clears the mask to transparent so no earlier result remains.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Luminance weights write one gray value into R, G and B and keep alpha.
        colorPaint.setColorFilter(new ColorMatrixColorFilter(new float[] {
                0.2125f, 0.7154f, 0.0721f, 0.0f, 0f,
                0.2125f, 0.7154f, 0.0721f, 0.0f, 0f,
                0.2125f, 0.7154f, 0.0721f, 0.0f, 0f,
                0.0f, 0.0f, 0.0f, 1f, 0f}));

        // Draws the image scaled from bitmapRect down to the mask size in viewRect.
        overlayCanvas.drawBitmap(baseBitmap, bitmapRect, viewRect, colorPaint);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        colorPaint.setColorFilter(filter);
        colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // SRC replaces pixels instead of blending them, so the threshold result overwrites the
        // gray copy.
        overlayCanvas.drawBitmap(overlayBitmap, 0, 0, colorPaint);

        // Runs a BitmapEffect over the thresholded mask; its output is drawn back, scaled to the
        // mask bounds, below.
        Bitmap markBitmap = BitmapEffect.with(getContext()).setType(1003).setIterations(1).setRadius(4).setScale(1f).setFiltering(false).build().apply(overlayBitmap);

        maskRect.set(0, 0, markBitmap.getWidth(), markBitmap.getHeight());
        // Sets R, G and B to 255 and takes alpha from the red channel. The mask becomes white with
        // an opacity equal to its red value, which is what DST_IN in onDraw reads.
        colorPaint
                .setColorFilter(new ColorMatrixColorFilter(new float[] {
                        0, 0, 0, 0, 255,
                        0, 0, 0, 0, 255,
                        0, 0, 0, 0, 255,
                        1, 0, 0, 0, 0}));
        colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        overlayCanvas.drawBitmap(markBitmap, maskRect, viewRect, colorPaint);

        invalidate();
    }

    @Override
    protected RectF createViewRect(int viewWidth, int viewHeight, Bitmap bitmap) {
        return new RectF((int) (DEFAULT_HANDLE_RATIO.x / 2 * getWidth()), (int) (DEFAULT_HANDLE_RATIO.y / 2 * getHeight()),
                (int) (getWidth() * (1 - DEFAULT_HANDLE_RATIO.x / 2)), (int) (getHeight() * (1 - DEFAULT_HANDLE_RATIO.y / 2)));
    }

    /**
     * Maps selectedRect through the inverse of the current display matrix into bitmap pixels,
     * clamps it to 0..size-1 and divides by the size. For example, in a 1000-pixel-wide bitmap a
     * mapped left of -20 gives 0 and a right of 1200 gives 999/1000 = 0.999. Without a base bitmap
     * it returns an empty rectangle at the origin.
     */
    public RectF getSelectedOrgArea() {
        Matrix matrix = new Matrix();
        getBaseCurrentMatrix().invert(matrix);

        RectF viewArea = new RectF(selectedRect);
        matrix.mapRect(viewArea);

        RectF orgRect = new RectF();
        Bitmap bitmap = getBaseBitmap();
        if (bitmap != null) {
            orgRect.left = Math.max(0, viewArea.left) / bitmap.getWidth();
            orgRect.top = Math.max(0, viewArea.top) / bitmap.getHeight();
            orgRect.right = Math.min(bitmap.getWidth() - 1, viewArea.right) / bitmap.getWidth();
            orgRect.bottom = Math.min(bitmap.getHeight() - 1, viewArea.bottom) / bitmap.getHeight();
        }
        return orgRect;
    }

    public RectF getSelectedOrgAreaIfValid() {
        RectF selectedArea = getSelectedOrgArea();
        // Returns null instead of an invalid rectangle; the fragment shows its error toast on
        // null.
        return selectedArea != null && isValidArea(selectedArea) ? selectedArea : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (imageBounds != null) {
            // Clipping to imageBounds keeps the image and mask inside the margins. Handles are
            // drawn after restore, so their arrows can reach into the margins.
            canvas.clipRect(imageBounds);
        }
        super.onDraw(canvas);

        if (overlayBitmap != null) {
            // baseMatrix2 first scales mask coordinates to image pixels, then the mask follows the
            // image's own transform, so the two stay aligned.
            drawMatrix.set(baseMatrix2);
            drawMatrix.postConcat(getBaseCurrentMatrix());
            canvas.drawBitmap(overlayBitmap, drawMatrix, maskPaint);
        }

        canvas.restore();
        if (getBaseBitmap() != null && selectedRect != null) {
            drawHandles(canvas);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;

        // initBaseMatrix keeps a restored selection, because it creates the default only when
        // selectedRect is null.
        selectedRect = bundle.getParcelable(SCREEN_SELECTED_AREA_KEY);

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The cast requires the superclass state to be a Bundle, and onRestoreInstanceState relies
        // on the same.
        Bundle bundle = (Bundle) super.onSaveInstanceState();

        bundle.putParcelable(SCREEN_SELECTED_AREA_KEY, selectedRect);

        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getBaseBitmap() == null) {
            return super.onTouchEvent(event);
        }
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the touch lands on an edge or inside the selection.
                activeArea = getAreaAt(touchX, touchY);
                touchStart.set(touchX, touchY);
                dragging = activeArea != TouchArea.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveHandle((int)event.getX(), (int)event.getY(), touchStart);
                    // touchStart moves to the current point after each step, so moveHandle
                    // receives only the movement since the previous event.
                    touchStart.set(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeArea = TouchArea.NONE;
                dragging = false;
                break;
        }
        // While the selection is being dragged the event is consumed; other touches go to the
        // superclass.
        if (dragging) {
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void initBaseMatrix() {
        super.initBaseMatrix();

        // These layout values need a non-zero view size, so they are skipped until layout has one.
        if (getWidth() > 0 && getHeight() > 0) {
            if (selectedRect == null) {
                // The default selection spans 30%..70% of the view, e.g. (300, 240, 700, 560) in a
                // 1000x800 view.
                selectedRect = new Rect((int) (getWidth() * 0.3f), (int) (getHeight() * 0.3f),
                        (int) (getWidth() * 0.7f), (int) (getHeight() * 0.7f));
            }

            imageBounds = new Rect((int) (DEFAULT_HANDLE_RATIO.x / 2 * getWidth()), (int) (DEFAULT_HANDLE_RATIO.y / 2 * getHeight()),
                    (int) (getWidth() * (1 - DEFAULT_HANDLE_RATIO.x / 2)), (int) (getHeight() * (1 - DEFAULT_HANDLE_RATIO.y / 2)));

            // For example, 900x720 bounds give a 225x180 minimum selection.
            minSize = new Point((int) (0.25f * imageBounds.width()), (int) (0.25f * imageBounds.height()));
        }
        invalidate();
    }
}
