/*
 * RecyclerView that applies a stored scroll position and pixel offset once, on the first draw
 * after setInitialScroll arms it, so the scroll is deferred until the list is actually drawn.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.common.Logger;

public class FilterSimpleList extends RecyclerView {
	protected boolean pendingScroll;
	protected int scrollPosition;
	protected int scrollOffset;

	public FilterSimpleList(Context context) {
		super(context);
	}

	public void setInitialScroll(boolean pendingScroll, int scrollPosition, int scrollOffset) {
		this.pendingScroll = pendingScroll;
		this.scrollPosition = scrollPosition;
		this.scrollOffset = scrollOffset;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(this.pendingScroll) {
			// Assumes a LinearLayoutManager; any other manager, or none, raises here, and that is
			// logged rather than rethrown.
			try {
				((LinearLayoutManager)this.getLayoutManager()).scrollToPositionWithOffset(this.scrollPosition, this.scrollOffset);
			} catch (Exception e) {
				Logger.error("FilterSimpleList", "Filters initial scrolling exception: ", e);
			}

			// Cleared even after a failure, so each arming tries the scroll at most once.
			this.pendingScroll = false;
		}

		super.onDraw(canvas);
	}

	public FilterSimpleList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterSimpleList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
