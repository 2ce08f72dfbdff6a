package com.mobile.bizo.tattoolibrary;

/**
 * Set-up before ExifUtils reads EXIF from a stream. android.media.ExifInterface needs none.
 */
public final class ExifSupport {
	public static void prepare() {
	}
}
