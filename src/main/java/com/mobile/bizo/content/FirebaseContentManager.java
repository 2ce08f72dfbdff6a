/*
 * Reads Firebase Remote Config values whose keys start with configPrefix and turns each JSON array
 * or single object into maps with lowercase keys. For each configured file field it adds a
 * "downloaded_"-prefixed key holding a local path under an app-private folder. downloadFiles
 * fetches the files that are not yet present, on one single-thread executor shared by all
 * instances, so downloads run one at a time. fetchAndDownload can fetch and activate fresh config
 * values before that.
 */
package com.mobile.bizo.content;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.PrivacyPolicyLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseContentManager {
    protected Context context;
    protected String folderName;

    /**
     * Static, so downloads from every instance queue on the same thread.
     */
    protected static ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    protected String configPrefix;
    /**
     * Names must be lowercase to match, because toEntryMap lowercases every JSON key before these
     * lookups.
     */
    protected String[] fileFields = new String[0];

    public FirebaseContentManager(Context context, String folderName, String configPrefix) {
        this.context = context;
        this.folderName = folderName;
        this.configPrefix = configPrefix;
    }

    /**
     * For example, "window" maps to WINDOW. An empty value, or one that names no constant, also
     * falls back to WINDOW.
     */
    protected static AdData.AdLayout parseOpenMode(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return AdData.AdLayout.valueOf(value.toUpperCase(Locale.US));
            } catch (Throwable ignore) {

            }
        }

        return AdData.AdLayout.WINDOW;
    }

    public File getLocalFile(String urlStr) {
        try {
            String[] parts = urlStr.split("/");
            String filename = parts[parts.length - 1];

            return new File(getStorageDir(), filename);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getDownloadedKey(String key) {
        return "downloaded_" + key;
    }

    protected File getStorageDir() {
        // Created on every call; the result of mkdirs is not checked.
        File directory = new File(this.context.getFilesDir(), "FCM_" + this.folderName);
        directory.mkdirs();
        return directory;
    }

    protected String getIdFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) return uri.getQueryParameter("id");
        return null;
    }

    /**
     * Empty values are skipped. Each value is tried first as an array and then as a single object,
     * and if both fail it is logged and skipped. If an array element is not an object, the entries
     * already added from that array stay, and the object parse then fails and is logged.
     */
    public List<Map<String, String>> loadRemoteEntries() {
        List<Map<String, String>> entries = new ArrayList<>();

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Set<String> keys = remoteConfig.getKeysByPrefix(this.configPrefix);

        for (String entryKey : keys) {
            String json = remoteConfig.getString(entryKey);

            if (TextUtils.isEmpty(json)) {
                continue;
            }

            try {
                JSONArray jsonAray = new JSONArray(json);

                for (int i = 0; i < jsonAray.length(); i++) {
                    entries.add(toEntryMap(jsonAray.getJSONObject(i)));
                }
            } catch (JSONException ignored) {
                try {
                    entries.add(toEntryMap(new JSONObject(json)));
                } catch (JSONException e) {
                    Logger.error("FirebaseContentManager", "Failed to parse json", e);
                }
            }
        }

        return entries;
    }

    // Get browser link type by URL
    protected AdData.AdStore getLinkType(String url) {
        if (url.startsWith("market")) {
            return AdData.AdStore.MARKET;
        } else {
            return AdData.AdStore.WEBPAGE;
        }
    }

    /**
     * Only checks existence. The first parameter receives the field name, so an override can
     * decide per field.
     */
    protected boolean isFileDownloaded(String predefinedEntryName, File localFile) {
        return localFile.exists();
    }

    // Convert JSON from remote config to map from single feed entry
    public Map<String, String> toEntryMap(JSONObject json) {
        // Keys are lowercased, so "Image" and "image" collide and the later one wins. Values that
        // getString rejects are dropped silently.
        Map<String, String> entryMap = new HashMap<>();
        Iterator<String> it = json.keys();

        while (it.hasNext()) {
            String key = it.next();
            try {
                entryMap.put(key.toLowerCase(), json.getString(key));
            } catch (JSONException ignored) {
            }
        }

        for (String field : this.fileFields) {
            // A field missing from the entry gives a null URL, so getLocalFile returns null and no
            // downloaded key is added.
            File localFile = getLocalFile(entryMap.get(field));
            if (localFile != null) {
                entryMap.put(getDownloadedKey(field), localFile.getAbsolutePath());
            }
        }

        return entryMap;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public FirebaseContentManager setFileFields(String... fileFields) {
        this.fileFields = fileFields;
        return this;
    }

    protected void downloadFiles() {
        // Entries are parsed on the calling thread; only the downloads run on the executor.
        final List<Map<String, String>> entries = loadRemoteEntries();

        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                for (Map<String, String> entry : entries) {
                    for (String field : fileFields) {
                        File localFile = getLocalFile(entry.get(field));
                        // Files that already exist are skipped, so repeated calls download only
                        // what is missing.
                        if (localFile == null || isFileDownloaded(field, localFile)) continue;

                        try {
                            PrivacyPolicyLauncher.downloadFile(context, Uri.parse(entry.get(field)), localFile);
                        } catch (Exception ex) {
                            Logger.error("FirebaseContentManager", "Error downloading file", ex);
                        }
                    }
                }
            }
        });
    }

    public void fetchAndDownload(boolean fetch) {
        if (fetch) {
            // onComplete runs whether the fetch succeeds or fails, so downloads always follow with
            // whatever values are active.
            FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    downloadFiles();
                }
            });
        } else {
            // Without a fetch, the currently active config values are used.
            downloadFiles();
        }
    }

}
