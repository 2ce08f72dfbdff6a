/*
 * A Button that hands text sizing to TextFitter and refits whenever its size or text changes, and
 * can also draw a scaled bitmap icon over its normal content. On a size change the relative
 * padding from layout attributes is applied first and the text is fitted next, both before the
 * base class sees the new size. The maximum size, line count and listener kept here are only
 * passed to TextFitter on the next fit.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;
import com.mobile.bizo.widget.TextFitter.OnTextSizeChangedListener;
import com.mobile.bizo.widget.TextFitter.RelPadding;
import com.mobile.bizo.widget.TextFitter.TextFittable;

public class TextFitButton extends Button implements TextFittable {
	private float maxSize = 50;
	private int maxLines = 1;
	private OnTextSizeChangedListener textSizeListener;
	private RelPadding relPadding;
	private Bitmap iconBitmap;
	private RectF iconRect;
	private Matrix.ScaleToFit iconScaleType;
	private Matrix iconMatrix = new Matrix();
	private RectF srcRect = new RectF();
	private RectF dstRect = new RectF();
	private Paint iconPaint = new Paint();

	public TextFitButton(Context context) {
		super(context);
	}
	
	public TextFitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readRelPadding(context, attrs);
	}
	
	public TextFitButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readRelPadding(context, attrs);
	}
	
	private void fitText() {
		TextFitter.fit(this, maxSize, maxLines, textSizeListener);
	}

	private void readRelPadding(Context context, AttributeSet attrs) {
		relPadding = RelPadding.fromAttributes(context, attrs);
	}

	/**
	 * Delete icon, if recycle is true also calls recycle() for removed icon
	 */
	public void clearIcon(boolean recycle) {
		// The icon is captured before setIcon nulls the field, so the removed bitmap can still be
		// recycled.
		Bitmap bitmap = iconBitmap;
		if(bitmap != null) {
			setIcon(null, null, null);
			if(recycle)
				bitmap.recycle();
		}
	}
	
	/**
	 * Set icon details.
	 * @param icon Image where icon should be drawn over button
	 * @param relRect Relative rectangle where icon should be drawn (values in range [0 .. 1] from left/top to right/bottom)
	 */
	public void setIcon(Bitmap icon, RectF relRect, ScaleToFit scaleType) {
		iconBitmap = icon;
		iconRect = relRect;
		iconScaleType = scaleType;
		invalidate();
	}
	/**
	 * Gets icon bitmap (or NULL if no icon set)
	 */
	public Bitmap getIconBitmap() {
		return iconBitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap = iconBitmap;
		// An icon is drawn only when bitmap, rectangle and scale type are all set. It is drawn
		// after super.onDraw, so it lies over the button's background and text.
		if(bitmap != null && iconRect != null && iconScaleType != null) {
			srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// Left and top are fractions measured from the left and top edges, while right and
			// bottom are taken as fractions measured from the right and bottom edges. For example,
			// width 200 with left 0.1 and right 0.1 gives 20 to 180.
			dstRect.set((int) (iconRect.left * getWidth()), (int) (iconRect.top * getHeight()), (int) ((1 - iconRect.right) * getWidth()), (int) ((1 - iconRect.bottom) * getHeight()));
			iconMatrix.setRectToRect(srcRect, dstRect, iconScaleType);
			iconPaint.setAntiAlias(true);
			canvas.drawBitmap(iconBitmap, iconMatrix, iconPaint);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		TextFitter.applyPadding(this, w, h, relPadding);
		fitText();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		fitText();
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		
	}
	
	public void setIconColorFilter(ColorMatrix matrix) {
		iconPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
		invalidate();
	}
	
	@Override
	public void setMaxLines(int maxLines) {
		// Only the field is stored; the base TextView's own line limit is left unchanged, and the
		// value takes effect at the next fit.
		this.maxLines = maxLines;
	}
	
	@Override
	public void setMaxSize(float maxSize) {
		this.maxSize = maxSize;
	}
	
	@Override
	public void setOnTextSizeChangedListener(TextFitter.OnTextSizeChangedListener listener) {
		this.textSizeListener = listener;
	}
	
	public void setRelPadding(RelPadding relPadding) {
		this.relPadding = relPadding;
		int w = getWidth();
		int h = getHeight();
		// Before the first layout the width and height are 0, so applying the padding is left to
		// onSizeChanged.
		if(w > 0 && h > 0) {
			TextFitter.applyPadding(this, w, h, relPadding);
			fitText();
		}
	}
}
