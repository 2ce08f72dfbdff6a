/*
 * A View that draws nothing of its own: each onDraw passes its canvas to the callback set with
 * setDrawCallback.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eraser's preview: its drawing is left to the DrawCallback.
 */
public class EraseImagePreview extends View {
	public interface DrawCallback {
		void onDraw(Canvas canvas);
	}

	private DrawCallback drawCallback;

	public EraseImagePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawCallback(DrawCallback drawCallback) {
		this.drawCallback = drawCallback;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no callback only the base View draws, and setDrawCallback does not call invalidate,
		// so a new callback draws only on the next redraw.
		if (drawCallback != null) {
			drawCallback.onDraw(canvas);
		}
	}
}
