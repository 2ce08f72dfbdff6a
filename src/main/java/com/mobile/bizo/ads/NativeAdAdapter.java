/*
 * Wraps a list of items in ItemHolder objects and inserts rendered native ad views among them at
 * positions set by an AdPlacement, so one ArrayAdapter serves both kinds of row. Construction
 * loads ad data from the LocalNativeAdsLoader, falling back to its defaults, shuffles it and
 * inserts holders whose views come from NativeAdRenderer. getView treats a holder that reports
 * isEmpty as an ad row and passes it to wrapAdView; other rows go to the subclass's
 * getRegularView. removeDismissed strips those ad holders again.
 */
package com.mobile.bizo.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdSize;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class NativeAdAdapter<T> extends ArrayAdapter<ItemHolder<T>> {
	
	private int adCount;
	private List<ItemHolder<T>> items;
	private LocalNativeAdsLoader adSource;
	private NativeAdRenderer viewFactory;
	
	public NativeAdAdapter(Context context, List<T> items, AdPlacement adPlacement, LocalNativeAdsLoader adSource, NativeAdRenderer viewFactory) {
		// Resource ids are 0 because getView is overridden and never inflates them.
		this(context, 0, 0, ItemHolder.wrap(items), adPlacement, adSource, viewFactory);
	}
	
	private NativeAdAdapter(Context context, int resource, int textViewResourceId, List<ItemHolder<T>> items, AdPlacement adPlacement, LocalNativeAdsLoader adSource, NativeAdRenderer viewFactory) {
		super(context, resource, textViewResourceId, items);
		// Same list instance as the ArrayAdapter's data, so inserts and removals here change what
		// the adapter shows.
		this.items = items;
		this.adSource = adSource;
		this.viewFactory = viewFactory;
		
		// Runs inside the constructor, so a subclass override of createAdView executes before the
		// subclass's own fields are initialized.
		insertAds(context, adPlacement);
	}
	
	
	protected View createAdView(Context context, AdPlacement adPlacement) {
		return null;
	}
	

    public abstract View getRegularView(T item, int position, View convertView, ViewGroup parent);
	
	public synchronized void removeDismissed() {
		Iterator<ItemHolder<T>> iter = items.iterator();
		while(iter.hasNext()) {
			ItemHolder<T> holder = iter.next();
			if(holder.isEmpty()) {
				holder.reset();
				iter.remove();
			}
		}
		notifyDataSetChanged();
	}


	public View wrapAdView(View adView, int position, View convertView, ViewGroup parent) {
		return adView;
	}
	
	public T getItemValue(Object item) {
		if(item instanceof ItemHolder) {
			try {
				return ((ItemHolder<T>)item).item;
			} catch (ClassCastException e) {
				return null;
			}

		} else {
			return null;
		}
	}
	
	protected void insertAds(Context context, AdPlacement adPlacement) {
		List<? extends NativeAdData> adData = adSource.loadAds();
		if (adData == null || adData.isEmpty()) {
			adData = adSource.getDefaultAds();
		}
		// The data is shuffled so each adapter instance spreads the ads in a different order.
		Collections.shuffle(adData);

		// Slots counted from firstPosition every interval, capped by maxAds; interval must be
		// positive or the division throws. For example, 13 items with first 2, interval 5 and max
		// 3 give 1 + (13-1-2)/5 = 3 ads. They go at 2, 7 and 12, with the interval counting
		// earlier inserted ads.
		adCount = Math.min(adPlacement.maxAds, (adPlacement.firstPosition < getCount() ? 1 : 0) + (getCount() - 1 - adPlacement.firstPosition) / adPlacement.interval);
		for (int i = 0; i < adCount; ++i) {
			final int index = adPlacement.firstPosition + i * adPlacement.interval;
			// createAdView returns null by default; the renderer's view set just below replaces
			// it.
			View view = createAdView(context, adPlacement);
			ItemHolder<T> holder = new ItemHolder<T>(view);
			items.add(index, holder);

			// Ad data wraps around: with 2 ads and 3 slots, the third slot reuses the first ad.
			NativeAdData data = adData.get(i % adData.size());

			// AdSize dimensions are converted to pixels for this context's screen density.
			int width = adPlacement.adSize.getWidthInPixels(context);
			int height = adPlacement.adSize.getHeightInPixels(context);
			holder.setView(viewFactory.createView(context, data, width, height));

			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder<T> item = getItem(position);
		if(item.isEmpty()) {
			return wrapAdView(item.getView(), position, convertView, parent);
		} else {
			return getRegularView(item.item, position, convertView, parent);
		}
	}

	public static class AdPlacement {
		/**
		 * Width 280 and height 80, in density-independent units as AdSize expects.
		 */
		public final static AdSize DEFAULT_AD_SIZE = new AdSize(280, 80);
		public final int firstPosition;
		public final int interval;
		public final int maxAds;
		public final AdSize adSize;
        public final String adUnitId;

        public AdPlacement(int firstPosition, int interval, int maxAds, AdSize adSize, String adUnitId) {
			this.firstPosition = firstPosition;
			this.interval = interval;
			this.maxAds = maxAds;
			this.adSize = adSize;
            this.adUnitId = adUnitId;
		}
	}
}
