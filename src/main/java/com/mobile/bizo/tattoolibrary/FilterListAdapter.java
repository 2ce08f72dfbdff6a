/*
 * RecyclerView adapter for choosing one FilterPreset. Each item shows the preset's thumbnail and
 * one-line name over a tint layer that darkens when pressed or activated, and it is forced to the
 * fixed itemSize. selectedIndex is the shared selection state, and binding activates the item at
 * that index. A click first informs the listener, then moves selectedIndex, rebinds the previously
 * selected item to clear it, and activates the clicked view directly.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Width and height in pixels given to every item; they are applied only when the item view has
     * layout params.
     */
    protected Point itemSize;
    protected OnFilterSelectedListener listener;
    protected List<FilterPreset> items;
    /**
     * Position of the activated item. It starts at the constructor value and changes only when an
     * item is clicked.
     */
    protected int selectedIndex;

    public interface OnFilterSelectedListener {
        void onSelected(FilterPreset preset, int position);
    }

    /**
     * Holds the four child views, looked up once per inflated item, so binding does not search the
     * layout again.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        protected final ViewGroup container;
        protected final TextFitTextView nameView;
        protected final ImageView iconView;
        protected final View tintView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.filter_item_container);
            nameView = itemView.findViewById(R.id.filter_item_name);
            iconView = itemView.findViewById(R.id.filter_item_icon);
            tintView = itemView.findViewById(R.id.filter_item_tint);
        }
    }

    public FilterListAdapter(Context context, List<FilterPreset> items, Point itemSize, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindItem(FilterViewHolder holder, int position) {
        FilterPreset preset = items.get(position);

        holder.nameView.setMaxLines(1);
        holder.nameView.setMaxSize(50f);
        holder.nameView.setText(preset.labelRes);


        holder.iconView.setImageResource(preset.thumbRes);
        holder.nameView.setBackgroundColor(Color.WHITE);
        // A StateListDrawable uses the first state set that matches, so activated wins over
        // pressed and the empty set is the fallback. The tints are 96/255 black, about 38%, when
        // activated and 64/255, about 25%, when pressed.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(Color.argb(96, 0, 0, 0)));
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(64, 0, 0, 0)));
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        holder.tintView.setBackground(drawable);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // onCreateViewHolder inflates with the parent, so the view normally has params here to
        // resize.
        if (params != null) {
            params.width = itemSize.x;
            params.height = itemSize.y;
            holder.itemView.setLayoutParams(params);
        }

        // Activation is set on every bind, which clears it on recycled views that last showed the
        // selected item.
        holder.itemView.setActivated(selectedIndex == position);
        final int adapterPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before selectedIndex changes, so getSelectedIndex still
                // returns the previous selection inside onSelected.
                if (listener != null) {
                    listener.onSelected(preset, adapterPosition);
                }
                int previousIndex = selectedIndex;
                selectedIndex = adapterPosition;

                // Only the previous item is rebound; the clicked view is activated directly.
                // Example: with item 2 selected, clicking item 5 rebinds 2 as inactive and
                // activates 5.
                notifyItemChanged(previousIndex);
                holder.itemView.setActivated(true);
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view RecyclerView layout params
        // that bindItem can resize.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_filter_item, parent, false);
        return new FilterViewHolder(view);
    }

    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterViewHolder) holder, position);
    }
}
