/*
 * Clips an ImageView's drawing to a rounded rectangle inside its padding. The corner radius is
 * read in pixels from the biv_cornerSize layout attribute or set in code, and a radius of zero or
 * less draws the image unclipped.
 */
package com.mobile.bizo.widget;

import com.mobile.bizo.tattoolibrary.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BaseImageView extends ImageView {
	protected float cornerRadius = 0;
	protected Path path = new Path();
	
	public BaseImageView(Context context) {
		this(context, null, 0);
	}
	
	public BaseImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseImageView);
		// The dimension is read as whole pixels; with no attribute set the radius stays 0, so
		// nothing is clipped.
		cornerRadius = a.getDimensionPixelSize(R.styleable.BaseImageView_biv_cornerSize, (int) cornerRadius);
		a.recycle();
	}
	
	public float getCornerRadius() {
		return cornerRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(cornerRadius > 0) {
			// The same Path is reused on every frame, so it is cleared first to stop earlier
			// rectangles from piling up in the clip.
			path.reset();
			path.addRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), cornerRadius, cornerRadius, Direction.CW);
			path.close();
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		} else
			super.onDraw(canvas);
	}
	
	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		postInvalidate();
	}
}
