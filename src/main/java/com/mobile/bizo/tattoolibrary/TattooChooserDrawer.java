/*
 * Side drawer that lists ImageSource entries as rows with an icon and a title, and reports a
 * tapped entry to a TattooSelectListener. The constructor finds the drawer panel and its ListView
 * inside the given DrawerLayout and sizes the panel from the screen dimensions. It then wires up a
 * private ArrayAdapter subclass that keeps its own copy of the items. Clicks look up the entry
 * through that adapter, so setItems, which replaces the adapter's copy and notifies the list, also
 * changes what a click returns. openDrawer, closeDrawer and isDrawerOpen act on the same panel
 * through the DrawerLayout.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class TattooChooserDrawer {
    protected final static float DEFAULT_SCALE = 2.0f;

    /**
     * List passed to the constructor; the adapter copies it, so setItems does not change this
     * field.
     */
    protected List<ImageSource> items;

    protected ViewGroup drawerView;
    protected ListView listView;
    protected final DrawerLayout drawerLayout;
    protected ChooserAdapter adapter;
    protected TattooSelectListener selectListener;

    public static interface TattooSelectListener {
        public void onTattooSelected(TattooChooserDrawer chooser, ImageSource source);
    }

    public TattooChooserDrawer(Context ctx, DrawerLayout drawerLayout, List<ImageSource> items,
            final TattooSelectListener listener) {
        super();

        this.drawerLayout = drawerLayout;
        this.items = items;
        this.selectListener = listener;

        // Both views must exist inside drawerLayout, and drawerView must be found before
        // adjustDrawerWidth reads its layout params.
        this.drawerView = (ViewGroup) this.drawerLayout.findViewById(R.id.tattooChooser_drawer);
        this.listView = (ListView) this.drawerLayout.findViewById(R.id.tattooChooser_drawerList);
        adjustDrawerWidth(ctx);

        adapter = new ChooserAdapter(ctx);
        adapter.setItems(this.items);
        listView.setAdapter(adapter);
        // The handler uses the constructor's listener argument; a null listener makes clicks do
        // nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int pos, long id) {
                // Read from the adapter's copy, so the position matches the row shown even after
                // setItems.
                ImageSource source = adapter.getItem(pos);
                if (listener != null) {
                    listener.onTattooSelected(TattooChooserDrawer.this, source);
                }
            }
        });
    }

    /**
     * Keeps items in its own list rather than in ArrayAdapter's storage, and overrides getItem and
     * getCount to read that list.
     */
    private static class ChooserAdapter extends ArrayAdapter<ImageSource> {

        /**
         * Stored as each row's tag, so a recycled row reuses its icon and label without new
         * findViewById calls.
         */
        private static class ViewHolder {
            public final ImageView icon;
            public final TextView label;

            public ViewHolder(ImageView icon, TextView label) {
                super();
                this.icon = icon;
                this.label = label;
            }
        }

        private List<ImageSource> items = new ArrayList<ImageSource>();
        private LayoutInflater inflater;
        private int layoutRes;

        public ChooserAdapter(Context context) {
            this(context, R.layout.tattoo_chooser_drawer_item);
        }

        private ChooserAdapter(Context context, int resource) {
            super(context, resource);
            this.inflater = LayoutInflater.from(context);
            this.layoutRes = resource;
        }

        @Override
        public ImageSource getItem(int position) {
            return items.get(position);
        }

        /**
         * Copies the given entries, so later edits to the caller's list are not shown until
         * setItems runs again; notifyDataSetChanged makes the ListView rebuild its rows.
         */
        public void setItems(List<ImageSource> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageSource tat = getItem(position);
            View tile;
            ImageView icon;
            TextView text;

            if (view == null) {
                // Inflated against parent without attaching, so the tile gets layout params of the
                // parent's type, which are resized below.
                tile = inflater.inflate(layoutRes, parent, false);
                icon = (ImageView) tile.findViewById(R.id.tattooChooserDrawerItem_icon);
                text = (TextView) tile.findViewById(R.id.tattooChooserDrawerItem_label);
                tile.setTag(new ViewHolder(icon, text));
            } else {
                tile = view;
                ViewHolder vh = (ViewHolder) view.getTag();
                icon = vh.icon;
                text = vh.label;
            }

            // Each row is half as tall as the list is wide: a 400 px wide list gives 200 px rows
            // and 200 × 0.17 = 34 px label text. Before layout the width is 0, which gives rows 0
            // px high.
            int parentWidth = parent.getWidth();
            ViewGroup.LayoutParams lp = tile.getLayoutParams();
            lp.height = (int) (parentWidth / 2f);
            tile.setLayoutParams(lp);
            icon.setImageBitmap(tat.getIcon(getContext()));
            text.setText(tat.getTitle(getContext()));
            text.setMaxLines(2);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, lp.height * 0.17f);
            return tile;
        }

    }

    /**
     * Starts from 40% of the screen width, narrows it on screens that are short relative to that
     * width, and never goes below half the first value. Portrait 1080×1920: width 432, floor 216,
     * factor 1920/216 = 8.89, divided by 8.5 and capped at 1, so the width stays 432. Landscape
     * 1920×1080: width 768, floor 384, factor 1080/384/8.5 ≈ 0.33, which gives 254, raised to the
     * 384 floor.
     */
    private void adjustDrawerWidth(Context context) {
        float minWidth = 0.4f;
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) drawerView.getLayoutParams();
        float width = context.getResources().getDisplayMetrics().widthPixels * minWidth;
        lp.width = (int) width;
        float currentMinWidth = lp.width * 0.5f;
        float heightFactor = context.getResources().getDisplayMetrics().heightPixels / (lp.width / 2f);
        heightFactor = Math.min(1f, heightFactor / 8.5f);
        width = lp.width * heightFactor;
        lp.width = (int) width;
        lp.width = (int) Math.max(currentMinWidth, width);
        drawerView.setLayoutParams(lp);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * Replaces the rows through the adapter; the items field keeps the constructor's list.
     */
    public void setItems(List<ImageSource> items) {
        if (adapter!=null){
            adapter.setItems(items);
        }
    }
}
