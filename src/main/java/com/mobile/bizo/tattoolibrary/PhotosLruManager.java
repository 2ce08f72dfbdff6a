/*
 * Keeps a bounded, recency-ordered set of photos as JPEG files in a private "basephotos_lru"
 * directory. An index from 64-bit difference hashes to file names is stored as JSON in
 * PurchasePrefs. The LinkedHashMap's insertion order serves as recency: addBitmap either moves a
 * near-duplicate's key to the end, or evicts the first key when full and saves a new file. Each
 * add rewrites the stored index, loadIndex rebuilds the map from it at construction, and
 * getAllUris lists files newest first.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mobile.bizo.common.Logger;

public class PhotosLruManager {
    private static final String DIR_NAME = "basephotos_lru";
    private static final String HASH_KEY = "hash";
    private static final String FILENAME_KEY = "filename";
    private static final int MAX_HAMMING_DISTANCE = 8;

    private final Context context;
    /**
     * Hash to file name; iteration runs from the least to the most recently added or matched
     * photo.
     */
    private final LinkedHashMap<Long, String> entries;
    private final File directory;
    /**
     * Checked only before saving a new photo; matching an existing photo never evicts.
     */
    private final int maxSize;

    public PhotosLruManager(Context context, int maxSize) {
        if (maxSize < 1) {
            throw new IllegalArgumentException("maxSize must be >= 1");
        }

        this.context = context.getApplicationContext();
        this.maxSize = maxSize;
        this.directory = new File(context.getFilesDir(), "basephotos_lru");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.entries = loadIndex();
    }

    public void addBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("bitmap must be non-null and not recycled");
        }

        long hash = computeHash(bitmap);

        Long neighbour = findNearest(hash);
        // A close match is refreshed by removing and re-inserting it, which moves it to the end;
        // its stored file and hash stay as they were, and the new bitmap is not written.
        if (neighbour != null) {
            String safe = entries.remove(neighbour);
            entries.put(neighbour, safe);
        } else {
            // One entry is evicted per add, so starting within maxSize the size never exceeds it.
            if (entries.size() >= maxSize) {
                evictOldest();
            }
            String safe = UUID.randomUUID().toString() + ".jpg";
            // The entry is added only if compression succeeded, but the index is persisted either
            // way.
            if (saveBitmap(bitmap, safe)) {
                entries.put(hash, safe);
            }
        }

        persistIndex();
    }

    public void clear() {
        for (String safe : entries.values()) {
            new File(directory, safe).delete();
        }
        entries.clear();
        // A null stored index makes loadIndex start empty next time.
        PurchasePrefs.setBasephotosLru(context, null);
    }

    public List<Uri> getAllUris() {
        List<Uri> result = new ArrayList<Uri>(entries.size());
        List<String> values = new ArrayList<String>(entries.values());
        for (int i = 0; i < values.size(); i++) {
            // Reads values from the end so the most recent photo comes first; files that no longer
            // exist are skipped.
            String safe = values.get(values.size() - 1 - i);
            File file = new File(directory, safe);
            if (file.exists()) {
                result.add(toUri(file));
            }
        }
        return result;
    }

    public int size() {
        return entries.size();
    }

    // Difference hash: compares the luminance of horizontally adjacent pixels of a 9x8 thumbnail.
    private static long computeHash(Bitmap bitmap) {
        // With filtering off, pixels are sampled rather than averaged.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 9, 8, false);

        int[] pixels = new int[9 * 8];
        thumb.getPixels(pixels, 0, 9, 0, 0, 9, 8);

        // createScaledBitmap can return the source itself when it is already 9x8, so only a
        // distinct thumbnail is recycled.
        if (thumb != bitmap) {
            thumb.recycle();
        }

        long hash = 0L;
        int bit = 0;
        // Eight comparisons per row over eight rows give exactly 64 bits. Bit y*8+x is set when a
        // pixel is brighter than its right neighbour; for example, row 0 column 3 sets bit 3.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                int left = pixels[y * 9 + x];
                int right = pixels[y * 9 + x + 1];
                if (luminance(left) > luminance(right)) {
                    hash |= (1L << bit);
                }
                bit++;
            }
        }
        return hash;
    }

    private static int luminance(int color) {
        // Integer weights per thousand give a range of 0 to 255; pure red 255 yields 255*299/1000
        // = 76.
        return (Color.red(color) * 299
                + Color.green(color) * 587
                + Color.blue(color) * 114) / 1000;
    }

    private Long findNearest(long hash) {
        int best = Integer.MAX_VALUE;
        Long bestKey = null;
        for (Long key : entries.keySet()) {
            int distance = hammingDistance(hash, key);
            // With <=, a tie goes to the later key, the more recent entry. An empty map leaves
            // best at Integer.MAX_VALUE, so null is returned.
            if (distance <= best) {
                best = distance;
                bestKey = key;
            }
        }
        // A match allows up to 8 of the 64 bits to differ.
        return best <= MAX_HAMMING_DISTANCE ? bestKey : null;
    }

    private static int hammingDistance(long a, long b) {
        // Counts differing bits: 0b1011 against 0b0010 gives 0b1001, distance 2.
        return Long.bitCount(a ^ b);
    }

    private void evictOldest() {
        if (entries.isEmpty()) {
            return;
        }

        // The first key in insertion order is the least recently added or matched; its file is
        // deleted along with the index entry.
        Map.Entry<Long, String> eldest = entries.entrySet().iterator().next();
        entries.remove(eldest.getKey());
        new File(directory, eldest.getValue()).delete();
    }

    private boolean saveBitmap(Bitmap bitmap, String safe) {
        File out = new File(directory, safe);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 90; false is returned when compression fails or the file cannot be opened.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Uri toUri(File file) {
        return Uri.fromFile(file);
    }

    private LinkedHashMap<Long, String> loadIndex() {
        LinkedHashMap<Long, String> map = new LinkedHashMap<Long, String>();
        String jsonStr = PurchasePrefs.getBasephotosLru(context);
        if (jsonStr != null) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    long hash = obj.getLong(HASH_KEY);
                    String safe = obj.getString(FILENAME_KEY);
                    // Entries whose file no longer exists are skipped; on malformed JSON, entries
                    // parsed before the error are kept.
                    if (new File(directory, safe).exists()) {
                        map.put(hash, safe);
                    }
                }
            } catch (JSONException e) {
                Logger.error("PhotosLRUManager", "Error while loading from prefs", e);
            }
        }
        return map;
    }

    private void persistIndex() {
        JSONArray array = new JSONArray();
        // Written in map order so loadIndex restores the same recency order.
        List<Map.Entry<Long, String>> entryArray = new ArrayList<Map.Entry<Long, String>>(entries.entrySet());
        for (int i = 0; i < entryArray.size(); i++) {
            Map.Entry<Long, String> entry = entryArray.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put(HASH_KEY, entry.getKey());
                obj.put(FILENAME_KEY, entry.getValue());
                array.put(obj);
            } catch (JSONException e) {
                Logger.error("PhotosLRUManager", "Error while constructing pref item", e);
            }
        }
        PurchasePrefs.setBasephotosLru(context, array.toString());
    }
}
