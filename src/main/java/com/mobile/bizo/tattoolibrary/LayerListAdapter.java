/*
 * Binds a list of layer entries to rows inflated from one row layout, each showing a one-line name
 * and a thumbnail. Rows are recycled through a holder kept in the view tag, so the child lookups
 * happen once per inflated row. Every bound name view is handed to a shared text-size group, and
 * each row's height is set from the list's width.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.List;

public class LayerListAdapter extends ArrayAdapter<LayerItem> {
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public final TextFitTextView nameView;
        public final ImageView thumbView;
        public ViewHolder(TextFitTextView nameView, ImageView thumbView) {
            super();
            this.nameView = nameView;
            this.thumbView = thumbView;
        }
    }
    
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * getView passes each name view it binds to this group, including on every rebind of a
     * recycled row.
     */
    private TextSizeGroup viewBinder;
    
    public LayerListAdapter(Context context, TextSizeGroup viewBinder, List<LayerItem> layers) {
        this(context, R.layout.layers_row, viewBinder, layers);
    }
    
    private LayerListAdapter(Context context, int resId, TextSizeGroup viewBinder, List<LayerItem> layers) {
        super(context, resId, layers);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = resId;
        this.viewBinder = viewBinder;
    }
    
    private int dpToPx(float dp) {
        Resources r = getContext().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextFitTextView nameView;
        final ImageView thumbView;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);        
            nameView = (TextFitTextView) convertView.findViewById(R.id.layer_name);
            thumbView = (ImageView) convertView.findViewById(R.id.layer_thumb);
            convertView.setTag(new ViewHolder(nameView, thumbView));
        } else {
            // Recycled rows were inflated by the branch above, so their tag holds a ViewHolder.
            ViewHolder holder = (ViewHolder)convertView.getTag();
            nameView = holder.nameView;
            thumbView = holder.thumbView;
        }
        LayerItem item = getItem(position);
        int parentWidth = parent.getWidth();
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // Row height follows the list width: a 500 px wide parent gives 400 px rows, and before
        // the parent is laid out its width is 0, which gives zero-height rows.
        params.height = (int)(parentWidth*0.8f);
        convertView.setLayoutParams(params);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setText(item.name);
        viewBinder.add(nameView);
        thumbView.setImageBitmap(item.bitmap);
        // Both branches set a background, so a recycled row never keeps the background of its
        // previous item.
        if (item.isElement) {
            thumbView.setBackgroundResource(R.drawable.layer_element_image_bg);
        } else {
            thumbView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
}
