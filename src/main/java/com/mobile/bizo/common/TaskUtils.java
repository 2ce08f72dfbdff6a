package com.mobile.bizo.common;

import android.os.AsyncTask;

public class TaskUtils {

    /**
     * Runs the task on the thread pool executor so that tasks may run in parallel.
     */
    public static <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
        // The default execute() runs tasks one at a time on a serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
