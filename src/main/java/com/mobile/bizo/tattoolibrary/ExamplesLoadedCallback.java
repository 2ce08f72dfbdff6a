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
		// The result is dropped unless both G0 and A0 report false.
		if (!task.fragment.G0() && !task.fragment.A0()) {
			task.fragment.examples = task.fragment.filterExamples(task.activity, result);
			task.fragment.refreshAdapter();
		}
	}
}
