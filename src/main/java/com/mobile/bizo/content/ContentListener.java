/*
 * Callbacks that the download worker invokes during a config load; the listener is Parcelable so
 * it can travel inside a parceled helper.
 */
package com.mobile.bizo.content;

import android.content.Context;
import android.os.Parcelable;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.List;
import java.util.Map;

public interface ContentListener extends Parcelable {

    /**
     * The returned list replaces the downloaded entries, so a listener can filter or rewrite them.
     */
    List<Map<String, String>> onConfigEntriesObtained(Context context, ConfigDataManager configManager, List<Map<String, String>> entries);

    void onConfigEntriesPersisted(Context context, ConfigDataManager configManager, List<Map<String, String>> entries);

    void onConfigDownloadingFailed(Context context, ConfigDataManager configManager);
}
