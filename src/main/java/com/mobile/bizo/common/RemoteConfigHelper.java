package com.mobile.bizo.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Typed Remote Config reads. The default is returned when remote config is off for the app or the
 * key has no value.
 */
public class RemoteConfigHelper {

	private static FirebaseRemoteConfig getConfig(Context context, String key) {
		Context app = context.getApplicationContext();
		if (app instanceof BaseApplication && ((BaseApplication) app).isRemoteConfigEnabled()) {
			FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
			if (!TextUtils.isEmpty(config.getString(key))) {
				return config;
			}
		}
		return null;
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		FirebaseRemoteConfig config = getConfig(context, key);
		return config != null ? config.getBoolean(key) : defaultValue;
	}

	public static Long getLong(Context context, String key, long defaultValue) {
		FirebaseRemoteConfig config = getConfig(context, key);
		return config != null ? config.getLong(key) : defaultValue;
	}

	public static Double getDouble(Context context, String key, double defaultValue) {
		FirebaseRemoteConfig config = getConfig(context, key);
		return config != null ? config.getDouble(key) : defaultValue;
	}

	public static String getString(Context context, String key, String defaultValue) {
		FirebaseRemoteConfig config = getConfig(context, key);
		return config != null ? config.getString(key) : defaultValue;
	}
}
