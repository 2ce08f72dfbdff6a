/*
 * Shows the inpainting tattoo chooser: a fixed layout, one tab per root category variant, tiles
 * that show each item's prompt text, and a prompt dialog for typing or speaking a custom prompt.
 * setupContent runs the base setup first and then builds the type tabs, so the adapter and search
 * field from the base class already exist when the tabs apply their filter and the buttons are
 * wired. The selected tab index is the only category state: it is written to the saved state and
 * restored when the tabs are rebuilt. The confirm button and the custom-prompt tile share one
 * action, which either asks the activity to generate at once or opens the prompt dialog. Search is
 * forced hidden, except that the custom sort mode hides or shows the search controls through the
 * base methods.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.ShareIntents;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.LocalizedText;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.TattooChooserDialogFragment;
import com.mobile.bizo.tattoolibrary.TattooItem;
import com.mobile.bizo.widget.BaseTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InpaintingTattooChooserDialogFragment extends TattooChooserDialogFragment {

    /**
     * Extends the base chooser callbacks with the two ways a prompt leaves this fragment:
     * confirmed in the dialog, or generated directly without one.
     */
    public static interface OnInpaintingTattooChooserListener extends OnTattooChooserActionListener {
        /**
         * Gets the text of the prompt dialog's field, which may be empty.
         */
        void onPromptConfirmed(InpaintingTattooChooserDialogFragment fragment, String prompt);
        /**
         * The confirm action in setupContent passes null as the prompt.
         */
        void onDirectGenerate(InpaintingTattooChooserDialogFragment fragment, String prompt);
    }

    /**
     * Set only by the cast in onAttach. It stays null until onAttach has run, so callers check it before use.
     */
    protected OnInpaintingTattooChooserListener listener2;

    /**
     * Bundle key under which onSaveInstanceState stores selectedCategoryIndex.
     */
    protected static final String selectedCategoryKey = "selectedCategoryType";
    /**
     * Root category variants only, in the app's order; each index here matches the tab at the same
     * index in categoryTabViews.
     */
    protected List<ImageSource.CategoryVariant> categoryTypes;
    /**
     * Index into categoryTypes; it starts at 0 and setupCategoryTabs may set it from the arguments
     * or the saved state.
     */
    protected int selectedCategoryIndex;
    /**
     * Filled by setupCategoryTabs with one view per entry of categoryTypes and cleared each time
     * the tabs are rebuilt.
     */
    protected List<TextView> categoryTabViews = new ArrayList<TextView>();

    protected HorizontalScrollView typeTabsScroll;
    protected View confirmButton;

    protected EditText promptEditText;
    protected AlertDialog promptDialog;

    /**
     * Decoded in setupSearch and recycled in onDestroyView.
     */
    protected Bitmap searchIconBitmap;

    protected View favsButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // An activity that does not implement the interface fails here, at attach time, with a
            // ClassCastException that names it.
            listener2 = (OnInpaintingTattooChooserListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnInpaintingTattooChooserActionSelected");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing the prompt dialog here stops it from outliving the fragment's views.
        dismissPromptDialog();

        if (searchField != null) {
            // The search field drops its reference first, so it never draws the bitmap after it is
            // recycled just below.
            searchField.setIconBitmap(null);
        }

        if (searchIconBitmap != null) {
            searchIconBitmap.recycle();
            searchIconBitmap = null;
        }
    }

    @Override
    protected void setupContent(final View view, ViewGroup container, Bundle savedInstanceState) {
        super.setupContent(view, container, savedInstanceState);
        // Runs after the base setup, so the tabs can hand their filter to the adapter the base
        // setup created.
        setupCategoryTabs(view, savedInstanceState);

        final Runnable confirmAction = new Runnable() {
            @Override
            public void run() {
                // Assumes the app object is an InpaintingBaseActivity. With that promo flag on,
                // generation starts at once with a null prompt; otherwise the user writes a prompt
                // first.
                if(((InpaintingBaseActivity) getTattooApp()).isPromoEnabled2()) {
                    if(listener2 != null) {
                        listener2.onDirectGenerate(InpaintingTattooChooserDialogFragment.this, null);
                    }
                } else {
                    showPromptDialog();
                }
            }
        };

        confirmButton = view.findViewById(R.id.tattooChooser_confirmButton);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAction.run();
                }
            });
        }

        if (adapter != null) {
            // The custom-prompt tile runs the same action as the confirm button.
            adapter.setOnCustomPromptClickListener(new TattooAdapter.OnCustomPromptClickListener() {
                @Override
                public void onCustomPromptClick(CustomPromptItem item) {
                    confirmAction.run();
                }
            });
        }

        favsButton = view.findViewById(R.id.tattooChooser_favsButton);
        if(favsButton != null) {
            favsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(searchField != null) {
                        // The search text is emptied before the favourites category is selected.
                        searchField.setText("");
                    }
                    selectCategory("favs");
                }
            });
        }
    }

    @Override
    protected void setupSearch(View view, boolean customizeSearch) {
        super.setupSearch(view, customizeSearch);
        if (searchField != null) {
            // This fragment owns the decoded bitmap; onDestroyView recycles it.
            searchIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tattoo_chooser_search_icon);
            searchField.setIconBitmap(searchIconBitmap);
            searchField.setHint(R.string.tattoo_chooser_search_hint2);
        }
    }

    @Override
    protected void setupTabs(View view) {
        // Tabs are replaced by the category type tabs
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // setupCategoryTabs reads this value back, and it takes priority over the default type
        // from the arguments.
        outState.putInt(selectedCategoryKey, selectedCategoryIndex);
    }

    @Override
    protected ViewGroup createCustomSortView(View layout) {
        // With a custom category present, the layout's own custom sort view is used instead of the
        // base one.
        if (getTattooApp().getPurchaseManager().getCustomCategory(false) != null) {
            return (ViewGroup) layout.findViewById(R.id.tattooChooser_sortCustom);
        } else {
            return super.createCustomSortView(layout);
        }
    }

    @Override
    protected BaseTextView createSortLabelView(View layout) {
        // sortCustomView is non-null only when the layout's custom sort view was used, so the
        // label and separator come from the same layout.
        if (sortCustomView != null) {
            BaseTextView sortLabel = (BaseTextView) layout.findViewById(R.id.tattooChooser_sortCustomLabel);
            String sortLabelText = sortLabel != null ? sortLabel.getText().toString() : null;
            if(sortLabelText != null) {
                // Example: the label "Custom (+)" becomes "Custom" and then gets a line break if
                // it contains whitespace. If the label view is absent, null is returned.
                sortLabelText = sortLabelText.replace("(+)", "").strip();
                sortLabelText = insertLineBreak(sortLabelText);
                sortLabel.setText(sortLabelText);
            }

            return sortLabel;
        } else {
            return super.createSortLabelView(layout);
        }
    }

    /** Insert '\n' in the whitespace run nearest the middle if string doesn't contain '\n' already */
    protected String insertLineBreak(String text) {
        // Empty text, or text that already has a line break, is returned unchanged.
        if (!TextUtils.isEmpty(text) && !text.contains("\n")) {
            int currentIndex = -1;
            int middleIndex = text.length() / 2;
            Pattern pattern = Pattern.compile("\\s+");
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                // The midpoint of each whitespace run is compared with the middle of the string;
                // on a tie the earlier run is kept, because the test is strict.
                int matchedIndex = (matcher.start() + matcher.end()) / 2;
                if (currentIndex < 0 || Math.abs(matchedIndex - middleIndex) < Math.abs(currentIndex - middleIndex)) {
                    currentIndex = matchedIndex;
                }
            }

            if (currentIndex >= 0) {
                // Example: "Custom sort" has length 11, so the middle is 5; the single space spans
                // 6 to 7, so its midpoint is 6, giving "Custom\n sort". With a one-character run
                // the break goes before the space, which is kept.
                text = text.substring(0, currentIndex) + "\n" + text.substring(currentIndex, text.length());
            }
        }
        return text;
    }

    @Override
    protected View createExtraView(View layout) {
        if (sortCustomView != null) {
            // Uses the separator from the same custom layout as the sort label.
            return layout.findViewById(R.id.tattooChooser_sortCustomSeparator);
        } else {
            return super.createExtraView(layout);
        }
    }

    @Override
    public ImageSource.CategoryVariant getSearchFilter() {
        // Null when there are no types or the index is out of range, so callers get no filter
        // rather than an exception.
        return categoryTypes != null && selectedCategoryIndex >= 0 && selectedCategoryIndex < categoryTypes.size() ? categoryTypes.get(selectedCategoryIndex) : null;
    }

    @Override
    protected void setSortMethod(TattooChooserDialogFragment.SortMethod sortMethod) {
        super.setSortMethod(sortMethod);

        // Any of these views may be missing from the layout, so each one is checked for null.
        final View[] hiddenViews = new View[] {searchField, favsButton, drawerButton, styleContainer};

        final boolean hide = (sortMethod == SortMethod.CUSTOM);
        for (View current : hiddenViews) {
            if (current != null) {
                current.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
        }
        if (hide) {
            // The super calls are needed because this class turns its own clearSearch and
            // showSearch into no-ops.
            super.clearSearch();
        } else {
            super.showSearch(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fills the prompt field with the top recognition result. This happens only if the prompt
        // dialog has been built, so promptEditText is set. super.onActivityResult runs for every result.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            TextView textView = promptEditText;
            if (results != null && !results.isEmpty() && textView != null) {
                textView.setText(results.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.inpainting_tattoo_chooser4;
    }

    @Override
    protected void clearSearch() {
        // Search is not cleared
    }

    @Override
    protected TattooAdapter createAdapter() {
        // Assumes the app object is an InpaintingBaseActivity, as the confirm action does.
        return new InpaintingTattooAdapter(getMainActivity(), getMainActivity().getEditingController(), getTattooApp().isChooserCategoriesExpandable(),((InpaintingBaseActivity) getTattooApp()).isSecondaryPromoEnabled());
    }

    protected static class InpaintingTattooAdapter extends TattooAdapter {
        /**
         * Loaded once in the constructor; it is the last fallback for tiles with no prompt text.
         */
        protected String defaultPrompt;

        public InpaintingTattooAdapter(MainActivity activity, PicturesManager picturesManager, boolean useExpandableCategories, boolean secondaryPromo) {
            super(activity, picturesManager, useExpandableCategories, secondaryPromo);

            defaultPrompt = activity.getString(R.string.inp_tattoo_chooser_item_default_prompt);
        }

        @Override
        protected String resolveKeyword(String keyword, Map<String, LocalizedText> keywordMap) {
            // Just leave the keyword as is
            return keyword;
        }

        protected static class PromptViewHolder extends TattooViewHolder {
            protected final BaseTextView promptView;

            public PromptViewHolder(View itemView) {
                super(itemView);
                // The item layout must contain this view, since bindTattooHolder uses it without a
                // null check.
                promptView = (BaseTextView) itemView.findViewById(R.id.tattooChooser_prompt);
            }
        }

        @Override
        protected TattooViewHolder createTattooHolder(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.inpainting_tattoo_chooser_tattoo, parent, false);
            // Every holder is a PromptViewHolder, which lets bindTattooHolder cast without
            // checking.
            return new PromptViewHolder(itemView);
        }

        @Override
        protected void bindTattooHolder(TattooViewHolder holder, int position) {
            super.bindTattooHolder(holder, position);

            LibraryItem tattooItem = (LibraryItem) visibleItems.get(position);

            PromptViewHolder promptHolder = (PromptViewHolder) holder;

            // The item's path is used as its prompt text. Fallback order: path, then the
            // custom-style string for custom items, then defaultPrompt.
            String prompt = tattooItem.getPath();

            if (TextUtils.isEmpty(prompt) && tattooItem.isCustom()) {
                prompt = activity.getString(R.string.custom_tattoo_your_style);
            }

            if (TextUtils.isEmpty(prompt)) {
                prompt = defaultPrompt;
            }

            promptHolder.promptView.setText(prompt);
            promptHolder.promptView.setScale(0.35f);

            if (tattooItem instanceof TattooItem) {
                // For a TattooItem, its path replaces the fallback text set above, and the
                // thumbnail gets the style label.
                promptHolder.promptView.setText(((TattooItem) tattooItem).getPath());
                promptHolder.thumb.setLabel(activity.getString(R.string.create_tattoo_style_title));
            } else {
                // Clearing the label matters because holders are reused across items.
                promptHolder.thumb.setLabel(null);
            }

            BlurMaskFilter mask = null;
            if (!activity.canUseItem(tattooItem, tattooToCategory.get(tattooItem))) {
                // Items the activity will not allow get their prompt text blurred with radius 13.
                mask = new BlurMaskFilter(13, BlurMaskFilter.Blur.NORMAL);
            }

            // Setting null clears a blur left over from the item this holder showed before.
            promptHolder.promptView.getPaint().setMaskFilter(mask);
        }
    }

    @Override
    protected void showSearch(boolean animate) {
        // Search stays hidden
    }

    /**
     * Like the base chooser, it closes once an item is picked.
     */
    public boolean keepsOpenOnSelect() {
        // Like the base chooser, it closes once an item is picked.
        return false;
    }

    @Override
    protected boolean isSearchVisible() {
        return false;
    }

    @Override
    protected String getScreenName() {
        return "InpTattooChooserDialogFragment";
    }

    /**
     * onActivityResult matches speech results against this code.
     */
    private static final int SPEECH_REQUEST_CODE = 983;

    @Override
    protected int getStylePickerId() {
        return R.id.tattooChooser_categoryFilterContainer;
    }

    protected void dismissPromptDialog() {
        // Any exception from dismiss is ignored. If dismiss throws, promptDialog keeps its value.
        try {
            if (promptDialog != null) {
                promptDialog.dismiss();
                promptDialog = null;
            }
        } catch(Exception e) { }
    }

    protected boolean isPromptDialogShowing() {
        return promptDialog != null && promptDialog.isShowing();
    }

    protected void showPromptDialog() {

        // The dialog is built once and then reused, so typed text stays between showings until the
        // dialog is dismissed and cleared.
        if (promptDialog == null) {

            EditText promptView;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View promptDialogLayout = inflater.inflate(R.layout.inpainting_prompt_dialog, null);
            promptView = (EditText) promptDialogLayout.findViewById(R.id.promptDialog_prompt);
            final EditText finalPromptView = promptView;

            final View micButton = promptDialogLayout.findViewById(R.id.promptDialog__promptMic);
            micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.tattoo_chooser_prompt_hint));

                    // Speech input starts only if some activity can handle the intent; otherwise a
                    // short error toast is shown.
                    if (ShareIntents.canResolve(getContext(), intent)) {
                        startActivityForResult(intent, SPEECH_REQUEST_CODE);
                    } else {
                        Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /** Increase padding in prompt EditText to hide text underlying mic button */
            micButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs just before the first draw, when the button has a measured width.
                    // Example: a 40px button gives 50px of right padding.
                    int rightPadding = (int) (micButton.getWidth() * 1.25f);
                    finalPromptView.setPadding(finalPromptView.getPaddingLeft(), finalPromptView.getPaddingTop(), rightPadding, finalPromptView.getPaddingBottom());
                    // The listener removes itself so the padding is set only once; returning false
                    // cancels that frame, so the next frame draws with the new padding.
                    micButton.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

            promptDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.tattoo_chooser_prompt_hint)
                    .setView(promptDialogLayout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String prompt = finalPromptView.getText().toString();
                            // The listener is read into a local and checked, because listener2 is
                            // null until onAttach has run.
                            OnInpaintingTattooChooserListener listener = listener2;
                            if (listener != null) {
                                listener.onPromptConfirmed(InpaintingTattooChooserDialogFragment.this, prompt);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).create();

            // Assigned only when the dialog is built. onActivityResult writes speech results into this field.
            promptEditText = promptView;
        }

        promptDialog.show();
        // After showing the dialog, focus moves to the field and the keyboard is kept visible, so
        // typing can start at once.
        promptEditText.setShowSoftInputOnFocus(true);
        promptEditText.requestFocus();
        promptDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        AppUtils.fullWidthDialogButtons(promptDialog);
    }

    protected void setupCategoryTabs(View dialogView, Bundle savedInstanceState) {
        typeTabsScroll = (HorizontalScrollView) dialogView.findViewById(R.id.tattooChooser_typeTabsScroll);
        ViewGroup typeTabs = (ViewGroup) dialogView.findViewById(R.id.tattooChooser_typeTabsContainer);

        // Works on a copy so removing entries leaves the app's list untouched. Only root variants,
        // those whose getBaseVariant() is themselves, are kept.
        categoryTypes = new ArrayList<>(getTattooApp().getCategoryVariants());

        // Get only parent categories
        for (Iterator<ImageSource.CategoryVariant> it = categoryTypes.iterator(); it.hasNext();) {
            ImageSource.CategoryVariant current = it.next();
            if (current.getBaseVariant() != current) {
                it.remove();
            }
        }

        // Cleared before the null checks, so a layout without tabs leaves no stale views behind.
        categoryTabViews.clear();
        if (typeTabsScroll == null || typeTabs == null) {
            return;
        }

        // With zero or one root type the tab strip is hidden, no tabs are made and
        // selectCategoryType is not called here.
        if (categoryTypes.size() <= 1) {
            typeTabsScroll.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < categoryTypes.size(); ++i) {

            ImageSource.CategoryVariant categoryVariant = categoryTypes.get(i);
            // A fresh local for each pass, so each click listener captures its own tab's index.
            int index = i;

            TextView tabView = new TextView(getContext());
            tabView.setText(categoryVariant.getDisplayName(getContext()));
            // Text size is 3% of the screen height in pixels; for example, 2000px gives 60px.
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.getResources().getDisplayMetrics().heightPixels * 0.03f));
            tabView.setGravity(Gravity.CENTER);
            int paddingX = (int) AppUtils.dpToPx(getContext(), 16);
            int paddingY = (int) AppUtils.dpToPx(getContext(), 4);
            tabView.setPadding(paddingX, paddingY, paddingX, paddingY);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCategoryType(index);
                }
            });

            typeTabs.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            categoryTabViews.add(tabView);
        }

        Bundle arguments = getArguments();
        String defaultType = arguments != null ? arguments.getString("defaultCategoryType") : null;
        ImageSource.CategoryVariant defaultCategory = !TextUtils.isEmpty(defaultType) ? ImageSource.CategoryVariant.of(defaultType) : null;
        if (defaultCategory != null) {
            // A default type that is not in the list gives indexOf -1, which is clamped to the
            // first tab.
            selectedCategoryIndex = Math.max(0, categoryTypes.indexOf(defaultCategory));
        }

        if (savedInstanceState != null) {
            // A saved index replaces the default from the arguments.
            selectedCategoryIndex = savedInstanceState.getInt(selectedCategoryKey, 0);
        }

        selectCategoryType(selectedCategoryIndex);
    }

    protected void selectCategoryType(int index) {
        // Callers pass an index from the tab list; the loop, the scroll and the filter below all
        // use it without a bounds check.
        selectedCategoryIndex = index;

        for (int i = 0; i < categoryTypes.size(); ++i) {
            TextView tabView = categoryTabViews.get(i);
            boolean isActive = i == selectedCategoryIndex;
            // The active tab gets the theme colour, bold text and the selected background; the
            // others get black text, normal weight and no background.
            tabView.setTextColor(isActive ? getResources().getColor(R.color.tattoo_chooser_category_type_text_color) : Color.BLACK);
            tabView.setTypeface(null, isActive ? Typeface.BOLD : Typeface.NORMAL);
            tabView.setBackgroundResource(isActive ? R.drawable.category_type_selected_bg : 0);
        }

        // Posted so it runs after layout, when tab positions and widths are known.
        typeTabsScroll.post(new Runnable() {
            @Override
            public void run() {

                View selectedView = categoryTabViews.get(selectedCategoryIndex);

                int tabCenter = selectedView.getLeft() + selectedView.getWidth() / 2;
                // Centres the tab. Example: a tab at left 300 with width 100 has its centre at
                // 350; in a 400px-wide scroll view the destination is 150.
                int destination = tabCenter - typeTabsScroll.getWidth() / 2;
                typeTabsScroll.smoothScrollTo(destination, 0);
            }
        });

        if (adapter != null) {
            // The adapter shows only items of the chosen root variant.
            adapter.setVariantFilter(categoryTypes.get(selectedCategoryIndex));
        }
    }
}
