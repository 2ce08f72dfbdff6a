/*
 * Keeps a local JSON cache of blog posts fetched from a remote API and turns them into LibraryItem
 * pictures. Each cached post carries a type (popular or random) and a usage state that moves from
 * unused to in_use to used. getNextBatch runs on a single-thread executor and does the main work:
 * it loads the cache file, rebuilds the in-memory PictureIndex, selects pictures, fetches more
 * from the server when too few remain, marks usage, drops used non-favourite entries and writes
 * the file back. Results reach callers through Callback2 on the main thread. The read-only getters
 * use pictureIndex, so they return empty lists or null until a batch has been built.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mobile.bizo.common.Logger;

public class BlogPicturesManager {

	/**
	 * Added to a post id to form the picture name; getPictureById and incrementPictureViewCount
	 * cut it back off, and favourites are matched using the prefixed form.
	 */
	public static final String BLOG_PREFIX = "blog_";

	protected static final String PICTURES_FILE = "pictures.json";

	/**
	 * Key of the per-post object that fetchPictures attaches when a post first enters the cache;
	 * it holds TYPE (POPULAR or RANDOM) and USAGE (UNUSED, IN_USE or USED).
	 */
	protected static final String LOCAL_ARGS = "local_args";
	protected static final String TYPE = "type";
	protected static final String POPULAR = "popular";
	protected static final String RANDOM = "random";
	protected static final String USAGE = "usage";
	/**
	 * markUsage turns IN_USE entries that were not selected again into USED, and
	 * removeUnusedPictures deletes USED entries that are not favourites.
	 */
	protected static final String USED = "used";
	protected static final String IN_USE = "in_use";
	protected static final String UNUSED = "unused";
	protected static final String ID = "id";

	protected Handler mainHandler;
	protected Context context;
	protected String directoryName;
	protected String apiBase;
	/**
	 * A single worker thread runs getNextBatch and incrementPictureViewCount in submission order,
	 * so one task's load-modify-save of the cache file cannot interleave with another's.
	 */
	protected ExecutorService executor;

	/**
	 * Replaced as a whole by getNextBatch on the worker thread; it stays null until the first
	 * batch runs, and the getters treat null as empty.
	 */
	protected PictureIndex pictureIndex;
	
	public BlogPicturesManager(Context context, String apiBase) {
		this.context = context;
		this.apiBase = apiBase;
		this.executor = Executors.newSingleThreadExecutor();
		this.directoryName = "blogPictures";
		this.mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Builds three maps keyed by post id in the JSON key iteration order; an entry that lacks id,
	 * local_args, type, usage or any field toPicture reads throws JSONException and aborts the
	 * whole build.
	 */
	protected PictureIndex buildIndex(JSONObject json) throws JSONException {
		LinkedHashMap<String, LibraryItem> pictures = new LinkedHashMap<String, LibraryItem>();
		LinkedHashMap<String, String> types = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> usages = new LinkedHashMap<String, String>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			JSONObject jo = json.getJSONObject(it.next());
			LibraryItem pic = toPicture(jo);
			String id = jo.getString(ID);
			String type = jo.getJSONObject(LOCAL_ARGS).getString(TYPE);
			String usage = jo.getJSONObject(LOCAL_ARGS).getString(USAGE);
			pictures.put(id, pic);
			types.put(id, type);
			usages.put(id, usage);
		}
		return new PictureIndex(pictures, types, usages);
	}

	protected static class HttpResponse {
		public final String body;
		public final int statusCode;

		public HttpResponse(String body, int statusCode) {
			this.body = body;
			this.statusCode = statusCode;
		}
	}

	/**
	 * Uses 60-second timeouts; readResponse falls back to the error stream, so the body of an
	 * error status is returned instead of thrown.
	 */
	protected HttpResponse get(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setRequestProperty("Accept", "application/json");
		con.setInstanceFollowRedirects(true);
		con.setConnectTimeout(60000);
		con.setReadTimeout(60000);
		con.connect();

		return new HttpResponse(readResponse(con), con.getResponseCode());
	}

	protected HttpResponse postJson(String urlString, JSONObject json) throws IOException {
		return postBytes(urlString, json.toString().getBytes("UTF-8"), "application/json");
	}

	/**
	 * content-length comes from the byte count, which is why postJson encodes to UTF-8 bytes
	 * first; timeouts here are 120 seconds.
	 */
	protected HttpResponse postBytes(String urlString, byte[] content, String contentType) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setRequestProperty("content-type", contentType);
		con.setRequestProperty("content-length", String.valueOf(content.length));

		con.setInstanceFollowRedirects(true);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setConnectTimeout(120000);
		con.setReadTimeout(120000);
		con.connect();

		OutputStream os = null;
		try {
			os = con.getOutputStream();
			os.write(content);
		} finally {
			try {
				os.close();
			} catch (Exception e) {
			}
		}

		return new HttpResponse(readResponse(con), con.getResponseCode());
	}

	/**
	 * Joins lines with "\n" and adds no trailing newline, so a body of "a\nb\n" comes back as
	 * "a\nb"; when neither stream is available, the body is the status code as text, such as
	 * "404".
	 */
	protected String readResponse(HttpURLConnection con) throws IOException {
		StringBuffer serverResponse = new StringBuffer();
		InputStream is = null;
		BufferedReader br = null;
		try {
			// getInputStream throws FileNotFoundException for some error statuses, and in that
			// case the error stream carries the server's body.
			try {
				is = con.getInputStream();
			} catch (FileNotFoundException e) {
				is = con.getErrorStream();
			}
			if (is == null) {
				is = con.getErrorStream();
			}
			if (is != null) {
				br = new BufferedReader(new InputStreamReader(is));
				String line;
				boolean first = true;
				while ((line = br.readLine()) != null) {
					if (!first) {
						serverResponse.append("\n");
					} else {
						first = false;
					}
					serverResponse.append(line);
				}

			} else {
				serverResponse.append(con.getResponseCode());
			}
		} finally {
			try {
				br.close();
			} catch (Exception ignore) {
			}
		}
		return serverResponse.toString();
	}

	/**
	 * Requests count posts from the popular or random endpoint and merges the new ones into json;
	 * ids already present are left untouched, so their usage state survives a refetch. A null json
	 * loads the cache file first. With count 8 and popular true, the request is apiBase +
	 * "v1/popular-posts?count=8", so apiBase must end with its own separator.
	 */
	protected JSONObject fetchPictures(JSONObject json, int count, boolean popular) throws JSONException, IOException {
		String endpoint = popular ? "popular-posts" : "random-posts";
		String url = String.format(Locale.US, "%sv1/%s?count=%d", apiBase, endpoint, count);
		HttpResponse rv = get(url);
		// A body that is not a JSON array throws JSONException here, before the cache object is
		// changed.
		JSONArray jsonArray = new JSONArray(rv.body);
		if (json == null) {
			json = loadPicturesJson();
		}
		int oldJsonLength = json.length();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject next = jsonArray.getJSONObject(i);
			String id = next.getString("id");
			if (!json.has(id)) {
				JSONObject local_args = new JSONObject();
				local_args.put(TYPE, popular ? POPULAR : RANDOM);
				local_args.put(USAGE, UNUSED);
				next.put(LOCAL_ARGS, local_args);
				json.put(id, next);
			}
		}
		return json;
	}

	/**
	 * Returns a new list, so callers can change it without affecting the index.
	 */
	public List<LibraryItem> getAllPictures() {
		List<LibraryItem> res = new ArrayList<LibraryItem>();
		if (this.pictureIndex == null) {
			return res;
		}
		res.addAll(this.pictureIndex.pictures.values());
		return res;
	}

	/**
	 * Creates the directory if needed on every call, so callers can write into it directly.
	 */
	public File getDirectory() {
		File res = new File(context.getFilesDir(), directoryName);
		res.mkdirs();
		return res;
	}

	/**
	 * The callback is posted before the top-up fetch and save. A failed top-up fetch is only
	 * logged; if the save throws, onFailure follows an onSuccess that was already sent.
	 */
	public void getNextBatch(final int count, final boolean popular, final boolean includeUnused, final boolean incrementUsage,
			final Callback2<List<LibraryItem>> callback) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Rebuilt from disk first, so the getters see the cached posts even if the
					// fetch below fails.
					JSONObject json = loadPicturesJson();
					pictureIndex = buildIndex(json);

					// select up to three batches' worth of pictures
					int perBatch = count * 3;
					// Number of posts requested per fetch; count 5 gives perBatch 15 and stride
					// 20.
					int stride = count * 4;
					TreeMap<String, JSONObject> selectedMap = selectPictures(json, perBatch, popular, includeUnused);
					// When fewer than three batches are on hand, this flag makes the code refill
					// the cache after the callback; for example, count 5 with 12 selected sets it.
					boolean fetchTooFewMore = selectedMap.size() < perBatch;
					// Only a shortfall below one full batch makes the callback wait on a network
					// fetch; if that fetch throws, the outer catch reports onFailure and nothing
					// is saved.
					if (selectedMap.size() < count) {
						// we don't have that many tattoos that would fill a
						// single batch
						json = fetchPictures(json, stride, popular);
						selectedMap = selectPictures(json, perBatch, popular, includeUnused);
						fetchTooFewMore = selectedMap.size() < perBatch;
					}

					final List<JSONObject> selected = new ArrayList<JSONObject>();
					List<String> selectedIds = new ArrayList<String>();
					// TreeMap yields ids in string order, so "10" is taken before "9"; JSON order
					// is not kept.
					// in_use pictures are taken in a first pass, the rest in a second pass.
					for (int pass = 0; pass < 2; pass++) {
						for (JSONObject o : selectedMap.values()) {
							if (selected.size() == count) {
								break;
							}
							boolean inUse = IN_USE.equals(o.getJSONObject(LOCAL_ARGS).getString(USAGE));
							// Pass 0 keeps only IN_USE entries and pass 1 keeps the rest, which
							// selectPictures limits to UNUSED.
							if (inUse != (pass == 0)) {
								continue;
							}
							selected.add(o);
							selectedIds.add(o.getString(ID));
						}
					}
					// drop used pictures that are not favorites so they
					// won't appear again
					removeUnusedPictures(json);

					// Runs after removal, so entries changed here from IN_USE to USED stay in the
					// file until the next batch removes them.
					if (incrementUsage) {
						markUsage(json, selectedIds);
					}

					// Converted on the worker thread, so the main-thread callback receives a
					// finished list.
					final List<LibraryItem> result = toPictures(selected);
					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(result);
							}
						});
					}
					if (fetchTooFewMore) {
						try {
							json = fetchPictures(json, stride, popular);
						} catch (Exception ex) {
							Logger.warn("test", "BlogPicturesManager getNextBatch prefetch exc", ex);
						}
					}
					// Rebuilt from the modified json so the getters reflect removals, new usage
					// states and fetched posts, even if the save below fails.
					pictureIndex = buildIndex(json);					
					savePicturesJson(json);
				} catch (Exception e) {
					Logger.warn("test", "BlogPicturesManager getNextBatch exc", e);
					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFailure(e);
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Expects the prefixed name, so "blog_123" looks up id "123"; any other name returns null
	 * without touching the index.
	 */
	public LibraryItem getPictureById(String name) {
		if (TextUtils.isEmpty(name)) return null;
		if (!name.startsWith(BLOG_PREFIX)) return null;
		if (this.pictureIndex == null) return null;
		String id = name.substring(BlogPicturesManager.BLOG_PREFIX.length());
		return pictureIndex.pictures.get(id);
	}	
	
	/**
	 * Walks the index in cache order and stops once count entries with usage IN_USE and the
	 * requested type have been found.
	 */
	public List<LibraryItem> getInUsePictures(int count, boolean popular) {		
		List<LibraryItem> res = new ArrayList<LibraryItem>();
		if (this.pictureIndex == null) return res;
		for (Map.Entry<String, LibraryItem> e : this.pictureIndex.pictures.entrySet()) {
			if (res.size() >= count) break;
			String id = e.getKey();
			String type = pictureIndex.types.get(id);
			String usage = pictureIndex.usages.get(id);
			if (!IN_USE.equals(usage)) continue;
			if ((popular ? POPULAR : RANDOM).equals(type)) {
				res.add(e.getValue());
			}
		}
		return res;
	}

	protected File getPicturesFile() {
		return new File(getDirectory(), PICTURES_FILE);
	}

	protected File getTempPicturesFile() {
		return new File(getDirectory(), PICTURES_FILE + ".tmp");
	}

	/**
	 * Queued behind any pending getNextBatch. The item's name must start with BLOG_PREFIX, because
	 * the prefix length is cut off without a check. A status other than 200 becomes a
	 * ServerException that carries the body and is reported through onFailure. The cached view
	 * count is not changed.
	 */
	public void incrementPictureViewCount(final LibraryItem item, final Callback2<Boolean> callback) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					if (!item.isBlog()) {
						throw new IllegalArgumentException("Not a blog picture!");
					}
					String name = item.getName();
					String id = name.substring(BlogPicturesManager.BLOG_PREFIX.length());
					String url = String.format(Locale.US, "%sv1/increment-views?post_id=%s", apiBase, id);
					HttpResponse rv = postJson(url, new JSONObject());
					if (rv.statusCode != HttpURLConnection.HTTP_OK) {						
						throw new ServerException(rv.body);						
					}

					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(true);
							}
						});
					}
				} catch (Exception e) {
					Logger.warn("test", "BlogPicturesManager incrementPictureViewCount exc", e);
					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFailure(e);
							}
						});
					}
				}

			}
		});
	}

	/**
	 * Both methods are invoked on the main thread through mainHandler.
	 */
	public static interface Callback2<T> {
		public void onSuccess(T result);

		public void onFailure(Exception e);
	}

	/**
	 * A missing file yields an empty object, so the first run starts with an empty cache; a file
	 * that does not parse throws JSONException.
	 */
	protected JSONObject loadPicturesJson() throws JSONException, IOException {
		File f = getPicturesFile();
		JSONObject json;
		if (!f.exists()) {
			json = new JSONObject();
		} else {
			StringBuilder builder = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(f));
				String line;
				while ((line = br.readLine()) != null) {
					builder.append(line).append('\n');
				}
				json = new JSONObject(builder.toString());
			} finally {
				try {
					br.close();
				} catch (Exception ignore) {
				}
			}
		}
		return json;
	}

	/**
	 * Parses title.rendered as HTML and reduces it to plain text for the caption; the image file
	 * is named after the id under getDirectory(), and the item name is BLOG_PREFIX + id.
	 */
	protected LibraryItem toPicture(JSONObject json) throws JSONException {
		String id = json.getString(ID);
		String caption = Html.fromHtml(json.getJSONObject("title").getString("rendered")).toString();
		String url = json.getString("jetpack_featured_media_url");
		int viewCount = json.getJSONObject("meta").getInt("post_views_count");
		LibraryItem picture = new FileImage(new File(getDirectory(), id), BLOG_PREFIX + id, true, viewCount, true, false, 0, url, null, null, caption, null, null);
		return picture;
	}

	public List<LibraryItem> toPictures(List<JSONObject> jsonObjects) throws JSONException {
		List<LibraryItem> res = new ArrayList<LibraryItem>();
		for (JSONObject jo : jsonObjects) {
			res.add(toPicture(jo));
		}
		return res;
	}

	/**
	 * Removes keys through the iterator, which changes json in place, and deletes each removed
	 * post's file under the directory as well.
	 */
	protected void removeUnusedPictures(JSONObject json) throws JSONException {
		Set<String> favs = PurchasePrefs.getFavTattoos(context);

		Iterator<String> it = json.keys();
		int size = json.length();
		while (it.hasNext()) {
			String id = it.next();
			if (favs.contains(BLOG_PREFIX + id)) {
				continue;
			}
			if (USED.equals(json.getJSONObject(id).getJSONObject(LOCAL_ARGS).getString(USAGE))) {
				it.remove();
				try {
					File f = new File(getDirectory(), id);
					f.delete();
				} catch (Exception ex) {
					// can't delete? Whatever
				}
			}
		}

	}

	/**
	 * Writes the JSON with a four-space indent to the temp file and then renames it over the real
	 * file, so an interrupted write leaves the previous pictures.json in place; a failed rename
	 * throws.
	 */
	protected void savePicturesJson(JSONObject json) throws JSONException, IOException {
		PrintWriter pw = new PrintWriter(getTempPicturesFile(), "UTF-8");
		pw.println(json.toString(4));
		pw.close();
		if (!getTempPicturesFile().renameTo(getPicturesFile())) {
			throw new IOException("Failed to rename temp save file");
		}
	}

	/**
	 * Scans in JSON key order and stops once count matches are collected. Without includeUnused,
	 * only UNUSED entries qualify. With it, IN_USE entries come first and UNUSED ones fill the
	 * remaining places in id string order. For example, count 6 with 2 in_use and 10 unused
	 * returns those 2 plus the 4 unused with the smallest ids.
	 */
	protected TreeMap<String, JSONObject> selectPictures(JSONObject json, int count, boolean popular, boolean includeUnused) throws JSONException {
		TreeMap<String, JSONObject> selectedMap = new TreeMap<String, JSONObject>();
		TreeMap<String, JSONObject> backup = new TreeMap<String, JSONObject>();
		Iterator<String> it = json.keys();
		while (it.hasNext() && selectedMap.size() != count) {
			JSONObject next = json.getJSONObject(it.next());
			String id = next.getString(ID);
			String type = next.getJSONObject(LOCAL_ARGS).getString(TYPE);
			if (!(popular ? POPULAR : RANDOM).equals(type)) {
				continue;
			}
			String usage = next.getJSONObject(LOCAL_ARGS).getString(USAGE);
			if (!includeUnused) {
				// only consider entirely unused pictures
				if (UNUSED.equals(usage)) {
					selectedMap.put(id, next);
				}
			} else {
				// prioritize pictures which are in use currently
				if (IN_USE.equals(usage)) {
					selectedMap.put(id, next);
				}
				// and put the unused into a backup map
				else if (UNUSED.equals(usage)) {
					backup.put(id, next);
				}
			}
		}
		for (Map.Entry<String, JSONObject> e : backup.entrySet()) {
			if (selectedMap.size() >= count) {
				break;
			}
			selectedMap.put(e.getKey(), e.getValue());
		}
		return selectedMap;
	}

	/**
	 * Selected ids become IN_USE, earlier IN_USE entries that were not selected become USED, and
	 * all others stay as they are; with A in_use and B unused, selecting B leaves B in_use and A
	 * used.
	 */
	protected void markUsage(JSONObject json, Collection<String> ids) throws JSONException {
		Set<String> selectedSet = new HashSet<String>(ids);
		Iterator<String> it = json.keys();

		while (it.hasNext()) {
			String id = it.next();
			String usage = json.getJSONObject(id).getJSONObject(LOCAL_ARGS).getString(USAGE);
			if (selectedSet.contains(id)) {
				usage = IN_USE;
			} else if (IN_USE.equals(usage)) {
				usage = USED;
			}
			json.getJSONObject(id).getJSONObject(LOCAL_ARGS).put(USAGE, usage);
		}
	}	
	
	/**
	 * Keeps the raw response body apart from the message; the one-argument constructor uses the
	 * body for both.
	 */
	public static class ServerException extends Exception {
		
		private String body;
		
		public ServerException(String message) {
			this(message, message);
		}

		public String getBody() {
			return body;
		}

		public ServerException(String label, String body) {
			super(label);
			this.body = body;
		}		
	}
	
	/**
	 * The three maps share the same keys and order from buildIndex; they are public and mutable.
	 */
	public static class PictureIndex {
		
		public LinkedHashMap<String, LibraryItem> pictures;
		public LinkedHashMap<String, String> types;
		public LinkedHashMap<String, String> usages;
		
		public PictureIndex(LinkedHashMap<String, LibraryItem> pictures, LinkedHashMap<String, String> types,  LinkedHashMap<String, String> usages) {
			this.pictures = pictures;
			this.types = types;
			this.usages = usages;
		}
		
	}
}
