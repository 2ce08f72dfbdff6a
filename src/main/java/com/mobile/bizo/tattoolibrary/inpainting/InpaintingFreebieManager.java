/*
 * Tracks a fractional count of free generations in its own private preferences file, capped at the
 * app's free generate count, and schedules background work and a notification around it. Until the
 * first write, the stored value is seeded from the free count minus the generations already done;
 * within this class only addFreebie writes it. Scheduling goes through one unique WorkManager
 * request for InpaintingFreebieWorker, which is replaced on each enqueue, so at most one run is
 * pending. The time saved by setLastUpdateTime sets the delay used by scheduleNextFreebie.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooApp;

import java.util.concurrent.TimeUnit;

public class InpaintingFreebieManager {

    /**
     * One hour in milliseconds. scheduleNextFreebie aims the next run this long after the last
     * update time.
     */
    protected static final long FREEBIE_INTERVAL_MS = 60 * 60 * 1000;
    /**
     * Serves as both the channel id and its user-visible name on API 26 and later.
     */
    protected static final String CHANNEL_ID = "Free generate";
    public static final long HOUR_MILLIS = 60 * 60 * 1000;
    /**
     * A fixed id, so a new freebie notification replaces any earlier one that is still showing.
     */
    public static final int NOTIFICATION_ID = 31;

    public static final String PREFS_NAME = "inp_freebie_prefs";
    protected static final String KEY_FREEBIE_VALUE = "freebieValue";
    protected static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";

    public static void addFreebie(Context context, float value) {
        // The stored value is whatever MathUtils.clamp returns for the summed value, 0 and the current
        // maximum.
        value = androidx.core.math.MathUtils.clamp(getFreebieValue(context) + value, 0, getMaxFreebies(context));
        // Example: stored 2.5, value 1 and max 3 give clamp(3.5, 0, 3) = 3; adding -1 to a stored
        // 0.5 stores 0.
        getPrefs(context).edit().putFloat(KEY_FREEBIE_VALUE, value).apply();
    }

    /**
     * Returns false and schedules nothing when WorkManager.getInstance throws
     * IllegalStateException, which it does if WorkManager is not initialized.
     */
    protected static boolean enqueueFreebieWork(Context context, long delayMs) {
        Constraints constraints = new Constraints.Builder()
                .build();

        // Delays under one second are raised to 1000 ms, so a zero or negative input still runs
        // after a short wait.
        OneTimeWorkRequest freebieRequest = new OneTimeWorkRequest.Builder(InpaintingFreebieWorker.class)
                .setConstraints(constraints)
                .addTag("InpaintingFreebieWorker")
                .setInitialDelay(Math.max(1000, delayMs), TimeUnit.MILLISECONDS)
                .build();

        try {
            // REPLACE cancels any pending request under the same unique name before adding this
            // one.
            WorkManager.getInstance(context).enqueueUniqueWork("InpaintingFreebieWorker", ExistingWorkPolicy.REPLACE, freebieRequest);
            return true;
        }
        catch(IllegalStateException e) {
            Logger.error("InpaintingFreebieManager", "dispatchJob failed", e);
            return false;
        }
    }

    public static float getRenewRate(Context context) {
        double renewHours = RemoteConfigHelper.getDouble(context, "generate_free_renew_hours", 0);
        // renewHours is the number of hours per freebie; for example, 4 gives 0.25 per hour. A
        // missing, zero or negative config value yields 0.
        if (renewHours <= 0) return 0;

        return 1.0f / (float) renewHours;
    }

    public static float getFreebieValue(Context context) {
        int maxFreebies = getMaxFreebies(context);
        int freebiesDone = GeneratePrefs.getFreeGeneratesDoneCount(context);
        // This default applies only while KEY_FREEBIE_VALUE is unwritten. Max 3 with 1 done gives
        // 2.0; more done than max gives 0.
        float defaultValue = Math.max(0, maxFreebies - freebiesDone);
        return getPrefs(context).getFloat(KEY_FREEBIE_VALUE, defaultValue);
    }

    public static long getLastUpdateTime(Context context) {
        return getPrefs(context).getLong(KEY_LAST_UPDATE_TIME, -1);
    }

    public static int getMaxFreebies(Context context) {
        // Requires the application object to be a TattooApp, as showFreebieNotification does; the
        // cast throws ClassCastException otherwise.
        return ((TattooApp)context.getApplicationContext()).getFreeGenerateCount();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Uses the application context, so every caller opens the same preferences file whatever
        // context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void scheduleNextFreebie(Context context) {
        long minDelay = System.currentTimeMillis() + 5000;
        // Example: a last update 20 minutes ago gives a delay of about 40 minutes. With no
        // recorded update (-1), or one more than an hour old, the 5-second floor wins.
        long time = Math.max(minDelay, getLastUpdateTime(context) + FREEBIE_INTERVAL_MS) - System.currentTimeMillis();

        enqueueFreebieWork(context, time);
    }

    /** Show freebie notification. */
    public static void showFreebieNotification(Context context) {
        TattooApp app = (TattooApp) context.getApplicationContext();

        Intent notifyIntent = app.createMainIntent();
        notifyIntent.setAction(Intent.ACTION_MAIN);
        notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent and
        // replaces its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlags(true)
        );

        int apiVersion = Build.VERSION.SDK_INT;

        // default notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_silhouette_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.generate_freebie_available))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(1);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from API 26 on. Creating a channel that already exists keeps
        // the user's settings for it, so repeating the call with each notification does not reset
        // them.
        if (apiVersion >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            builder.setChannelId(CHANNEL_ID);
            notificationManger.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build();
        notificationManger.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Passes the caller's delay straight through, so the 1000 ms floor and the replacement of any
     * pending run still apply; the success flag is dropped.
     */
    public static void scheduleFreebieWork(Context context, long afterMillis) {
        enqueueFreebieWork(context, afterMillis);
    }

    public static void setLastUpdateTime(Context context) {
        // Stores the time of this call. scheduleNextFreebie measures its one-hour interval from
        // this value.
        long startTime = System.currentTimeMillis();
        getPrefs(context).edit().putLong(KEY_LAST_UPDATE_TIME, startTime).apply();
    }
}
