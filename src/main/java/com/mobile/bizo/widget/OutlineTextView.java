package com.mobile.bizo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text with an outline in the shadow colour, outlineWidth dp wide.
 */
public class OutlineTextView extends TextView {
	protected float outlineWidth;
	private boolean drawingOutline;

	public OutlineTextView(Context context) {
		super(context);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOutlineWidth(float outlineWidth) {
		this.outlineWidth = outlineWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (outlineWidth > 0) {
			// The text colour is swapped for the outline pass; invalidate() stays quiet meanwhile.
			ColorStateList textColors = getTextColors();
			drawingOutline = true;
			setTextColor(getShadowColor());
			getPaint().setStyle(Paint.Style.STROKE);
			getPaint().setStrokeWidth(outlineWidth * getResources().getDisplayMetrics().density);
			super.onDraw(canvas);
			getPaint().setStyle(Paint.Style.FILL);
			setTextColor(textColors);
			drawingOutline = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		if (!drawingOutline) {
			super.invalidate();
		}
	}
}
