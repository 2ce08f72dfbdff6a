/*
 * Holds app-wide constants and helpers for files under the app's private files directory, the
 * store details link, and the pro and unlock flags kept in the shared "preferences" file. Loading
 * the class also creates the shared bitmap cache and hands it to ThumbnailLoader, so the cache is
 * wired in as soon as this class is first used.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AppConstants {
    public static final String FACEBOOK_URL = "https://facebook.com/ExampleStudio";
    public static final int MAX_FREE_ITEMS = 7;
    private static final String PRO_VERSION_KEY = "pro_version";
    private static final String PRO_VERSION_KEY_ALT = "pro_version";
    private static final String UNLOCKED_INSTALL_KEY = "pro_version_unlocked_app_install";
    public static final String PREFS_NAME = "preferences";
    private static final String CAMERA_TIMESTAMP_KEY = "cameraAppTimestamp";

    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes.
     */
    private static final int CACHE_SIZE_BYTES = 6 * 1024 * 1024;

    public static final BitmapLruCache imageCache = new BitmapLruCache(CACHE_SIZE_BYTES);
    static {
        ThumbnailLoader.setCache(imageCache);
    }

    public static File getPhotoCopyFile(Context context) {
        return new File(context.getFilesDir(), "photoCopy");
    }
    
    /**
     * createNewFile leaves an existing file untouched, so the timestamp records the first
     * successful call; true is returned even when the file already existed.
     */
    public static boolean createCameraTimestamp(Context context) {
        File file = new File(context.getFilesDir(), CAMERA_TIMESTAMP_KEY);
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            Log.e("Consts", "Camera app timestamp could not be created");
            return false;
        }
    }
    
    /**
     * Gives the file's last-modified time in milliseconds, or 0 when createCameraTimestamp never
     * succeeded, since File.lastModified returns 0 for a missing file.
     */
    public static long getCameraTimestamp(Context context) {
        File file = new File(context.getFilesDir(), CAMERA_TIMESTAMP_KEY);
        return getFileTimestamp(file);
    }

    public static long getFileTimestamp(File file) {
        return file.lastModified();
    }

    public static String getStoreLink(Context context) {
        // Builds the store details page link from the running app's package name.
        String storeLink = "https://play.google.com/store/apps/details?id=" + context.getApplicationInfo().packageName;
        return storeLink;
    }
    
    public static File getExtraTattoosDir(Context context) {
        File extraTattoosDir = new File(context.getFilesDir(), "extraTattoos");
        // The mkdirs result is ignored, so the path is returned even if the directory could not be
        // created.
        extraTattoosDir.mkdirs();
        return extraTattoosDir;
    }

    public static File getTextTattoosThumbsDir(Context context) {
        File textTattoosDir = new File(context.getFilesDir(), "textTattoosThumbs");
        textTattoosDir.mkdirs();
        return textTattoosDir;
    }

    /**
     * Goes through the application context so every caller reaches the same private preferences
     * file.
     */
    static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUnlockedAppInstall(Context context) {
        return getPrefs(context).getBoolean(UNLOCKED_INSTALL_KEY, false);
    }

    /**
     * True when any stored pro flag or the unlocked-install flag is set; each one defaults to
     * false.
     */
    public static boolean isPro(Context context) {
        return getPrefs(context).getBoolean(PRO_VERSION_KEY, false)
                || getPrefs(context).getBoolean(PRO_VERSION_KEY_ALT, false)
                || isUnlockedAppInstall(context);
    }


    public static void setProVersion(Context context, boolean isPro) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(PRO_VERSION_KEY, isPro);
        edit.apply();
    }
    
    public static void setProVersionCopy(Context context, boolean isPro) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(PRO_VERSION_KEY, isPro);
        edit.apply();
    }
    
    public static void setUnlockedAppInstall(Context context, boolean unlocked) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(UNLOCKED_INSTALL_KEY, unlocked);
        edit.apply();
    }
}
