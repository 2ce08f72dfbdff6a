/*
 * ImageView whose measured height follows its measured width and the aspect ratio of the last
 * drawable set, stretched by a factor of 1.2. Without a drawable it measures like a plain
 * ImageView.
 */
package com.mobile.bizo.moreapps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

class AspectImageView extends ImageView {
	public AspectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectImageView(Context context) {
		super(context);
	}

	private Drawable drawable;

	/**
	 * Height = width × 1.2 × intrinsicHeight / intrinsicWidth; width 500 with a 400×200 drawable
	 * gives 500 × 1.2 × 200 / 400 = 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width,
					(int) (width * 1.2f * drawable.getIntrinsicHeight()
							/ drawable.getIntrinsicWidth()));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		this.drawable = drawable;
		super.setImageDrawable(drawable);
	}
}
