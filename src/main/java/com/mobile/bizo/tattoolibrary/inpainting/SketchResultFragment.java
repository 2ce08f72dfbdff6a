/*
 * Shows a pager of sketch results on top of ResultPhotoFragment, with save, share, try, pro and
 * report buttons, a feedback panel and an NSFW overlay. Per-photo state lives in two lists indexed
 * by position, savedResults and unlockedNsfw. They are sized from the "photosUris" argument in
 * onCreateView, filled before super.onCreateView builds the view, and written back to the bundle
 * in onSaveInstanceState. The current page is always read from the "photoIndex" argument.
 * showPhoto re-evaluates the overlay, the buttons, the page indicator and the feedback panel.
 * Button actions reach the host Activity through SketchResultActionListener, which onAttach
 * requires.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.TaskUtils;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.ResultPhotoFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentItem;
import com.mobile.bizo.tattoolibrary.social.UsersContentViewerFragment;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SketchResultFragment extends ResultPhotoFragment {
    /**
     * The per-photo keys get the photo index appended, e.g. "saveResult_2" and "unlockedNSFW_2"
     * for the third photo.
     */
    protected static final String KEY_SAVE_RESULT_PREFIX = "saveResult_";
    protected static final String KEY_UNLOCKED_NSFW_PREFIX = "unlockedNSFW_";
    /**
     * A string list with one entry per position; updateNsfwView acts only on "hard" and "soft",
     * and any other value or a missing entry means no overlay.
     */
    public static final String KEY_PHOTOS_NSFW = "photosNSFWS";

    protected static final String KEY_FEEDBACK_CAN_SHOW = "feedbackCanShow";
    protected static final String KEY_FEEDBACK_CLOSED = "feedbackClosed";
    protected static final String KEY_REPORTED = "reported";

    /**
     * updateFeedbackVisibility hides the panel once the persisted closed count reaches this value,
     * so three closes hide it from then on.
     */
    protected static final int MAX_FEEDBACK_DISPLAYS = 3;

    public interface SketchResultActionListener {
        public void onBackRequested(SketchResultFragment fragment);

        void onShareRequested(SketchResultFragment fragment, Uri uri);
        public void onTryRequested(SketchResultFragment fragment, FileImage image);
        public void onProRequested(SketchResultFragment fragment);
    }

    /**
     * The icons of these four buttons are cleared in onDestroy.
     */
    protected TextFitButton shareButton2;
    protected TextFitButton proButton;
    protected TextFitButton saveButton;
    protected TextFitButton tryButton;
    protected View backButton;

    protected TextFitTextView pageIndicator;

    protected ViewGroup feedbackContainer;
    protected View reportButton;
    /**
     * feedbackCanShow becomes true once the last photo is shown. feedbackClosed is set by the
     * close button, any rating or a report. Both survive recreation through the bundle.
     */
    protected boolean feedbackCanShow;
    protected boolean feedbackClosed;
    protected boolean reported;
    protected AlertDialog feedbackDialog;
    protected AlertDialog reportDialog;

    protected ViewGroup nsfwContainer;
    protected TextView nsfwText;
    /**
     * One flag per photo, parallel to savedResults; it is set to true when the user taps an
     * unlockable overlay.
     */
    protected ArrayList<Boolean> unlockedNsfw;

    /**
     * Serializable so each entry can be put into the instance-state bundle under its indexed key.
     */
    public static class SavedResult implements Serializable {
        public final File file;

        public SavedResult(File file) {
            this.file = file;
        }
    }

    /**
     * One entry per photo, null until that photo has been saved.
     */
    protected ArrayList<SavedResult> savedResults;

    protected SketchResultActionListener actionListener4;

    /**
     * Returns null for a photo that has not been saved yet.
     */
    protected SavedResult getCurrentResult() {
        int photoIndex = getArguments().getInt("photoIndex");
        return savedResults.get(photoIndex);
    }

    /**
     * Returns null when the argument list is absent or the position is outside it, which
     * updateNsfwView treats as no overlay.
     */
    protected String getNsfwMode(int position) {
        ArrayList<String> nsfwMap = getArguments().getStringArrayList(KEY_PHOTOS_NSFW);
        if(nsfwMap != null && position >= 0 && position < nsfwMap.size()) {
            return nsfwMap.get(position);
        } else {
            return null;
        }
    }

    /**
     * Any Throwable from dismiss is swallowed so onDestroy still goes on to dismiss the report
     * dialog and clear the icons.
     */
    protected void dismissFeedbackDialog() {
        try {
            AlertDialog dialog = feedbackDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch(Throwable e) {
            // Ignore
        }
    }

    protected void dismissReportDialog() {
        try {
            AlertDialog dialog = reportDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch(Throwable e) {
            // Ignore
        }
    }

    protected void bindBackButton(View view) {
        backButton = view.findViewById(R.id.sketchGenerateResult_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener4 != null) {
                    actionListener4.onBackRequested(SketchResultFragment.this);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are rebuilt on each view creation. Entries come from the indexed bundle keys
        // and default to null and false, e.g. three URIs and no saved state give [null, null,
        // null] and [false, false, false].
        savedResults = new ArrayList<>();
        unlockedNsfw = new ArrayList<>();

        int photoCount = getArguments().getParcelableArray("photosUris").length;
        for (int i = 0; i < photoCount; ++i) {
            SavedResult result = null;
            if (savedInstanceState != null) {
                result = (SavedResult) savedInstanceState.getSerializable(KEY_SAVE_RESULT_PREFIX + i);

            }
            savedResults.add(result);
            unlockedNsfw.add(savedInstanceState != null ? savedInstanceState.getBoolean(KEY_UNLOCKED_NSFW_PREFIX + i, false) : false);
        }

        // Both lists already exist when the base view is built, so update methods that index them
        // have data to read.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        textFitHelper = new TextSizeGroup();
        // The save and try buttons are added to this same group.
        TextSizeGroup buttonsTextSizeGroup = new TextSizeGroup();

        initPrevNextButtons(view);
        bindPageIndicator(view);
        bindBackButton(view);
        initProButton(view);
        initSaveButton(view, buttonsTextSizeGroup);
        initTryButton(view, buttonsTextSizeGroup);
        bindFeedbackContainer(view, savedInstanceState);
        initReportButton(view, savedInstanceState);
        initNsfwView(view, savedInstanceState);

        return view;
    }

    protected void bindFeedbackContainer(View view, Bundle savedInstanceState) {
        feedbackContainer = (ViewGroup)view.findViewById(R.id.result_feedback_container);
        feedbackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks so they don't reach the views underneath
            }
        });
        View closeButton = feedbackContainer.findViewById(R.id.result_feedback_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each close adds to the persisted count, so the panel stops appearing after the
                // third close.
                feedbackCanShow = false;
                feedbackClosed = true;
                GeneratePrefs.incrementResultFeedbackClosedCount(getContext());
                updateFeedbackVisibility();
            }
        });

        // Only the BAD rating opens the dialog asking to upload; the other two ratings just
        // confirm with a toast.
        bindFeedbackButton(R.id.result_feedback_bad, true, "BAD");
        bindFeedbackButton(R.id.result_feedback_neutral, false, "NEUTRAL");
        bindFeedbackButton(R.id.result_feedback_good, false, "GOOD");

        // Both flags default to false on a fresh start, so the panel stays hidden until the last
        // photo is reached.
        feedbackCanShow = (savedInstanceState != null) ? savedInstanceState.getBoolean(KEY_FEEDBACK_CAN_SHOW, false) : false;
        feedbackClosed = (savedInstanceState != null) ? savedInstanceState.getBoolean(KEY_FEEDBACK_CLOSED, false) : false;
        updateFeedbackVisibility();
    }

    protected View bindFeedbackButton(int id, final boolean showDialog, final String feedbackType) {
        View button = feedbackContainer.findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name carries the rating, e.g. "result_feedback_GOOD".
                getMainActivity().logEvent("result_feedback_" + feedbackType);

                // This persisted flag makes updateFeedbackVisibility hide the panel for good, not
                // only for this fragment.
                GeneratePrefs.setResultFeedbackClicked(getContext(), true);
                feedbackClosed = true;
                updateFeedbackVisibility();

                // The toast is made up front so the dialog can show it after "yes"; on "no" it is
                // never shown.
                final Toast feedbackConfirmation = Toast.makeText(getContext(), R.string.sketch_result_feedback_confirmation, Toast.LENGTH_SHORT);
                if(showDialog) {
                    showFeedbackDialog(feedbackConfirmation);
                } else {
                    feedbackConfirmation.show();
                }
            }
        });
        return button;
    }

    protected void initNsfwView(View view, Bundle savedInstanceState) {
        nsfwContainer = (ViewGroup)view.findViewById(R.id.result_nsfw_container);
        nsfwText = (TextView)view.findViewById(R.id.result_nsfw_text);
        // The text size is 3% of the screen height in pixels, e.g. 1920 px gives 57.6, cast to 57.
        nsfwText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getResources().getDisplayMetrics().heightPixels * 0.03f));

        updateNsfwView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both dialogs are dismissed first, then the icon of each button that was bound is
        // cleared.
        dismissFeedbackDialog();
        dismissReportDialog();

        for(TextFitButton btn : new TextFitButton[]{shareButton2, proButton, saveButton, tryButton}) {
            if(btn != null) {
                btn.clearIcon(true);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sketch_generate_result;
    }

    /**
     * Left empty so the base class binds no text views here.
     */
    @Override
    protected void bindTextViews(View view) {
    }

    @Override
    protected void setupShareButton(View view) {
        shareButton2 = (TextFitButton) view.findViewById(R.id.sketchGenerateResult_share);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sketch_result_share_icon);
        shareButton2.setIcon(icon, new RectF(0.85f, 0.15f, 0.05f, 0.15f), Matrix.ScaleToFit.CENTER);

        shareButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener4 != null) {
                    // Passes the base class's currentUri, the photo on screen.
                    actionListener4.onShareRequested(SketchResultFragment.this, currentUri);
                }
            }
        });

        // The share button starts hidden if the overlay is already showing.
        updateShareButton();
    }

    protected void bindPageIndicator(View view) {
        pageIndicator = (TextFitTextView) view.findViewById(R.id.result_page_indicator);
        updatePageIndicator();
    }

    /**
     * Both the arrow and its label trigger the same page change, and the two labels share one text
     * size group.
     */
    protected void initPrevNextButtons(View view) {
        TextSizeGroup prevNextTextSizeGroup = new TextSizeGroup();
        {
            View prevBtn = view.findViewById(R.id.result_prev);
            TextFitTextView prevText = (TextFitTextView) view.findViewById(R.id.result_prev_text);
            {
                View.OnClickListener prevClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPreviousPhoto();
                    }
                };
                prevBtn.setOnClickListener(prevClick);
                prevText.setOnClickListener(prevClick);

                prevNextTextSizeGroup.addAll(prevText);
            }

            View nextBtn = view.findViewById(R.id.result_next);
            TextFitTextView nextText = (TextFitTextView) view.findViewById(R.id.result_next_text);
            {
                View.OnClickListener nextClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNextPhoto();
                    }
                };
                nextBtn.setOnClickListener(nextClick);
                nextText.setOnClickListener(nextClick);

                prevNextTextSizeGroup.addAll(nextText);
            }
        }
    }

    protected void initProButton(View view) {
        proButton = (TextFitButton) view.findViewById(R.id.sketchGenerateResult_pro);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sketch_result_pro_icon);
        proButton.setIcon(icon, new RectF(0.86f, 0.15f, 0.05f, 0.15f), Matrix.ScaleToFit.CENTER);

        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener4 != null) {
                    actionListener4.onProRequested(SketchResultFragment.this);
                }
            }
        });

        // The button is hidden for pro users and shown otherwise.
        updateProButtonVisibility();
    }

    /**
     * Always false here.
     */
    public boolean isAutoSaveEnabled() {
        return false;
    }

    @Override
    protected void setupPublishButton(View view) {

    }

    protected void initReportButton(View view, Bundle savedInstanceState) {
        // getBoolean without a default returns false when the key is absent.
        reported = (savedInstanceState != null) ? savedInstanceState.getBoolean(KEY_REPORTED) : false;

        reportButton = view.findViewById(R.id.result_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report can be sent only once per fragment state, and the flag survives
                // recreation.
                if(reported) {
                    Toast.makeText(getContext(), R.string.sketch_result_report_already_reported, Toast.LENGTH_SHORT).show();
                } else {
                    showReportDialog();
                }
            }
        });
    }

    protected void initSaveButton(View view, TextSizeGroup buttonsTextSizeGroup) {
        saveButton = (TextFitButton) view.findViewById(R.id.sketchGenerateResult_save);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sketch_result_save_icon);
        saveButton.setIcon(icon, new RectF(0.73f, 0.15f, 0.05f, 0.15f), Matrix.ScaleToFit.CENTER);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on a saved photo only shows a toast and does not copy again.
                if(isPhotoSaved()) {
                    Toast.makeText(getContext(), R.string.sketch_result_saved_info, Toast.LENGTH_SHORT).show();
                } else {
                    saveResultFile();
                }
            }
        });

        if(buttonsTextSizeGroup != null) {
            buttonsTextSizeGroup.add(saveButton);
        }

        updateSaveButton();
    }

    protected void initTryButton(View view, TextSizeGroup buttonsTextSizeGroup) {
        tryButton = (TextFitButton) view.findViewById(R.id.sketchGenerateResult_try);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.sketch_result_try_icon);
        tryButton.setIcon(icon, new RectF(0.8f, 0.15f, 0.05f, 0.15f), Matrix.ScaleToFit.CENTER);

        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the already saved copy if there is one, otherwise saves now. When saving
                // fails and returns null, the listener is not called.
                SavedResult currentResult = getCurrentResult();

                File resultFile = currentResult != null ? currentResult.file : null;
                if(resultFile == null) {
                    resultFile = saveResultFile();
                }

                if(resultFile != null && actionListener4 != null) {
                    FileImage resultImage = new FileImage(resultFile, resultFile.getName(), true, -1, true, false);
                    actionListener4.onTryRequested(SketchResultFragment.this, resultImage);
                }
            }
        });

        if(buttonsTextSizeGroup != null) {
            buttonsTextSizeGroup.add(tryButton);
        }

        updateTryButton();
    }

    /**
     * Checks only the entry at the current index, so each page has its own saved state.
     */
    protected boolean isPhotoSaved() {
        int photoIndex = getArguments().getInt("photoIndex");
        return savedResults.get(photoIndex) != null;
    }

    /**
     * Reads the overlay's actual visibility, so the save, share and try buttons follow whatever
     * updateNsfwView last decided.
     */
    protected boolean isNsfwShown() {
        return nsfwContainer != null && nsfwContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Copies the file behind currentUri into a new sketch file, records it for the current index,
     * runs a media scan and refreshes the save label. On IOException it shows a toast, records
     * nothing and returns null.
     */
    protected File saveResultFile() {
        File src = new File(FileHelper.getPath(getContext(), currentUri));
        File dst = PicturesManager.createSketchFile(getContext());

        try {
            FileHelper.copyFile(src, dst);
            storeSavedPhoto(dst);

            FileHelper.scanFile(getContext(), dst);

            updateSaveButton();

            return dst;
        } catch (IOException e) {
            Toast.makeText(getContext(), R.string.save_error, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Overwrites the entry at the current index, so saving again replaces the earlier record.
     */
    protected void storeSavedPhoto(File file) {
        int photoIndex = getArguments().getInt("photoIndex");
        savedResults.set(photoIndex, new SavedResult(file));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host Activity must implement the listener; otherwise attaching fails with a
            // ClassCastException naming the activity.
            actionListener4 = (SketchResultActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSketchResultActionSelectedCallback");
        }
    }

    protected void showFeedbackDialog(final Toast feedbackConfirmation) {
        // The dialog cannot be cancelled, so the user must choose. "Yes" uploads and shows the
        // confirmation toast, "no" only closes it.
        feedbackDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sketch_result_feedback_dialog_title)
                .setMessage(R.string.sketch_result_feedback_dialog_msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        submitInpaintingTask();
                        feedbackConfirmation.show();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false).show();
    }

    protected void showReportDialog() {
        // Choosing a reason marks the photo as reported, logs "report_" plus the reason and
        // uploads only if the feedback panel was not closed yet. It then closes the panel so it
        // hides.
        reportDialog = UsersContentViewerFragment.showReportOptionsDialog(getActivity(), new UsersContentViewerFragment.OnReportSelectedCallback() {
            @Override
            public void onReportSelected(UsersContentItem.ReportReason reason) {
                reported = true;

                getMainActivity().logEvent("report_" + reason.toString());

                if(!feedbackClosed) {
                    submitInpaintingTask();
                }
                feedbackClosed = true;
                updateFeedbackVisibility();
            }
        });
    }

    protected void submitInpaintingTask() {
        // Collects the last job id and input file from InpaintingGenerateTask, plus a file for
        // each photo URI path, and uploads them in a background FeedbackUploadTask.
        String jobId = InpaintingGenerateTask.getLastJobId(getContext());
        File inputFile = InpaintingGenerateTask.getLastJobInputFile(getContext());
        List<File> outputFiles = new ArrayList<>();
        for(Uri uri : getPhotoUris()) {
            outputFiles.add(new File(uri.getPath()));
        }
        TaskUtils.execute(new FeedbackUploadTask(getContext(), jobId, inputFile, outputFiles.toArray(new File[0])));
    }

    protected void updateFeedbackVisibility() {
        if(feedbackContainer != null) {
            // All four conditions must hold: the last page was reached, the panel was not closed
            // here, no rating was ever clicked, and the closed count is below 3. A count of 2
            // still shows the panel, 3 hides it.
            boolean visible = feedbackCanShow && !feedbackClosed;
            visible = visible && !GeneratePrefs.isResultFeedbackClicked(getContext()) && GeneratePrefs.getResultFeedbackClosedCount(getContext()) < MAX_FEEDBACK_DISPLAYS;
            feedbackContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void updateNsfwView() {
        if(nsfwContainer == null) {
            return;
        }

        // A "hard" photo shows the overlay until unlocked, and only adult users can unlock it. A
        // "soft" photo shows it only to non-adult users, so a shown soft overlay is never
        // unlockable.
        final int photoIndex = getArguments().getInt("photoIndex");
        String nsfwMode = getNsfwMode(photoIndex);
        boolean unlocked = unlockedNsfw != null && photoIndex >= 0 && photoIndex < unlockedNsfw.size() && unlockedNsfw.get(photoIndex);

        boolean showNsfw = false;
        boolean isNsfwUnlockable = false;

        boolean isAdultUser = BaseActivity.isAdultUser(getMainActivity());
        if("hard".equals(nsfwMode)) {
            showNsfw = !unlocked;
            isNsfwUnlockable = isAdultUser;
        } else if("soft".equals(nsfwMode)) {
            showNsfw = !unlocked && !isAdultUser;
            isNsfwUnlockable = isAdultUser;
        }

        if(showNsfw) {
            String nsfwFullText = getString(R.string.sketch_result_nsfw_title);
            if(isNsfwUnlockable) {
                nsfwFullText += "\n\n" + getString(R.string.sketch_result_nsfw_unlock);
            }
            nsfwText.setText(nsfwFullText);

            nsfwContainer.setVisibility(View.VISIBLE);
            // With no listener a tap does nothing. An unlocking tap marks this index and reruns
            // the method, which then hides the overlay.
            nsfwContainer.setOnClickListener(!isNsfwUnlockable ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockedNsfw.set(photoIndex, true);
                    updateNsfwView();
                }
            });
        } else {
            nsfwContainer.setVisibility(View.GONE);
        }

        // These buttons read isNsfwShown, so they are refreshed after the overlay's visibility
        // changes.
        updateSaveButton();
        updateShareButton();
        updateTryButton();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The count comes from savedResults, and an unlocked flag is written as false when its
        // list is shorter.
        int photoCount = (savedResults != null) ? savedResults.size() : 0;
        for(int i = 0; i < photoCount; ++i) {
            bundle.putSerializable(KEY_SAVE_RESULT_PREFIX + i, savedResults.get(i));
            bundle.putBoolean(KEY_UNLOCKED_NSFW_PREFIX + i, unlockedNsfw != null && i < unlockedNsfw.size() ? unlockedNsfw.get(i) : false);
        }

        bundle.putBoolean(KEY_FEEDBACK_CAN_SHOW, feedbackCanShow);
        bundle.putBoolean(KEY_FEEDBACK_CLOSED, feedbackClosed);
        bundle.putBoolean(KEY_REPORTED, reported);
    }

    @Override
    protected void bindDeleteButton(View view) {
        // No implementation
    }

    @Override
    protected void setAdEnabled(boolean enabled) {
        super.setAdEnabled(enabled);

        updateProButtonVisibility();
    }

    protected void updatePageIndicator() {
        if(pageIndicator != null) {
            // The number is shown 1-based, e.g. index 0 of 4 photos gives "1 / 4".
            int photoIndex = getArguments().getInt("photoIndex") + 1;
            int photoCount = savedResults.size();

            pageIndicator.setText((photoIndex) + " / " + photoCount);
        }
    }

    protected void updateProButtonVisibility() {
        Context context = getContext();
        if(proButton != null && context != null) {
            // The context can be null while the fragment is detached, in which case nothing is
            // changed.
            proButton.setVisibility(AppConstants.isPro(context) ? View.GONE : View.VISIBLE);
        }
    }

    protected void updateSaveButton() {
        if(saveButton != null) {
            saveButton.setText(isPhotoSaved() ? R.string.sketch_result_saved : R.string.sketch_result_save);
            // INVISIBLE keeps the button's space in the layout, so the controls do not shift while
            // the overlay is up.
            saveButton.setVisibility(isNsfwShown() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void updateShareButton() {
        if(shareButton2 != null) {
            shareButton2.setVisibility(isNsfwShown() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    protected void updateTryButton() {
        if(tryButton != null) {
            tryButton.setVisibility(isNsfwShown() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected ImageLoadTask showPhoto(int position) {
        ImageLoadTask task = super.showPhoto(position);

        // Reaching the last page enables the feedback panel, and it stays enabled after going
        // back.
        if(savedResults != null && position == savedResults.size() - 1) {
            feedbackCanShow = true;
        }

        // The overlay is updated first because the save button's visibility depends on it.
        updateNsfwView();
        updateSaveButton();
        updatePageIndicator();
        updateFeedbackVisibility();

        return task;
    }
}
