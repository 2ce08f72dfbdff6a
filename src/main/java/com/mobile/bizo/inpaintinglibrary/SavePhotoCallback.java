/*
 * Handles the end of a generated-photo save queued by SavePhotoTask. It reports the outcome to
 * analytics, opens the share flow when the task asked for sharing, and always forwards the success
 * flag and result to the task's callback. On failure the result passed on is null.
 */
package com.mobile.bizo.inpaintinglibrary;

import com.mobile.bizo.tattoolibrary.ImageLoadTask2;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.TaskInfo;

class SavePhotoCallback implements MainActivity.OnTaskCompleteCallback {
    final SavePhotoTask task;

    SavePhotoCallback(SavePhotoTask task) {
        this.task = task;
    }

    @Override
    public void onTaskComplete(ImageLoadTask2 task2, TaskInfo taskInfo) {
        // Success is read from isIndeterminate, and the result is cast to SaveResult only in that
        // case.
        boolean isSuccessful = taskInfo.isIndeterminate();
        SaveImageTask.SaveResult saveResult = null;
        if (isSuccessful) {
            saveResult = (SaveImageTask.SaveResult) taskInfo.getResult();
        }

        this.task.activity.getAnalytics().log("onInpaintingSaveTaskCompleted isSuccessful=" + isSuccessful);
        if (isSuccessful) {
            if (this.task.share) {
                this.task.activity.saveAndShare(saveResult.uri, saveResult.width, saveResult.height, this.task.saveAll, "Save");
            }
        }
        if (this.task.callback != null) {
            this.task.callback.onSaveResult(isSuccessful, saveResult);
        }
    }
}
