/*
 * Loads a gallery thumbnail for one view holder and the adapter position it was asked for.
 * shouldLoad and the UI-thread step in onLoaded both compare the holder's current position with
 * that position, so a holder recycled for another row is neither loaded for nor overwritten. Load
 * errors are ignored.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Loads a gallery thumbnail only while its holder still shows the requested position, and shows it
 * on the UI thread.
 */
class ThumbLoadCallback implements ImageLoader.LoadCallback {
	private final GalleryFragment.GalleryAdapter adapter;
	private final GalleryFragment.GalleryAdapter.ViewHolder holder;
	private final int position;

	ThumbLoadCallback(GalleryFragment.GalleryAdapter adapter, GalleryFragment.GalleryAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public boolean shouldLoad(Object source) {
		return holder.getPosition() == position;
	}

	@Override
	public void onLoaded(Object source, final Bitmap bitmap) {
		GalleryFragment.GalleryAdapter.getActivity(adapter).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The check is repeated on the UI thread because the holder may be rebound while
				// the bitmap loads; a null bitmap leaves the placeholder visible.
				if(holder.getPosition() == position && bitmap != null) {
					holder.imageView.setThumbBitmap(bitmap);
					holder.placeholderView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onError(Object source, Exception e) {
	}
}
