package com.mobile.bizo.tattoolibrary;

import android.view.View;

/**
 * Executed after layout callback and view setup is completed.
 * In this execution we mark view as visible again.
 */
class ShowContentRunnable implements Runnable {
	final PostLayoutRunnable postLayoutRunnable;

	ShowContentRunnable(PostLayoutRunnable postLayoutRunnable) {
		this.postLayoutRunnable = postLayoutRunnable;
	}

	@Override
	public void run() {
		// This reverses the INVISIBLE set in setupViews.
		postLayoutRunnable.view.setVisibility(View.VISIBLE);

		postLayoutRunnable.inflateCallback.fragment.onMenuShown(postLayoutRunnable.inflateCallback.view, postLayoutRunnable.inflateCallback.bundle);

		// This marks init done only when app init has finished and this fragment has not yet been
		// marked.
		boolean callMarkInitDone = BaseActivity.initState == BaseActivity.InitState.INIT_DONE
				&& !postLayoutRunnable.inflateCallback.fragment.initDone;

		if (callMarkInitDone) {
			postLayoutRunnable.inflateCallback.fragment.markInitDone();
		}
	}
}
