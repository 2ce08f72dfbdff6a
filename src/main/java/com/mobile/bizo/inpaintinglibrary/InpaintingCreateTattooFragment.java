/*
 * Adapts the base create-tattoo screen for inpainting by skipping the threshold slider, passing no
 * preview bitmap and never resetting the grid state. It adds a category spinner built from the
 * analytics' base category variants, an optional tutorial video overlay and an NSFW warning
 * dialog. onCreateView lets the parent inflate and set up its views, then builds the spinner and
 * the tutorial button and creates the overlay, either showing it or dismissing it quietly.
 * selectedCategory is the one style value shared by the spinner, onTattooStyleChanged and
 * getTattooStyle. The lifecycle callbacks pause, resume and release the overlay's player, detach
 * the spinner adapter and close the dialog.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.tattoolibrary.CreateTattooFragment;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.SettingsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InpaintingCreateTattooFragment extends CreateTattooFragment {
    
    protected View tutorialView; 
    protected Spinner categorySpinner;
    
    protected CategoryAdapter categoryAdapter;
    
    protected ImageSource.CategoryVariant selectedCategory;
    protected TutorialVideoOverlay tutorialHelper;
    
    protected AlertDialog nsfwDialog;

    /**
     * Always passes false to the base class, so the grid state is never reset here whatever the
     * caller asks for.
     */
    @Override
    protected void initImageView(View view, boolean resetGridState) {
        super.initImageView(view, false);
    }

    /**
     * Returns null when no tutorial layout is configured, and every later use of tutorialHelper
     * checks for that null.
     */
    protected TutorialVideoOverlay createTutorialHelper(View view) {
        int layoutId = getTutorialLayoutRes();

        if (layoutId != 0) {
            return new TutorialVideoOverlay(view, layoutId);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 here, so no overlay is created unless an override supplies a layout.
     */
    protected int getTutorialLayoutRes() {
        return 0;
    }

    @Override
    protected void initCancelButton(View view) {
        super.initCancelButton(view);
    }

    @Override
    protected void initConfirmButton(View view) {
        super.initConfirmButton(view);
    }

    @Override
    protected void initThresholdSlider(View view, Bundle savedInstanceState) {
        // Don't initialize threshold slider
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inpainting_create_tattoo;
    }
    
    /**
     * Sizes every drop-down row from the screen height: the row is 6% of the height tall and five
     * times that wide. On a 1920-pixel-high screen the row is 115 px tall (1920 * 0.06 = 115.2)
     * and 575 px wide.
     */
    protected static class CategoryAdapter extends ArrayAdapter<ImageSource.CategoryVariant> {
        
        protected Spinner spinner;
        protected LayoutInflater inflater;
        
        protected Point itemSize;
        
        public CategoryAdapter(Context context, List<ImageSource.CategoryVariant> items, Spinner spinner) {
            super(context, android.R.layout.simple_spinner_item, items);
            inflater = LayoutInflater.from(context);
            this.spinner = spinner;
            
            itemSize = new Point();
            
            itemSize.y = (int) (getContext().getResources().getDisplayMetrics().heightPixels*0.06f);
            itemSize.x = (int) (itemSize.y*5);
        }

        public Point getItemSize() {
            return itemSize;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse; the size and padding
            // below are applied to new and reused rows alike.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.inpainting_create_tattoo_category_item, null);
            }
            
            ViewGroup container = (ViewGroup) convertView.findViewById(R.id.createTattooItem_container);
            CheckedTextView itemText = (CheckedTextView) convertView.findViewById(R.id.createTattooItem_text);
            
            ViewGroup.LayoutParams params = container.getLayoutParams();
            if(params != null) {
                params.height = itemSize.y;
                params.width = itemSize.x;
                container.setLayoutParams(params);
                
                // Vertical padding is 5% of the row height and text is 40% of it, in raw pixels: a
                // 115 px row gets 5 px padding (5.75 truncated) and 46 px text.
                int paddingTop = (int) (params.height * 0.05f);
                int paddingBottom = paddingTop;
                int paddingLeft = 0;
                int paddingRight = paddingLeft;
                
                container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.4f);
            }
            
            final int pos = position;
            
            itemText.setText(getItem(pos).getDisplayName(getContext()));
            // Checks the row that matches the spinner's current selection, so the open list marks
            // the chosen category.
            itemText.setChecked(spinner.getSelectedItemPosition() == pos);
            
            
            return convertView;
        }
        
        /**
         * The collapsed spinner view reuses the platform text item but shows the category's
         * display name in white, at the same 40% of row height as the drop-down rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if(view instanceof TextView) {
                final ImageSource.CategoryVariant item = getItem(position);
                TextView textView = (TextView) view;
                textView.setText(item.getDisplayName(getContext()));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemSize.y * 0.4f);
                textView.setTextColor(Color.WHITE);
            }
            return view;
        }
    }
    
    /**
     * Builds the spinner only when more than one base category exists. Otherwise it takes the
     * analytics' current category type and hides the spinner container. An earlier selection is
     * kept only when it is still among the listed categories.
     */
    protected void setupCategorySpinner(View view) {
        ViewGroup spinnerContainer = (ViewGroup)view.findViewById(R.id.createTattoo_categoryContainer);
        categorySpinner = (Spinner)view.findViewById(R.id.createTattoo_categorySpinner);
        final List<ImageSource.CategoryVariant> categories = new ArrayList<ImageSource.CategoryVariant>(getAnalytics().getCategoryVariants());
        
        // Keep only base variants
        for(Iterator<ImageSource.CategoryVariant> it = categories.iterator(); it.hasNext();) {
            final ImageSource.CategoryVariant cat = it.next();
            // A variant is kept only when its base variant is the same object, so each derived
            // variant is removed and only base variants are listed.
            if(cat.getBaseVariant() != cat) {
                it.remove();
            }
        }
        
        // With zero or one base variant there is nothing to choose, so the category comes from the
        // analytics and no adapter is set up.
        boolean singleCategory = categories.size() <= 1;
        
        if(singleCategory) {
            selectedCategory = getAnalytics().getCategoryType();
            if(spinnerContainer != null) {
                spinnerContainer.setVisibility(View.GONE);
            }
            return;
        } else if(selectedCategory == null || !categories.contains(selectedCategory)) {
            selectedCategory = getAnalytics().getCategoryType();
        }
        
        if(spinnerContainer == null || categorySpinner == null) {
            return;
        }
        
        // The analytics object is passed as the adapter's Context, which the adapter uses for
        // inflating rows and reading display metrics.
        categoryAdapter = new CategoryAdapter(getAnalytics(), categories, categorySpinner);
        categorySpinner.setAdapter(categoryAdapter);
        
        int pos = categories.indexOf(selectedCategory);
        categorySpinner.setSelection(pos);
        
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only in-range positions update the selection, so an out-of-range position keeps
                // the previous category.
                if(position >= 0 && position < categories.size()) {
                    selectedCategory = categories.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        
        // Makes the open list as wide as one adapter row so the rows fit it.
        categorySpinner.setDropDownWidth(categoryAdapter.getItemSize().x);
    }
    
    @Override
    public void onTattooStyleChanged(ImageSource.CategoryVariant category) {
        if(selectedCategory == null) {
            selectedCategory = category;
        }
    }

    @Override
    protected ImageSource.CategoryVariant getTattooStyle() {
        return selectedCategory;
    }
    
    /**
     * The layout must contain the tutorial view; the click only does something when an overlay was
     * created.
     */
    protected void setupTutorialButton(View view) {
        tutorialView = view.findViewById(R.id.createTattoo_tutorial);
        tutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tutorialHelper != null) {
                    tutorialHelper.show();
                }
            }
        });
    }
    
    /**
     * Shows the tutorial when it is turned on in settings or when it has never been shown before.
     */
    protected boolean shouldShowTutorial() {
        return SettingsFragment.isTutorialEnabled(getActivity()) 
                || !PurchasePrefs.isTutorialEverShowed(getContext());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState); 
        setupCategorySpinner(view);
        setupTutorialButton(view);
        
        tutorialHelper = createTutorialHelper(view);
        
        if(tutorialHelper != null) {
            if (shouldShowTutorial()) {
                tutorialHelper.show();
            } else {
                // Passes false when the tutorial should stay hidden, unlike handleBackPress, which
                // passes true after a user action.
                tutorialHelper.dismiss(false);
            }
        }
        
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(tutorialHelper != null) {
            tutorialHelper.releasePlayer();
        }
        if(categorySpinner != null) {
            categorySpinner.setAdapter(null);
        }
        
        dismissNsfwDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(tutorialHelper != null) {
            // Playback is paused on every pause but resumed only when the overlay is visible, so a
            // dismissed tutorial stays silent after coming back.
            tutorialHelper.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(tutorialHelper != null) {
            if(tutorialHelper.isVisible()) {
                tutorialHelper.resumePlayback();
            }
        }
    }
    
    /**
     * Returns true when the back press was used to close a visible tutorial, and false so the
     * caller can handle it otherwise.
     */
    public boolean handleBackPress() {
        if(tutorialHelper != null && tutorialHelper.isVisible()) {
            tutorialHelper.dismiss(true);
            return true;
        }
        return false;
    }

    @Override
    protected void updatePreview(Bitmap scaledBitmap, Bitmap previewBitmap) {
        // Always passes null as the preview bitmap, so the base class gets only the scaled bitmap.
        super.updatePreview(scaledBitmap, null);
    }

    /**
     * Any Throwable from dismiss is ignored; the field is cleared only when dismiss returns
     * normally.
     */
    protected void dismissNsfwDialog() {
        try {
            if(nsfwDialog != null) {
                nsfwDialog.dismiss();
                nsfwDialog = null;
            }
        } catch (Throwable e) {
        }
    }

    public void onNsfwDetected() {
        showNsfwDialog();
    }

    /**
     * Closes any previous dialog first so at most one warning is open, and shows nothing when the
     * activity is missing, finishing or destroyed. The full-width button styling is applied after
     * show.
     */
    protected void showNsfwDialog() {
        dismissNsfwDialog();
        Activity activity = getMainActivity();
        if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        nsfwDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.inpainting_create_tattoo_nsfw_title)
                .setMessage(R.string.inpainting_create_tattoo_nsfw_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        AppUtils.fullWidthDialogButtons(nsfwDialog);
    }
}
