package com.mobile.bizo.tattoolibrary;

import android.app.Activity;

/**
 * The panel the effect screen starts once the app names a key for it (TattooApp.getControlPanelKey).
 * Starting it only marks it started, so it is started once.
 */
public class ControlPanel {
	private boolean initialized;

	public void init(Activity activity, boolean enabled) {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}
}
