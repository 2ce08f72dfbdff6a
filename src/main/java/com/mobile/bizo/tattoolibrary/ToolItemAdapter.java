/*
 * Fills the tools list from ToolItem entries, inflating each row from the item's own layout rather
 * than from a single row resource. Option rows show a title fitted through a shared TextSizeGroup,
 * an icon and, for flagged tools not yet used, a new badge. Separator rows are blank spacers. Row
 * heights scale with the list's width. A recycled view is reused only when its ViewHolder tag
 * records the same layout as the item.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.List;

public class ToolItemAdapter extends ArrayAdapter<ToolItem> {

    private TextSizeGroup textFitter;
    private LayoutInflater inflater;
    private int rowLayoutRes;

    public ToolItemAdapter(Context context, TextSizeGroup textFitter, List<ToolItem> objects) {
        // R.layout.options_upper_row goes only to the ArrayAdapter superclass; getView inflates
        // from each item's layout.
        this(context, R.layout.options_upper_row, textFitter, objects);
    }

    private ToolItemAdapter(Context context, int rowLayoutRes, TextSizeGroup textFitter, List<ToolItem> objects) {
        super(context, rowLayoutRes, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rowLayoutRes = rowLayoutRes;
        this.textFitter = textFitter;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three ToolLayout constants, whose viewType values 0, 1 and 2 are what
        // getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ToolItem.ToolLayout layoutType = getItem(position).layout;
        return layoutType.viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolItem item = getItem(position);
        ToolItem.ToolLayout layoutType = item.layout;

        // Upper and lower rows share one binder; any layout other than these or SEPARATOR throws.
        if (layoutType != ToolItem.ToolLayout.LOWER_ROW && layoutType != ToolItem.ToolLayout.UPPER_ROW) {
            if (layoutType != ToolItem.ToolLayout.SEPARATOR) {
                throw new IllegalArgumentException("LayoutType "+item.layout+" is unsupported");
            }
            return bindSeparatorRow(item, convertView, parent);
        }
        return bindOptionRow(item, convertView, parent);
    }

    private View bindSeparatorRow(ToolItem item, View convertView, ViewGroup parent) {
        View result;
        // A recycled view is reused only if its holder was built for the same layout; otherwise a
        // fresh one is inflated. Every view inflated here gets a ToolViewHolder tag, so the cast
        // holds for views this adapter produced.
        if (convertView == null || ((ToolViewHolder)convertView.getTag()).layoutType != item.layout) {
            result = inflater.inflate(item.layout.layoutRes, parent, false);
            View separatorView = result.findViewById(R.id.option_separator);
            result.setTag(new ToolViewHolder(separatorView));
        } else {
            View separatorView = ((ToolViewHolder) convertView.getTag()).separatorView;
            result = convertView;
        }
        // Separators are a tenth of the list width tall, e.g. 50 px in a 500 px wide list. Before
        // layout the width is 0, so the height is 0 too.
        int height = (int) (parent.getWidth() * 0.1f);
        ViewGroup.LayoutParams layoutParams = result.getLayoutParams();
        layoutParams.height = height;
        result.setLayoutParams(layoutParams);
        return result;
    }

    private View bindOptionRow(ToolItem item, View convertView, ViewGroup parent) {
        View result;
        TextFitTextView nameView;
        ImageView iconView;
        ImageView newBadgeView;
        if (convertView == null || ((ToolViewHolder)convertView.getTag()).layoutType != item.layout) {
            result = inflater.inflate(item.layout.layoutRes, parent, false);
            nameView = (TextFitTextView) result.findViewById(R.id.option_name);
            iconView = (ImageView) result.findViewById(R.id.option_icon);
            newBadgeView = (ImageView) result.findViewById(R.id.option_new);
            result.setTag(new ToolViewHolder(nameView, iconView, newBadgeView, item.layout));
        } else {
            ToolViewHolder tag = ((ToolViewHolder) convertView.getTag());
            nameView = tag.nameView;
            iconView = tag.iconView;
            newBadgeView = tag.newBadgeView;
            result = convertView;
        }
        // Option rows are 40% of the list width tall, e.g. 200 px in a 500 px wide list.
        int height = (int) (parent.getWidth() * 0.4f);
        ViewGroup.LayoutParams layoutParams = result.getLayoutParams();
        layoutParams.height = height;
        result.setLayoutParams(layoutParams);

        nameView.setText(item.titleRes);
        nameView.setMaxLines(2);
        // The view joins the shared TextSizeGroup on every bind, including rebinds of a recycled
        // row.
        textFitter.add(nameView);

        // The badge shows only while the tool is flagged and PurchasePrefs records no use of its
        // action. After the first recorded use it hides on the next bind.
        boolean shownNew = item.showNewBadge && PurchasePrefs.getLeftDrawerOptionUsageCount(getContext(), item.action) == 0;
        // A row layout may lack the badge view; in that case only this step is skipped.
        if (newBadgeView != null) newBadgeView.setVisibility((shownNew) ? View.VISIBLE : View.GONE);
        iconView.setImageResource(item.iconRes);
        return result;
    }

    /**
     * Caches a row's child views together with the layout the row was inflated for. Option rows
     * fill the three option views, and separator rows fill only separatorView.
     */
    private static class ToolViewHolder {
        public final ToolItem.ToolLayout layoutType;
        public final TextFitTextView nameView;
        public final ImageView iconView;
        public final View separatorView;
        public final ImageView newBadgeView;

        public ToolViewHolder(TextFitTextView nameView, ImageView iconView, ImageView newBadgeView, ToolItem.ToolLayout layoutType) {
            this(nameView, iconView, newBadgeView, null, layoutType);
        }

        public ToolViewHolder(View separatorView) {
            this(null, null, null, separatorView, ToolItem.ToolLayout.SEPARATOR);
        }

        private ToolViewHolder(TextFitTextView nameView, ImageView iconView, ImageView newBadgeView, View separatorView, ToolItem.ToolLayout layoutType) {
            this.nameView = nameView;
            this.iconView = iconView;
            this.separatorView = separatorView;
            this.newBadgeView = newBadgeView;
            this.layoutType = layoutType;
        }
    }
}
