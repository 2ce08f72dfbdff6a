/*
 * Reacts to the config download for extra tattoos: it leaves the fetched entries unchanged, and in
 * test mode it shows a toast when a download fails. Once entries are persisted, it counts the
 * tattoos they describe, stores that count, starts purchase parsing and decides whether to
 * announce new content. It holds no state, so its Parcelable support writes nothing and rebuilds a
 * fresh instance.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentListener;

import java.util.List;
import java.util.Map;

public class TattooConfigListener implements ContentListener {
    /**
     * Each parcel read gives a fresh instance, since there are no fields to restore.
     */
    public static final Parcelable.Creator<TattooConfigListener> CREATOR = new Parcelable.Creator<TattooConfigListener>() {
        @Override
        public TattooConfigListener createFromParcel(Parcel source) {
            return new TattooConfigListener(source);
        }

        @Override
        public TattooConfigListener[] newArray(int size) {
            return new TattooConfigListener[size];
        }
    };

    public TattooConfigListener() {
    }

    /**
     * Sums the list sizes over every group that ExtraTattoosContent.parseTattoos builds from the
     * entries.
     */
    private int countConfigItems(Context context, List<Map<String, String>> ce) {
        int count = 0;
        for (List<LibraryItem> list : ExtraTattoosContent.parseTattoos(context, ce).values()) {
            count += list.size();
        }
        return count;
    }

    @Override
    public List<Map<String, String>> onConfigEntriesObtained(Context context, ConfigDataManager configDataManager, List<Map<String, String>> ce) {
        // Passes the entries through unchanged.
        return ce;
    }

    @Override
    public void onConfigDownloadingFailed(final Context context, ConfigDataManager configDataManager) {
        if (PurchasePrefs.isExtraTattoosTestModeEnabled(context)) {
            // Posting to the main looper puts the toast on the main thread, whichever thread
            // reports the failure.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Test mode: config downloading failed!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onConfigEntriesPersisted(Context context, ConfigDataManager configDataManager, final List<Map<String, String>> ce) {
        TattooApp app = (TattooApp) context.getApplicationContext();
        int prevTattoosCount = PurchasePrefs.getExtraTattoosDownloadedCount(context);

        int newTattoosCount = countConfigItems(context, ce);

        // The new count is stored before the comparison below, so the next download is compared
        // against this one, and before parsing, which reads the downloaded items once they are counted.
        PurchasePrefs.setExtraTattoosDownloadedCount(context, newTattoosCount);
        app.getPurchaseManager().startParsing();

        // Do not show the notification on the first download
        if (prevTattoosCount > 0) {
            if (newTattoosCount > prevTattoosCount && SettingsFragment.isExtraTattoosEnabled(context) && !configDataManager.isLoaded()) {
                ExtraTattoosContent.showDownloadNotification(context);
            }

            PurchasePrefs.setShowExtraTattoosDownloadedDialog(context, true);
        }

        if (PurchasePrefs.isExtraTattoosTestModeEnabled(context)) {
            Toast.makeText(context, "Test mode: config downloaded!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads nothing, because writeToParcel writes nothing.
     */
    public TattooConfigListener(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
