/*
 * Schedules and posts a reminder notification asking the user to rate the app. The first launch
 * time and the number of notifications shown are kept in a private preferences file. The nth
 * notification becomes due retryDelays[n] milliseconds after first launch, and once the count
 * reaches the array length nothing more is due. Scheduling goes through one unique WorkManager
 * job, which each new request replaces.
 */
package com.mobile.bizo.tattoolibrary;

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
import com.mobile.bizo.rating.RatingActivity;

import java.util.concurrent.TimeUnit;

public class RateNotificationManager {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the L suffix keeps the product in long arithmetic.
     */
    public static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
    public static final int NOTIFICATION_REQUEST_CODE = 142197;
    public static final int RATE_NOTIFICATION_ID = 21;
    private static final String CHANNEL_ID = "Rate";

    public static final String PREFS_NAME = "rate_notifications_prefs";
    public static final String SHOWN_COUNT_KEY = "notificationsShowedCount";
    public static final String FIRST_RUN_TIME_KEY = "firstRunTimeKey";

    /**
     * Returns false when WorkManager throws IllegalStateException, e.g. when it has not been
     * initialized.
     */
    protected static boolean scheduleWork(Context ctx, long delayInMillis) {
        Constraints constraints = new Constraints.Builder().build();

        // The delay is floored at 1000 ms, so a request for 0 runs after 1 s.
        OneTimeWorkRequest job = new OneTimeWorkRequest.Builder(RateNotificationWorker.class)
                .setConstraints(constraints)
                .addTag("RateNotificationWorker")
                .setInitialDelay(Math.max(1000, delayInMillis), TimeUnit.MILLISECONDS)
                .build();

        try {
            // Replaces any pending rate notification work
            WorkManager.getInstance(ctx).enqueueUniqueWork(
                "RateNotificationWorker",
                ExistingWorkPolicy.REPLACE,
                job
            );
        } catch (IllegalStateException exc) {
            Logger.error("RateNotificationManager", "dispatchJob failed", exc);
            return false;
        }

        return true;
    }

    /**
     * Stays -1 until recordFirstRun stores a time.
     */
    public static long getFirstRunTime(Context context) {
        return getPrefs(context).getLong(FIRST_RUN_TIME_KEY, -1);
    }

    /**
     * Computes when the rate notification is next due - if at all.
     */
    private static Long computeNextShowTime(Context context) {
        // The two subtractions cancel to firstRunTime + retryDelays[shownCount]; e.g. a first run
        // at T with delays {1 day, 3 days} and one notification shown gives T + 3 days. If the
        // first run was never recorded, the -1 default is used as the base.
        long diff = System.currentTimeMillis() - getFirstRunTime(context);
        long[] retryDelays = ((TattooApp) context.getApplicationContext()).getRetryDelays();
        int showedCount = getShownCount(context);

        // Returns null when the app supplies no delays or every delay has been used.
        if(retryDelays != null && showedCount < retryDelays.length) {
            long restDiff = diff - retryDelays[showedCount];
            return System.currentTimeMillis() - restDiff;
        }

        return null;
    }

    public static int getShownCount(Context context) {
        return getPrefs(context).getInt(SHOWN_COUNT_KEY, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each increment moves computeNextShowTime on to the next delay in the array.
     */
    public static void incrementShownCount(Context context) {
        int count = getShownCount(context);
        count++;
        getPrefs(context).edit().putInt(RateNotificationManager.SHOWN_COUNT_KEY, count).apply();
    }

    /**
     * Stores the time only on the first call, so later launches keep the original anchor.
     */
    public static void recordFirstRun(Context context) {
        if(getFirstRunTime(context) < 0) {
            getPrefs(context).edit().putLong(FIRST_RUN_TIME_KEY, System.currentTimeMillis()).apply();
        }
    }

    public static boolean isRateEnabled(Context context) {
        return SettingsFragment.isRateEnabled(context);
    }

    public static boolean isRateDue(Context context) {
        Long nextShowTime = computeNextShowTime(context);
        // Due once the current time reaches the computed time, unless the rating screen reports
        // rating as hidden.
        return nextShowTime != null && System.currentTimeMillis() >= nextShowTime && !RatingActivity.isRatingHidden(context);
    }

    public static void scheduleNextRate(Context context) {
        Long nextShowTime = computeNextShowTime(context);
        if(nextShowTime != null) {
            // Never schedules sooner than 5 s from now, e.g. a time already passed gives a 5000 ms
            // delay; nothing is scheduled when no delay remains.
            long actualNextShowTime = Math.max(System.currentTimeMillis() + 5000, nextShowTime);
            scheduleWork(context, actualNextShowTime - System.currentTimeMillis());
        }
    }

    /**
     * Posts the rate notification.
     */
    public static void showNotification(Context context) {
        // A tap sends a broadcast to RateNotificationClickReceiver; FLAG_UPDATE_CURRENT with
        // request code 0 reuses a single PendingIntent across posts.
        PendingIntent clickIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(context, RateNotificationClickReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlags(true)
        );

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_silhouette_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.rate_message))
                .setContentIntent(clickIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel, so the channel is created before notify;
        // creating an existing channel again is allowed.
        if(Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationBuilder.setChannelId(CHANNEL_ID);

            m.createNotificationChannel(channel);
        }

        // The fixed id makes a new post replace any rate notification still showing.
        m.notify(RATE_NOTIFICATION_ID, notificationBuilder.build());
    }

    public static void scheduleSoon(Context context) {
        // One second matches the 1000 ms floor in scheduleWork.
        scheduleAfter(context, TimeUnit.SECONDS.toMillis(1));
    }

    public static void scheduleAfter(Context context, long delay) {
        scheduleWork(context, delay);
    }
}
