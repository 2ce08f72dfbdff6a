package com.mobile.bizo.tattoolibrary;

/**
 * Thrown by an application getter that the app does not configure.
 */
public class NotImplementedException extends RuntimeException {
	public NotImplementedException() {
	}
}
