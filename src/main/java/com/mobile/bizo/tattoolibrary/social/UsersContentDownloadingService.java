/*
 * Runs as a background WorkManager job that syncs a local database of user-shared photos with a
 * web server, and also offers static helpers for building signed server URLs and fetching author
 * rankings. Every request is a plain GET or POST whose query carries an MD5 signature made by
 * sign(), and whose reply is either JSON or a bare "ok". startWork first pushes pending local
 * changes: uploads, then likes, then deletions. It then downloads categories and photos in pages
 * when needed, and finally sends reports. Local state is read and written through the
 * PhotoDatabase from TattooApp. The ContentHelper from the job's input data decides whether a
 * download is due and is told when the run ends.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.tattoolibrary.TattooApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersContentDownloadingService extends ContentDownloadingService {
    public static final int NO_CATEGORY = 0;

    /**
     * JSON field names of one photo object in the getPhotosPart.py reply.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_AUTHOR_HASH = "authorHash";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHOTO_CATEGORY_ID = "categoryId";
    private static final String KEY_LIKES_COUNT = "likesCount";
    private static final String KEY_IMPORTANT = "important";
    private static final String KEY_PUBLISH_DATETIME = "publishDatetime";
    private static final String KEY_BLOCKED = "blocked";
    private static final String KEY_DELETED = "deleted";

    /**
     * JSON field names of one category object in the getCategories.py reply.
     */
    private static final String KEY_CATEGORY_ID = "id";
    private static final String KEY_CATEGORY_NAME = "name";

    /**
     * JSON field names of ranking and author objects; the name key shares its value "name" with
     * KEY_NAME but is read from a different reply.
     */
    private static final String KEY_RANK = "rank";
    private static final String KEY_AUTHOR_NAME = "name";
    private static final String KEY_PHOTO_URI = "photoUri";
    private static final String KEY_ALL_LIKES_COUNT = "allLikesCount";
    private static final String KEY_AUTHOR_HASH_2 = "authorHash";
    private static final String KEY_ME = "me";

    private static final String ENCODING = "UTF-8";

    /**
     * Number of photos asked for per getPhotosPart.py request; a page shorter than this ends the
     * download loop.
     */
    private static final int PAGE_SIZE = 2000;

    /**
     * Pixel budget of 921,600 used to choose the power-of-two downsampling factor before upload;
     * it guides the factor rather than capping the result exactly.
     */
    private static final int MAX_PIXELS = 640 * 1440;

    /**
     * Compression quality (0 to 100) passed to Bitmap.compress; formats that are lossless, such as
     * PNG, ignore it.
     */
    private static final int SCALE_QUALITY = 80;

    public UsersContentDownloadingService(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Signs the given datetime string.
     */
    private static String signDatetime(String datetime) {
        return sign(datetime);
    }

    /**
     * Every signature in this class goes through here: the input is wrapped in fixed prefix and
     * suffix strings and MD5-hashed, so the server can only match it if it builds the same
     * concatenation.
     */
    private static String sign(String string) {
        return HashUtils.md5("SALT_PREFIX_PLACEHOLDER" + string + "SALT_SUFFIX_PLACEHOLDER");
    }

    /**
     * Signs the given photo id.
     */
    private static String signId(int id) {
        return sign(String.valueOf(id));
    }

    /**
     * The key and file path are concatenated before signing, so the server must verify them in the
     * same order.
     */
    private static String signParams(String key, String filePath) {
        return sign(key + filePath);
    }

    protected static String buildServerUrl(TattooApp application) {
        return application.getUsersContentServerUrl();
    }

    /**
     * Category icon, photo and thumbnail URLs differ only in the script name; each is signed over
     * the decimal form of the id alone.
     */
    public static String buildCategoryIconUrl(TattooApp application, int categoryId) {
        String signature = signId(categoryId);
        return String.format(Locale.US, "%s/%s?id=%s&h=%s", buildServerUrl(application), "categoryIcon.py", String.valueOf(categoryId), signature);
    }

    public static String buildPhotoUrl(TattooApp application, int id) {
        String signature = signId(id);
        return String.format(Locale.US, "%s/%s?id=%s&h=%s", buildServerUrl(application), "photo.py", String.valueOf(id), signature);
    }

    public static String buildThumbUrl(TattooApp application, int id) {
        String signature = signId(id);
        return String.format(Locale.US, "%s/%s?id=%s&h=%s", buildServerUrl(application), "thumb.py", String.valueOf(id), signature);
    }

    private static String signAuthor(String author) {
        return sign(author);
    }

    /**
     * Signs author name, photo name and photo URI.
     */
    private static String signAuthorRanks(String authorName, String photoName, String photoUri) {
        // Signs the raw, unencoded strings joined in this order; the URL carries their encoded
        // forms, so the server must decode before checking.
        return sign(authorName + photoName + photoUri);
    }

    /**
     * Returns instance of {@link RankingEntry} that contains information about author with given hash or null if given hash does not match any author.
     */
    public static RankingEntry fetchAuthor(TattooApp application, String author) {
        // The author hash goes into the URL unencoded, and the signature is computed over that
        // same raw value.
        String baseUrl = buildServerUrl(application);
        String signature = signAuthor(author);
        String url = String.format(Locale.US, "%s/%s?authorHash=%s&h=%s", baseUrl, "getAuthor.py", author, signature);
        String result;
        try {
            result = httpGetText(url);
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining author from server", e);
        }

        // parse server response
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Only the first element is used; an empty array means no such author and yields null.
            if (jsonArray.length() > 0) {
                JSONObject object = jsonArray.getJSONObject(0);
                String authorName = object.getString(KEY_AUTHOR_NAME);
                String photoUri = object.getString(KEY_PHOTO_URI);
                int allLikesCount = object.getInt(KEY_ALL_LIKES_COUNT);
                String authorHash = object.getString(KEY_AUTHOR_HASH_2);
                // A rank of -1 and me=false mark an entry fetched for a single author rather than
                // taken from a ranking list.
                return new RankingEntry(-1, authorName, photoUri, allLikesCount, authorHash, false);
            } else {
                return null;
            }
        } catch (JSONException e) {
            throw new RuntimeException("Error while parsing author info", e);
        }
    }

    /**
     * Returns list of all ranking entries.
     */
    public static ArrayList<RankingEntry> fetchAuthorRanks(TattooApp application, String authorName, String photoName, String photoUri) {
        // Network and JSON failures are rethrown as unchecked RuntimeExceptions, so callers get
        // either a full list or an exception, never a partial list.
        String baseUrl = buildServerUrl(application);
        String signature = signAuthorRanks(authorName, photoName, photoUri);
        String encodedAuthorName, encodedPhotoName, encodedPhotoUri;
        try {
            encodedAuthorName = URLEncoder.encode(authorName, ENCODING);
            encodedPhotoName = URLEncoder.encode(photoName, ENCODING);
            encodedPhotoUri = URLEncoder.encode(photoUri, ENCODING);
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining ranking from server", e);
        }
        String url = String.format(Locale.US, "%s/%s?author=%s&name=%s&photoUri=%s&h=%s", baseUrl, "getAuthorRanks.py",
                encodedAuthorName, encodedPhotoName, encodedPhotoUri, signature);
        String result;
        try {
            result = httpGetText(url);
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining ranking from server", e);
        }

        // parse server response
        try {
            JSONArray jsonArray = new JSONArray(result);

            ArrayList<RankingEntry> ranks = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                int rank = object.getInt(KEY_RANK);
                String name = object.getString(KEY_AUTHOR_NAME);
                String url2 = object.getString(KEY_PHOTO_URI);
                int likes = object.getInt(KEY_ALL_LIKES_COUNT);
                String authorHash = object.getString(KEY_AUTHOR_HASH_2);
                // The me flag is optional in the reply; a missing or zero value means the entry is
                // not the current user.
                boolean me = object.optInt(KEY_ME, 0) > 0;

                ranks.add(new RankingEntry(rank, name, url2, likes, authorHash, me));
            }
            return ranks;
        } catch (JSONException e) {
            throw new RuntimeException("Error while parsing ranking info", e);
        }
    }

    /**
     * Returns the body with lines joined by "\n" and with no trailing newline, so a reply of
     * "ok\n" becomes exactly "ok" for the equalsIgnoreCase checks elsewhere; both the connect and
     * read timeouts are 5 seconds.
     */
    protected static String httpGetText(String url) throws IOException {
        StringBuffer strBuf = new StringBuffer();
        BufferedReader in = null;

        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String inputLine;
            boolean first = true;
            while ((inputLine = in.readLine()) != null) {
                if (!first) {
                    strBuf.append("\n");
                } else {
                    first = false;
                }
                strBuf.append(inputLine);
            }

        } finally {
            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }
        }

        return strBuf.toString();
    }

    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        // The future is returned right away and completed from the worker thread below; it is set
        // to failure only when the input data carries no ContentHelper, and to success in every
        // other case.
        final SettableFuture<ListenableWorker.Result> futureResult = SettableFuture.create();

        final Application app = (Application) getApplicationContext();

        // fetching content helper
        final ContentHelper contentHelper = loadContentHelper(inputData);
        if (contentHelper == null) {
            Logger.error("UsersContentDownloadingService", "No ContentHelper in job's extras, aborting");
            futureResult.set(ListenableWorker.Result.failure());
            return futureResult;
        }
        final ConfigDataManager configManager = contentHelper.getConfigManager(app);

        // Each step has its own catch so that a failure in one step does not skip the next; the
        // order pushes local uploads, likes and deletions before downloading, so the fetched data
        // already reflects them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloadCompleted = false;

                // uploading photos
                int uploadedPhotos = 0;
                try {
                    uploadedPhotos = uploadPhotos();
                } catch (Throwable t) {
                    Logger.error("UsersContentDownloadingService", "Error while uploading photos", t);
                }

                // liking photos
                try {
                    likePhotos();
                } catch (Throwable t) {
                    Logger.error("UsersContentDownloadingService", "Error while liking photos", t);
                }

                // deleting removed photos from server
                try {
                    deletePhotos();
                } catch (Throwable t) {
                    Logger.error("UsersContentDownloadingService", "Error while deleting photos", t);
                }

                // Any successful upload forces a download even when the helper says none is due,
                // so the user's new photos show up in this same run.
                if (uploadedPhotos > 0 || contentHelper.shouldDownload(app)) {
                    // downloading photos and categories
                    if (!configManager.isDownloading()) {
                        configManager.setDownloading(true);
                        try {
                            // fetching server datetime and storing it locally
                            String serverDatetime = fetchServerDatetime();

                            String localDatetime = getContentHelper().getLastUpdate();

                            // downloading categories
                            List<ContentCategory> categories = fetchCategories(localDatetime);
                            getContentHelper().saveCategories(categories);

                            // downloading content
                            int start = 0;
                            List<UsersContentItem> photos;
                            // Pages are fetched until one comes back shorter than PAGE_SIZE. For
                            // example, 4500 changed photos are fetched as 2000 at start 0, 2000 at
                            // start 2000, then 500 at start 4000. With exactly 4000, a third
                            // request returns 0 and ends the loop.
                            do {
                                photos = fetchPhotosPart(localDatetime, start, PAGE_SIZE);
                                getContentHelper().savePhotos(photos);
                                start += photos.size();
                            } while (photos.size() >= PAGE_SIZE);

                            // updating datetime of last content/category update to current
                            getContentHelper().setLastUpdate(serverDatetime);
                            downloadCompleted = true;
                        } catch (Throwable t) {
                            Logger.error("UsersContentDownloadingService", "Error while updating photos/categories", t);
                        } finally {
                            configManager.setDownloading(false);
                        }
                    }
                }

                // reporting photos
                try {
                    reportPhotos();
                } catch (Throwable t) {
                    Logger.error("UsersContentDownloadingService", "Error while reporting photos", t);
                }

                // Called whether or not the download ran; downloadCompleted is true only when the
                // whole category and photo download finished.
                contentHelper.onDownloadCompleted(getApplicationContext(), downloadCompleted);

                futureResult.set(ListenableWorker.Result.success());
            }
        }).start();

        return futureResult;
    }

    protected List<ContentCategory> fetchCategories(String localDatetime) throws RuntimeException {
        String serverUrl = getServerUrl();
        String encodedDatetime;
        try {
            // The datetime is URL-encoded for the query, while the signature below is taken over
            // the raw value.
            encodedDatetime = URLEncoder.encode(localDatetime, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining categories info from server", e);
        }
        String signature = signDatetime(localDatetime);
        String url = String.format(Locale.US, "%s/%s?modifyDatetime=%s&h=%s", serverUrl, "getCategories.py", encodedDatetime, signature);
        String result;
        try {
            result = httpGetText(url);
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining categories info from server", e);
        }
        // parse server response
        try {
            JSONArray jsonArray = new JSONArray(result);

            List<ContentCategory> categories = new ArrayList<ContentCategory>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = object.getInt(KEY_CATEGORY_ID);
                String name = object.getString(KEY_CATEGORY_NAME);
                categories.add(new ContentCategory(id, name));
            }
            return categories;
        } catch (JSONException e) {
            throw new RuntimeException("Error while parsing categories info", e);
        }
    }

    /**
     * Returns the photos changed since localDatetime, starting at offset start, with at most size
     * entries; an empty reply yields an empty list.
     */
    protected List<UsersContentItem> fetchPhotosPart(String localDatetime, int start, int size) throws RuntimeException {
        String serverUrl = getServerUrl();
        String encodedDatetime;
        try {
            encodedDatetime = URLEncoder.encode(localDatetime, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining photos info from server", e);
        }

        String signature = signDatetime(localDatetime);
        String url = String.format(Locale.US, "%s/%s?modifyDatetime=%s&start=%d&size=%d&h=%s", serverUrl, "getPhotosPart.py",
                encodedDatetime, start, size, signature);
        Logger.info("UsersContentDownloadingService", "url=" + url);
        String result;
        try {
            result = httpGetText(url);
        } catch (IOException e) {
            throw new RuntimeException("Error while obtaining photos info from server", e);
        }

        // parse server response
        try {
            JSONArray jsonArray = new JSONArray(result);

            List<UsersContentItem> information = new ArrayList<UsersContentItem>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = object.getInt(KEY_ID);
                String author = object.getString(KEY_AUTHOR_HASH);
                String fileName = object.getString(KEY_NAME);
                int categoryId = object.getInt(KEY_PHOTO_CATEGORY_ID);
                int likes = object.getInt(KEY_LIKES_COUNT);
                // The server sends flags as integers, and any value above zero counts as true;
                // deleted is optional and defaults to false.
                boolean showRank = object.getInt(KEY_IMPORTANT) > 0;
                String uploadDatetime = object.getString(KEY_PUBLISH_DATETIME);
                boolean blocked = object.getInt(KEY_BLOCKED) > 0;
                boolean deleted = object.optInt(KEY_DELETED, 0) > 0;

                information.add(new UsersContentItem(id, author, fileName, categoryId, likes, showRank, uploadDatetime, blocked, deleted));
            }
            return information;
        } catch (JSONException e) {
            throw new RuntimeException("Error while parsing photos info", e);
        }
    }

    /**
     * Returns the app's PhotoDatabase, which holds the pending queues and saved content; it is a
     * different object from the ContentHelper read from the job's input data.
     */
    protected PhotoDatabase getContentHelper() {
        return ((TattooApp) getApplicationContext()).getUsersContentDb();
    }

    /**
     * Only a failure to read the queue is thrown; each photo's failure is logged and the loop
     * moves on, leaving that photo unmarked so a later run retries it.
     */
    protected void deletePhotos() throws RuntimeException {
        // get photos to delete
        List<ContentLink> removedPhotos;
        try {
            removedPhotos = getContentHelper().getRemoved();
        } catch (Throwable t) {
            throw new RuntimeException("Error while obtaining photos to delete", t);
        }
        // deleting them
        for (ContentLink link : removedPhotos) {
            int serverId = link.getId();
            // The link's title is sent as the author parameter; the signature covers only the id.
            String authorHash = link.getTitle();
            try {
                String response = httpGetText(String.format(Locale.US, "%s/%s?id=%s&author=%s&h=%s",
                        getServerUrl(), "delete.py", String.valueOf(serverId), authorHash, signId(serverId)));
                // Anything other than "ok" is thrown into the catch just below, which logs it, so
                // the photo is not marked deleted.
                if ("ok".equalsIgnoreCase(response)) {
                    getContentHelper().setRemoveDeleted(serverId, true);
                } else {
                    throw new RuntimeException("Error while deleting photos, server returned: " + response);
                }
            } catch (Throwable t) {
                Logger.error("UsersContentDownloadingService", "Error while deleting photo", t);
            }
        }
    }

    protected void reportPhotos() throws RuntimeException {
        // get photos to report
        List<UsersContentItem> reportedPhotos;
        try {
            reportedPhotos = getContentHelper().getReportedNotSent();
        } catch (Throwable t) {
            throw new RuntimeException("Error while obtaining photos to report", t);
        }
        for (UsersContentItem item : reportedPhotos) {
            int serverId = item.getId();
            try {
                // The item's rank value is sent as the issue code of the report.
                String url = String.format(Locale.US, "%s/%s?id=%s&issue=%d&h=%s",
                        getServerUrl(), "report.py", String.valueOf(serverId), item.getRank(), signId(serverId));
                String response = httpGetText(url);
                if ("ok".equalsIgnoreCase(response)) {
                    getContentHelper().setReportSended(serverId, true);
                } else {
                    throw new RuntimeException("Error while reporting photo, server returned: " + response);
                }
            } catch (Throwable t) {
                Logger.error("UsersContentDownloadingService", "Error while reporting photo", t);
            }
        }
    }

    /**
     * Same per-item pattern as deletePhotos: a photo is marked as sent only on an "ok" reply, and
     * any other outcome is logged and left for the next run.
     */
    protected void likePhotos() throws RuntimeException {
        // fetching likes to add
        List<UsersContentItem> likedPhotos;
        try {
            likedPhotos = getContentHelper().getLikedNotSent();
        } catch (Throwable t) {
            throw new RuntimeException("Error while obtaining photos to like", t);
        }
        for (UsersContentItem item : likedPhotos) {
            int serverId = item.getId();
            try {
                String response = httpGetText(String.format(Locale.US, "%s/%s?id=%s&h=%s", getServerUrl(), "like.py",
                        String.valueOf(serverId), signId(serverId)));
                if ("ok".equalsIgnoreCase(response)) {
                    getContentHelper().setLikeSended(serverId, true);
                } else {
                    throw new RuntimeException("Error while liking photos, server returned: " + response);
                }
            } catch (Throwable t) {
                Logger.error("UsersContentDownloadingService", "Error while liking photo", t);
            }
        }
    }

    /**
     * Returns how many photos the server accepted with "ok"; startWork uses a non-zero count to
     * force a download. A failed item is logged, left pending and skipped.
     */
    protected int uploadPhotos() throws RuntimeException {
        int uploadedPhotosCount = 0;
        // fetching photos to upload
        List<UsersContentUploadRequest> photosToUpload;
        try {
            photosToUpload = getContentHelper().getPendingUploads();
        } catch (Throwable t) {
            throw new RuntimeException("Error while obtaining photos to upload", t);
        }
        for (UsersContentUploadRequest item : photosToUpload) {
            HttpURLConnection connection = null;
            try {
                Bitmap.CompressFormat compressFormat = ((TattooApp) getApplicationContext()).getSaveFormat();

                // reading bitmap and scaling it if needed
                byte[] data = loadScaledPhotoBytes(Uri.parse(item.getMimeType()), compressFormat);
                // preparing request
                String key = item.getKey();
                String fileName = item.getFilePath();
                String signature = signParams(key, fileName);
                String encodedFileName = URLEncoder.encode(fileName, ENCODING);
                // The categoryId parameter takes item.getSize(), and accepted is 1 for a private
                // item; the signature covers only the key and the raw file name.
                String urlString = String.format(Locale.US, "%s/%s?author=%s&name=%s&categoryId=%d&accepted=%d&h=%s",
                        getServerUrl(), "addPhoto.py", key, encodedFileName, item.getSize(),
                        item.isPrivate() ? 1 : 0, signature);
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                // The scaled, compressed image bytes are the whole POST body, with no multipart
                // framing.
                connection.setRequestMethod("POST");
                // sending request
                DataOutputStream wr = null;
                try {
                    wr = new DataOutputStream(connection.getOutputStream());
                    wr.write(data);
                    wr.flush();
                } finally {
                    try {
                        wr.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // parsing server response
                StringBuilder strBuf = new StringBuilder();
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    boolean first = true;
                    while ((inputLine = in.readLine()) != null) {
                        if (!first) {
                            strBuf.append("\n");
                        } else {
                            first = false;
                        }
                        strBuf.append(inputLine);
                    }
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                String response = strBuf.toString();
                // if response is simple "ok", our photo has been uploaded. If not - an error was encountered
                if ("ok".equalsIgnoreCase(response)) {
                    getContentHelper().setUploaded(fileName, true);
                    uploadedPhotosCount++;
                } else {
                    throw new RuntimeException("Error while uploading photo, server returned: " + response);
                }
            } catch (Throwable t) {
                Logger.error("UsersContentDownloadingService", "Error while uploading photo", t);
            } finally {
                // The connection is released per item even when the upload failed.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return uploadedPhotosCount;
    }

    /**
     * Decodes the image twice. The first pass reads only the dimensions, because that stream is
     * consumed, so a fresh stream is opened for the real decode. The result is re-encoded in the
     * given format at SCALE_QUALITY.
     */
    protected byte[] loadScaledPhotoBytes(Uri uri, Bitmap.CompressFormat compressFormat) throws IOException {
        Bitmap bitmap = null;
        ByteArrayOutputStream output = null;
        InputStream in = null;
        try {
            ContentResolver resolver = getApplicationContext().getContentResolver();
            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            try {
                in.close();
            } catch (Throwable t) {
            }
            // Zero or negative bounds mean the stream was not a decodable image.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new RuntimeException("Bitmap decoding has failed");
            }
            // Calculate scale factor
            int sampleSize = (int) Math.max(1.0, Math.pow(2, Math.floor(AppUtils.log2(Math.sqrt((long) (options.outWidth * options.outHeight) / (double) MAX_PIXELS)))));
            // Decode scaled bitmap
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new RuntimeException("Bitmap decoding has failed");
            }
            output = new ByteArrayOutputStream();
            bitmap.compress(compressFormat, SCALE_QUALITY, output);
            return output.toByteArray();
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                bitmap.recycle();
            } catch (Exception e) {
                // ignore
            }
            try {
                in.close();
            } catch (Throwable t) {
            }
        }
    }

    protected String getServerUrl() {
        return buildServerUrl((TattooApp) getApplicationContext());
    }

    /**
     * Returns the reply text unparsed; it is stored as the last-update value and later sent back
     * as modifyDatetime.
     */
    protected String fetchServerDatetime() throws RuntimeException {
        String serverUrl = getServerUrl();
        String url = String.format(Locale.US, "%s/%s", serverUrl, "currentDatetime.py");
        String result;
        try {
            result = httpGetText(url);
        } catch (IOException e) {
            throw new RuntimeException("Error while getting current datetime from server", e);
        }
        return result;
    }

    @Override
    protected Parcelable.Creator<? extends ContentHelper> getCreator() {
        return UsersContentHelper.CREATOR;
    }
}
