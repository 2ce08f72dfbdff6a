/*
 * Periodically posts a local notification whose content comes from a Firebase Remote Config
 * string. schedule enqueues a unique, network-constrained periodic WorkManager job and stores the
 * config key in the job's input data. Each run of startWork fetches and activates Remote Config,
 * reads the JSON stored under that key, parses it into NotificationData and posts it only when its
 * id is above the last id saved in private SharedPreferences. Saving that id after posting stops
 * one payload from reappearing on every run. Protected hooks supply the channel, small icon,
 * notification id and launch intent.
 */
package com.mobile.bizo.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.common.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FRCNotificationService extends ListenableWorker {

	public static final String TAG = "FRCNotificationService";
	public static final String PARAM_LABEL_KEY = "notificationParamLabel";
	/**
	 * Input data of this run, kept from the WorkerParameters; startWork reads the Remote Config
	 * key from it.
	 */
	protected Data inputData;

	public FRCNotificationService(Context appContext, WorkerParameters params) {
		super(appContext, params);
		this.inputData = params.getInputData();
	}

	/**
	 * One parsed payload: default title and body, per-locale variants keyed by the lowercased key
	 * suffix after "title" or "body", and the "data_" extras passed to the launch intent.
	 */
	public static class NotificationData {

		public final int id;
		private final String title;
		private final String body;
		private Map<String, String> localizedTitles;
		private Map<String, String> localizedBodies;
		public final Map<String, String> data;

		public NotificationData(int id, String title, String body, Map<String, String> localizedTitles,
								Map<String, String> localizedBodies, Map<String, String> data) {
			super();
			this.id = id;
			this.title = title;
			this.body = body;
			this.localizedTitles = localizedTitles;
			this.localizedBodies = localizedBodies;
			this.data = data;
		}

		/**
		 * Lookup order is the exact locale code, then the "" entry, then defaultValue. The ""
		 * entry comes from the plain "title" or "body" key, because that key matches its own
		 * prefix with an empty suffix.
		 */
		private String localize(Map<String, String> localizedMap, String defaultValue) {
			String localeCode = LocaleHelper.getLocaleCode();
			String result = localizedMap.get(localeCode);

			if(result == null)
				result = localizedMap.get("");

			if(result != null)
				return result;

			return defaultValue;
		}

		public String getBody() {
			return localize(localizedBodies, body);
		}

		public String getTitle() {
			return localize(localizedTitles, title);
		}
	}

	protected static final String PREFS_NAME = "FRCNotificationPreferences";
	protected static final String LAST_SHOWED_ID_KEY = "lastShowedId";

	/**
	 * Keeps only keys starting with prefix, with the prefix removed and the rest lowercased.
	 * Example with prefix "title": "titlede" becomes "de", and "title" becomes "".
	 */
	private static Map<String, String> filterByPrefix(String prefix, Map<String, String> target) {
		Map<String, String> result = new HashMap<String, String>();

		for(Map.Entry<String, String> entry : target.entrySet()) {
			if(entry.getKey().startsWith(prefix))
				result.put(entry.getKey().substring(prefix.length()).toLowerCase(), entry.getValue());
		}

		return result;
	}

	/**
	 * Returns true once the request is handed to WorkManager, or false if that call throws
	 * IllegalStateException. The interval is in timeAmount and timeUnit, and the work only runs
	 * while a network connection is available.
	 */
	public static boolean schedule(Context c, Class<? extends ListenableWorker> notificationWorkerClass, long timeAmount, TimeUnit timeUnit, String paramLabel, String jobTag, Data inputData) {
		Data.Builder inB = new Data.Builder();
		if (inputData != null) {
			inB.putAll(inputData);
		}
		// Written after the caller's data is copied, so it replaces any value the caller put under
		// PARAM_LABEL_KEY.
		inB.putString(PARAM_LABEL_KEY, paramLabel);
		inputData = inB.build();

		Constraints.Builder cons = new Constraints.Builder();
		cons.setRequiredNetworkType(NetworkType.CONNECTED);
		Constraints constraints = cons.build();
		PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(notificationWorkerClass, timeAmount, timeUnit)
				.setInputData(inputData)
				.addTag(jobTag)
				.setConstraints(constraints)
				.build();

		try {
			// jobTag is both the unique work name and a tag. With REPLACE, scheduling again under
			// the same name cancels the existing periodic work and enqueues this request instead.
			WorkManager.getInstance(c).enqueueUniquePeriodicWork(jobTag, ExistingPeriodicWorkPolicy.REPLACE, request);
			return true;
		} catch (IllegalStateException ex) {
			Logger.error(TAG, "start failed", ex);
			return false;
		}
	}

	/**
	 * Ids must strictly increase. With 5 stored, id 5 is skipped and id 6 is shown. With nothing
	 * stored the baseline is 0, so ids of 0 or below are never shown.
	 */
	protected boolean shouldShow(Context c, NotificationData data) {
		return data.id > getLastShowedId(c);
	}

	public int getLastShowedId(Context c) {
		return getPreferences(c).getInt(LAST_SHOWED_ID_KEY, 0);
	}

	/**
	 * Derived from the notification id, so by default the channel id is "398".
	 */
	protected String getChannelId() {
		return String.valueOf(getNotificationId());
	}

	protected String getChannelName(){
        return "Other";
	}

	/**
	 * Opens the app's launch activity and copies each "data_" entry, without its prefix, into the
	 * intent as a string extra.
	 */
	protected Intent createContentIntent(Context c, NotificationData data) {
		Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		if(data.data != null) {
			for(Map.Entry<String, String> e : data.data.entrySet())
				i.putExtra(e.getKey(), e.getValue());
		}
		return i;
	}

	protected int getNotificationId() {
		return 398;
	}

	protected int getSmallIcon() {
		return 0;
	}

	protected SharedPreferences getPreferences(Context c) {
		return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null and logs if anything fails: invalid JSON, a missing or non-numeric id, or an
	 * empty title or body.
	 */
	protected NotificationData parseData(String rawJSON) {
		NotificationData result = null;
		try {
			JSONObject json = new JSONObject(rawJSON);
			Map<String, String> data = new HashMap<String, String>();
			Iterator<String> it = json.keys();
			while(it.hasNext()) {
				String key = it.next();
				try {
					// Keys are lowercased, so "Title" and "TITLE" both map to "title". If two keys
					// differ only in case, the one the iterator visits later wins.
					data.put(key.toLowerCase(), json.getString(key));
				} catch(JSONException ex) {
				}
			}

			// With no "id" key, parseInt receives null and throws NumberFormatException, which the
			// outer catch turns into a null result.
			int id = Integer.parseInt(data.get("id"));
			String title = data.get("title");
			String body = data.get("body");
			Map<String, String> localizedTitles = filterByPrefix("title", data);
			Map<String, String> localizedBodies = filterByPrefix("body", data);
			Map<String, String> customData = filterByPrefix("data_", data);

			if(TextUtils.isEmpty(title))
				throw new RuntimeException("Empty title");

			if(TextUtils.isEmpty(body))
				throw new RuntimeException("Empty body");

			result = new NotificationData(id, title, body, localizedTitles, localizedBodies, customData);
		} catch (Exception e) {
			Logger.error(TAG, "Failed to parse notification data", e);
		}

		return result;
	}

	public void saveLastShowedId(Context c, int lastShowedId) {
		SharedPreferences preferences = getPreferences(c);
		preferences.edit().putInt(LAST_SHOWED_ID_KEY, lastShowedId).apply();
	}

	protected void showNotification(Context context, NotificationData data) {
		Intent intent = createContentIntent(context, data);
		int iconId = context.getApplicationInfo().icon;
		int buildSDKver = Build.VERSION.SDK_INT;

		// Request code 0 with FLAG_UPDATE_CURRENT. Extra flags come from
		// AppUtils.getPendingIntentFlags(true).
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlags(true));


		String channellId = getChannelId();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channellId)
				.setSmallIcon(getSmallIcon())
				.setContentTitle(data.getTitle())
				.setContentText(data.getBody())
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// The large icon is the application's launcher icon, decoded from its resource id.
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));

		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// From Android O a notification needs a channel. The channel is created before notify on
		// every call, and creating an existing channel id again leaves that channel in place.
		if (buildSDKver >= Build.VERSION_CODES.O){
			NotificationChannel mChannel = new NotificationChannel(channellId, getChannelName(), NotificationManager.IMPORTANCE_DEFAULT);
			mNM.createNotificationChannel(mChannel);
		}

		// The tag is the current time in milliseconds and the id is fixed. Each post therefore has
		// its own tag and id pair, and a new post does not replace an earlier one.
		mNM.notify(String.valueOf(System.currentTimeMillis()), getNotificationId(), builder.build());
	}

	@NonNull
	@Override
	public ListenableFuture<ListenableWorker.Result> startWork() {
		// Returns the future at once. It is completed later, inside the Remote Config callback, or
		// right away when the label is missing.
		final Context c = getApplicationContext();
		final SettableFuture<ListenableWorker.Result> future = SettableFuture.create();
		final String label;
		if(inputData != null) {
			label = inputData.getString(PARAM_LABEL_KEY);
		} else {
			label = null;
		}

		// A missing label is the only path that reports failure. Every other outcome reports
		// success.
		if(TextUtils.isEmpty(label)) {
			Logger.error(TAG, "No label in job's extras, aborting");
			future.set(ListenableWorker.Result.failure());
			return future;
		}

		// onComplete runs whether or not the fetch succeeded. After a failed fetch, getString
		// reads whatever values were last activated.
		FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(@NonNull Task<Boolean> task) {
				String rawNotificationData = FirebaseRemoteConfig.getInstance().getString(label);
				if(TextUtils.isEmpty(rawNotificationData)) {
					future.set(ListenableWorker.Result.success());
					return;
				}

				NotificationData notification = parseData(rawNotificationData);

				if(notification == null) {
					future.set(ListenableWorker.Result.success());
					return;
				}

				if(!shouldShow(c, notification)) {
					future.set(ListenableWorker.Result.success());
					return;
				}

				showNotification(c, notification);

				// The id is saved only after posting, so skipped, empty or unparseable payloads
				// leave the stored id unchanged.
				saveLastShowedId(c, notification.id);

				future.set(ListenableWorker.Result.success());
			}

		});

		return future;
	}


}
