/*
 * Image view that draws its bitmap through its own matrix. It lets the user pan with one finger,
 * pinch-zoom with two and zoom by double tap, with undo and an optional crop clip. setBaseBitmap
 * stores the bitmap, and initBaseMatrix, also run on each layout, builds a fit-to-view baseMatrix
 * once and derives zoom limits from its scale. Touch handling rebuilds currentMatrix from a
 * snapshot taken at gesture start, clamps the scale to the limits and keeps the image over the
 * view center; onDraw paints with currentMatrix under the same lock that setBaseBitmap uses. Saved
 * state goes into a Bundle as an EffectState and is applied only when setBaseBitmap runs with
 * restoreSavedState set and a bitmap present, which onRestoreInstanceState itself triggers with
 * the current bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.LinkedList;

public class ZoomableImageView extends ImageView {

    /**
     * Bundle keys under which onSaveInstanceState stores the parent view's state and the
     * EffectState.
     */
    protected static final String SUPER_STATE_KEY = "baseEffectSuperState";
    protected static final String STATE_KEY = "baseEffectState";
    
    private static final float DEFAULT_DOUBLE_TAP_SCALE_FACTOR = 1.5f;

    /**
     * pushMatrixHistory trims only while the size is above this before adding, so the history can
     * hold up to 51 matrices.
     */
    public static final int MAX_HISTORY = 50;
    
    /**
     * Held by onDraw and setBaseBitmap, so a bitmap is not swapped or recycled while it is being
     * drawn.
     */
    private final Object lock = new Object();

    /**
     * Fit-to-view matrix; null until a bitmap and a non-zero view size are both available, and
     * reset whenever setBaseBitmap installs a bitmap without restoring state.
     */
    protected Matrix baseMatrix;
    /**
     * Matrix that is actually drawn; gestures, zooms and undo all edit it.
     */
    private Matrix currentMatrix;
    private PointF startPoint;
    protected Bitmap baseBitmap;
    protected LinkedList<Matrix> matrixHistory;
    private float minZoom;
    private float maxZoom;
    private float orgZoom = 1f;

    protected BaseActionListener actionListener;

    private PointF midPoint;
    private TouchMode touchMode = TouchMode.NONE;
    /**
     * EffectState read in onRestoreInstanceState, kept until setBaseBitmap can apply it.
     */
    private EffectState pendingState;
    private float oldDistance = 1f;
    /**
     * Snapshot of currentMatrix at gesture start; each move rebuilds from it, so offsets are not
     * added twice.
     */
    private Matrix savedMatrix;
    protected AspectRatio cropType;
    protected boolean touchEnabled = true;
    /**
     * Cleared by touch-down and undo; only setSaveState sets it.
     */
    protected boolean saveState = false;

    /**
     * Scratch buffers reused across calls; matrixValues is shared by getCurrentZoom,
     * initBaseMatrix and scaleWithinLimits.
     */
    private float[] matrixValues;
    private float[] rectPoints;
    private float[] centerPoints;

    protected Paint paint;
    protected Path clipPath;
    
    private float doubleTapScaleFactor = DEFAULT_DOUBLE_TAP_SCALE_FACTOR;

    protected enum TouchMode {
        NONE,
        DRAG,
        ZOOM
    }

    public static class BaseActionListener {
        public void onAction() {
        }
    }

    /**
     * Every constructor calls init, which allocates the matrices, points and buffers that the rest
     * of the class relies on.
     */
    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Keeps the image from being moved past the middle of the view.
     */
    private void constrainToBounds(Matrix dest) {
        if (baseBitmap == null) {
            return;
        }

        // Set box corner coordinates and map to the image matrix
        rectPoints[0] = 0;
        rectPoints[1] = 0;
        rectPoints[2] = baseBitmap.getWidth() - 1;
        rectPoints[3] = baseBitmap.getHeight() - 1;

        dest.mapPoints(rectPoints);

        // The left/top edge is checked first, then the right/bottom edge
        if (rectPoints[0] > (getWidth() * 2 / 4)) {
            // getWidth() * 2 / 4 is integer math equal to half the width. In an 800 px view with
            // the mapped left edge at 500, the shift is 400 − 500 = −100, which puts that edge on
            // the center; the other three edge checks work the same way.
            dest.postTranslate(((getWidth() * 2 / 4) - rectPoints[0]), 0);
        } else if (rectPoints[2] < getWidth() / 2) {
            dest.postTranslate(((getWidth() / 2) - rectPoints[2]), 0);
        }

        if (rectPoints[1] > (getHeight() * 2 / 4)) {
            dest.postTranslate(0, ((getHeight() * 2 / 4) - rectPoints[1]));
        } else if (rectPoints[3] < getHeight() / 2) {
            dest.postTranslate(0, ((getHeight() / 2) - rectPoints[3]));
        }
    }

    /**
     * Serializable snapshot of the zoom limits, both matrices as nine floats each, and the undo
     * history as text, reached only through the static accessors. hasState is true only when base
     * matrix values were stored, which onSaveInstanceState does only if baseMatrix existed.
     */
    public static class EffectState implements Serializable {
        private static final long serialVersionUID = 1L;

        private float orgZoom;
        private float minZoom;
        private float maxZoom;
        private float[] currentMatrixValues;
        private float[] baseMatrixValues;
        private String history;

        private boolean hasBaseMatrix() {
            return baseMatrixValues != null;
        }

        static float[] getBaseMatrixValues(EffectState effectState) {
            return effectState.baseMatrixValues;
        }

        static String getHistory(EffectState effectState) {
            return effectState.history;
        }

        static float[] getCurrentMatrixValues(EffectState effectState) {
            return effectState.currentMatrixValues;
        }

        static float getMaxZoom(EffectState effectState) {
            return effectState.maxZoom;
        }

        static float getMinZoom(EffectState effectState) {
            return effectState.minZoom;
        }

        static float getOrgZoom(EffectState effectState) {
            return effectState.orgZoom;
        }

        static void setBaseMatrixValues(EffectState effectState, float[] values) {
            effectState.baseMatrixValues = values;
        }

        static void setHistory(EffectState effectState, String history) {
            effectState.history = history;
        }

        static void setCurrentMatrixValues(EffectState effectState, float[] values) {
            effectState.currentMatrixValues = values;
        }

        static void setMaxZoom(EffectState effectState, float zoom) {
            effectState.maxZoom = zoom;
        }

        static void setMinZoom(EffectState effectState, float zoom) {
            effectState.minZoom = zoom;
        }

        static void setOrgZoom(EffectState effectState, float zoom) {
            effectState.orgZoom = zoom;
        }

        static boolean hasState(EffectState effectState) {
            return effectState.hasBaseMatrix();
        }
    }

    private void init() {
        startPoint = new PointF();
        midPoint = new PointF();
        savedMatrix = new Matrix();
        currentMatrix = new Matrix();
        paint = new Paint();
        clipPath = new Path();
        matrixHistory = new LinkedList<Matrix>();
        
        matrixValues = new float[9];
        rectPoints = new float[4];
        centerPoints = new float[2];
    }

    /**
     * Returns a shift that moves the given view point toward the view center, capped at a quarter
     * of the view diagonal. In an 800×600 view the cap is 250; a point at (100, 300) lies 300 px
     * from the center, so the factor is 250/300 and the shift is (250, 0). Points within 0.1 px of
     * the center get no shift.
     */
    protected PointF getCenteringTranslation(float bmpPointX, float bmpPointY) {
        PointF out = new PointF(0, 0);

        float bmpPointToMiddle = getDistance(bmpPointX, bmpPointY, getWidth() / 2, getHeight() / 2);

        if (bmpPointToMiddle < 0.1f) {
            return out;
        }

        float factor = Math.min(1f, getMaxPartialPhotoCenteringTranslateDistance() / bmpPointToMiddle);

        out.x = (getWidth() / 2 - bmpPointX) * factor;
        out.y = (getHeight() / 2 - bmpPointY) * factor;

        return out;
    }

    /**
     * Field initializers run after the ImageView constructor, so getContext() already returns the
     * view's context here. A double tap zooms by doubleTapScaleFactor around the tapped point
     * through zoomAt.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    zoomAt(doubleTapScaleFactor, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Ensures that onDoubleTap will be triggered
                    return true;
                }
            });

    /**
     * Fed every touch event before onTouchEvent's own drag and pinch handling, so a double tap
     * also passes through that switch.
     */
    protected void handleGesture(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }


    protected float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }
    
    /**
     * Target rectangle for the fit: the whole view, with the bitmap argument ignored here, so
     * subclasses can supply another area.
     */
    protected RectF createViewRect(final int viewWidth, final int  viewHeight, final Bitmap baseBitmap) {
        return new RectF(0, 0, viewWidth, viewHeight);
    }

    /**
     * ScaleToFit.CENTER keeps the aspect ratio: a 2000×1000 bitmap in a 1000×1000 view scales by
     * 0.5 and shifts down 250 px. Returns null when the view or the bitmap has a zero size.
     */
    protected Matrix createFitMatrix(Bitmap baseBitmap) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Fall back to the measured size when the view has not been laid out yet
        if(viewWidth == 0 || viewHeight == 0) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        if (viewWidth == 0 || viewHeight == 0 || baseBitmap.getWidth() == 0 || baseBitmap.getHeight() == 0) {
            return null;
        }

        Matrix newBaseMatrix = new Matrix();
        RectF viewRect = createViewRect(viewWidth, viewHeight, baseBitmap);

        newBaseMatrix.setRectToRect(new RectF(0, 0,
                baseBitmap.getWidth(),
                baseBitmap.getHeight()),
                viewRect,
                Matrix.ScaleToFit.CENTER);
        return newBaseMatrix;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public Matrix getBaseCurrentMatrix() {
        return currentMatrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    /** Returns the current zoom factor. */
    public float getCurrentZoom() {
        // In Android's 3×3 value layout, index 0 is the X scale and index 1 the X skew; the larger
        // magnitude equals the scale for an unrotated matrix.
        Matrix m = currentMatrix;
        if (m != null) {
            m.getValues(matrixValues);

            return Math.max(Math.abs(matrixValues[0]), Math.abs(matrixValues[1]));
        }

        return 1f;
    }
    
    public float getDoubleTapScaleFactor() {
        return doubleTapScaleFactor;
    }
    
    protected float getMaxPartialPhotoCenteringTranslateDistance() {
        return getDistance(getWidth(), getHeight(), 0, 0) * 0.25f;
    }
    
    /**
     * Returns the maximum zoom that scaling is clamped to.
     */
    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getOrgZoom() {
        return orgZoom;
    }

    /**
     * True while at least one touch-down snapshot remains.
     */
    public boolean canUndo() {
        return !matrixHistory.isEmpty();
    }

    /**
     * Joins the nine values with commas and drops the trailing comma, e.g. the identity gives
     * "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0"; stringToMatrix reads this form back.
     */
    protected String matrixToString(Matrix matrix) {
        if (matrix == null) {
            return null;
        }

        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        StringBuilder builded = new StringBuilder();

        for (int i = 0; i < 9; i++) {
            builded.append(matrixValues[i]).append(",");
        }
        if (builded.length() > 0) {
            builded.deleteCharAt(builded.length() - 1);
        }

        return builded.toString();
    }

    /**
     * Uses pointers 0 and 1 only, so callers must have at least two pointers down.
     */
    protected void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public boolean isSaveState() {
        return saveState;
    }

    /**
     * Expects the nine comma-separated floats that matrixToString writes, since Matrix.setValues
     * takes nine entries.
     */
    protected Matrix stringToMatrix(String str) {
        if (str == null) {
            return null;
        }
        String[] floatStrings = str.split(",");
        float[] matrixValues = new float[floatStrings.length];

        for (int i = 0; i < floatStrings.length; i++) {
            matrixValues[i] = Float.parseFloat(floatStrings[i]);
        }
        Matrix matrix = new Matrix();
        matrix.setValues(matrixValues);
        return matrix;
    }

    /**
     * "".split(";") yields one empty string, so the length check turns an empty history back into
     * an empty list rather than one unparsable entry.
     */
    protected LinkedList<Matrix> stringToMatrixHistory(String str) {
        LinkedList<Matrix> history = new LinkedList<Matrix>();
        String[] stringMatrices = str.split(";");
        if (str.length() > 0) {
            for (String stringMatrix : stringMatrices) {
                history.add(stringToMatrix(stringMatrix));
            }
        }
        return history;
    }

    /**
     * Draws nothing until both the bitmap and the base matrix exist. The crop rectangle is in
     * bitmap pixels and is transformed by currentMatrix, so the clip follows pans and zooms; save
     * and restore keep the clip from affecting later drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (lock) {
            if (baseBitmap == null || baseMatrix == null) {
                return;
            }

            canvas.save();

            if (cropType != null) {
                clipPath.reset();
                Rect clipRect = cropType.fitRect(baseBitmap.getWidth(), baseBitmap.getHeight());
                clipPath.addRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, Path.Direction.CW);
                clipPath.transform(currentMatrix);
                canvas.clipPath(clipPath, Region.Op.INTERSECT);
            }

            canvas.drawBitmap(baseBitmap, currentMatrix, paint);
            canvas.restore();
        }
    }

    /**
     * initBaseMatrix returns early once baseMatrix exists, so only the first layout that has a
     * bitmap and a size builds the fit.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        initBaseMatrix();
    }

    /**
     * pendingState is set before setBaseBitmap runs with the current bitmap and no recycling; if
     * no bitmap is set yet, the state waits for a later setBaseBitmap call with restoreSavedState
     * true.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        pendingState = (EffectState) bundle.getSerializable(STATE_KEY);
        super.onRestoreInstanceState(bundle.getParcelable(SUPER_STATE_KEY));
        setBaseBitmap(baseBitmap, false, true);
    }

    /**
     * Matrix values are written only when baseMatrix exists, which is what hasState checks on
     * restore; zoom limits and history are always written.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());
        EffectState effectState = new EffectState();
        EffectState.setOrgZoom(effectState, orgZoom);
        EffectState.setMinZoom(effectState, minZoom);
        EffectState.setMaxZoom(effectState, maxZoom);

        if (baseMatrix != null) {
            EffectState.setBaseMatrixValues(effectState, new float[9]);
            baseMatrix.getValues(EffectState.getBaseMatrixValues(effectState));
            EffectState.setCurrentMatrixValues(effectState, new float[9]);
            currentMatrix.getValues(EffectState.getCurrentMatrixValues(effectState));
        }
        EffectState.setHistory(effectState, historyToString());
        bundle.putSerializable(STATE_KEY, effectState);
        return bundle;
    }

    /**
     * Without a bitmap, or with touch disabled, events go to ImageView's default handling;
     * otherwise returning true keeps the gesture's move and up events coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (baseBitmap == null || touchEnabled == false) {
            return super.onTouchEvent(event);
        }
        handleGesture(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(currentMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = TouchMode.DRAG;
                saveState = false;
                // Records the matrix from before the gesture, so one undo reverts the whole
                // gesture.
                pushMatrixHistory();
                if (actionListener != null) {
                    actionListener.onAction();
                }
                break;
                
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getPointerSpacing(event);
                // A pinch starts only with fingers more than 10 px apart, which keeps the later
                // newDistance / oldDistance ratio away from tiny divisors.
                if (oldDistance > 10f) {
                    savedMatrix.set(currentMatrix);
                    calculateMidPoint(midPoint, event);
                    touchMode = TouchMode.ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.DRAG) {
                    currentMatrix.set(savedMatrix);
                    // The offset is measured from the touch-down point and applied to the
                    // snapshot, not added to the last frame.
                    currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == TouchMode.ZOOM) {
                    float newDistance = getPointerSpacing(event);
                    if (newDistance > 10f) {
                        currentMatrix.set(savedMatrix);

                        // Fingers moving from 200 px to 300 px apart give 1.5, applied about the
                        // midpoint fixed at pinch start and clamped by scaleWithinLimits.
                        float scale = newDistance / oldDistance;

                        scaleWithinLimits(currentMatrix, scale, midPoint.x, midPoint.y);
                    }
                }
                constrainToBounds(currentMatrix);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting either finger ends the mode, so a finger still down moves nothing until
                // a new touch-down.
                touchMode = TouchMode.NONE;
                break;

        }
        invalidate();
        return true;
    }

    /**
     * Runs only when there is a bitmap and no fit yet. If createFitMatrix returns null,
     * currentMatrix.set(null) resets it to identity and baseMatrix stays null, so the next layout
     * tries again. The fit's X scale becomes orgZoom.
     */
    protected void initBaseMatrix() {
        if (baseMatrix != null || baseBitmap == null) {
            return;
        }

        Matrix newBaseMatrix = createFitMatrix(baseBitmap);
        baseMatrix = newBaseMatrix;
        currentMatrix.set(newBaseMatrix);
        if (baseMatrix != null) {
            baseMatrix.getValues(matrixValues);
            setZoomLimits(matrixValues[0]);
            invalidate();
        }
    }

    /**
     * The old bitmap is recycled only if it differs from the new one and the caller allows it, and
     * the field is nulled first. Saved state is applied only with restoreSavedState, a bitmap and
     * a pending state that holds matrices; otherwise the fit is rebuilt, possibly waiting for
     * layout. pendingState is cleared only once applied.
     */
    public void setBaseBitmap(Bitmap baseBitmap, boolean canRecycleOldBitmap, boolean restoreSavedState) {
        synchronized (lock) {
            final Bitmap oldBaseBitmap = this.baseBitmap;
            if (oldBaseBitmap != null && oldBaseBitmap != baseBitmap && canRecycleOldBitmap) {
                this.baseBitmap = null;
                oldBaseBitmap.recycle();
            }

            this.baseBitmap = baseBitmap;
            if (!restoreSavedState || baseBitmap == null || pendingState == null || !EffectState.hasState(pendingState)) {
                this.baseMatrix = null;
                initBaseMatrix();
            } else {
                orgZoom = EffectState.getOrgZoom(pendingState);
                minZoom = EffectState.getMinZoom(pendingState);
                maxZoom = EffectState.getMaxZoom(pendingState);
                baseMatrix = new Matrix();
                baseMatrix.setValues(EffectState.getBaseMatrixValues(pendingState));
                currentMatrix.setValues(EffectState.getCurrentMatrixValues(pendingState));
                matrixHistory = stringToMatrixHistory(EffectState.getHistory(pendingState));
                pendingState = null;
            }
        }

        // postInvalidate allows the redraw to be requested from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * Returns 0 with fewer than two pointers, which fails the 10 px checks in onTouchEvent.
     */
    protected float getPointerSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Translates first, then scales about the view center, then pulls the image back over the
     * center.
     */
    protected boolean translateAndScale(float tx, float ty, float factor) {
        if (currentMatrix != null) {
            currentMatrix.postTranslate(tx, ty);
            scaleWithinLimits(currentMatrix, factor, getWidth() / 2, getHeight() / 2);

            constrainToBounds(currentMatrix);
            invalidate();
            return true;
        }

        return false;
    }

    public void setBaseActionListener(BaseActionListener baseActionListener) {
        this.actionListener = baseActionListener;
    }

    public void setBaseTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setCropType(AspectRatio cropType) {
        this.cropType = cropType;
        invalidate();
    }
    
    public void setDoubleTapScaleFactor(float doubleTapScaleFactor) {
        this.doubleTapScaleFactor =doubleTapScaleFactor;
    }

    public void setSaveState(boolean saveState) {
        this.saveState = saveState;
    }

    /**
     * Drops the oldest entries first and stores a copy, since currentMatrix keeps changing after
     * the push.
     */
    private void pushMatrixHistory() {
        while (matrixHistory.size() > MAX_HISTORY) {
            matrixHistory.removeFirst();
        }
        matrixHistory.add(new Matrix(currentMatrix));
    }

    /**
     * Sets the original zoom and derives the minimum and maximum zoom from it.
     *
     * @param newBaseZoom
     */
    private void setZoomLimits(float newBaseZoom) {
        // With a fit scale of 0.5, the minimum is 0.05 and the maximum is max(1, 5) = 5; with 3,
        // the minimum is 0.3 and the maximum is 6.
        orgZoom = newBaseZoom;

        minZoom = orgZoom / 10;
        
        maxZoom = Math.max(orgZoom * 2.0f, 5.0f);
    }


    /**
     * Scale image within initialized {@link #minZoom} and {@link #maxZoom}.
     * The scaling factor is clamped so the resulting zoom stays within these limits.
     *
     * @param matrix The matrix to scale.
     * @param scale  The factor to scale with.
     * @param pivotX The X coordinate of the scaling center.
     * @param pivotY The Y coordinate of the scaling center.
     */
    private void scaleWithinLimits(Matrix matrix, float scale, float pivotX, float pivotY) {
        // The factor is cut so the result lands exactly on the limit: at zoom 4 with a maximum of
        // 5, a scale of 1.5 would give 6, so scale becomes 5/4 = 1.25.
        matrix.getValues(matrixValues);

        float currentZoom = Math.max(Math.abs(matrixValues[0]),Math.abs(matrixValues[1]));

        float value = scale * currentZoom;
        if (value < minZoom) {
            scale = minZoom / currentZoom;
        } else if (value > maxZoom) {
            scale = maxZoom / currentZoom;
        }

        matrix.postScale(scale, scale, pivotX, pivotY);
    }

    /**
     * Restores the matrix captured at the most recent touch-down and removes it, so repeated calls
     * step further back.
     */
    public void undo() {
        if (canUndo() == false) {
            return;
        }
        Matrix previousMatrix = this.matrixHistory.removeLast();
        this.currentMatrix.set(previousMatrix);
        invalidate();
        this.saveState = false;
    }

    /**
     * Joins matrices with semicolons; an empty history gives an empty string, which
     * stringToMatrixHistory maps back to an empty list.
     */
    protected String historyToString() {
        StringBuilder builded = new StringBuilder();
        for (Matrix m : this.matrixHistory) {
            builded.append(matrixToString(m)).append(";");
        }
        if (builded.length() > 0) {
            builded.deleteCharAt(builded.length() - 1);
        }
        return builded.toString();
    }
    
    /**
     * Moves the pivot halfway toward the center before scaling: in a 1000 px wide view, a tap at x
     * = 200 gives tx = (500 − 200) / 2 = 150. The view size is halved in integer math.
     */
    protected boolean zoomAt(float factor, float pivotScreenX, float pivotScreenY) {
        float tx = (getWidth()/2 - pivotScreenX) / 2f;
        float ty = (getHeight()/2 - pivotScreenY) / 2f;
        return translateAndScale(tx, ty, factor);
    }
    
    /**
     * Maps the bitmap's center to view coordinates and shifts it toward the view center by at most
     * a quarter of the diagonal before scaling; without a bitmap it only scales about the view
     * center.
     */
    public void zoomToCenter(float factor){
        PointF txy = new PointF(0,0);
        if (getBaseCurrentMatrix() != null && getBaseBitmap() != null) {
            centerPoints[0] = getBaseBitmap().getWidth() / 2f;
            centerPoints[1] = getBaseBitmap().getHeight() / 2f;
            getBaseCurrentMatrix().mapPoints(centerPoints);
            
            txy = getCenteringTranslation(centerPoints[0], centerPoints[1]);
        }
        translateAndScale(txy.x, txy.y, factor);
    }
}
