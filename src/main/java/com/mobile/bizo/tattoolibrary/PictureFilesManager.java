/*
 * Gathers, names and moves the app's pictures across three places: a gallery folder under the
 * shared Pictures directory, an older app-named folder at the external storage root, and an
 * app-named folder in internal storage. On Android 10 and later the gallery is read through
 * MediaStore; on earlier versions it is read as a plain directory. getPictureFiles merges the
 * three sources into one list ordered newest first. The create methods only build timestamped file
 * names. Migration moves pictures from older spots into the gallery folder. Every folder name
 * comes from the application label, so the application object must be a TattooApp.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PictureFilesManager {

    /**
     * Pairs a picture location with its modification time in milliseconds; sorting puts the most
     * recent first.
     */
    public static class PictureFile implements Comparable<PictureFile> {
        public final Uri uri;
        public final long dateModified;

        public PictureFile(Uri uri, long dateModified) {
            this.uri = uri;
            this.dateModified = dateModified;
        }

        @Override
        public int compareTo(PictureFile another) {
            // The operands are reversed on purpose, giving descending order: times 2000 and 1000
            // sort as 2000 then 1000.
            return Long.valueOf(another.dateModified).compareTo(dateModified);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PictureFile that = (PictureFile) o;

            if (dateModified != that.dateModified) return false;
            if (!uri.equals(that.uri)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, with the time boxed as a Long, so
            // equal pictures share a hash.
            return Arrays.hashCode(new Object[] {uri, dateModified});
        }
    }

    /**
     * Tries to return existing external app dir if possible. If dir is not available, null will be returned.
     *
     * @return app dir in external memory, or null
     */
    public static File getExternalAppDir(Context context) {
        // check if external storage is available
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Unlike the other folder getters, this one never creates the folder, so callers get null
        // whenever it is absent.
        File dir = new File(Environment.getExternalStorageDirectory(), getAppFolderName(context));

        if (dir.exists())
            return dir;

        return null;
    }

    private static String buildFileName(Context context, boolean includeAppPrefix, String extension) {
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();

        // format2445 yields a compact local date-time to the second, so two names built within the
        // same second with the same extension are identical.
        String date = t.format2445();
        // Both createInternalPictureFile and createPublicPictureFile pass false, so their names
        // start with "photo", the prefix getPictureFiles filters the internal folder on.
        String imageFileName = (includeAppPrefix ? getFilePrefix(context) : getPhotoPrefix()) + date + extension;

        return imageFileName;
    }

    /**
     * Creates (if needed) and returns the app dir in internal memory.
     *
     * @return app dir in internal memory
     */
    private static File getInternalAppDir(Context context) {
        // create and/or get internal package directory
        File dir = new File(context.getFilesDir(), getAppFolderName(context));
        dir.setReadable(true, false);
        dir.setWritable(true);
        dir.setExecutable(true, false);
        // The folder is returned whether or not mkdirs succeeds.
        dir.mkdirs();

        return dir;
    }

    private static String getAppFolderName(Context context) {
        // Throws ClassCastException if the application class is not TattooApp.
        return ((TattooApp) context.getApplicationContext()).getAppLabel();
    }

    private static String getPhotoPrefix() {
        return "photo";
    }

    public static List<PictureFile> getPictureFiles(Context context) {
        // The trace stops before sorting, so it times only the gathering, and its "pictures" entry
        // records the combined count from all three sources.
        TattooApp.sharedTracker.startTrace("PictureFilesManager_getPictureFiles");

        List<PictureFile> pictureFiles = new LinkedList<>();
        // The three lists are concatenated without removing duplicates; only the final sort sets
        // the order.
        pictureFiles.addAll(queryMediaStorePictures(context));

        pictureFiles.addAll(listPictureFiles(getExternalAppDir(context), null));
        // From the internal folder only names starting with "photo" count, while the old external
        // folder is read unfiltered.
        pictureFiles.addAll(listPictureFiles(getInternalAppDir(context), getPhotoPrefix()));

        Map<String, Long> map = new HashMap<>();
        map.put("pictures", Long.valueOf(pictureFiles.size()));
        TattooApp.sharedTracker.stopTrace("PictureFilesManager_getPictureFiles", map);

        Collections.sort(pictureFiles);
        return pictureFiles;
    }

    /**
     * Returns an empty list when dir is null or cannot be listed. A null prefix accepts every
     * entry, subfolders included, and each time comes from lastModified in milliseconds.
     */
    private static List<PictureFile> listPictureFiles(File dir, String onlyWithPrefix) {
        List<PictureFile> pictureFiles = new LinkedList<>();
        if (dir != null) {
            File[] files = dir.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (onlyWithPrefix == null || file.getName().startsWith(onlyWithPrefix)) {
                        pictureFiles.add(new PictureFile(Uri.fromFile(file), file.lastModified()));
                    }
                }
            }
        }
        return pictureFiles;
    }

    private static final String jpgExtension = ".jpg";

    public static File createPictureFile(Context context) {
        return createInternalPictureFile(context, jpgExtension);
    }

    public static File createInternalPictureFile(Context context, String extension) {
        File dir = getInternalAppDir(context);
        if (dir == null) return null;

        // Only a File object is built here; nothing is written to disk.
        return new File(dir, buildFileName(context, false, extension));
    }

    public static File createPublicPictureFile(Context context, String extension) {
        // Yields null when external storage is not mounted.
        File dir = getExternalGalleryDir(context);
        if (dir == null) return null;

        return new File(dir, buildFileName(context, false, extension));
    }

    private static List<PictureFile> queryMediaStorePictures(Context context) {
        List<PictureFile> pictureFiles = new ArrayList<>();

        // Under scoped storage the gallery is read as MediaStore rows instead of by listing the
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Cursor cursor = null;
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.RELATIVE_PATH,
                    MediaStore.Images.Media.DATE_MODIFIED,
            };
            // The trailing % makes LIKE match the gallery path and any path beginning with it,
            // such as subfolders.
            String[] selectionArgs = { getRelativeGalleryPath(context) + "%" };
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, "relative_path LIKE ?", selectionArgs, null);
            } catch (IllegalArgumentException ex) {
                // A rejected query is logged and leaves the list empty rather than failing the
                // whole listing.
                Logger.info("PictureFilesManager", "Failed to query pictures from scoped gallery", ex);
            }
            if (cursor != null) {
                int idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                // These results are discarded; the calls only make the method throw if either
                // column is missing from the cursor.
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH);
                int modifiedCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idCol);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    // DATE_MODIFIED is in seconds, so it is scaled to match File.lastModified; 5
                    // becomes 5000.
                    long modified = cursor.getLong(modifiedCol) * 1000L;
                    pictureFiles.add(new PictureFile(uri, modified));
                }

                cursor.close();
            }
        } else {
            pictureFiles.addAll(listPictureFiles(getExternalGalleryDir(context), null));
        }

        return pictureFiles;
    }

    private static File getPublicPicturesDir(Context context) {
        // check if external storage is available
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // The shared Pictures folder is created if missing, and null is returned only if it still
        // does not exist afterwards.
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        appDir.mkdirs();

        if (appDir.exists())
            return appDir;

        return null;
    }

    private static String getFilePrefix(Context context) {
        // The label plus "_" marks the app's files lying directly in shared Pictures, which legacy
        // migration collects.
        return getAppFolderName(context) + "_";
    }

    public static File getExternalGalleryDir(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // The folder is returned even if mkdirs fails.
        File dir = new File(Environment.getExternalStorageDirectory(), getRelativeGalleryPath(context));
        dir.mkdirs();

        return dir;
    }

    public static String getRelativeGalleryPath(Context context) {
        // Gives a path relative to the storage root, such as Pictures/<label>. It serves both to
        // build the gallery folder and as the MediaStore relative path.
        return new File(Environment.DIRECTORY_PICTURES, getAppFolderName(context)).getPath();
    }

    public static File getTempFile(Context context) {
        // The name is fixed, so every call refers to the same file and later writes replace
        // earlier ones.
        return new File(context.getFilesDir(), "temp" + jpgExtension);
    }

    /** @return number of migrated pictures */
    public static int migratePictures(Context context) {
        int moved;
        // On Android 10 and later, migration rewrites MediaStore relative paths; earlier versions
        // move the files on disk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            moved = migrateMediaStore(context);
        } else {
            moved = migrateFilesLegacy(context);
        }

        File oldAppDir = getExternalAppDir(context);
        if (oldAppDir != null) {
            // After either branch, the old root folder, if present, is handed to deleteIfEmpty.
            FileHelper.deleteIfEmpty(oldAppDir);
        }

        return moved;
    }

    public static void migratePicturesAsync(final Context context, final AppUtils.ResultCallback<Integer> callback) {
        // The work runs on a new plain thread, so the callback fires on that thread. Exactly one
        // of result or error is non-null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = migratePictures(context);
                    callback.onResult(result, null);
                } catch (Throwable e) {
                    RuntimeException ex = new RuntimeException("Failed to migrate pictures", e);
                    callback.onResult(null, ex);
                }
            }
        }).start();
    }

    private static int migrateFilesLegacy(Context context) {
        List<PictureFile> files = new LinkedList<>();
        files.addAll(listPictureFiles(getExternalAppDir(context), null));
        // Sources are the whole old root folder plus the files in shared Pictures whose names
        // start with label + "_".
        files.addAll(listPictureFiles(getPublicPicturesDir(context), getFilePrefix(context)));

        File galleryDir = getExternalGalleryDir(context);
        int moved = 0;
        // If the gallery folder is unavailable, nothing is moved and 0 is returned. Otherwise the
        // result sums what moveMediaFiles reports per picture.
        if (galleryDir != null) {
            for (PictureFile file : files) {
                moved += FileHelper.moveMediaFiles(context, galleryDir, file.uri);
            }
        }
        return moved;
    }

    private static int migrateMediaStore(Context context) {
        // The label followed by % is passed as the selection, with the gallery path as the new
        // relative path; the count updateRelativePath returns becomes the result.
        String selection = getAppFolderName(context) + "%";
        return FileHelper.updateRelativePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                selection, getRelativeGalleryPath(context));
    }
}
