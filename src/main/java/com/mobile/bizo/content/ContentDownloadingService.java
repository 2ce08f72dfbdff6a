/*
 * WorkManager worker that rebuilds a ContentHelper from Base64-encoded, parcel-serialized input
 * data and runs one config download with it. startWork decodes the helper and gets its
 * ConfigDataManager. It then skips the download, returns at once, or calls loadConfig, whose
 * callbacks pass entries to the helper's ContentListener and complete the future. After a skip or
 * a finished load, the helper's onDownloadCompleted enqueues the next run, so the work recurs as a
 * chain of one-time requests. Every path that sets a result sets success, except a missing or
 * unreadable helper, which sets failure.
 */
package com.mobile.bizo.content;

import android.app.Application;
import android.content.Context;
import android.os.BadParcelableException;
import android.os.Parcelable;
import android.util.Base64;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.ParcelableSerializer;

import java.io.InvalidClassException;
import java.util.List;
import java.util.Map;

public class ContentDownloadingService extends ListenableWorker {

    /**
     * ContentHelper.buildWorkRequest writes both values into the work's input Data under these
     * keys.
     */
    public static final String CONTENT_HELPER_KEY = "contentHelper";
    public static final String DISABLE_NOTIFICATION_KEY = "disableNotification";
    protected Data inputData;

    public ContentDownloadingService(Context appContext, WorkerParameters workerParams)
    {
        super(appContext, workerParams);
        this.inputData = workerParams.getInputData();
    }

    /**
     * Returns null for null data, for a helper that fails to deserialize in one of the caught
     * ways, or for one whose getConfigManager call throws. That call is made only as a check, and
     * its result is discarded.
     */
    protected ContentHelper loadContentHelper(Data data) {
        try {
            // A missing key decodes an empty string rather than null, so Base64.decode is never
            // handed null.
            ContentHelper contentHelper = data != null ? ParcelableSerializer.deserialize(Base64.decode(data.getString(CONTENT_HELPER_KEY) != null ? data.getString(CONTENT_HELPER_KEY) : "", Base64.DEFAULT), this.getCreator()) : null;
            if (contentHelper != null) {
                try {
                    Application app = (Application)this.getApplicationContext();
                    contentHelper.getConfigManager(app);
                }
                catch (Throwable tr) {
                    Logger.error(this.getLogTag(), "extractContentHelperFromExtras exception", tr);
                    contentHelper = null;
                }
            }
            return contentHelper;
        } catch (RuntimeException e) {
            // Only deserialization failures are swallowed, anything else is rethrown
            if (!(e.getCause() instanceof InvalidClassException) && !(e.getCause() instanceof ClassNotFoundException) && !(e instanceof BadParcelableException)) {
                throw e;
            } else {
                Logger.error(this.getLogTag(), "extractContentHelperFromExtras exception", e);
                return null;
            }
        }
    }

    /**
     * A subclass of this worker can override this to rebuild a ContentHelper subtype with that
     * subtype's own CREATOR.
     */
    protected Parcelable.Creator<? extends ContentHelper> getCreator() {
        return ContentHelper.CREATOR;
    }

    protected String getLogTag() {
        return ContentDownloadingService.class.getSimpleName();
    }

    /**
     * On the loadConfig path the future is returned unset and completed later by one of the
     * ConfigListener callbacks. On every other path it is set before returning.
     */
    @Override
    public ListenableFuture<Result> startWork() {
        final Context context = this.getApplicationContext();
        final SettableFuture<Result> future = SettableFuture.create();
        final ContentHelper helper = this.loadContentHelper(this.inputData);
        if (helper == null) {
            Logger.error(this.getLogTag(), "No ContentHelper in job's extras, aborting");
            future.set(Result.failure());
            return future;
        }

        ConfigDataManager configManager = helper.getConfigManager((Application)this.getApplicationContext());
        // If there is no input data or no key, the flag defaults to false.
        boolean disableNotification = this.inputData != null ? this.inputData.getBoolean(DISABLE_NOTIFICATION_KEY, false) : false;
        configManager.setLoaded(disableNotification);
        // When no download is due, onDownloadCompleted(false) still enqueues the next run after
        // the retry interval, without saving a download time.
        if(!helper.shouldDownload(context)) {
            helper.onDownloadCompleted(context, false);
            future.set(Result.success());
            return future;
        }

        // If a load is already in progress, this run ends with success and schedules nothing
        // further.
        if(!configManager.isDownloading()) {
            final ContentListener listener = helper.getListener();
            // Load config and notify the listener
            configManager.loadConfig(new ConfigDataManager.ConfigListener() {
                @Override
                public void onConfigLoaded(ConfigDataManager configManager, List<Map<String, String>> entries) {
                    Logger.info("test", getLogTag() + " onConfigEntriesPersisted");
                    if(listener != null) listener.onConfigEntriesPersisted(ContentDownloadingService.this.getApplicationContext(), configManager, entries);
                    // The result is set before onDownloadCompleted enqueues the next run under the
                    // same unique work name.
                    future.set(Result.success());
                    helper.onDownloadCompleted(context, true);
                }

                @Override
                public void onConfigFailed(ConfigDataManager configManager) {
                    Logger.info("test", getLogTag() + " onConfigDownloadingFailed");
                    if(listener != null) listener.onConfigDownloadingFailed(ContentDownloadingService.this.getApplicationContext(), configManager);
                    // A failed load still reports success, so WorkManager applies no retry of its
                    // own. Instead, onDownloadCompleted(false) schedules the next attempt after
                    // retryIntervalMillis.
                    future.set(Result.success());
                    helper.onDownloadCompleted(context, false);
                }

                @Override
                public List<Map<String, String>> filterConfigs(ConfigDataManager configManager, List<Map<String, String>> entries) {
                    Logger.info("test", getLogTag() + " onConfigEntriesObtained");
                    if(listener != null) return listener.onConfigEntriesObtained(ContentDownloadingService.this.getApplicationContext(), configManager, entries);
                    else return entries;
                }
            });
        } else {
            future.set(Result.success());
        }

        return future;
    }

}
