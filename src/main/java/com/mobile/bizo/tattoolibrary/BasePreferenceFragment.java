package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference screen over androidx.preference, filled from R.xml.preferences.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences);
	}
}
