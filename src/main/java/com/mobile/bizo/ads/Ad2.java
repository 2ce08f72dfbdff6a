/*
 * Common contract for loadable ads shown with or without listener callbacks.
 */
package com.mobile.bizo.ads;

public interface Ad2 {
	boolean loadAd();
	boolean show2(AdListenerAdapter listenerAdapter);
	boolean isLoaded();
	boolean showWithoutCallback();
}
