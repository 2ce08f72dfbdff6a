package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

/**
 * Search field with an icon before the text and, while there is text, a clear button after it.
 */
public class ClearableAutoCompleteTextView extends MultiAutoCompleteTextView {
	private Drawable icon;
	private Drawable clear;

	public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClearBitmap(Bitmap bitmap) {
		clear = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
		updateDrawables();
	}

	public void setIconBitmap(Bitmap bitmap) {
		icon = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
		updateDrawables();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateDrawables();
	}

	private void updateDrawables() {
		setCompoundDrawablesWithIntrinsicBounds(icon, null, length() > 0 ? clear : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && clear != null && length() > 0
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
