/*
 * Receives the background-inflated menu layout and posts PostLayoutRunnable with it after the
 * delay; the fields carry the fragment, the stub container and the saved state.
 */
package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

/**
 * Receives the asynchronously inflated menu layout and schedules its setup
 * after the loading delay.
 */
class MenuInflateCallback implements AsyncLayoutInflater.OnInflateFinishedListener {
	final MenuFragment fragment;
	final View view;
	final Bundle bundle;
	final int delay;

	MenuInflateCallback(MenuFragment fragment, View view, Bundle bundle, int delay) {
		this.fragment = fragment;
		this.view = view;
		this.bundle = bundle;
		this.delay = delay;
	}

	@Override
	public void onInflateFinished(View v, int resid, ViewGroup parent) {
		Handler handler = new Handler();
		// The Handler is created on the main thread and passed on, so ShowContentRunnable joins
		// the same queue.
		handler.postDelayed(new PostLayoutRunnable(this, v, handler), delay);
	}
}
