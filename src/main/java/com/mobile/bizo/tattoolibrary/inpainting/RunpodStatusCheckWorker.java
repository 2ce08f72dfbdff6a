/*
 * Background check on the remote generation job whose id InpaintingGenerateTask stored. It first
 * obtains an API key, then queries the job status on the main thread through a Handler, while the
 * worker thread polls each AsyncResult every 100 ms. A completed job has its images saved and
 * recorded as the running job's results. A failed or timed-out job, or any exception, ends in
 * failure. Any other state returns retry so WorkManager runs the check again later.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.runpod.RunpodServerManager;
import com.mobile.bizo.tattoolibrary.runpod.RunpodStatus;

public class RunpodStatusCheckWorker extends Worker {
    public RunpodStatusCheckWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The status call is posted to the main looper, and its Callback2 result is copied into the
     * AsyncResult that doWork polls. The inner variable named handler shadows the outer Handler.
     * isRunningJobCheap chooses between getEndpointJobStatus and getJobStatus.
     */
    protected void queryJobStatus(final TattooApp app, final String apiKey, final String jobId, final InpaintingGenerateTask.AsyncResult<RunpodStatus> callback) {
        final Handler handler = new Handler(app.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                RunpodServerManager.Callback2<RunpodStatus> handler = new RunpodServerManager.Callback2<RunpodStatus>() {
                    @Override
                    public void onSuccess(RunpodStatus result) {
                        callback.setValue(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.setError(e);
                    }
                };

                if (InpaintingGenerateTask.isRunningJobCheap(app.getApplicationContext())) {
                    app.getRunpodServerManager().getEndpointJobStatus(apiKey, jobId, handler);
                } else {
                    app.getRunpodServerManager().getJobStatus(apiKey, jobId, handler);
                }
            }
        });
    }

    @Override
    public Result doWork() {
        TattooApp context = (TattooApp)getApplicationContext();
        Handler handler = new Handler(context.getMainLooper());

        String jobId = InpaintingGenerateTask.getRunningJobId(context);
        // A missing id returns success rather than retry, so WorkManager does not keep
        // rescheduling a check with nothing to look up.
        if(TextUtils.isEmpty(jobId)) {
            Logger.error("RunpodStatusWorker", "No job id found!");
            return Result.success();
        }
        try {
            InpaintingGenerateTask.AsyncResult<String> apiKeyResult = new InpaintingGenerateTask.AsyncResult<>();
            InpaintingGenerateTask.fetchApiKey(context, apiKeyResult, handler);

            // This loop has no time limit: it ends only when the result is done or sleep throws.
            while(!apiKeyResult.isDone()) {
                Thread.sleep(100);
            }

            if(!apiKeyResult.isSuccess()) {
                // The stored exception is rethrown and reaches the catch below, so a key failure
                // ends in failure, not retry.
                throw apiKeyResult.getException();
            }

            InpaintingGenerateTask.AsyncResult<RunpodStatus> statusResult = new InpaintingGenerateTask.AsyncResult<>();
            queryJobStatus(context, apiKeyResult.getValue(), jobId, statusResult);

            while(!statusResult.isDone()) {
                Thread.sleep(100);
            }
            if(!statusResult.isSuccess()) {
                throw statusResult.getException();
            }

            // Checked after the query and before saving, so cancelled work writes no images or
            // results.
            if(isStopped()) {
                return Result.success();
            }

            RunpodStatus.JobState state = statusResult.getValue().getState();
            if(state == RunpodStatus.JobState.COMPLETED) {
                InpaintingGenerateTask.ResultSet resultSet = InpaintingGenerateTask.saveRunpodResults(context, statusResult.getValue());
                // Zero saved images counts as an error even though the job completed.
                if (resultSet.uris.isEmpty()) {
                    throw new InpaintingGenerateTask.SaveSaveResultsException("Failed to save images");
                }

                for (Uri uri : resultSet.uris) {
                    Logger.info("test", "worker saved uri: " + uri.toString());
                }

                InpaintingGenerateTask.setRunningJobResults(context, resultSet);
                return Result.success();
            } else if (state == RunpodStatus.JobState.FAILED || state == RunpodStatus.JobState.TIMED_OUT) {
                throw new RuntimeException("Runpod task failed");
            } else {
                // Any state other than completed, failed or timed out is still pending, so the
                // worker asks WorkManager to run it again.
                return Result.retry();
            }
        } catch (Throwable e) {
            Logger.error("RunpodStatusWorker", "Exception", e);
            return Result.failure();
        }
    }
}
