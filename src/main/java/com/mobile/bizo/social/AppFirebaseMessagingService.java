/*
 * Handles incoming push messages: it logs the sender, the data and the notification body, then
 * shows a local notification only when the data asks for it and the application's foreground
 * filter has not accepted the message.
 */
package com.mobile.bizo.social;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.notifications.PushNotifier;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "AppFirebaseMsgService";

    public static final String SHOW_FOREGROUND_KEY = "showForeground";
    public static final String SHOW_ALWAYS = "always";
    public static final int NOTIFICATION_ID = 1000;

    public interface ForegroundFilter {
        public boolean accept(RemoteMessage remoteMessage);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ForegroundFilter filter = getForegroundFilter();
        // With no BaseApplication or no push config, the message counts as not accepted.
        boolean accepted = filter != null ? filter.accept(remoteMessage) : false;

        Logger.debug(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Logger.debug(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Logger.debug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // A missing showForeground key gives null, and equalsIgnoreCase(null) is false, so only a
        // value such as "always" or "ALWAYS" posts the notification.
        if (!accepted && SHOW_ALWAYS.equalsIgnoreCase((String) remoteMessage.getData().get(SHOW_FOREGROUND_KEY))) {
            PushNotifier.show(getApplicationContext(), NOTIFICATION_ID, remoteMessage);
        }
    }

    protected ForegroundFilter getForegroundFilter() {
        return getApplication() instanceof BaseApplication ? ((BaseApplication) getApplication()).getPushConfig() : null;
    }
}
