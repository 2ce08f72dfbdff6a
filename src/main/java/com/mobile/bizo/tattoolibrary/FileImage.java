/*
 * Library item backed by a file on disk, with optional tag2, url and checksum metadata. isUsable
 * requires an existing, non-empty file, and thumbnails and streams are read from that file.
 * getStatus compares the stored checksum with an MD5 of the file to tell whether the local copy is
 * current. The long constructor fills each field through its setter and appends the given tags.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.bizo.common.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class FileImage extends LibraryItem {
    protected File file;
    protected String tag2;
    protected String url;
    protected String checksum;

    /**
     * Results of getStatus: MISSING for an unusable file, STALE when the hash differs, and UNKNOWN
     * when a non-blog item has no checksum or hashing throws.
     */
    public static enum ChecksumStatus {
        UP_TO_DATE, STALE, MISSING, UNKNOWN
    }

    public FileImage(File file, String title, boolean isPremium, int index, boolean reuseRotation,
            boolean reuseScale) {
        super(title, isPremium, index, reuseRotation, reuseScale);
        this.file = file;
    }

    @Override
    public boolean isUsable(Context context) {
        return file != null && file.exists() && file.length() > 0;
    }

    @Override
    public Bitmap createThumbnail(Context context) {
        return loadFromFile(context, file);
    }

    @Override
    public InputStream readStream(Context context) {
        return openFile(file);
    }

    /**
     * Returns null instead of throwing when the file cannot be opened, so callers of readStream
     * must check for null.
     */
    protected InputStream openFile(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            Log.e("FilePicture", "Error while opening file", e);
            return null;
        }
    }

    public File getFile() {
        return file;
    }

    public String getTag2() {
        return tag2;
    }

    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * The checks run in a fixed order: file presence, then stored checksum, then hashing. A
     * missing file is therefore reported as MISSING even when no checksum is stored.
     */
    public ChecksumStatus getStatus(Context context) {
        if (!isUsable(context)) {
            return ChecksumStatus.MISSING;
        }
        if (TextUtils.isEmpty(getChecksum())) {
            // With no stored checksum, blog items count as current, while any other item is
            // reported as UNKNOWN.
            if (isBlog())
                return ChecksumStatus.UP_TO_DATE;
            else
                return ChecksumStatus.UNKNOWN;
        }
        try {
            String checksum = HashUtils.md5File(getFile());
            // The comparison ignores case, so stored and computed hex digests match regardless of
            // letter case.
            return getChecksum().equalsIgnoreCase(checksum) ? ChecksumStatus.UP_TO_DATE : ChecksumStatus.STALE;
        } catch (IOException ex) {
            Log.e("FilePicture", "Calculating checksum has failed", ex);
            return ChecksumStatus.UNKNOWN;
        }
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public FileImage(File file, String title, boolean isPremium, int index, boolean reuseRotation,
            boolean reuseScale, int version, String tag2, String url, String checksum, String path,
            String author, Collection<String> tags) {
        super(title, isPremium, index, reuseRotation, reuseScale);
        this.file = file;
        // version is stored through setIndex, so it overwrites the index passed to the superclass
        // constructor.
        setIndex(version);
        setTag2(tag2);
        setUrl(url);
        setChecksum(checksum);
        setPath(path);
        // The author value goes through setTitle, so it overwrites the title passed to the
        // superclass constructor.
        setTitle(author);
        // Null tags leave the tag collection as the superclass built it; otherwise the given tags
        // are appended to it.
        if (tags != null) {
            getTags().addAll(tags);
        }
    }
}
