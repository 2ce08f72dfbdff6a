/*
 * Shows the profile of one ranked author, passed as a RankingEntry under AUTHOR_KEY: photo, name,
 * photo count, likes and a grid of the author's photos read from the local PhotoDatabase.
 * onCreateView restores the grid scroll position, fills the grid through loadPhotos, and only then
 * selects the saved position and fills the counters. onDestroyView frees the thumbnails and
 * records the scroll position for onSaveInstanceState. A report option stores a per-author flag in
 * PurchasePrefs. The host must implement ProfileActionListener to handle photo taps.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UsersContentRankingProfileFragment extends BaseFragment {

	public static final String TAG = "UsersContentRankingProfile";
	public static final String AUTHOR_KEY = "author";
	
	/**
	 * Holds the grid's first visible position.
	 */
	protected final static String SCROLL_POSITION_KEY = "listScrollPosition";
	protected static final int GRID_COLUMNS = 2;
	
	protected Bitmap defaultThumb;
	protected ImageView photoView;
	protected TextFitTextView nameView;
	protected TextFitTextView photosCountView;
	protected TextFitTextView likesView;
	protected GridView gallery;
	protected TextFitTextView reportView;
	
	protected Picasso picasso;
	protected AlertDialog errorDialog;
	
	protected RankingEntry author;
	protected UsersContentAdapter adapter;
	
	/**
	 * The same list feeds the adapter, the photo count and the click callback, so a grid position
	 * indexes it directly.
	 */
	protected List<Integer> photoIds;
	protected int scrollPosition;
	
	protected ProfileActionListener actionListener;
	
	public interface ProfileActionListener {
		public void onPhotoClick(UsersContentRankingProfileFragment source, List<Integer> ids, int position);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            actionListener = (ProfileActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUsersContentRankingProfileActionSelectedCallback");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.users_content_ranking_profile, container, false);
		
		if(savedInstanceState != null)
			scrollPosition = savedInstanceState.getInt(SCROLL_POSITION_KEY, 0);
		
		// The arguments must contain an author under AUTHOR_KEY; later lines dereference it
		// without a check.
		author = (RankingEntry) getArguments().getSerializable(AUTHOR_KEY);
		photoView = (ImageView) result.findViewById(R.id.usersContentRankingProfile_photo);
		nameView = (TextFitTextView) result.findViewById(R.id.usersContentRankingProfile_name);
		photosCountView = (TextFitTextView) result.findViewById(R.id.usersContentRankingProfile_photos);
		likesView = (TextFitTextView) result.findViewById(R.id.usersContentRankingProfile_likes);
		gallery = (GridView) result.findViewById(R.id.usersContentRankingProfile_gallery);
		// Vertical spacing is 1% of display height; e.g. 1920 px gives 19 px.
		gallery.setVerticalSpacing((int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.01f));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				actionListener.onPhotoClick(UsersContentRankingProfileFragment.this, photoIds, position);
			}
		});
		
		// Decoded before loadPhotos because the adapter receives it; onDestroyView recycles it.
		defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.users_content_default_thumb);
		picasso = getMainActivity().getPicasso();
		// This must run before the next lines, which read adapter and photoIds.
		loadPhotos(author);
		
		// A saved position beyond the loaded photos is ignored; e.g. position 10 with 4 photos
		// leaves the grid at the top.
		if(scrollPosition < adapter.getCount())
			gallery.setSelection(scrollPosition);
		
		int defaultPhoto = R.drawable.users_content_ranking_default_photo;
		picasso.load(author.getPhotoUrl())
			.placeholder(defaultPhoto)
			.error(defaultPhoto)
			.into(photoView);
		nameView.setText(author.getDisplayName());
		nameView.setMaxLines(2);
		nameView.setFitOnlyHeight(true);
		photosCountView.setText(getString(R.string.users_content_ranking_profile_photos) + ": " + photoIds.size());
		likesView.setText(getString(R.string.users_content_ranking_profile_likes) + ": " + author.getLikes());
		
		setupReportOption(result);
		
		return result;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(defaultThumb != null) {
			defaultThumb.recycle();
			defaultThumb = null;
		}
		if(adapter != null) {
			adapter.clearThumbs();
		}
		if(gallery != null) {
			// Read before the adapter is detached, because getScrollPosition asks the grid for its
			// first visible item.
			scrollPosition = getScrollPosition();
			gallery.setAdapter(null);
		}
		if(picasso != null) {
			picasso.cancelTag(TAG);
			picasso = null;
		}
		// errorDialog is null unless the report dialog was opened; the exception from that case is
		// swallowed.
		try {
			errorDialog.dismiss();
		} catch(Throwable e) {}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Once onDestroyView has detached the adapter, the value it stored is saved instead.
		outState.putInt(SCROLL_POSITION_KEY, gallery != null && gallery.getAdapter() != null ? getScrollPosition() : scrollPosition);
	}

	/**
	 * Thumbnails are 45% of screen width and 85% as tall; e.g. 1080 px gives 486 × 413.
	 */
	protected Point computeThumbSize() {
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45f);
		int height = (int) (width * 0.85f);
		return new Point(width, height);
	}
	
	/**
	 * Any database failure yields an empty list, so the grid is empty and the count reads 0.
	 */
	protected void loadPhotos(RankingEntry author) {
		try {
			PhotoDatabase db = getAnalytics().getUsersContentDb();
			this.photoIds = db.getIdsSortedByLikes(false, false, null, author.getAuthorId(), null, null, null);
		} catch(Throwable e) {
			Log.e("UsersContentRankingProfileFragment", "Error while getting photos", e);
			this.photoIds = new ArrayList<Integer>();
		}
		
		Point thumbSize = computeThumbSize();
		
		adapter = new UsersContentAdapter(getMainActivity(), thumbSize, defaultThumb, picasso, TAG, photoIds);
		gallery.setAdapter(adapter);
	}
	
	protected boolean isReported() {
		return PurchasePrefs.isUsersContentAuthorReported(getActivity(), author.getAuthorId());
	}
	
	protected void setupReportOption(View result) {
		View reportContainer = result.findViewById(R.id.usersContentRankingProfile_report);
		ImageView optionIcon = (ImageView) reportContainer.findViewById(R.id.usersContentViewer_optionIcon);
		optionIcon.setImageResource(R.drawable.users_content_viewer_report_selector);
		reportView = (TextFitTextView) reportContainer.findViewById(R.id.usersContentViewer_optionText);
		reportView.setMaxLines(1);
		reportView.setText(R.string.users_content_viewer_report);
		
		reportContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once an author is reported, a tap only shows a toast. Otherwise the report
				// dialog opens, and picking any reason sets the flag; the reason itself is not
				// stored here.
				if(isReported()) {
					Toast.makeText(getActivity(), R.string.users_content_viewer_report_author, Toast.LENGTH_LONG).show();
				} else {
					// The dialog is kept so onDestroyView can dismiss it.
					errorDialog = UsersContentViewerFragment.showReportOptionsDialog(getActivity(), new UsersContentViewerFragment.OnReportSelectedCallback() {

						@Override
						public void onReportSelected(UsersContentItem.ReportReason reason) {
							PurchasePrefs.setUsersContentAuthorReported(getActivity(), author.getAuthorId(), true);
							updateReportLabel();
							Toast.makeText(getActivity(), R.string.users_content_viewer_report_confirmation, Toast.LENGTH_LONG).show();
						}
						
					});
				}
			}
		});
	
		updateReportLabel();
	}
	
	/**
	 * Returns 0 when there is no grid.
	 */
	protected int getScrollPosition() {
		if(gallery != null)
			return gallery.getFirstVisiblePosition();
		else
			return 0;
	}
	
	/**
	 * The label shows the reported text only while the flag stored for this author is set.
	 */
	protected void updateReportLabel() {
		if(reportView != null) {
			boolean isReported = isReported();
			reportView.setText(isReported ? R.string.users_content_viewer_reported : R.string.users_content_viewer_report);
			updateTextView(reportView);
		}
	}
}
