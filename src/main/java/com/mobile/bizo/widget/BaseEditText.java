/*
 * Sizes the text from the view's height. setTextScale stores a scale, and the text size in pixels
 * becomes height times scale, applied at once if the view has a height.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText twin of BaseTextView: its text size is a fraction of its own height, recomputed after every layout.
 */
public class BaseEditText extends EditText {
	protected Float scale;

	public BaseEditText(Context context) {
		super(context);
	}

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextScale(float scale) {
		this.scale = scale;
		applyTextSize();
	}

	protected void applyTextSize() {
		// Before the first layout the height is 0, so nothing is set until onLayout runs. For
		// example, 80 px high at scale 0.5 gives 40 px text.
		if (scale != null && getHeight() > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getHeight() * scale);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyTextSize();
	}
}
