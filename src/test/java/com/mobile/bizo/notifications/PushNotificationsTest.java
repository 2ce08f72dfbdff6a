/*
 * Feeds messages into the app's Firebase messaging service and runs the remote-config notification
 * worker by hand, reading what is posted through Robolectric's notification manager shadow. A push
 * is posted only once it carries the show-foreground value Always. Each posted notification's tap
 * intent keeps that push's own data. A config notification with a given id is posted once across
 * two worker runs. After each test the remote config default for test_notif is set back to an
 * empty string so its value cannot reach later tests.
 */
package com.mobile.bizo.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.social.AppFirebaseMessagingService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notification posted during the test, so size and
     * getAllNotifications count this test's posts.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void clearConfigNotification() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("test_notif", ""));
    }

    @Test
    public void pushMarkedShowAlwaysPostsANotificationOpeningTheAppWithItsData() throws Exception {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        Bundle message = new Bundle();
        // The gcm.n keys carry the notification's title and body as a delivered message bundle
        // holds them; prompt is an ordinary data field.
        message.putString("gcm.n.title", "New styles");
        message.putString("gcm.n.body", "Try them on");
        message.putString("prompt", "red dress");
        service.onMessageReceived(new RemoteMessage(message));
        // Without the show-foreground key the message posts nothing.
        assertEquals(0, notifications.size());

        // The same bundle is reused, so this push differs from the first only by the added key.
        message.putString(AppFirebaseMessagingService.SHOW_FOREGROUND_KEY, "Always");
        service.onMessageReceived(new RemoteMessage(message));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New styles", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent saved in the PendingIntent carries the message's data field as an extra.
        assertEquals("red dress", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("prompt"));

        // A second push beside it opens the app with its own data.
        Thread.sleep(5);
        message.putString("prompt", "blue coat");
        service.onMessageReceived(new RemoteMessage(message));
        Set<String> prompts = new HashSet<>();
        for (Notification shown : notifications.getAllNotifications()) {
            prompts.add(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("prompt"));
        }
        // Both prompts are found, so neither notification replaced the other or took over its
        // data.
        assertEquals(new HashSet<>(Arrays.asList("red dress", "blue coat")), prompts);
    }

    @Test
    public void remoteConfigNotificationShowsOncePerId() throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap("test_notif",
                "{\"id\":3,\"title\":\"Sale\",\"body\":\"Pro for less\",\"data_source\":\"frc\"}"));
        // The worker reads which remote config key to show from PARAM_LABEL_KEY in its input data.
        Data label = new Data.Builder().putString(FRCNotificationService.PARAM_LABEL_KEY, "test_notif").build();
        // Two runs with the same config, each followed by draining the main looper so the first
        // run's work finishes before the second starts.
        for (int run = 0; run < 2; run++) {
            new FRCNotificationService(context, new WorkerParameters(UUID.randomUUID(), label, Collections.<String>emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null)).startWork();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One notification after two runs: the notification with id 3 is shown once.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        // The config's data_source value, frc, comes back as the source extra on the tap intent.
        assertEquals("frc", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("source"));
    }
}
