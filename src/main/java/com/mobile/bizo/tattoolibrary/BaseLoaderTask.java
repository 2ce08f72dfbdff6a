package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Delivers its result to a listener that may be attached after the task has already finished or
 * been cancelled.
 */
public abstract class BaseLoaderTask extends AsyncTask<Void,Void,Void> implements ImageLoadTask2 {
    protected Context context;
    protected String progressMessage;
    protected LoadCallback listener;
    protected int progress;
    protected TaskInfo taskInfo;

    public BaseLoaderTask(Context context, String progressMessage) {
        this.context = context;
        this.progressMessage = progressMessage;
    }

    @Override
    public void setListener(LoadCallback listener) {
        this.listener = listener;
        if (listener != null) {
            // A newly attached listener first gets the current progress and then, if the task
            // has already finished or been cancelled, an immediate onLoaded.
            listener.onProgress(progressMessage, progress);

            if (getStatus() == AsyncTask.Status.FINISHED) {
                releaseListener();
            }
        }
    }

    protected void releaseListener() {
        final LoadCallback listener = this.listener;

        // deliver callback and skip further calls if finished or cancelled
        if (listener != null) {
            listener.onLoaded(this, taskInfo, null);

            // Clearing both fields makes repeat calls do nothing, so the listener gets onLoaded at
            // most once from here.
            this.taskInfo = null;
            this.listener = null;
        }
    }

    @Override
    protected void onPostExecute(Void o) {
        releaseListener();
        super.onPostExecute(o);
    }

    @Override
    protected void onCancelled() {
        releaseListener();
        super.onCancelled();
    }

    @Override
    public void start() {
        // An AsyncTask can be executed only once, so start() can be called only once per instance.
        execute((Void) null);
    }
}
