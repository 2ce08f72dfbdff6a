/*
 * Loads, stores and orders downloaded extra-tattoo config entries, each a string-to-string map, on
 * top of ConfigDataManager. When the premium-build check passes, processConfigs splits a
 * downloaded batch into three groups: entries with a "name", entries with a "categorykey", and the
 * rest. Named entries pass through the synchronized cache and only get local file paths, while the
 * other two groups have their files fetched. The merged list is then filtered and saved. Saving
 * and reading use either a JSON file, whose path is kept in the manager's preferences, or the
 * superclass's storage; a remote-config flag that defaults to true picks the store.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.jr.ob.JSON;
import com.fasterxml.jackson.jr.ob.ValueIterator;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.LinkedMap;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDownloadTask;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;

public class ExtraTattoosDataManager extends ConfigDataManager {

    /**
     * Preferences key holding the absolute path of the JSON save file; getPreferences creates this
     * value on first use.
     */
    private static final String SAVE_JSON_PATH_KEY = "saveJsonPath";

    /**
     * Named entries of the batch being processed, keyed by their "name". Order matters: touchEntry
     * moves a key to the end and takeLastEntry removes from the end, so the most recently cached
     * or touched entry comes out first. Every access locks on this map.
     */
    protected LinkedMap<String, Map<String, String>> cache = new LinkedMap<String, Map<String, String>>();

    public ExtraTattoosDataManager(Context context, String[] urls, boolean randomize, String galleryName) {
        super(context, urls, randomize, galleryName);
    }

    public ExtraTattoosDataManager(Context context, String[] urls, String galleryName) {
        super(context, urls, galleryName);
    }

    public ExtraTattoosDataManager(Context context, ConfigSourceFactory sourceFactory, String galleryName) {
        super(context, sourceFactory, galleryName);
    }

    public ExtraTattoosDataManager(Context context, ConfigSource source, String galleryName) {
        super(context, source, galleryName);
    }

    public interface ItemResultListener {
        void onItemDownloaded(String name, boolean success);
    }

    /**
     * Told about each per-entry download result in downloadMissingFiles; when null, no one is
     * notified.
     */
    protected ExtraTattoosDataManager.ItemResultListener listener;

    @Override
    protected boolean downloadMissingFiles(ConfigDownloadTask task, Map<String, String> entry) {
        // The superclass download always runs first. Renaming and the listener call follow only
        // when the premium-build check passes, and the listener gets the superclass result,
        // including false.
        boolean result = super.downloadMissingFiles(task, entry);
        if (isFeatureEnabled()) {
            renameDownloadedFiles(entry);

            String name = entry.get("name");
            if (name != null && listener != null) {
                listener.onItemDownloaded(name, result);
            }
        }

        return result;
    }

    @Override
    public void loadConfig(final ConfigDataManager.ConfigListener listener) {
        // The caller's listener is wrapped so each stage is logged; a null caller listener is
        // allowed, and filterConfigs then returns the list unchanged.
        super.loadConfig(new ConfigDataManager.ConfigListener() {
            @Override
            public void onConfigLoaded(ConfigDataManager configDataManager, List<Map<String, String>> loadedConfigs) {
                if (listener != null) {
                    listener.onConfigLoaded(configDataManager, loadedConfigs);
                }
                getAppContext().getLogger().info("ExtraTattoos entries persisted");
            }

            @Override
            public void onConfigFailed(ConfigDataManager configDataManager) {
                getAppContext().getLogger().info("ExtraTattoos download failed");

                if (listener != null) {
                    listener.onConfigFailed(configDataManager);
                }
            }

            @Override
            public List<Map<String, String>> filterConfigs(ConfigDataManager configDataManager,
                                                           List<Map<String, String>> configsToFilter) {
                getAppContext().getLogger().info("ExtraTattoos entries obtained");

                if (listener != null) {
                    return listener.filterConfigs(configDataManager, configsToFilter);
                }

                return configsToFilter;
            }
        });
        getAppContext().getLogger().info("ExtraTattoos download started");
    }

    @Override
    public List<Map<String, String>> readSavedConfigs() {
        // The flag picks the primary store: the JSON file when true (also the default), superclass
        // storage otherwise. If the primary yields an empty list, the other store is tried, so
        // configs held only there are still returned.
        boolean shouldUseJson = RemoteConfigHelper.getBoolean(context, "json_extra_tattoos_enabled", Boolean.TRUE);
        List<Map<String, String>> savedConfigs = shouldUseJson ? loadFromJson() : super.readSavedConfigs();
        if (savedConfigs.isEmpty()) {
            savedConfigs = shouldUseJson ? super.readSavedConfigs() : loadFromJson();
        }
        return savedConfigs;
    }

    @Override
    protected SharedPreferences getPreferences(boolean readOnly) {
        // Whatever readOnly says, a missing save path is created here: a random 16-character name
        // plus ".json" in the app's files directory, written with commit() before returning. The
        // edit is made through this same prefs instance, so getString on the returned object sees
        // the new path.
        SharedPreferences prefs = super.getPreferences(readOnly);
        String path = prefs.getString(SAVE_JSON_PATH_KEY, "");
        if (TextUtils.isEmpty(path)) {
            String name = AppUtils.randomAlphanumeric(16) + ".json";
            File json = new File(context.getFilesDir(), name);
            prefs.edit().putString(SAVE_JSON_PATH_KEY, json.getAbsolutePath()).commit();
        }
        return prefs;
    }

    @Override
    protected boolean renameDownloadedFiles(Map<String, String> entry) {
        String name = entry.get("name");
        // With the premium-build check passing and a "name" present, this returns false without
        // calling the superclass; any other entry goes to the superclass.
        if (isFeatureEnabled() && name != null) {
            return false;
        } else {
            return super.renameDownloadedFiles(entry);
        }
    }

    @Override
    protected List<Map<String, String>> processConfigs(ConfigDownloadTask task,
                                                       List<Map<String, String>> downloadedConfigs,
                                                       ConfigListener callbacks) {
        getAppContext().getLogger().info("ExtraTattoos entries downloaded");

        // Without the premium-build check, the superclass processes the batch unchanged.
        if (isFeatureEnabled()) {
            List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
            for (Map<String, String> entry : downloadedConfigs) {
                // Copies are made so the path keys added below do not touch the maps in
                // downloadedConfigs, which are split into groups next.
                Map<String, String> config = new HashMap<String, String>(entry);
                configs.add(config);
                // Each file mapping's reference under configKey is resolved to a local File, and
                // its absolute path is stored under the mapping's file-path key.
                for (ConfigDownloadConfiguration mapping : this.configFiles) {
                    String fileReference = entry.get(mapping.configKey);
                    File file = mapping.resolveFile(fileReference);
                    config.put(mapping.getFilePathKey(), file.getAbsolutePath());
                }
            }
            // This first save stores every downloaded entry with resolved paths; on the JSON path,
            // the save at the end rewrites the same file with the processed list.
            saveConfigs(configs, true);

            clearCache();
            // The set drops maps equal in content and keeps first-occurrence order, so two
            // identical downloaded entries become one and are fetched and listed once.
            Set<Map<String, String>> batchSet = new LinkedHashSet<Map<String, String>>(downloadedConfigs);
            Set<Map<String, String>> categories = new LinkedHashSet<Map<String, String>>();
            Iterator<Map<String, String>> entries = batchSet.iterator();
            while (entries.hasNext()) {
                Map<String, String> entry = entries.next();
                String key = entry.get("name");
                // "name" takes priority over "categorykey": an entry with both goes to the cache.
                // Removing through the iterator leaves batchSet holding only entries with neither
                // key.
                if (key != null) {
                    cacheEntry(key, entry);
                    entries.remove();
                } else if (entry.get("categorykey") != null) {
                    categories.add(entry);
                    entries.remove();
                }
            }

            getAppContext().getPurchaseManager().startParsing();

            // Items are appended in a fixed order: categories whose files downloaded, then all
            // named entries, then remaining entries whose files downloaded. Failed downloads are
            // left out.
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (Map<String, String> entry : categories) {
                if (this.downloadMissingFiles(task, entry)) {
                    items.add(entry);
                }
            }

            Map<String, String> entry;
            // Drains the cache from its last key, so named entries appear in reverse caching
            // order: with A, B, C cached in that order, items receives C, B, A. Unlike the copies
            // above, these puts change the downloaded maps themselves, and the loop leaves the
            // cache empty.
            while ((entry = this.takeLastEntry()) != null) {
                for (ConfigDownloadConfiguration mapping : this.configFiles) {
                    String fileReference = entry.get(mapping.configKey);
                    File file = mapping.resolveFile(fileReference);
                    entry.put(mapping.getFilePathKey(), file.getAbsolutePath());
                }
                items.add(entry);
            }

            for (Map<String, String> item : batchSet) {
                if (this.downloadMissingFiles(task, item)) {
                    items.add(item);
                }
            }

            if (callbacks != null) {
                // The caller's filter sees the complete merged list, and its result is what gets
                // saved and returned.
                items = callbacks.filterConfigs(this, items);
            }

            saveConfigs(items, true);

            return items;
        }
        return super.processConfigs(task, downloadedConfigs, callbacks);
    }

    @Override
    protected void saveConfigs(List<Map<String, String>> configs, boolean deleteObsolete) {
        // With the flag off, or when the JSON write throws, saving goes to the superclass;
        // deleteObsolete is only used on that path.
        boolean shouldUseJson = RemoteConfigHelper.getBoolean(context, "json_extra_tattoos_enabled", Boolean.TRUE);
        if (shouldUseJson) {
            // getPreferences(false) also makes sure a save path exists before it is read below.
            SharedPreferences preferences = getPreferences(false);
            for (int i = 0; i < configs.size(); i++) {
                Map<String, String> config = configs.get(i);
                // Each config goes through renameDownloadedFiles before writing; the boolean
                // result is ignored.
                renameDownloadedFiles(config);
            }

            String path = preferences.getString(SAVE_JSON_PATH_KEY, "");
            // FileWriter truncates the file, so each save replaces the whole list. saveTime is
            // recorded only after the write succeeds, and the return skips the superclass save.
            try (Writer writer = new FileWriter(path)) {
                JSON.std.write(configs, writer);
                preferences.edit().putLong("saveTime", System.currentTimeMillis()).apply();
                return;
            } catch (Exception ex) {
                Logger.warn("ExtraTattoosConfigDataManager", "saving json file failed, falling back to SP", ex);
            }
        }

        super.saveConfigs(configs, deleteObsolete);
    }

    protected void clearCache() {
        // All cache methods lock on the map itself, so each read or change is atomic with respect
        // to the others.
        synchronized (this.cache) {
            this.cache.clear();
        }
    }

    protected boolean containsEntry(Map<String, String> entry) {
        synchronized (this.cache) {
            // containsValue compares with Map equals, so a different map with the same contents
            // counts as present.
            return this.cache.containsValue(entry);
        }
    }

    protected List<Map<String, String>> loadFromJson() {
        // Even in read-only mode, getPreferences may create a new path. That file does not exist
        // yet, so the read throws and an empty list is returned.
        SharedPreferences prefs = getPreferences(true);
        String path = prefs.getString(SAVE_JSON_PATH_KEY, "");
        List<Map<String, String>> configs = new ArrayList<Map<String, String>>();

        try (ValueIterator<Object> it = JSON.std.anySequenceFrom(new File(path))) {
            while (it.hasNext()) {
                Object value = it.next();
                try {
                    configs.add((Map<String, String>) value);
                } catch (Throwable f) {
                    // skip values that are not maps
                }
            }
        } catch (Exception ex) {
            // Any read or parse failure discards values read so far and returns an empty list,
            // which lets readSavedConfigs try the other store.
            Logger.warn("ExtraTattoosConfigDataManager", "loading from json file failed", ex);
            return new ArrayList<Map<String, String>>();
        }

        return configs;
    }

    protected TattooApp getAppContext() {
        // Requires the application context to be a TattooApp; otherwise the cast throws
        // ClassCastException.
        return (TattooApp) this.context.getApplicationContext();
    }

    protected boolean isFeatureEnabled() {
        return getAppContext().isPremiumBuild();
    }

    protected boolean isServicesAvailable() {
        // True only when the stored downloaded count is exactly zero.
        int downloaded = PurchasePrefs.getExtraTattoosDownloadedCount(context);
        return (downloaded == 0);
    }

    public boolean touchEntry(String id) {
        synchronized (this.cache) {
            // Removing and reinserting moves the key to the end, so takeLastEntry returns it next;
            // an unknown id leaves the cache unchanged and yields false.
            Map<String, String> entry = this.cache.remove(id);
            if (entry != null) {
                this.cache.put(id, entry);
                return true;
            }
            return false;
        }
    }

    protected void cacheEntry(String id, Map<String, String> config) {
        synchronized (this.cache) {
            // Putting an existing id replaces its value but keeps its position in the order.
            this.cache.put(id, config);
        }
    }

    protected Map<String, String> takeLastEntry() {
        synchronized (this.cache) {
            if (this.cache.isEmpty()) {
                return null;
            }

            // Returning null on empty stops the drain loop in processConfigs; otherwise this
            // removes the value under the most recently inserted key.
            return this.cache.remove(this.cache.lastKey());
        }
    }

    public void setListener(ItemResultListener listener) {
        this.listener = listener;
    }
}
