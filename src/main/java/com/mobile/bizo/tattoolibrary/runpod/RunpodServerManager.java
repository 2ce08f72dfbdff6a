/*
 * Sends inference jobs, health queries and status queries to a remote job service over HTTP. It
 * can reach the service three ways: through a signed script server, directly through an endpoint
 * URL, or through the API URL. Every network call is queued on one background thread, so requests
 * run one at a time in submission order, and results come back through Callback2 on that thread.
 * Responses are parsed into RunpodStatus or RunpodHealth; when parsing yields nothing, the HTTP
 * status and any JSON "message" become a typed ServerException. Waiting for a job repeats the
 * status query every three seconds through a Handler until the job finishes or the caller's filter
 * rejects a result.
 */
package com.mobile.bizo.tattoolibrary.runpod;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RunpodServerManager {

    private static final String okValue = "OK";
    private static final String statusKey = "Status";

    private static final String utf8Name = "UTF-8";

    /**
     * Used only to let a RunpodRequest build its JSON body when it carries none.
     */
    private Context context;

    /**
     * Base URLs are joined to suffixes such as "run", "health" or "status/" by plain
     * concatenation, so each base must already end where the suffix can follow. apiUrl also
     * supplies the endpoint id that is sent to the script server.
     */
    private String apiUrl;
    private String scriptUrl;
    private String endpointUrl;

    /**
     * A single worker thread, so requests never overlap and a slow call delays every later one.
     */
    private ExecutorService executor;

    public RunpodServerManager(Context context, String apiUrl, String scriptUrl, String endpointUrl) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.scriptUrl = scriptUrl;
        this.endpointUrl = endpointUrl;
        this.executor = Executors.newSingleThreadExecutor();
    }

    private JSONObject toJsonObject(Map<String, Object> map) {
        return new JSONObject(map);
    }

    /**
     * Removes every slash, URL-encodes the rest, and turns the form-encoding '+' into %20.
     * Example: "my file/x" becomes "my filex", then "my%20filex". If encoding fails, the
     * slash-free name is returned unencoded.
     */
    private String encodeName(String name) {
        name = name.replace("/", "");
        try {
            name = URLEncoder.encode(name, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            Logger.error("ServerManager", "encodeName exception", e);
        }
        return name;
    }

    /**
     * Runs on the executor. An empty url fails at once with ServerUndefinedException. Otherwise
     * the request's prepared JSON is posted, or, when it has none, JSON built from context. A
     * reply that does not parse as RunpodStatus is turned into a typed exception from the HTTP
     * result. Every exception, including network and parse errors, goes to onFailure; with a null
     * callback the outcome is dropped.
     */
    protected void executeRequest(final String url, final String authHeader, final RunpodRequest request, final Callback2<RunpodStatus> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    if(TextUtils.isEmpty(url)) throw new ServerUndefinedException("Empty server url");

                    JSONObject requestBody = request.getJson();
                    if(requestBody == null) {
                        requestBody = request.buildRequestJson(RunpodServerManager.this.context);
                    }

                    HttpResult result = sendJsonPost(url, authHeader, requestBody);
                    final String resultText = result.body;
                    Logger.info("test", "status: "+resultText);

                    RunpodStatus status = RunpodStatus.PARSER.fromJsonText(resultText);
                    if(status == null) {
                        throw createServerException(result);
                    } else {
                        if(callback != null) {
                            callback.onSuccess(status);
                        }
                    }
                }catch(Exception e) {
                    if(callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /* Run job using scripts */
    public void runJob(final RunpodRequest request, final Callback2<RunpodStatus> callback) {
        // Each call gets a fresh 32-character id, and both the id and its hash travel in the query
        // as id and h. The endpoint ids are derived from apiUrl and endpointUrl instead of being
        // passed in. The empty authorization means no Authorization header is sent.
        String requestId = AppUtils.randomAlphanumeric(32);
        String requestSign = computeAuthHash(requestId);
        String url =  scriptUrl+"runJob.py?endpoint=" + parseEndpointId() +"&cheapEndpoint="+parseCheapEndpointId()+"&id=" + requestId + "&h=" + requestSign;
        String authorization = "";
        executeRequest(url, authorization, request, callback);
    }

    /* Run job using endpoint directly */
    public void runOnEndpoint(final String authHeader, final RunpodRequest request, final Callback2<RunpodStatus> callback) {
        // An unset endpointUrl becomes an empty url, which executeRequest reports through
        // onFailure as ServerUndefinedException.
        String url = TextUtils.isEmpty(endpointUrl) ? "" : endpointUrl + "run";
        executeRequest(url, authHeader, request, callback);
    }

    /* Run job using api server */
    public void runOnApi(final String authHeader, final RunpodRequest request, final Callback2<RunpodStatus> callback) {
        // apiUrl is not checked here, so this url is never empty and the undefined-server case
        // cannot arise on this path.
        String url = apiUrl + "run";
        executeRequest(url, authHeader, request, callback);
    }

    /* Get health status from api server */
    public void getHealth(String authHeader, final Callback2<RunpodHealth> callback) {
        final String url = apiUrl+"health";
        fetchHealth(url, authHeader, callback);
    }

    /* Get health status from endpoint url */
    public void getEndpointHealth(final String authHeader, final Callback2<RunpodHealth> callback) {
        String url = TextUtils.isEmpty(endpointUrl) ? "" : endpointUrl + "health";
        fetchHealth(url, authHeader, callback);
    }

    /**
     * Follows the same flow as executeRequest, but with a GET and no body. The reply must parse as
     * RunpodHealth, otherwise a typed ServerException goes to onFailure.
     */
    protected void fetchHealth(final String url, final String authHeader, final Callback2<RunpodHealth> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    if(TextUtils.isEmpty(url)) throw new ServerUndefinedException("Empty server url");

                    HttpResult result = sendGetRequest(url, authHeader);
                    final String resultText = result.body;

                    RunpodHealth health = RunpodHealth.PARSER.fromJsonText(resultText);
                    if(health == null) {
                        throw createServerException(result);
                    } else {
                        if(callback != null) {
                            callback.onSuccess(health);
                        }
                    }

                }catch(Exception e) {
                    if(callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /* Check job status using api server */
    public void getJobStatus(String authHeader, String jobId, final Callback2<RunpodStatus> callback) {
        fetchJobStatus(apiUrl + "status/" + jobId, authHeader, jobId, callback);
    }

    /* Check job status using endpoint directly */
    public void getEndpointJobStatus(String authHeader, String jobId, final Callback2<RunpodStatus> callback) {
        // The ternary covers the whole concatenation, so an unset endpointUrl gives "" rather than
        // "status/<id>", and the query then fails with ServerUndefinedException.
        fetchJobStatus(TextUtils.isEmpty(endpointUrl) ? "" : endpointUrl + "status/" + jobId, authHeader, jobId, callback);
    }

    public void getJobStatusViaScript(String jobId, final Callback2<RunpodStatus> callback) {

        String encodedJobId;
        try {
            // If encoding fails, the raw id is used so the query still goes out.
            encodedJobId = URLEncoder.encode(jobId, utf8Name);
        } catch(Exception e) {
            encodedJobId = jobId;
        }

        // Each status check is signed with its own random id, as in runJob; jobId itself is not
        // part of the hash.
        String requestId = AppUtils.randomAlphanumeric(32);
        String requestSign = computeAuthHash(requestId);
        String authorization = "";
        String url = scriptUrl + "checkStatus.py?endpoint=" + parseEndpointId() +"&cheapEndpoint="+parseCheapEndpointId()+"&job=" + encodedJobId +
                "&id=" + requestId + "&h=" + requestSign;
        fetchJobStatus(url, authorization, jobId, callback);
    }

    /**
     * Status checks are sent as POSTs whose body is an empty JSON object "{}", not as GETs. The
     * reply is parsed as RunpodStatus, with the same failure mapping as executeRequest.
     */
    protected void fetchJobStatus(final String url, final String authHeader, final String jobId, final Callback2<RunpodStatus> callback) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    if(TextUtils.isEmpty(url)) throw new ServerUndefinedException("Empty server url");
                    JSONObject requestBody = new JSONObject();

                    HttpResult result = sendJsonPost(url, authHeader, requestBody);
                    final String resultText = result.body;
                    Logger.info("test", "check status: "+resultText);

                    RunpodStatus status = RunpodStatus.PARSER.fromJsonText(resultText);
                    if(status == null) {
                        throw createServerException(result);
                    } else {
                        if(callback != null) {
                            callback.onSuccess(status);
                        }
                    }
                } catch(Exception e) {
                    if(callback != null) {
                        callback.onFailure(e);
                    }
                }
            }
        });
    }

    /* Wait for job to be completed using api server */
    public void waitForJob(String authHeader, final String jobId, final FilterCallback<RunpodStatus, RunpodStatus> callback) {
        pollJobStatus(false, false, authHeader, jobId, callback);
    }

    /* Wait for job to be completed using endpoint directly */
    public void waitForEndpointJob(String authHeader, final String jobId, final FilterCallback<RunpodStatus, RunpodStatus> callback) {
        pollJobStatus(true, false, authHeader, jobId, callback);
    }

    /* Wait for job to be completed using scripts */
    public void waitForJobViaScript(final String jobId, final FilterCallback<RunpodStatus, RunpodStatus> callback) {
        pollJobStatus(false, true, "", jobId, callback);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread. Each round posts a status query to the executor, and
     * its callback decides what happens next. A filter returning false stops polling with no
     * further call, and COMPLETED ends with onSuccess. FAILED or TIMED_OUT ends with onFailure,
     * and any other state reposts this Runnable after 3000 ms. A query error ends polling through
     * onFailure.
     */
    protected void pollJobStatus(final boolean useEndpoint, final boolean useScript, final String authHeader, final String jobId, final FilterCallback<RunpodStatus, RunpodStatus> callback) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Captures the outer Runnable, because inside the anonymous callback 'this' refers
                // to the callback.
                Runnable finalThis = this;
                Callback2<RunpodStatus> checkStatusCallback = new Callback2<RunpodStatus>() {

                    @Override
                    public void onSuccess(RunpodStatus result) {
                        Logger.info("test", "Check job status: " + result.status);

                        boolean accepted;
                        if(callback != null) {
                            // accept sees every result, including unfinished ones, and runs on the
                            // executor thread, as do onSuccess and onFailure.
                            accepted = callback.accept(result);
                        } else {
                            accepted = true;
                        }

                        if(accepted) {

                            RunpodStatus.JobState jobState = result.getState();
                            if (jobState == RunpodStatus.JobState.COMPLETED) {
                                if(callback != null) {
                                    callback.onSuccess(result);
                                }
                            } else if(jobState == RunpodStatus.JobState.FAILED ||
                                    jobState == RunpodStatus.JobState.TIMED_OUT) {
                                // Routed through this callback's onFailure so that a null outer
                                // callback is handled in one place.
                                onFailure(new RuntimeException("Job failed with status: "+result.status));
                            } else {
                                // Repeats the whole round, creating a new status callback and
                                // request each time; polling continues for as long as the job
                                // stays in a non-final state.
                                handler.postDelayed(finalThis, 3000);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        if(callback != null) {
                            callback.onFailure(e);
                        }
                    }
                };

                // useEndpoint takes priority over useScript when both are true; with neither set,
                // the API url is used.
                if(useEndpoint) {
                    getEndpointJobStatus(authHeader, jobId, checkStatusCallback);
                } else if(useScript) {
                    getJobStatusViaScript(jobId, checkStatusCallback);
                } else {
                    getJobStatus(authHeader, jobId, checkStatusCallback);
                }
            }
        });
    }

    /**
     * Runs synchronously, so Android requires it off the main thread. It follows redirects, allows
     * 60 s each to connect and to read, and streams the body straight into destination.
     */
    protected void downloadFile(String url, String authHeader, File destination) throws ServerFileNotFoundException, IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if(!TextUtils.isEmpty(authHeader)) {
            connection.setRequestProperty("Authorization", authHeader);
        }
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);

        connection.connect();
        writeToFile(connection, destination);
    }

    /**
     * Reads the body first, then the status code. For error statuses readResponse falls back to
     * the error stream, so the body can still carry the server's JSON message.
     */
    protected HttpResult sendGetRequest(String url, String authHeader) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setRequestProperty("Accept", "application/json");
        if(!TextUtils.isEmpty(authHeader)) {
            connection.setRequestProperty("Authorization", authHeader);
        }
        connection.setInstanceFollowRedirects(true);

        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.connect();
        return new HttpResult(readResponse(connection), connection.getResponseCode());
    }

    /**
     * Builds key=value pairs joined by '&', each side URL-encoded as UTF-8. Example: {"a": "x y",
     * "b": 2} gives "a=x+y&b=2", in the map's iteration order. A null value is sent as the text
     * "null".
     */
    protected HttpResult sendFormPost(String url, String authHeader, Map<String, Object> values) throws IOException {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, Object> entry : values.entrySet()) {
            if(sb.length() != 0) {
                sb.append('&');
            }

            sb.append(URLEncoder.encode(entry.getKey(), utf8Name));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), utf8Name));
        }

        return sendPost(url, authHeader, sb.toString().getBytes(utf8Name), "application/x-www-form-urlencoded");
    }

    /**
     * Serializes model to UTF-8 bytes, so the content-length set in sendPost counts bytes, not
     * characters.
     */
    protected HttpResult sendJsonPost(String url, String authHeader, JSONObject model) throws IOException {
        return sendPost(url, authHeader, model.toString().getBytes(utf8Name), "application/json");
    }

    /**
     * Timeouts here are 120 s, twice those used for GET requests and downloads.
     */
    protected HttpResult sendPost(String url, String authHeader, byte[] data, String contentType) throws IOException {

        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();

        connection.setRequestProperty("content-type", contentType);
        connection.setRequestProperty("content-length", String.valueOf(data.length));
        if(!TextUtils.isEmpty(authHeader)) {
            connection.setRequestProperty("authorization", authHeader);
        }
        connection.setInstanceFollowRedirects(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(120000);
        connection.setReadTimeout(120000);

        // The body is written after connect, and write failures propagate. A failure while
        // closing, including when no stream was obtained, is ignored.
        connection.connect();
        OutputStream out = null;
        try {
            out = connection.getOutputStream();
            out.write(data);
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                // ignore
            }
        }

        return new HttpResult(readResponse(connection), connection.getResponseCode());
    }

    /* Signs the request id for the script server */
    protected String computeAuthHash(String requestId) {
        // Wraps the request id between two fixed strings and MD5-hashes the result through
        // HashUtils; the script server receives the hash as the h parameter.
        String key = "<hash-salt-prefix>";
        return HashUtils.md5(key + requestId + "<hash-salt-suffix>");
    }

    protected String parseCheapEndpointId() {
        if(TextUtils.isEmpty(scriptUrl)) return "";

        String regexGpuhub = "https:\\/\\/([a-zA-Z0-9]{6}-[a-zA-Z0-9]{4}-[a-zA-Z0-9]{8})\\.singapore-[a-zA-Z0-9]\\.gpuhub\\.com\\/?";
        Pattern patternGpuhub = Pattern.compile(regexGpuhub);

        String regexLocal = "https:\\/\\/(devtunnel[0-9]+)\\.tunnel\\.example\\/?";
        Pattern patternLocal = Pattern.compile(regexLocal);

        String regexRunpod = "https:\\/\\/([a-zA-Z0-9]+)-30554\\.proxy\\.runpod\\.net\\/?";
        Pattern patternRunpod = Pattern.compile(regexRunpod);

        // find() searches anywhere in the string, so text before the host or a path after it does
        // not prevent a match.
        for(Pattern pattern : new Pattern[] { patternGpuhub,patternLocal,patternRunpod } ) {
            Matcher matcher = pattern.matcher(endpointUrl);

            String result = matcher.find() ? matcher.group(1) : "";

            if(!TextUtils.isEmpty(result)) {
                return result;
            }
        }

        return "";
    }

    protected String parseEndpointId() {
        String regex = "https:\\/\\/api\\.runpod\\.ai\\/v2\\/([a-zA-Z0-9]+)\\/?";
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(apiUrl);

        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Returns the whole body as text, with lines joined by '\n', using the platform default
     * charset. A FileNotFoundException from getInputStream, as HttpURLConnection raises for
     * missing resources, switches to the error stream; any other IOException propagates.
     */
    protected String readResponse(HttpURLConnection connection) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            InputStream is = null;
            try {
                is = connection.getInputStream();
            } catch (FileNotFoundException e) {
                is = connection.getErrorStream();
            }

            if(is == null) {
                is = connection.getErrorStream();
            }

            if (is != null) {
                br = new BufferedReader(new InputStreamReader(is));
                String line;
                boolean any = false;
                while ((line = br.readLine()) != null) {
                    if (any) {
                        sb.append("\n");
                    } else {
                        any = true;
                    }
                    sb.append(line);
                }
            } else {
                // With no stream at all, the numeric status code becomes the body, e.g. "503".
                // That text is not a JSON object, so createServerException falls back to a generic
                // error.
                sb.append(connection.getResponseCode());
            }
        } finally {
            // Close failures are ignored, and so is the case where no reader was created.
            try {
                br.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * Known HTTP codes map to subclasses only when the body is a JSON object; the message is its
     * "message" field, or null when that field is absent. Any other code gives a plain
     * ServerException with that message. A non-JSON body gives a plain ServerException with
     * "Unknown error", whatever the status. Example: 429 with {"message":"slow down"} gives
     * ServerRateLimitException("slow down").
     */
    protected ServerException createServerException(HttpResult result) {
        String message = "Unknown error";
        try {
            JSONObject json = new JSONObject(result.body);
            message = json.optString(ServerException.messageKey, null);

            if(result.statusCode == 400) {
                return new ServerBadRequestException(message);
            }else if(result.statusCode == 401) {
                return new ServerCredentialsException(message);
            }else if(result.statusCode == 403) {
                return new ServerForbiddenException(message);
            }else if(result.statusCode == 404) {
                return new ServerFileNotFoundException(message);
            }else if(result.statusCode == 429) {
                return new ServerRateLimitException(message);
            }else if(result.statusCode == 503) {
                return new ServerUnavailableException(message);
            }
        }catch(JSONException e) {

        }
        return new ServerException(message);
    }

    /**
     * Copies in 10 KiB chunks. An exception from getInputStream propagates before the destination
     * is opened, so in that case no file is created.
     */
    protected void writeToFile(HttpURLConnection connection, File file) throws ServerFileNotFoundException, IOException {
        InputStream input = null;
        OutputStream output = null;

        try
        {
            InputStream is =  connection.getInputStream();

            if(is != null) {
                input = new BufferedInputStream(is);
            } else {
                throw new ServerFileNotFoundException("Stream empty");
            }

            output = new FileOutputStream(file);

            byte data[] = new byte[10240];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            // Both streams are closed here and again in finally, where any error from the repeated
            // close is swallowed.
            output.flush();
            output.close();
            input.close();
        }
        finally {
            try { input.close(); } catch(Throwable t) {}
            try { output.close(); } catch(Throwable t) {}
        }
    }

    /**
     * Base class of all server errors. The detail defaults to the message, and getErrorResId
     * returns one generic string resource, which the subclasses below do not override.
     */
    public static class ServerException extends Exception {

        public static final String messageKey = "message";

        private String detail;

        public ServerException(String message) {
            this(message, message);
        }

        public int getErrorResId() {
            return R.string.runpod_server_error;
        }


        public String getDetail() {
            return detail;
        }

        public ServerException(String message, String detail) {
            super(message);
            this.detail = detail;
        }
    }

    /**
     * These subclasses are inner classes, not static ones, so they can only be created through an
     * instance of the manager, as executeRequest and createServerException do.
     */
    public class ServerUndefinedException extends ServerException {

        public ServerUndefinedException(String message) {
            super(message);
        }
    }

    public class ServerCredentialsException extends ServerException {

        public ServerCredentialsException(String message) {
            super(message);
        }
    }

    public class ServerForbiddenException extends ServerException {

        public ServerForbiddenException(String message) {
            super(message);
        }
    }

    public class ServerBadRequestException extends ServerException {

        public ServerBadRequestException(String message) {
            super(message);
        }
    }

    public class ServerUnavailableException extends ServerException {

        public ServerUnavailableException(String message) {
            super(message);
        }
    }

    public class ServerRateLimitException extends ServerException {

        public ServerRateLimitException(String message) {
            super(message);
        }
    }

    public class ServerFileNotFoundException extends ServerException {

        public ServerFileNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Results arrive on the executor thread. onFailure also receives any exception thrown by
     * onSuccess itself, because that call sits inside the same try block.
     */
    public interface Callback2<T> {

        void onSuccess(T result);

        void onFailure(Exception e);
    }

    /**
     * Used for polling: accept is called on each status before it is acted on, and returning false
     * stops polling with no further call.
     */
    public interface FilterCallback<T, U> extends Callback2<T> {

        boolean accept(U value);
    }

    /**
     * Pairs the response text with its HTTP status so that error mapping can use both.
     */
    protected static class HttpResult {

        public final String body;
        public final int statusCode;

        public HttpResult(String body, int statusCode) {
            this.body = body;
            this.statusCode = statusCode;
        }
    }
}
