/*
 * Shows up to five text filters in one inflated row and reports which one is chosen. The
 * constructor fills the five fixed label slots in order, hides slots and separators past the
 * supplied filters, and appends the row to the parent. A tap on a label, or a direct call to
 * selectFilter, marks the label whose key matches as selected and then notifies the listener.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of up to five selectable filters.
 */
public class TattooFilterBar {
    /**
     * Always holds five views, hidden ones included, and index i matches filters[i] for every
     * visible slot.
     */
    protected List<TextFitTextView> filterViews;
    protected TattooFilter[] filters;
    protected OnFilterSelectedListener listener;

    public interface OnFilterSelectedListener {
        void onFilterSelected(TattooFilterBar filterBar, TattooFilter filter);
    }

    /**
     * equals and hashCode use filterKey alone, so two filters with the same key but different
     * labels count as the same selection.
     */
    public static class TattooFilter {
        public final String filterKey;
        final int labelResId;

        public TattooFilter(String filterKey, int labelResId) {
            this.filterKey = filterKey;
            this.labelResId = labelResId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TattooFilter that = (TattooFilter) o;
            return filterKey.equals(that.filterKey);
        }

        @Override
        public int hashCode() {
            return Objects.hash(filterKey);
        }
    }

    public TattooFilterBar(ViewGroup parent, TattooFilter[] filters) {
        // The layout has a fixed five slots, so a sixth filter would have nowhere to go.
        if(filters.length > 5) {
            throw new IllegalArgumentException("Only up to 5 filters supported!");
        }
        setupFilters(parent, filters);
    }

    protected void setupFilters(ViewGroup parent, TattooFilter[] filters) {
        this.filters = filters;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.category_filter, null);
        TextSizeGroup textSizeGroup = new TextSizeGroup();
        filterViews = new ArrayList<>();
        // The first slot passes 0 as its separator id because no separator comes before it;
        // bindFilterView allows the separator to be missing.
        filterViews.add(bindFilterView(
                view, R.id.categoryFilter_tag0, 0, filters.length > 0 ? filters[0] : null, textSizeGroup
        ));
        filterViews.add(bindFilterView(
                view, R.id.categoryFilter_tag1, R.id.categoryFilter_sep1, filters.length > 1 ? filters[1] : null, textSizeGroup
        ));
        filterViews.add(bindFilterView(
                view, R.id.categoryFilter_tag2, R.id.categoryFilter_sep2, filters.length > 2 ? filters[2] : null, textSizeGroup
        ));
        filterViews.add(bindFilterView(
                view, R.id.categoryFilter_tag3, R.id.categoryFilter_sep3, filters.length > 3 ? filters[3] : null, textSizeGroup
        ));
        filterViews.add(bindFilterView(
                view, R.id.categoryFilter_tag4, R.id.categoryFilter_sep4, filters.length > 4 ? filters[4] : null, textSizeGroup
        ));
        parent.addView(view);
    }

    protected TextFitTextView bindFilterView(View parentView, int labelViewId, int separatorId, TattooFilter tattooFilter, TextSizeGroup textSizeGroup) {
        TextFitTextView labelView = parentView.findViewById(labelViewId);
        View separator = parentView.findViewById(separatorId);
        if(tattooFilter == null) {
            labelView.setVisibility(View.GONE);
            if(separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
        else {
            ViewGroup.LayoutParams layoutParams = labelView.getLayoutParams();
            // Each label gets 17% of the screen width, e.g. 183 px on a 1080 px wide screen.
            layoutParams.width = (int) (parentView.getResources().getDisplayMetrics().widthPixels * 0.17f);
            labelView.setLayoutParams(layoutParams);
            labelView.setMaxLines(1);
            labelView.setText(tattooFilter.labelResId);
            textSizeGroup.add(labelView);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFilter(tattooFilter);
                }
            });
        }
        return labelView;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void selectFilter(TattooFilter TattooFilter) {
        // filterViews always has five entries, so the loop runs over filters.length; a filter not
        // in the bar, or null, leaves every label unselected but is still passed to the listener.
        for(int i = 0; i < Math.min(filters.length, filterViews.size()); i++) {
            filterViews.get(i).setSelected(filters[i].equals(TattooFilter));
        }
        if(listener != null) {
            listener.onFilterSelected(this, TattooFilter);
        }
    }
}
