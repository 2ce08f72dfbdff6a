/*
 * Receives progress, cancellation and completion events from a key check.
 */
package com.mobile.bizo.key;

public interface KeyCallback {
	public void onProgress(String text, Integer progress);
	public void onCancelled();
	public void onComplete(KeyResponse response);
}
