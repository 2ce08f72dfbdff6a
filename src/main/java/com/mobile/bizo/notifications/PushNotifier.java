/*
 * Builds and posts a system notification for a Firebase Cloud Messaging message. show resolves a
 * channel through ensureChannel, a small icon through resolveSmallIcon's fallback chain and an
 * optional large picture through loadLargeIcon. It also copies the message's data map onto the
 * app's launch intent as extras. The helpers read manifest meta-data keys that Firebase Messaging
 * defines, and each falls back to a default when a lookup fails.
 */
package com.mobile.bizo.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.PrivacyPolicyLauncher;

import com.mobile.bizo.tattoolibrary.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class PushNotifier {

  /**
   * Returns null when there is no URL, the download throws IOException, or the downloaded file has
   * no decodable size. The file is saved under a random name in the cache directory.
   */
  private static Bitmap loadLargeIcon(Context context, Uri uri) {
    if (uri == null) return null;

    File tempFile = new File(context.getCacheDir(), UUID.randomUUID().toString());
    try {
      PrivacyPolicyLauncher.downloadFile(context, uri, tempFile);
    } catch (IOException ioe) {
      return null;
    }

    BitmapFactory.Options opts = new BitmapFactory.Options();
    // First decode reads only the image's width and height, so the sample size can be picked
    // before any pixels are loaded.
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);

    if(opts.outWidth > 0 && opts.outHeight > 0) {
      opts.inJustDecodeBounds = false;

      // Downsample the image to fit the 2^19 limit
      long maxBytes = 1<<19;
      // The width, height and 524288-byte limit go to the calculator, and its result becomes
      // inSampleSize for the full decode.
      opts.inSampleSize = BitmapUtils.CeilSampleSizeCalculator.computeSampleSize(opts.outWidth, opts.outHeight, maxBytes);

      return BitmapFactory.decodeFile(tempFile.getAbsolutePath(), opts);
    } else {
      return null;
    }
  }

  /**
   * Returns null below Android O, or when the app targets below O or its package info can't be
   * read. Otherwise it returns a channel id that exists, chosen in this order: the given id, the
   * manifest default channel, then the fallback channel.
   */
  private static String ensureChannel(Context context, String channelId) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
    Bundle metadata = new Bundle();
    try {
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo.targetSdkVersion < Build.VERSION_CODES.O) return null;
      metadata = applicationInfo.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    if (!TextUtils.isEmpty(channelId) && notificationManager.getNotificationChannel(channelId) != null) {
      return channelId; // the id passed in seems to be valid
    }
    String metadataChannelId = metadata.getString(
        "com.google.firebase.messaging.default_notification_channel_id");
    if (!TextUtils.isEmpty(metadataChannelId) && notificationManager.getNotificationChannel(metadataChannelId) != null) {
      return metadataChannelId;
    }
    // The fallback channel is created only if it is absent. Its name comes from a string resource
    // found by name at runtime.
    if (notificationManager.getNotificationChannel("fcm_fallback_notification_channel") == null) {
      int fallbackChannelLabel = context.getResources().getIdentifier("fcm_fallback_notification_channel_label",
          "string", context.getPackageName());
      NotificationChannel notificationChannel = new NotificationChannel("fcm_fallback_notification_channel",
          context.getString(fallbackChannelLabel), NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(notificationChannel);
    }
    return "fcm_fallback_notification_channel";
  }

  /**
   * Tries each source in order and returns the first resource that actually loads: the named
   * drawable, the named mipmap, the manifest FCM default icon, the application icon, then the
   * platform's default app icon.
   */
  private static int resolveSmallIcon(Context context, String iconName) {
    Resources resources = context.getResources();
    String packageName = context.getPackageName();
    Bundle metadata = new Bundle();
    try {
      metadata = context
          .getPackageManager()
          .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
          .metaData;
    } catch (PackageManager.NameNotFoundException e) {
      // Ignore.
    }

    // Search for drawable or mipmap with name specified in metadata.
    if (!TextUtils.isEmpty(iconName)) {
      int iconRes = resources.getIdentifier(iconName, "drawable", packageName);
      if (iconRes != 0 && isDrawableValid(resources, iconRes)) {
        return iconRes;
      }

      iconRes = resources.getIdentifier(iconName, "mipmap", packageName);
      if (iconRes != 0 && isDrawableValid(resources, iconRes)) {
        return iconRes;
      }
    }

    // Search for icon meta-data specifically intended for FCM.
    int fcmNotificationIcon =
        metadata.getInt("com.google.firebase.messaging.default_notification_icon", 0);
    // A 0 here means the manifest has no FCM icon entry, or the meta-data could not be read and
    // the empty Bundle was used.
    if (fcmNotificationIcon != 0 && isDrawableValid(resources, fcmNotificationIcon)) {
      return fcmNotificationIcon;
    }

    // Search for main app icon.
    int icon = 0;
    try {
      icon =
          context.getPackageManager().getApplicationInfo(packageName, 0 /* default flags */).icon;
    } catch (PackageManager.NameNotFoundException e) {
      // Ignore.
    }
    // The application icon is read again with default flags, since that lookup does not need the
    // meta-data.
    if (icon != 0 && isDrawableValid(resources, icon)) {
      return icon;
    }

    // No valid icon found, fallback to default placeholder icon.
    return android.R.drawable.sym_def_app_icon;
  }

  /**
   * A nonzero id is not enough, because the resource may still fail to load. Loading it confirms
   * it can be used.
   */
  private static boolean isDrawableValid(Resources resources, int iconResId) {
    try {
      // Throws Resources$NotFoundException if iconResId cannot be loaded.
      resources.getDrawable(iconResId);
      return true;
    } catch (Resources.NotFoundException e) {
      return false;
    }
  }

  /**
   * The icon argument is used as the notification id, not as an image. The small icon comes from
   * the message instead.
   */
  public static void show(Context mContext, int icon, RemoteMessage message) {
    RemoteMessage.Notification ntf = message.getNotification();
    NotificationManager mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    // Put custom data if set
    Intent n = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing launch activity by clearing the activities
    // above it.
    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    //append data to intent
    if(message.getData() != null)
      for(Map.Entry e:message.getData().entrySet())
        n.putExtra((String) e.getKey(), (String)e.getValue());

    // FLAG_ONE_SHOT means this PendingIntent can be sent only once. Its own request code keeps it
    // apart from another notification's, which would otherwise be reused with that one's extras.
    PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), n, PendingIntent.FLAG_ONE_SHOT|AppUtils.getPendingIntentFlags(true));

    // This is null below Android O, where NotificationCompat ignores the channel id.
    String channelId = ensureChannel(mContext, ntf.getChannelId());

    // try to load large icon
    Bitmap largeIcon = loadLargeIcon(mContext, ntf.getImageUrl());

    // notification text
    String text = ntf.getBody();

    // build notification
    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
        // show SMALL icon, int
        .setSmallIcon(resolveSmallIcon(mContext, ntf.getIcon()))
        // set notification TITLE
        .setContentTitle(ntf.getTitle())
        // set notification TEXT
        .setContentText(text)
        // set LARGE icon
        .setLargeIcon(largeIcon)
        // expandable notification (BIG icon, gallery, etc stuff)
        .setStyle(largeIcon != null ? new NotificationCompat.BigPictureStyle().bigPicture(largeIcon).bigLargeIcon((Bitmap) null) : new NotificationCompat.BigTextStyle().bigText(text))
        // make notification cancelable
        .setAutoCancel(true)
        // set sound
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setContentIntent(contentIntent);


    // A channel named by the fallback label resource is created under the resolved id; if that id
    // already exists the existing channel stays as it is. The post after this uses the current
    // time in milliseconds as its tag, so repeated messages with the same icon id appear side by
    // side.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(channelId,
          mContext.getString(R.string.fcm_fallback_notification_channel_label),
          NotificationManager.IMPORTANCE_DEFAULT);
      mNM.createNotificationChannel(notificationChannel);
    }

    // send notification to system's bar
    mNM.notify(String.valueOf(System.currentTimeMillis()), icon, builder.build());
  }
}
