/*
 * Builds the clothes main menu from five example slides, each a drawable paired with a key. It
 * shows an animated loading stub until the menu is shown: onMenuInflated starts the stub only for
 * layout values of 1000 or more, and onMenuShown hides it and clears the Glide request. The view
 * lifecycle overrides only delegate to the base class.
 */
package com.mobile.bizo.inpainting.clothes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mobile.bizo.tattoolibrary.MenuExamplesFragment;
import com.mobile.bizo.tattoolibrary.MenuMultitypeExamplesFragment;

import java.util.Arrays;
import java.util.List;

public class ClothesMenuFragment extends MenuMultitypeExamplesFragment {
    /**
     * This is non-null only between a qualifying onMenuInflated and the next onMenuShown, and it
     * doubles as the marker that the stub is active.
     */
    protected ImageView menuStubImage;
    public ClothesMenuFragment() {
        super();
    }

    @Override
    protected List<MenuExamplesFragment.SlideItem> getSlides() {
        // The keys are passed exactly as written; Arrays.asList gives a fixed-size list, so
        // callers cannot add or remove slides.
        return Arrays.asList(
                new MenuExamplesFragment.SlideItem(R.drawable.menu_bg_slider_celebrity, "celebity_style_any"),
                new MenuExamplesFragment.SlideItem(R.drawable.menu_bg_slider_dresses, "dresses_female"),
                new MenuExamplesFragment.SlideItem(R.drawable.menu_bg_slider_new, "blogfeed"),
                new MenuExamplesFragment.SlideItem(R.drawable.menu_bg_slider_suits, "suits_male"),
                new MenuExamplesFragment.SlideItem(R.drawable.menu_bg_slider_wedding, "wedding_dresses_female")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void setupViews(View view, ViewGroup container, Bundle savedInstanceState) {
        super.setupViews(view, container, savedInstanceState);
    }

    @Override
    protected void onMenuInflated(View menuView, Bundle savedInstanceState, int layout) {
        // A layout value of 999 skips the stub entirely; 1000 or more looks up menuStub_image and
        // tolerates its absence.
        if(layout >= 1000) {
            this.menuStubImage = menuView.findViewById(R.id.menuStub_image);
            if(this.menuStubImage != null) {
                this.menuStubImage.setVisibility(View.VISIBLE);
                // skipMemoryCache keeps the decoded resource out of Glide's memory cache, and
                // dontTransform displays it without Glide transformations.
                Glide.with(getContext()).load(R.raw.start_loading).dontTransform().skipMemoryCache(true).into(this.menuStubImage);
            }
        }
    }

    @Override
    protected void onMenuShown(View menuView, Bundle savedInstanceState) {
        // The field is null after the first pass, so repeat calls do nothing. The Glide request is
        // cleared only while getContext() is non-null, but the field is dropped either way.
        if(this.menuStubImage != null) {
            this.menuStubImage.setVisibility(View.GONE);
            Context context = getContext();
            if(context != null) {
                Glide.with(context).clear(this.menuStubImage);
            }
            this.menuStubImage = null;
        }
    }
}
