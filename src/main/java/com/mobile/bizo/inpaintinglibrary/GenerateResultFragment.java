/*
 * Shows the generated inpainting results as a photo viewer with a save button, a feedback panel, a
 * report button, an NSFW cover and a thumbnail strip. onCreateView first fills one save slot and
 * one unlock flag per photo, then builds the base view and wires each control. Every control reads
 * the "photoIndex" argument to find the current photo, and showPhoto refreshes them all whenever
 * the photo changes. User actions go to the host activity through GenerateActionListener, which
 * onAttach takes from the activity. A save-all request waits in pendingSaveAll until the fragment
 * is resumed, and onSaveInstanceState writes the per-photo state back under indexed keys.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.common.TaskUtils;
import com.mobile.bizo.tattoolibrary.AdPanel;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.ResultPhotoFragment;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.inpainting.FeedbackUploadTask;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.social.UsersContentItem;
import com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Turns off the base class's publish, share, delete and text binding hooks, and adds its own
 * per-photo NSFW, save and feedback state on top of the inherited photo display.
 */
public class GenerateResultFragment extends ResultPhotoFragment {

    /**
     * The host calls this once a save finishes; the fragment stores the result in the slot of the
     * photo that was saved.
     */
    public interface SaveResultCallback {
        void onSaveResult(boolean batchMode, SaveImageTask.SaveResult result);
    }

    /**
     * Must be implemented by the hosting activity, because onAttach casts the activity to this
     * type and throws if it does not implement it.
     */
    public interface GenerateActionListener {
        void onSaveRequested(GenerateResultFragment resultFragment, boolean batchMode, SaveImageTask.SaveResult saveResult);
        void requestSave(GenerateResultFragment resultFragment, Uri imageUri, int imageWidth, int imageHeight, boolean saveAllRequest, boolean multipleOptionsEnabled, SaveResultCallback callback);
        void onMenuRequested(GenerateResultFragment resultFragment);
        void onProRequested(GenerateResultFragment resultFragment);
        void onRateRequested(GenerateResultFragment resultFragment);
        void onBackRequested(GenerateResultFragment resultFragment);
        void onRefreshRequested(GenerateResultFragment resultFragment);
        void onBlockedTosRequested(GenerateResultFragment resultFragment);
    }

    protected static final String TUTORIAL_SHOWING_KEY = "tutorialShowing";
    /**
     * Saved-state keys are suffixed with the photo index, so photo 2's result is stored under
     * "saveResult_2" and its unlock flag under "unlockedNSFW_2".
     */
    protected static final String SAVE_RESULT_KEY_PREFIX = "saveResult_";
    protected static final String UNLOCKED_NSFW_KEY_PREFIX = "unlockedNSFW_";
    protected static final String FEEDBACK_CAN_SHOW_KEY = "feedbackCanShow";
    protected static final String FEEDBACK_CLOSED_KEY = "feedbackClosed";
    protected static final String REPORTED_KEY = "reported";

    /**
     * Argument key for a string list with one NSFW level per photo, index-aligned with the photo
     * URIs; only "hard" and "soft" have any effect.
     */
    public static final String PHOTOS_NSFW_KEY = "photosNSFWS";

    /**
     * Once the user has closed the feedback panel this many times in total (a persisted count),
     * updateFeedbackVisibility never shows it again.
     */
    protected static final int MAX_FEEDBACK_SHOWS = 3;

    protected GenerateActionListener actionListener2;

    protected TutorialVideoOverlay tutorialHelper;

    protected TextFitButton saveButton;

    protected ViewGroup feedbackContainer;
    protected ViewGroup nsfwContainer;

    protected TextView nsfwText;
    protected ViewGroup thumbsContainer;

    protected View reportButton;

    /**
     * One slot per photo; null means that photo has not been saved yet. Its size fixes photoCount
     * for countUnsavedResults and saveAllPending.
     */
    protected ArrayList<SaveImageTask.SaveResult> saveResults;
    /**
     * Per-photo flags, set when the user taps an unlockable NSFW cover; getPhotoState reads them
     * to decide whether the cover still applies.
     */
    protected ArrayList<Boolean> unlockedNsfw;

    /**
     * Becomes true the first time the last photo is shown, and is cleared by the close button; the
     * panel also needs feedbackClosed to be false.
     */
    protected boolean feedbackCanShow;
    protected boolean feedbackClosed;

    protected boolean reported;

    /**
     * Set by requestSaveAll and cleared by resumeSaveAllIfReady, so a save-all asked for while
     * paused runs on the next onResume.
     */
    protected boolean pendingSaveAll;

    /**
     * Created only when there are at least two photos, so onDestroy skips thumbnail cleanup when
     * it is null.
     */
    protected com.bumptech.glide.RequestManager glideManager;
    protected List<ImageView> thumbViews = new ArrayList<>();

    protected boolean isQwenModel;

    protected AlertDialog feedbackDialog;

    protected AlertDialog reportDialog;

    protected AlertDialog nsfwBlockedDialog;

