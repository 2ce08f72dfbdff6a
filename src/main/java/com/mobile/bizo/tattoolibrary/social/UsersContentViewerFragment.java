/*
 * Shows one user-submitted photo at a time from an id list passed in the fragment arguments, with
 * buttons to page through the list, like, report, delete your own upload, or use the photo as a
 * tattoo base. showPhoto drives everything: it wraps the index, looks up the author hash, queues
 * an image load on a TaskDialogQueue, then refreshes button texts and delete visibility. The load
 * callback puts the bitmap into the TattooEditView or reports failure to the host activity, which
 * must implement OnUsersContentViewerActionSelectedCallback. Like, report and delete state is
 * stored in the PhotoDatabase from getAnalytics(), and author details are fetched on a
 * single-thread executor.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.ImageLoadTask2;
import com.mobile.bizo.tattoolibrary.LoadCallback;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ReusableLoadTattooTask;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TaskDialogQueue;
import com.mobile.bizo.tattoolibrary.TaskInfo;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.social.UsersContentItem.ReportReason;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UsersContentViewerFragment extends BaseFragment {

    /**
     * Argument keys: the current index is rewritten by showPhoto on every navigation, and the id
     * array must be non-empty.
     */
    public static final String EXTRA_PHOTO_INDEX = "photoIndex";
    public static final String EXTRA_PHOTOS_IDS = "photosIds";
    public static final String EXTRA_HIDE_LIKE = "hideLike";
    public static final String EXTRA_HIDE_NAVIGATION = "hideNavigation";
    public static final String EXTRA_HIDE_AUTHOR = "hideAuthor";

    /**
     * Base weight for the options popup container, doubled while the delete option is visible.
     */
    protected static final int LAYOUT_WEIGHT_UNIT = 85;

    /**
     * Created in onCreateView, and it must exist before showCurrentPhoto queues the first load.
     */
    protected TaskDialogQueue imageLoader;

    protected ViewGroup rootLayout;
    protected TattooEditView photoView;

    protected ViewGroup deleteLayout;
    protected View deleteButton;

    protected ViewGroup tattooLayout;
    protected View tattooButton;

    protected View likeLayout;
    protected View likeButton;

    protected View prevLayout;
    protected View prevImageButton;

    protected View nextLayout;
    protected View nextImageButton;

    protected View deleteSeparator;
    protected View tattooSeparator;

    protected View optionsButton;

    protected TextFitTextView reportText;

    protected TextFitTextView deleteText;

    protected TextFitTextView tattooText;

    protected TextFitTextView likeText;

    protected TextFitTextView prevImageText;

    protected TextFitTextView nextImageText;

    protected AlertDialog reportDialog;
    protected AlertDialog deleteDialog;

    protected PopupWindow optionsPopup;
    protected LinearLayout optionsPopupContainer;

    /**
     * Delete row inside the options popup, hidden by updateDeleteVisibility when the photo is not
     * the local user's.
     */
    protected ViewGroup optionsPopupDelete;

    /**
     * Set by the queue's cancel runnable, after which onLoaded frees bitmaps instead of showing
     * them.
     */
    protected boolean loadCancelled;

    protected ImageView authorPhoto;

    protected TextView authorName;

    /**
     * Written from the executor thread by loadAuthor and read on the UI thread by bindAuthor and
     * isAuthorOwner.
     */
    protected RankingEntry author;

    protected ExecutorService executor;
    protected Future<?> authorFuture;

    protected ProgressBar authorLoading;

    /**
     * SHA-256 hash of the current photo's author, or null when the database lookup fails.
     */
    protected String authorId;

    protected int photoId;

    /**
     * Non-null only while the view holds the bitmap shared with MainActivity's current tattoo,
     * which must not be recycled here.
     */
    protected Bitmap photoBitmap;

    protected ViewGroup authorContainer;

    protected OnUsersContentViewerActionSelectedCallback actionCallback;

    /**
     * A photo-load notification deferred while the fragment state is saved, and run by onResume.
     */
    protected Runnable pendingRunnable;

    /**
     * Maps the generic selected issue to a ReportReason; any other ReportIssue type reaches the
     * listener as null.
     */
    public static AlertDialog showReportOptionsDialog(final Context context, final OnReportSelectedCallback listener) {
        return showSingleChoiceDialog(context, UsersContentItem.ReportReason.values(), new OnOptionSelectedCallback() {
            @Override
            public void onOptionSelected(UsersContentItem.ReportIssue option) {
                if (listener != null) {
                    UsersContentItem.ReportReason reason = null;

                    if (option instanceof UsersContentItem.ReportReason) {
                        reason = (UsersContentItem.ReportReason) option;
                    }
                    listener.onReportSelected(reason);
                }
            }
        });
    }

    /**
     * Builds a single-choice list dialog whose Yes button validates the choice itself, so the
     * dialog stays open until an item is picked.
     */
    public static AlertDialog showSingleChoiceDialog(final Context context, UsersContentItem.ReportIssue[] items, final OnOptionSelectedCallback callback) {
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<UsersContentItem.ReportIssue>(context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                UsersContentItem.ReportIssue item = getItem(position);

                // Every row is restyled on each getView, because recycled convertViews come back
                // with the default simple_list_item_single_choice look.
                view.setTextColor(context.getResources().getColor(R.color.users_content_viewer_report_issue_text_color));

                float textSizeDp = 18;
                view.setTextSize(textSizeDp);
                view.setText(item.getTitleRes());

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                if(layoutParams != null) {
                    // Row height is the 18 dp text size times 2.75, i.e. 49.5 dp, converted to
                    // pixels and truncated.
                    layoutParams.height = (int) (AppUtils.dpToPx(context, textSizeDp) * 2.75f);
                    view.setLayoutParams(layoutParams);
                }

                return view;
            }
        });

        // A null positive listener is passed, and the real one is attached after show() because
        // the button exists only then; that replaces AlertDialog's auto-dismiss, so an empty
        // choice keeps the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(list).setTitle(R.string.users_content_viewer_report_title).setMessage(R.string.users_content_viewer_report_message).setPositiveButton(android.R.string.yes, null).setNegativeButton(android.R.string.cancel, null).show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UsersContentItem.ReportIssue item = null;
                // INVALID_POSITION means nothing is checked yet, so item stays null and the user
                // is asked to select an issue.
                int selected = list.getCheckedItemPosition();
                if (selected != ListView.INVALID_POSITION) {
                    item = (UsersContentItem.ReportIssue) list.getItemAtPosition(selected);
                }

                if (item != null) {
                    callback.onOptionSelected(item);

                    Toast.makeText(context, R.string.users_content_viewer_report_confirmation, Toast.LENGTH_LONG).show();

                    dialog.dismiss();
                } else {
                    Toast.makeText(context, R.string.users_content_viewer_report_select_issue, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Caps the list at 55% of the screen height, e.g. 1056 px on a 1920 px display, so the
        // title, message and buttons stay visible.
        ViewGroup.LayoutParams listLayoutParams = list.getLayoutParams();

        listLayoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.55f);
        list.setLayoutParams(listLayoutParams);

        return dialog;
    }

    /**
     * True only when the photo is neither deleted nor removed locally and its author hash matches
     * the SHA-256 of the local author name, ignoring case.
     */
    protected boolean isDeletable() {
        try {
            PhotoDatabase photoDatabase = getAnalytics().getUsersContentDb();

            if (photoDatabase.isDeleted(photoId) || photoDatabase.isRemoved(photoId)) {
                return false;
            }

            String localAuthor = photoDatabase.getLocalAuthor();
            String localAuthorHash = null;
            if (localAuthor != null) {
                localAuthorHash = HashUtils.sha256(localAuthor);
            }
            // With no local author the comparison is against null and yields false; a null
            // authorId throws here and ends up as false in the catch.
            return authorId.equalsIgnoreCase(localAuthorHash);
        } catch (Throwable e) {
            Logger.error("UsersContentViewer", "isDeletable has failed", e);
            return false;
        }
    }

    /**
     * Always true here, so showPhoto never starts loadAuthor from this class.
     */
    protected boolean isAuthorHidden() {
        return true;
    }

    protected boolean isLikeHidden() {
        return isFlagSet(EXTRA_HIDE_LIKE);
    }

    protected boolean isNavigationHidden() {
        return isFlagSet(EXTRA_HIDE_NAVIGATION);
    }

    /**
     * Missing arguments count as every flag being off.
     */
    protected boolean isFlagSet(String flag) {
        return getArguments() != null && getArguments().getBoolean(flag);
    }

    protected boolean isLiked() {
        try {
            return getAnalytics().getUsersContentDb().isLiked(photoId);
        } catch (Throwable e) {
            Logger.error("UsersContentViewer", "isLiked has failed", e);
            return false;
        }
    }

    protected boolean isReported() {
        try {
            return getAnalytics().getUsersContentDb().isReported(photoId);
        } catch (Throwable e) {
            Logger.error("UsersContentViewer", "isReported has failed", e);
            return false;
        }
    }

    /**
     * Marks the like locally and flags it as not yet sent; an existing like is left untouched, but
     * the buttons are refreshed either way.
     */
    protected void like() {
        try {
            PhotoDatabase photoDatabase = getAnalytics().getUsersContentDb();

            if (!isLiked()) {
                photoDatabase.setLiked(photoId, true);
                photoDatabase.setLikeSended(photoId, false);
            }

            refreshButtons();

        } catch (Throwable e) {
            Logger.error("UsersContentViewer", "like has failed", e);
        }
    }

    /**
     * Requires arguments; the stored index is re-shown and normalised by showPhoto.
     */
    public void showCurrentPhoto() {
        int index = getArguments().getInt(EXTRA_PHOTO_INDEX);

        showPhoto(index);
    }

    protected void showNextPhoto() {
        int index = getArguments().getInt(EXTRA_PHOTO_INDEX);
        showPhoto(index + 1);
    }

    protected void showPreviousPhoto() {
        int index = getArguments().getInt(EXTRA_PHOTO_INDEX);
        showPhoto(index - 1);
    }

    /**
     * Returns the queued task so callers can inspect it; the previous base bitmap is detached
     * first when it was the shared tattoo bitmap.
     */
    protected ImageLoadTask showPhoto(int index) {
        int[] ids = getArguments().getIntArray(EXTRA_PHOTOS_IDS);
        // Wrap the index so navigation cycles through the photos in both directions.
        int newIndex = (index % ids.length + ids.length) % ids.length;

        // With five ids, index -1 becomes 4 and index 5 becomes 0; with zero ids the modulo throws
        // ArithmeticException.
        photoId = ids[newIndex];

        try {
            authorId = getAnalytics().getUsersContentDb().getAuthorHash(photoId);
        } catch (Throwable e) {
            authorId = null;
        }

        // Stores the wrapped index so later next/previous steps start from the photo actually
        // shown.
        getArguments().putInt(EXTRA_PHOTO_INDEX, newIndex);

        Logger.info("UCViewer", "Loading social photo id=" + photoId);

        if (photoBitmap != null) {
            photoView.setBaseBitmap(null, false, false);
        }

        // When MainActivity already has a tattoo bitmap, a ReusableLoadTattooTask decodes into it
        // with transforms off; otherwise a fresh ImageLoadTask allocates its own.
        photoBitmap = getMainActivity().getCurrentTattooBitmap();

        ImageLoadTask task;
        if(photoBitmap != null) {
            ReusableLoadTattooTask reusableTask = new ReusableLoadTattooTask(getPhotoUri(), getActivity(), photoBitmap, MainActivity.getMenuBitmap());
            reusableTask.setTransformEnabled(false);
            task = reusableTask;
        } else {
            task = new ImageLoadTask(getPhotoUri(), getActivity(), false);
        }

        // The photo file under usersPhotos is handed to the task as its download target, so
        // getPhotoUri can later find it on disk.
        task.setDownloadDir(getPhotoFile(photoId));

        imageLoader.enqueue(task, null);

        // The author is fetched only when shown and not already loaded for this authorId.
        if (!isAuthorHidden() && !isAuthorOwner()) {
            loadAuthor(authorId);
        }

        refreshButtons();

        // Needs setupOptionsPopup to have run, since it touches the popup's delete row and
        // container.
        updateDeleteVisibility();

        return task;
    }

    /**
     * Returns whether an open options popup was dismissed.
     */
    public boolean hideOptionsPopup() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Fails fast when the host activity does not implement the callback interface, since every
     * action is forwarded through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            actionCallback = (OnUsersContentViewerActionSelectedCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUsersContentViewerActionSelectedCallback");
        }
    }

    /**
     * Rechecks ownership at click time; on Yes the photo is marked deleted, the option hidden, and
     * the fragment is left through onBackPressed.
     */
    protected void confirmDelete() {
        if (isDeletable()) {
            deleteDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.users_content_viewer_delete_title).setMessage(R.string.users_content_viewer_delete_message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePhoto();

                    updateDeleteVisibility();

                    Toast.makeText(getActivity(), R.string.users_content_viewer_delete_confirmation, Toast.LENGTH_LONG).show();

                    getMainActivity().onBackPressed();
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /**
     * A second like only shows an info toast, so likes are never toggled off here.
     */
    protected void onLikeClicked() {
        if (isLiked()) {
            Toast.makeText(getActivity(), R.string.users_content_viewer_like_info, Toast.LENGTH_LONG).show();
        } else {
            like();
        }
    }

    /**
     * The callback is skipped when the fragment is no longer attached to an activity.
     */
    protected void notifyPhotoLoaded(final boolean success) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    actionCallback.onPhotoLoadFinished(UsersContentViewerFragment.this, getPhotoUri(), success);
                }
            }
        };
        // While isStateSaved() is true the callback is parked in pendingRunnable, and onResume() runs it later; a
        // newer call replaces an older parked one, so only the latest result is delivered.
        if (isStateSaved()) {
            pendingRunnable = runnable;
        } else {
            runnable.run();
        }
    }

    /**
     * Already reported photos only get an info toast; otherwise the chosen reason is stored
     * through submitReport.
     */
    protected void onReportClicked() {
        if (isReported()) {
            Toast.makeText(getActivity(), R.string.users_content_viewer_report_info, Toast.LENGTH_LONG).show();
        } else {
            reportDialog = showReportOptionsDialog(getActivity(), new OnReportSelectedCallback() {

                @Override
                public void onReportSelected(ReportReason reason) {
                    submitReport(reason);
                }
            });
        }
    }

    /**
     * Stores the reason code before the reported flag; a null reason fails inside the try and is
     * only logged, leaving the photo unreported.
     */
    protected void submitReport(ReportReason reason) {
        try {
            getAnalytics().getUsersContentDb().setReportIssue(photoId, reason.code);
            getAnalytics().getUsersContentDb().setReported(photoId, true);

            refreshButtons();
        } catch (Throwable e) {
            Logger.error("UsersContentViewer", "report has failed", e);
        }
    }

    /**
     * Does nothing until author is set; cancelling the old Picasso request keeps a slower earlier
     * load from overwriting the new photo.
     */
    protected void bindAuthor(Picasso picasso) {
        if (author != null) {
            authorName.setText(author.getName());

            int imageId = R.drawable.users_content_ranking_default_photo;
            picasso.cancelRequest(authorPhoto);

            picasso.load(author.getPhotoUrl()).error(imageId).placeholder(imageId).fit().centerCrop().into(authorPhoto);
            authorContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionCallback.onAuthorClicked(UsersContentViewerFragment.this, author);
                }
            });

            authorLoading.setVisibility(View.INVISIBLE);
            authorContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: views are bound, imageLoader, executor and the options popup are created, and
     * the photo directory is made before showCurrentPhoto starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.users_content_viewer, container, false);

        rootLayout = view.findViewById(R.id.usersContentViewer_root);
        photoView = view.findViewById(R.id.usersContentViewer_image);

        deleteLayout = view.findViewById(R.id.usersContentViewer_deleteLayout);
        deleteButton = view.findViewById(R.id.usersContentViewer_delete);

        tattooLayout = view.findViewById(R.id.usersContentViewer_tattooLayout);
        tattooButton = view.findViewById(R.id.usersContentViewer_tattoo);

        likeButton = view.findViewById(R.id.usersContentViewer_like);

        prevImageButton = view.findViewById(R.id.usersContentViewer_prevImage);
        nextImageButton = view.findViewById(R.id.usersContentViewer_nextImage);

        deleteSeparator = view.findViewById(R.id.usersContentViewer_deleteSeparator);
        tattooSeparator = view.findViewById(R.id.usersContentViewer_tattooSeparator);

        likeLayout = view.findViewById(R.id.usersContentViewer_likeLayout);
        prevLayout = view.findViewById(R.id.usersContentViewer_prevLayout);
        nextLayout = view.findViewById(R.id.usersContentViewer_nextLayout);

        bindTextViews(view);

        likeLayout.setVisibility(isLikeHidden() ? View.GONE : View.VISIBLE);
        tattooLayout.setVisibility(getAnalytics().getTattoos().size() > 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the separator's space between the tattoo and like buttons; GONE removes
        // it when either button is missing.
        tattooSeparator.setVisibility(isLikeHidden() || getAnalytics().getTattoos().size() == 0 ? View.GONE : View.INVISIBLE);
        prevLayout.setVisibility(isNavigationHidden() ? View.GONE : View.VISIBLE);
        nextLayout.setVisibility(isNavigationHidden() ? View.GONE : View.VISIBLE);

        authorContainer = view.findViewById(R.id.usersContentViewer_authorContainer);
        authorPhoto = view.findViewById(R.id.usersContentViewer_authorPhoto);
        authorName = view.findViewById(R.id.usersContentViewer_authorName);
        authorLoading = view.findViewById(R.id.usersContentViewer_authorLoading);

        // One worker thread, so author fetches run one at a time; it is shut down in
        // onDestroyView.
        executor = Executors.newSingleThreadExecutor();

        authorContainer.setVisibility(isAuthorHidden() ? View.INVISIBLE : View.VISIBLE);

        // The LoadCallback handles finished loads, and the Runnable runs when the queue reports
        // cancellation.
        imageLoader = new TaskDialogQueue(getActivity(), new LoadCallback() {
            @Override
            public void onProgress(String status, Integer progress) {

            }

            @Override
            public void onLoaded(ImageLoadTask2 task, TaskInfo result, Object userData) {
                Bitmap menuBitmap = null;

                if(result != null && result.getResult() != null) {
                    menuBitmap = ((ImageLoadTask.LoadResult) result.getResult()).bitmap;
                }

                Bitmap tattooBitmap = null;

                if(getActivity() != null) {
                    tattooBitmap = getMainActivity().getCurrentTattooBitmap();
                }

                // After cancellation the decoded bitmap is recycled unless it is the shared
                // MainActivity tattoo bitmap.
                if (loadCancelled) {
                    if (menuBitmap != null && menuBitmap != tattooBitmap) {
                        menuBitmap.recycle();
                    }
                } else if (result != null && result.isIndeterminate()) {
                    // Only a result flagged indeterminate is shown; the second argument tells the
                    // view whether no shared tattoo bitmap was reused.
                    photoView.setBaseBitmap(menuBitmap, photoBitmap == null, true);

                    // Remembers the bitmap only when it is the shared one, so later detaches know
                    // not to treat it as owned.
                    photoBitmap = (menuBitmap == tattooBitmap ? tattooBitmap : null);
                } else {
                    notifyPhotoLoaded(false);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Marks the load as cancelled so a later onLoaded frees its bitmap, then reports
                // the load to the host with success set to true.
                loadCancelled = true;
                notifyPhotoLoaded(true);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        tattooButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaches the shared bitmap from the view before the host takes over the photo
                // for tattooing.
                if (photoBitmap != null) {
                    photoView.setBaseBitmap(null, false, false);
                }

                actionCallback.onTattooClicked(UsersContentViewerFragment.this, getPhotoUri());
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked();
            }
        });

        prevImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousPhoto();
            }
        });

        nextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPhoto();
            }
        });

        optionsButton = view.findViewById(R.id.usersContentViewer_options);
        setupOptionsPopup();

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is MATCH_PARENT in both directions, so anchoring it at the top-left of
                // rootLayout covers the whole screen.
                optionsPopup.showAtLocation(rootLayout, Gravity.TOP | Gravity.LEFT, 0, 0);
            }
        });

        getPhotosDirectory().mkdirs();
        bindAuthor(getMainActivity().getPicasso());
        showCurrentPhoto();

        return view;
    }

    /**
     * Shows the ad texts in the content layout only while the fragment still has a view.
     */
    @Override
    protected void onAdFinished() {
        View view = getView();

        if (view != null) {
            showAdWithTexts(getAnalytics().getAdTitle(), getAnalytics().getAdMessage(), getAnalytics().getAdButtonText(), findContentLayout(view), false);
        }

        super.onAdFinished();
    }

    /**
     * Cancels any running fetch with interruption before submitting a new one; once the executor
     * is gone only the loading indicator is changed.
     */
    protected void loadAuthor(final String authorId) {
        setAuthorLoading(true);

        if (executor != null) {
            if (authorFuture != null) {
                authorFuture.cancel(true);
            }

            authorFuture = executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failed fetch leaves the previous author in place, so setAuthorLoading
                        // then compares against the old author's id.
                        author = UsersContentDownloadingService.fetchAuthor(getAnalytics(), authorId);

                    } catch (Exception e) {
                        Logger.error("UsersContentViewer", "getAuthor failed", e);
                    } finally {
                        // Runs even on failure, so the spinner is always cleared after a fetch
                        // attempt.
                        setAuthorLoading(false);
                    }
                }
            });
        }
    }

    /**
     * Marshals to the UI thread because loadAuthor calls it from the executor; the author widgets
     * are cleared first, then rebound only if the loaded author matches authorId.
     */
    protected void setAuthorLoading(final boolean b) {
        final MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    authorName.setText("");
                    authorPhoto.setImageBitmap(null);
                    authorContainer.setOnClickListener(null);
                    authorLoading.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                    if (b) {
                        authorContainer.setVisibility(View.VISIBLE);
                    }

                    if (authorId != null && isAuthorOwner()) {
                        Picasso picasso = activity.getPicasso();
                        bindAuthor(picasso);
                    } else {
                        // When the fetch ended without a matching author, the container is hidden
                        // rather than left empty.
                        if (!b) {
                            authorContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each view is null-checked, since reportText is created with the popup and the others come
     * from the layout, which may lack them.
     */
    protected void refreshButtons() {
        if (reportText != null) {
            reportText.setText(isReported() ? R.string.users_content_viewer_reported : R.string.users_content_viewer_report);
            updateTextView(reportText);
        }

        if (likeText != null) {
            likeText.setText(isLiked() ? R.string.users_content_viewer_liked : R.string.users_content_viewer_like);
            updateTextView(likeText);
        }

        if (deleteText != null) {
            deleteText.setText(R.string.users_content_viewer_delete);
            updateTextView(deleteText);
        }

        updateTextViews(tattooText, prevImageText, nextImageText);
    }

    /**
     * shutdownNow interrupts a running author fetch, and nulling the executor makes later
     * loadAuthor calls skip submitting.
     */
    @Override
    public void onDestroyView() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        if (optionsPopup != null) {
            optionsPopup.dismiss();
        }

        if (photoView != null) {
            // Detaches the bitmap, passing whether it was not the shared MainActivity one.
            photoView.setBaseBitmap(null, photoBitmap == null, false);
        }

        if (imageLoader != null) {
            imageLoader.cancel();
        }

        // The dialogs are null if never shown; the resulting exception is swallowed, as is any
        // from dismissing an already closed dialog.
        try {
            reportDialog.dismiss();
        } catch (Throwable e) {

        }

        try {
            deleteDialog.dismiss();
        } catch (Throwable e) {

        }

        super.onDestroyView();
    }

    /**
     * Delete visible doubles the weight: 85 becomes 170.
     */
    protected void updateDeleteVisibility() {
        boolean visible = isDeletable();
        optionsPopupDelete.setVisibility(visible ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) optionsPopupContainer.getLayoutParams();
        layoutParams.weight = LAYOUT_WEIGHT_UNIT * (visible ? 2 : 1);

        optionsPopupContainer.setLayoutParams(layoutParams);
    }

    /**
     * Delivers a load result that arrived while the state was saved, then clears it so it runs
     * once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    protected ViewGroup findContentLayout(View view) {
        return (ViewGroup) view.findViewById(R.id.linearLayout1);
    }

    /**
     * Backdrop clicks on the popup root dismiss it, and each option runs its action then closes
     * the popup.
     */
    protected void setupOptionsPopup() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View popup = inflater.inflate(R.layout.users_content_viewer_options_popup, rootLayout, false);

        popup.findViewById(R.id.usersContentViewer_optionsPopupRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsPopup.dismiss();
            }
        });

        optionsPopupContainer = popup.findViewById(R.id.usersContentViewer_optionsPopupContainer);

        optionsPopup = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        TextSizeGroup textSizeGroup = new TextSizeGroup();

        // Report button.
        View report = popup.findViewById(R.id.usersContentViewer_optionsPopupReport);

        ImageView reportIcon = report.findViewById(R.id.usersContentViewer_optionIcon);
        reportIcon.setImageResource(R.drawable.users_content_viewer_report_selector);

        reportText = report.findViewById(R.id.usersContentViewer_optionText);
        reportText.setMaxLines(1);
        textSizeGroup.add(reportText);

        reportText.setText(R.string.users_content_viewer_report);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClicked();
                optionsPopup.dismiss();
            }
        });

        // Delete button.
        optionsPopupDelete = popup.findViewById(R.id.usersContentViewer_optionsPopupDelete);

        ImageView deleteIcon = optionsPopupDelete.findViewById(R.id.usersContentViewer_optionIcon);
        deleteIcon.setImageResource(R.drawable.users_content_viewer_delete_selector);

        // A local variable that shadows the deleteText field, so refreshButtons never updates this
        // popup label.
        TextFitTextView deleteText = optionsPopupDelete.findViewById(R.id.usersContentViewer_optionText);
        deleteText.setMaxLines(1);
        textSizeGroup.add(deleteText);

        deleteText.setText(R.string.users_content_viewer_delete);

        updateTextView(deleteText);

        optionsPopupDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
                optionsPopup.dismiss();
            }
        });
    }

    /**
     * Records a ContentLink for the photo and local author in the removed set, then flags it
     * deleted; failures are only logged.
     */
    protected void deletePhoto() {
        try {
            PhotoDatabase photoDatabase = getAnalytics().getUsersContentDb();
            String localAuthor = photoDatabase.getLocalAuthor();
            ContentLink link = new ContentLink(photoId, localAuthor);

            photoDatabase.addRemoved(link);
            photoDatabase.setDeleted(link.getId(), true);
        } catch (Throwable e) {
            Logger.error("UsersContentViewer", "delete has failed", e);
        }
    }

    /**
     * Photos are cached as <id>.jpg, e.g. 42.jpg, in the app-private usersPhotos folder.
     */
    protected File getPhotoFile(int id) {
        return new File(getPhotosDirectory(), String.valueOf(id) + ".jpg");
    }

    /**
     * Prefers the cached file and falls back to the download URL built from the photo id.
     */
    protected Uri getPhotoUri() {
        File photoFile = getPhotoFile(photoId);
        Uri uri;
        if (photoFile.exists()) {
            uri = Uri.fromFile(photoFile);
        } else {
            uri = Uri.parse(UsersContentDownloadingService.buildPhotoUrl(getAnalytics(), photoId));
        }
        return uri;
    }

    protected File getPhotosDirectory() {
        return new File(getActivity().getFilesDir(), "usersPhotos");
    }

    /**
     * The five bottom-bar labels are joined into one TextSizeGroup, separate from the popup's
     * group.
     */
    protected void bindTextViews(View view) {
        deleteText = view.findViewById(R.id.usersContentViewer_delete_text);
        tattooText = view.findViewById(R.id.usersContentViewer_tattoo_text);
        likeText = view.findViewById(R.id.usersContentViewer_like_text);
        prevImageText = view.findViewById(R.id.usersContentViewer_prevImage_text);
        nextImageText = view.findViewById(R.id.usersContentViewer_nextImage_text);

        TextSizeGroup textSizeGroup = new TextSizeGroup();
        textSizeGroup.addAll(deleteText, tattooText, likeText, prevImageText, nextImageText);
    }

    /**
     * True only when an author has been fetched and its id equals the current photo's author hash.
     */
    protected boolean isAuthorOwner() {
        return author != null && author.getAuthorId().equals(authorId);
    }

    /**
     * Receives the chosen report reason, or null when the option was not a ReportReason.
     */
    public interface OnReportSelectedCallback {
        void onReportSelected(ReportReason reason);
    }

    public interface OnOptionSelectedCallback {
        void onOptionSelected(UsersContentItem.ReportIssue option);
    }

    /**
     * Implemented by the host activity and checked in onAttach; all calls come from the UI thread.
     */
    public interface OnUsersContentViewerActionSelectedCallback {
        void onTattooClicked(UsersContentViewerFragment fragment, Uri photoUri);

        void onPhotoLoadFinished(UsersContentViewerFragment fragment, Uri photoUri, boolean success);

        void onAuthorClicked(UsersContentViewerFragment fragment, RankingEntry author);
    }
}
