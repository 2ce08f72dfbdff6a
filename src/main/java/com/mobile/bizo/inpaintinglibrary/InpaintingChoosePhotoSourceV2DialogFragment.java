/*
 * Builds the photo-source chooser dialog in one of two modes, a style (reference) mode and a
 * base-photo mode, set once by the factory and kept across recreation through the saved-state
 * bundle. onCreateView restores the mode, looks up the recent-photos manager (base mode only),
 * lets the parent inflate the layout, then fills the info texts and images before deciding whether
 * the recent-photo strip replaces them. Tapping a recent photo hands its Uri to the inherited
 * listener when it implements PhotoSourceListener. onDestroyView clears the Glide loads and click
 * handlers that setupLruSources attached.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mobile.bizo.tattoolibrary.ChoosePhotoSourceDialogFragment;
import com.mobile.bizo.tattoolibrary.PhotosLruManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class InpaintingChoosePhotoSourceV2DialogFragment extends InpaintingChoosePhotoSourceDialogFragment {
    
    /**
     * Bundle key under which onSaveInstanceState stores styleMode and onCreateView reads it back.
     */
    private static final String STYLE_KEY = "isStyle";
    
    protected List<ImageView> lruImageViews;
    
    protected ViewGroup lruContainer;
    
    /**
     * Left null in style mode, which is how style mode ends up never showing the recent-photo
     * strip.
     */
    protected PhotosLruManager photoSource; 
    protected RequestManager glideRequests;
    
    protected ViewGroup labelsContainer;
    protected ImageView infoImage;
    
    protected boolean styleMode;
    
    /**
     * The mode is written straight into a field rather than into fragment arguments, so
     * onSaveInstanceState is what keeps it when the system recreates the fragment.
     */
    public static InpaintingChoosePhotoSourceV2DialogFragment newInstance(boolean styleMode) {
        InpaintingChoosePhotoSourceV2DialogFragment instance = new InpaintingChoosePhotoSourceV2DialogFragment();
        instance.styleMode = styleMode;
        return instance;
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.inpainting_menu_source_v2_dialog;
    }
    
    /**
     * Fits a portrait box whose height is width / 0.625 (1.6 times the width) inside 90% of the
     * screen in each direction. On 1080x1920 the cap is 972x1728 and 972 / 0.625 gives 1555, which
     * fits, so the result is 972x1555. On 1080x1600 the height cap is 1440, so height becomes 1440
     * and width 1440 * 0.625 = 900.
     */
    @Override
    protected Point getDialogSize() {
        int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels*0.9f);
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels*0.9f);
        
        float ratio = 0.625f;
        
        int width = maxWidth;
        int height = (int) (width / ratio);
        
        if(height > maxHeight) {
            height = maxHeight;
            width = (int) (height * ratio);
        }
        
        return new Point(width, height);
    }
    
    /**
     * Picks every title, subtitle, icon and info image from the current mode, so styleMode must be
     * settled before this runs.
     */
    protected void bindInfoViews(View view) {
        ((TextView)view.findViewById(R.id.inp_menu_source_chooser_v2_info_title)).setText(styleMode ? R.string.menu_source_chooser_info_title_style : R.string.menu_source_chooser_info_title_base);
        ((TextView)view.findViewById(R.id.inp_menu_source_chooser_v2_info_subtitle)).setText(styleMode ? R.string.menu_source_chooser_info_subtitle_style : R.string.menu_source_chooser_info_subtitle_base);
        ((ImageView)view.findViewById(R.id.inp_menu_source_chooser_v2_info_icon)).setImageResource(styleMode ? R.drawable.source_chooser_info_icon_style : R.drawable.source_chooser_info_icon_base);

        infoImage = (ImageView)view.findViewById(R.id.inp_menu_source_chooser_v2_info_image);
        infoImage.setImageResource(styleMode ? R.drawable.source_chooser_info_style : R.drawable.source_chooser_info_base);

        ((TextView)view.findViewById(R.id.inp_menu_source_chooser_title)).setText(styleMode ? R.string.menu_source_chooser_title_style : R.string.menu_source_chooser_title_base);

        labelsContainer = (ViewGroup)view.findViewById(R.id.inp_menu_source_chooser_v2_info_labels);
        // Emptied first so that binding again inflates one label set instead of stacking a second
        // one under the first.
        labelsContainer.removeAllViews();

        int layout = isStyle() ? R.layout.inpainting_menu_source_v2_labels_style : R.layout.inpainting_menu_source_v2_labels_photo;

        LayoutInflater.from(getContext()).inflate(layout, labelsContainer, true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container,
    		Bundle savedInstanceState) {
    	
    	// Restore styleMode from bundle if it's available
    	if(savedInstanceState != null) {
            styleMode = savedInstanceState.getBoolean(STYLE_KEY);
        }
    	
    	// Only base mode gets a recent-photos source; with photoSource null, setupLruSources later
    	// hides the strip.
    	if(!styleMode) {
    		photoSource = getMainActivity().getPhotosLruManager();
    	}

    	View view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs after the parent has inflated the layout because both steps look up views in it,
        // and the info views go first so setupLruSources can hide infoImage and labelsContainer.
        bindInfoViews(view);
    	setupLruSources(view);

    	return view;
    }
    
    /**
     * Shows up to three recently used photos, or hides the strip when the layout has no strip,
     * there is no source or the source is empty.
     */
    protected void setupLruSources(View view) {
    	lruContainer = (ViewGroup) view.findViewById(R.id.inp_menu_source_chooser_v2_lru);
    	boolean hasLruPhotos = lruContainer != null && photoSource != null && photoSource.size() != 0;
    	
    	if(!hasLruPhotos) {
            if(lruContainer != null)
                lruContainer.setVisibility(View.GONE);
            return;
        }
    	
    	lruContainer.setVisibility(View.VISIBLE);
        if(infoImage != null) {
            // INVISIBLE rather than GONE, so the info image and labels keep their layout space
            // while the strip is drawn in their place.
            infoImage.setVisibility(View.INVISIBLE);
        }

        if(labelsContainer != null)
            labelsContainer.setVisibility(View.INVISIBLE);
    	
    	glideRequests = Glide.with(view);
		
		final ImageView image0 = (ImageView)view.findViewById(R.id.inp_menu_source_chooser_v2_lru_image0);
		final ImageView image1 = (ImageView)view.findViewById(R.id.inp_menu_source_chooser_v2_lru_image1);
		final ImageView image2 = (ImageView)view.findViewById(R.id.inp_menu_source_chooser_v2_lru_image2);
		
		// The three slots are fixed by the layout. Slot i shows the i-th recent Uri, and a slot
		// with no matching Uri has its parent hidden. With two recent photos, image0 and image1
		// are filled and image2's parent is GONE.
		lruImageViews = new ArrayList<ImageView>(Arrays.asList(image0, image1, image2));
		
		List<Uri> lru = photoSource.getAllUris();
		
		for(int i = 0; i < lruImageViews.size(); ++i) {
			ImageView lruImage = lruImageViews.get(i);
			ViewGroup parent = (ViewGroup)lruImage.getParent();
			
			final Uri lruPhoto;
			
			if(lru.size() > i) {
				lruPhoto = lru.get(i);
			} else {
				lruPhoto = null;
			}
			
			if(lruPhoto != null) {
				parent.setVisibility(View.VISIBLE);
				int rad = (int) getResources().getDimension(R.dimen.inp_source_chooser_v2_lru_radius);
				
				// Memory and disk caching are both turned off, so each load reads the current
				// content behind the Uri. The image is center-cropped and then given corners of
				// the dimension-resource radius, and the placeholder also serves as the error
				// image.
				glideRequests.load(lruPhoto).placeholder(R.drawable.inp_menu_source_v2_lru_placeholder).error(R.drawable.inp_menu_source_v2_lru_placeholder).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(rad)).into(lruImage);
				
				lruImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is inherited, and the Uri is delivered only when it
						// implements this dialog's PhotoSourceListener; otherwise the tap does
						// nothing.
						if (listener instanceof PhotoSourceListener) {
							((PhotoSourceListener)listener).onPhotoSourceChosen(InpaintingChoosePhotoSourceV2DialogFragment.this, lruPhoto);
						}
					}
				});
			} else {
				parent.setVisibility(View.GONE);
			}
		}
    	
    }
    
    public boolean isStyle() {
        return styleMode;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(lruImageViews != null) {
            for(ImageView image : lruImageViews) {
                if(glideRequests != null) {
                    glideRequests.clear(image);
                }
                image.setOnClickListener(null);
            }
            lruImageViews.clear();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Save styleMode in bundle
        outState.putBoolean(STYLE_KEY, styleMode);
    }

    @Override
    protected String getScreenName() {
        return "InpPhotoSourceV2DialogFragment";
    }

    /**
     * Callback type a host implements to receive the Uri of a tapped recent photo together with
     * the dialog it came from.
     */
    public static interface PhotoSourceListener extends ChoosePhotoSourceDialogFragment.OnPhotoSourceChosenCallback {
        public void onPhotoSourceChosen(InpaintingChoosePhotoSourceV2DialogFragment dialog, Uri uri);
    }
}
