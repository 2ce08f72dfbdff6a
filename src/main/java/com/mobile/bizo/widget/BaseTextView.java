/*
 * Sizes a TextView's text in pixels as a fraction of its own height, clamped to optional bounds.
 * The size is reapplied after every layout so it follows height changes, and setScale drops any
 * earlier bounds.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;
import androidx.core.math.MathUtils;

public class BaseTextView extends TextView {
	protected Float scale;
	protected Float maxSize;
	protected Float minSize;
	
	public BaseTextView(Context context) {
		super(context);
	}
	
	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScale(Float scale) {
		setSizeParams(scale, null, null);
	}
	
	public void setSizeParams(Float scale, Float minSize, Float maxSize) {
		this.scale = scale;
		this.minSize = minSize;
		this.maxSize = maxSize;
		applyTextSize();
	}
	
	protected void applyTextSize() {
		if(scale != null) {
			float min = minSize != null ? minSize : 0;
			// Missing bounds fall back to 0 and Integer.MAX_VALUE. For example, height 120 with
			// scale 0.25 and max 24 gives 30, which is clamped to 24 px. Before the first layout
			// the height is 0, so the size becomes the minimum.
			float max = maxSize != null ? maxSize : Integer.MAX_VALUE;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, MathUtils.clamp(getHeight() * scale, min, max));
		}
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyle, int styleRes) {
		super(context, attrs, defStyle, styleRes);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyTextSize();
	}

}
