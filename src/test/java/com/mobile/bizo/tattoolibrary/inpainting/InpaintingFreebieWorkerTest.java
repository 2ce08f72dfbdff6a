/*
 * Checks when InpaintingFreebieWorker posts its free-generation notification. The renew interval
 * comes from the remote config default "generate_free_renew_hours", which the test sets and the
 * @After method resets. The test lowers the freebie balance by one, back-dates the last renewal
 * time in the manager's preferences and runs the worker synchronously. One elapsed hour at a
 * two-hour rate must not notify; three hours must notify, and the balance ends at 1.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class InpaintingFreebieWorkerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearRenewHours() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("generate_free_renew_hours", ""));
    }

    private void runWorker() throws Exception {
        new InpaintingFreebieWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null)).startWork().get();
    }

    @Test
    public void renewalReachingOneFreeGenerationNotifiesOnce() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("generate_free_renew_hours", 2));
        // Lowers the balance by one so the renewal has something to restore.
        InpaintingFreebieManager.addFreebie(context, -1);
        // The last renewal was an hour ago: at one free generation per two hours, half of one is due.
        context.getSharedPreferences(InpaintingFreebieManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(InpaintingFreebieManager.KEY_LAST_UPDATE_TIME, System.currentTimeMillis() - InpaintingFreebieManager.HOUR_MILLIS).apply();
        runWorker();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNull(notifications.getNotification(InpaintingFreebieManager.NOTIFICATION_ID));

        // Three hours at one generation per two hours is 1.5 due, enough for a whole generation,
        // so the notification must now be posted.
        context.getSharedPreferences(InpaintingFreebieManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(InpaintingFreebieManager.KEY_LAST_UPDATE_TIME, System.currentTimeMillis() - 3 * InpaintingFreebieManager.HOUR_MILLIS).apply();
        runWorker();
        assertNotNull(notifications.getNotification(InpaintingFreebieManager.NOTIFICATION_ID));
        // Capped at the app's free generation count.
        assertEquals(1f, InpaintingFreebieManager.getFreebieValue(context), 0f);
    }
}
