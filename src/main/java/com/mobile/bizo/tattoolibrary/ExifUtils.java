/*
 * Opens an Android ExifInterface on an already open input stream, so callers can read image
 * metadata.
 */
package com.mobile.bizo.tattoolibrary;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifUtils {
	public static ExifInterface openExif(InputStream inputStream) throws IOException {
		return new ExifInterface(inputStream);
	}
}
