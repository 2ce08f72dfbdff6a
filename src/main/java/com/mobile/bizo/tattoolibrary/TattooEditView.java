/*
 * Edits a stack of tattoo layers over a base image and renders them into a final bitmap. Each
 * TattooEditor carries a bitmap, a transform and an erase path; activating one loads its bitmap
 * through setImageBitmap, and its transform becomes currentMatrix2, which the MOVE-mode drag,
 * pinch and rotate handlers and the ERASE-mode circle handler then edit. Tattoo transforms live in
 * the space that baseMatrix maps the base image into, so onDraw maps them to the view through the
 * inverse of baseMatrix and getBaseCurrentMatrix, and renderInto maps them back to source pixels.
 * Color is composed per tattoo from brightness, contrast, a two-color tint and an optional filter
 * preset.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.mobile.bizo.common.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TattooEditView extends ZoomableImageView {
	/**
	 * Stored in activeTattooIndex by removeTattooAt once the list becomes empty; getCurrentTattoo
	 * then returns null.
	 */
	public static final int INVALID_TATTOO_INDEX = -1;
	public static final float DEFAULT_MIN_SCALE_MULT = 0.025f;
	/**
	 * Bundle keys used by onSaveInstanceState; the superclass state is nested under VIEW_SAVE_KEY
	 * so onRestoreInstanceState can unwrap it.
	 */
	private static final String VIEW_SAVE_KEY = "EffectView_save";
	private static final String MATRIX_SAVE_KEY = "matrix_save";
	private static final String ORG_SCALE_SAVE_KEY = "org_scale_save";
	private static final String ACTIVE_INDEX_SAVE_KEY = "activeTattooIndex";

	/**
	 * Fired on a MOVE-mode ACTION_DOWN when firstMoveTouchLayerSelect is set, with the hit-tested
	 * tattoo (null when nothing was hit) and the currently active one.
	 */
	public static interface FirstMoveTouchCallback {
		public void onFirstMoveTouch(TattooEditor pressed, TattooEditor selected);
	}

	/**
	 * Fired when a press that began on the delete icon is released over it; the view does not
	 * remove the tattoo itself.
	 */
	public static interface DeleteTattooCallback {
		public void onDeleteTattoo(TattooEditor tattoo);
	}

	/**
	 * Set by setZoomLimits from the x-scale of the fit matrix; minScale is minScaleMult times
	 * orgScale and maxScale is the larger of twice orgScale and 5, so orgScale 0.5 gives limits
	 * 0.0125 and 5.
	 */
	protected float orgScale = 1f;
	protected float maxScale;
	protected float minScale;
	protected float minScaleMult = 0.025f;
	/**
	 * After fitting, a new tattoo is scaled by this factor around the view center, and getOrgZoom
	 * reports orgScale times this value.
	 */
	private final static float DEFAULT_SCALE_MULT = 0.85f;

	/**
	 * Callback hooks for gesture phases; all are no-ops except onEditFinished, which subclasses
	 * must supply.
	 */
	public static abstract class ActionListener {
		/**
		 * Receives the touch point as fractions of the view width and height, not pixels.
		 */
		public void onErase(float centerX, float centerY) {
		}

		public void onEraseEnd() {
		}

		public void onEraseStart() {
		}

		public void onMoveEnd() {
		}

		public void onMoveStart() {
		}

		public void onZoom() {
		}

		public void onOtherAction() {
		}

		public void onZoomStart() {
		}

		public abstract void onEditFinished();
	}

	/**
	 * May be null; every call site checks before notifying.
	 */
	private ActionListener actionListener3;
	/**
	 * Snapshot of currentMatrix2 taken when a drag or pinch begins; each move event resets
	 * currentMatrix2 from it and applies the total change since the gesture started, so deltas
	 * never accumulate across events.
	 */
	protected Matrix startMatrix = new Matrix();
	/** Holds the inverse of currentMatrix. */
	protected Matrix invertMatrix = new Matrix();
	/**
	 * Built in onDraw as inverse(baseMatrix) followed by getBaseCurrentMatrix, mapping
	 * tattoo-transform space into view pixels.
	 */
	private Matrix overlayMatrix = new Matrix();
	/**
	 * Filled by updateInverseMatrix with the reverse mapping, from view pixels into
	 * tattoo-transform space; drag, erase and pivot calculations read it.
	 */
	private Matrix inverseMatrix = new Matrix();
	/**
	 * Inverse of inverseMatrix, recomputed where needed to map tattoo-space points back to view
	 * pixels.
	 */
	private Matrix inverseBaseMatrix = new Matrix();
	private TouchMode mode2 = TouchMode.NONE;
	private PointF dragStartPoint = new PointF();
	private PointF zoomCenter = new PointF();
	/**
	 * Finger distance at the second pointer down; zoom starts only above 10 px, and later spacing
	 * divided by it gives the scale factor.
	 */
	private float startSpacing = 1f;
	private PointF startMidpoint = new PointF();
	/**
	 * Vector from the first to the second finger at pinch start; rotation is the angle between it
	 * and currentVector.
	 */
	private PointF startVector = new PointF();
	private PointF savedVector = new PointF();
	private PointF currentVector = new PointF();
	private PointF savedFinger1 = new PointF();
	private PointF savedFinger2 = new PointF();
	private PointF fingerPoint1 = new PointF();
	private PointF fingerPoint2 = new PointF();
	/**
	 * Reused and returned by getDeleteTattooPos, so its contents change on every call.
	 */
	private Rect deleteBounds = new Rect();

	/**
	 * The output has the source size and ARGB_8888 config; renderInto may reconfigure it smaller
	 * when an aspect ratio crop is applied.
	 */
	public static Bitmap renderTattoos(Bitmap src, Matrix baseMatrix, List<TattooEditor> tattoos, FilterPreset filter,
			AspectRatio ratio, TutorialHighlight hl, int bgColor) {
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		renderInto(src, output, baseMatrix, tattoos, filter, ratio, hl, bgColor);
		return output;
	}

	protected int bgColor = 0;
	/**
	 * Null until fitImageMatrix runs for the loaded bitmap; otherwise set to the fit matrix or to
	 * the matrix the active tattoo's getTransform returned.
	 */
	protected Matrix currentMatrix2;
	/**
	 * When false, zoom queries fall through to the superclass and touch events go to
	 * super.onTouchEvent.
	 */
	private boolean touchEnabled2 = true;
	/**
	 * This and the following arrays are scratch buffers reused by touch and draw code so no arrays
	 * are allocated per event.
	 */
	private float[] matrixValues2 = new float[9];
	private float[] centerPoint = new float[2];
	private float[] touchPoint = new float[2];
	private float[] inverseValues = new float[9];
	private float[] pivotPoint = new float[2];
	private float[] imageCenter = new float[2];
	private float[] scalePivot = new float[2];
	private float[] rotatePivot = new float[2];
	private float[] hitPoint = new float[2];
	private float[] deletePoint = new float[2];
	/**
	 * Its alpha and color filter are set for each tattoo in drawTattooWithOp.
	 */
	private Paint tattooPaint = new Paint();
	private Paint outlinePaint = new Paint();
	private Path outlinePath = new Path();
	private Path clipBoundsPath = new Path();
	/**
	 * Applied to the inherited paint in onDraw for the base image; null until setEffectFilter is
	 * called.
	 */
	private ColorFilter filterColorFilter;
	/**
	 * Scratch matrices handed to buildTattooColorFilter by buildFilterColorFilter and overwritten
	 * on each draw.
	 */
	private ColorMatrix tattooColorMatrix = new ColorMatrix();
	private ColorMatrix contrastMatrix = new ColorMatrix();
	private ColorMatrix brightnessMatrix = new ColorMatrix();
	private ColorMatrix filterColorMatrix = new ColorMatrix();
	private ColorMatrix resultColorMatrix = new ColorMatrix();
	/**
	 * Copied into a tattoo's draw mode whenever that tattoo becomes active or is inserted.
	 */
	private EffectFragment.EffectMode mode = EffectFragment.EffectMode.MOVE;
	private Path tempPath = new Path();
	/**
	 * In view pixels; erase code converts it to tattoo space with inverseMatrix.mapRadius.
	 */
	private float eraseRadius = 75f;
	/**
	 * View coordinates of the latest erase touch, used to place the eraser preview circle.
	 */
	private float eraseCenterX;
	private float eraseCenterY;
	private Paint eraserPaint = new Paint();
	private boolean showEraserPreview;
	private boolean eraseInverse = false;
	private Bitmap deleteIcon;
	private Bitmap deleteIconPressed;
	protected Bitmap sourceBitmap;
	/**
	 * Drawn in list order, so later entries appear over earlier ones.
	 */
	private LinkedList<TattooEditor> tattoos = new LinkedList<TattooEditor>();
	/**
	 * Starts at 0 even with an empty list; getCurrentTattoo bounds-checks it.
	 */
	private int activeTattooIndex;
	private FirstMoveTouchCallback firstMoveCallback;
	private DeleteTattooCallback deleteCallback;
	/**
	 * True from a handled ACTION_DOWN until ACTION_UP; drawEraserPreview uses it to follow the
	 * finger.
	 */
	private boolean touchDown = false;
	private boolean firstMoveTouchLayerSelect = false;
	private boolean deletePressed = false;
	private boolean deleteHighlighted = false;
	/**
	 * Index read from saved state, held until getAndClearRestoredActiveTattooIndex consumes it; -1
	 * means none.
	 */
	private int restoredTattooIndex = -1;

	public TattooEditView(Context context) {
		super(context);
		initPaints();
	}

	public TattooEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public TattooEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	protected float getDefaultScaleMult() {
		return DEFAULT_SCALE_MULT;
	}

	/**
	 * One eighth of the view width, e.g. 100 px for an 800 px wide view.
	 */
	protected float getDefaultEraseRadius() {
		return getWidth() / 8f;
	}

	public void insertTattoo(TattooEditor tattoo, int index, boolean transferMatrix) {
		insertTattooWithErase(tattoo, index, null, transferMatrix);
	}

	/**
	 * Appends at the end, which also makes the new tattoo active.
	 */
	public void addTattoo(TattooEditor tattoo, boolean transferMatrix) {
		insertTattoo(tattoo, tattoos.size(), transferMatrix);
	}

	/** @return Pair with distance to the image center and boolean indicating whether the point is inside the image */
	protected Pair<Float, Boolean> hitTest(TattooEditor tattoo, float mx, float my) {
		Bitmap image = tattoo.getBitmap();
		Matrix matrix = tattoo.getTransform();
		if (image == null || image.isRecycled() || matrix == null)
			return null;

		// Refreshed first so both mappings reflect the current base zoom; inverseBaseMatrix is
		// derived from it.
		updateInverseMatrix();
		inverseMatrix.invert(inverseBaseMatrix);

		// check if image was clicked directly
		hitPoint[0] = mx;
		hitPoint[1] = my;
		inverseMatrix.mapPoints(hitPoint);
		tattoo.invertTransform().mapPoints(hitPoint);

		// Right and bottom edges are exclusive, matching pixel indices 0 to width-1.
		boolean insideImage = hitPoint[0] >= 0 && hitPoint[0] < image.getWidth() && hitPoint[1] >= 0
				&& hitPoint[1] < image.getHeight();

		// get distance to image center
		hitPoint[0] = image.getWidth() / 2;
		hitPoint[1] = image.getHeight() / 2;
		matrix.mapPoints(hitPoint);
		inverseBaseMatrix.mapPoints(hitPoint);
		float dist = getDistance(mx, my, hitPoint[0], hitPoint[1]);

		return new Pair<Float, Boolean>(dist, insideImage);
	}

	/**
	 * The replacement is appended at the end of the list rather than at the removed tattoo's
	 * index; returns the removed tattoo or null.
	 */
	public TattooEditor replaceCurrentTattoo(TattooEditor tattoo, boolean transferMatrix) {
		TattooEditor ret = removeActiveTattoo();
		addTattoo(tattoo, transferMatrix);
		return ret;
	}

	public void resetCurrentTattoo() {
		getCurrentTattoo().reset();
		this.invalidate();
	}

	/**
	 * DIFFERENCE clipping removes the tattoo's erase path from what is drawn.
	 */
	protected void drawTattoo(Canvas canvas, TattooEditor tattoo, boolean selected) {
		drawTattooWithOp(canvas, tattoo, selected, Region.Op.DIFFERENCE);
	}

	protected void drawTattooWithOp(Canvas canvas, TattooEditor tattoo, boolean selected, Region.Op clipOp) {
		Bitmap image = tattoo.getBitmap();
		Matrix tattooMatrix = tattoo.getTransform();

		if (image == null || image.isRecycled() || tattooMatrix == null)
			return;

		canvas.save();
		// In MOVE draw mode the path is in bitmap pixels and is mapped through the tattoo matrix;
		// in ERASE mode it is already in tattoo space, the same space onEraseMove adds circles in.
		tempPath.set(tattoo.currentPath());
		if (tattoo.getDrawMode() == EffectFragment.EffectMode.MOVE) {
			tempPath.transform(tattooMatrix);
		}

		// Transparency scales to 0..255 and is clamped, so 0.4 gives 102 and 1.2 gives 255.
		tattooPaint.setAlpha((int) Math.max(0, Math.min(255, (tattoo.getTransparency() * 255))));

		canvas.clipPath(tempPath, clipOp);
		tattooPaint.setColorFilter(buildFilterColorFilter(tattoo));
		canvas.drawBitmap(image, tattooMatrix, tattooPaint);
		tattooPaint.setColorFilter(null);
		canvas.restore();

		// The outline extends 2.5% beyond each bitmap edge, e.g. a 400x200 bitmap gives a rect
		// from (-10,-5) to (410,205); it is drawn under the tattoo matrix, so its dash and stroke
		// width scale and rotate with the tattoo.
		if (selected) {
			// calculate scaled dotted outline
			float f = 0.025f;
			float deltaY = image.getHeight() * f;
			float deltaX = image.getWidth() * f;
			outlinePath.reset();
			outlinePath.addRect(-deltaX, -deltaY, image.getWidth() + deltaX, image.getHeight() + deltaY, Path.Direction.CW);
			// draw dotted outline
			canvas.save();
			canvas.concat(tattooMatrix);
			canvas.drawPath(outlinePath, outlinePaint);
			canvas.restore();
		}
	}

	/** Draws the eraser circle while erasing, or in the view center when the preview is enabled. */
	private boolean drawEraserPreview(Canvas canvas) {
		// Following the finger requires ERASE mode, touch enabled and a finger down; otherwise the
		// preview, if enabled, sits at the canvas center with the same radius.
		boolean erasing = mode == EffectFragment.EffectMode.ERASE && isTouchEnabled2() && touchDown;
		if (!erasing && !showEraserPreview) {
			return false;
		}
		float centerX = erasing ? eraseCenterX : canvas.getWidth() / 2;
		float centerY = erasing ? eraseCenterY : canvas.getHeight() / 2;
		eraserPaint.setStyle(Paint.Style.FILL);
		eraserPaint.setColor(Color.WHITE);
		canvas.drawCircle(centerX, centerY, eraseRadius, eraserPaint);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeWidth(3f);
		eraserPaint.setColor(Color.BLACK);
		canvas.drawCircle(centerX, centerY, eraseRadius, eraserPaint);
		return true;
	}

	/**
	 * Returns false without changes when there is no active tattoo or no loaded bitmap.
	 */
	public boolean flipHorizontal() {
		return flip(true, false);
	}

	public boolean flipVertical() {
		return flip(false, true);
	}

	/**
	 * Runs from every constructor, so a subclass onInitialize executes before that subclass's own
	 * field initializers.
	 */
	protected void initPaints() {
		onInitialize();

		outlinePaint.setColor(Color.parseColor("#282828"));
		outlinePaint.setStyle(Paint.Style.STROKE);
		// Dashes are 10 dp on and 10 dp off, converted to pixels with the display density.
		float pattern = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		outlinePaint.setPathEffect(new DashPathEffect(new float[] { pattern, pattern }, 0));
		float outlineStroke = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, getResources().getDisplayMetrics());
		outlinePaint.setStrokeWidth(outlineStroke);

		eraserPaint.setAntiAlias(true);
	}

	protected void onInitialize() {
	}

	public boolean isEraseInverse() {
		return eraseInverse;
	}

	/**
	 * Determines whether the view is fully set up and ready for image manipulation.
	 * 
	 * @return true if {@link #currentMatrix2} has been set or the view has already been measured.
	 */
	public boolean isReady() {
		return currentMatrix2 != null || getMeasuredWidth() > 0 && getMeasuredHeight() > 0;
	}

	/**
	 * A tattoo counts as locked while it has pending actions; with no active tattoo the result is
	 * false.
	 */
	public boolean isCurrentTattooLocked() {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			return tattoo.hasActions();
		}
		return false;
	}

	public boolean isTouchEnabled2() {
		return touchEnabled2;
	}

	/**
	 * Only the first pointer erases; extra pointers are ignored and coordinates are truncated to
	 * whole pixels.
	 */
	protected void handleEraseTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchDown = true;
			// The tattoo state is saved and inverseMatrix refreshed before the first circle, since
			// onEraseMove maps the touch through inverseMatrix.
			prepareTattooForTouch();
			updateInverseMatrix();
			onEraseMove((int) event.getX(), (int) event.getY());
			if (actionListener3 != null) {
				actionListener3.onEraseStart();
			}
			saveState = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			onEraseMove((int) event.getX(), (int) event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Re-adds the circle at the last mapped touch point with the final flag set, closing
			// the erase stroke.
			commitErase();
			touchDown = false;
			if (actionListener3 != null) {
				actionListener3.onEraseEnd();
			}
			break;
		}
	}

	/**
	 * Delete icon bounds are recomputed per event because they follow the tattoo's current
	 * transform.
	 */
	protected void handleMoveTouch(MotionEvent event) {
		boolean overDeleteIcon = false;
		Rect bounds = getDeleteTattooPos();
		if (bounds != null && bounds.contains((int) event.getX(), (int) event.getY())) {
			overDeleteIcon = true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// A second finger is ignored while the delete icon is pressed, so a delete press never
		// turns into a pinch.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (deletePressed)
				break;
			startSpacing = getPointerSpacing(event);
			if (startSpacing > 10f) {
				// The midpoint of the two fingers becomes the fixed pivot for scaling during the
				// whole pinch.
				startMatrix.set(currentMatrix2);
				calculateMidPoint(zoomCenter, event);
				calculateMidPoint(startMidpoint, event);
				startVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
				updateFingerVectors(event);
				mode2 = TouchMode.ZOOM;
				if (actionListener3 != null)
					actionListener3.onZoomStart();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A press on the delete icon captures the gesture: later moves only toggle the
			// highlight and never drag the tattoo.
			if (overDeleteIcon) {
				deletePressed = true;
				deleteHighlighted = true;
			} else {
				touchDown = true;
				// applyDragTranslation reads both the snapshot and inverseMatrix, so both are
				// refreshed here.
				startMatrix.set(currentMatrix2);
				dragStartPoint.set(event.getX(), event.getY());
				updateInverseMatrix();
				mode2 = TouchMode.DRAG;
				if (actionListener3 != null)
					actionListener3.onMoveStart();
				saveState = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (deletePressed) {
				deleteHighlighted = overDeleteIcon;
			} else if (mode2 == TouchMode.DRAG) {
				currentMatrix2.set(startMatrix);
				applyDragTranslation(currentMatrix2, event.getX(), event.getY());
			} else if (mode2 == TouchMode.ZOOM) {
				// Scale is relative to the start matrix, e.g. fingers moving from 200 px to 300 px
				// apart give 1.5 before clamping.
				float spacing = getPointerSpacing(event);
				if (spacing > 10f) {
					currentMatrix2.set(startMatrix);
					float scale = spacing / startSpacing;
					scaleWithinLimits(currentMatrix2, scale, zoomCenter.x, zoomCenter.y);

					if (actionListener3 != null)
						actionListener3.onZoom();
				}

				// Rotation is applied after the clamped scale, around the bitmap center as
				// currently mapped.
				rotateTattoo(currentMatrix2, event);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Deletion requires the release to happen over the icon; sliding off cancels it.
			if (deletePressed) {
				if (overDeleteIcon && deleteCallback != null) {
					deleteCallback.onDeleteTattoo(getCurrentTattoo());
				}
				deletePressed = false;
			} else {
				touchDown = false;
				mode2 = TouchMode.NONE;
				if (actionListener3 != null)
					actionListener3.onMoveEnd();
			}
			deleteHighlighted = false;
			break;
		// Lifting either finger ends the pinch; the remaining finger does not resume dragging
		// until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode2 = TouchMode.NONE;
			if (actionListener3 != null)
				actionListener3.onMoveEnd();
			break;
		}
	}

	public void setEraseInverse(boolean eraseInverse) {
		this.eraseInverse = eraseInverse;
	}

	public TattooEditor removeActiveTattoo() {
		return removeTattooAt(activeTattooIndex);
	}

	public ActionListener getActionListener() {
		return actionListener3;
	}

	public int getActiveTattooIndex() {
		return activeTattooIndex;
	}

	/**
	 * Returns the restored index once, then -1; an index past the current list size is discarded,
	 * e.g. 3 with two tattoos yields -1.
	 */
	public int getAndClearRestoredActiveTattooIndex() {
		if (tattoos == null || restoredTattooIndex >= tattoos.size()) {
			restoredTattooIndex = -1;
		}

		int ret = restoredTattooIndex;
		restoredTattooIndex = -1;
		return ret;
	}

	public int getBgColor() {
		return bgColor;
	}

	/**
	 * Null for INVALID_TATTOO_INDEX or any index outside the list.
	 */
	public TattooEditor getCurrentTattoo() {
		return activeTattooIndex >= 0 && activeTattooIndex < tattoos.size() ? tattoos.get(activeTattooIndex) : null;
	}

	@Override
	public float getCurrentZoom() {
		if (isTouchEnabled2()) {
			if (currentMatrix2 != null) {
				currentMatrix2.getValues(matrixValues2);
				float[] values = matrixValues2;
				float scaleX = Math.abs(values[Matrix.MSCALE_X]);
				float scaleY = Math.abs(values[Matrix.MSCALE_Y]);
				return Math.max(scaleX, scaleY);
			} else {
				return 1;
			}
		} else {
			return super.getCurrentZoom();
		}
	}

	/**
	 * The icon is centered on the bitmap's top-right corner mapped into view pixels, with
	 * half-size 6% of the view width, e.g. a 120x120 box on a 1000 px view; null unless MOVE mode,
	 * touch enabled, both icons set and the active tattoo has a bitmap and transform.
	 */
	protected Rect getDeleteTattooPos() {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && isTouchEnabled2() && mode == EffectFragment.EffectMode.MOVE && deleteIcon != null
				&& deleteIconPressed != null) {
			Matrix matrix = tattoo.getTransform();
			Bitmap image = tattoo.getBitmap();
			if (image == null || image.isRecycled() || matrix == null)
				return null;
			// get delete icon position
			deletePoint[0] = image.getWidth();
			deletePoint[1] = 0;
			matrix.mapPoints(deletePoint);
			updateInverseMatrix();
			inverseMatrix.invert(inverseBaseMatrix);
			inverseBaseMatrix.mapPoints(deletePoint);
			// calculate delete icon bounds
			int deleteIconHalfSize = (int) (getWidth() * 0.06f);
			deleteBounds.set((int) deletePoint[0] - deleteIconHalfSize, (int) deletePoint[1] - deleteIconHalfSize,
					(int) deletePoint[0] + deleteIconHalfSize, (int) deletePoint[1] + deleteIconHalfSize);
			return deleteBounds;
		} else {
			return null;
		}
	}

	public float getEraseRadius() {
		return eraseRadius;
	}

	protected ColorFilter getFilterColorFilter() {
		return filterColorFilter;
	}

	protected ColorMatrix getFilterColorMatrix() {
		return filterColorMatrix;
	}

	/**
	 * Renders at the base image size with no filter preset, no aspect crop and no highlight text.
	 */
	public Bitmap getFinalBitmap() {
		return renderTattoos(baseBitmap, baseMatrix, tattoos, FilterPreset.NONE, null, null, bgColor);
	}

	/**
	 * Recomputes invertMatrix from currentMatrix2 on every call, so currentMatrix2 must be
	 * non-null.
	 */
	protected Matrix getInvertMatrix() {
		currentMatrix2.invert(invertMatrix);
		return invertMatrix;
	}

	@Override
	public float getMaxZoom() {
		if (isTouchEnabled2()) {
			// Never lower than 2 while touch editing is enabled.
			return Math.max(maxScale, 2);
		} else {
			return super.getMaxZoom();
		}
	}

	@Override
	public float getMinZoom() {
		if (isTouchEnabled2()) {
			return minScale;
		} else {
			return super.getMinZoom();
		}
	}

	@Override
	public float getOrgZoom() {
		if (isTouchEnabled2()) {
			return orgScale * getDefaultScaleMult();
		} else {
			return super.getOrgZoom();
		}
	}

	public String getTattooUndoLabel() {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			return tattoo.getActionName(getContext());
		} else {
			return "";
		}
	}

	/**
	 * Returns the live list; changes to it show up in the next draw.
	 */
	public LinkedList<TattooEditor> getTattoos() {
		return tattoos;
	}

	public int getTattoosCount() {
		return tattoos.size();
	}

	/**
	 * Removes the last tattoo regardless of which is active; if the active index then falls
	 * outside the list, no bitmap is reloaded and the index is left unchanged.
	 */
	public TattooEditor removeLastTattoo() {
		if (tattoos.isEmpty()) {
			return null;
		}
		TattooEditor removed = tattoos.removeLast();
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setDrawMode(mode);
			Matrix tattooMatrix = tattoo.getTransform();
			// setImageBitmap nulls and refits currentMatrix2, so the tattoo's transform is read
			// before and reinstalled after.
			setImageBitmap(tattoo.getBitmap());
			tattoo.setTransform(tattooMatrix);
			currentMatrix2 = tattooMatrix;
		}
		invalidate();
		saveState = false;
		return removed;
	}

	/**
	 * The last remaining tattoo becomes active, not the neighbor of the removed one; an invalid
	 * index removes nothing but still reselects the last tattoo.
	 */
	public TattooEditor removeTattooAt(int index) {
		TattooEditor removed = index >= 0 && index < tattoos.size() ? tattoos.remove(index) : null;
		if (getTattoosCount() > 0) {
			setActiveTattooIndex(getTattoosCount() - 1);
		} else {
			activeTattooIndex = INVALID_TATTOO_INDEX;
			invalidate();
		}
		return removed;
	}

	/**
	 * The pivot is the source bitmap center mapped through currentMatrix2, so mirroring by -1 on
	 * one axis keeps the tattoo centered where it was.
	 */
	private boolean flip(boolean horizontal, boolean vertical) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {

			EffectFragment.EffectMode tmp = tattoo.getDrawMode();
			tattoo.setDrawMode(EffectFragment.EffectMode.MOVE);
			rotatePivot[0] = sourceBitmap.getWidth() / 2f;
			rotatePivot[1] = sourceBitmap.getHeight() / 2f;
			currentMatrix2.mapPoints(rotatePivot);
			currentMatrix2.postScale(horizontal ? -1 : 1, vertical ? -1 : 1, rotatePivot[0], rotatePivot[1]);
			tattoo.setDrawMode(tmp);

			invalidate();
			saveState = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null preset yields the identity matrix, leaving colors unchanged.
	 */
	protected static ColorMatrix toColorMatrix(FilterPreset preset) {
		if (preset == null) {
			return new ColorMatrix();
		} else {
			return new ColorMatrix(preset.getMatrix());
		}
	}

	/**
	 * Allocates fresh scratch matrices, which lets the static renderer build filters without
	 * instance fields.
	 */
	protected static ColorFilter colorFilterFor(TattooEditor tattoo, ColorMatrix filterColorMatrix) {
		return buildTattooColorFilter(tattoo, new ColorMatrix(), new ColorMatrix(), new ColorMatrix(), filterColorMatrix,
				new ColorMatrix());
	}

	/**
	 * Entries 0, 6 and 12 scale red, green and blue, and entries 4, 9 and 14 add offsets;
	 * setConcat applies brightness before contrast, then postConcat appends the tint and finally
	 * the filter, so the filter acts last.
	 */
	protected static ColorFilter buildTattooColorFilter(TattooEditor tattoo, ColorMatrix tattooColorMatrix,
			ColorMatrix contrastMatrix, ColorMatrix brightnessMatrix, ColorMatrix filterColorMatrix, ColorMatrix result) {

		// fill tattoo color matrix
		tattooColorMatrix.reset();
		float[] m = tattooColorMatrix.getArray();
		// The tint multiplies each channel by colorA's component over 255 and adds colorB's
		// component, so white colorA with black colorB leaves colors unchanged.
		m[0] = Color.red(tattoo.getColorA()) / 255f;
		m[6] = Color.green(tattoo.getColorA()) / 255f;
		m[12] = Color.blue(tattoo.getColorA()) / 255f;
		m[18] = 1;
		m[4] = Color.red(tattoo.getColorB());
		m[9] = Color.green(tattoo.getColorB());
		m[14] = Color.blue(tattoo.getColorB());
		m[19] = 0;

		// fill contrast matrix
		float contrast = tattoo.getContrast();
		// Contrast pivots around mid-gray: with contrast 1.5 the offset is -63.75, so input 128
		// becomes 128.25 while 200 becomes 236.25.
		float c = (1f - contrast) / 2f * 255f;
		contrastMatrix.reset();
		m = contrastMatrix.getArray();
		m[0] = contrast;
		m[6] = contrast;
		m[12] = contrast;
		m[4] = c;
		m[9] = c;
		m[14] = c;

		float brightness = tattoo.getBrightness();

		// fill brightnessMatrix
		m = brightnessMatrix.getArray();
		brightnessMatrix.reset();
		m[4] = brightness;
		m[9] = brightness;
		m[14] = brightness;

		result.setConcat(contrastMatrix, brightnessMatrix);

		result.postConcat(tattooColorMatrix);

		if (filterColorMatrix != null) {
			result.postConcat(filterColorMatrix);
		}

		return new ColorMatrixColorFilter(result);
	}

	/**
	 * Translates the matrix so the mapped bitmap center stays inside the view, e.g. a center at
	 * x=1100 in a 1000 px wide view is shifted by -100.
	 */
	private void constrainToBounds(Matrix matrix) {
		centerPoint[0] = sourceBitmap.getWidth() / 2f;
		centerPoint[1] = sourceBitmap.getHeight() / 2f;
		
		matrix.mapPoints(centerPoint);

		if (centerPoint[0] > getWidth()) {
			matrix.postTranslate(getWidth() - centerPoint[0], 0);
		} else if (centerPoint[0] < 0) {
			matrix.postTranslate(0 - centerPoint[0], 0);
		}

		if (centerPoint[1] > getHeight()) {
			matrix.postTranslate(0, getHeight() - centerPoint[1]);
		} else if (centerPoint[1] < 0) {
			matrix.postTranslate(0, 0 - centerPoint[1]);
		}
	}

	/**
	 * Rotation is the change in angle of the finger vector, amplified 1.5 times and converted to
	 * degrees, so a 20 degree finger turn rotates the tattoo 30 degrees around its mapped center.
	 */
	private boolean rotateTattoo(Matrix targetMatrix, MotionEvent event) {
		imageCenter[0] = sourceBitmap.getWidth() / 2;
		imageCenter[1] = sourceBitmap.getHeight() / 2;
		targetMatrix.mapPoints(imageCenter);
		boolean ret = false;
		// Applied only when the event's action pointer index is 0 or 1; the return value reports
		// whether it was.
		if (event.getActionIndex() < 2) {
			saveFingerState();
			updateFingerVectors(event);
			float rotation = (float) ((Math.atan2(currentVector.y, currentVector.x) - Math.atan2(startVector.y,
					startVector.x)) * 1.5 * 180 / Math.PI);
			targetMatrix.postRotate(rotation, imageCenter[0], imageCenter[1]);
			ret = true;
		}
		return ret;
	}

	private void prepareTattooForTouch() {
		TattooEditor tattoo = getCurrentTattoo();
		tattoo.saveState();
	}

	private void saveFingerState() {
		savedFinger1.set(fingerPoint1);
		savedFinger2.set(fingerPoint2);
		savedVector.set(currentVector);
	}

	/**
	 * Scale factors are the requested size over the tattoo's stored size, e.g. width 300 over
	 * stored 200 gives 1.5 horizontally; a null axis keeps factor 1, and the new size is stored
	 * afterwards.
	 */
	private void scaleTattoo(Float width, Float height) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {
			EffectFragment.EffectMode tmp = tattoo.getDrawMode();
			tattoo.setDrawMode(EffectFragment.EffectMode.MOVE);
			scalePivot[0] = sourceBitmap.getWidth() / 2f;
			scalePivot[1] = sourceBitmap.getHeight() / 2f;
			currentMatrix2.mapPoints(scalePivot);
			float scaleX = width != null ? width / tattoo.getWidth() : 1f;
			float scaleY = height != null ? height / tattoo.getHeight() : 1f;
			currentMatrix2.postScale(scaleX, scaleY, scalePivot[0], scalePivot[1]);
			if (width != null) {
				tattoo.setWidth(width);
			}
			if (height != null) {
				tattoo.setHeight(height);
			}
			tattoo.setDrawMode(tmp);
			invalidate();
			saveState = false;
		}
	}

	/**
	 * Reads pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private void updateFingerVectors(MotionEvent event) {
		fingerPoint1.set(event.getX(0), event.getY(0));
		fingerPoint2.set(event.getX(1), event.getY(1));
		currentVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	/**
	 * Without a baseMatrix the previous inverseMatrix is kept unchanged.
	 */
	private void updateInverseMatrix() {
		if (baseMatrix != null) {
			getBaseCurrentMatrix().invert(inverseMatrix);
			inverseMatrix.postConcat(baseMatrix);
		}
	}

	/**
	 * Converts the finger delta into tattoo space using only the scale entries of inverseMatrix,
	 * e.g. a 40 px drag with scale 0.5 moves the matrix by 20 units.
	 */
	private void applyDragTranslation(Matrix matrix, float toX, float toY) {
		inverseMatrix.getValues(inverseValues);
		matrix.postTranslate(inverseValues[Matrix.MSCALE_X] * (toX - dragStartPoint.x),
				inverseValues[Matrix.MSCALE_Y] * (toY - dragStartPoint.y));
	}

	private void setZoomLimits(float orgScale) {
		this.orgScale = orgScale;
		minScale = minScaleMult * orgScale;
		maxScale = Math.max(orgScale * 2, 5);
	}

	/**
	 * Clamps against the larger absolute scale entry, e.g. current 4 with maxScale 5 turns a
	 * requested 1.5 into 1.25; the pivot arrives in view pixels and is mapped into tattoo space
	 * through inverseMatrix.
	 */
	private void scaleWithinLimits(Matrix matrix, float scale, float centerX, float centerY) {
		matrix.getValues(matrixValues2);
		float scaleX = Math.abs(matrixValues2[Matrix.MSCALE_X]);
		float scaleY = Math.abs(matrixValues2[Matrix.MSCALE_Y]);
		float maxScaleSoFar = Math.max(scaleX, scaleY);
		if (maxScaleSoFar * scale < minScale) {
			scale = minScale / maxScaleSoFar;
		} else if (maxScaleSoFar * scale > maxScale) {
			scale = maxScale / maxScaleSoFar;
		}
		pivotPoint[0] = centerX;
		pivotPoint[1] = centerY;
		inverseMatrix.mapPoints(pivotPoint);
		matrix.postScale(scale, scale, pivotPoint[0], pivotPoint[1]);
		matrix.getValues(matrixValues2);
	}

	/**
	 * Pops one pending action and lets it apply itself to this view; false when there is no active
	 * tattoo or nothing is pending.
	 */
	public boolean applyCurrentTattooAction() {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo == null)
			return false;
		TattooEffect effect = tattoo.popAction();
		if (effect != null) {
			effect.accept(this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces the active tattoo's matrix with the one stored in the position effect.
	 */
	public void restoreViewState(PositionEffect positionEffect) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			EffectFragment.EffectMode tmp = tattoo.getDrawMode();
			tattoo.setDrawMode(EffectFragment.EffectMode.MOVE);
			currentMatrix2.set(positionEffect.getMatrix());
			tattoo.setDrawMode(tmp);
			invalidate();
			saveState = false;
		}
	}

	public void refreshCurrentTattoo() {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.undoPath();
			invalidate();
		}
		saveState = false;
	}

	/**
	 * The listener is notified only when an active tattoo and a loaded bitmap both exist.
	 */
	public void notifyEditFinished() {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {
			if (actionListener3 != null) {
				actionListener3.onEditFinished();
			}
		}
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener3 = actionListener;
	}

	/**
	 * No bounds check: LinkedList.get throws for an index outside the list. Loading the bitmap
	 * refits currentMatrix2, after which the tattoo's own transform, when present, is reinstalled.
	 */
	public void setActiveTattooIndex(int activeTattooIndex) {
		this.activeTattooIndex = activeTattooIndex;
		TattooEditor tattoo = tattoos.get(activeTattooIndex);
		tattoo.setDrawMode(mode);
		Matrix tattooMatrix = tattoo.getTransform();
		setImageBitmap(tattoo.getBitmap());
		if (tattooMatrix != null) {
			tattoo.setTransform(tattooMatrix);
			currentMatrix2 = tattooMatrix;
		}
		this.invalidate();
		saveState = false;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	/**
	 * The factor is the requested zoom over the current one, e.g. 0.5 to 1 gives 2; the pivot is
	 * the tattoo bitmap center mapped to view pixels, since scaleWithinLimits maps its pivot back
	 * into tattoo space.
	 */
	public void setCurrentZoom(float zoomLevel) {
		if (isTouchEnabled2()) {
			TattooEditor tattoo = getCurrentTattoo();
			Matrix tattooMatrix = tattoo != null ? tattoo.getTransform() : null;
			Bitmap tattooImage = tattoo != null ? tattoo.getBitmap() : null;
			if (tattooMatrix == null || tattooImage == null)
				return;

			tattooMatrix.getValues(matrixValues2);
			float scale = zoomLevel / Math.max(Math.abs(matrixValues2[Matrix.MSCALE_X]), Math.abs(matrixValues2[Matrix.MSCALE_Y]));

			updateInverseMatrix();
			inverseMatrix.invert(inverseBaseMatrix);

			pivotPoint[0] = tattooImage.getWidth() / 2;
			pivotPoint[1] = tattooImage.getHeight() / 2;

			tattooMatrix.mapPoints(pivotPoint);
			inverseBaseMatrix.mapPoints(pivotPoint);
			scaleWithinLimits(tattooMatrix, scale, pivotPoint[0], pivotPoint[1]);
			invalidate();
		}
	}

	public void setDeleteIcons(Bitmap deleteIcon, Bitmap deleteIconPressed) {
		this.deleteIcon = deleteIcon;
		this.deleteIconPressed = deleteIconPressed;
	}

	public void setDeleteTattooCallback(DeleteTattooCallback callback) {
		deleteCallback = callback;
	}

	/**
	 * The same matrix tints the base image here and is appended last to every tattoo's color
	 * filter.
	 */
	public void setEffectFilter(FilterPreset filter) {
		filterColorMatrix = toColorMatrix(filter);
		filterColorFilter = new ColorMatrixColorFilter(filterColorMatrix);
		this.invalidate();
	}

	public void setEraseRadius(float eraseRadius) {
		this.eraseRadius = eraseRadius;
		this.invalidate();
	}

	public void setFirstMoveTouchCallback(FirstMoveTouchCallback callback) {
		firstMoveCallback = callback;
	}

	public void setFirstMoveTouchLayerSelect(boolean firstMoveTouchLayerSelect) {
		this.firstMoveTouchLayerSelect = firstMoveTouchLayerSelect;
	}

	/**
	 * Fits the current tattoo image into the view once and maps it into the base image space.
	 */
	protected void fitImageMatrix() {
		if (sourceBitmap != null && currentMatrix2 == null) {
			currentMatrix2 = createFitMatrix(sourceBitmap);
			if (currentMatrix2 != null) {
				currentMatrix2.getValues(matrixValues2);
				setZoomLimits(matrixValues2[Matrix.MSCALE_X]);

				if (baseMatrix != null) {
					Matrix inverseMatrix = new Matrix();
					getBaseCurrentMatrix().invert(inverseMatrix);
					inverseMatrix.postConcat(baseMatrix);
					currentMatrix2.postConcat(inverseMatrix);

					scaleWithinLimits(currentMatrix2, getDefaultScaleMult(), getWidth() / 2, getHeight() / 2);
				}

				this.invalidate();
			}
		}
	}

	/**
	 * The touch is stored in view pixels for the preview and in tattoo space for the path; the
	 * listener gets fractions, e.g. x=300 on a 1200 px view reports 0.25.
	 */
	private void onEraseMove(int x, int y) {
		touchPoint[0] = x;
		touchPoint[1] = y;
		inverseMatrix.mapPoints(touchPoint);
		eraseCenterX = x;
		eraseCenterY = y;
		getCurrentTattoo().addCircle(touchPoint[0], touchPoint[1],
				inverseMatrix.mapRadius(eraseRadius), isEraseInverse(), false);
		invalidate();
		if (actionListener3 != null) {
			actionListener3.onErase(x * 1f / getWidth(), y * 1f / getHeight());
		}
	}

	private void commitErase() {
		getCurrentTattoo().addCircle(touchPoint[0], touchPoint[1],
				inverseMatrix.mapRadius(eraseRadius), isEraseInverse(), true);
	}

	protected ColorFilter buildFilterColorFilter(TattooEditor tattoo) {
		return buildTattooColorFilter(tattoo, tattooColorMatrix, contrastMatrix, brightnessMatrix,
				filterColorMatrix, resultColorMatrix);
	}

	/**
	 * Draws the filtered source at identity onto dest, then each tattoo mapped into source pixels
	 * and clipped by its erase path, then optionally crops to an aspect ratio and draws highlight
	 * text.
	 */
	public static void renderInto(Bitmap src, Bitmap dest, Matrix baseMatrix, List<TattooEditor> tattoos, FilterPreset filter,
			AspectRatio ratio, TutorialHighlight hl, int bgColor) {
		Matrix tattooMatrix;
		Bitmap image;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		ColorMatrix cm = toColorMatrix(filter);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));

		Matrix tmpMatrix = new Matrix();
		Rect ratioRect = ratio != null ? ratio.fitRect(src.getWidth(), src.getHeight()) : new Rect(0, 0, src.getWidth(),
				src.getHeight());
		Rect fullSizeRect = new Rect(0, 0, ratioRect.width(), ratioRect.height());
		// Rect.equals compares all four edges, so the crop runs only when ratioRect is offset from
		// the origin.
		boolean needAspectRatioFix = !ratioRect.equals(fullSizeRect);

		Canvas canvas = new Canvas(dest);
		// SRC mode replaces every destination pixel with bgColor, discarding earlier contents of
		// dest.
		canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
		canvas.drawBitmap(src, new Matrix(), paint);

		for (TattooEditor tattoo : tattoos) {
			image = tattoo.getBitmap();
			tattooMatrix = tattoo.getTransform();

			if (image == null || tattooMatrix == null)
				continue;

			canvas.save();

			// Maps the tattoo bitmap through its transform and then out of baseMatrix space into
			// source pixels.
			Matrix finalMatrix = new Matrix();
			baseMatrix.invert(finalMatrix);
			finalMatrix.preConcat(tattooMatrix);
			Path erasePath = new Path(tattoo.currentPath());
			// An ERASE-mode path is in tattoo space, so it is first brought back to bitmap pixels
			// so that finalMatrix can map it like a MOVE-mode path.
			if (tattoo.getDrawMode() == EffectFragment.EffectMode.ERASE) {
				tattooMatrix.invert(tmpMatrix);
				erasePath.transform(tmpMatrix);
			}
			erasePath.transform(finalMatrix);
			canvas.clipPath(erasePath, Region.Op.DIFFERENCE);

			paint.setAlpha((int) Math.max(0, Math.min(255, (tattoo.getTransparency() * 255))));
			// Replaces the base filter on the shared paint with the tattoo's composed filter,
			// which still ends with the preset matrix.
			paint.setColorFilter(colorFilterFor(tattoo, cm));
			canvas.drawBitmap(image, finalMatrix, paint);
			canvas.restore();
		}

		if (needAspectRatioFix) {
			// Each row of the crop is copied out before dest is reconfigured, then written back
			// starting at the top-left corner.
			List<int[]> pixels = new ArrayList<int[]>();
			for (int y = ratioRect.top; y < ratioRect.bottom; ++y) {
				int[] p = new int[ratioRect.width()];
				dest.getPixels(p, 0, p.length, ratioRect.left, y, p.length, 1);
				pixels.add(p);
			}
			// release bitmap reference from canvas before reconfiguring it
			try {
				canvas.setBitmap(null);
			} catch (NullPointerException e) {
			}
			dest.reconfigure(fullSizeRect.width(), fullSizeRect.height(), Bitmap.Config.ARGB_8888);

			for (int i = 0; i < pixels.size(); ++i) {
				int[] p = pixels.get(i);
				dest.setPixels(p, 0, p.length, 0, i, p.length, 1);
			}
			
			canvas.setBitmap(dest);
		}

		// Highlight text is drawn after any crop, so its area fractions refer to the final size.
		if (hl != null && hl.hasContent() && hl.text.length() > 0) {
			drawTextOverlay(canvas, hl);
		}

		// release bitmap reference from canvas
		try {
			canvas.setBitmap(null);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Text is measured at size 20 and scaled to fit the area on both axes, e.g. bounds 200x25 in a
	 * 400x100 area give min(2, 4) = 2 and size 40; hl.x supplies gravity bits, hl.y the fill color
	 * and hl.gravity the outline color.
	 */
	private static void drawTextOverlay(Canvas canvas, TutorialHighlight hl) {
		Rect bounds = new Rect();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20);

		paint.getTextBounds(hl.text, 0, hl.text.length(), bounds);
		Rect textArea = new Rect((int) (hl.area.left * canvas.getWidth()), (int) (hl.area.top * canvas.getHeight()), (int) (hl.area.right * canvas
				.getWidth()), (int) (hl.area.bottom * canvas.getHeight()));
		
		float scale = Math.min((float)textArea.width() / (float)bounds.width(), (float)textArea.height() / (float)bounds.height());
		paint.setTextSize(20f * scale);
		
		paint.getTextBounds(hl.text, 0, hl.text.length(), bounds);
		// The baseline is placed so the text's measured height is centered vertically in the area
		// before gravity shifts it.
		Point textPos = new Point(textArea.centerX(), (int) (textArea.centerY() - paint.descent() + bounds.height() / 2));

		if ((hl.x & Gravity.TOP) == Gravity.TOP) {
			textPos.y -= (textArea.height() - bounds.height()) / 2;
		} else if ((hl.x & Gravity.BOTTOM) == Gravity.BOTTOM) {
			textPos.y += (textArea.height() - bounds.height()) / 2;
		} 
		if ((hl.x & Gravity.LEFT) == Gravity.LEFT || (hl.x & Gravity.START) == Gravity.START) {
			textPos.x -= (textArea.width() - bounds.width()) / 2;
		} else if ((hl.x & Gravity.RIGHT) == Gravity.RIGHT || (hl.x & Gravity.END) == Gravity.END) {
			textPos.x += (textArea.width() - bounds.width()) / 2;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(hl.y);
		canvas.drawText(hl.text, textPos.x, textPos.y, paint);

		// The outline stroke is 3% of the text height and is drawn over the fill.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.03f * bounds.height());
		paint.setColor(hl.gravity);
		canvas.drawText(hl.text, textPos.x, textPos.y, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor, PorterDuff.Mode.SRC_OVER);
		paint.setColorFilter(filterColorFilter);
		super.onDraw(canvas);
		if (baseBitmap != null && baseMatrix != null) {
			boolean touchEnabled = isTouchEnabled2();
			baseMatrix.invert(overlayMatrix);
			overlayMatrix.postConcat(getBaseCurrentMatrix());
			canvas.save();
			clipBoundsPath.reset();
			clipBoundsPath.addRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), Path.Direction.CW);
			clipBoundsPath.transform(getBaseCurrentMatrix());
			canvas.clipPath(clipBoundsPath, Region.Op.INTERSECT);
			canvas.concat(overlayMatrix);
			for (int i = 0; i < tattoos.size(); i++) {
				// Each tattoo gets a fresh save with clip and overlay concatenation; the trailing
				// save-clip-concat is undone by the next iteration or the final restore.
				if (i == activeTattooIndex && touchEnabled) {
					// the edited tattoo is drawn without clipping to the base image
					canvas.restore();
					canvas.save();
					canvas.concat(overlayMatrix);
					drawTattoo(canvas, tattoos.get(i), isTouchEnabled2());
					canvas.restore();
					canvas.save();
					canvas.clipPath(clipBoundsPath, Region.Op.INTERSECT);
					canvas.concat(overlayMatrix);
				} else {
					canvas.restore();
					canvas.save();
					if (baseBitmap != null) {
						canvas.clipPath(clipBoundsPath, Region.Op.INTERSECT);
						canvas.concat(overlayMatrix);
					}
					drawTattoo(canvas, tattoos.get(i), false);
					canvas.restore();
					canvas.save();
					canvas.clipPath(clipBoundsPath, Region.Op.INTERSECT);
					canvas.concat(overlayMatrix);
				}
			}
			canvas.restore();
			Rect deleteTattooPos = getDeleteTattooPos();
			if (deleteTattooPos != null) {
				canvas.drawBitmap(deleteHighlighted ? deleteIconPressed : deleteIcon, null, deleteTattooPos, null);
			}
			drawEraserPreview(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Fitting waits for layout because createFitMatrix and the zoom limits need the view size.
		super.onLayout(changed, left, top, right, bottom);
		fitImageMatrix();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			if (bundle.containsKey(ORG_SCALE_SAVE_KEY)) {
				setZoomLimits(bundle.getFloat(ORG_SCALE_SAVE_KEY));
			}
			restoredTattooIndex = bundle.getInt(ACTIVE_INDEX_SAVE_KEY);
			super.onRestoreInstanceState(bundle.getParcelable(VIEW_SAVE_KEY));
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(VIEW_SAVE_KEY, super.onSaveInstanceState());
		if (currentMatrix2 != null) {
			currentMatrix2.getValues(matrixValues2);
			bundle.putFloatArray(MATRIX_SAVE_KEY, matrixValues2);
			bundle.putFloat(ORG_SCALE_SAVE_KEY, orgScale);
		}
		// Saving also calls applyState on every tattoo.
		for (TattooEditor tattoo : tattoos) {
			tattoo.applyState();
		}
		bundle.putInt(ACTIVE_INDEX_SAVE_KEY, activeTattooIndex);
		return bundle;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect deleteTattooPos = getDeleteTattooPos();
		if ((deleteTattooPos == null || !deleteTattooPos.contains((int) event.getX(), (int) event.getY()))
				&& firstMoveTouchLayerSelect && mode == EffectFragment.EffectMode.MOVE && tattoos != null
				&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			// find the touched tattoo, preferring the current one and then the one closest to the touch
			TattooEditor touched = null;
			Float touchedDistance = null;
			for (TattooEditor tattoo : tattoos) {
				Pair<Float, Boolean> hit = hitTest(tattoo, event.getX(), event.getY());
				if (hit != null && hit.second
						&& (touched == null || hit.first < touchedDistance || tattoo == getCurrentTattoo())) {
					touchedDistance = hit.first;
					touched = tattoo;
				}
			}
			if (firstMoveCallback != null) {
				firstMoveCallback.onFirstMoveTouch(touched, getCurrentTattoo());
			}
		}
		// Events are consumed only when a source image and matrix exist and touch is enabled. In
		// MOVE mode handleGesture also receives every event.
		if (sourceBitmap != null && currentMatrix2 != null && touchEnabled2) {
			if (mode == EffectFragment.EffectMode.MOVE) {
				handleMoveTouch(event);
				handleGesture(event);
			} else if (mode == EffectFragment.EffectMode.ERASE) {
				handleEraseTouch(event);
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.sourceBitmap = bm;
		currentMatrix2 = null;
		fitImageMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	/**
	 * Recomputes minScale and maxScale from the existing orgScale.
	 */
	public void setMinScaleMult(float tmpScale) {
		this.minScaleMult = tmpScale;
		setZoomLimits(orgScale);
	}

	/**
	 * Only the active tattoo's draw mode changes now; others pick it up when they become active.
	 */
	public void setMode(EffectFragment.EffectMode mode) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setDrawMode(mode);
		}
		this.mode = mode;
		invalidate();
	}

	public void setShowEraserPreview(boolean showEraserPreview) {
		this.showEraserPreview = showEraserPreview;
		invalidate();
	}

	public void setTattooBlur(float blur) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {
			tattoo.setBlurRadius(blur);
			invalidate();
			saveState = false;
		}
	}

	public void setTattooBrightness(float brightness) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {
			tattoo.setBrightness(brightness);
			invalidate();
			saveState = false;
		}
	}

	public void setTattooContrast(float contrast) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {
			tattoo.setContrast(contrast);
			invalidate();
			saveState = false;
		}
	}

	public void setTattooHeight(float f) {
		scaleTattoo(null, f);
	}

	public void setTattooColors(int colorA, int colorB) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null && sourceBitmap != null) {
			tattoo.setColors(colorA, colorB);
			invalidate();
			saveState = false;
		}
	}

	/**
	 * Unlike the other tattoo setters, this one does not require a loaded bitmap.
	 */
	public void setTattooTransparency(float transparency) {
		TattooEditor tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setTransparency(transparency);
			invalidate();
			saveState = false;
		}
	}

	public void setTattooWidth(float f) {
		scaleTattoo(f, null);
	}

	/**
	 * Passing the same list does nothing; the active index and loaded bitmap are not updated for a
	 * new list.
	 */
	public void setTattoos(LinkedList<TattooEditor> tattoos) {
		if (this.tattoos == tattoos)
			return;

		this.tattoos = tattoos;
		this.invalidate();
		saveState = false;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled2 = touchEnabled;
		this.invalidate();
	}

	/**
	 * Zooms around the source bitmap center mapped to view pixels, or the view center if there is
	 * no matrix or bitmap; afterwards inverseMatrix holds bitmap-to-view mapping until
	 * updateInverseMatrix runs again.
	 */
	public void zoomAroundImageCenter(float factor) {
		PointF point = new PointF(getWidth() / 2, getHeight() / 2);
		if (currentMatrix2 != null && sourceBitmap != null) {
			pivotPoint[0] = sourceBitmap.getWidth() / 2f;
			pivotPoint[1] = sourceBitmap.getHeight() / 2f;
			updateInverseMatrix();
			inverseMatrix.invert(inverseMatrix);
			inverseMatrix.preConcat(currentMatrix2);
			inverseMatrix.mapPoints(pivotPoint);
			point.set(pivotPoint[0], pivotPoint[1]);
		}
		zoomAt(factor, point.x, point.y);
	}

	/**
	 * Applies erase operations to a tattoo.
	 */
	public static abstract class TattooEraseArea {

		/**
		 * Erases parts of the tattoo.
		 */
		public abstract void erase(TattooEditor tattoo);
	}

	/**
	 * Erases the given rectangles, enlarged by a ratio of their size, with a row of circles.
	 */
	public static class RoundedRectEraseArea extends TattooEraseArea {

		/**
		 * Rectangles in fractions of the tattoo bitmap width and height.
		 */
		List<RectF> rects;
		float insetRatio;

		public RoundedRectEraseArea(List<RectF> rects, float insetRatio) {
			this.rects = rects;
			this.insetRatio = insetRatio;
		}

		@Override
		public void erase(TattooEditor tattoo) {
			RectF r = new RectF();
			for (RectF rect : rects) {
				r.set(rect.left * tattoo.getBitmap().getWidth(), rect.top * tattoo.getBitmap().getHeight(), rect.right
						* tattoo.getBitmap().getWidth(), rect.bottom * tattoo.getBitmap().getHeight());
				tattoo.getTransform().mapRect(r);

				float f = -insetRatio * Math.min(r.width(), r.height());
				r.inset(f, f);

				float radius;
				float stepX = 0f;
				float stepY = 0f;
				float startX = 0f;
				float startY = 0f;
				float steps = 0f;
				if (r.width() > r.height()) {
					radius = r.height() / 2;
					startX = r.left + radius;
					startY = r.centerY();
					stepX = Math.max(1, radius / 8);
					steps = Math.max(1, (r.width() - 2 * radius) / stepX);
				} else {
					radius = r.width() / 2;
					startX = r.centerX();
					startY = r.top + radius;
					stepY = Math.max(1, radius / 8);
					steps = Math.max(1, (r.height() - 2 * radius) / stepY);
				}

				for (int i = 0; i < steps; ++i) {
					tattoo.addCircle(startX + i * stepX, startY + i * stepY, radius, false, i == steps - 1);
				}
			}
		}
	}

	/**
	 * Erases the given polygons, in coordinates relative to the tattoo image size.
	 */
	public static class PolygonEraseArea extends TattooEraseArea {

		/**
		 * Each polygon is an array of points in fractions of the tattoo bitmap size.
		 */
		List<PointF[]> polygons;

		public PolygonEraseArea(List<PointF[]> polygons) {
			this.polygons = polygons;
		}

		@Override
		public void erase(TattooEditor tattoo) {
			if (tattoo.getTransform() == null) {
				Logger.warn("EffectView", "Failed to preErase tattoo with polygon, matrix is null");
				return;
			}
			for (PointF[] polygon : polygons) {
				float[] fpolygon = new float[polygon.length * 2];
				for (int i = 0; i < polygon.length; ++i) {
					fpolygon[i * 2] = polygon[i].x * tattoo.getBitmap().getWidth();
					fpolygon[i * 2 + 1] = polygon[i].y * tattoo.getBitmap().getHeight();
				}
				tattoo.getTransform().mapPoints(fpolygon);
				tattoo.addPolygon(fpolygon);
			}
		}
	}

	/**
	 * The tattoo becomes active at the given index; LinkedList.add throws for an index past the
	 * end. When transferMatrix is false but the tattoo has a transform, currentMatrix2 stays the
	 * fresh fit matrix; a tattoo without one receives the fit matrix.
	 */
	public void insertTattooWithErase(TattooEditor tattoo, int index, TattooEraseArea eraseClipArea,
			boolean transferMatrix) {
		tattoos.add(index, tattoo);
		tattoo.setDrawMode(mode);
		Matrix tattooMatrix = tattoo.getTransform();
		setImageBitmap(tattoo.getBitmap());
		if (tattooMatrix != null && transferMatrix) {
			tattoo.setTransform(tattooMatrix);
			currentMatrix2 = tattooMatrix;
		}
		if (tattoo.getTransform() == null) {
			tattoo.setTransform(currentMatrix2);
		}
		activeTattooIndex = index;

		// The erase shapes are added in ERASE draw mode, after saveState, the same as touch
		// erasing; the view's mode is restored afterwards.
		if (eraseClipArea != null && tattoo.getBitmap() != null && tattoo.getTransform() != null) {
			tattoo.setDrawMode(EffectFragment.EffectMode.ERASE);
			tattoo.saveState();
			eraseClipArea.erase(tattoo);
			tattoo.setDrawMode(mode);
		}

		invalidate();
		saveState = false;
	}
}
