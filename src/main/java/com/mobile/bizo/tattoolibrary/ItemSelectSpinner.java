/*
 * Spinner that keeps its item-selected listener in its own field instead of the base class. Only
 * setSelection calls that listener. It does so when the position after selecting equals the
 * requested one, so choosing the already selected item notifies it too.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ItemSelectSpinner extends Spinner {

	public ItemSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemSelectSpinner(Context context, int mode) {
		super(context, mode);
	}

	public ItemSelectSpinner(Context context) {
		super(context);
	}

	protected AdapterView.OnItemSelectedListener listener;

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		// Notify the listener even when the same item is selected again
		if (position == getSelectedItemPosition()) {
			if (listener != null) {
				listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
			}
		}
	}
}
