/*
 * Share dialog for inpainting results. It hides the standard share options when a share banner or
 * ad is shown and caps the thumbnail size. It also wires a share button, an optional save-all
 * button and a thumbnail tap that opens the image in a viewer. Save-all only reaches callbacks
 * that implement OnSaveAllListener.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.bizo.common.ShareIntents;
import com.mobile.bizo.tattoolibrary.ShareDialogFragment;

public class InpaintingShareDialogFragment extends ShareDialogFragment {
    /**
     * A callback that also implements this interface receives save-all clicks, with the dialog
     * passed in.
     */
    public static interface OnSaveAllListener extends ShareCallback {
        public void onSaveAll(InpaintingShareDialogFragment df);
    }

    /**
     * This is the argument key that enables the save-all button. It defaults to false when absent.
     */
    public static final String SAVE_ALL_KEY = "showSaveAll";

    @Override
    protected void setupShareOptions() {
        // Share options appear only when neither a share banner nor an ad is to be shown.
        boolean showOptions = !isShareBannerEnabled(getTattooApp()) && !shouldShowAd(getTattooApp());

        // Without an options container nothing is changed and the base options are not set up.
        if(optionsContainer != null) {
            optionsContainer.setVisibility(showOptions ? View.VISIBLE : View.GONE);

            if(showOptions) {
                super.setupShareOptions();
            }
        }
    }

    @Override
    protected int getThumbnailMaxSize() {
        // Caps the thumbnail at a third of the screen height, up to 768. For example, 1920 px
        // gives 633, and 3000 px gives 990, which is capped to 768.
        return (int)Math.min(getResources().getDisplayMetrics().heightPixels * 0.33f, 768f);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inpainting_share_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        rootView.findViewById(R.id.inpainting_share_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a generic share chooser and attaches the result's URI as the stream
                // extra.
                Intent chooserIntent = ShareIntents.buildOtherShare(getContext(), null, getString(R.string.app_name), getString(R.string.share_text)).intent;
                chooserIntent.putExtra(Intent.EXTRA_STREAM, getShareUri());
                launchShareIntent(chooserIntent);
            }
        });

        View saveAllView = rootView.findViewById(R.id.inpainting_share_save_all);
        saveAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callbacks that do not implement OnSaveAllListener make this click a no-op.
                if(callback instanceof OnSaveAllListener) {
                    ((OnSaveAllListener) callback).onSaveAll(InpaintingShareDialogFragment.this);
                }
            }
        });

        // A missing arguments bundle is treated as false.
        boolean showSaveAll = (getArguments() != null
                ? getArguments().getBoolean(SAVE_ALL_KEY, false)
                : false);

        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        saveAllView.setVisibility(showSaveAll
                ? View.VISIBLE
                : View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The pending thumbnail load is cleared from thumbView and dropped before the base class
        // tears down the view.
        if(imageRequest != null) {
            imageRequest.clear(thumbView);
            imageRequest = null;
        }

        super.onDestroyView();
    }

    @Override
    protected synchronized void updateThumbnailLayout() {
        // The thumbnail loads only once both the view and the photo URI exist. Calling this method
        // again reloads it and replaces the click listener.
        if(thumbView != null && photoUri != null) {
            loadThumbnail();
            thumbView.setOnClickListener(new View.OnClickListener() {
                boolean clicked = false;

                @Override
                public void onClick(View v) {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(getShareUri(), "image/*");
                    // Grants the receiving viewer read access to the share URI so it can open the
                    // image.
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    launchShareIntent(viewIntent);
                }
            });
        }
    }
}
