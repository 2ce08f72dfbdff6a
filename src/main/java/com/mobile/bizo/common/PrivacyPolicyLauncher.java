package com.mobile.bizo.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens links (privacy policy, store pages) and does the app's plain network reads: a URL into a
 * string, a uri into a file, the connectivity check.
 */
public class PrivacyPolicyLauncher {
	private static final int TIMEOUT_MS = 5000;

	/**
	 * Opens the url with whatever handles it; does nothing when nothing does.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error("PrivacyPolicyLauncher", "No activity for " + url, e);
		}
	}

	/**
	 * GETs the url and returns the body as UTF-8 text.
	 */
	public static String fetch(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileHelper.copyStream(openHttp(url), out);
		return out.toString("UTF-8");
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * Writes what the uri points to (http(s), content or file) into file and returns file.
	 */
	public static File downloadFile(Context context, Uri uri, File file) throws IOException {
		String scheme = uri.getScheme();
		InputStream in = "http".equals(scheme) || "https".equals(scheme) ? openHttp(uri.toString()) : context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		FileHelper.copyToFile(in, file);
		return file;
	}

	private static InputStream openHttp(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection.getInputStream();
	}
}
