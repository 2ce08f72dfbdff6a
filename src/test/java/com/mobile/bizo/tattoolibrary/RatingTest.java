/*
 * Exercises both ways the app asks for a rating: the menu's rating dialog and the notification
 * that the rate worker posts. Before each test, a resolver entry is registered for the store
 * details intent so that starting it resolves and the shadow records it. Both paths are expected
 * to open that intent and mark the rating hidden. The helpers run the worker synchronously and
 * back-date the first-run time in the rate notification preferences, and that time decides whether
 * a notification is due.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.mobile.bizo.common.ShadowManagedDialogs;
import com.mobile.bizo.inpainting.clothes.StartApp;
import com.mobile.bizo.rating.RatingActivity;
import com.mobile.bizo.rating.RatingDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class RatingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The details URI for this app's package; the test compares the data of started intents
     * against it.
     */
    private final Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));

    @Before
    public void installStore() {
        // Registers a matching activity for the market intent with the shadow package manager so
        // the intent resolves during the test.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);
    }

    @Test
    public void menuRateTopStarsOpenTheStoreAndHideTheRating() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch();
        activity.findViewById(R.id.menu_rate).performClick();

        // The click must have shown a RatingDialog as the latest dialog, or this cast fails.
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // Five stars is the top rating, the case expected to send the user to the store.
        dialog.getRatingBar().setRating(5);
        // Empties the shadow's queue of started activities so the next poll returns only what the
        // positive button starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Skips what the start opened.
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(RatingActivity.isRatingHidden(activity));
        // With the rating hidden, a RateAd for "menu" must decline to show, so show2 returns
        // false.
        assertFalse(new RateAd(activity, "menu", 1, 0).show2(null));
    }

    /**
     * Runs startWork synchronously by waiting on its future. The parameters carry a fresh id,
     * empty input and tags, default runtime extras, zero run attempt and generation, and null
     * executors and helpers.
     */
    private void runRateWorker() throws Exception {
        new RateNotificationWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null)).startWork().get();
    }

    /**
     * Stores the first run as now minus the given days and one more minute. For days = 1 that is 1
     * day 1 minute ago, so a one-day threshold is already crossed rather than hit exactly.
     */
    private void setFirstRunDaysAgo(long days) {
        context.getSharedPreferences(RateNotificationManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(RateNotificationManager.FIRST_RUN_TIME_KEY, System.currentTimeMillis() - Duration.ofDays(days).plusMinutes(1).toMillis()).apply();
    }

    @Test
    public void rateNotificationIsDueADayAfterFirstRunAndItsTapHidesTheRating() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Before any first-run time is back-dated, the worker must not post the rate notification.
        runRateWorker();
        assertNull(notifications.getNotification(RateNotificationManager.RATE_NOTIFICATION_ID));

        setFirstRunDaysAgo(1);
        runRateWorker();
        Notification notification = notifications.getNotification(RateNotificationManager.RATE_NOTIFICATION_ID);
        assertNotNull(notification);
        // The tap's broadcast goes to the click receiver (Robolectric delivers explicit broadcasts only to filtered receivers).
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RateNotificationClickReceiver.class.getName(), tap.getComponent().getClassName());
        // Calls onReceive directly with the saved tap intent. It must start the market intent
        // through the application context and hide the rating.
        new RateNotificationClickReceiver().onReceive(context, tap);
        assertEquals(market.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        assertTrue(RatingActivity.isRatingHidden(context));

        // Once hidden, the next retry shows nothing.
        setFirstRunDaysAgo(3);
        runRateWorker();
        // The shown count stays at 1, so the run three days after first run posted nothing even
        // though it is past the threshold.
        assertEquals(1, RateNotificationManager.getShownCount(context));
    }
}
