/*
 * Holds either a list item or, in ad slots, a standalone ad view; wrap turns plain items into
 * holders. getView prefers a view attached later through setView and otherwise returns the ad
 * view, while isEmpty is true for ad-only holders.
 */
package com.mobile.bizo.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder<T> {

	public static <T> List<ItemHolder<T>> wrap(List<T> items) {
		List<ItemHolder<T>> result = new ArrayList<ItemHolder<T>>();

		for (T item : items) {
			result.add(new ItemHolder<T>(item));
		}

		return result;
	}

	protected View view;
	protected View fallbackView;
	public final T item;

	public ItemHolder(T item) {
		this.item = item;
		this.fallbackView = null;
	}

	public ItemHolder(View adView) {
		this.item = null;
		this.fallbackView = adView;
	}

	public void reset() {
		;
	}

	public View getView() {
		return view != null ? view : fallbackView;
	}

	public boolean isEmpty() {
		return this.item == null;
	}

	public void setView(View view) {
		this.view = view;
	}
}