    /**
     * Shows the panel only when it has been unlocked by reaching the last photo, has not been
     * closed in this fragment, no rating was ever tapped, and the persisted close count is below
     * 3. For example, a user who closed it three times never sees it again.
     */
    protected void updateFeedbackVisibility() {
        if (feedbackContainer != null) {
            boolean visible = feedbackCanShow && !feedbackClosed && !GeneratePrefs.isResultFeedbackClicked(getContext())
                    && GeneratePrefs.getResultFeedbackClosedCount(getContext()) < MAX_FEEDBACK_SHOWS;
            feedbackContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setupPublishButton(View parent) {
    }

    @Override
    protected void setupShareButton(View parent) {
    }

    /**
     * Covers the current photo when getPhotoState says it is locked. A tap on an unlockable cover
     * sets the unlock flag and calls this method again; with the flag set, getPhotoState returns
     * unlocked for both "hard" and "soft", so the second pass hides the cover.
     */
    protected void updateNsfwOverlay() {
        if (nsfwContainer == null) {
            return;
        }

        final int photoIndex = getArguments().getInt("photoIndex");
        PhotoState state = getPhotoState(photoIndex);

        if (state.nsfwLocked) {
            String baseText = getString(R.string.result_nsfw_title);
            // Unlockable photos get an extra paragraph telling the user they can tap to reveal.
            String text = state.nsfwUnlockable ? baseText + "\n\n" + getString(R.string.result_nsfw_unlock) : baseText;

            nsfwText.setText(text);
            nsfwContainer.setVisibility(View.VISIBLE);
            // With no listener the cover has nothing to run on a tap, so a photo that is locked
            // but not unlockable stays covered.
            nsfwContainer.setOnClickListener(state.nsfwUnlockable ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockedNsfw.set(photoIndex, true);
                    updateNsfwOverlay();
                }
            } : null);
        } else {
            nsfwContainer.setVisibility(View.GONE);
        }

        // Runs after the cover's visibility is set, because updateSaveButton decides whether to
        // hide the save button by reading that visibility.
        updateThumbFilter(photoIndex);
        updateSaveButton();
        updateReportButton();
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    protected void updateReportButton() {
        if (reportButton != null) {
            String level = getNsfwLevel(getArguments().getInt("photoIndex"));
            boolean blocked = "hard".equals(level);
            // INVISIBLE hides the button but keeps its place in the layout, so the nearby controls
            // do not shift between "hard" photos and other photos.
            reportButton.setVisibility(blocked ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void updateSaveButton() {
        if (saveButton == null) {
            return;
        }

        // The label shows whether the current photo's slot already holds a save result. The button
        // is hidden while the NSFW cover is up, so a covered photo cannot be saved from here.
        saveButton.setText(isCurrentSaved() ? R.string.generate_saved : R.string.generate_save);
        boolean nsfwVisible = nsfwContainer != null && nsfwContainer.getVisibility() == View.VISIBLE;
        saveButton.setVisibility(nsfwVisible ? View.INVISIBLE : View.VISIBLE);
    }

    protected void updateThumbFilter(int photoIndex) {
        // There are no thumbnails when there is only one photo, so any index outside the thumbnail
        // list just returns.
        ImageView thumb = (photoIndex >= 0 && photoIndex < thumbViews.size()) ? thumbViews.get(photoIndex) : null;
        if (thumb == null) {
            return;
        }

        PhotoState thumbState = getPhotoState(photoIndex);
        if (thumbState.nsfwLocked) {
            ColorMatrix matrix = new ColorMatrix();
            // Multiplies red, green and blue by zero and keeps alpha, which draws a locked
            // thumbnail as a black shape in the same outline.
            matrix.setScale(0f, 0f, 0f, 1f);
            thumb.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            thumb.setColorFilter(null);
        }
    }

    protected void updateThumbSelection() {
        int currentIndex = getArguments().getInt("photoIndex");
        // Marks only the thumbnail at the current photo index as selected, which the border
        // selector drawable shows as the highlight.
        for (int i = 0; i < thumbViews.size(); i++) {
            thumbViews.get(i).setSelected(i == currentIndex);
        }
    }

    @Override
    protected ImageLoadTask showPhoto(int photoIndex) {
        ImageLoadTask task = super.showPhoto(photoIndex);
        // Feedback becomes possible only once the user reaches the last photo; with 4 photos that
        // is index 3. Later photo changes do not turn it off.
        if (saveResults != null && photoIndex == saveResults.size() - 1) {
            feedbackCanShow = true;
        }

        // Refreshes every per-photo control so the cover, button label, report visibility and
        // thumbnail highlight all match the photo being shown.
        updateNsfwOverlay();
        updateSaveButton();
        updateFeedbackVisibility();
        updateReportButton();
        updateThumbSelection();
        return task;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            actionListener2 = (GenerateActionListener)activity;
        } catch (final ClassCastException e) {
            // Rethrows with a message naming the activity, so a host that does not implement the
            // listener fails as soon as it is attached.
            throw new ClassCastException(activity.toString() + " must implement OnGenerateActionSelectedCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView runs, because the tutorial overlay and the help menu item
        // are built only when this is false.
        isQwenModel = ((InpaintingMainActivity)getMainActivity()).getInpaintingState().getGenerateVariant() == InpaintingBaseActivity.ModelVariant.QWEN2511;
    }

    /**
     * Bundles the id and input file of the most recent generate job with the result files, taken
     * from the paths of the photo URIs, into an upload task. The issue is null when the request
     * comes from the feedback dialog.
     */
    protected FeedbackUploadTask buildFeedbackTask(String issue) {
        String taskId = InpaintingGenerateTask.getLastJobId(getContext());
        File generateInput = InpaintingGenerateTask.getLastJobInputFile(getContext());
        List<File> resultFiles = new ArrayList<>();
        for (Uri photoUri : getPhotoUris()) {
            resultFiles.add(new File(photoUri.getPath()));
        }

        FeedbackUploadTask task = new FeedbackUploadTask(getContext(), taskId, generateInput, resultFiles.toArray(new File[0]));
        task.setReason(issue);
        return task;
    }

    protected TutorialVideoOverlay createTutorial(View parent) {
        return new TutorialVideoOverlay(parent);
    }

    /**
     * Reads only the image header, without decoding pixels, and returns width divided by height;
     * for example 768x1024 gives 0.75. If the stream cannot be opened or read, it falls back to 1.
     */
    protected float getThumbAspectRatio(Uri uri) {
        InputStream input = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            input = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            if(options.outHeight > 0 || options.outWidth > 0) {
                return options.outWidth / (float)options.outHeight;
            }
            return 1f;
        } catch (Exception e) {
            Logger.warn("GenerateResultFragment", "Failed to find thumb ratio", e);
            return 1f;
        } finally {
            if (input != null) {
                try { input.close(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Returns null when the argument list is missing or shorter than the photo list, which
     * getPhotoState treats as not NSFW.
     */
    protected String getNsfwLevel(int photoIndex) {
        List<String> levels = getNsfwLevels();
        return (photoIndex >= 0 && photoIndex < levels.size()) ? levels.get(photoIndex) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TattooApp.sharedTracker.startTrace("InpaintingMainActivity_launchGenerateResultFragment_onCreate");

        // Both lists get one slot per photo before the base view is built. isCurrentSaved, the
        // save callback and saveAllPending index them directly and would throw on a missing
        // slot. The slots are restored from the same per-index keys that onSaveInstanceState
        // writes.
        saveResults = new ArrayList<>();
        // Both lists get one slot per photo before the base view is built, since the setup calls
        // below already index them by photo.
        unlockedNsfw = new ArrayList<>();
        // The photo count comes from the same "photosUris" argument array that the photos are
        // shown from.
        int photoCount = getArguments().getParcelableArray("photosUris").length;
        for (int i = 0; i < photoCount; i++) {
            SaveImageTask.SaveResult result = (savedInstanceState != null) ? savedInstanceState.<SaveImageTask.SaveResult>getParcelable(SAVE_RESULT_KEY_PREFIX + i) : null;
            saveResults.add(result);
            boolean unlocked = (savedInstanceState != null) && savedInstanceState.getBoolean(UNLOCKED_NSFW_KEY_PREFIX + i, false);
            unlockedNsfw.add(unlocked);
        }

        TattooApp.sharedTracker.startTrace("InpaintingMainActivity_launchGenerateResultFragment_onCreateBase");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        TattooApp.sharedTracker.stopTrace("InpaintingMainActivity_launchGenerateResultFragment_onCreateBase");

        // Must exist before setupBottomMenu, which adds each menu label to this group.
        textFitHelper = new TextSizeGroup();

        // The thumbnails, save button and report button are built before setupNsfwViews, whose
        // first updateNsfwOverlay call refreshes all three.
        setupThumbs(rootView);
        setupBottomMenu(rootView);
        setupBackButton(rootView);
        setupSaveButton(rootView);
        setupRefreshButton(rootView);
        setupFeedback(rootView, savedInstanceState);
        setupReportButton(rootView, savedInstanceState);
        setupNsfwViews(rootView, savedInstanceState);
        setupKonfetti(rootView, savedInstanceState);

        // Runs only on a fresh start, so recreating the fragment after a rotation does not bring
        // back the blocked dialog.
        checkBlockedOnStart(savedInstanceState);

        if (!isQwenModel) {
            TattooApp.sharedTracker.startTrace("InpaintingMainActivity_launchGenerateResultFragment_initTutorial");
            // The overlay is built and dismissed right away, so it starts hidden until the help
            // menu item calls show.
            tutorialHelper = createTutorial(rootView);
            tutorialHelper.dismiss(false);

        }
        TattooApp.sharedTracker.stopTrace("InpaintingMainActivity_launchGenerateResultFragment_initTutorial");

        TattooApp.sharedTracker.stopTrace("InpaintingMainActivity_launchGenerateResultFragment_onCreate");
        return rootView;
    }

    @Override
    protected void markInitDone() {
        super.markInitDone();
        InpaintingMainActivity activity = (InpaintingMainActivity)getMainActivity();
        AdPanel resultBackDialog = activity.resultBackDialog;
        if (resultBackDialog != null && !TextUtils.isEmpty(activity.getInpaintingState().getSecondaryInfoOverride())) {
            if (!resultBackDialog.hasDialog()) {
                resultBackDialog.createDialog(getMainActivity(), true);
            }
        }
    }

    /**
     * Returns a fresh copy, or an empty list when the argument is missing, so callers can index
     * and change it freely.
     */
    protected List<String> getNsfwLevels() {
        ArrayList<String> levels = getArguments().getStringArrayList(PHOTOS_NSFW_KEY);
        List<String> result = new ArrayList<>();
        if (levels != null) {
            result.addAll(levels);
        }
        return result;
    }

    /**
     * For "hard", the photo stays locked until it is unlocked, and only an adult can unlock it,
     * and only when the remote flag "nsfw_unlock_restricted" (default true) is off. For "soft", it
     * is locked unless unlocked or the user is an adult with the flag off, and any adult can
     * unlock it. Example: "soft", adult, flag on, not unlocked gives locked and unlockable.
     */
    protected PhotoState getPhotoState(int photoIndex) {
        String nsfwLevel = getNsfwLevel(photoIndex);
        boolean unlocked = unlockedNsfw != null && photoIndex >= 0 && photoIndex < unlockedNsfw.size() && unlockedNsfw.get(photoIndex);
        boolean adult = BaseActivity.isAdultUser(getAnalytics());
        boolean restricted = RemoteConfigHelper.getBoolean(getAnalytics(), "nsfw_unlock_restricted", true);

        boolean locked = false;
        boolean unlockable = false;
        if ("hard".equals(nsfwLevel)) {
            locked = !unlocked;
            unlockable = adult && !restricted;
        } else if ("soft".equals(nsfwLevel)) {
            locked = !unlocked && (!adult || restricted);
            unlockable = adult;
        }

        return new PhotoState(photoIndex, nsfwLevel, locked, unlockable);
    }

    /**
     * Counts the empty slots; with 4 slots and one of them saved it returns 3. It returns -1
     * before onCreateView has built the list.
     */
    protected int countUnsavedResults() {
        if (saveResults != null) {
            int sum = saveResults.size();
            for (Object result : saveResults) {
                if (result != null) {
                    sum--;
                }
            }
            return sum;
        }

        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tutorialHelper != null) {
            tutorialHelper.releasePlayer();
        }

        // Thumbnails exist only when glideManager was created. Clearing each view cancels its
        // Glide load, and removing the listeners drops the lambdas that hold this fragment.
        if (glideManager != null) {
            for (ImageView thumbView : thumbViews) {
                glideManager.clear(thumbView);
                thumbView.setOnClickListener(null);
            }
            thumbViews.clear();
        }

        dismissFeedbackDialog();
        dismissReportDialog();
        dismissNsfwDialog();
    }

    /**
     * Each dismiss helper swallows any error, so teardown in onDestroy goes on even if a dialog is
     * no longer attached to a window.
     */
    protected void dismissFeedbackDialog() {
        try {
            if (feedbackDialog != null) {
                feedbackDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    protected void dismissReportDialog() {
        try {
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    protected void dismissNsfwDialog() {
        try {
            if (nsfwBlockedDialog != null) {
                nsfwBlockedDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }
    }

    protected void setupBackButton(View parent) {
        View backButton = parent.findViewById(R.id.result_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener2 != null) {
                    actionListener2.onBackRequested(GenerateResultFragment.this);
                }
            }
        });
    }

    /**
     * The empty listener makes the panel clickable, so taps on its background are used up by the
     * panel instead of reaching the views behind it.
     */
    protected void setupFeedback(View parent, Bundle savedInstanceState) {
        feedbackContainer = (ViewGroup)parent.findViewById(R.id.result_feedback_container);
        feedbackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        View closeButton = feedbackContainer.findViewById(R.id.result_feedback_close);
        // Closing counts toward the persisted limit of MAX_FEEDBACK_SHOWS and hides the panel for
        // the rest of this fragment's life.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackCanShow = false;
                feedbackClosed = true;

                GeneratePrefs.incrementResultFeedbackClosedCount(getContext());

                updateFeedbackVisibility();
            }
        });

        // Only the "bad" rating asks whether to upload the job files; the other two ratings just
        // show the thank-you toast.
        setupFeedbackOption(R.id.result_feedback_bad, true, "BAD");
        setupFeedbackOption(R.id.result_feedback_neutral, false, "NEUTRAL");
        setupFeedbackOption(R.id.result_feedback_good, false, "GOOD");

        // Restored after the listeners are set up, so a recreated fragment keeps the panel in the
        // state it had before.
        feedbackCanShow = savedInstanceState != null ? savedInstanceState.getBoolean(FEEDBACK_CAN_SHOW_KEY, false) : false;
        feedbackClosed = savedInstanceState != null ? savedInstanceState.getBoolean(FEEDBACK_CLOSED_KEY, false) : false;
        updateFeedbackVisibility();
    }

    protected View setupFeedbackOption(int optionId, boolean showUploadConfirmation, String type) {
        View optionContainer = feedbackContainer.findViewById(optionId);
        optionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name ends with the rating, such as "result_feedback_BAD". Setting the
                // persisted clicked flag hides the panel for every later result.
                getAnalytics().logEvent("result_feedback_" + type);
                GeneratePrefs.setResultFeedbackClicked(getContext(), true);
                feedbackClosed = true;
                updateFeedbackVisibility();

                Toast toast = Toast.makeText(getContext(), R.string.result_feedback_confirmation, Toast.LENGTH_SHORT);
                if (showUploadConfirmation) {
                    showFeedbackDialog(toast);
                } else {
                    toast.show();
                }
            }
        });

        return optionContainer;
    }

    /**
     * Plays only on the first creation, not after recreation, and only when the remote flag
     * "result_konfetti_enabled" (default true) is on.
     */
    protected void setupKonfetti(View parent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return;
        }
        if (!RemoteConfigHelper.getBoolean(getContext(), "result_konfetti_enabled", true)) {
            return;
        }

        ViewGroup container = parent.findViewById(R.id.inpaintingResult_konfettiContainer);
        final KonfettiView konfettiView = new KonfettiView(getContext());

        // The confetti view is added full-size to its own container, so particles can cover the
        // whole result area.
        container.addView(konfettiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Drawable konfettiDrawable = getResources().getDrawable(R.drawable.result_konfetti);
        nl.dionsegijn.konfetti.core.models.Shape.DrawableShape shape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(konfettiDrawable, true);

        nl.dionsegijn.konfetti.core.emitter.EmitterConfig emitter = new nl.dionsegijn.konfetti.core.emitter.Emitter(500L, TimeUnit.MILLISECONDS).max(400);

        // Particles spread in every direction from the horizontal centre, 40% of the way down the
        // view, as squares, circles and the app drawable.
        final nl.dionsegijn.konfetti.core.Party party = new nl.dionsegijn.konfetti.core.PartyFactory(emitter).spread(360).shapes(Arrays.asList(new nl.dionsegijn.konfetti.core.models.Shape[]{nl.dionsegijn.konfetti.core.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.core.models.Shape.Circle.INSTANCE, shape}))
                .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF)).setSpeedBetween(5f, 30f).timeToLive(5000L).position(new nl.dionsegijn.konfetti.core.Position.Relative(0.5, 0.4)).build();

        // The launch is delayed by half a second, so it starts after the view has been laid out.
        konfettiView.postDelayed(new Runnable() {
            @Override
            public void run() {
                konfettiView.start(party);
            }
        }, 500L);
    }

    protected void setupNsfwViews(View parent, Bundle savedInstanceState) {
        nsfwContainer = parent.findViewById(R.id.result_nsfw_container);
        nsfwText = parent.findViewById(R.id.result_nsfw_text);
        // Sizes the cover text at 3% of the screen height in pixels; a 2400 px tall screen gives
        // 72 px text.
        nsfwText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getResources().getDisplayMetrics().heightPixels * 0.03f));
        updateNsfwOverlay();
    }

    protected void setupRefreshButton(View parent) {
        View refreshButton = parent.findViewById(R.id.result_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener2 != null) {
                    // Clears the stored running job id before asking for a new generation.
                    InpaintingGenerateTask.setRunningJobId(getActivity(), null);
                    actionListener2.onRefreshRequested(GenerateResultFragment.this);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (tutorialHelper != null) {
            tutorialHelper.pausePlayback();
        }
    }

    protected void setupReportButton(View parent, Bundle savedInstanceState) {
        // Restored before the click listener is set, so after a recreation a second report still
        // only shows the "already reported" toast.
        reported = savedInstanceState != null ? savedInstanceState.getBoolean(REPORTED_KEY) : false;

        reportButton = parent.findViewById(R.id.result_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reported) {
                    Toast.makeText(getContext(), R.string.result_report_already_reported, Toast.LENGTH_SHORT).show();
                    return;
                }

                showReportDialog();
            }
        });
        updateReportButton();
    }

    protected void setupSaveButton(View parent) {
        saveButton = (TextFitButton)parent.findViewById(R.id.result_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unsaved count is read before branching. More than one unsaved photo makes
                // the host's save a save-all offer; with 4 photos and none saved it is 4, so both
                // batchMode and saveAllRequest are true.
                int unsavedCount = countUnsavedResults();
                boolean batchMode = unsavedCount > 0;

                boolean saved = isCurrentSaved();
                // An already saved photo is not saved again: its stored result goes to
                // onSaveRequested instead.
                if (saved) {
                    int photoIndex = getArguments().getInt("photoIndex");
                    SaveImageTask.SaveResult saveResult = saveResults.get(photoIndex);
                    if (saveResult != null && actionListener2 != null) {
                        actionListener2.onSaveRequested(GenerateResultFragment.this, batchMode, saveResult);
                        return;
                    }
                }

                if (actionListener2 != null) {
                    Bitmap bitmap = getCurrentBitmap();
                    // If the current bitmap is not available, a 256x256 size is passed to the host
                    // instead.
                    int defaultWidth = 256;
                    int defaultHeight = 256;
                    int imageWidth = bitmap != null ? bitmap.getWidth() : defaultWidth;
                    int imageHeight = bitmap != null ? bitmap.getHeight() : defaultHeight;

                    // The callback stores the result at the photo that was shown at click time.
                    final int requestedIndex = getArguments().getInt("photoIndex");
                    actionListener2.requestSave(GenerateResultFragment.this, currentUri, imageWidth, imageHeight, unsavedCount > 1, true, new SaveResultCallback() {
                        @Override
                        public void onSaveResult(boolean batchMode, SaveImageTask.SaveResult result) {
                            saveResults.set(requestedIndex, result);
                            updateSaveButton();
                        }
                    });
                }
            }
        });
        updateSaveButton();
    }

    protected ImageView addThumb(final int photoIndex, Uri photoUri, Point thumbSize, int bottomSpace) {
        ImageView thumbView = new ImageView(getContext());
        // Padding one pixel less than the border stroke lets the selector border show around the
        // image; a 4 px stroke gives 3 px padding.
        int stroke = Math.max(0, (int)getResources().getDimension(R.dimen.generate_result_thumb_stroke) - 1);
        thumbView.setPadding(stroke, stroke, stroke, stroke);
        thumbView.setBackgroundResource(R.drawable.generate_result_thumb_border_selector);

        thumbsContainer.addView(thumbView, thumbSize.x, thumbSize.y);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)thumbView.getLayoutParams();
        if (params != null) {
            // Half of bottomSpace above and below each thumbnail puts a full bottomSpace gap
            // between neighbouring thumbnails.
            params.topMargin = params.bottomMargin = bottomSpace / 2;
            thumbView.setLayoutParams(params);
        }

        thumbViews.add(thumbView);
        // Loads with both the memory cache and the disk cache off, cropped to fill and with
        // rounded corners, and shows the placeholder while loading and on error.
        glideManager.load(photoUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners((int)getResources().getDimension(R.dimen.generate_result_thumb_radius)))
                .placeholder(R.drawable.generate_result_thumb_placeholder)
                .error(R.drawable.generate_result_thumb_placeholder)
                .into(thumbView);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the thumbnail of the photo already shown does nothing.
                int currentIndex = getArguments().getInt("photoIndex");
                if (photoIndex != currentIndex) {
                    showPhoto(photoIndex);
                }
            }
        });

        return thumbView;
    }

    /**
     * Splits the container height equally among the thumbnails. Example: a 216x1440 container, 48
     * px spacing and 4 photos give slots of 216x312. A first-photo ratio of 0.75 gives 216x288,
     * which fits. A ratio of 0.5 would give 432 px, which is too tall, so the height drops to 312
     * and the width becomes clamp(312, 144, 216) = 216.
     */
    protected void setupThumbs(View parent) {
        Uri[] photoUris = getPhotoUris();
        // With a single photo there is no strip and glideManager stays null.
        if (photoUris.length <= 1) {
            return;
        }

        glideManager = com.bumptech.glide.Glide.with(parent);
        thumbViews.clear();

        thumbsContainer = (ViewGroup)parent.findViewById(R.id.result_thumbs_container);

        float widthFactor = androidx.core.content.res.ResourcesCompat.getFloat(getResources(), R.dimen.result_thumbs_container_width);
        float heightFactor = androidx.core.content.res.ResourcesCompat.getFloat(getResources(), R.dimen.result_thumbs_container_height);
        Point containerSize = new Point(
                (int)(getResources().getDisplayMetrics().widthPixels * widthFactor),
                (int)(getResources().getDisplayMetrics().heightPixels * heightFactor)
        );

        int bottomSpace = (int)(getResources().getDisplayMetrics().heightPixels * 0.02f);
        Point thumbSize0 = new Point(containerSize.x, (containerSize.y - (photoUris.length) * bottomSpace) / photoUris.length);

        // All thumbnails use the first photo's aspect ratio, clamped to the range 0.5 to 1, so the
        // strip stays even.
        float ratio = photoUris.length > 0 ? androidx.core.math.MathUtils.clamp(getThumbAspectRatio(photoUris[0]), 0.5f, 1f) : 1f;
        Point thumbSize = new Point(thumbSize0.x, (int)(thumbSize0.x / ratio));
        if (thumbSize.y > thumbSize0.y) {
            thumbSize.y = thumbSize0.y;
            thumbSize.x = androidx.core.math.MathUtils.clamp((int)(thumbSize0.y * 1f), (int)(thumbSize0.x * 0.67f), thumbSize0.x);
        }

        for (int i = 0; i < photoUris.length; i++) {
            addThumb(i, photoUris[i], thumbSize, bottomSpace);
            updateThumbFilter(i);
        }

        updateThumbSelection();
    }

    protected View setupMenuItem(View parent, int containerId, int textId, View.OnClickListener listener) {
        View container = parent.findViewById(containerId);
        container.setOnClickListener(listener);
        TextFitTextView textView = (TextFitTextView)parent.findViewById(textId);
        // Every menu label joins the same text-size group, so the labels are fitted to one common
        // size.
        textFitHelper.add(textView);
        return container;
    }

    protected void setupBottomMenu(View parent) {
        setupMenuItem(parent, R.id.result_menu_container, R.id.result_menu_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener2 != null) {
                    actionListener2.onMenuRequested(GenerateResultFragment.this);
                }
            }
        });

        setupMenuItem(parent, R.id.result_pro_container, R.id.result_pro_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a promo can still be shown to a non-pro user, the button only shows an
                // info toast and does not forward the request.
                boolean canShowProIntro = canShowPromo() && !hasPro();
                if (canShowProIntro) {
                    Toast.makeText(getContext(), R.string.main_pro_info, Toast.LENGTH_SHORT).show();
                } else {
                    if (actionListener2 != null) {
                        actionListener2.onProRequested(GenerateResultFragment.this);
                    }
                }
            }
        });

        setupMenuItem(parent, R.id.result_rate_container, R.id.result_rate_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener2 != null) {
                    actionListener2.onRateRequested(GenerateResultFragment.this);
                }
            }
        });

        // The help item and its separator are made visible only when the tutorial exists, which
        // means only for models other than the Qwen variant.
        if (!isQwenModel) {
            View helpContainer = setupMenuItem(parent, R.id.result_help_container, R.id.result_help_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tutorialHelper != null) {
                        tutorialHelper.show();
                    }
                }
            });

            View separator = parent.findViewById(R.id.result_rate_separator);
            helpContainer.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if the user left while the tutorial was open.
        if (tutorialHelper != null && tutorialHelper.isVisible()) {
            tutorialHelper.resumePlayback();
        }
        TattooApp.sharedTracker.stopTrace("InpaintingMainActivity_launchGenerateResultFragment");
        // Runs a save-all that was requested while the fragment was not resumed.
        resumeSaveAllIfReady();
    }

    /**
     * Returns true as soon as one slot holds a result. It expects onCreateView to have built the
     * list.
     */
    public boolean hasSavedResult() {
        for (SaveImageTask.SaveResult result : saveResults) {
            if (result != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Writes one result and one unlock flag per photo under the indexed keys that onCreateView
        // reads back.
        int saveResultsCount = saveResults != null ? saveResults.size() : 0;
        for (int i = 0; i < saveResultsCount; i++) {
            savedInstanceState.putParcelable(SAVE_RESULT_KEY_PREFIX + i, saveResults.get(i));
            boolean unlocked = unlockedNsfw != null && i < unlockedNsfw.size() && unlockedNsfw.get(i);
            savedInstanceState.putBoolean(UNLOCKED_NSFW_KEY_PREFIX + i, unlocked);
        }
        boolean tutorialVisible = tutorialHelper != null && tutorialHelper.isVisible();
        savedInstanceState.putBoolean(TUTORIAL_SHOWING_KEY, tutorialVisible);
        savedInstanceState.putBoolean(FEEDBACK_CAN_SHOW_KEY, feedbackCanShow);
        savedInstanceState.putBoolean(FEEDBACK_CLOSED_KEY, feedbackClosed);
        savedInstanceState.putBoolean(REPORTED_KEY, reported);
    }

    protected boolean isCurrentSaved() {
        int photoIndex = getArguments().getInt("photoIndex");
        // Indexes the slot list directly, so it relies on onCreateView having made one slot per
        // photo.
        return saveResults.get(photoIndex) != null;
    }

    /**
     * Reports whether a visible tutorial was dismissed, so the caller can tell whether this call
     * consumed the action.
     */
    public boolean dismissTutorialIfShowing() {
        if (tutorialHelper != null && tutorialHelper.isVisible()) {
            tutorialHelper.dismiss(true);
            return true;
        }

        return false;
    }

    /**
     * Marks the result as reported and logs "report_" with the issue. It uploads the job files
     * with the issue as the reason only if the feedback panel was not already closed, then closes
     * the panel.
     */
    protected void onReportSubmitted(UsersContentItem.ReportIssue issue) {
        Logger.info("test", "reporting with issue=" + issue);
        reported = true;
        getAnalytics().logEvent("report_" + issue.toString());

        if (!feedbackClosed) {
            executeTask(issue.toString());
        }

        feedbackClosed = true;
        updateFeedbackVisibility();
    }

    /**
     * Collects the empty slots before sending any request, then asks the host to save each one
     * with no size and no extra options. With slots [saved, null, saved, null] it requests indexes
     * 1 and 3. Each callback fills its own slot, but only the callback for the last request (index
     * 3) refreshes the button and shows the toast.
     */
    protected void saveAllPending() {
        if (saveResults != null && actionListener2 != null) {
            Uri[] photoUris = getPhotoUris();
            List<Integer> pendingIndexes = new ArrayList<>();
            for (int i = 0; i < photoUris.length; i++) {
                if (saveResults.get(i) == null) {
                    pendingIndexes.add(i);
                }
            }

            for (int i = 0; i < pendingIndexes.size(); i++) {
                final int index = pendingIndexes.get(i);
                Uri uri = photoUris[index];
                final boolean last = i == pendingIndexes.size() - 1;
                actionListener2.requestSave(this, uri, 0, 0, false, false, new SaveResultCallback() {
                    @Override
                    public void onSaveResult(boolean batchMode, SaveImageTask.SaveResult result) {
                        saveResults.set(index, result);
                        if (last) {
                            updateSaveButton();

                            // The context is null once the fragment has been detached, in which
                            // case the toast is skipped.
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, R.string.generate_result_save_all_confirmation, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Can be called at any time: the save-all runs now if the fragment is resumed, or otherwise in
     * onResume.
     */
    public void requestSaveAll() {
        pendingSaveAll = true;
        resumeSaveAllIfReady();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.inpainting_generate_result;
    }

    protected void showFeedbackDialog(final Toast confirmationToast) {
        // The dialog cannot be cancelled, so the user must choose. Yes uploads the job files with
        // no reason and then shows the thank-you toast; No just closes it.
        feedbackDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.result_feedback_dialog_title)
                .setMessage(R.string.result_feedback_dialog_msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeTask(null);
                        confirmationToast.show();
                    }

                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false).show();
    }

    @Override
    protected long getPublishDelay() {
        return 250;
    }

    protected void showNsfwBlockedDialog() {
        // The positive button goes to the host's blocked-terms handler, while the negative button,
        // labelled with the terms text, is rewired below.
        String msg = getString(R.string.result_nsfw_blocked_message0) + "\n\n" + getString(R.string.result_nsfw_blocked_message1);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.result_nsfw_blocked_title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionListener2 != null) {
                            actionListener2.onBlockedTosRequested(GenerateResultFragment.this);
                        }
                    }
                })
                .setNegativeButton(R.string.result_nsfw_blocked_tos, null)
                .setCancelable(false).show();
        nsfwBlockedDialog = dialog;

        // Overrides the negative button so the dialog stays open while the terms are shown
        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy URL from the analytics config, using the main activity.
                PrivacyPolicyLauncher.openUrl(getMainActivity(), getAnalytics().getPrivacyPolicyUrl());
            }
        });
    }

    /**
     * Shows the blocked dialog only on a fresh start and only when every photo is "hard":
     * ["hard","hard"] shows it, while ["hard","soft"] or an empty list does not.
     */
    protected boolean checkBlockedOnStart(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return false;
        }

        Set<String> nsfwlevels = new HashSet<>(getNsfwLevels());
        if (nsfwlevels.size() == 1 && nsfwlevels.contains("hard")) {
            showNsfwBlockedDialog();
            return true;
        }

        return false;
    }

    protected void showReportDialog() {
        // Keeps a reference to the report dialog so onDestroy can dismiss it; the chosen reason is
        // passed on to onReportSubmitted.
        reportDialog = UsersContentViewerFragment.showReportOptionsDialog(getActivity(), new UsersContentViewerFragment.OnReportSelectedCallback() {
            @Override
            public void onReportSelected(UsersContentItem.ReportReason reason) {
                onReportSubmitted(reason);
            }
        });
    }

    @Override
    protected void bindTextViews(View parent) {
    }

    protected void executeTask(String issue) {
        // Builds the upload task and runs it through the shared task executor.
        TaskUtils.execute(buildFeedbackTask(issue));
    }

    @Override
    protected void bindDeleteButton(View parent) {
    }

    /**
     * Clears the flag before saving so each request runs only once, and does nothing until the
     * fragment is resumed.
     */
    protected boolean resumeSaveAllIfReady() {
        if (pendingSaveAll && isResumed()) {
            pendingSaveAll = false;
            saveAllPending();
            return true;
        }

        return false;
    }

    /**
     * Immutable snapshot of one photo's NSFW decision, rebuilt on every getPhotoState call from
     * the current arguments, unlock flags and remote config.
     */
    protected static class PhotoState {
        public final int photoIndex;
        public final String nsfwLevel;
        public final boolean nsfwLocked;
        public final boolean nsfwUnlockable;

        public PhotoState(int photoIndex, String nsfwLevel, boolean nsfwLocked, boolean nsfwUnlockable) {
            this.photoIndex = photoIndex;
            this.nsfwLevel = nsfwLevel;
            this.nsfwLocked = nsfwLocked;
            this.nsfwUnlockable = nsfwUnlockable;
        }
    }
}
