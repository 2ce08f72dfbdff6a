/*
 * Checks the retry paths of InpaintingGenerateTask: a failed run, a failed poll and a failed
 * Firestore key fetch. Each must schedule a new attempt after RETRY_DELAY_SEC with one retry
 * fewer. RecordingTask replaces the run and poll entry points with recording the retry count. Each
 * test fires a listener's failure, advances the main looper by the delay and checks what was
 * recorded. The key test runs under BaseApplication and expects the retry to complete the
 * AsyncResult and to log a FirebaseAnalytics line with a set prefix.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.AsyncResult;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.FirestoreKeyListener;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.RunpodJobListener;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.RunpodJobRunnable;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.RunpodRunListener;
import com.mobile.bizo.tattoolibrary.runpod.RunpodRequest;
import com.mobile.bizo.tattoolibrary.runpod.RunpodStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InpaintingGenerateRetryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The listeners get this main-looper handler, so their delayed retries run when a test idles
     * the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Built with nulls and a fixed prompt; it is never executed, only used as the target that
     * receives retries.
     */
    static class RecordingTask extends InpaintingGenerateTask {
        final List<Integer> retries = new ArrayList<Integer>();

        RecordingTask(Context context) {
            super(context, null, null, null, "prompt", "prompt", 1);
        }

        @Override
        protected void runJobWithRetries(String apiKey, RunpodRequest request, AsyncResult<RunpodStatus> outResult, int retries) {
            this.retries.add(retries);
        }

        @Override
        protected void pollJobWithRetries(String apiKey, String jobId, AsyncResult<RunpodStatus> outResult, int retries) {
            this.retries.add(retries);
        }
    }

    @Test
    public void failedRunIsRunAgainWithOneRetryFewer() {
        RecordingTask task = new RecordingTask(context);
        // The listener starts with 2 retries left. After its failure and the idle,
        // runJobWithRetries must have been called exactly once, with 1.
        new RunpodRunListener(task, new AsyncResult<RunpodStatus>(), 2, "key", null).onFailure(new Exception());
        ShadowLooper.idleMainLooper(InpaintingGenerateTask.RETRY_DELAY_SEC, TimeUnit.SECONDS);
        assertEquals(List.of(1), task.retries);
    }

    @Test
    public void failedPollIsPolledAgainWithOneRetryFewer() {
        RecordingTask task = new RecordingTask(context);
        // Poll runnable with 2 retries, the handler, key "key" and job "job". The listener reports
        // the failure back to it.
        RunpodJobRunnable poll = new RunpodJobRunnable(task, new AsyncResult<RunpodStatus>(), 2, handler, "key", "job", null);
        new RunpodJobListener(poll).onFailure(new Exception());
        ShadowLooper.idleMainLooper(InpaintingGenerateTask.RETRY_DELAY_SEC, TimeUnit.SECONDS);
        assertEquals(List.of(1), task.retries);
    }

    @Test
    @Config(application = BaseApplication.class)
    public void failedKeyFetchIsFetchedAgainWithOneRetryFewer() {
        AsyncResult<String> key = new AsyncResult<String>();
        // With 1 retry left, a failed Firestore task must not complete the result at once; the
        // retry is delayed instead.
        new FirestoreKeyListener(key, context, 1, handler).onComplete(Tasks.<DocumentSnapshot>forException(new Exception()));
        assertFalse(key.isDone());
        // The retry, with no retries left, reads the seeded key.
        ShadowLooper.idleMainLooper(InpaintingGenerateTask.RETRY_DELAY_SEC, TimeUnit.SECONDS);
        assertTrue(key.isDone() && key.getValue() != null);
        // Only the message prefix is matched, not the rest of the log line.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("ak_success_firestore0 ")));
    }
}
