/*
 * Shows one photo from a list of URIs passed in the arguments and lets the user fling sideways
 * through them, wrapping at both ends. The current index lives in the arguments bundle: showPhoto
 * normalises it and writes it back, and next and previous step from it. Loads run through a
 * TaskDialogQueue whose callback, onPhotoLoaded, either reports a failure or puts the bitmap into
 * the view. Delete, share and load failures go to the hosting activity through
 * ResultPhotoCallback. In one mode a middle button also publishes the current photo.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.social.UsersContentUploader;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.Arrays;

public class ResultPhotoFragment extends BaseFragment {

    public static final String KEY_PHOTO_INDEX = "photoIndex";
    public static final String KEY_PHOTOS_URIS = "photosUris";
    public static final String KEY_HIDE_DELETE = "hideDelete";
    public static final String KEY_HIDE_SHARE = "hideShare";

    /**
     * Treats a horizontal fling as navigation. Both directions need a horizontal travel above
     * minDistance and a horizontal speed above minVelocity. For a 1080-pixel-wide screen
     * onCreateView passes 270 and 675.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int minDistance;
        private int minVelocity;

        public FlingGestureListener(int minDistance, int minVelocity) {
            this.minDistance = minDistance;
            this.minVelocity = minVelocity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Finger moved leftwards (start x greater than end x), so the next photo is shown; the
            // mirrored case shows the previous one.
            if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) {
                showNextPhoto();
                return true;
            } else if (e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity) {
                showPreviousPhoto();
                return true;
            }
            return false;
        }
    }

    /**
     * Implemented by the hosting activity; onAttach casts the activity to it.
     */
    public static interface ResultPhotoCallback {
        public void onPhotoLoadFailed(ResultPhotoFragment fragment, Uri photoUri);
        public void onDelete(ResultPhotoFragment fragment, Uri delete);
        public void onShare(ResultPhotoFragment resultPhotoFragment, Uri publishUri);
    }

    protected TattooEditView imageView;
    protected Bitmap baseBitmap;
    protected View deleteButton;
    protected TextFitTextView deleteText;
    protected View shareButton;
    protected TextFitTextView shareText;
    protected TextSizeGroup textFitHelper;

    protected ViewGroup middleLayout;

    protected View middleButton;
    protected TextFitTextView middleText;

    protected ResultPhotoCallback actionListener;

    /**
     * Set by showPhoto. The delete, share and publish actions and the publish label all act on
     * this URI.
     */
    protected Uri currentUri;
    protected TaskDialogQueue imageLoader;

    protected void showInitialPhoto() {
        showPhoto(getArguments().getInt(KEY_PHOTO_INDEX));
    }

    /**
     * Stepping past either end is allowed; showPhoto wraps the index.
     */
    protected void showNextPhoto() {
        showPhoto(getArguments().getInt(KEY_PHOTO_INDEX) + 1);
    }

    protected void showPreviousPhoto() {
        showPhoto(getArguments().getInt(KEY_PHOTO_INDEX) - 1);
    }

    protected int getLayoutResId() {
        return R.layout.photo_activity;
    }

    protected boolean isCacheEnabled() {
        return true;
    }

    protected long getPublishDelay() {
        return 0;
    }

    protected boolean isPublished() {
        return isUploading(getAnalytics(),currentUri);
    }

    /**
     * Reports whether the photo's upload file name is queued for upload, or is recorded for the
     * local author. The author id is passed through HashUtils.sha256 first, and a missing author
     * becomes an empty string. Any exception is logged and gives false.
     */
    public static boolean isUploading(TattooApp analytics, Uri currentUri) {
        try {
            String customerIdHash = analytics.getUsersContentDb().getLocalAuthor();
            if(customerIdHash != null) {
                customerIdHash = HashUtils.sha256(customerIdHash);
            }
            else {
                customerIdHash = "";
            }
            String fileName = UsersContentUploader.buildFileName(currentUri);
            // both lookups are always made
            boolean queued = analytics.getUsersContentDb().hasUpload(fileName);
            boolean uploaded = analytics.getUsersContentDb().hasUploadByAuthor(fileName, customerIdHash);
            return queued || uploaded;
        } catch(Throwable ex) {
            Logger.error("TattooResultPhoto","isUploading has failed",ex);
            return false;
        }
    }

    protected ImageLoadTask showPhoto(int photoIndex) {
        Uri[] photosUris = getPhotoUris();
        int photosCount = photosUris.length;
        // Wraps the index into the list range even for negative input. With 5 photos, -1 gives (-1
        // + 5) % 5 = 4 and 5 gives 0. At least one URI is required, since a count of zero divides
        // by zero.
        photoIndex = ((photoIndex % photosCount) + photosCount) % photosCount;
        currentUri = photosUris[photoIndex];
        // Stored back so the next fling steps from the normalised index.
        getArguments().putInt(KEY_PHOTO_INDEX, photoIndex);

        // Detaches the bitmap of the previously shown photo from the view before the new load
        // starts.
        if (baseBitmap != null) {
            imageView.setBaseBitmap(null, false, false);
        }

        ImageLoadTask loadTask;
        // When the activity has a current tattoo bitmap, the photo is loaded through a
        // ReusableLoadTattooTask together with the menu bitmap, with transforms disabled.
        // Otherwise a plain ImageLoadTask is used.
        baseBitmap = getMainActivity().getCurrentTattooBitmap();
        if (baseBitmap != null) {
            ReusableLoadTattooTask task = new ReusableLoadTattooTask(currentUri, getActivity(), baseBitmap, MainActivity.getMenuBitmap());
            task.setTransformEnabled(false);
            loadTask = task;
        }
        else {
            loadTask = new ImageLoadTask(currentUri, getActivity(), false);
        }
        // Uses the overridable cache flag and delay, which are true and 0 here. The result comes
        // back through onPhotoLoaded.
        imageLoader.enqueueDelayed(loadTask, isCacheEnabled(), true, getPublishDelay(), null);
        return loadTask;
    }

    /**
     * The publish button is wired only when both GDPR mode and legacy mode are on. middleLayout is
     * assigned in every case, and updatePublishText relies on it.
     */
    protected void setupPublishButton(View view) {
        this.middleLayout = (ViewGroup) view.findViewById(R.id.photo_middle_layout);
        this.middleButton = view.findViewById(R.id.photo_middle);
        if(getAnalytics().isGdprMode() && getAnalytics().isLegacyMode()) {
            middleLayout.setVisibility(View.VISIBLE);
            middleButton.setBackgroundResource(R.drawable.users_content_publish_selector);
            middleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A photo already queued or uploaded only gets an information toast and is not
                    // uploaded a second time.
                    if (isPublished()) {
                        Toast.makeText(getActivity(), R.string.photo_publish_info, Toast.LENGTH_LONG).show();
                    }
                    else {
                        final MainActivity mainActivity = getMainActivity();
                        if(mainActivity != null) {
                            mainActivity.getUsersContentUploader().upload(currentUri, true, new UsersContentUploader.UploadListener() {
                                @Override
                                public void onFailed(UsersContentUploader uploader, boolean cancelled) {
                                    // The error toast appears only when the upload was not
                                    // cancelled.
                                    if(!cancelled && getActivity() != null) {
                                        Toast.makeText(getActivity(), R.string.photo_publish_error, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onUploaded(UsersContentUploader uploader) {
                                    // The upload may finish after the fragment has left its
                                    // activity; then no UI is touched.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    updatePublishText();
                                    Toast.makeText(getActivity(), R.string.photo_publish_confirmation, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });

            updatePublishText();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a clearer message when the activity does not implement the callback.
            actionListener = (ResultPhotoCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnResultPhotoActionSelectedCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        imageView = findImageView(view);
        bindTextViews(view);
        bindDeleteButton(view);
        setupShareButton(view);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Thresholds scale with the screen width: a quarter of it for distance and 2.5 times that
        // for speed.
        final GestureDetector gestures = new GestureDetector(getContext(), new FlingGestureListener(width / 4, (int)(width / 4 * 2.5f)));
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch counts as handled only when the gesture detector handles it.
                return gestures.onTouchEvent(event);
            }
        });

        // Must exist before showInitialPhoto, because showPhoto enqueues into it.
        imageLoader = createImageLoader();

        showInitialPhoto();

        // Runs after the first photo is chosen, because the publish label reads currentUri through
        // isPublished.
        setupPublishButton(view);

        // Preloads every share ad here so they can be ready later.
        if(getMainActivity().shouldShowShareExitAd()) {
            for(Ad2 ad : getMainActivity().shareAds) {
                ad.loadAd();
            }
        }

        return view;
    }

    @Override
    protected void markInitDone() {
        View v = getView();
        ViewGroup layout = v != null ? findLinearLayout(v) : null;
        // The banner is shown unless the remote flag is false (it defaults to true), and only when
        // the view and its layout exist.
        if (RemoteConfigHelper.getBoolean(getContext(), "banner_result_enabled", Boolean.TRUE) && layout != null) {
            showAdWithTexts(getAnalytics().getCustomerSupportId(), getAnalytics().getFallbackUrl(), getAnalytics().getDefaultRemoteKey(), layout, false);
        }
        super.markInitDone();
    }

    @Override
    public void onDestroyView() {
        if(imageView != null) {
            // Clears the bitmap from the view, and the queue is cancelled so no further load
            // results arrive after the view is gone.
            imageView.setBaseBitmap(null, baseBitmap == null, false);
        }
        if(imageLoader != null) {
            imageLoader.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An upload may have finished while the fragment was paused, so the label is refreshed.
        updatePublishText();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected ViewGroup findLinearLayout(View v) {
        return (ViewGroup) v.findViewById(R.id.linearLayout1);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected View findDeleteButton(View v) {
        return v.findViewById(R.id.photo_delete);
    }

    protected TattooEditView findImageView(View view) {
        return (TattooEditView) view.findViewById(R.id.photo_image);
    }

    protected TaskDialogQueue createImageLoader() {
        return new TaskDialogQueue(getActivity(), new LoadCallback() {
            @Override
            public void onLoaded(ImageLoadTask2 task, TaskInfo result, Object requester) {
                onPhotoLoaded(task, result, requester);
            }

            @Override
            public void onProgress(String message, Integer progress) {
            }
        });
    }

    protected View findShareButton(View view) {
        return view.findViewById(R.id.photo_share);
    }

    protected Uri[] getPhotoUris() {
        Parcelable[] uris = getArguments().getParcelableArray(KEY_PHOTOS_URIS);
        // Copies into a typed array; an element that is not a Uri makes the copy throw
        // ArrayStoreException.
        return Arrays.copyOf(uris, uris.length, Uri[].class);
    }

    protected void bindTextViews(View view) {
        deleteText = (TextFitTextView) view.findViewById(R.id.photo_delete_text);
        shareText = (TextFitTextView) view.findViewById(R.id.photo_share_text);
        middleText = (TextFitTextView) view.findViewById(R.id.photo_middle_text);

        updateTextViews(deleteText, shareText);

        textFitHelper = new TextSizeGroup();
        textFitHelper.addAll(deleteText, shareText);

        // The middle label is optional in the layout and joins the shared text sizing only when
        // present.
        if(middleText != null) {
            textFitHelper.add(middleText);
        }

        // Takes effect only after setupPublishButton has assigned middleLayout.
        updatePublishText();
    }

    protected void bindDeleteButton(View view) {
        deleteButton = findDeleteButton(view);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onDelete(ResultPhotoFragment.this, currentUri);
            }
        });
        // INVISIBLE keeps the button's space in the layout. deleteText is used here, so
        // bindTextViews must run first.
        if(getArguments().getBoolean(KEY_HIDE_DELETE)) {
            deleteButton.setVisibility(View.INVISIBLE);
            deleteText.setVisibility(View.INVISIBLE);
        }
    }

    protected void setupShareButton(View view) {
        shareButton = findShareButton(view);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onShare(ResultPhotoFragment.this, currentUri);
            }
        });
        if(getArguments().getBoolean(KEY_HIDE_SHARE)) {
            shareButton.setVisibility(View.INVISIBLE);
            shareText.setVisibility(View.INVISIBLE);
        }
    }

    protected void onPhotoLoaded(ImageLoadTask2 task, TaskInfo result, Object requester) {
        // A result whose isIndeterminate() is false is reported as a failure. Otherwise its
        // payload is an ImageLoadTask.LoadResult.
        if(!result.isIndeterminate()) {
            actionListener.onPhotoLoadFailed(this, currentUri);
        }
        else {
            Bitmap result_bitmap = ((ImageLoadTask.LoadResult)result.getResult()).bitmap;
            imageView.setBaseBitmap(result_bitmap, baseBitmap == null, true);
            // baseBitmap keeps the result only when it is the very same instance as the activity's
            // current tattoo bitmap. It is null otherwise, or when the fragment is detached, which
            // changes the flag passed to setBaseBitmap on the next swap.
            baseBitmap =  getActivity() != null ?
                    getMainActivity().getCurrentTattooBitmap() != result_bitmap ? null : result_bitmap : null;
        }
    }

    protected void updatePublishText() {
        if(middleLayout != null && middleText != null) {

            // Label switches between the published and publish texts depending on the upload state
            // of currentUri.
            middleText.setText(isPublished() ? R.string.photo_published : R.string.photo_publish);
            updateTextView(middleText);
        }
    }

    public Bitmap getCurrentBitmap() {
        // Null until onCreateView has found the image view.
        return imageView != null ? imageView.getBaseBitmap() : null;
    }
}
