package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the simple effect screen's option details.
 */
public class OptionSeekBar extends SeekBar {
	public OptionSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
