package com.mobile.bizo.tattoolibrary;

import java.util.List;

/**
 * Runs on the UI thread with the background load result, replacing the fragment's examples list.
 */
class ExamplesLoadedCallback implements Runnable {
	final LoadExamplesTask task;
	
	final List result;
	
	ExamplesLoadedCallback(LoadExamplesTask task, List result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public void run() {
		// The result is dropped unless both isRemoving and isDetached report false.
		if (!task.fragment.isRemoving() && !task.fragment.isDetached()) {
			task.fragment.examples = task.fragment.filterExamples(task.activity, result);
			task.fragment.refreshAdapter();
		}
	}
}
