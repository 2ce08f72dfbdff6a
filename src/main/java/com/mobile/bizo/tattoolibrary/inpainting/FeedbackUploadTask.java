/*
 * Uploads a feedback file and any extra files to a server in the background, sent as one raw POST
 * body. doInBackground gets the server address and copies the source file through the content
 * resolver into a path under the app's files directory. It then passes that copy and the extras to
 * uploadFiles and deletes the copy. uploadFiles puts each file's size in the query string so the
 * server can split the joined body, and reports success only when the server answers "ok". The
 * reason field is read during the upload, so setReason must be called before the task is executed.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.NotImplementedException;
import com.mobile.bizo.tattoolibrary.TattooApp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;

public class FeedbackUploadTask extends AsyncTask {
    private static final String CHARSET_NAME = "UTF-8";

    protected Context context;

    protected String feedbackId;

    protected File sourceFile;

    /**
     * Extra files sent after the copied source file; any that are missing or empty are skipped at
     * upload time.
     */
    protected File[] extraFiles;

    /**
     * Optional text sent URL-encoded as the reason parameter; null or empty leaves the parameter
     * out.
     */
    protected String reason;

    public FeedbackUploadTask(Context context, String feedbackId, File sourceFile, File... extraFiles) {
        this.context = context;
        this.feedbackId = feedbackId;
        this.sourceFile = sourceFile;
        this.extraFiles = extraFiles;
    }

    // Salted hash of the id, sent along with it as the "hash" parameter
    private static String computeHash(String feedbackId) {
        return HashUtils.md5("<hash-salt-prefix>" + feedbackId + "<hash-salt-suffix>");
    }

    /**
     * The returned path is the target file for the temporary copy in doInBackground, not a
     * directory, and that copy is deleted after the upload attempt.
     */
    protected File getFeedbackDir() {
        return new File(context.getFilesDir(), "feedback");
    }

    public String getReason() {
        return reason;
    }

    /**
     * The address comes from the application object; doInBackground treats a
     * NotImplementedException from here as no server configured and uploads nothing.
     */
    protected String getServerUrl() {
        return ((TattooApp) context.getApplicationContext()).getFeatureFlagName();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String serverUrl;
        try {
            serverUrl = getServerUrl();
        } catch (NotImplementedException e) {
            Logger.warn("FeedbackUploadTask", "Missing server address");
            return null;
        }

        // Copying first gives uploadFiles a local file whose length can be measured before the
        // fixed-length request is opened.
        File tempFile = getFeedbackDir();
        try {
            FileHelper.copyStream(context.getContentResolver().openInputStream(Uri.fromFile(sourceFile)),
                    new FileOutputStream(tempFile));
        } catch (Exception e) {
            Logger.error("FeedbackUploadTask", "copy exception", e);
            return null;
        }

        // The upload result is ignored; the copy is deleted whether the upload succeeded or not.
        uploadFiles(serverUrl, tempFile, extraFiles);
        tempFile.delete();

        return null;
    }

    public void setReason(String newReason) {
        this.reason = newReason;
    }

    /**
     * Returns true only when the response body, with its lines joined by newlines, equals "ok"
     * ignoring case; any throwable is logged and yields false.
     */
    protected boolean uploadFiles(String url, File file, File... files) {
        TattooApp app = (TattooApp) context.getApplicationContext();
        HttpURLConnection conn = null;
        FileInputStream fs = null;

        try {
            ArrayList<File> filesToUpload = new ArrayList<File>();
            filesToUpload.add(file);
            filesToUpload.addAll(Arrays.asList(files));

            int bufferSize = 100 * 1024;

            LinkedHashMap<String, Long> sizesLookup = new LinkedHashMap<String, Long>();

            long contentLenght = 0;
            int filesNo = 0;
            String params = "";
            // Only existing, non-empty files are counted, numbered in order with the source copy
            // first; e.g. sizes 300 and 500 give "file0=300&file1=500&" and a content length of
            // 800.
            for (File f : filesToUpload) {
                if (f.exists() && f.length() > 0) {
                    long fileSize = f.length();
                    sizesLookup.put(f.getAbsolutePath(), fileSize);
                    params += "file" + filesNo + "=" + fileSize + "&";
                    contentLenght += fileSize;
                    filesNo++;
                }
            }
            // Drops the trailing "&". When no file qualified, params is empty, substring throws,
            // and the outer catch makes the method return false.
            params = params.substring(0, params.length() - 1);

            String encodedFeedbackId = URLEncoder.encode(this.feedbackId, CHARSET_NAME);
            String urlWithParams = String
                    .format(Locale.US, "%s?id=%s&%s&hash=%s", url, encodedFeedbackId, params, computeHash(this.feedbackId));

            if (!TextUtils.isEmpty(reason)) {
                urlWithParams += "&reason=" + URLEncoder.encode(reason, CHARSET_NAME);
            }

            URL request = new URL(urlWithParams);
            conn = (HttpURLConnection) request.openConnection();

            conn.setUseCaches(false);
            conn.setDoOutput(true);
            // The declared length must equal the bytes written below, the sum of the recorded
            // sizes; the body has no separators, so the sizes in the query are the only way to
            // split it.
            conn.setFixedLengthStreamingMode(contentLenght);

            conn.setRequestMethod("POST");

            byte[] buffer = new byte[bufferSize];

            DataOutputStream output = null;
            try {
                output = new DataOutputStream(conn.getOutputStream());

                // The LinkedHashMap keeps insertion order, so files are written in the same order
                // as the file0, file1 numbering in the query.
                for (String fileName : sizesLookup.keySet()) {
                    fs = new FileInputStream(fileName);

                    // Reads in chunks of at most 100 KB, also limited by what the stream reports
                    // as available; the loop ends on the first read that returns zero or less.
                    int read = fs.read(buffer, 0, Math.min(fs.available(), bufferSize));
                    while (read > 0) {
                        output.write(buffer, 0, read);
                        read = fs.read(buffer, 0, Math.min(fs.available(), bufferSize));
                    }

                    try {
                        fs.close();
                    } catch (Exception e) {
                    }

                }
                output.flush();
            } finally {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }

            BufferedReader responseReader = null;
            String response = "";
            StringBuilder responseBuilder = new StringBuilder();
            try {
                responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                boolean first = true;
                // A newline goes only between lines, so a one-line "ok" response compares equal.
                while ((line = responseReader.readLine()) != null) {
                    if (first) {
                        first = false;
                    } else {
                        responseBuilder.append("\n");
                    }

                    responseBuilder.append(line);
                }
                response = responseBuilder.toString();
            } finally {
                try {
                    responseReader.close();
                } catch (Exception e) {

                }
            }

            Logger.info("test", "response=" + response);
            return "ok".equalsIgnoreCase(response);
        } catch (Throwable e) {
            Logger.error("FeedbackUploadTask", "Error while uploading file", e);
        } finally {
            try {
                conn.disconnect();
            } catch (Exception e) {

            }
            try {
                fs.close();
            } catch (Exception e) {

            }
        }

        return false;
    }

}
