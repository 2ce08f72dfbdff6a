/*
 * Loads lists of key-value configs through a ConfigDownloadTask, fetches the extra files each
 * config names, and keeps the result in SharedPreferences for later reads. loadConfig starts the
 * task, and when the task parses configs on its worker thread, processConfigs runs
 * downloadMissingFiles for each config, lets the listener filter them and calls saveConfigs.
 * saveConfigs renames temp files and writes every entry as "ID=<index>_<key>". Saves alternate
 * between two preference files, prefsName and prefsName plus "Alt", and getPreferences picks
 * between them by saveTime, so readSavedConfigs reads the newest save. Entries added to
 * configFiles take effect in the next processConfigs run.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class ConfigDataManager {
    /**
     * Saved preference keys take the form PREFIX_ID + index + KEY_SEPARATOR + key, so config 2's
     * "url" becomes "ID=2_url"; readSavedConfigs splits them back at the first separator.
     */
    private static final String PREFIX_ID = "ID=";
    private static final String KEY_SEPARATOR = "_";

    /**
     * Describes where to find config URLs indirectly: each entry in urls is fetched, and its lines
     * become the URLs ConfigDownloadTask then tries. defaultValues is used when no entry yields
     * any line. The two flags decide whether the source list and the resulting list are shuffled
     * before use.
     */
    public static class ConfigSource {
        public final String[] urls;
        public final boolean shuffleUrls;
        public final boolean shuffleResults;
        public final String[] defaultValues;

        /**
         * Shuffles both lists and has no fallback lines, so if no source yields lines the task has
         * no URL to try and reports failure.
         */
        public ConfigSource(String[] urls) {
            this(urls, true, true, new String[0]);
        }

        public ConfigSource(String[] urls, String[] defaultValues) {
            this(urls, true, true, defaultValues);
        }

        public ConfigSource(String[] urls,
                boolean shuffleUrls,
                boolean shuffleResults,
                String[] defaultValues) {
            this.urls = urls;
            this.shuffleUrls = shuffleUrls;
            this.shuffleResults = shuffleResults;
            this.defaultValues = defaultValues;
        }
    }

    /**
     * createTask calls create only while source is still null, so a non-null result is built once
     * and reused for later loads.
     */
    public interface ConfigSourceFactory {
        ConfigSource create();
    }

    /**
     * onConfigFailed and filterConfigs are called from the task's doInBackground, off the main
     * thread, while onConfigLoaded comes from onPostExecute. filterConfigs receives only configs
     * whose files were obtained, and the list it returns is what gets saved and delivered.
     */
    public interface ConfigListener {
        void onConfigLoaded(ConfigDataManager manager, List<Map<String, String>> configs);

        void onConfigFailed(ConfigDataManager manager);

        List<Map<String, String>> filterConfigs(ConfigDataManager manager, List<Map<String, String>> configs);
    }

    /**
     * Declares one extra file carried by each config. The entry under configKey holds the file's
     * URL, and an entry under configKey plus "hashmd5" may hold its expected MD5. After a
     * successful download, the absolute path is stored under configKey plus "_filepath".
     */
    public static class ConfigDownloadConfiguration {
        /**
         * Lowercased, like configKey below, because ConfigDownloadTask lowercases every parsed
         * key; with configKey "Video" the checksum is read from "videohashmd5".
         */
        public static final String CHECKSUM_SUFFIX = "HashMd5".toLowerCase(Locale.US);

        public final String configKey;
        public final File targetDir;

        public final boolean verifyChecksum;

        public ConfigDownloadConfiguration(String configKey, File targetDir,
                boolean verifyChecksum) {
            this.configKey = configKey.toLowerCase(Locale.US);
            this.targetDir = targetDir;
            this.verifyChecksum = verifyChecksum;
        }

        /**
         * Allow to generate custom file name
         *
         * Default implementation uses last part of url as file name
         */
        public File resolveFile(String fileUrl) {
            try {
                String[] chunks = fileUrl.split("/");
                String fileName = chunks[chunks.length - 1];

                targetDir.mkdirs();

                File result = new File(targetDir, fileName);
                // The trailing separator keeps a sibling such as "/data/files2" from passing a
                // prefix check against "/data/files". A name like ".." whose canonical path leaves
                // targetDir is rejected and also falls back to a random name.
                String basePath = targetDir.getCanonicalPath() + File.separator;
                if (!result.getCanonicalPath().startsWith(basePath)) {
                    throw new IllegalArgumentException("Invalid file name: " + fileName);
                }
                return result;
            } catch (Throwable e) {
                // fall back to a random file name
                try {
                    // A fresh UUID per call means two calls for the same URL in this fallback
                    // yield different files.
                    String fileName = UUID.randomUUID().toString() + ".tmp";
                    File result = new File(targetDir, fileName);
                    return result;
                } catch (Throwable e2) {
                    return null;
                }
            }
        }

        public String getFilePathKey() {
            // For configKey "video" this gives "video_filepath", the entry that
            // downloadMissingFiles and renameDownloadedFiles fill.
            return configKey + "_filepath";
        }

        public String getChecksum(Map<String, String> config) {
            return config.get(getChecksumKey());
        }

        protected String getChecksumKey() {
            return configKey + CHECKSUM_SUFFIX;
        }

        /**
         * Get temporary file placed next to the file resolved for the url
         */
        public File getTempFile(String fileUrl) {
            File file = resolveFile(fileUrl);
            if (file == null) {
                return null;
            }
            // The temp file sits beside the target with a "tmp_" prefix, so renameDownloadedFiles
            // moves it within one directory; targetDir/b.zip pairs with targetDir/tmp_b.zip.
            return new File(file.getParentFile(), "tmp_" + file.getName());
        }

        public boolean matchesContentLength(URLConnection conn, File existingFile) {
            // Compared only when verifyChecksum is set. getContentLength returns -1 for an unknown
            // length, which never equals a file length, so the download then goes ahead.
            return verifyChecksum && existingFile.length() == conn.getContentLength();
        }

        public boolean canContinueWithout(Map<String, String> config) {
            // Returning false makes any failed file drop its whole config in downloadMissingFiles;
            // overriding it lets a config be kept without that file.
            return false;
        }

        public boolean isChecksumValid(File file, String expectedChecksum,
                Map<String, String> configData) {
            // With verification off, every existing file counts as invalid, so
            // downloadMissingFiles always attempts to fetch it again.
            if (!verifyChecksum) {
                return false;
            }
            if (expectedChecksum == null) {
                return false;
            }

            if (file == null || !file.exists()) {
                return false;
            }

            String checksum = null;
            try {
                // If hashing throws, checksum stays null and the comparison below returns false,
                // treating the file as invalid.
                checksum = HashUtils.md5File(file);
            } catch (IOException e) {
                Logger.error("AdditionalDataDownloadConfiguration",
                        "Calculating checksum has failed",
                        e);
            }

            return expectedChecksum.equalsIgnoreCase(checksum);
        }
    }

    /**
     * Written on each save and compared by getPreferences to pick the newer of the two preference
     * files; being a long, it is skipped by readSavedConfigs, which keeps only String values.
     */
    protected static final String SAVE_TIME_KEY = "saveTime";
    private static final String ALT_SUFFIX = "Alt";

    protected Context context;
    protected String prefsName;

    protected String[] urls;
    protected ConfigSource source;
    protected ConfigSourceFactory sourceFactory;

    /**
     * Changed only through setLoaded; loadConfig does not set it.
     */
    protected boolean loaded;
    /**
     * Set true by loadConfig before the task starts and back to false in onDownloadFinished.
     */
    protected boolean downloading;

    /**
     * List of extra files that are downloaded along with the config.
     *
     * Paths of the downloaded files are saved in SharedPreferences along with configs
     */
    protected List<ConfigDownloadConfiguration> configFiles = new LinkedList<>();

    public ConfigDataManager(Context context, String[] urls, String prefsName) {
        this(context, urls, true, prefsName);
    }

    /**
     * The shuffle happens once, on a copy, so the order stays fixed for this manager and every
     * task it creates tries the URLs in that order.
     */
    public ConfigDataManager(Context context, String[] urls, boolean shuffle, String prefsName) {
        this.context = context;
        if (shuffle) {
            List<String> list = new ArrayList<>(Arrays.asList(urls));
            Collections.shuffle(list);
            urls = list.toArray(new String[list.size()]);
        }
        this.urls = urls;
        this.prefsName = prefsName;
    }

    public ConfigDataManager(Context context, ConfigSource source, String prefsName) {
        this.context = context;
        this.source = source;
        this.prefsName = prefsName;
    }

    /**
     * The factory is not called here but on the first createTask, so source creation waits until a
     * load starts.
     */
    public ConfigDataManager(Context context, ConfigSourceFactory sourceFactory, String prefsName) {
        this.context = context;
        this.sourceFactory = sourceFactory;
        this.prefsName = prefsName;
    }

    /**
     * A ConfigSource takes precedence over plain urls, and the factory fills source lazily.
     */
    private ConfigDownloadTask createTask(ConfigDownloadTask.ConfigDownloadListener listener) {
        if (source == null && sourceFactory != null) {
            source = sourceFactory.create();
        }

        if (source != null) {
            return new ConfigDownloadTask(context, source, listener);
        } else {
            return new ConfigDownloadTask(context, urls, listener);
        }
    }

    /**
     * Walks configFiles for one config. A file whose existing copy matches its checksum is kept;
     * otherwise it is downloaded to its temp file and that path is recorded. Returns false at the
     * first failed file unless canContinueWithout allows it. The config map gains "_filepath"
     * entries as a side effect.
     */
    protected boolean downloadMissingFiles(ConfigDownloadTask task, Map<String, String> config) {
        for (final ConfigDownloadConfiguration configFile : configFiles) {
            boolean downloadSuccess = true;

            String value = config.get(configFile.configKey);
            File targetFile = configFile.resolveFile(value);

            // verify checksum of existing file(if given) and ignore file "value" if checksum match
            String checksum = configFile.getChecksum(config);
            // A valid checksum skips the network entirely, and the existing target's path is
            // recorded below.
            if (!configFile.isChecksumValid(targetFile, checksum, config)) {
                if (value != null) {
                    File tempFile = configFile.getTempFile(value);
                    // Downloading into the temp file leaves the current target intact if the
                    // transfer fails, since downloadToFile deletes only the file it was writing.
                    downloadSuccess = task.downloadToFile(value, tempFile, new ConfigDownloadTask.DownloadConnectionFilter() {

                        @Override
                        public boolean accept(ConfigDownloadTask task, URLConnection connection) {
                            // without an expected checksum, skip the download when the existing file already has the expected length
                            File file = configFile.resolveFile(value);
                            return checksum != null || !configFile.matchesContentLength(connection, file);
                        }

                    });
                    // The recorded path points at the temp file until renameDownloadedFiles moves
                    // it onto the target and records the target path. When the filter skipped the
                    // download, the temp file is absent and the existing target's path is recorded
                    // instead.
                    targetFile = tempFile;
                } else {
                    // A config without a URL entry cannot be downloaded and counts as a failed
                    // file.
                    downloadSuccess = false;
                }
            }

            if (downloadSuccess) {
                String key = configFile.getFilePathKey();
                config.put(key, targetFile.getAbsolutePath());
            } else {
                // Without permission to continue, the whole config is discarded by processConfigs.
                if (!configFile.canContinueWithout(config)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts an asynchronous load. onConfigParsed keeps its results in the anonymous listener on
     * the worker thread, and they reach onConfigLoaded only later, from onDownloadFinished. If no
     * URL yields content, onConfigFailed fires and onConfigLoaded does not, since parsed stays
     * false.
     */
    public void loadConfig(final ConfigListener listener) {
        ConfigDownloadTask task = createTask(new ConfigDownloadTask.ConfigDownloadListener() {
            private List<Map<String, String>> parsedConfigs = new ArrayList<Map<String, String>>();
            private boolean parsed;

            @Override
            public void onDownloadFinished(ConfigDownloadTask task) {
                downloading = false;
                // onConfigLoaded receives the list even when it is empty, as long as parsing ran.
                if (listener != null && parsed) {
                    listener.onConfigLoaded(ConfigDataManager.this, parsedConfigs);
                }
            }

            @Override
            public void onDownloadFailed(ConfigDownloadTask task) {
                // Runs on the worker thread; onDownloadFinished still follows from onPostExecute
                // and clears downloading.
                Logger.error("ConfigDataManager", "Downloading config has failed");
                if (listener != null) {
                    listener.onConfigFailed(ConfigDataManager.this);
                }
            }

            @Override
            public boolean shouldSkipParsing(ConfigDownloadTask task, String result) {
                return false;
            }

            @Override
            public void onConfigParsed(ConfigDownloadTask task,
                    List<Map<String, String>> configs) {
                // File downloads, filtering and the preference write all happen here on the worker
                // thread, before onDownloadFinished.
                parsedConfigs = processConfigs(task, configs, listener);
                parsed = true;
            }
        });

        // Set before execution so isDownloading is already true when loadConfig returns.
        downloading = true;
        TaskUtils.execute(task);
    }

    /**
     * Rebuilds configs from the newer preference file by grouping keys on their "ID=<n>" prefix
     * into a list indexed by n; ids with no entries become empty maps. For example, keys "ID=0_a"
     * and "ID=2_b" give [{a}, {}, {b}].
     */
    public List<Map<String, String>> readSavedConfigs() {
        Map<Integer, Map<String, String>> intermediateResult = new HashMap<Integer, Map<String, String>>();
        int maxId = -1;
        Pattern separatorPattern = Pattern.compile(KEY_SEPARATOR);
        SharedPreferences preferences = getPreferences(true);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Limit 2 splits only at the first "_", so "ID=0_video_filepath" yields the id part
            // "ID=0" and the key "video_filepath".
            String[] chunks = separatorPattern.split(entry.getKey(), 2);
            if (entry.getValue() instanceof String
                    && chunks.length >= 2
                    && chunks[0].startsWith(PREFIX_ID)) {
                int id = Integer.parseInt(chunks[0].substring(PREFIX_ID.length()));
                Map<String, String> configEntry = null;
                if (intermediateResult.containsKey(id)) {
                    configEntry = intermediateResult.get(id);
                } else {
                    configEntry = new HashMap<String, String>();
                }
                configEntry.put(chunks[1], entry.getValue().toString());
                intermediateResult.put(id, configEntry);
                maxId = Math.max(maxId, id);
            }
        }

        // With no matching keys, maxId stays -1 and the list is empty.
        List<Map<String, String>> result = new ArrayList<Map<String, String>>(maxId + 1);
        for (int i = 0; i <= maxId; i++) {
            Map<String, String> entry = intermediateResult.containsKey(i) ? intermediateResult.get(i) : new HashMap<String, String>();
            result.add(entry);
        }
        return result;
    }

    /**
     * Returns the live list, so entries added by callers are the ones downloadMissingFiles and
     * renameDownloadedFiles iterate on later loads.
     */
    public List<ConfigDownloadConfiguration> getConfigFiles() {
        return configFiles;
    }

    /**
     * With current true, returns whichever of prefsName and prefsName plus "Alt" has the larger
     * saveTime, choosing main on a tie such as both being 0 on the first run; with false, returns
     * the other. Main saved at 100 and alt at 50 makes main current and alt the write target.
     */
    protected SharedPreferences getPreferences(boolean current) {
        SharedPreferences preferences;
        SharedPreferences preferencesMain = context.getSharedPreferences(prefsName, 0);
        long timeMain = preferencesMain.getLong(SAVE_TIME_KEY, 0);
        SharedPreferences preferencesAlt = context.getSharedPreferences(prefsName + ALT_SUFFIX, 0);
        long timeAlt = preferencesAlt.getLong(SAVE_TIME_KEY, 0);
        preferences = timeAlt > timeMain ? preferencesAlt : preferencesMain;
        if (current) {
            return preferences;
        } else {
            return (preferences == preferencesMain) ? preferencesAlt : preferencesMain;
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * For each configured file, moves a present temp file onto the target, then records the
     * target's absolute path if the target exists. Returns true if at least one target exists.
     */
    protected boolean renameDownloadedFiles(Map<String, String> config) {
        boolean result = false;
        for (ConfigDownloadConfiguration configFile : configFiles) {
            String value = config.get(configFile.configKey);

            File tempFile = configFile.getTempFile(value);
            File targetFile = configFile.resolveFile(value);
            // The old target is deleted first so the new copy can take its name.
            if (tempFile.exists()) {
                targetFile.delete();
                tempFile.renameTo(targetFile);
            }
            if (targetFile.exists()) {
                String key = configFile.getFilePathKey();
                config.put(key, targetFile.getAbsolutePath());
                result = true;
            }
        }
        return result;
    }

    /**
     * Files are fetched before filtering so filterConfigs sees only configs that have their files.
     * Saving comes last so the stored and returned maps share the renamed paths.
     */
    protected List<Map<String, String>> processConfigs(ConfigDownloadTask task,
            List<Map<String, String>> configs, ConfigListener listener) {
        List<Map<String, String>> validConfigs = new ArrayList<Map<String, String>>();
        for (Map<String, String> config : configs) {
            if (downloadMissingFiles(task, config)) {
                validConfigs.add(config);
            }
        }

        if (listener != null) {
            validConfigs = listener.filterConfigs(this, validConfigs);
        }

        // Passing true clears the inactive file before writing, so configs from older saves there
        // do not survive.
        saveConfigs(validConfigs, true);
        return validConfigs;
    }

    protected void putConfigEntries(SharedPreferences.Editor editor, int index, Map<String, String> config) {
        for (Map.Entry<String, String> entry : config.entrySet()) {
            editor.putString(PREFIX_ID + index + KEY_SEPARATOR + entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes to the inactive file from getPreferences(false); once the new saveTime is applied,
     * that file becomes current while the previous save stays untouched until the next write.
     * Renaming runs before each config is written so its "_filepath" entries name the final files.
     */
    protected void saveConfigs(List<Map<String, String>> configs, boolean clear) {
        SharedPreferences.Editor editor = getPreferences(false).edit();
        if (clear) {
            editor.clear();
        }

        for (int i = 0; i < configs.size(); i++) {
            renameDownloadedFiles(configs.get(i));

            putConfigEntries(editor, i, configs.get(i));
        }
        // SharedPreferences applies an editor's clear before its puts, so this timestamp survives
        // the clear and marks this file as newest.
        editor.putLong(SAVE_TIME_KEY, System.currentTimeMillis());
        editor.apply();
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

}
