/*
 * Fetches config text on an AsyncTask worker thread and turns it into a list of key-value maps for
 * a listener. doInBackground resolves the URL list, given directly or read through a ConfigSource,
 * and downloads the first URL that returns content. Unless the listener asks to skip parsing, it
 * splits the content into blank-line separated blocks of key=value lines and passes them to
 * onConfigParsed. downloadToFile is public so the listener can fetch extra files on the same
 * worker thread during that callback, and onPostExecute then calls onDownloadFinished on the main
 * thread.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigDownloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * onDownloadFailed, shouldSkipParsing and onConfigParsed run on the worker thread inside
     * doInBackground, and onDownloadFinished follows from onPostExecute.
     */
    public interface ConfigDownloadListener {
        void onDownloadFinished(ConfigDownloadTask task);

        void onDownloadFailed(ConfigDownloadTask task);

        /**
         * Skip parsing and getting configs.
         *
         * @param result file content that would be parsed
         */
        boolean shouldSkipParsing(ConfigDownloadTask task, String result);

        void onConfigParsed(ConfigDownloadTask task, List<Map<String, String>> allConfigs);
    }

    /**
     * Consulted after the connection opens; returning false closes it, and downloadToFile reports
     * success without writing the file.
     */
    public interface DownloadConnectionFilter {
        boolean accept(ConfigDownloadTask task, URLConnection connection);
    }

    private static final String BOM = "\uFEFF";

    private Context context;
    private ConfigDownloadListener listener;
    /**
     * Set by doInBackground to the URL whose content was used, or left null when none answered.
     */
    private String selectedUrl;

    private String[] urls;
    private ConfigDataManager.ConfigSource source;

    public ConfigDownloadTask(Context context, String[] urls, ConfigDownloadListener listener) {
        this(context, listener);
        this.urls = urls;
    }

    public ConfigDownloadTask(Context context, ConfigDataManager.ConfigSource source,
            ConfigDownloadListener listener) {
        this(context, listener);
        this.source = source;
    }

    private ConfigDownloadTask(Context context, ConfigDownloadListener listener) {
        this.context = context;
        this.listener = listener;
        // Checked here so the later callbacks need no null checks.
        if (listener == null) {
            throw new IllegalArgumentException("ConfigDownloadListener cannot be null");
        }
    }

    /**
     * Reads the body line by line with the default charset and rejoins the lines with "\n", so
     * "a\r\nb" becomes "a\nb\n". Returns null on any exception, including the IOException that
     * HttpURLConnection's getInputStream throws for error statuses.
     */
    private String downloadString(String fileUrl) {
        String config = null;
        BufferedReader in = null;
        try {
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            in = new BufferedReader(
                    new InputStreamReader(urlConnection.getInputStream())
            );
            StringBuilder builder = new StringBuilder();
            String inputString;
            while ((inputString = in.readLine()) != null) {
                builder.append(inputString + "\n");
            }

            config = builder.toString();
        } catch (Exception e) {
            Logger.error("getConfigAsString", "error", e);
        } finally {
            // in is still null when the failure came before the reader existed; the resulting
            // exception is swallowed.
            try {in.close();} catch (Throwable t) {}
        }
        return config;
    }

    /**
     * With a source, tries its URLs in order and takes the lines of the first one whose content
     * splits into at least one line, so "a\nb\n" gives ["a", "b"]. Otherwise it uses
     * defaultValues. Without a source, the plain urls are returned as given.
     */
    private String[] resolveUrls() {
        if (source != null) {
            List<String> sourceUrls = new ArrayList<>(Arrays.asList(source.urls));
            if (source.shuffleUrls) {
                Collections.shuffle(sourceUrls);
            }
            String[] lines = null;
            for (String fileUrl : sourceUrls) {
                String content = downloadString(fileUrl);
                content = stripBom(content);
                String[] found = content != null ? content.split("\n") : new String[0];
                if (found.length > 0) {
                    lines = found;
                    break;
                }
            }
            if (lines == null) {
                lines = source.defaultValues;
            }
            // A null defaultValues leaves an empty list, so doInBackground has nothing to try and
            // reports failure.
            List<String> urlList = new ArrayList<String>(Arrays.asList(lines != null ? lines : new String[0]));
            if (source.shuffleResults) {
                Collections.shuffle(urlList);
            }
            return urlList.toArray(new String[urlList.size()]);
        } else {
            return urls;
        }
    }

    /**
     * Splits on runs of CR and LF and keeps file order. Keys are trimmed and lowercased, values
     * are trimmed, and a later duplicate key replaces the earlier value. " URL = a=b " becomes
     * "url" mapped to "a=b", since only the first "=" splits.
     */
    private Map<String, String> parseProperties(String block) {
        String[] lines = block.split("[\r\n]+");

        Map<String, String> properties = new LinkedHashMap<String, String>();

        for (String line : lines) {
            if (line.isEmpty()) {
                continue;
            }
            try {
                String[] parts = line.split("=", 2);
                // A line without "=" throws at parts[1] and is logged and skipped.
                properties.put(parts[0].trim().toLowerCase(Locale.US), parts[1].trim());
            } catch (Throwable e) {
                Logger.debug("parseConfigString", "cannot parse line: " + line, e);
            }
        }

        return properties;
    }

    private String stripBom(String content) {
        // Removes only one leading BOM; null passes through, so callers can feed downloadString's
        // result directly.
        return (content != null && content.startsWith(BOM)) ? content.substring(1) : content;
    }

    /**
     * Uses the content of the first URL that returns non-null, even an empty body.
     */
    @Override
    protected Void doInBackground(Void... params) {
        selectedUrl = null;
        String result = null;
        String[] urls = resolveUrls();
        for (String fileUrl : urls) {
            result = downloadString(fileUrl);
            if (result != null) {
                selectedUrl = fileUrl;
                break;
            }
        }
        if (result != null) {
            if (!listener.shouldSkipParsing(this, result)) {
                List<Map<String, String>> allConfigs = parseConfigs(result);
                listener.onConfigParsed(this, allConfigs);
            }
        } else {
            // The failure callback comes from here, and onPostExecute still follows.
            listener.onDownloadFailed(this);
        }
        return null;
    }

    protected List<Map<String, String>> parseConfigs(String result) {
        List<Map<String, String>> result1;
        List<Map<String, String>> configs = new ArrayList<Map<String, String>>();

        try {
            result = stripBom(result);
            // Splits at lines that are empty or whitespace only, so "a=1\nb=2\n\nc=3\n" gives
            // blocks "a=1\nb=2\n" and "\nc=3\n", hence the maps {a=1, b=2} and {c=3}.
            String[] parts = result.split("(?m)^\\s*$");
            for (String block : parts) {
                if (block.isEmpty()) {
                    continue;
                }

                Map<String, String> properties = parseProperties(block);
                configs.add(properties);
            }

            result1 = configs;
        } catch (Exception e) {
            // Any error returns the blocks parsed so far.
            Logger.debug("parseConfigString", "general error: " + e);
            result1 = configs;
        }
        return result1;
    }

    /**
     * Copies the body in 50 KB chunks. Returns true on a full copy or on a filter rejection, and
     * false otherwise.
     */
    public boolean downloadToFile(String fileUrl, File file, DownloadConnectionFilter filter) {
        InputStream input = null;
        OutputStream output = null;
        boolean result = false;
        try {
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            // a rejected connection skips the download and counts as success
            if (filter != null && !filter.accept(this, urlConnection)) {
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }
                return true;
            }

            input = new BufferedInputStream(urlConnection.getInputStream());
            output = new FileOutputStream(file);

            byte data[] = new byte[1024 * 50];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            result = true;
        } catch (Exception e) {
            Logger.error("ConfigDownloadTask", "downloadFile exception " + e.toString());
        } finally {
            try {input.close();} catch (Throwable t) {}
            try {output.close();} catch (Throwable t) {}
        }

        // Any failure deletes the file, so a partial download is not left behind.
        if (!result && file != null) {
            file.delete();
        }

        return result;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    /**
     * Runs on the main thread after doInBackground returns, whether the download failed or not.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onDownloadFinished(this);
        }
    }
}
