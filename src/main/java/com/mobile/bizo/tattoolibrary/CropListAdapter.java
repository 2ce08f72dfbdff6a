/*
 * Supplies the rows of a list of aspect-ratio choices. Each row is inflated from one layout and
 * reused through a holder kept in the view's tag. Its height is set to half the list's width, and
 * its single-line label view is added to a shared text-size group.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.List;

class CropListAdapter extends ArrayAdapter<AspectRatio> {

	private LayoutInflater inflater;

	private int rowLayout;

	/**
	 * Shared group that every label view shown by this adapter is added to.
	 */
	private TextSizeGroup textFitter;

	public CropListAdapter(Context context, TextSizeGroup textFitter, List<AspectRatio> crops) {
		this(context, R.layout.crops_row, textFitter, crops);
	}

	private CropListAdapter(Context context, int textViewResourceId, TextSizeGroup textFitter, List<AspectRatio> crops) {
		super(context, textViewResourceId, crops);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowLayout = textViewResourceId;
		this.textFitter = textFitter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextFitTextView nameView;
		
		// A row is inflated only when the list offers none to recycle. The holder stored as the
		// tag lets a recycled row skip the findViewById lookup.
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);

			nameView = (TextFitTextView) convertView.findViewById(R.id.crop_name);

			convertView.setTag(new ViewHolder(nameView));
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			nameView = holder.nameView;
		}

		AspectRatio crop = getItem(position);

		// Row height is half of the list width
		int size = (int) (parent.getWidth() * 0.5f);
		// For example, a list 600 px wide gives rows 300 px tall. Before the parent is laid out
		// its width is 0, so the row height is 0.
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		layoutParams.height = size;
		convertView.setLayoutParams(layoutParams);

		nameView.setMaxLines(1);
		nameView.setText(crop.getLabel(getContext()));
		textFitter.add(nameView);

		return convertView;
	}

	/**
	 * Caches the label view of one inflated row.
	 */
	private static class ViewHolder {

		public final TextFitTextView nameView;

		public ViewHolder(TextFitTextView nameView) {
			this.nameView = nameView;
		}
	}
}
