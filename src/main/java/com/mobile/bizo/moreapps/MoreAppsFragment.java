/*
 * Fragment version of the more-apps screen. It loads entries through MoreAppsActivity.getApps,
 * falls back to MoreAppsActivity.buildDefaultApps, and lays out one centered, weighted banner per
 * entry that opens its URL on tap. The title comes from setTitle, or from the menu_more string in
 * uppercase.
 */
package com.mobile.bizo.moreapps;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.mobile.bizo.tattoolibrary.R;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.widget.TextFitTextView;

import java.util.List;
import java.util.Locale;

public class MoreAppsFragment extends Fragment {

	/**
	 * With the row weight sum of 100, a banner fills 80% of the width in portrait and 50% in
	 * landscape.
	 */
	private static final int PORTRAIT_BANNER_WEIGHT = 80;
	private static final int LANDSCAPE_BANNER_WEIGHT = 50;

	protected LinearLayout contentLayout;
	protected LinearLayout bannersLayout;
	protected TextFitTextView titleView;
	protected String title;

	private void startViewIntent(String url) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			startActivity(intent);
		}
	}

	/**
	 * Applies the title only when the view exists and the fragment is attached, which getString
	 * needs. A title set before onCreateView is stored and applied there.
	 */
	private synchronized void updateTitle() {
		if (titleView != null && isAdded()) {
			String viewTitle = title;
			if (viewTitle == null) {
				// No title given: uses the menu_more resource uppercased with the default locale.
				viewTitle = getString(R.string.menu_more).toUpperCase(Locale.getDefault());
			}
			titleView.setText(viewTitle);
		}
	}

	/**
	 * Can be called before or after the view is created; the stored title survives until
	 * onCreateView.
	 */
	public void setTitle(String title) {
		this.title = title;
		updateTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_apps, container, false);

		titleView = (TextFitTextView) view.findViewById(R.id.more_apps_title);

		updateTitle();

		bannersLayout = (LinearLayout) view.findViewById(R.id.more_apps_bannersLayout);

		List<AdData> smartConfigItems = MoreAppsActivity.getApps(getActivity());
		// Fallback when getApps returns null or an empty list.
		List items = smartConfigItems == null || smartConfigItems.isEmpty() ? MoreAppsActivity.buildDefaultApps(getActivity()) : smartConfigItems;

		int bannerWeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_BANNER_WEIGHT : PORTRAIT_BANNER_WEIGHT;

		for (final AdData config : (List<AdData>) items) {
			LinearLayout layout = new LinearLayout(getActivity());

			bannersLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			layout.setWeightSum(100.0f);

			final AspectImageView image = new AspectImageView(getActivity());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, bannerWeight);

			layout.addView(image, layoutParams);

			// The drawable is set after the view is added, and AspectImageView keeps it to size
			// the banner's height.
			image.setImageDrawable(config.loadDrawable(getActivity().getApplicationContext()));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startViewIntent(config.getUrl());
				}
			});
		}

		return view;
	}

}
