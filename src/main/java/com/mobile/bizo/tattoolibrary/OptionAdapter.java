/*
 * Feeds a RecyclerView with selectable option tiles drawn from a list of ToolItem entries. filter
 * rebuilds the visible subset from the full list and then reselects the previous item by its
 * action. selectItem and tile clicks keep selectedPosition as an index into that subset. Each
 * bound tile gets its label, icon, 1 dp margins and a fixed size, and shows selection through
 * setActivated; an optional OnSelectListener decides whether a click selects. Until filter is
 * first called, the visible list is empty and the adapter reports no items.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {

	public static class OptionViewHolder extends RecyclerView.ViewHolder {

		protected final ImageView icon;
		protected final TextFitTextView label;

		protected ViewGroup container;
		
		public OptionViewHolder(View itemView) {
			super(itemView);
			container = (ViewGroup) itemView.findViewById(R.id.simple_option_item_container);
			icon = (ImageView) itemView.findViewById(R.id.simple_option_item_icon);
			label = (TextFitTextView) itemView.findViewById(R.id.simple_option_item_label);
		}
	}

	protected Context context;
	protected OnSelectListener listener;

	protected Point itemSize;
	/**
	 * Index into visibleItems, or -1 for none; an index outside the visible list is treated by
	 * getSelectedItem as no selection.
	 */
	protected int selectedPosition;

	protected List<ToolItem> allItems;
	protected List<ToolItem> visibleItems;
	
	public OptionAdapter(Context context, List<ToolItem> items, Point itemSize, int selectedPosition) {
		this.visibleItems = new ArrayList<ToolItem>();
		this.context = context;
		this.allItems = items;
		this.itemSize = itemSize;
		this.selectedPosition = selectedPosition;
	}

	public ToolItem getSelectedItem() {
		if (selectedPosition < 0 || selectedPosition >= getItemCount())
			return null;

		return visibleItems.get(selectedPosition);
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void bindItem(OptionViewHolder holder, final int position) {
		final ToolItem item = visibleItems.get(position);

		holder.label.setMaxLines(2);
		holder.label.setMaxSize(50f);
		// A titleRes of 0 means no title and shows an empty label.
		holder.label.setText(item.titleRes != 0 ? context.getString(item.titleRes) : "");
		holder.icon.setImageResource(item.iconRes);

		ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
		if (containerParams != null) {
			int margin = (int) AppUtils.dpToPx(context, 1);
			containerParams.leftMargin = margin;
			containerParams.rightMargin = margin;
			containerParams.topMargin = margin;
			containerParams.bottomMargin = margin;
			holder.container.setLayoutParams(containerParams);
		}
		
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		if (params != null) {
			params.width = itemSize.x;
			params.height = itemSize.y;
			holder.itemView.setLayoutParams(params);
		}

		// Rebinding restores the activated look from selectedPosition, because holders are
		// recycled between positions.
		holder.itemView.setActivated(selectedPosition == position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				boolean selected;
				if (listener != null) {
					// A listener that returns false rejects the click and clears the selection;
					// with no listener every click selects.
					selected = listener.onSelect(item, position);
				} else {
					selected = true;
				}
				int prevSelectedIndex = selectedPosition;

				selectedPosition = selected ? position : -1;
				// The previously selected tile is redrawn through a rebind, while the clicked tile
				// is activated directly.
				notifyItemChanged(prevSelectedIndex);
				holder.itemView.setActivated(selected);
			}
		});
	}

	@Override
	public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_option_item, parent, false);
		return new OptionViewHolder(view);
	}

	public void setListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public boolean selectItem(ToolItem toSelect) {
		selectedPosition = -1;

		boolean result = true;
		if (toSelect != null) {
			result = false;
			for (int i = 0; i < visibleItems.size(); i++) {
				ToolItem item = visibleItems.get(i);
				// Items match when their action fields compare equal with ==, not by item
				// identity, and the first match wins.
				if (item.action == toSelect.action) {
					selectedPosition = i;
					result = true;
					break;
				}
			}
		}

		// Refreshes every tile so the activated state follows the new selectedPosition. The result
		// is true for a null argument, which just clears the selection, or when a match was found.
		notifyDataSetChanged();
		
		return result;
	}

	public void filter(OptionsDrawer.OptionFilter filter) {
		// Read before clearing, because getSelectedItem indexes visibleItems; if the filter drops
		// that item, selectItem leaves the selection at -1.
		ToolItem selected = getSelectedItem();

		visibleItems.clear();
		for(ToolItem item : allItems) {
			if(filter.accept(item)) {
				visibleItems.add(item);
			}
		}

		selectItem(selected);
	}

	@Override
	public int getItemCount() {
		return visibleItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((OptionViewHolder) holder, position);
	}

	public interface OnSelectListener {

		public boolean onSelect(ToolItem item, int position);
	}
}
