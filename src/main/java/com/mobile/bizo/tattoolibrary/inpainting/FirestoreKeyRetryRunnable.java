/*
 * Runs InpaintingGenerateTask.fetchApiKeyWithRetries again with the listener's context, result and
 * handler, passing one retry fewer than the listener held.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

class FirestoreKeyRetryRunnable implements Runnable {
	final InpaintingGenerateTask.FirestoreKeyListener listener;

	FirestoreKeyRetryRunnable(InpaintingGenerateTask.FirestoreKeyListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		InpaintingGenerateTask.fetchApiKeyWithRetries(listener.context, listener.outResult, listener.handler, listener.retries - 1);
	}
}
