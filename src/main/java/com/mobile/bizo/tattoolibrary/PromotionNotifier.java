/*
 * Schedules and shows a weekly promotion notification. schedule enqueues one unique
 * PromotionWorker job through WorkManager with a delay of at least one second and a
 * disableNotification flag in its input, replacing any pending job. scheduleNext saves the current
 * time in PurchasePrefs and queues the next run one week later, and isDue compares that saved time
 * with the clock. shouldShow restricts the promotion to non-pro users whose app reports email
 * support, and showNotification posts a notification that opens the main intent. An enabled flag
 * lives in a private preferences file.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.Logger;

import java.util.concurrent.TimeUnit;

public class PromotionNotifier {

    public static final int JOB_ID = 4;
    /**
     * 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000 ms.
     */
    public static final long ONE_WEEK_MS = 604800000;

    /**
     * Used both as the channel id and as the channel's visible name on API 26 and later.
     */
    private static final String CHANNEL_ID = "Tattoos";
    public static final int REQUEST_CODE = 123422;
    public static final int NOTIFICATION_ID = 11;

    public static final String PREFS_NAME = "notifications_prefs";
    public static final String ENABLED_KEY_PREFIX = "enabled_";

    /**
     * Explicit intent to PromotionService carrying the disableNotification extra; within this
     * class only createPendingIntent uses it.
     */
    private static Intent createIntent(Context context, boolean disableNotification) {
        Intent intent = new Intent(context, PromotionService.class);
        intent.putExtra("disableNotification", disableNotification);
        return intent;
    }

    protected static boolean schedule(Context context, long afterMillis, boolean disableNotification) {
        // The flag travels under the same key that the service intent uses for its extra.
        Data inputData = new Data.Builder().putBoolean("disableNotification", disableNotification).build();
        // The worker is delayed by at least one second
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PromotionWorker.class)
                .setInputData(inputData)
                .addTag("PromotionWorker")
                .setInitialDelay(Math.max(1000L, afterMillis), TimeUnit.MILLISECONDS)
                .build();
        try {
            // A unique name with REPLACE cancels any pending promotion work, so at most one such
            // job is queued at a time.
            WorkManager.getInstance(context).enqueueUniqueWork("PromotionWorker", ExistingWorkPolicy.REPLACE, request);
            return true;
        } catch (IllegalStateException e) {
            Logger.error("PromotionManager", "dispatchJob failed", e);
            return false;
        }
    }

    private static PendingIntent createPendingIntent(Context context) {
        // With FLAG_UPDATE_CURRENT, a later call with the same request code updates the existing
        // PendingIntent's extras instead of keeping the old ones.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlags(true);
        Intent intent = createIntent(context, false);

        return PendingIntent.getService(context, REQUEST_CODE, intent, flags);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        // The key is the prefix with nothing appended, so there is a single enabled flag, and it
        // defaults to true when it has never been set.
        return getPrefs(context).getBoolean(ENABLED_KEY_PREFIX, true);
    }

    public static boolean shouldShow(Context context) {
        boolean showNotifications = ((TattooApp) context.getApplicationContext()).isEmailSupported();
        return !AppConstants.isPro(context) && showNotifications;
    }

    public static boolean isDue(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastTime = PurchasePrefs.getLastPromotionUpdateTime(context);
        // Due once at least a week has passed. Example: a saved time exactly 604,800,000 ms ago is
        // due, and a clock set earlier than the saved time gives a negative difference and is not
        // due.
        return (currentTime - lastTime >= ONE_WEEK_MS);
    }

    public static void cancel(Context context) {
    }

    public static void scheduleNext(Context context) {
        // The time is saved before scheduling, so isDue counts from now even if enqueueing then
        // fails.
        PurchasePrefs.setLastPromotionUpdateTime(context, System.currentTimeMillis());
        schedule(context, ONE_WEEK_MS, false);
    }

    public static void setEnabled(Context context, boolean enabled) {
        getPrefs(context).edit()
                .putBoolean(ENABLED_KEY_PREFIX, enabled)
                .apply();
    }

    private static void doNothing(Context context, long afterMillis) {
    }

    public static void showNotification(Context context) {
        TattooApp application = (TattooApp) context.getApplicationContext();
        Intent mainIntent = application.createMainIntent();
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        int flags = AppUtils.getPendingIntentFlags(true) | PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated notifications share one
        // PendingIntent that carries the newest main intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, flags);

        int sdk = Build.VERSION.SDK_INT;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_silhouette_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.promotion_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(1);

        Bitmap largeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        builder.setLargeIcon(largeBitmap);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating an existing channel again is
        // allowed on each notification and leaves the user's channel settings in place.
        if (sdk >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            builder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed NOTIFICATION_ID makes a new promotion replace one still shown instead of
        // adding a second.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void scheduleDefault(Context context, boolean disableNotification) {
        // The default uses 1000 ms, the same minimum that schedule enforces.
        scheduleWithDelay(context, disableNotification, 1000);
    }

    public static void scheduleWithDelay(Context context, boolean disableNotification, long afterMillis) {
        schedule(context, afterMillis, disableNotification);
    }
}
