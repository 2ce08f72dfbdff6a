/*
 * Parcelable description of a recurring content download, carried in WorkManager input data so the
 * worker can rebuild it. Scheduling serializes the helper and wraps it in a one-time request that
 * needs a connected network. It enqueues that request as unique work with REPLACE, named after the
 * class. The worker calls shouldDownload. onDownloadCompleted records the time and app version on
 * success, then enqueues the next run after intervalMillis, or after retryIntervalMillis on
 * failure. Per-helper SharedPreferences, named by helperId, keep that state between runs.
 */
package com.mobile.bizo.content;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.ParcelableSerializer;

import java.util.concurrent.TimeUnit;

public class ContentHelper implements Parcelable {
    /**
     * One day is 24*60*60*1000 ms and eight hours is 8*60*60*1000 ms; these are the default
     * interval and retry interval.
     */
    public static final long ONE_DAY_MILLIS = 86400000;
    public static final long EIGHT_HOURS_MILLIS = 28800000;

    public static final int DEFAULT_CONFIG_ID = 123421;

    public static final String PREFS_NAME_PREFIX = "contentPreferences_";

    private static final String KEY_LAST_DOWNLOAD_TIME = "lastDownloadTime";
    private static final String KEY_LAST_SUCCESS_APP_VERSION_CODE = "lastSuccessAppVersionCode";
    private static final long FORMAT_VERSION = 1;

    /**
     * Selects the SharedPreferences file, so helpers with different ids keep separate download
     * times and version codes.
     */
    protected int helperId;

    /**
     * Written with writeSerializable, so the factory and everything it holds must serialize.
     */
    private ConfigManagerFactory configManagerFactory;

    private long intervalMillis = ONE_DAY_MILLIS;
    private long retryIntervalMillis = EIGHT_HOURS_MILLIS;

    private int configId = DEFAULT_CONFIG_ID;

    private ContentListener listener;

    public ContentHelper(int helperId, ConfigManagerFactory configManagerFactory) {
        this.helperId = helperId;
        this.configManagerFactory = configManagerFactory;
    }

