/*
 * Shows aspect-ratio choices in a RecyclerView, one fixed-size cell per entry, with the selected
 * cell drawn darker. Binding sets the label, the cell size, a state-driven tint and the activated
 * flag from selectedIndex. A click reports the choice to the optional listener, then moves the
 * selection by rebinding the old cell and activating the clicked view directly. The list, cell
 * size and starting selection are passed in at construction.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CropAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected List<AspectRatio> crops;
    protected Point itemSize;
    protected OnCropSelectedListener listener;
    /**
     * Index of the highlighted cell; every bind compares against it, so it must be updated before
     * any rebind.
     */
    protected int selectedIndex;

    public static interface OnCropSelectedListener {
        void onCropSelected(AspectRatio crop, int index);
    }

    public static class CropViewHolder extends RecyclerView.ViewHolder {
        protected final ViewGroup container;
        protected final TextView nameView;
        protected final View tintView;

        public CropViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.crop_item_container);
            nameView = (TextView) itemView.findViewById(R.id.crop_item_name);
            tintView = itemView.findViewById(R.id.crop_item_tint);
        }
    }

    public CropAdapter(Context context, List<AspectRatio> crops, Point itemSize, int selectedIndex) {
        this.context = context;
        this.crops = crops;
        this.itemSize = itemSize;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Called for each visible position; because cells are recycled, every property that differs
     * between items is set again here.
     */
    public void bindCrop(CropViewHolder holder, final int index) {
        final AspectRatio crop = crops.get(index);
        holder.nameView.setMaxLines(1);
        // Set text size in global coordinates relative to cell size.
        // We assume that text is only in one line.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize.y * 0.3f);
        holder.nameView.setText(crop.getLabel(context));
        holder.nameView.setBackgroundColor(Color.WHITE);

        // Tint for crop
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the activated tint (alpha 96)
        // wins over the pressed tint (alpha 64) even while a selected cell is pressed.
        drawable.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(Color.argb(96, 0, 0, 0)));
        drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.argb(64, 0, 0, 0)));
        // The empty state set matches everything, so it must stay last as the transparent
        // fallback.
        drawable.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
        holder.tintView.setBackground(drawable);


        // Set new cell size.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Without layout params the cell keeps its inflated size.
        if(params != null) {
            params.width = itemSize.x;
            params.height = itemSize.y;
            holder.itemView.setLayoutParams(params);
        }
        // Sets the flag to false as well as true, so a recycled cell never keeps an old highlight.
        holder.itemView.setActivated(selectedIndex == index);
        // ...and callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Reports the index captured when this cell was bound.
                    listener.onCropSelected(crop, index);
                }
                int oldSelectedIndex = selectedIndex;
                selectedIndex = index;
                // Rebinding the old position clears its highlight through the selectedIndex check
                // in bindCrop; clicking the same cell just rebinds it as still selected.
                notifyItemChanged(oldSelectedIndex);
                // Activates the clicked view at once instead of waiting for a rebind.
                v.setActivated(true);
            }
        });
    }

    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_crop_item, parent, false);
        return new CropViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCrop((CropViewHolder) holder, position);
    }

    public void setOnCropSelectedListener(OnCropSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return crops.size();
    }
}
