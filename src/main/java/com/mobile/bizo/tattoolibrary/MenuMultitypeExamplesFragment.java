/*
 * Shows example images grouped by category as a vertical list in which each category variant takes
 * two rows: a title header with an "all" button, then a horizontal grid of that category's
 * examples. setupGrid builds the outer adapter with two listeners. Example clicks go to the menu
 * listener, and header button clicks open the main activity's tattoo chooser. refreshAdapter
 * pushes a new example list, which drops the cached per-category grid adapters, and onDestroyView
 * detaches and destroys everything. The outer adapter keeps one inner grid adapter per category
 * variant and remembers bound holders by position so it can release them, and every inner grid
 * shares one recycled view pool.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.widget.BaseTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenuMultitypeExamplesFragment extends MenuExamplesFragment {

    /**
     * Both are created in setupGrid, and the adapter is destroyed and nulled in onDestroyView, so
     * refreshAdapter does nothing before setup or after teardown.
     */
    protected RecyclerView recyclerView2;
    protected MultitypeAdapter adapter2;

    @Override
    protected int getLayoutResId() {
        return R.layout.menu_multitype_examples;
    }

    @Override
    protected void setupGrid(View view) {
        // The size of this list fixes the row count (two rows per category), and the adapter keeps
        // the same list object.
        final List<ImageSource.CategoryVariant> categories = getAnalytics().getCategoryVariants();
        recyclerView2 = (RecyclerView) view.findViewById(R.id.menu_multitype_examples_grid);
        final ExamplesAdapter.ItemListener<ExampleEntry> exampleListener = new ExamplesAdapter.ItemListener<ExampleEntry>() {
            @Override
            public void onItemSelected(ExampleEntry item) {
                // The click time is recorded and the click is forwarded only when canHandleClick
                // allows it.
                if (canHandleClick()) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    // If menuListener does not implement ExampleListener, the click is dropped
                    // without any effect.
                    if (menuListener instanceof ExampleListener) {
                        ((ExampleListener)menuListener).onExampleClicked(MenuMultitypeExamplesFragment.this, item.asset, item.source);
                    }
                }
            }
        };

        final ExamplesAdapter.ItemListener<ImageSource.CategoryVariant> categoryListener = new ExamplesAdapter.ItemListener<ImageSource.CategoryVariant>() {
            @Override
            public void onItemSelected(ImageSource.CategoryVariant item) {
                // When getMainActivity returns null, the header click does nothing.
                MainActivity mainActivity = getMainActivity();
                if (mainActivity != null) {
                    String tattooName = null;

                    // Look up the name of the source that owns this category variant
                    if (item.getCategory() != null) {
                        // Variants are matched by object identity (==), and the first matching
                        // source wins; with no match, or with a null category, tattooName stays
                        // null but the chooser is still shown.
                        for (ImageSource is : getAnalytics().getPurchaseManager().getCategoriesOrWait(false)) {
                            if (is.resolveVariant(getAnalytics()) == item) {
                                tattooName = is.getId();
                                break;
                            }
                        }
                    }

                    mainActivity.showTattooChooser(
                            tattooName,
                            item, "Menu");
                }
            }
        };

        // examples and picasso come from the base fragment, and the same examples list is later
        // filtered per category by the adapter.
        adapter2 = new MultitypeAdapter(getMainActivity(), categories, examples, picasso, exampleListener, categoryListener);

        // getAnalytics() serves as the Context for the vertical outer layout manager.
        recyclerView2.setLayoutManager(new LinearLayoutManager(getAnalytics(), RecyclerView.VERTICAL, false));
        // The adapter is attached in a posted runnable, so it is set on a later pass of the
        // message loop rather than during setupGrid itself.
        recyclerView2.post(new Runnable() {
            @Override
            public void run() {
                recyclerView2.setAdapter(adapter2);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached from the list before it is destroyed, so the list holds no
        // reference to the torn-down adapter.
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(null);
        }
        if(adapter2 != null) {
            adapter2.destroy();
            adapter2 = null;
        }
    }

    @Override
    protected void refreshAdapter() {
        if (adapter2 != null) {
            adapter2.setEntries(examples);
        }
    }

    protected static class MultitypeAdapter extends RecyclerView.Adapter {

        /**
         * Even positions are headers and odd positions are grids.
         */
        protected static final int TYPE_HEADER = 0;
        protected static final int TYPE_GRID = 1;

        protected MainActivity activity;
        protected List<ImageSource.CategoryVariant> items;
        protected List<ExampleEntry> entries;
        protected Picasso picasso;
        protected ExamplesAdapter.ItemListener<ExampleEntry> rowCallback;
        protected ExamplesAdapter.ItemListener<ImageSource.CategoryVariant> itemCallback;

        /**
         * Cache of inner adapters keyed by category variant. It is emptied by setEntries and
         * destroy.
         */
        protected LinkedHashMap<ImageSource.CategoryVariant, ExampleGridAdapter> gridAdapters = new LinkedHashMap<>();

        /**
         * Maps an adapter position to the holder last bound there, and a later bind at the same
         * position replaces the entry.
         */
        protected Map<Integer, RecyclerView.ViewHolder> viewHolders = new LinkedHashMap<>();

        protected RecyclerView.RecycledViewPool recycledViewPool;

        public MultitypeAdapter(MainActivity activity, List<ImageSource.CategoryVariant> items, List<ExampleEntry> entries, Picasso picasso, ExamplesAdapter.ItemListener<ExampleEntry> rowCallback, ExamplesAdapter.ItemListener<ImageSource.CategoryVariant> itemCallback) {
            this.activity = activity;
            this.items = items;
            this.entries = entries;
            this.picasso = picasso;
            this.rowCallback = rowCallback;
            this.itemCallback = itemCallback;
            this.recycledViewPool = new RecyclerView.RecycledViewPool();
            // This pool is handed to every inner grid, so view type 0 here is ExampleGridAdapter's
            // example item type; up to 30 spare example views are kept and shared across all
            // category grids.
            this.recycledViewPool.setMaxRecycledViews(0, 30);
        }

        /**
         * Undoes what the bind methods attached (the header click listener or the inner grid
         * adapter) and drops the map entry under the holder's current layout position.
         */
        protected void releaseHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder hvh = (HeaderViewHolder)holder;
                hvh.allButton.setOnClickListener(null);
            } else if (holder instanceof GridViewHolder) {
                GridViewHolder gvh = (GridViewHolder) holder;
                gvh.grid.setAdapter(null);
            }

            int position = holder.getLayoutPosition();
            viewHolders.remove(position);
        }

        /**
         * Keeps, in their original order, only the entries whose asset resolves to this exact
         * variant object; the result is an empty list when none match.
         */
        protected List<ExampleEntry> filterEntries(ImageSource.CategoryVariant cv) {
            List<ExampleEntry> er = new ArrayList<>();
            for (ExampleEntry ee : entries) {
                if (ee.asset.getImageSource(activity) == cv) {
                    er.add(ee);
                }
            }
            return er;
        }

        // Each category occupies two rows: a header followed by its grid
        protected ImageSource.CategoryVariant getItemForPosition(int position) {
            // Example: position 5 gives items.get(2), the third category's grid row, and position
            // 4 gives that same category's header; out-of-range positions give null.
            return position >= 0 && position < getItemCount() ? items.get(position / 2) : null;
        }

        public void bindGridHolder(final GridViewHolder holder, int position) {
            viewHolders.put(position, holder);

            final ImageSource.CategoryVariant cv = getItemForPosition(position);

            // Grid adapters are built once per category variant and reused on later binds.
            // filterEntries therefore runs only on the first bind of each category after the
            // entries are set.
            ExampleGridAdapter a = gridAdapters.get(cv);
            if (a == null) {
                a = new ExampleGridAdapter(activity, filterEntries(cv), picasso);
                gridAdapters.put(cv, a);
            }
            // The prompt and listener are set on every bind, including cached adapters, so a
            // reused adapter always carries the current rowCallback.
            a.setEmptyPrompt(activity.getString(R.string.menu_examples_item_default_prompt));
            a.setExampleListener(rowCallback);

            holder.grid.setHasFixedSize(true);
            // Holders are reused across categories, so the inner adapter is swapped on each bind.
            holder.grid.setAdapter(a);

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                // The grid row is 20% of the screen height, for example 400 px on a 2000 px tall
                // display; this is skipped when the view has no layout params yet.
                params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.2f);
                holder.itemView.setLayoutParams(params);
            }
        }

        public void bindHeaderHolder(final HeaderViewHolder holder, int position) {
            viewHolders.put(position, holder);
            final ImageSource.CategoryVariant cv = getItemForPosition(position);
            holder.title.setText(activity.getString(R.string.menu_multitype_examples_grid_title, cv.getDisplayName(activity)));
            // The listener captures this row's variant, and releaseHolder clears it when the row
            // is recycled.
            holder.allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemCallback != null) {
                        itemCallback.onItemSelected(cv);
                    }
                }
            });

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                // The header row is 4.5% of the screen height, for example 90 px on a 2000 px
                // display.
                params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.045f);
                holder.itemView.setLayoutParams(params);
            }
        }

        public void destroy() {
            // Callbacks are nulled first; the header click listener checks itemCallback for null,
            // so a click arriving after destroy does nothing.
            activity = null;
            rowCallback = null;
            itemCallback = null;

            // The loop iterates over a copy because releaseHolder removes entries from viewHolders
            // while the loop runs; clear() then empties any entries whose layout position no
            // longer matched their key.
            for (RecyclerView.ViewHolder holder : new ArrayList<>(viewHolders.values())) {
                releaseHolder(holder);
            }
            viewHolders.clear();

            // Each cached inner adapter is destroyed before the cache is emptied.
            for (ExampleGridAdapter a : gridAdapters.values()) {
                a.destroy();
            }
            gridAdapters.clear();
        }

        public void setEntries(List<ExampleEntry> entries) {
            this.entries = entries;
            // Emptying the cache makes every grid re-filter the new entries on its next bind, and
            // notifyDataSetChanged triggers those rebinds.
            gridAdapters.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With no categories the list is empty.
            return items.size() * 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < 0 || position >= getItemCount()) {
                // Out-of-range positions report -1, which matches neither header nor grid.
                return -1;
            } else if (position % 2 == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_GRID;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Binding dispatches on the holder's own view type, and holders of any other type are
            // left unbound.
            int type = viewHolder.getItemViewType();
            if (type == TYPE_HEADER) {
                bindHeaderHolder((HeaderViewHolder) viewHolder, i);
            } else if (type == TYPE_GRID) {
                bindGridHolder((GridViewHolder) viewHolder, i);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

            // Header and grid rows use separate layouts, and only grid holders receive the shared
            // pool.
            if (i == TYPE_HEADER) {
                View view = inflater.inflate(R.layout.menu_multitype_examples_parent_header, viewGroup, false);
                holder = new HeaderViewHolder(view);
            } else if (i == TYPE_GRID) {
                View view = inflater.inflate(R.layout.menu_multitype_examples_parent_grid, viewGroup, false);
                holder = new GridViewHolder(view, recycledViewPool);
            }

            return holder;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // A recycled outer row is released so it keeps no listener or inner adapter from its
            // old position.
            releaseHolder(holder);
        }

        protected static class HeaderViewHolder extends RecyclerView.ViewHolder {

            public final BaseTextView title;
            public final View allButton;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                title = (BaseTextView) itemView.findViewById(R.id.menuMultitypeExamplesParent_title);
                allButton = itemView.findViewById(R.id.menuMultitypeExamplesParent_allButton);
                title.setScale(0.55f);
            }
        }

        protected static class GridViewHolder extends RecyclerView.ViewHolder {

            public final RecyclerView grid;

            public GridViewHolder(View itemView, RecyclerView.RecycledViewPool pool) {
                super(itemView);
                grid = (RecyclerView) itemView.findViewById(R.id.menuMultitypeExamplesParent_grid);
                // Each inner grid scrolls horizontally with a LinearSnapHelper that settles an
                // item into place after a fling, and the shared pool lets example views move
                // between category grids.
                grid.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
                new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(grid);
                grid.setRecycledViewPool(pool);
            }
        }
    }

    /**
     * Horizontal variant of ExamplesAdapter used for one category's row, with load-more hidden and
     * a compact layout for example items.
     */
    protected static class ExampleGridAdapter extends ExamplesAdapter {

        public ExampleGridAdapter(MainActivity activity, List<ExampleEntry> items, Picasso picasso) {
            super(activity, items, picasso);
        }

        @Override
        public RecyclerView.LayoutManager createLayoutManager(Context context) {
            // The manager is also stored in the inherited layoutManager field.
            layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            return layoutManager;
        }

        @Override
        protected void rebuildItems() {
            // Load-more is hidden before the base class rebuilds its items, so every rebuild runs
            // with it off.
            setLoadMoreVisible(false);
            super.rebuildItems();
        }

        @Override
        public void bindExample(ExampleViewHolder holder, int position) {
            super.bindExample(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = null;

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // View type 0 uses this menu's example item layout, and every other type falls back to
            // the base class's holders.
            if (i == 0) {
                View view = inflater.inflate(R.layout.menu_multitype_examples_example_item, viewGroup, false);
                holder = new ExampleViewHolder(view);
            } else {
                holder = super.onCreateViewHolder(viewGroup, i);
            }

            return holder;
        }

    }

}
