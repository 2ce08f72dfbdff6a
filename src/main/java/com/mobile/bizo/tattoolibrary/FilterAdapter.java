/*
 * ListView adapter that shows one FilterPreset label per row. Each row is inflated from
 * filters_row only when no recycled view is available, and it keeps its TextFitTextView in a
 * ViewHolder tag for reuse. On every bind the row's height is set to half the parent's width, and
 * the label is limited to two lines and registered with the shared TextSizeGroup.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

public class FilterAdapter extends ArrayAdapter<FilterPreset> {

    private static class ViewHolder {

        public final TextFitTextView label;

        public ViewHolder(TextFitTextView label) {
            this.label = label;
        }
    }
    private LayoutInflater inflater;
    private TextSizeGroup itemStyler;
    private int layoutResId;

    public FilterAdapter(Context context, TextSizeGroup itemStyler, FilterPreset[] filters) {
        this(context, R.layout.filters_row, itemStyler, filters);
    }

    /**
     * The inflater and layout id are kept so getView can inflate rows without looking them up
     * again.
     */
    private FilterAdapter(Context context, int layoutResId, TextSizeGroup itemStyler, FilterPreset[] filters) {
        super(context, layoutResId, filters);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        this.itemStyler = itemStyler;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextFitTextView label;
        // A recycled view already carries its ViewHolder, so findViewById runs only for freshly
        // inflated rows.
        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            label = (TextFitTextView) view.findViewById(R.id.filter_name);
            view.setTag(new ViewHolder(label));
        } else {
            label = ((ViewHolder) view.getTag()).label;
        }

        FilterPreset item = getItem(position);
        int parentWidth = parent.getWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height is recomputed from the parent's current width on each bind, e.g. a 600 px
        // wide list gives 300 px tall rows.
        params.height = (int) (parentWidth * 0.5f);
        view.setLayoutParams(params);
        label.setMaxLines(2);
        label.setText(item.labelRes);
        itemStyler.add(label);
        return view;
    }
}
