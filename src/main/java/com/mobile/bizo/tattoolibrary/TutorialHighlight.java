/*
 * Immutable description of a tutorial highlight with text, an area, coordinates and a gravity;
 * hasContent holds only when both text and area are non-null.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;

public class TutorialHighlight {
	public final int x;
	public final int y;
	public final int gravity;
	public final String text;
	public final RectF area;

	public TutorialHighlight(String text, RectF area, int x) {
		// An omitted y becomes -1, and the next constructor copies y into gravity as well.
		this(text, area, x, -1);
	}

	public TutorialHighlight(String text, RectF area, int x, int y) {
		this(text, area, x, y, y);
	}

	public TutorialHighlight(String text, RectF area, int x, int y, int gravity) {
		this.text = text;
		this.area = area;
		this.x = x;
		this.y = y;
		this.gravity = gravity;
	}
	
	public boolean hasContent() {
		return text != null && area != null;
	}
}
