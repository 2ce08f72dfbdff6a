package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * Executed after the inflate callback's delay has passed.
 * Sets up the inflated menu unless the fragment or its activity is gone.
 */
class PostLayoutRunnable implements Runnable {
	final MenuInflateCallback inflateCallback;
	final View view;
	final Handler handler;

	PostLayoutRunnable(MenuInflateCallback inflateCallback, final View view, Handler handler) {
		this.inflateCallback = inflateCallback;
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void run() {
		Activity activity = inflateCallback.fragment.getMainActivity();
		// The delay can last seconds, so the fragment and activity are checked again. If any check
		// fails, the menu is never set up and stays invisible.
		if(inflateCallback.fragment.isDetached() || inflateCallback.fragment.isRemoving() || activity == null || activity.isDestroyed())
			return;

		// The inflated layout is added into the stub view, which acts as its container.
		inflateCallback.fragment.setupViews(view, (ViewGroup) inflateCallback.view, inflateCallback.bundle);
		inflateCallback.fragment.onViewCreated(view, inflateCallback.bundle);

		// Posted rather than run inline, so showing happens in a later message after setup
		// finishes.
		handler.post(new ShowContentRunnable(this));
	}
}
