package com.mobile.bizo.tattoolibrary;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

/**
 * Receives the asynchronously inflated menu layout and schedules its setup
 * after the loading delay.
 */
class MenuInflateCallback implements Function2 {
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

	public Object postLayout(View v, Continuation r) {
		// The Handler binds to the calling thread's looper. It is handed on so that setup and the
		// later show run on that same thread.
		Handler handler = new Handler();
		handler.postDelayed(new PostLayoutRunnable(this, v, handler), delay);
		return null;
	}

	@Override
	public Object invoke(Object v, Object r) {
		// Arguments of any other type fail with a ClassCastException.
		return postLayout((View) v, (Continuation) r);
	}
}
