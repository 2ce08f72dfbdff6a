/*
 * Starts saving a generated photo when run, for example after storage permission is granted. It
 * enqueues a SaveImageWebpTask bounded by the given size and passes itself to SavePhotoCallback,
 * which reads the share, saveAll and callback fields when the save ends.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.net.Uri;

class SavePhotoTask implements Runnable {
    final InpaintingMainActivity activity;
    final Uri uri;
    final int maxWidth;
    final int maxHeight;
    final boolean share;
    final boolean saveAll;
    final GenerateResultFragment.SaveResultCallback callback;

    SavePhotoTask(InpaintingMainActivity activity, Uri uri, int maxWidth, int maxHeight, boolean share, boolean saveAll, GenerateResultFragment.SaveResultCallback callback) {
        this.activity = activity;
        this.uri = uri;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.share = share;
        this.saveAll = saveAll;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.activity.getAnalytics().log("saveGeneratedPhoto started");
        SaveImageWebpTask task = new SaveImageWebpTask(this.activity, this.uri, this.maxWidth, this.maxHeight);
        this.activity.taskRunner.enqueueTask(task, false, new SavePhotoCallback(this));
    }
}
