/*
 * Starts the job run again with the listener's task, API key, request and result, passing one
 * retry fewer than the listener had.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

class RunpodRunRetryRunnable implements Runnable {
	final InpaintingGenerateTask.RunpodRunListener listener;

	RunpodRunRetryRunnable(InpaintingGenerateTask.RunpodRunListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.task.runJobWithRetries(listener.apiKey, listener.request, listener.result, listener.retries - 1);
	}
}
