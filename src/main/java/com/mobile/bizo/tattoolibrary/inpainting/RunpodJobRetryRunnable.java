/*
 * Polls the same job again through the listener's runnable, reusing its task, API key, job id and
 * result, with its retry count lowered by one.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

class RunpodJobRetryRunnable implements Runnable {
	final InpaintingGenerateTask.RunpodJobListener listener;

	RunpodJobRetryRunnable(InpaintingGenerateTask.RunpodJobListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		InpaintingGenerateTask.RunpodJobRunnable job = listener.runnable;
		job.task.pollJobWithRetries(job.apiKey, job.jobId, job.result, job.retries - 1);
	}
}
