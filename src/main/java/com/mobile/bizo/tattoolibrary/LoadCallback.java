/*
 * Receives progress notices, then the result along with its producing task.
 */
package com.mobile.bizo.tattoolibrary;

public interface LoadCallback {
    void onProgress(String notif, Integer progress);
    void onLoaded(ImageLoadTask2 task, TaskInfo info, Object result);
}
