/*
 * Shows a two-column grid of user-submitted content, loaded page by page and filtered by category,
 * sort order and an optional only-mine flag. On create, argument defaults are read first, then any
 * saved state overrides them. The category spinner is built before the grid adapter because each
 * page fetch reads the selected category. Scrolling near the end or picking a new category calls
 * loadMoreContent, which appends the next page to loadedIds and rebuilds contentIds from it.
 * Uploads either go through the system image picker and onActivityResult, or are passed to the
 * host activity through Callback2.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class UsersContentGalleryFragment extends BaseFragment {
	public static final String LOG_TAG = "UsersContentGallery";

	// ***** Constants and variables

	enum SortOrder {
		/**
		 * Each constant keeps a string resource id, and setLabel fills in the text that toString
		 * returns; label is null until setLabel is called.
		 */
		MOST_POPULAR(R.string.users_content_sort_popular),
		MOST_RECENT(R.string.users_content_sort_recent),
		RANDOM_ORDER(R.string.users_content_sort_random);

		private String label;
		public final int labelRes;

		private SortOrder(int labelRes) {
			this.labelRes = labelRes;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * MOST_POPULAR puts important items first, then sorts by likes in descending order.
		 * MOST_RECENT sorts newest first by date and ignores importance. Any other order treats
		 * all items as equal.
		 */
		public int compare(UsersContentItem item1, UsersContentItem item2) {
			int result = compareImportant(item1, item2);

			switch (this) {
				case MOST_POPULAR:
					if (result != 0) {
						return result;
					}
					return Integer.valueOf(item2.getLikes()).compareTo(Integer.valueOf(item1.getLikes()));

				case MOST_RECENT:
					return item2.getDateInfo().compareTo(item1.getDateInfo());
			}

			return 0;
		}

		/**
		 * The result is positive when only item2 is important, so item2 sorts first. For example,
		 * item1 not important and item2 important gives 1 - 0 = 1.
		 */
		protected int compareImportant(UsersContentItem item1, UsersContentItem item2) {
			int item1Value = item1.isImportant() ? 1 : 0;
			int item2Value = item2.isImportant() ? 1 : 0;
			return item2Value - item1Value;
		}
	}

	/**
	 * The host activity must implement this; onAttach casts it and rethrows a ClassCastException
	 * with a message if the cast fails.
	 */
	public interface Callback2 {

		void onAppGalleryUploadRequested(UsersContentGalleryFragment f);

		void onContentSelected(UsersContentGalleryFragment f, List<Integer> ids, int selectedPos);
	}

	public static final String HIDE_UPLOAD_KEY = "hideUpload";

	public static final String DEFAULT_SORT_ORDER_INDEX_KEY = "defaultSortOrderIndex";

	public static final String DEFAULT_ONLY_MINE_KEY = "defaultOnlyMine";

	/**
	 * This id marks the synthetic "All" entry that setupCategories puts at index 0.
	 * loadMoreContent turns it into a null category filter.
	 */
	public static final int ALL_CATEGORY_ID = 1024;

	protected static final String LIST_SCROLL_POSITION_KEY = "listScrollPosition";
	protected static final String CATEGORY_POSITION_KEY = "categoryPosition";
	protected static final String SORT_ORDER_INDEX_KEY = "sortOrderIndex";
	protected static final String ONLY_MINE_KEY = "onlyMine";

	protected static final String IDS_KEY = "ids";

	protected static final int SPAN_COUNT = 2;
	/**
	 * This is the number of ids asked for in each fetch; the offset is the count of unique ids
	 * already loaded.
	 */
	protected static final int PAGE_SIZE = 50;

	protected static final int UPLOAD_REQUEST_CODE = 528;

	// ***** Layout

	protected ViewGroup mainLayout;
	protected GridView gridView;

	protected View uploadButton;

	// Categories

	protected ViewGroup categoryLayout;
	protected Spinner categorySpinner;
	protected Callback2 callback;

	// ***** Data fields

	protected ArrayList<Integer> contentIds = new ArrayList<Integer>();
	/**
	 * Holds every unique id fetched so far, in insertion order, so overlapping pages add no
	 * duplicates. contentIds is rebuilt from it after each fetch.
	 */
	protected LinkedHashSet<Integer> loadedIds = new LinkedHashSet<Integer>();
	protected UsersContentAdapter adapter;
	protected Bitmap placeholderBitmap;
	protected Picasso picasso;

	protected int listScrollPosition;

	protected List<ContentCategory> categories;
	protected int categoryPosition;

	protected SortOrder[] sortOrders;
	protected int sortOrderIndex;

	protected boolean onlyMine;

	protected AlertDialog uploadDialog;
	protected int uploadSourceIndex;

	protected boolean endReached; // true if there's no more pages to fetch

	protected AlertDialog infoDialog;

	// ***** Fragment lifecycle

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the system picker started by startUpload is handled here;
		// every other result goes straight to super.
		if (requestCode == UPLOAD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Uri uri = data != null ? data.getData() : null;

			if (uri != null) {
				try {
					// When the picked uri resolves to a file path it is swapped for a file uri. If
					// the path cannot be found, or the lookup throws, the original uri is kept.
					String path = FileHelper.getPath(getContext(), uri);
					if (path != null) {
						uri = Uri.fromFile(new File(path));
					}
				} catch (Throwable e) {
					Log.e("UCGalleryFragment", "Could not obtain path from uri", e);
				}
				if (getMainActivity() != null) {
					// The application context is captured so the result toasts can still be built
					// after this fragment's views are gone.
					final Context appContext = getMainActivity().getApplicationContext();
					getMainActivity().getUsersContentUploader().upload(uri, false, new UsersContentUploader.UploadListener() {
						@Override
						public void onUploaded(UsersContentUploader uploader) {
							Toast toast = Toast.makeText(appContext, R.string.photo_publish_confirmation, Toast.LENGTH_LONG);
							toast.show();
						}

						@Override
						public void onFailed(UsersContentUploader uploader, boolean cancelled) {
							// No error toast is shown when the upload was cancelled.
							if (!cancelled) {
								Toast toast = Toast.makeText(appContext, R.string.photo_publish_error, Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					});
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			callback = (Callback2) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUsersContentGalleryActionSelectedCallback");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.users_content_gallery, container, false);
		mainLayout = (ViewGroup) view.findViewById(R.id.usersContent_mainLayout);

		// Arguments give the starting sort order and only-mine flag. Saved state read below
		// overrides them and falls back to these values.
		if (getArguments() != null) {
			sortOrderIndex = getArguments().getInt(DEFAULT_SORT_ORDER_INDEX_KEY, 0);
			onlyMine = getArguments().getBoolean(DEFAULT_ONLY_MINE_KEY, false);
		}

		if (savedInstanceState != null) {
			listScrollPosition = savedInstanceState.getInt(LIST_SCROLL_POSITION_KEY, 0);
			sortOrderIndex = savedInstanceState.getInt(SORT_ORDER_INDEX_KEY, sortOrderIndex);
			onlyMine = savedInstanceState.getBoolean(ONLY_MINE_KEY, onlyMine);

			// Restored ids also seed loadedIds, so the next fetch's offset continues after the
			// restored count instead of starting again at zero.
			if (savedInstanceState.containsKey(IDS_KEY)) {
				contentIds = savedInstanceState.getIntegerArrayList(IDS_KEY);
				loadedIds.addAll(contentIds);
			}
			categoryPosition = savedInstanceState.getInt(CATEGORY_POSITION_KEY, 0);
		}

		// Labels are set on the shared enum constants here, because toString returns them.
		sortOrders = SortOrder.values();
		for (SortOrder sortOrder : SortOrder.values()) {
			sortOrder.setLabel(getString(sortOrder.labelRes));
		}

		gridView = (GridView) view.findViewById(R.id.usersContent_gallery);

		// The vertical gap is 1% of the display height, for example 19 px on a 1920 px display.
		float ySpacing = (float) getActivity().getWindowManager().getDefaultDisplay()
			.getHeight() * 0.01F;
		gridView.setVerticalSpacing((int) ySpacing);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Open selected tattoo
				callback.onContentSelected(UsersContentGalleryFragment.this, contentIds, position);
			}
		});

		uploadButton = view.findViewById(R.id.usersContent_upload);

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] labels = new String[2];
				labels[0] = getString(R.string.users_content_upload_system_gallery);
				labels[1] = getString(R.string.users_content_upload_app_gallery);

				// The app gallery option starts checked; the single-choice listener updates the
				// index and the OK button acts on it.
				uploadSourceIndex = 1; // prefer app gallery

				uploadDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.users_content_upload_title)
					.setSingleChoiceItems(labels, uploadSourceIndex, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadSourceIndex = which;
						}

					}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (uploadSourceIndex == 0) {
								startUpload();
							} else {
								// use tattoos gallery
								callback.onAppGalleryUploadRequested(UsersContentGalleryFragment.this);
							}
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});

		// The button is hidden, but keeps its space, when the arguments ask for it or analytics is
		// not in legacy mode.
		boolean hideAddButton = (getArguments() != null && getArguments().getBoolean(HIDE_UPLOAD_KEY)) || !getAnalytics().isLegacyMode();
		uploadButton.setVisibility(hideAddButton ? View.INVISIBLE : View.VISIBLE);

		placeholderBitmap = getMainActivity().getPlaceholderBitmap();
		picasso = getMainActivity().getPicasso();

		// setupCategories must run before setupAdapter, because an empty list makes setupAdapter
		// call loadMoreContent, which reads categories at categoryPosition.
		setupCategories(view);
		setupAdapter();

		// A restored scroll position is applied only when it falls inside the current item count.
		if (listScrollPosition < adapter.getCount()) {
			gridView.setSelection(listScrollPosition);
		}

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Prefetches when the visible window comes within 25 items of the end. For
				// example, first 20 plus 8 visible plus 25 gives 53, which is more than 50 loaded,
				// so another page is requested.
				if (!endReached && firstVisibleItem + visibleItemCount + 25 > contentIds.size()) {
					loadMoreContent();
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (placeholderBitmap != null) {
			placeholderBitmap = null;
		}

		if (adapter != null) {
			adapter.clearThumbs();
		}

		if (gridView != null) {
			// The position is saved before the adapter is detached, so onSaveInstanceState can
			// still report it once the grid has no adapter.
			listScrollPosition = getFirstVisiblePosition();
			gridView.setAdapter(null);
		}

		if (picasso != null) {
			// Cancels pending image loads for the grid and category icons, which are all tagged
			// with LOG_TAG.
			picasso.cancelTag(LOG_TAG);
			picasso = null;
		}

		// Each dialog stays null until it is first shown; any Throwable from dismiss, including
		// that case, is ignored.
		try {
			uploadDialog.dismiss();
		} catch (Throwable t) {
		}

		try {
			infoDialog.dismiss();
		} catch (Throwable t) {
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (gridView != null) {
			// While an adapter is attached the grid gives the live position; after onDestroyView
			// the value stored then is used.
			outState.putInt(LIST_SCROLL_POSITION_KEY, gridView.getAdapter() != null ? getFirstVisiblePosition() : listScrollPosition);
			outState.putIntegerArrayList(IDS_KEY, contentIds);
			outState.putInt(SORT_ORDER_INDEX_KEY, sortOrderIndex);
			outState.putBoolean(ONLY_MINE_KEY, onlyMine);
		}

		if (categorySpinner != null) {
			outState.putInt(CATEGORY_POSITION_KEY, categorySpinner.getSelectedItemPosition());
		}
	}

	// ***** Misc methods

	protected SortOrder currentSortOrder() {
		// An out-of-range index, for example from an argument value of 7, falls back to
		// MOST_POPULAR.
		if (sortOrderIndex < 0 || sortOrderIndex >= sortOrders.length) {
			return SortOrder.MOST_POPULAR;
		}
		return sortOrders[sortOrderIndex];
	}

	protected Point computeItemSize() {
		// Width is 45% of the screen width and height is 85% of that width, for example 486 x 413
		// px on a 1080 px wide screen.
		int itemWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.45f);
		int itemHeight = (int) (itemWidth * 0.85f);
		return new Point(itemWidth, itemHeight);
	}

	protected int getHeaderOffset() {
		return 0;
	}

	protected void setupAdapter() {
		// A fresh list loads its first page before the adapter is created. Restored ids skip this
		// fetch.
		if (contentIds.isEmpty()) {
			loadMoreContent();
		}

		if (adapter == null) {
			Point itemSize = computeItemSize();
			adapter = new UsersContentAdapter(getMainActivity(), itemSize, placeholderBitmap, picasso, LOG_TAG,
				contentIds);
		}

		gridView.setAdapter(adapter);
	}

	protected void setupCategories(View view) {
		categoryLayout = (ViewGroup) view.findViewById(R.id.usersContent_categoryLayout);
		categorySpinner = (Spinner) view.findViewById(R.id.usersContent_category);

		// Categories list

		try {
			// If the category lookup throws, an empty list is used, so the spinner still shows the
			// "All" entry.
			categories = getAnalytics().getUsersContentDb().getCategories();
		} catch (Throwable e) {
			Log.e("UCGalleryFragment", "Error while getting categories", e);
			categories = new ArrayList<ContentCategory>();
		}

		ContentCategory all = new ContentCategory(ALL_CATEGORY_ID, "All");
		categories.add(0, all);

		Point itemSize = new Point();
		// Rows are 6% of the screen height and five times as wide, for example 115 x 575 px on a
		// 1920 px tall screen.
		itemSize.y = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.06F);
		itemSize.x = (int) (itemSize.y * 5f);

		CategoryAdapter adapter = new CategoryAdapter(getActivity(), android.R.layout.simple_spinner_item, categories, categorySpinner,
			itemSize, picasso);
		categorySpinner.setAdapter(adapter);
		categorySpinner.setSelection(categoryPosition);
		categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reselecting the current position does nothing. This also skips the callback from
				// the setSelection call above, since categoryPosition already matches it.
				if (position == categoryPosition) {
					return;
				}

				categoryPosition = position;

				// Clearing loadedIds resets the fetch offset to zero, so the next call loads the
				// first page of the new category.
				loadedIds.clear();
				endReached = false;

				// Posting lets the scroll back to the top run after the grid has taken the new
				// data.
				gridView.post(new Runnable() {
					@Override
					public void run() {
						gridView.requestFocusFromTouch();
						gridView.setSelection(0);
					}
				});

				loadMoreContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		categorySpinner.setDropDownWidth(itemSize.x);
	}

	protected int getFirstVisiblePosition() {
		if (gridView != null) {
			return gridView.getFirstVisiblePosition();
		}
		return 0;
	}

	protected void startUpload() {
		final Runnable uploadAction = new Runnable() {
			@Override
			public void run() {
				getMainActivity().requestGalleryImage(UPLOAD_REQUEST_CODE, UsersContentGalleryFragment.this);
			}
		};

		// The info dialog appears until the user presses OK. Cancel leaves the flag unset, so the
		// dialog appears again next time and no picker opens.
		if (!PurchasePrefs.isUsersContentSystemGalleryDialogShowed(getActivity())) {
			infoDialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.users_content_upload_system_gallery_info)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PurchasePrefs.setUsersContentSystemGalleryDialogShowed(getActivity(), true);
						uploadAction.run();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();

			return;
		}

		uploadAction.run();
	}

	// *****Content

	protected void loadMoreContent() {
		// contentIds is emptied and refilled in place from loadedIds, and the adapter is notified
		// afterwards.
		contentIds.clear();
		ArrayList<UsersContentItem> items = new ArrayList<UsersContentItem>();

		SortOrder selectedSortOrder = currentSortOrder();
		Integer categoryId = categories.get(categoryPosition).getId();

		if (categoryId == ALL_CATEGORY_ID) {
			categoryId = null;
		}

		String userHash = null;

		// With only-mine on, the local author hash is run through SHA-256. An empty string is used
		// when there is no author, and userHash stays null if the lookup throws.
		if (onlyMine) {
			try {
				String hash = getAnalytics().getUsersContentDb().getLocalAuthor();
				if (hash != null) {
					userHash = HashUtils.sha256(hash);
				} else {
					userHash = "";
				}
			} catch (Throwable e) {
				Log.e("UCGalleryFragment", "Error while getting local user hash", e);
			}
		}

		List<Integer> newIds = null;

		if (selectedSortOrder == SortOrder.MOST_POPULAR) {
			newIds = getMainActivity().getPopularContentIds(categoryId, userHash, loadedIds.size(), PAGE_SIZE);
		} else if (selectedSortOrder == SortOrder.MOST_RECENT) {
			newIds = getMainActivity().getRecentContentIds(categoryId, userHash, loadedIds.size(), PAGE_SIZE);
		} else {
			throw new RuntimeException("SortOrder=" + selectedSortOrder + " is not supported by updateData");
		}

		// endReached becomes true when a page adds no new unique ids. For example, 50 loaded plus
		// a page of 50 with 10 repeats gives 90, so not ended; a page that is all repeats leaves
		// 50, so ended.
		int oldSize = loadedIds.size();
		loadedIds.addAll(newIds);
		contentIds.addAll(loadedIds);

		// Detect if we reach end of list
		endReached = oldSize == loadedIds.size();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds spinner rows scaled to the itemSize given by setupCategories. The open dropdown shows
	 * an icon and a checked label, and the closed spinner shows only text.
	 */
	protected static class CategoryAdapter extends ArrayAdapter<ContentCategory> {
		protected LayoutInflater inflater;
		protected Spinner spinner;
		protected Point itemSize;
		protected Picasso picasso;

		public CategoryAdapter(Context context, int layoutResource, List<ContentCategory> list, Spinner spinner, Point itemSize,
			Picasso picasso) {
			super(context, layoutResource, list);
			inflater = LayoutInflater.from(context);
			this.spinner = spinner;
			this.itemSize = itemSize;
			this.picasso = picasso;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.users_content_category_dropdown_item, null);
			}

			ViewGroup containerView = (ViewGroup) view.findViewById(R.id.usersContentCategory_container);
			CheckedTextView categoryName = (CheckedTextView) view.findViewById(R.id.usersContentCategory_text);
			ImageView categoryImage = (ImageView) view.findViewById(R.id.usersContentCategory_image);

			// Padding is 5% and text size is 40% of the row height, for example 5 px and 46 px for
			// a 115 px row.
			ViewGroup.LayoutParams params = containerView.getLayoutParams();
			if (params != null) {
				params.height = itemSize.y;
				params.width = itemSize.x;
				containerView.setLayoutParams(params);

				int padding = (int) (params.height * 0.05F);
				containerView.setPadding(0, padding, 0, padding);

				categoryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height * 0.4F);
			}

			ContentCategory item = getItem(position);

			categoryName.setText(item.getLabel());
			// The row for the spinner's current selection is shown as checked.
			categoryName.setChecked(spinner.getSelectedItemPosition() == position);

			// Load image

			String url = UsersContentDownloadingService.buildCategoryIconUrl((TattooApp) getContext().getApplicationContext(),
				item.getId());
			// The old bitmap is cleared first so a recycled row does not show the previous
			// category's icon while the new one loads.
			categoryImage.setImageBitmap(null);
			picasso.load(url)
				.placeholder(R.drawable.category_fallback)
				.tag(LOG_TAG)
				.into(categoryImage);

			return view;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = super.getView(position, view, parent);
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (itemSize.y * 0.4F));
			}
			return view;
		}
	}
}
