/*
 * Shows a full-screen dialog listing tattoos grouped by category in a grid, with tabs, sort
 * buttons, a keyword search field, an optional style filter bar, a side drawer and pull-to-refresh
 * for the blog feed. onCreateView returns an empty stub at once. The real layout is inflated
 * asynchronously and attached only after the purchase manager can hand out prepared categories,
 * polling every 100 ms until then. TattooAdapter turns the categories into one flat list of header
 * rows, item rows and marker rows. Every sort, search or filter change is merged into a single
 * rebuild on the main thread, and loaded thumbnails are applied in time-boxed batches. Tattoo,
 * pro-only, buy and share selections go to the host activity through
 * OnTattooChooserActionListener.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mobile.bizo.common.ActiveItemRegistry;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.ItemRegistry;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentItem;
import com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment;
import com.mobile.bizo.widget.BaseTextView;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Subclasses customise the chooser through the protected hooks below: a custom sort button with
 * its label and extra view, the style picker container id, the layout id and the adapter factory.
 * Each default returns null, 0 or the base layout, which turns that feature off.
 */
public class TattooChooserDialogFragment extends TattooFragment {
    public static final int DEFAULT_COLUMN_COUNT = 3;

    protected Dialog dialog;
    protected TextSizeGroup textFitter;
    protected RecyclerView gridView;
    protected TattooAdapter adapter;
    /**
     * Shared by every chooser instance and by the static adapter, which reads it for the span
     * count, the page size and the cell aspect ratio. A value below 2 means no choice has been
     * made yet, so onCreateView sets it once per process to 3 or 2 and later dialogs keep that
     * value.
     */
    protected static int columnCount;

    protected GridLayoutManager layoutManager;

    protected LinearLayout adLayout;
    protected ViewGroup tabContainer;
    protected ViewGroup buyAllContainer;
    protected ViewGroup sortPopularityView;
    protected ViewGroup sortNewView;
    protected ViewGroup sortCustomView;
    protected View searchButton;
    protected ViewGroup favsTabView;
    protected ClearableAutoCompleteTextView searchField;
    protected Bitmap clearBitmap;
    protected OnTattooChooserActionListener listener;
    /**
     * Maps each tab view to the category key it jumps to. A tab keyed with
     * categoryFirstOrdinaryKey goes to the first visible category that is not custom, texts or
     * favs. The number of entries decides whether the tab bar is shown, and updateTabSelection
     * walks these entries to light the matching tab.
     */
    protected Map<View, String> tabTags = new HashMap<View, String>();
    protected ViewGroup textTabView;
    protected ViewGroup appTabView;
    protected ViewGroup customTabView;
    protected static final String sortMethodKey = "sortMethod";
    protected SortMethod sortMethod = SortMethod.POPULAR;
    protected TattooFilterBar stylePicker;
    protected ViewGroup styleContainer;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Static because the static TattooAdapter assigns it when the report options dialog opens.
     * onDestroyView dismisses whatever dialog is still held, so the dialog does not outlive the
     * chooser view.
     */
    protected static AlertDialog reportDialog;
    protected final static String searchEnabledKey = "searchEnabled";
    protected View buyAllButton;
    protected static final String categoryFirstOrdinaryKey = "categoryFirstOrdinary";
    public static final String hideBuyAllKey = "hideBuyAll";
    public static final String defaultCategoryNameKey = "defaultCategoryName";
    public static final String defaultCategoryTypeKey = "defaultCategoryType";
    public static final String effectFragmentLaunchedKey = "effectFragmentLaunched";
    protected boolean hideBuyAll;
    protected TattooChooserDrawer drawerMenu;
    protected View drawerButton;

    /**
     * Bundle keys for the blog feed counters below. The counters are static, so they survive a new
     * fragment instance anyway, but they are also written to and read from saved state so that
     * they come back after the process is recreated.
     */
    protected static final String blogFeedRefreshCounterKey = "blogFeedRefreshCounter";
    protected static final String blogFeedRestoreKey = "blogFeedRestore";
    /**
     * Counts non-forced blog feed refreshes. refreshBlogFeed and buildItems compare it with 0 and
     * 1 to decide whether the next batch is requested in spotlight mode.
     */
    protected static int blogFeedRefreshCount;
    protected static boolean blogFeedRestored;

