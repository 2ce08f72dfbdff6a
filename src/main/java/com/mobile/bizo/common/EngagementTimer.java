/*
 * Measures cumulative engaged time across pause and resume and logs an event through the listener
 * at each threshold in REMINDER_INTERVALS_SEC. resume opens a timed segment and schedules the next
 * tick on a main-looper handler. pause adds the segment to accumulatedMillis and cancels the
 * pending tick, so paused time does not count. Each tick logs, advances stepIndex and schedules
 * the next one, and after the last threshold nothing more is posted.
 */
package com.mobile.bizo.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class EngagementTimer {
	/**
	 * Ascending thresholds, in seconds of total engaged time, not gaps between events.
	 */
	private static final int[] REMINDER_INTERVALS_SEC = {30, 60, 90, 120, 180, 240, 300};
	private final Handler handler;
	private long accumulatedMillis = 0;
	private long startMillis = 0;
	private boolean running = false;
	private BaseApplication listener;
	private int stepIndex = 0;

	public EngagementTimer(BaseApplication listener) {
		this.listener = listener;
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Saved total plus the open segment while running.
	 */
	private long elapsedMillis() {
		long currentRunningTime = accumulatedMillis;
		return running ? currentRunningTime + (System.currentTimeMillis() - startMillis) : currentRunningTime;
	}

	private void scheduleNext() {
		if (stepIndex >= REMINDER_INTERVALS_SEC.length)
			return;

		long nextTargetMillis = REMINDER_INTERVALS_SEC[stepIndex] * 1000L;
		// The delay is measured from now. For example, with 25 s elapsed and stepIndex 1 (60 s),
		// the tick is posted in 35000 ms. A threshold already passed is posted at once.
		long delay = nextTargetMillis - elapsedMillis();

		if (delay <= 0) {
			handler.post(tickRunnable);
		} else {
			handler.postDelayed(tickRunnable, delay);
		}
	}

	private final Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if (stepIndex >= REMINDER_INTERVALS_SEC.length)
				return;

			int timeoutSec = REMINDER_INTERVALS_SEC[stepIndex];
			// The threshold is zero-padded to three digits, so 30 logs "engagement_030". Locale.US
			// keeps the digits ASCII.
			listener.logEvent(String.format(Locale.US, "engagement_%03d", timeoutSec));

			stepIndex++;
			scheduleNext();
		}
	};

	public void pause() {
		// The guards make repeated pause or resume calls no-ops, so a segment is never counted
		// twice or restarted.
		if (!running) return;
		running = false;
		accumulatedMillis += System.currentTimeMillis() - startMillis;
		handler.removeCallbacks(tickRunnable);
	}

	public void resume() {
		if (running) return;
		running = true;
		startMillis = System.currentTimeMillis();
		scheduleNext();
	}
}
