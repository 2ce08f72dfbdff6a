/*
 * Shows chooser items as fixed 50dp rows, each with an icon and a one-line name fitted to the row
 * height. Each call inflates a fresh row and ignores convertView, so no row state carries over
 * between positions.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;

public class TattooChooserAdapter extends ArrayAdapter<TattooChooserItem> {
    public TattooChooserAdapter(Context context, List<TattooChooserItem> objects) {
        // Resource id 0 is never used, because getView inflates its own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.create_tattoo_chooser_item, parent, false);
        ImageView tattooIcon = (ImageView) view.findViewById(R.id.createTattooChooserItem_icon);
        TextFitTextView tattooName = (TextFitTextView) view.findViewById(R.id.createTattooChooserItem_name);
        TattooChooserItem item = getItem(position);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Inflating with a parent attaches layout params; without a parent they are null and the
        // row keeps its inflated height.
        if (params != null) {
            params.height = (int) AppUtils.dpToPx(getContext(), 50);
            view.setLayoutParams(params);
        }   
        
        tattooIcon.setImageDrawable(item.getIcon());
        tattooName.setMaxLines(1);
        tattooName.setFitOnlyHeight(true);
        tattooName.setText(item.getName());
        
        return view;
    }
}