    /**
     * Premium status changes which items show a lock, so the adapter is asked to rebuild. The
     * buy-all strip is shown only to non-premium users who were not launched with hideBuyAll.
     * Before the async content exists, refreshList and the container check both do nothing.
     */
    @Override
    public void updateAdVisibility(boolean isPremium, boolean isPowered) {
        super.updateAdVisibility(isPremium, isPowered);

        refreshList();

        if (buyAllContainer != null) {
            buyAllContainer.setVisibility(!isPremium && !hideBuyAll ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Brings the three sort buttons into line with the chosen method and hands the method to the
     * adapter, which rebuilds on a later loop turn. The jump to the top only happens on a real
     * change. Re-applying the current method, as setupSortButtons does, only updates the selection
     * state.
     */
    protected void setSortMethod(SortMethod method) {
        boolean changed = method != sortMethod;
        sortMethod = method;
        sortPopularityView.setSelected(method == SortMethod.POPULAR);
        sortNewView.setSelected(method == SortMethod.NEW);
        if (sortCustomView != null) {
            sortCustomView.setSelected(method == SortMethod.CUSTOM);
        }

        adapter.setSortMethod(method);
        if (changed) {
            // This call notifies with the old visible rows and scrolls to position 0 at once. The
            // rebuilt list arrives when the adapter's scheduled update runs.
            refreshAndScroll(0);
        }
    }

    /**
     * The third argument reaches the adapter as previewLimited, so expandable categories show one
     * page followed by a load-more row. Hosts that need a different adapter override this method.
     */
    protected TattooAdapter createAdapter() {
        return new TattooAdapter(getMainActivity(), getMainActivity().getEditingController(), getTattooApp().isChooserCategoriesExpandable());
    }

    /**
     * The host activity must implement OnTattooChooserActionListener, and any other activity fails
     * at attach time with a ClassCastException. The reference is cleared again in onDetach, so
     * every callback site checks it for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnTattooChooserActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTattooChooserActionSelected");
        }
    }

    protected ViewGroup createCustomSortView(View parent) {
        return null;
    }

    /**
     * Returns the label of the custom sort button. It is scaled together with the other two labels
     * in setupSortButtons, and null skips it.
     */
    protected BaseTextView createSortLabelView(View parent) {
        return null;
    }

    protected View createExtraView(View parent) {
        return null;
    }

    /**
     * Returns the id of the style filter bar container. setupStylePicker stops when the lookup
     * with this id yields no view.
     */
    protected int getStylePickerId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the hideBuyAll flag is read from the arguments here. The default category name and
        // the effect-fragment flag are read later, once the adapter exists.
        hideBuyAll = getArguments() != null && getArguments().getBoolean(hideBuyAllKey, false);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    protected int getLayoutId() {
        return R.layout.tattoo_chooser;
    }

    public ImageSource.CategoryVariant getSearchFilter() {
        return null;
    }

    /**
     * Scales the display size by 1.0, so on a 1080 x 2340 screen it returns 1080 x 2340, the whole
     * screen.
     */
    protected Point computeDialogSize() {
        int width = (int)(getResources().getDisplayMetrics().widthPixels * 1.0f);
        int height = (int)(getResources().getDisplayMetrics().heightPixels * 1.0f);

        return new Point(width, height);
    }

    /**
     * Uses the search field's window token, so it may only run after setupSearch has found the
     * field. Every caller runs after that point or checks the field for null first.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (columnCount < 2) {
            boolean testMode = getTattooApp().isTestMode();
            // Reads the remote flag chooser_three_columns_enabled, with the app's test mode as its
            // default value. True gives 3 columns and false gives 2.
            columnCount = RemoteConfigHelper.getBoolean(getContext(), "chooser_three_columns_enabled", testMode) ? 3 : 2;
        }

        if (savedInstanceState != null) {
            // Restores the sort method by enum name. A missing key gives an empty string, and
            // valueOf then throws, so the exception is ignored and the field keeps POPULAR.
            String sortMethodName = savedInstanceState.getString(sortMethodKey, "");
            try {
                sortMethod = SortMethod.valueOf(sortMethodName);
            } catch (Exception e) {
            }
            blogFeedRefreshCount = savedInstanceState.getInt(blogFeedRefreshCounterKey, 0);
            blogFeedRestored = savedInstanceState.getBoolean(blogFeedRestoreKey, false);
        }

        final View view = inflater.inflate(R.layout.tattoo_chooser_stub, container, false);

        // the content layout is inflated asynchronously and attached to the stub once the categories are loaded
        new AsyncLayoutInflater(getContext()).inflate(getLayoutId(), container, new AsyncLayoutInflater.OnInflateFinishedListener() {

            @Override
            public void onInflateFinished(final View contentView, int resid, ViewGroup parent) {
                // The handler belongs to the main thread, so setup runs on a later loop turn
                // instead of inside the inflation callback.
                final Handler handler = new Handler();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Activity activity = getMainActivity();

                        // Inflation finishes asynchronously, and by then the fragment may have
                        // been detached or removed, or its activity destroyed. In those cases
                        // setup is skipped.
                        if (isDetached() || isRemoving() || activity == null || activity.isDestroyed()) {
                           return;
                        }
                        // The adapter builds its rows from these prepared categories. While the
                        // list is null or empty, the same runnable re-posts itself every 100 ms
                        // and tries again.
                        List<ImageSource> list = getTattooApp().getPurchaseManager().getPreparedCategories(false);
                        if (list != null && !list.isEmpty()) {
                            // Content is attached first and onViewCreated is called by hand,
                            // because the framework already made that call with the empty stub.
                            setupContent(contentView, (ViewGroup) view, savedInstanceState);
                            onViewCreated(contentView, savedInstanceState);
                            // The content stays invisible until this later post, so the first
                            // reveal comes after the setup work queued above. markInitialized runs
                            // at most once and only after the activity reports INIT_DONE.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    contentView.setVisibility(View.VISIBLE);
                                    if (BaseActivity.initState == BaseActivity.InitState.INIT_DONE) {
                                        if (!initialized) {
                                            markInitialized();
                                        }
                                    }
                                }
                            });
                        } else {
                            handler.postDelayed(this, 100L);
                        }
                    }
                });
            }

        });
        return view;
    }

    /**
     * Deselects the search toggle, hides and unfocuses the field and closes the keyboard. The text
     * is cleared only when there is some, because each change goes through the TextWatcher into a
     * new filter pass.
     */
    protected void clearSearch() {
        if (searchButton != null) {
            searchButton.setSelected(false);
        }
        if (searchField != null) {
            if (!TextUtils.isEmpty(searchField.getText())) {
                searchField.setText("");
            }
            searchField.setVisibility(View.GONE);
            searchField.clearFocus();
            hideKeyboard();
        }
    }

    /**
     * Builds the style filter bar from the app's promotion items. When there are none, the
     * container is hidden and the field is set to null, so no later code touches it. Each
     * selection becomes the adapter's searchText, which filters whole categories. A null filter
     * removes that filter.
     */
    protected void setupStylePicker(View parent) {
        styleContainer = parent.findViewById(getStylePickerId());
        if (styleContainer == null) {
            return;
        }
        TattooFilterBar.TattooFilter[] filters = getTattooApp().getPromotionItems();
        if (filters == null || filters.length == 0) {
            styleContainer.setVisibility(View.GONE);
            styleContainer = null;
            return;
        }

        stylePicker = new TattooFilterBar(styleContainer, filters);
        stylePicker.setOnFilterSelectedListener(new TattooFilterBar.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(TattooFilterBar picker, TattooFilterBar.TattooFilter filter) {
                if (adapter != null) {
                    adapter.setSearchText(filter != null ? filter.filterKey : null);
                }
            }
        });
        // Selecting the last filter fires the listener at once, so the adapter starts with that
        // filter's key as its searchText.
        stylePicker.selectFilter(filters[filters.length - 1]);
    }

    /**
     * Wires the search toggle and the autocomplete field. The adapter must already exist, because
     * the suggestions are its keyword index keys, sorted alphabetically. With a threshold of 1,
     * suggestions appear after one character. The comma tokenizer lets several terms be picked,
     * and applyFilter splits the text on non-letters again and keeps only rows matching every
     * term.
     */
    protected void setupSearch(View parent, boolean startsVisible) {
        searchButton = parent.findViewById(R.id.tattooChooser_searchButton);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.isSelected()) {
                        clearSearch();
                    } else {
                        showSearch(true);
                    }
                }
            });
        }

        searchField = parent.findViewById(R.id.tattooChooser_search);
        List<String> keywords = new ArrayList<String>(adapter.getKeywords());
        Collections.sort(keywords);

        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, keywords);
        searchField.setAdapter(searchAdapter);
        searchField.setThreshold(1);
        searchField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.setFilterText(s.toString());
                updateRefreshEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                searchField.clearFocus();
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Clearing focus is posted so it runs after the editor action has been handled.
                // Returning false leaves the default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchField.post(new Runnable() {
                        @Override
                        public void run() {
                            searchField.clearFocus();
                        }
                    });
                }
                return false;
            }
        });

        // This bitmap is recycled in onDestroyView after the field has been told to drop it.
        clearBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tattoo_chooser_search_clear);
        searchField.setClearBitmap(clearBitmap);
        searchField.setHint(R.string.tattoo_chooser_search_hint);

        // startsVisible comes from the saved searchEnabled flag, so a rotation with search open
        // reopens it without focusing or showing the keyboard.
        if (startsVisible) {
            showSearch(true);
        } else {
            clearSearch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getTattooApp().getContentLoader().setListener(null);
        getTattooApp().getExtraTattoosManager().setListener(null);
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView.setLayoutManager(null);
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (searchField != null) {
            searchField.setClearBitmap(null);
            searchField.setOnItemClickListener(null);
            searchField.setOnEditorActionListener(null);
        }
        if (clearBitmap != null) {
            clearBitmap.recycle();
            clearBitmap = null;
        }
        AppConstants.imageCache.evictAll();

        if (reportDialog != null) {
            try {
                reportDialog.dismiss();
            } catch (Throwable e) {
            }
            reportDialog = null;
        }
    }

    /**
     * Finds the popularity and new buttons, whose ids must exist in the layout, and asks the
     * subclass hooks for the optional custom button. Each button switches the sort only when it is
     * not already selected.
     */
    protected void setupSortButtons(View parent) {
        sortPopularityView = parent.findViewById(R.id.tattooChooser_sortPopularity);
        BaseTextView sortPopularityLabel = parent.findViewById(R.id.tattooChooser_sortPopularityLabel);
        sortNewView = parent.findViewById(R.id.tattooChooser_sortNew);
        BaseTextView sortNewLabel = parent.findViewById(R.id.tattooChooser_sortNewLabel);
        sortCustomView = createCustomSortView(parent);
        BaseTextView sortCustomLabel = createSortLabelView(parent);
        View sortCustomExtra = createExtraView(parent);

        sortPopularityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isSelected()) {
                    setSortMethod(SortMethod.POPULAR);
                }
            }
        });
        sortNewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!view.isSelected()) {
                    setSortMethod(SortMethod.NEW);
                }
            }
        });
        if (sortCustomView != null) {
            sortCustomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!view.isSelected()) {
                        setSortMethod(SortMethod.CUSTOM);
                    }
                }
            });
            sortCustomView.setVisibility(View.VISIBLE);
        }

        // Three buttons share the row when the custom one exists, so each label is scaled to 0.33
        // instead of 0.45.
        float labelScale = sortCustomView != null ? 0.33f : 0.45f;
        for (final BaseTextView label : new BaseTextView[]{sortPopularityLabel, sortNewLabel, sortCustomLabel}) {
            if (label != null) {
                label.setMaxLines(2);
                label.setScale(labelScale);
                // The layout request is posted so the labels measure again with their new scale
                // and two-line limit on the next pass.
                label.post(new Runnable() {
                    @Override
                    public void run() {
                        label.requestLayout();
                    }
                });
            }
        }

        if (sortCustomExtra != null) {
            sortCustomExtra.setVisibility(sortCustomView != null ? View.VISIBLE : View.GONE);
        }

        // Applies the restored or default method. Since it equals the current field, only the
        // selection states and the adapter's method are set, with no extra scroll.
        setSortMethod(sortMethod);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * The tab view and its icon and text children must exist in the layout. Each tab text joins
     * the shared TextSizeGroup, so all tab labels end up the same size. The tab is registered in
     * tabTags with the category key it selects.
     */
    protected ViewGroup createTab(View parent, int tabViewId, int iconId, int textId, String linkedCategoryKey) {
        final ViewGroup tab = parent.findViewById(tabViewId);
        ImageView icon = tab.findViewById(R.id.tattooChooserTab_icon);
        TextFitTextView text = tab.findViewById(R.id.tattooChooserTab_text);
        icon.setImageResource(iconId);
        textFitter.add(text);
        text.setText(textId);

        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(tab);
            }
        });
        tabTags.put(tab, linkedCategoryKey);

        return tab;
    }

    /**
     * Back first closes an open drawer and dismisses the dialog only when no drawer is open.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (drawerMenu != null && drawerMenu.isDrawerOpen()) {
                    drawerMenu.closeDrawer();
                } else {
                    super.onBackPressed();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * The app tab is always created. The custom, texts and favs tabs appear only when the adapter
     * holds a category of that type. Because of this, setupTabs must run after the adapter has
     * built its categories.
     */
    protected void setupTabs(View parent) {
        textFitter = new TextSizeGroup();

        appTabView = createTab(parent, R.id.tattooChooser_tabAppTattoos, R.drawable.category_tattoos, R.string.tattoo_chooser_tab_app_tattoos, categoryFirstOrdinaryKey);

        if (hasCustomCategory()) {
            customTabView = createTab(parent, R.id.tattooChooser_tabCustomTattoos, R.drawable.category_custom, R.string.tattoo_chooser_tab_custom_tattoos, "custom");
            customTabView.setVisibility(View.VISIBLE);
        }
        if (hasTextsCategory()) {
            textTabView = createTab(parent, R.id.tattooChooser_tabTextTattoos, R.drawable.category_texts, R.string.tattoo_chooser_tab_text_tattoos, "texts");
            textTabView.setVisibility(View.VISIBLE);
        }
        if (hasFavsCategory()) {
            favsTabView = createTab(parent, R.id.tattooChooser_tabFavsTattoos, R.drawable.category_favs, R.string.tattoo_chooser_tab_favs_tattoos, "favs");
            favsTabView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the adapter's full category list from buildItems, not the visible rows, so a category
     * that the current filter hides still counts. type must not be null.
     */
    protected boolean hasCategory(String type) {
        for (ImageSource category : adapter.categories) {
            if (type.equals(category.getType())) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasCustomCategory() {
        return hasCategory("custom");
    }

    protected boolean wasEffectFragmentLaunched() {
        return getArguments() != null && getArguments().getBoolean(effectFragmentLaunchedKey, false);
    }

    protected boolean hasFavsCategory() {
        return hasCategory("favs");
    }

    protected boolean isSearchVisible() {
        return searchField != null && searchField.getVisibility() == View.VISIBLE;
    }

    protected boolean hasTextsCategory() {
        return hasCategory("texts");
    }

    /**
     * The order matters. The adapter must exist before sorting, search and tabs are set up,
     * because each reads it. The tab count is only known after setupTabs, and the default-category
     * listener must be in place before the first scheduled rebuild runs. The root stays invisible
     * until onCreateView's second post reveals it.
     */
    protected void setupContent(View view, ViewGroup parent, final Bundle savedInstanceState) {
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.setVisibility(View.INVISIBLE);

        adLayout = view.findViewById(R.id.tattooChooser_adLayout);

        tabContainer = view.findViewById(R.id.tattooChooser_tabContainer);

        buyAllContainer = view.findViewById(R.id.tattooChooser_buyAllContainer);

        buyAllButton = view.findViewById(R.id.tattooChooser_buyAll);
        // The same rule as updateAdVisibility: shown only to non-premium users who were not
        // launched with hideBuyAll.
        buyAllContainer.setVisibility(!isPremium() && !hideBuyAll ? View.VISIBLE : View.GONE);
        buyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBuyAllSelected(TattooChooserDialogFragment.this);
                }
            }
        });

        getTattooApp().getContentLoader().setListener(new DownloadQueue.DownloadListener() {
            @Override
            public void onFinished(final FileImage picture, boolean success) {
                // Work is posted onto the grid's queue so it runs on the UI thread. It is dropped
                // while RecyclerView is computing a layout, because change notifications are not
                // allowed then. Rows are found by item name, so every copy of a finished item, for
                // example in a category and in favourites, is rebound.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || gridView.isComputingLayout()) {
                            return;
                        }

                        List<Integer> indices = adapter.getPositionsOf(picture.getName());
                        if (indices != null && !indices.isEmpty()) {
                            for (Integer i : indices) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                });
            }
        });

        gridView = view.findViewById(R.id.tattooChooser_grid);
        // Without an item animator, notifyItemChanged rebinds a cell in place when its download
        // finishes.
        gridView.setItemAnimator(null);
        adapter = createAdapter();
        adapter.setEffectFragmentLaunched(wasEffectFragmentLaunched());

        adapter.setLockBitmap(getMainActivity().getLockBitmap(), getMainActivity().getLockSizeObtainer());
        adapter.setNewBitmap(getMainActivity().getNewLabelBitmap(), getMainActivity().getNewLabelSizeObtainer());
        adapter.setOnTattooClickListener(new TattooAdapter.OnTattooClickListener() {
            @Override
            public void onTattooClick(final ThumbnailLoader thumbnail, ImageSource category) {
                LibraryItem item = (LibraryItem) thumbnail;
                // Only items that report themselves usable reach the host. Taps on other items are
                // ignored here.
                if (listener != null && item.isUsable(getActivity())) {
                    listener.onTattooSelected(TattooChooserDialogFragment.this, item, category);
                }
            }
        });
        adapter.setOnProOnlyClickListener(new TattooAdapter.OnProOnlyClickListener() {
            @Override
            public void onProOnlyClick(ProOnlyItem item) {
                if (listener != null) {
                    listener.onProOnlySelected(TattooChooserDialogFragment.this, item);
                }
            }
        });

        getTattooApp().getExtraTattoosManager().setListener(new ExtraTattoosDataManager.ItemResultListener() {
            @Override
            public void onItemDownloaded(final String photoName, boolean success) {
                // Uses the same rebind-by-name path as the content loader listener above, for
                // items delivered by the extra tattoos manager.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || gridView.isComputingLayout()) {
                            return;
                        }

                        List<Integer> indices = adapter.getPositionsOf(photoName);
                        if (indices != null && !indices.isEmpty()) {
                            for (Integer i : indices) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                });
            }
        });

        // The layout manager is attached at once, but the adapter is attached on a later post. The
        // first rebuild scheduled by the adapter's constructor runs in the meantime.
        layoutManager = adapter.createLayoutManager(getActivity());
        gridView.setLayoutManager(layoutManager);
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
            }
        });

        refreshLayout = view.findViewById(R.id.tattooChooser_gridContainer);
        if (refreshLayout != null) {
            // Pulling down first switches to NEW sorting, which moves the blog feed to the top.
            // Once NEW is active, a pull fetches the next blog feed batch. The spinner stops at
            // once, because the loading state is shown on the feed's load-more row.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (adapter != null) {
                        if (sortMethod != SortMethod.NEW) {
                            setSortMethod(SortMethod.NEW);
                        } else {
                            adapter.refreshBlogFeed(false);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                }
            });

            updateRefreshEnabled();
        }

        final DrawerLayout drawerLayout = view.findViewById(R.id.tattooChooser_drawerLayout);
        if (drawerLayout != null) {
            // The drawer starts with an empty list and is filled by updateDrawerItems on each data
            // update. The buy and share pseudo-categories are passed to the listener. Any other
            // entry clears the search, scrolls to that category and syncs the tabs.
            drawerMenu = new TattooChooserDrawer(getActivity(), drawerLayout, new ArrayList<ImageSource>(), new TattooChooserDrawer.TattooSelectListener() {
                @Override
                public void onTattooSelected(TattooChooserDrawer drawer, ImageSource category) {
                    if (category instanceof BuyCategory) {
                        if (listener != null) {
                            listener.onBuyProSelected(TattooChooserDialogFragment.this);
                        }
                        drawer.closeDrawer();
                    } else if (category instanceof ShareCategory) {
                        if (listener != null) {
                            listener.onShareSelected(TattooChooserDialogFragment.this);
                        }
                        drawer.closeDrawer();
                    } else {
                        if (searchField != null) {
                            searchField.setText("");
                        }
                        selectCategoryItem(category);
                        drawer.closeDrawer();
                        updateTabSelection(category.getType());
                    }
                }
            });

            drawerButton = view.findViewById(R.id.tattooChooser_drawerButton);
            drawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerMenu.openDrawer();
                }
            });
        }

        setupSortButtons(view);
        // Search is reopened only if it was visible when the state was saved.
        boolean startsSearching = savedInstanceState != null && savedInstanceState.getBoolean(searchEnabledKey, false);
        setupSearch(view, startsSearching);
        setupTabs(view);

        // With only the app tab registered, the tab bar would offer no choice, so it is hidden.
        if (tabTags.size() < 2) {
            tabContainer.setVisibility(View.GONE);
        }
        // The adapter reports the category under the first visible row as the user scrolls, and
        // the matching tab lights up.
        adapter.setOnCategoryVisibleListener(new TattooAdapter.OnCategoryVisibleListener() {
            @Override
            public void onCategoryVisible(ImageSource category) {
                if (category != null) {
                    updateTabSelection(category.getType());
                }
            }
        });

        // tabTags holds no null key, so selectCategory receives null, matches nothing and returns
        // false. The grid then scrolls to the top and every tab is deselected.
        selectTab(null);
        adapter.setOnDataUpdatedListener(new TattooAdapter.OnDataUpdatedListener() {
            // The default category from the arguments is applied only on the first data update. It
            // cannot be applied earlier, because selectCategory looks in positionToCategory, which
            // is filled by the first applyFilter pass. Every update refreshes the drawer.
            boolean defaultApplied;

            @Override
            public void onDataUpdated(TattooAdapter updatedAdapter) {
                if (!defaultApplied) {
                    String defaultCategoryName = getArguments() != null ? getArguments().getString(defaultCategoryNameKey) : null;

                    if (defaultCategoryName != null) {
                        selectCategory(defaultCategoryName);
                    }

                    defaultApplied = true;
                }
                updateDrawerItems();
            }
        });

        // Runs last. Selecting the initial filter schedules another rebuild, which replaces the
        // pending one.
        setupStylePicker(view);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.scheduleUpdate();
        }
    }

    public void setTattooChecked(LibraryItem tattooItem, boolean checked) {
        if (adapter != null) {
            adapter.setTattooChecked(tattooItem, checked, false);
        }
    }

    /**
     * Clears the search text, jumps to the tab's category or to the top when it cannot be found,
     * and marks only the given tab as selected.
     */
    protected void selectTab(View selected) {
        if (searchField != null) {
            searchField.setText("");
        }

        if (!selectCategory(tabTags.get(selected))) {
            refreshAndScroll(0);
        }
        for (View v : tabTags.keySet()) {
            v.setSelected(selected == v);
        }
    }

    protected void selectCategoryItem(ImageSource category) {
        refreshAndScroll(adapter.indexOfCategory(category));
    }

    /**
     * Matches by category type among the categories currently visible, so a category removed by
     * filtering cannot be selected. categoryFirstOrdinaryKey is first turned into the type of the
     * first visible category other than custom, texts and favs. If there is none, the key itself
     * is searched and nothing matches.
     */
    protected boolean selectCategory(String typeOrName) {
        if (categoryFirstOrdinaryKey.equals(typeOrName)) {
            ImageSource category = adapter.findCategoryExcluding("custom", "texts", "favs");
            if (category != null) {
                typeOrName = category.getType();
            }
        }

        for (ImageSource category : adapter.getCategories()) {
            if (category.getType().equals(typeOrName)) {
                selectCategoryItem(category);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        TattooApp.sharedTracker.stopTrace("MainActivity_showNewTattoosDialog");
    }

    /**
     * The offset of 0 puts the target row at the top edge. The layoutManager must exist, so this
     * is only valid after setupContent.
     */
    protected void refreshAndScroll(int position) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the sort method by enum name, which onCreateView turns back with valueOf. It also
        // stores whether search was open and both blog feed counters.
        outState.putString(sortMethodKey, sortMethod.name());
        outState.putBoolean(searchEnabledKey, isSearchVisible());
        outState.putInt(blogFeedRefreshCounterKey, blogFeedRefreshCount);
        outState.putBoolean(blogFeedRestoreKey, blogFeedRestored);
    }

    /**
     * Opens the search field. With focus requested, it also asks the input method to show the
     * keyboard for the field.
     */
    protected void showSearch(boolean focus) {
        if (searchField != null) {
            searchField.setShowSoftInputOnFocus(true);
        }
        if (searchButton != null) {
            searchButton.setSelected(true);
        }
        if (searchField != null) {
            searchField.setVisibility(View.VISIBLE);
            if (focus) {
                searchField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchField, 0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Rebuilds the drawer entries: the buy entry when the user is not premium or has pro access,
     * the share entry always, then the distinct visible categories in list order.
     */
    protected void updateDrawerItems() {
        if (drawerMenu == null) {
            return;
        }

        List<ImageSource> items = new ArrayList<ImageSource>();
        if (!isPremium() || hasProAccess()) {
            items.add(new BuyCategory());
        }
        items.add(new ShareCategory());
        if (adapter != null) {
            items.addAll(adapter.getCategories());
        }
        drawerMenu.setItems(items);
    }

    /**
     * Pull-to-refresh is enabled only when a blog feed exists and no filter text is active, since
     * a filtered list may not show the feed at the top.
     */
    protected void updateRefreshEnabled() {
        if (refreshLayout != null && adapter != null) {
            boolean isFilterEmpty = TextUtils.isEmpty(adapter.getFilterText());
            refreshLayout.setEnabled(adapter.hasBlogFeed() && isFilterEmpty);
        }
    }

    /**
     * Lights the tab whose key equals the given type and clears the others. When no tab matches,
     * for example an ordinary category whose type is no tab key, the app tab is lit.
     * activeCategoryKey must not be null.
     */
    protected void updateTabSelection(String activeCategoryKey) {
        boolean selected = false;
        for (Map.Entry<View, String> entry : tabTags.entrySet()) {
            boolean isSelected = activeCategoryKey.equals(entry.getValue());
            selected = selected | isSelected;
            entry.getKey().setSelected(isSelected);
        }

        if (!selected && appTabView != null) {
            appTabView.setSelected(true);
        }
    }

    /**
     * The banner is shown only while a view and the ad layout exist. markInitialized can run
     * before the async content has been set up.
     */
    @Override
    protected void markInitialized() {
        if (getView() != null && adLayout != null) {
            showBanner(getTattooApp().getServiceEndpoint(), getTattooApp().getSecondaryShareUrl(), getTattooApp().getPrimaryShareUrl(), adLayout, true);
        }
        super.markInitialized();
    }

    /**
     * Each method pairs the comparator for items inside a category with the comparator for
     * category order. CUSTOM reuses POPULAR's comparators, but applyFilter ignores them there and
     * lists only the custom category.
     */
    public enum SortMethod {
        POPULAR(PicturesManager.orderComparator, PicturesManager.categoryPriorityComparator),
        NEW(PicturesManager.popularityComparator, PicturesManager.categoryCountComparator),
        CUSTOM(PicturesManager.orderComparator, PicturesManager.categoryPriorityComparator);

        public final Comparator<ThumbnailLoader> itemComparator;
        public final Comparator<ImageSource> categoryComparator;

        SortMethod(Comparator<ThumbnailLoader> itemComparator, Comparator<ImageSource> categoryComparator) {
            this.itemComparator = itemComparator;
            this.categoryComparator = categoryComparator;
        }
    }

    /**
     * Adapter over a flat, mixed list. The list holds category headers (ImageSource), tattoo
     * items, and marker rows for pro-only categories, category load-more, blog feed load-more and
     * the custom prompt. Every setter goes through scheduleUpdate into applyFilter, which rebuilds
     * visibleItems and the position maps and then notifies. Thumbnails load off screen and come
     * back through pendingThumbnails, which a main-thread loop drains.
     */
    public static class TattooAdapter extends RecyclerView.Adapter {
        public interface OnTattooClickListener {
            void onTattooClick(ThumbnailLoader tattoo, ImageSource category);
        }

        public interface OnProOnlyClickListener {
            void onProOnlyClick(ProOnlyItem item);
        }

        public interface OnCustomPromptClickListener {
            void onCustomPromptClick(CustomPromptItem item);
        }

        public interface OnCategoryVisibleListener {
            void onCategoryVisible(ImageSource category);
        }

        public interface OnDataUpdatedListener {
            void onDataUpdated(TattooAdapter adapter);
        }

        /**
         * View type ids chosen in getItemViewType from the class of each row object.
         * onCreateViewHolder and onBindViewHolder branch on the same ids.
         */
        protected final static int VIEW_TYPE_CATEGORY = 0;
        protected final static int VIEW_TYPE_TATTOO = 1;
        protected final static int VIEW_TYPE_PRO_ONLY = 2;
        protected final static int VIEW_TYPE_CATEGORY_LOAD_MORE = 3;
        protected final static int VIEW_TYPE_CUSTOM_PROMPT = 4;
        protected final static int VIEW_TYPE_LOADING = 5;
        protected final static int VIEW_TYPE_BLOG_LOAD_MORE = 6;
        /**
         * Header padding in dp, converted to pixels for the title's size parameters. The value
         * below caps the text size of a header's link label.
         */
        protected final static float CATEGORY_PADDING_DP = 20.0f;
        protected final static float CATEGORY_LINK_MAX_SIZE = 40.0f;

        protected MainActivity activity;
        protected List<Object> items;
        protected List<Object> visibleItems;
        /**
         * Maps each indexed item to its category, for the click callback and the lock check in
         * applyThumbnail. Only items of categories present during buildItems, and blog feed items
         * added later, are entered.
         */
        protected HashMap<ThumbnailLoader, ImageSource> tattooToCategory;
        /**
         * Despite its name, keyed by item name. Each entry lists every visible position that shows
         * an item with that name, so a download can rebind all of its copies.
         */
        protected LinkedHashMap<String, List<Integer>> categoryPositions;
        /**
         * Maps every visible position to the nearest header at or above it. Rows before the first
         * header, such as the custom prompt, map to null.
         */
        protected HashMap<Integer, ImageSource> positionToCategory;
        protected List<ImageSource> categories;
        /**
         * Maps each resolved keyword to the items carrying it and to their categories. Categories
         * are stored too, so a header survives the keyword intersection in applyFilter when one of
         * its items matches.
         */
        protected HashMap<String, Set<Object>> keywordIndex;
        /**
         * searchText filters whole categories through matchesFilter, while filterText below
         * filters individual items through the keyword index.
         */
        protected String searchText;
        protected String filterText;
        protected boolean reportEnabled;
        protected CustomPromptItem customPrompt;
        protected ImageSource.CategoryVariant filter;
        protected ImageSource buyAllCategory;
        /**
         * Categories whose load-more row was tapped. They show all items for the rest of this
         * adapter's life.
         */
        protected Set<ImageSource> expandedCategories;
        /**
         * Bitmaps delivered by the thumbnail loader, waiting for the main-thread loop to apply
         * them to their holders.
         */
        protected BlockingDeque<PendingThumbnail> pendingThumbnails;
        protected Handler mainHandler;
        protected GridLayoutManager gridLayoutManager;
        protected ImageSource visibleCategory;
        protected OnTattooClickListener tattooClickListener;
        protected OnProOnlyClickListener proOnlyListener;
        protected OnCustomPromptClickListener customPromptListener;
        protected OnCategoryVisibleListener visibleCategoryListener;
        protected OnDataUpdatedListener dataUpdatedListener;
        /**
         * True while a blog feed request is in flight. It blocks a second request and switches the
         * load-more label to its refreshing text.
         */
        protected boolean loadingBlogFeed;
        protected Handler updateHandler;
        protected boolean destroyed;
        protected Bitmap lockedBitmap;
        protected Bitmap newBitmap;
        protected GridPictureImageView.SizeObtainer lockSizeObtainer;
        protected GridPictureImageView.SizeObtainer newLabelSizeObtainer;
        protected ImageSource featuredCategory;
        protected SortMethod sortMethod = SortMethod.POPULAR;
        protected BlogPicturesManager blogPicturesManager;
        protected ImageSource blogFeedCategory;
        protected BlogFeedLoadMoreHolder loadMoreHolder;
        protected boolean previewLimited;
        protected boolean effectFragmentLaunched;

        public TattooAdapter(MainActivity activity, PicturesManager picturesManager) {
            this(activity, picturesManager, false);
        }

        public TattooAdapter(MainActivity activity, PicturesManager picturesManager, boolean previewLimited) {
            this(activity, picturesManager, previewLimited, false);
        }

        /**
         * The thumbnail loop starts before anything else and re-posts itself every 50 ms until
         * destroy sets the flag. updateHandler and blogPicturesManager must be set before
         * buildItems, because buildItems checks hasBlogFeed and ends in setFilterText, which
         * schedules the first update.
         */
        public TattooAdapter(MainActivity activity, PicturesManager picturesManager, boolean previewLimited, boolean hasCustomPrompt) {
            this.activity = activity;
            this.previewLimited = previewLimited;
            this.customPrompt = hasCustomPrompt ? new CustomPromptItem() : null;

            pendingThumbnails = new LinkedBlockingDeque<PendingThumbnail>();
            mainHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }

                    long s = System.currentTimeMillis();
                    // process loaded thumbnails for no longer than 500ms and leave the rest for next call to preserve smooth scrolling
                    while (!pendingThumbnails.isEmpty() && System.currentTimeMillis() - s <= 500) {
                        PendingThumbnail pending = pendingThumbnails.poll();
                        applyThumbnail(pending.item, pending.bitmap, pending.holder);
                    }
                    mainHandler.postDelayed(this, 50);
                }
            });
            updateHandler = new Handler();

            blogPicturesManager = activity.getAppInstance2().getBlogPictures();
            buildItems(picturesManager);
            reportEnabled = activity.getAppInstance2().isDeepLinkEnabled();
        }

        public void setLockBitmap(Bitmap lockedBitmap, GridPictureImageView.SizeObtainer obtainer) {
            this.lockedBitmap = lockedBitmap;
            this.lockSizeObtainer = obtainer;
        }

        public void setEffectFragmentLaunched(boolean launched) {
            effectFragmentLaunched = launched;
        }

        public void setNewBitmap(Bitmap newBitmap, GridPictureImageView.SizeObtainer sizeObtainer) {
            this.newBitmap = newBitmap;
            this.newLabelSizeObtainer = sizeObtainer;
        }

        public void setOnProOnlyClickListener(OnProOnlyClickListener listener) {
            proOnlyListener = listener;
        }

        public void setOnTattooClickListener(OnTattooClickListener listener) {
            this.tattooClickListener = listener;
        }

        public void setOnCustomPromptClickListener(OnCustomPromptClickListener listener) {
            this.customPromptListener = listener;
        }

        public void setOnCategoryVisibleListener(OnCategoryVisibleListener listener) {
            this.visibleCategoryListener = listener;
        }

        public void setOnDataUpdatedListener(OnDataUpdatedListener listener) {
            this.dataUpdatedListener = listener;
        }

        public void setVariantFilter(ImageSource.CategoryVariant filter) {
            this.filter = filter;
            scheduleUpdate();
        }

        /**
         * loadMoreHolder is the holder most recently bound for the blog feed row, so the label
         * follows the loading state even if that row is not rebound.
         */
        protected void updateLoadMoreLabel() {
            if (loadMoreHolder != null) {
                loadMoreHolder.labelView.setText(loadingBlogFeed ? R.string.tattoo_chooser_blogfeed_refreshing : R.string.tattoo_chooser_blogfeed_refresh);
            }
        }

        /**
         * Only one request may be in flight at a time. Spotlight mode is used on the first
         * refresh, or on a forced refresh right after it. With a count of 0, any call uses
         * spotlight. At a count of 1, a forced call uses spotlight again and leaves the count at
         * 1, while a plain call does not and raises the count to 2. The counter and the restored
         * flag change when the request is issued, whatever its result.
         */
        public void refreshBlogFeed(boolean force) {
            if (!hasBlogFeed()) {
                return;
            }

            if (!loadingBlogFeed) {
                loadingBlogFeed = true;
                updateLoadMoreLabel();
                final boolean spotlightMode = blogFeedRefreshCount == 0 || (blogFeedRefreshCount == 1 && force);
                blogPicturesManager.getNextBatch(getPageSize(), spotlightMode, force, true, new BlogPicturesManager.Callback2<List<LibraryItem>>() {
                    @Override
                    public void onSuccess(List<LibraryItem> result) {
                        // An empty batch keeps the current feed. Otherwise the old feed items are
                        // taken out of the category map and the keyword index before the new batch
                        // is indexed.
                        if (!result.isEmpty()) {
                            for (ThumbnailLoader thumbnail : blogFeedCategory.getItems()) {
                                tattooToCategory.remove(thumbnail);

                                // clear keywords index
                                for (String keyword : ((LibraryItem) thumbnail).getTags()) {
                                    Set<Object> values = keywordIndex.get(keyword);
                                    if (values != null) {
                                        values.remove(thumbnail);
                                        values.remove(blogFeedCategory);
                                    }
                                }
                            }
                            blogFeedCategory.getItems().clear();

                            for (LibraryItem thumbnail : result) {
                                tattooToCategory.put(thumbnail, blogFeedCategory);
                                // The batch is indexed with its raw tags, since no localized texts
                                // are passed.
                                indexKeywords(thumbnail, blogFeedCategory, null);
                            }

                            blogFeedCategory.addPicture(result.toArray(new ThumbnailLoader[0]));
                            scheduleUpdate();
                        }
                        finishLoading();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        finishLoading();
                    }

                    void finishLoading() {
                        loadingBlogFeed = false;
                        updateLoadMoreLabel();
                    }
                });
                if (!force) {
                    blogFeedRefreshCount += 1;
                }
                blogFeedRestored = true;
            }
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;
            scheduleUpdate();
        }

        public void setSortMethod(SortMethod sortMethod) {
            this.sortMethod = sortMethod;
            scheduleUpdate();
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
            scheduleUpdate();
        }

        /**
         * The item is always removed before it is added back when checked, so favourites never
         * hold it twice and a re-checked item moves to the end. Only taps on the fav button pass
         * save, which persists the list. Calls from the fragment change it in memory only. Nothing
         * happens when there is no favourites category.
         */
        public void setTattooChecked(LibraryItem tattooItem, boolean checked, boolean save) {
            if (buyAllCategory != null) {
                buyAllCategory.getItems().remove(tattooItem);
                if (checked) {
                    buyAllCategory.addPicture(tattooItem);
                }
                if (save) {
                    PurchasePrefs.saveFavTattooItems(activity, buyAllCategory.getItems());
                }
                scheduleUpdate();
            }
        }

        /**
         * Example: visible rows [prompt, A, a1, a2, B, b1] map to {0: null, 1: A, 2: A, 3: A, 4:
         * B, 5: B}.
         */
        protected void updatePositionToCategory() {
            positionToCategory.clear();
            ImageSource current = null;
            for (int i = 0; i < visibleItems.size(); i++) {
                if (visibleItems.get(i) instanceof ImageSource) {
                    current = (ImageSource) visibleItems.get(i);
                }
                positionToCategory.put(i, current);
            }
        }

        /**
         * Any pending rebuild is dropped before a new one is posted, so a burst of setter calls,
         * such as typing, leads to one applyFilter on the next loop turn. After destroy the
         * handler is null and nothing is scheduled.
         */
        public void scheduleUpdate() {
            if (updateHandler != null) {
                updateHandler.removeCallbacksAndMessages(null);
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyFilter(filterText);
                        if (dataUpdatedListener != null) {
                            dataUpdatedListener.onDataUpdated(TattooAdapter.this);
                        }
                    }
                });
            }
        }

        /**
         * Called after each bind, which is how scrolling is noticed. The listener hears only when
         * the category of the first visible row changes. A position with no entry, such as no
         * visible row, gives null.
         */
        protected void notifyVisibleCategory() {
            if (gridLayoutManager == null || visibleCategoryListener == null) {
                return;
            }

            int firstVisible = gridLayoutManager.findFirstVisibleItemPosition();
            ImageSource category = positionToCategory.get(firstVisible);

            if (category != visibleCategory) {
                visibleCategoryListener.onCategoryVisible(category);
                visibleCategory = category;
            }
        }

        /**
         * Example: if "rose" appears at positions 3 and 17, once in a category and once in
         * favourites, its entry is [3, 17].
         */
        protected void updateCategoryPositions() {
            categoryPositions.clear();
            for (int i = 0; i < visibleItems.size(); i++) {
                if (visibleItems.get(i) instanceof LibraryItem) {
                    LibraryItem item = (LibraryItem) visibleItems.get(i);
                    String category = item.getName();
                    List<Integer> positions = categoryPositions.get(category);
                    if (positions == null) {
                        positions = new ArrayList<Integer>();
                        categoryPositions.put(category, positions);
                    }
                    positions.add(i);
                }
            }
        }

        /**
         * Binds one tattoo cell. Sketch-generated items get their own background and stretch to
         * fill the cell. Cells are 10:8 with two columns and square otherwise. The bitmap the
         * holder already shows is applied first, so a rebind of the same item keeps its picture.
         * With no bitmap yet, a usable item is taken from the thumbnail cache by name or queued
         * with the loader.
         */
        protected void bindTattooHolder(final TattooAdapter.TattooViewHolder holder, int position) {
            final LibraryItem tattooItem = (LibraryItem) visibleItems.get(position);
            boolean isGenerated = tattooItem instanceof TattooItem && ((TattooItem) tattooItem).getOrigin() == TattooItem.TattooOrigin.SKETCH;
            int background = isGenerated ? R.drawable.tattoo_chooser_generate_bg_selector : R.drawable.tattoo_chooser_selector;
            holder.itemView.setBackgroundResource(background);
            ImageView.ScaleType scaleType = isGenerated ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER;
            holder.thumb.setScaleType(scaleType);
            holder.item = tattooItem;
            ConstraintLayout.LayoutParams containerParams = (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();
            containerParams.dimensionRatio = columnCount == 2 ? "10:8" : "1:1";
            holder.container.setLayoutParams(containerParams);
            holder.thumb.setLockSizeObtainer(lockSizeObtainer);
            holder.thumb.setNewLabelSizeObtainer(newLabelSizeObtainer);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tattooClickListener != null) {
                        tattooClickListener.onTattooClick(tattooItem, tattooToCategory.get(tattooItem));
                    }
                }
            });

            Bitmap thumbnail = holder.thumb.getBitmap();
            applyThumbnail(tattooItem, thumbnail, holder);

            if (buyAllCategory != null) {
                holder.priorityView.setText(tattooItem.getItemIdText());
                holder.priorityView.setScale(0.6f);
                holder.favButton.setSelected(buyAllCategory.getItems().contains(tattooItem));
                holder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is the opposite of the button's current selection, and
                        // save persists the favourites list.
                        setTattooChecked(tattooItem, !v.isSelected(), true);
                    }
                });
                holder.priorityView.setVisibility(View.VISIBLE);
                holder.favButton.setVisibility(View.VISIBLE);
            } else {
                holder.priorityView.setVisibility(View.GONE);
                holder.favButton.setVisibility(View.GONE);
            }

            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        // An item already reported only gets a toast. Otherwise the chosen reason
                        // is recorded for this item name, and an analytics event is logged only
                        // when the extended feature is enabled.
                        if (PurchasePrefs.isTattooReported(activity, tattooItem.getName())) {
                            Toast.makeText(activity, R.string.tattoo_already_reported, Toast.LENGTH_SHORT).show();
                        } else {
                            reportDialog = UsersContentViewerFragment.showReportOptionsDialog(activity, new UsersContentViewerFragment.OnReportSelectedCallback() {
                                @Override
                                public void onReportSelected(UsersContentItem.ReportReason reason) {
                                    if (activity.getAppInstance2().hasExtendedFeature()) {
                                        MainActivity.logEvent(activity, "TattooReport", tattooItem.getName(), reason.toString(), 1L);
                                    }
                                    PurchasePrefs.setTattooReported(activity, tattooItem.getName(), true);
                                }
                            });
                        }
                    }
                }
            });
            // Reporting is offered only when deep links are enabled and the item is not a
            // TattooItem.
            holder.reportButton.setVisibility(reportEnabled && !(tattooItem instanceof TattooItem) ? View.VISIBLE : View.GONE);

            if (tattooItem.isUsable(activity) && thumbnail == null) {
                ItemRegistry registry = MainActivity.getTattooThumbCache();
                Bitmap cachedBitmap = registry != null ? (Bitmap) registry.get(tattooItem.getName()) : null;

                if (cachedBitmap != null) {
                    applyThumbnail(tattooItem, cachedBitmap, holder);
                } else {
                    activity.getAppInstance2().getThumbnailLoader().enqueue(tattooItem, new ThumbnailLoader2.OnLoadListener() {
                        @Override
                        public void onLoaded(final LibraryItem item, final Bitmap bitmap) {
                            // The holder may have been rebound to another item while loading, and
                            // then the bitmap goes back to the cache. A matching result is queued
                            // for the main-thread loop instead of being applied on the loader's
                            // callback.
                            if (holder.item != item) {
                                ActiveItemRegistry cache = MainActivity.getTattooThumbCache();
                                if (cache != null && bitmap != null) {
                                    cache.release(bitmap);
                                }
                                return;
                            }
                            if (activity != null) {
                                pendingThumbnails.add(new PendingThumbnail(item, bitmap, holder));
                            }
                        }
                    }, holder);
                }
            }
        }

        protected void bindProOnlyHolder(ProOnlyViewHolder holder, int position) {
            final ProOnlyItem item = (ProOnlyItem) visibleItems.get(position);
            holder.unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (proOnlyListener != null) {
                        proOnlyListener.onProOnlyClick(item);
                    }
                }
            });
        }

        /**
         * A tag with no localized entry gives null, and indexKeywords then leaves it out of the
         * index.
         */
        protected String resolveKeyword(String key, Map<String, LocalizedText> localizedTexts) {
            LocalizedText localizedText = localizedTexts.get(key);
            return localizedText != null ? localizedText.resolve(activity) : null;
        }

        /**
         * Builds the category list and indexes items. The blog feed goes in at index 0 before
         * indexing. Favourites are appended and the featured category is inserted at 0 only after
         * the indexing loop, so their own entries stay out of the category map and the keyword
         * index. For that reason applyFilter adds those two headers to the match set by hand.
         */
        protected void buildItems(PicturesManager picturesManager) {
            tattooToCategory = new HashMap<ThumbnailLoader, ImageSource>();
            positionToCategory = new LinkedHashMap<Integer, ImageSource>();

            categories = new ArrayList<ImageSource>(filterCategories(picturesManager.getCategories()));
            categoryPositions = new LinkedHashMap<String, List<Integer>>();
            keywordIndex = new HashMap<String, Set<Object>>();
            visibleItems = new ArrayList<Object>();
            items = new ArrayList<Object>();
            expandedCategories = new HashSet<ImageSource>();

            if (hasBlogFeed()) {
                blogFeedCategory = new ImageSource("blogfeed", R.string.tattoo_chooser_tab_blogfeed, R.drawable.category_blogfeed);
                // For the first shown batch, spotlight pictures are tried, then the other mode,
                // then the app's default items, so the feed never starts empty unless the defaults
                // are empty too.
                boolean spotlightMode = blogFeedRefreshCount <= 1;
                List<LibraryItem> feedTattoos = blogPicturesManager.getInUsePictures(getPageSize(), spotlightMode);
                if (feedTattoos.isEmpty()) {
                    feedTattoos = blogPicturesManager.getInUsePictures(getPageSize(), !spotlightMode);
                }
                if (feedTattoos.isEmpty()) {
                    feedTattoos = activity.getAppInstance2().getDefaultItems();
                }
                blogFeedCategory.addPicture(feedTattoos.toArray(new ThumbnailLoader[0]));

                categories.add(0, blogFeedCategory);
            }

            Map<String, LocalizedText> localizedTexts = picturesManager.getTagInfos();
            for (ImageSource category : categories) {
                items.add(category);

                for (ThumbnailLoader thumbnail : category.getItems()) {
                    items.add(thumbnail);
                    tattooToCategory.put(thumbnail, category);
                    indexKeywords(thumbnail, category, localizedTexts);
                }
            }

            if (showsBuyAll()) {
                buyAllCategory = picturesManager.getFavoritesCategory();
                categories.add(buyAllCategory);
            }

            if (isCustomCategoryVisible()) {
                featuredCategory = picturesManager.getTrendingCategory();
                if (featuredCategory != null) {
                    categories.add(0, featuredCategory);
                }
            }

            // Ends by clearing the filter text, which schedules the first applyFilter.
            setFilterText(null);
        }

        protected boolean hasBlogFeed() {
            return blogPicturesManager != null;
        }

        protected boolean showsBuyAll() {
            return true;
        }

        protected boolean isCustomCategoryVisible() {
            return activity.getAppInstance2().isFeaturedCategoryEnabled();
        }

        /**
         * Decodes the item into a reusable bitmap taken from the thumbnail cache. If decoding
         * fails, that bitmap is handed back and a fresh thumbnail is created by the item itself.
         */
        protected Bitmap loadThumbnail(final LibraryItem item) {
            if (activity != null && MainActivity.getTattooThumbCache() != null && MainActivity.getTattooCache() != null) {
                Bitmap bitmap = MainActivity.getTattooThumbCache().obtain();
                if (bitmap != null) {
                    try {
                        BitmapUtils.decodeIntoBitmap(new BitmapUtils.InputStreamProvider() {
                            @Override
                            public InputStream open() throws IOException {
                                return item.openInputStream(activity);
                            }
                        }, bitmap);
                        return bitmap;
                    } catch (NotAvailableException e) {
                        MainActivity.getTattooThumbCache().release(bitmap);
                    } catch (Exception e) {
                        MainActivity.getTattooThumbCache().release(bitmap);
                    }
                }
            }
            return item.createThumbnail(activity);
        }

        protected List<ImageSource> filterCategories(List<ImageSource> categories) {
            return categories;
        }

        /**
         * Returns -1 when the category is not among the visible rows.
         */
        public int indexOfCategory(ImageSource category) {
            return visibleItems.indexOf(category);
        }

        /**
         * Walks positionToCategory in position order, as it is a LinkedHashMap filled by position.
         * It returns the first category whose type is not excluded, or null. Passing no exclusions
         * returns the first category.
         */
        public ImageSource findCategoryExcluding(String... excludeTypes) {
            Set<String> exclude = null;
            if (excludeTypes != null) {
                exclude = new HashSet<String>(Arrays.asList(excludeTypes));
            }

            if (positionToCategory != null) {
                for (ImageSource category : positionToCategory.values()) {
                    if (exclude == null || !exclude.contains(category.getType())) {
                        return category;
                    }
                }
            }

            return null;
        }

        /**
         * Rounds 10 up to whole rows. With 3 columns, ceil(10 / 3) = 4 rows gives 12 items. With 2
         * columns, 5 rows gives 10.
         */
        protected int getPageSize() {
            return (int) Math.ceil(10 * 1f / columnCount) * columnCount;
        }

        private void setViewHeight(View view, int height) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
        }

        /**
         * Each resolved keyword points at both the item and its category. Without localized texts
         * the raw tag is the key.
         */
        protected void indexKeywords(ThumbnailLoader thumbnail, ImageSource category, Map<String, LocalizedText> localizedTexts) {
            List<String> keywords = new ArrayList<String>(((LibraryItem) thumbnail).getTags());
            for (String k : keywords) {
                String resolvedKey = localizedTexts != null ? resolveKeyword(k, localizedTexts) : k;
                if (resolvedKey != null) {
                    Set<Object> keywordEntries = keywordIndex.get(resolvedKey);
                    if (keywordEntries == null) {
                        keywordEntries = new HashSet<Object>();
                        keywordIndex.put(resolvedKey, keywordEntries);
                    }
                    keywordEntries.add(thumbnail);
                    keywordEntries.add(category);
                }
            }
        }

        /**
         * Rebuilds visibleItems in four steps: choose and order categories, list their rows,
         * intersect with the keyword matches and the variant filter, then remove headers left
         * without rows. The position maps are rebuilt at the end and the grid is notified.
         */
        public void applyFilter(String keyword) {
            boolean emptyFilter = TextUtils.isEmpty(keyword);

            List<Object> filteredItems = new ArrayList<Object>();
            List<ImageSource> processed = new ArrayList<ImageSource>();
            ImageSource customCategory = activity.getAppInstance2().getPurchaseManager().getCustomCategory(false);

            // In CUSTOM mode only the custom category's items are listed, with no header row, no
            // favourites section and no other category.
            if (sortMethod == SortMethod.CUSTOM) {
                if (customCategory != null) {
                    processed.add(customCategory);
                    filteredItems.addAll(customCategory.getItems());
                }
            } else {
                ImageSource pinnedCategory = null;
                for (ImageSource category : categories) {
                    // searchText drops whole categories that do not match it, but favourites, the
                    // featured category and pro-only categories are always kept.
                    if ((TextUtils.isEmpty(searchText) || category.matchesFilter(searchText)) || category == buyAllCategory || category == featuredCategory || category.isProOnly()) {
                        processed.add(category);
                    }
                    if (category.isProOnly()) {
                        pinnedCategory = category;
                    }
                }

                // Items are sorted in place inside each category's own list, so the new order
                // stays in the category objects. The featured category keeps its own order.
                Collections.sort(processed, sortMethod.categoryComparator);
                for (Object listener : processed) {
                    ImageSource category = (ImageSource) listener;
                    if (category != featuredCategory) {
                        Collections.sort(category.getItems(), sortMethod.itemComparator);
                    }
                }

                // the featured category is shown first, and only when sorting by popularity
                if (featuredCategory != null) {
                    processed.remove(featuredCategory);
                    if (sortMethod == SortMethod.POPULAR) {
                        processed.add(0, featuredCategory);
                    }
                }

                // the pro-only category goes right after the first category
                if (pinnedCategory != null) {
                    processed.remove(pinnedCategory);
                    // Example: [featured, A, B, Pro] becomes [featured, Pro, A, B]. When the list
                    // is empty, the pinned category goes to index 0.
                    processed.add(!processed.isEmpty() ? 1 : 0, pinnedCategory);
                }

                // the custom category goes first when sorting by popularity
                if (customCategory != null && activity.getAppInstance2().isCustomCategoryPinned() && sortMethod == SortMethod.POPULAR && effectFragmentLaunched) {
                    processed.remove(customCategory);
                    processed.add(0, customCategory);
                }

                // NEW sorting moves the blog feed to the top. Its items are sorted by name and
                // then by POPULAR's item comparator. Collections.sort is stable, so the name order
                // settles ties.
                if (hasBlogFeed()) {
                    if (sortMethod == SortMethod.NEW) {
                        processed.remove(blogFeedCategory);
                        processed.add(0, blogFeedCategory);
                    }
                    Collections.sort(blogFeedCategory.getItems(), PicturesManager.nameComparator);
                    Collections.sort(blogFeedCategory.getItems(), SortMethod.POPULAR.itemComparator);
                }

                int pageSize = getPageSize();
                for (Object listener : processed) {
                    ImageSource category = (ImageSource) listener;

                    // the favourites category is appended at the end
                    if (category == buyAllCategory) {
                        continue;
                    }

                    filteredItems.add(category);

                    // A pro-only category seen by a non-pro user shows its header and a single
                    // unlock row instead of its items.
                    if (category.isProOnly() && !AppConstants.isPro(activity)) {
                        filteredItems.add(new ProOnlyItem(category));
                        continue;
                    } else if (!emptyFilter || !previewLimited || expandedCategories.contains(category)) {
                        filteredItems.addAll(category.getItems());
                    } else {
                        for (int i = 0; i < Math.min(category.getItems().size(), pageSize); i++) {
                            filteredItems.add(category.getItems().get(i));
                        }
                        if (category.getItems().size() > pageSize) {
                            filteredItems.add(new CategoryLoadMoreItem(category));
                        }
                    }

                    if (category == blogFeedCategory) {
                        filteredItems.add(new BlogFeedLoadMoreItem(category));
                    }
                }

                // The favourites header and its items come last, whatever the sort.
                if (buyAllCategory != null) {
                    filteredItems.add(buyAllCategory);
                    filteredItems.addAll(buyAllCategory.getItems());
                }
            }
            visibleItems.clear();

            // Starts from every row listed above. Each letter-only part of the lower-cased filter
            // keeps only the rows whose index key starts with that part. Example: "red, rose"
            // keeps rows matching both "red" and "rose" prefixes. An empty first part, produced by
            // a leading separator, matches every key. Marker rows are not in the index, so they
            // vanish while filtering.
            Set<Object> hierarchyMap = new HashSet<>(filteredItems);
            if (!emptyFilter) {
                for (String keywordPart : keyword.toLowerCase(Locale.getDefault()).split("\\P{L}+")) {
                    Set<Object> filterEntries = new HashSet<Object>();
                    for (Map.Entry<String, Set<Object>> entry : keywordIndex.entrySet()) {
                        String entryKey = entry.getKey().toLowerCase(Locale.getDefault());
                        if (entryKey.startsWith(keywordPart)) {
                            filterEntries.addAll(entry.getValue());
                        }
                    }
                    hierarchyMap.retainAll(filterEntries);
                }
                // These two headers were never indexed, so they are put back after the
                // intersection. The pruning below still drops either one when none of its items
                // survived.
                if (buyAllCategory != null) {
                    hierarchyMap.add(buyAllCategory);
                }
                if (featuredCategory != null) {
                    hierarchyMap.add(featuredCategory);
                }
            }

            if (filter != null) {
                Set<Object> filtered = new HashSet<Object>();
                for (Object item : hierarchyMap) {
                    // Rows that are not library items, such as headers and marker rows, always
                    // pass the variant filter, and so do TattooItem entries. Other items must have
                    // this variant as their base.
                    if (!(item instanceof LibraryItem) || ((LibraryItem) item).getImageSource(activity).getBaseVariant() == filter || item instanceof TattooItem) {
                        filtered.add(item);
                    }
                }
                hierarchyMap = filtered;
            }

            // categoryCandidate is true while the last kept row is a header. A second header, or a
            // load-more row, arriving then means that header had no items. Example: kept rows A,
            // a1, B, C, c1, where B's items all failed, become A, a1, C, c1.
            boolean categoryCandidate = false;
            for (Object item : filteredItems) {
                if (item instanceof ImageSource) {
                    if (categoryCandidate) {
                        // the previous category header has no visible items, drop it
                        visibleItems.remove(visibleItems.size() - 1);
                        categoryCandidate = !visibleItems.isEmpty() && visibleItems.get(visibleItems.size() - 1) instanceof ImageSource;
                    }
                } else if (item instanceof CategoryLoadMoreItem) {
                    if (categoryCandidate) {
                        visibleItems.remove(visibleItems.size() - 1);
                        categoryCandidate = !visibleItems.isEmpty() && visibleItems.get(visibleItems.size() - 1) instanceof ImageSource;
                        continue;
                    }
                }

                if (hierarchyMap.contains(item)) {
                    visibleItems.add(item);
                    categoryCandidate = item instanceof ImageSource;
                }
            }

            // drop a trailing category header without items
            if (categoryCandidate) {
                visibleItems.remove(visibleItems.size() - 1);
            }

            // The prompt is added after pruning, so it is never mistaken for an empty section. The
            // position maps are then rebuilt with it at position 0, mapped to no category.
            if (customPrompt != null) {
                visibleItems.add(0, customPrompt);
            }
            updateCategoryPositions();
            updatePositionToCategory();
            notifyDataSetChanged();
        }

        /**
         * Shows the header title and, when the category link is not blank, a clickable label that
         * opens it. The URL is placed into the anchor markup as it is. LinkMovementMethod makes
         * the span react to taps.
         */
        protected void bindCategoryHolder(CategoryViewHolder holder, int position) {
            final ImageSource category = (ImageSource) visibleItems.get(position);
            holder.titleView.setText(category.getTitle(activity));
            holder.titleView.setSizeParams(0.35f, AppUtils.dpToPx(activity, CATEGORY_PADDING_DP), null);

            holder.linkView.setMaxLines(1);
            holder.linkView.setMaxSize(CATEGORY_LINK_MAX_SIZE);
            holder.linkView.setMovementMethod(LinkMovementMethod.getInstance());

            String url = category.getLink();
            boolean hideUrl = TextUtils.isEmpty(url != null ? url.trim() : url);
            if (!hideUrl) {
                Spanned text = Html.fromHtml("<a href=\"" + url + "\">" + activity.getString(R.string.tattoo_chooser_link_label) + "</a>");
                holder.linkView.setText(text);
            }

            holder.linkView.setVisibility(!hideUrl ? View.VISIBLE : View.GONE);
            holder.linkIconView.setVisibility(!hideUrl ? View.VISIBLE : View.GONE);
        }

        /**
         * Tapping the row asks for a non-forced feed batch. The holder is remembered so later
         * loading changes update its label.
         */
        protected void bindLoadMoreHolder(BlogFeedLoadMoreHolder holder, int position) {
            BlogFeedLoadMoreItem loadMoreItem = (BlogFeedLoadMoreItem) visibleItems.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshBlogFeed(false);
                }
            });
            loadMoreHolder = holder;
            updateLoadMoreLabel();
        }

        protected void bindCustomPromptHolder(CustomPromptViewHolder holder, int position) {
            final CustomPromptItem customPromptItem = (CustomPromptItem) visibleItems.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customPromptListener != null) {
                        customPromptListener.onCustomPromptClick(customPromptItem);
                    }
                }
            });
        }

        /**
         * Tapping adds the category to expandedCategories, so the next rebuild lists all its items
         * and drops this row.
         */
        protected void bindLoadingHolder(LoadingViewHolder holder, int position) {
            final CategoryLoadMoreItem category = (CategoryLoadMoreItem) visibleItems.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandedCategories.add(category.category);
                    scheduleUpdate();
                }
            });
        }

        /**
         * Applies a bitmap only if the holder still shows this item. Otherwise the bitmap is
         * returned to the cache. The lock overlay appears when the activity says the item cannot
         * be used in its category, and the new label appears when the activity asks for it. The
         * spinner shows while the thumbnail is null. The fav button and priority text stay
         * invisible, keeping their space, until a thumbnail exists. A replaced bitmap is released
         * to the cache, unless it is the same one.
         */
        protected void applyThumbnail(LibraryItem tattooItem, Bitmap thumbnail, TattooViewHolder holder) {
            if (holder.item == tattooItem) {
                Bitmap newBmp = activity.showNewLabel(tattooItem) ? newBitmap : null;
                Bitmap lockBmp = activity.canUseItem(tattooItem, tattooToCategory.get(tattooItem)) ? null : lockedBitmap;

                Bitmap oldThumbnail = holder.thumb.getBitmap();
                String label = tattooItem.getTitle();
                boolean hideLabel = TextUtils.isEmpty(label);

                holder.thumb.setBitmaps(thumbnail, lockBmp, newBmp);

                if (holder.labelView != null) {
                    if (!hideLabel) {
                        holder.labelView.setMaxLines(2);
                        holder.labelView.setMaxSize(50.0f);
                        holder.labelView.setText(label);
                    }
                    holder.labelView.setVisibility(!hideLabel ? View.VISIBLE : View.GONE);
                }
                holder.loadingView.setVisibility(thumbnail == null ? View.VISIBLE : View.GONE);

                if (buyAllCategory != null) {
                    holder.priorityView.setVisibility(thumbnail != null ? View.VISIBLE : View.INVISIBLE);
                    holder.favButton.setVisibility(tattooItem.isSelectable() && thumbnail != null ? View.VISIBLE : View.INVISIBLE);
                }

                if (oldThumbnail != null && oldThumbnail != thumbnail && activity != null && MainActivity.getTattooThumbCache() != null) {
                    MainActivity.getTattooThumbCache().release(oldThumbnail);
                }
            } else {
                if (thumbnail != null && activity != null && MainActivity.getTattooThumbCache() != null) {
                    MainActivity.getTattooThumbCache().release(thumbnail);
                } else {
                    Logger.error("test", "onThumbnailLoaded, RECYCLE ERROR");
                }
            }
        }

        /**
         * Clears the shared thumbnail cache, drops every listener and index, and stops scheduled
         * rebuilds. With activity set to null, the loader callbacks and view callbacks that check
         * it do nothing. The destroyed flag ends the thumbnail loop on its next run.
         */
        public void destroy() {
            if (activity != null && MainActivity.getTattooThumbCache() != null) {
                MainActivity.getTattooThumbCache().clear();
            }
            activity = null;
            tattooClickListener = null;
            proOnlyListener = null;
            customPromptListener = null;
            visibleCategoryListener = null;
            dataUpdatedListener = null;
            if (keywordIndex != null) {
                keywordIndex.clear();
            }
            if (categoryPositions != null) {
                categoryPositions.clear();
            }
            if (tattooToCategory != null) {
                tattooToCategory.clear();
            }
            if (positionToCategory != null) {
                positionToCategory.clear();
            }
            if (updateHandler != null) {
                updateHandler.removeCallbacksAndMessages(null);
                updateHandler = null;
            }
            destroyed = true;
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = visibleItems.get(position);
            // ThumbnailLoader is tested first, so an item that is also an ImageSource would count
            // as a tattoo cell. Objects of no known class give -1.
            if (object instanceof ThumbnailLoader) {
                return VIEW_TYPE_TATTOO;
            } else if (object instanceof ImageSource) {
                return VIEW_TYPE_CATEGORY;
            } else if (object instanceof ProOnlyItem) {
                return VIEW_TYPE_PRO_ONLY;
            } else if (object instanceof CategoryLoadMoreItem) {
                return VIEW_TYPE_CATEGORY_LOAD_MORE;
            } else if (object instanceof CustomPromptItem) {
                return VIEW_TYPE_CUSTOM_PROMPT;
            } else if (object instanceof BlogFeedLoadMoreItem) {
                return VIEW_TYPE_BLOG_LOAD_MORE;
            } else  {
                return -1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            if (type == VIEW_TYPE_TATTOO) {
                bindTattooHolder((TattooViewHolder) holder, position);
            } else if (type == VIEW_TYPE_CATEGORY) {
                bindCategoryHolder((CategoryViewHolder) holder, position);
            } else if (type == VIEW_TYPE_PRO_ONLY) {
                bindProOnlyHolder((ProOnlyViewHolder) holder, position);
            } else if (type == VIEW_TYPE_CATEGORY_LOAD_MORE) {
                bindLoadingHolder((LoadingViewHolder) holder, position);
            } else if (type == VIEW_TYPE_CUSTOM_PROMPT) {
                bindCustomPromptHolder((CustomPromptViewHolder) holder, position);
            } else if (type == VIEW_TYPE_BLOG_LOAD_MORE) {
                bindLoadMoreHolder((BlogFeedLoadMoreHolder) holder, position);
            }
            // Binding happens as rows scroll into view, so this keeps the tab selection in step
            // with scrolling.
            notifyVisibleCategory();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == VIEW_TYPE_TATTOO) {
                return createTattooHolder(inflater, parent);
            } else if (viewType == VIEW_TYPE_CATEGORY) {
                return createCategoryHolder(inflater, parent);
            } else if (viewType == VIEW_TYPE_PRO_ONLY) {
                return createProOnlyHolder(inflater, parent);
            } else if (viewType == VIEW_TYPE_CATEGORY_LOAD_MORE) {
                return createLoadingHolder(inflater, parent);
            } else if (viewType == VIEW_TYPE_CUSTOM_PROMPT) {
                return createCustomPromptHolder(inflater, parent);
            } else if (viewType == VIEW_TYPE_BLOG_LOAD_MORE) {
                return createLoadMoreHolder(inflater, parent);
            } else {
                return null;
            }
        }

        /**
         * Items that are not yet usable are touched in the extra tattoos manager. File items move
         * to the front of the content loader queue, so on-screen downloads come first. When they
         * finish, the listeners set up in setupContent rebind those cells.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int type = holder.getItemViewType();
            if (type == VIEW_TYPE_TATTOO) {
                LibraryItem tattooItem = ((TattooViewHolder) holder).item;
                if (activity != null && !tattooItem.isUsable(activity)) {
                    activity.getAppInstance2().getExtraTattoosManager().touchEntry(tattooItem.getName());
                    if (tattooItem instanceof FileImage) {
                        activity.getAppInstance2().getContentLoader().enqueueFirst((FileImage) tattooItem);
                    }
                }
            }
        }

        /**
         * A cell leaving the screen takes its pending download out of the content loader queue
         * again.
         */
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            int type = holder.getItemViewType();
            if (type == VIEW_TYPE_TATTOO) {
                LibraryItem tattooItem = ((TattooViewHolder) holder).item;
                if (activity != null) {
                    if (tattooItem != null && !tattooItem.isUsable(activity)) {
                        if (tattooItem instanceof FileImage) {
                            activity.getAppInstance2().getContentLoader().removeItem((FileImage) tattooItem);
                        }
                    }
                }
            }
        }

        /**
         * The bitmap is stored in the thumbnail cache under the item name, so a later bind of the
         * same item finds it there. The pending load is cancelled, and the holder's item is
         * cleared so late loader callbacks see a mismatch and release their bitmap.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == VIEW_TYPE_TATTOO) {
                TattooViewHolder tattooViewHolder = (TattooViewHolder) holder;
                GridPictureImageView imageView = tattooViewHolder.thumb;
                Bitmap thumbnail = imageView.getBitmap();

                imageView.setBitmaps(null, null, null);
                if (thumbnail != null && activity != null && MainActivity.getTattooThumbCache() != null) {
                    MainActivity.getTattooThumbCache().put(thumbnail, tattooViewHolder.item.getName());
                } else if (thumbnail != null) {
                    Logger.error("test", "onViewRecycled, RECYCLE ERROR");
                }

                if (activity != null && tattooViewHolder.item != null) {
                    activity.getAppInstance2().getThumbnailLoader().cancel(tattooViewHolder.item, tattooViewHolder);
                }
                tattooViewHolder.item = null;
            }
            super.onViewRecycled(holder);
        }

        protected TattooViewHolder createTattooHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.tattoo_chooser_tattoo, parent, false);
            return new TattooViewHolder(view);
        }

        protected CategoryViewHolder createCategoryHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.tattoo_chooser_category, parent, false);
            return new CategoryViewHolder(view);
        }

        protected ProOnlyViewHolder createProOnlyHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.tattoo_chooser_pro_only, parent, false);
            return new ProOnlyViewHolder(view);
        }

        protected LoadingViewHolder createLoadingHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.tattoo_chooser_load_more, parent, false);
            return new LoadingViewHolder(view);
        }

        protected CustomPromptViewHolder createCustomPromptHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.tattoo_chooser_custom_prompt, parent, false);
            return new CustomPromptViewHolder(view);
        }

        protected BlogFeedLoadMoreHolder createLoadMoreHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.tattoo_chooser_load_more, parent, false);
            return new BlogFeedLoadMoreHolder(view);
        }

        /**
         * The span count is fixed from columnCount when the manager is created. Headers and every
         * marker row fill a whole row. Tattoos, and positions past the end of the list, take one
         * cell.
         */
        public GridLayoutManager createLayoutManager(final Context ctx) {
            final int spanCount = columnCount;

            gridLayoutManager = new GridLayoutManager(ctx, spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Object item = position < visibleItems.size() ? visibleItems.get(position) : null;
                    if (item instanceof ImageSource) {
                        return spanCount;
                    } else if (item instanceof ProOnlyItem) {
                        return spanCount;
                    } else if (item instanceof CategoryLoadMoreItem) {
                        return spanCount;
                    } else if (item instanceof CustomPromptItem) {
                        return spanCount;
                    } else if (item instanceof BlogFeedLoadMoreItem) {
                        return spanCount;
                    } else {
                        return 1;
                    }
                }
            });

            return gridLayoutManager;
        }

        public Set<String> getKeywords() {
            return new HashSet<String>(keywordIndex.keySet());
        }

        /**
         * Returns the distinct visible categories in order of first appearance. The null mapped to
         * the prompt row is removed.
         */
        public List<ImageSource> getCategories() {
            Set<ImageSource> categories = new LinkedHashSet<ImageSource>(positionToCategory.values());
            categories.remove(null);
            return new ArrayList<ImageSource>(categories);
        }

        /**
         * Looks up by item name, as filled in updateCategoryPositions. It returns null when no
         * visible row shows that name.
         */
        public List<Integer> getPositionsOf(String category) {
            return categoryPositions.get(category);
        }

        public String getFilterText() {
            return filterText;
        }

        public static class TattooViewHolder extends RecyclerView.ViewHolder {
            protected final ViewGroup container;
            public final GridPictureImageView thumb;
            protected final ProgressBar loadingView;
            protected final ImageView reportButton;
            protected final Button favButton;
            protected final BaseTextView priorityView;
            protected final TextFitTextView labelView;
            /**
             * The item currently bound to this cell. Async thumbnail callbacks compare against it,
             * and onViewRecycled clears it.
             */
            public LibraryItem item;

            public TattooViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.tattooChooser_tattooContainer);
                thumb = view.findViewById(R.id.tattooChooser_tattooThumb);
                loadingView = view.findViewById(R.id.tattooChooser_tattooLoading);
                reportButton = view.findViewById(R.id.tattooChooser_tattooReport);
                favButton = view.findViewById(R.id.tattooChooser_tattooFav);
                priorityView = view.findViewById(R.id.tattooChooser_tattooPriority);
                labelView = view.findViewById(R.id.tattooChooser_tattooLabel);
            }
        }

        protected static class CategoryViewHolder extends RecyclerView.ViewHolder {
            protected final BaseTextView titleView;
            protected final TextFitTextView linkView;
            protected final ImageView linkIconView;

            public CategoryViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tattooChooser_categoryTitle);
                linkView = view.findViewById(R.id.tattooChooser_categoryLink);
                linkIconView = view.findViewById(R.id.tattooChooser_categoryLinkIcon);
            }
        }

        protected static class ProOnlyViewHolder extends RecyclerView.ViewHolder {
            protected final TextFitButton unlockButton;

            public ProOnlyViewHolder(View view) {
                super(view);
                unlockButton = view.findViewById(R.id.tattooChooser_proOnlyUnlock);
            }
        }

        protected static class LoadingViewHolder extends RecyclerView.ViewHolder {
            protected final ViewGroup container;

            public LoadingViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.tattooChooser_loadMoreContainer);
            }
        }

        protected static class CustomPromptViewHolder extends RecyclerView.ViewHolder {
            protected final ViewGroup container;

            public CustomPromptViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.tattooChooser_customPromptContainer);
            }
        }

        protected static class BlogFeedLoadMoreHolder extends RecyclerView.ViewHolder {
            protected final ViewGroup container;
            protected final TextView labelView;
            protected final ImageView iconView;

            public BlogFeedLoadMoreHolder(View view) {
                super(view);
                container = view.findViewById(R.id.tattooChooser_loadMoreContainer);
                labelView = view.findViewById(R.id.tattooChooser_loadMoreLabel);
                iconView = view.findViewById(R.id.tattooChooser_loadMoreIcon);
                iconView.setImageResource(R.drawable.tattoo_chooser_refresh_icon);
            }
        }

        /**
         * A loaded bitmap with the item it was loaded for and the holder that asked.
         * applyThumbnail checks that the holder still shows the item before using the bitmap.
         */
        private class PendingThumbnail {
            final LibraryItem item;
            final Bitmap bitmap;
            final TattooViewHolder holder;

            public PendingThumbnail(LibraryItem item, Bitmap bitmap, TattooViewHolder holder) {
                this.item = item;
                this.bitmap = bitmap;
                this.holder = holder;
            }
        }
    }

    /**
     * Drawer-only entry. The drawer listener recognises it by its class and routes it to
     * onBuyProSelected instead of scrolling.
     */
    protected static class BuyCategory extends ImageSource {
        public BuyCategory() {
            super("category_special_pro", R.string.menu_buy_title, R.drawable.category_special_pro);
        }
    }

    /**
     * Drawer-only entry, routed to onShareSelected the same way.
     */
    protected static class ShareCategory extends ImageSource {
        public ShareCategory() {
            super("category_special_share", R.string.option_share_app, R.drawable.category_special_share);
        }
    }

    public interface OnTattooChooserActionListener {
        void onShareSelected(TattooChooserDialogFragment chooserDialogFragment);

        void onBuyProSelected(TattooChooserDialogFragment chooserDialogFragment);

        void onProOnlySelected(TattooChooserDialogFragment chooserFragment, ProOnlyItem item);

        void onTattooSelected(TattooChooserDialogFragment chooserDialogFragment, LibraryItem item, ImageSource category);

        void onBuyAllSelected(TattooChooserDialogFragment chooserDialogFragment);
    }

    /**
     * Marker for the optional prompt row kept at position 0. Each adapter creates at most one in
     * its constructor.
     */
    public static class CustomPromptItem {
    }

    protected static class BlogFeedLoadMoreItem {
        public final ImageSource category;

        public BlogFeedLoadMoreItem(ImageSource category) {
            this.category = category;
        }
    }

    /**
     * Marker row after a preview page. Its category is what bindLoadingHolder adds to
     * expandedCategories.
     */
    protected static class CategoryLoadMoreItem {
        public final ImageSource category;

        public CategoryLoadMoreItem(ImageSource category) {
            this.category = category;
        }
    }

    /**
     * Takes the place of a pro-only category's items for non-pro users. Its unlock button passes
     * it to onProOnlySelected.
     */
    protected static class ProOnlyItem {
        public final ImageSource category;

        public ProOnlyItem(ImageSource category) {
            this.category = category;
        }
    }
}
