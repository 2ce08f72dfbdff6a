/*
 * A startable, cancellable key check that reports through a KeyCallback.
 */
package com.mobile.bizo.key;

public interface KeyVerifier {
	public void setCallback(KeyCallback callback);
	public void cancelTask(boolean mayInterruptIfRunning);
	
	public void start();
}
