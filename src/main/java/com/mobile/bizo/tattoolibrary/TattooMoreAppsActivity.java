/*
 * Shows the more-apps screen, restyled right after the base onCreate with a black background and a
 * white, upper-cased, localized title in the app's typeface.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;

import com.mobile.bizo.moreapps.MoreAppsActivity;

import java.util.Locale;

/**
 * MoreApps activity with tattoo style.
 */
public class TattooMoreAppsActivity extends MoreAppsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout.setBackgroundColor(0xFF000000);

		titleView.setText(getString(R.string.menu_more).toUpperCase(Locale.getDefault()));
		titleView.setTextColor(0xFFFFFFFF);
		
		((TattooApp)getApplication()).getLocalizedTypeface().applyTo(titleView);
	}
}
