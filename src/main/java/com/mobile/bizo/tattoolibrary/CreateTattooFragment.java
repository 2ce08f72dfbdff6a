/*
 * Hosts the screen where the user picks a rectangular area of a source image to turn into a
 * tattoo. The host activity must implement CreateTattooCallback. Images arrive through setImages,
 * before or after the view exists, and updatePreview pushes them into CreateTattooView. A 0..255
 * threshold SeekBar drives the view's opacity through updateOpacity, and its position survives
 * recreation in the saved-state Bundle. Confirm hands the bitmaps, the normalized selected area
 * and the current style to the callback. onDestroyView detaches the bitmaps from the view and
 * recycles them only when the caller granted ownership.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mobile.bizo.common.CheckerboardDrawable;

public class CreateTattooFragment extends BaseFragment {
    /**
     * Bundle key that carries the SeekBar progress from onSaveInstanceState to
     * initThresholdSlider.
     */
    protected static final String THRESHOLD_PROGRESS_KEY = "thresholdProgress";

    public static interface CreateTattooCallback {
        public void onTattooAreaSelected(CreateTattooFragment source, Bitmap createImg, Bitmap createMask, RectF selectedArea, ImageSource.CategoryVariant categoryVariant);
        public void onTattooError(CreateTattooFragment source, Exception e);
    }

    protected CreateTattooView tattooView;
    protected SeekBar thresholdSeekBar;
    protected CreateTattooCallback callback;
    protected Bitmap sourceBitmap;
    protected Bitmap maskBitmap;
    protected ViewGroup adContainer;
    protected View confirmButton;
    protected View cancelButton;
    /**
     * Set by setImages; when true, this fragment owns sourceBitmap and maskBitmap and recycles
     * them in onDestroyView.
     */
    protected boolean recycleBitmaps;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity doubles as the callback, so a missing interface fails at attach time
            // rather than on the first confirm or error.
            callback = (CreateTattooCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCreateTattooActionSelectedCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Must run before initThresholdSlider. updatePreview's opacity update does nothing while
        // thresholdSeekBar is null, and the slider setup then applies the restored threshold with
        // its own updateOpacity call.
        initImageView(view, true);
        initAdContainer(view);
        initThresholdSlider(view, savedInstanceState);
        initCancelButton(view);
        initConfirmButton(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(tattooView != null) {
            // Detach the bitmaps from the view first so it no longer references them when they are
            // recycled below.
            tattooView.setImages(null, null);
        }

        if(recycleBitmaps) {
            if(sourceBitmap != null) {
                sourceBitmap.recycle();
            }
            if(maskBitmap != null) {
                maskBitmap.recycle();
            }
        }

        sourceBitmap = null;
        maskBitmap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(thresholdSeekBar != null) {
            outState.putInt(THRESHOLD_PROGRESS_KEY, thresholdSeekBar.getProgress());
        }
    }

    protected ImageSource.CategoryVariant getTattooStyle() {
        return getAnalytics().getCategoryType();
    }

    protected int getLayoutId() {
        return R.layout.create_tattoo;
    }

    protected void initAdContainer(View view) {
        adContainer = (ViewGroup) view.findViewById(R.id.createTattoo_adContainer);
    }

    protected void initCancelButton(View view) {
        cancelButton = view.findViewById(R.id.createTattoo_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().onBackPressed();
            }
        });
    }

    protected void initConfirmButton(View view) {
        confirmButton = view.findViewById(R.id.createTattoo_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tattooView != null) {
                    // The view returns a rectangle normalized to 0..1 of the bitmap size, or null
                    // when it is empty or lies outside the image.
                    RectF selectedArea = tattooView.getSelectedOrgAreaIfValid();
                    if (selectedArea != null) {
                        callback.onTattooAreaSelected(CreateTattooFragment.this, sourceBitmap, maskBitmap, selectedArea, getTattooStyle());
                    } else {
                        Toast.makeText(getActivity(), R.string.create_tattoo_invalid_area, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    protected void initImageView(View view, boolean showBackground) {
        tattooView = (CreateTattooView) view.findViewById(R.id.createTattoo_image);
        if(showBackground) {
            ((View)tattooView.getParent()).setBackground(CheckerboardDrawable.create());
        }
        updatePreview(sourceBitmap, maskBitmap);
    }

    protected void initThresholdSlider(View view, Bundle savedInstanceState) {
        thresholdSeekBar = (SeekBar) view.findViewById(R.id.createTattoo_threshold);
        int progress = 0;
        if(savedInstanceState != null) {
            progress = savedInstanceState.getInt(THRESHOLD_PROGRESS_KEY, 0);
        }

        // With max 255, updateOpacity maps progress 0 to opacity 1 and progress 255 to opacity 0.
        thresholdSeekBar.setMax(255);
        thresholdSeekBar.setProgress(progress);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateOpacity();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        updateOpacity();
    }

    public void onTattooStyleChanged(ImageSource.CategoryVariant style) {

    }

    /**
     * May be called before onCreateView. Then tattooView is null, updatePreview returns early, and
     * initImageView previews the stored bitmaps later.
     */
    public void setImages(Bitmap createImg, Bitmap createMask, boolean recycleBitmaps) {
        this.sourceBitmap = createImg;
        this.maskBitmap = createMask;
        this.recycleBitmaps = recycleBitmaps;
        updatePreview(sourceBitmap, maskBitmap);
    }

    protected void updatePreview(Bitmap imageBitmap, Bitmap maskBitmap) {
        if(imageBitmap == null || tattooView == null) {
            return;
        }

        try {
            if(maskBitmap != null) {
                // Shrinks the mask in place to half the image size, e.g. a 1000x750 image gives a
                // 500x375 mask. reconfigure throws if the new size needs more memory than the mask
                // bitmap has, and the catch below handles that.
                maskBitmap.reconfigure(imageBitmap.getWidth() / 2, imageBitmap.getHeight() / 2, maskBitmap.getConfig());
            }
            tattooView.setImages(imageBitmap, maskBitmap);
            updateOpacity();
        } catch (Exception e) {
            // Failures are reported to the host instead of propagating out of a lifecycle or
            // setter call.
            callback.onTattooError(this, e);
        }
    }

    protected void updateOpacity() {
        if(thresholdSeekBar == null || tattooView == null) {
            return;
        }

        // Example: progress 64 of 255 gives a value of about 0.25, so the opacity is about 0.75.
        float value = (float)thresholdSeekBar.getProgress() / thresholdSeekBar.getMax();
        tattooView.setOpacity(1f - value);
    }
}
