/*
 * Keeps one detector model file in the app's private files directory and fetches it in the
 * background from a list of URLs when it is missing. downloadModel checks for the file and for an
 * unfinished task before starting a ModelDownloadTask through TaskUtils. The task tries the URLs
 * in order, writes each attempt to a ".tmp" sibling and renames it on success. getDownloadedModel
 * returns null until that rename has happened.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.TaskUtils;
import com.mobile.bizo.tattoolibrary.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DetectorModelManager {
    protected Context context;
    protected List<String> urls;

    protected ModelDownloadTask downloader;

    /**
     * The URLs are tried in the order given; with none given, the task finishes without creating a
     * file.
     */
    public DetectorModelManager(Context context, String... urls) {
        this.context = context;
        this.urls = Arrays.asList(urls);
    }

    /**
     * Null means the model is not on disk yet, either because no download was started or because
     * one is still running or failed.
     */
    public File getDownloadedModel() {
        File modelFile = getModelFile();
        if(modelFile.exists()) {
            return modelFile;
        } else {
            return null;
        }
    }

    /**
     * mkdirs runs on every call so the directory exists before the downloader writes into it;
     * repeated calls leave an existing directory as it is.
     */
    protected File getModelDir() {
        File modelDir = new File(context.getFilesDir(), "detectorModel");
        modelDir.mkdirs();
        return modelDir;
    }

    protected File getModelFile() {
        return new File(getModelDir(), "model.tflite");
    }

    /**
     * Returns true only when a new task was started. If every URL failed, the old task is finished
     * and no file exists, so the next call starts a fresh attempt.
     */
    public boolean downloadModel() {
        if(getDownloadedModel() != null) {
            return false; // Model alread exists, no need to download
        } else if(downloader != null && !downloader.isFinished()) {
            return false; // Download already in progress from previous call
        }

        // Download model from first available URL
        downloader = new ModelDownloadTask(context, urls, getModelFile());
        TaskUtils.execute(downloader);

        return true;
    }

    protected static class ModelDownloadTask extends AsyncTask {
        protected Context context;
        protected List<String> urls;
        protected File targetFile;
        protected boolean finished;

        public ModelDownloadTask(Context context, List<String> urls, File targetFile) {
            this.context = context;
            this.urls = urls;
            this.targetFile = targetFile;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A partial download only ever sits under the ".tmp" name, so getDownloadedModel never
            // sees a half-written model.
            File tmpFile = new File(targetFile.getAbsolutePath() + ".tmp");

            for(String url : urls) {
                try {
                    // Download model with 'tmp' extension at first
                    File downloadedTmpFile = FileDownloader.download(context, Uri.parse(url), tmpFile);

                    // Rename from 'tmp' to final extension only after whole file is downloaded
                    downloadedTmpFile.renameTo(targetFile);
                    // Later URLs are only tried after an IOException.
                    break; // Break on first available url
                } catch (IOException e) {
                    Logger.warn("DetectorModelDownloader", "Failed to download model", e);
                    // Only IOException moves on to the next URL; other exceptions are not caught
                    // here.
                    continue;
                }
            }

            // Dropping the Context once the work is done means the finished task holds no
            // reference to it.
            context = null;
            finished = true;
            return null;
        }
    }
}
