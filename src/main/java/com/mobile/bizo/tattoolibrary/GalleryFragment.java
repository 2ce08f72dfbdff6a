/*
 * Fragment showing the user's saved pictures as a thumbnail grid. onCreateView finds the grid,
 * restores the saved first-visible position, starts gallery ads and calls refreshGrid. refreshGrid
 * reloads the picture list without the excluded URI, builds a GalleryAdapter and restores the
 * position. Thumbnails come from an ImageLoader stored on MainActivity so later instances reuse
 * it, while each cell's decode bitmap comes from the activity's SizedBitmapPool. The scroll
 * position is captured on item click, on view destruction and in onSaveInstanceState, and the host
 * activity must implement OnGalleryCallback.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobile.bizo.ads.Ad2;

import java.util.Iterator;
import java.util.List;

public class GalleryFragment extends BaseFragment {
	private static final String LIST_SCROLL_POSITION_KEY = "listScrollPosition";
	private static final int PAGE_SIZE = 24;
	private GridView gridView;
	protected List<PictureFilesManager.PictureFile> items;
	private GalleryAdapter adapter;
	private GalleryFragment.OnGalleryCallback callback;
	/**
	 * A picture whose URI equals this is dropped on the next load; null keeps every picture.
	 */
	protected Uri excludedUri;
	private SizedBitmapPool thumbLoader;
	/**
	 * Index of the first visible cell, re-applied whenever the grid is rebuilt; 0 until something
	 * sets it.
	 */
	private int scrollPosition;

	/**
	 * Order matters: the old adapter is detached and the pool cleared before the new adapter is
	 * created and attached. Synchronized with createThumbCache on the fragment.
	 */
	private synchronized void refreshGrid() {
		this.loadItems();
		// An empty gallery also turns off the show-gallery-button preference and shows a long
		// toast, but the empty grid is still built.
		if(this.items.isEmpty()) {
			PurchasePrefs.setShowGalleryButton(this.getActivity(), Boolean.valueOf(false));
			this.showNoPhotosToast();
		}

		this.clearAdapter();
		this.adapter = new GalleryAdapter(this.getActivity(), this.getRowLayoutResId(), this.getImageViewId(), this.computeThumbSize(), this.items, this.createThumbCache(), this.thumbLoader);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Entries with a null URI can't be opened, so a toast reports the missing photo
				// instead of calling back.
				if(((PictureFilesManager.PictureFile)GalleryFragment.this.items.get(position)).uri != null) {
					GalleryFragment.this.callback.onGalleryItemClick(GalleryFragment.this, GalleryFragment.this.items, position);
				} else {
					Toast.makeText(GalleryFragment.this.getActivity(), R.string.gallery_missing_photo, Toast.LENGTH_SHORT).show();
				}

				// Remembered so the next rebuild returns to where the user was.
				GalleryFragment.this.scrollPosition = GalleryFragment.this.getScrollPosition();
			}
		});
		// Skipped when the saved index is past the new list, e.g. position 30 with only 24 items
		// after deletions.
		if(this.scrollPosition < this.items.size()) {
			this.gridView.setSelection(this.scrollPosition);
		}

	}

	/**
	 * First visible cell index, or 0 before a grid exists.
	 */
	private int getScrollPosition() {
		if(this.gridView != null) {
			int pos = this.gridView.getFirstVisiblePosition();
			return pos;
		} else {
			return 0;
		}
	}

	private void showNoPhotosToast() {
		Toast.makeText(this.getActivity(), R.string.gallery_no_photos, Toast.LENGTH_LONG).show();
	}

	protected int getLayoutResId() {
		return R.layout.gallery_layout;
	}

	public void setExcludedUri(Uri excludedUri) {
		this.excludedUri = excludedUri;
	}

	/**
	 * Does nothing until onCreateView has found the grid.
	 */
	public void reload() {
		if(this.gridView != null) {
			this.refreshGrid();
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Rethrown with a clearer message when the host activity lacks the callback interface.
			this.callback = (GalleryFragment.OnGalleryCallback)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnGalleryCallback");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(this.getLayoutResId(), container, false);
		this.gridView = this.findGridView(view);
		// Only overwritten from saved state; otherwise the value kept in the field from an earlier
		// view (see onDestroyView) is reused.
		if(savedInstanceState != null) {
			this.scrollPosition = savedInstanceState.getInt(LIST_SCROLL_POSITION_KEY, 0);
		}

		// Every ad in the activity's galleryAds list is asked to load.
		Iterator adIterator = this.getMainActivity().galleryAds.iterator();

		while(adIterator.hasNext()) {
			Ad2 ad2 = (Ad2)adIterator.next();
			ad2.loadAd();
		}

		// Must be set before refreshGrid, because the adapter and createThumbCache both read it.
		this.thumbLoader = this.getMainActivity().getSecondaryBitmapCache();
		this.refreshGrid();
		return view;
	}

	@Override
	protected void markInitDone() {
		View view = this.getView();
		// The ad is shown only while the fragment still has a view to host it.
		if(view != null) {
			this.showAdWithTexts(this.getAnalytics().getGalleryAdHeaderText(), this.getAnalytics().getGalleryAdBodyText(), this.getAnalytics().getGalleryAdActionText(), this.findAdLayout(view), true);
		}

		super.markInitDone();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Captured so the next onCreateView can restore it; clearAdapter then detaches the adapter
		// and clears the pool.
		this.scrollPosition = this.getScrollPosition();
		this.clearAdapter();
	}

	protected ViewGroup findAdLayout(View view) {
		return (ViewGroup)view.findViewById(R.id.adLayout);
	}

	protected GridView findGridView(View view) {
		return (GridView)view.findViewById(R.id.galleryView);
	}

	protected void clearAdapter() {
		if(this.gridView != null) {
			this.gridView.setAdapter(null);
		}

		if(this.thumbLoader != null) {
			this.thumbLoader.clearAll();
		}

	}

	protected int getRowLayoutResId() {
		return R.layout.gallery_row_layout;
	}

	protected int getImageViewId() {
		return R.id.imageView1;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(this.gridView != null) {
			// Once the adapter has been detached (after onDestroyView), the grid no longer
			// reflects the list, so the stored field is saved instead.
			outState.putInt(LIST_SCROLL_POSITION_KEY, this.gridView.getAdapter() != null ? this.getScrollPosition() : this.scrollPosition);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void loadItems() {
		// Replaces the list on each call; removal goes through the iterator in place, so the
		// returned list must support removal.
		this.items = PictureFilesManager.getPictureFiles(this.getContext());
		Iterator i = this.items.iterator();
		if(this.excludedUri != null) {
			while(i.hasNext()) {
				PictureFilesManager.PictureFile item = (PictureFilesManager.PictureFile)i.next();
				if(this.excludedUri.equals(item.uri)) {
					i.remove();
				}
			}
		}

	}

	/**
	 * Reuses the loader stored on MainActivity, so it is built only when none is stored yet. With
	 * a bitmap pool and a right bitmap on MainActivity it becomes a pool-backed async loader;
	 * otherwise it is a memory-bounded ImageLoader with a custom sampler.
	 */
	private synchronized ImageLoader createThumbCache() {
		ImageLoader thumbCache = this.getMainActivity().getGalleryThumbLoader();
		if(thumbCache == null) {
			Bitmap lastBitmap = MainActivity.getRightBitmap();
			if(this.thumbLoader != null && lastBitmap != null) {
				thumbCache = new BitmapPoolAsyncLoader(this.getActivity(), lastBitmap);
			} else {
				ActivityManager activityManager = (ActivityManager)this.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				// An eighth of the memory class in MB, at least 5 MB: a 256 MB class gives 32 MB
				// (33554432 bytes), and a 32 MB class gives 5 MB.
				int cacheBytes = Math.max(5, activityManager.getMemoryClass() / 8) * 1048576;
				ImageLoader sizedCache = new ImageLoader(this.getActivity(), cacheBytes);
				final int thumbSize = Math.min(300, this.computeThumbSize());
				// Largest decoded image allowed, in bytes: a 25th of the cache, about 1342177
				// bytes for a 32 MB cache.
				final float limit = (float)cacheBytes * 1.0F / 25.0F;
				sizedCache.setSampler(new ImageLoader.SampleCalculator() {
					private double log2(double value) {
						return Math.log(value) / Math.log(2.0D);
					}

					// Power-of-two sample size: large enough to reach the thumb size and to fit the memory budget.
					@Override
					public int calculate(int width, int height) {
						// Largest power of two not above the linear scale to the thumb: 4000x3000
						// with thumb 300 gives sqrt(13.33*10)=11.55, log2 3.53, floor 3, so 8.
						int downSampleSize = (int)Math.pow(2.0D, Math.floor(this.log2(Math.sqrt(1.0D * (double)width / (double)thumbSize * (double)height / (double)thumbSize))));
						// Smallest power of two that brings a four-bytes-per-pixel decode under
						// the limit: 4000*4*3000/1342177=35.8, sqrt 5.98, log2 2.58, ceil 3, so 8.
						int upSampleSize = (int)Math.pow(2.0D, Math.ceil(this.log2(Math.sqrt(width * 4 * height / limit))));
						// For images smaller than the thumb, the powers are fractions that
						// truncate to 0, hence the floor of 1.
						return Math.max(Math.max(1, downSampleSize), Math.max(1, upSampleSize));
					}
				});
				thumbCache = sizedCache;
			}

			// Stored so later calls and later fragment instances reuse this loader.
			this.getMainActivity().setGalleryThumbLoader(thumbCache);
		}

		return thumbCache;
	}

	/**
	 * Cell edge in pixels: a third of the short side, capped at the long side over 5.5. A
	 * 1080x2340 portrait screen gives min(360, 425.45)=360.
	 */
	private int computeThumbSize() {
		int width = this.getResources().getDisplayMetrics().widthPixels;
		int height = this.getResources().getDisplayMetrics().heightPixels;
		double maxSize = width < height?Math.min((double)(width / 3), (double)height / 5.5D):Math.min((double)width / 5.5D, (double)(height / 3));
		return (int)maxSize;
	}

	/**
	 * Array adapter over picture files that fills recycled cells. Each new cell takes one bitmap
	 * from the pool as its decode target and keeps it in its ViewHolder while the cell is
	 * recycled.
	 */
	static class GalleryAdapter extends ArrayAdapter<PictureFilesManager.PictureFile> {
		private int itemLayoutRes;
		private int imageViewId;
		private int thumbSize;
		private LayoutInflater inflater;
		private ImageLoader imageCache;
		private SizedBitmapPool thumbLoader;
		private Activity activity;

		public GalleryAdapter(Activity activity, int itemLayoutRes, int imageViewId, int thumbSize, List<PictureFilesManager.PictureFile> items, ImageLoader imageCache, SizedBitmapPool thumbLoader) {
			super(activity, itemLayoutRes, items);
			this.activity = activity;
			this.itemLayoutRes = itemLayoutRes;
			this.imageViewId = imageViewId;
			this.thumbSize = thumbSize;
			this.imageCache = imageCache;
			this.thumbLoader = thumbLoader;
			this.inflater = LayoutInflater.from(activity);
		}

		static Activity getActivity(GalleryAdapter adapter) {
			return adapter.activity;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PictureFilesManager.PictureFile item = (PictureFilesManager.PictureFile)this.getItem(position);
			GalleryImageView view;
			ImageView placeholderView;
			GalleryFragment.GalleryAdapter.ViewHolder holder;
			// New cells are inflated without a parent and get a holder with position -1, so their
			// first bind always loads.
			if(convertView == null) {
				convertView = this.inflater.inflate(this.itemLayoutRes, (ViewGroup)null);
				view = (GalleryImageView)convertView.findViewById(this.imageViewId);
				placeholderView = (ImageView)convertView.findViewById(R.id.imageView0);
				holder = new GalleryFragment.GalleryAdapter.ViewHolder(view, placeholderView, this.thumbLoader != null?(Bitmap)this.thumbLoader.obtain():null, -1);
				convertView.setTag(holder);
			} else {
				holder = (GalleryFragment.GalleryAdapter.ViewHolder)convertView.getTag();
				view = holder.imageView;
				placeholderView = holder.placeholderView;
			}

			// Every cell is forced square at thumbSize pixels.
			convertView.setLayoutParams(new AbsListView.LayoutParams(this.thumbSize, this.thumbSize));
			int oldPosition = holder.getPosition();
			holder.setPosition(position);
			// Rebinding a cell to the position it already shows keeps its current image and starts
			// no new load.
			if(oldPosition != position) {
				Bitmap bitmap = this.imageCache.getCached(item.uri);
				// A cached hit is shown at once with the placeholder hidden (4); otherwise the
				// image is cleared, the placeholder shown (0), and an async load into the holder's
				// pool bitmap starts with the holder and requested position.
				if(bitmap != null) {
					view.setThumbBitmap(bitmap);
					placeholderView.setVisibility(4);
				} else {
					view.setThumbBitmap((Bitmap)null);
					placeholderView.setVisibility(0);
					ThumbLoadCallback callback = new ThumbLoadCallback(this, holder, position);
					this.imageCache.loadAsync(item.uri, holder.thumb, callback);
				}
			}

			return convertView;
		}

		/**
		 * Per-cell state: the two views, the pool bitmap decoded into, and the position last bound
		 * (-1 before any bind).
		 */
		static class ViewHolder {
			public final GalleryImageView imageView;
			public final ImageView placeholderView;
			public final Bitmap thumb;
			private int position;

			public ViewHolder(GalleryImageView imageView, ImageView placeholderView, Bitmap thumb, int position) {
				this.imageView = imageView;
				this.placeholderView = placeholderView;
				this.thumb = thumb;
				this.position = position;
			}

			public int getPosition() {
				return this.position;
			}

			public void setPosition(int position) {
				this.position = position;
			}
		}
	}

	/**
	 * Implemented by the host activity; receives the filtered list and the clicked index.
	 */
	public interface OnGalleryCallback {
		void onGalleryItemClick(GalleryFragment fragment, List<PictureFilesManager.PictureFile> items, int position);
	}
}
