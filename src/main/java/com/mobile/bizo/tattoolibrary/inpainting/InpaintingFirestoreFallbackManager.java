/*
 * Fetches and updates a per-user document of generation counts over HTTP GET requests to a
 * configurable base URL. Each request runs on one background thread. fetchProDocument and
 * incrementGenerationCount build a query string holding the user id and a hash from signRequest,
 * then send it through sendRequest and readResponse. They parse the JSON reply and report to an
 * AsyncResult with setValue, or with setError wrapping a ServerException subclass.
 * getGenerationCount makes no request: it reads a count from a previously fetched ProDocument,
 * keyed by a renewal id. Because the executor has a single thread, submitted requests run one at a
 * time in submission order.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.bizo.common.HashUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InpaintingFirestoreFallbackManager {
    /**
     * Single-threaded, so a fetch and an increment submitted back to back never overlap and
     * complete in the order they were queued.
     */
    private ExecutorService executor;

    private String baseUrl;

    private Context context;

    public InpaintingFirestoreFallbackManager(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        executor = Executors.newSingleThreadExecutor();
    }

    protected static class HttpResponse {
        public final int statusCode;
        public final String body;

        public HttpResponse(String body, int statusCode) {
            this.body = body;
            this.statusCode = statusCode;
        }
    }

    /**
     * No request method or output is set, so this is a plain GET. When postData is non-empty it is
     * sent as the Authorization header value, not as a body; both callers here pass null. Connect
     * and read each time out after 60 s. The body is read before getResponseCode is asked, and
     * error statuses still yield a body.
     */
    protected HttpResponse sendRequest(String url, String postData) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Accept", "application/json");

        if (!TextUtils.isEmpty(postData)) {
            conn.setRequestProperty("Authorization", postData);
        }

        conn.setInstanceFollowRedirects(true);

        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);

        conn.connect();

        String res = readResponse(conn);
        return new HttpResponse(res, conn.getResponseCode());
    }

    /**
     * On Android, getInputStream throws FileNotFoundException for error statuses, so the error
     * stream is read instead; any other IOException propagates to the caller. Lines are joined
     * with "\n" and no trailing newline, so "a\nb\n" comes back as "a\nb". When there is no stream
     * at all, the body is just the status code in digits, for example "500".
     */
    protected String readResponse(HttpURLConnection conn) throws IOException {
        StringBuffer sb = new StringBuffer();

        InputStream is = null;
        try {
            is = conn.getInputStream();
        } catch (FileNotFoundException e) {
            is = conn.getErrorStream();
        }

        if (is == null) {
            is = conn.getErrorStream();
        }

        if (is != null) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(
                        new InputStreamReader(is));

                String readLine;
                // While there is data to read
                boolean first = true;
                while ((readLine = in.readLine()) != null) {
                    // Append new read line, but start with newline character
                    // if it is not the first line
                    if (first) {
                        first = false;
                    } else {
                        sb.append("\n");
                    }
                    sb.append(readLine);
                }
            } finally {
                // A failure while closing is swallowed, so it cannot replace the text already read
                // or an exception from the read itself.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            sb.append(conn.getResponseCode());
        }

        return sb.toString();
    }

    /**
     * The parameter is placed between two fixed strings and the result is passed to HashUtils.md5.
     * Callers sign only the user id, not the other query values.
     */
    protected String signRequest(String param) {
        String URL_PASS = "YOUR_URL_PASS";
        String URL_PASS2 = "YOUR_URL_PASS2";
        return HashUtils.md5(URL_PASS + param + URL_PASS2);
    }

    /**
     * The user id is read on the calling thread before the task is queued, and the callback then
     * runs on the executor thread. Any failure becomes ServerGetProDocException, whether from the
     * network, a non-JSON body such as a plain status code, a missing "doc" object or a bad count.
     */
    public void fetchProDocument(final InpaintingGenerateTask.AsyncResult<ProDocument> callback) {
        final String pid = ProSubscriptionRepository.getUserId(context);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String randomCode = pid;
                    String url = baseUrl + "getProDoc.py?pid=" + randomCode + "&h=" + signRequest(randomCode);

                    HttpResponse response = sendRequest(url, null);
                    JSONObject json = new JSONObject(response.body);
                    ProDocument doc = ProDocument.fromJson(json.getJSONObject("doc"));
                    if(callback != null) {
                        callback.setValue(doc);
                    }
                } catch(Exception e) {
                    if(callback != null) {
                        callback.setError(new ServerGetProDocException(e));
                    }
                }
            }
        });
    }

    /**
     * Returns 0 for a negative purchaseTime. A document without purchaseTime parses as 0, which
     * passes this check and is used as-is in the key. A key absent from gens also gives 0.
     */
    public long getGenerationCount(ProDocument doc, Long purchaseTime) {
        if(doc.purchaseTime < 0) {
            return 0;
        }
        String key = ProSubscriptionRepository.getRenewalId(context, doc.purchaseTime, purchaseTime);

        Long res = doc.gens.get(key);
        return res != null ? res : 0L;
    }
    
    /**
     * The new value is computed here as the stored count plus one and sent as an absolute gval.
     * For example, gens holding 3 under the key sends gval=4. The passed ProDocument is not
     * updated. A purchaseTime of 0 or below is replaced by GeneratePrefs.getCurrentPurchaseTime
     * for both the key and ptime, which getGenerationCount does not do.
     */
    public void incrementGenerationCount(ProDocument doc, Long purchaseTime, final InpaintingGenerateTask.AsyncResult<Boolean> callback) {
        final String pid = ProSubscriptionRepository.getUserId(context);
        final long purchaseTimeValue = doc.purchaseTime > 0 ? doc.purchaseTime : GeneratePrefs.getCurrentPurchaseTime(context);
        final String key = ProSubscriptionRepository.getRenewalId(context, purchaseTimeValue, purchaseTime);
        Long res = doc.gens.get(key);
        final long count = (res != null ? res : 0L) + 1;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = baseUrl + "incProGens.py?pid=" + pid + "&gid=" + key + "&gval=" + String.valueOf(count) + "&ptime=" + String.valueOf(purchaseTimeValue) + "&h=" + signRequest(pid);

                    HttpResponse response = sendRequest(url, null);
                    JSONObject json = new JSONObject(response.body);
                    // Success requires "status" to equal "ok", ignoring case. Any other value
                    // throws with the whole body as its message, and a missing key throws
                    // JSONException; both end as ServerIncProGensException.
                    String status = json.getString(InpaintingFirestoreFallbackManager.statusKey);
                    if(!InpaintingFirestoreFallbackManager.okValue.equalsIgnoreCase(status)) {
                        throw new Exception(response.body);
                    }
                    if(callback != null) {
                        callback.setValue(true);
                    }
                } catch(Exception e) {
                    if(callback != null) {
                        callback.setError(new ServerIncProGensException(e));
                    }
                }
            }
        });
    }

    public static class ProDocument {
        private static final String purchaseTimeKey = "purchaseTime";
        private static final String gensKey = "gens";

        public final long purchaseTime;
        public final Map<String, Long> gens;

        public ProDocument(long purchaseTime, Map<String, Long> gens) {
            this.purchaseTime = purchaseTime;
            this.gens = gens;
        }

        /**
         * purchaseTime defaults to 0 when absent. Every top-level key starting with "gens" is
         * kept, including "gens" itself and names such as "gens_2". A non-numeric value under such
         * a key makes getLong throw and aborts the whole parse.
         */
        public static ProDocument fromJson(JSONObject json) throws JSONException {
            long purchaseTime = json.optLong(purchaseTimeKey, 0);

            Map<String, Long> gens = new HashMap<>();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String k = it.next();
                if (k.startsWith(gensKey)) {
                    gens.put(k, json.getLong(k));
                }
            }

            return new ProDocument(purchaseTime, gens);
        }
    }

    /**
     * Subclasses tell callers which request failed, while the cause keeps the original exception.
     */
    public static class ServerException extends Exception {
        public ServerException() {}
        public ServerException(String message) { super(message); }
        public ServerException(Throwable cause) { super(cause); }
    }

    public static class ServerGetProDocException extends ServerException {
        public ServerGetProDocException(Throwable cause) { super(cause); }
    }

    public static class ServerIncProGensException extends ServerException {
        public ServerIncProGensException(Throwable cause) { super(cause); }
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onFailure(Exception e);
    }

    /**
     * Field names in the server's JSON replies; a "status" of "ok" marks a successful increment.
     */
    private static final String statusKey = "status";
    private static final String okValue = "ok";
    private static final String docKey = "doc";
}