    /**
     * For example, helperId 7 uses the file contentPreferences_7.
     */
    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME_PREFIX + helperId, Context.MODE_PRIVATE);
    }

    public void requestDownload(Context context) {
        this.scheduleDownload(context, false);

    }

    public void scheduleDownload(Context context, boolean disableNotification) {
        // A fixed one-second delay, which is also the smallest delay enqueueDownloadJob allows.
        this.scheduleDownloadWithDelay(context, disableNotification, 1000);
    }

    public void scheduleDownloadWithDelay(Context context, boolean disableNotification, long initialDelayMillis) {

        this.enqueueDownloadJob(context, initialDelayMillis, disableNotification);

    }


    protected WorkRequest.Builder buildWorkRequest(Context context, boolean disableNotification) {
        // The helper travels as a Base64 string of its parceled bytes, which
        // ContentDownloadingService decodes with the matching CREATOR. Every field written in
        // writeToParcel must therefore survive that round trip.
        Data jobInput = new Data.Builder()
                .putString(ContentDownloadingService.CONTENT_HELPER_KEY, Base64.encodeToString(ParcelableSerializer.serialize(this), Base64.DEFAULT))
                .putBoolean(ContentDownloadingService.DISABLE_NOTIFICATION_KEY, disableNotification)
                .build();
        Constraints workConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        return new OneTimeWorkRequest.Builder(this.getServiceClass())
                .setInputData(jobInput)
                .addTag(this.getJobTag())
                .setConstraints(workConstraints);
    }

    /**
     * Delays below 1000 ms are raised to 1000, so 0 becomes one second. REPLACE cancels any
     * pending or running work with the same name, so only the latest schedule is kept. An
     * IllegalStateException from WorkManager is logged and reported as false.
     */
    protected boolean enqueueDownloadJob(Context context, long initialDelayMillis, boolean disableNotification) {
        WorkRequest.Builder workRequestBuilder = this.buildWorkRequest(context, disableNotification);
        workRequestBuilder.setInitialDelay(Math.max(1000, initialDelayMillis), TimeUnit.MILLISECONDS);
        OneTimeWorkRequest workRequest = (OneTimeWorkRequest) workRequestBuilder.build();
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.enqueueUniqueWork(this.getJobTag(), ExistingWorkPolicy.REPLACE, workRequest);
            return true;
        } catch (IllegalStateException e) {
            Logger.error("ContentHelper", this.getClass().getSimpleName() + ": dispatchDownloadingJob failed", e);
        }
        return false;
    }

    /**
     * The default is five days, 432000000 ms. An override that returns null turns off the
     * inactivity check in shouldDownload.
     */
    public Long getExpirationMillis() {
        return ONE_DAY_MILLIS * 5;
    }

    public ContentListener getListener() {
        return listener;
    }

    public ConfigDataManager getConfigManager(Application application) {
        return configManagerFactory.create(application);
    }

    protected Class<? extends ListenableWorker> getServiceClass() {
        return ContentDownloadingService.class;
    }

    /**
     * Every helper of the same class shares this name whatever its helperId, so scheduling one
     * replaces another's pending work.
     */
    protected String getJobTag() {
        return this.getClass().getCanonicalName();
    }

    public int getConfigId() {
        return configId;
    }

    /**
     * Returns 0 until saveAppVersionCode has run after a successful download.
     */
    protected int getLastSuccessAppVersionCode(Context context) {
        return getPrefs(context).getInt(KEY_LAST_SUCCESS_APP_VERSION_CODE, 0);
    }

    /**
     * Example with the defaults: in a BaseApplication whose last session was six days ago,
     * 518400000 ms is at least 432000000, so this returns false. Otherwise a download 20 hours ago
     * gives 72000000 ms, which is below 86400000, so it returns false. A helper with no saved time
     * compares against 0 and returns true.
     */
    public boolean shouldDownload(Context context) {
        long currentTimeMillis = System.currentTimeMillis();

        // If the app wasn't used for longer than the expiration period, skip downloading
        Long expirationMillis = this.getExpirationMillis();
        if (expirationMillis != null && context.getApplicationContext() instanceof BaseApplication) {
            BaseApplication app = (BaseApplication) context.getApplicationContext();
            if (currentTimeMillis - app.getLastSessionTime() >= expirationMillis) {
                return false;
            }
        }

        return currentTimeMillis - getPrefs(context).getLong(KEY_LAST_DOWNLOAD_TIME, 0) >= intervalMillis;
    }

    protected void saveAppVersionCode(Context context) {
        getPrefs(context).edit().putInt(KEY_LAST_SUCCESS_APP_VERSION_CODE, AppUtils.getVersionCode(context)).apply();
    }

    public void saveLastDownloadTime(Context context, long currentTimeMillis) {
        getPrefs(context).edit().putLong(KEY_LAST_DOWNLOAD_TIME, currentTimeMillis).apply();
    }

    /**
     * On success the time and app version code are saved before the next run is enqueued one
     * interval ahead. On failure nothing is saved, so shouldDownload still sees the old time, and
     * the next run comes after the retry interval.
     */
    public void onDownloadCompleted(Context context, boolean success) {
        final long currentTimeMillis = System.currentTimeMillis();

        long delay = intervalMillis;
        if (!success) {
            // After a failed download the next attempt uses the retry interval
            delay = retryIntervalMillis;
        } else {
            saveLastDownloadTime(context, currentTimeMillis);
            saveAppVersionCode(context);
        }

        this.enqueueDownloadJob(context, delay, false);

    }

    public void setListener(ContentListener listener) {
        this.listener = listener;
    }

    public void setConfigId(int id) {
        this.configId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, so adding a
        // field means changing both methods together.
        dest.writeInt(this.helperId);
        dest.writeSerializable(this.configManagerFactory);
        dest.writeLong(this.intervalMillis);
        dest.writeLong(this.retryIntervalMillis);
        dest.writeInt(this.configId);

        // A null listener is allowed; readParcelable then returns null.
        dest.writeParcelable(this.listener, 0);
    }

    public static final Parcelable.Creator<ContentHelper> CREATOR = new Parcelable.Creator<ContentHelper>() {
        public ContentHelper createFromParcel(Parcel parcel) {
            return new ContentHelper(parcel);
        }

        public ContentHelper[] newArray(int size) {
            return new ContentHelper[size];
        }
    };

    public void setRetryIntervalMillis(long retryIntervalMillis) {
        this.retryIntervalMillis = retryIntervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    protected ContentHelper(Parcel parcel) {
        this.helperId = parcel.readInt();
        this.configManagerFactory = (ConfigManagerFactory) parcel.readSerializable();

        this.intervalMillis = parcel.readLong();
        this.retryIntervalMillis = parcel.readLong();

        this.configId = parcel.readInt();

        this.listener = parcel.readParcelable(ContentListener.class.getClassLoader());
    }

}
