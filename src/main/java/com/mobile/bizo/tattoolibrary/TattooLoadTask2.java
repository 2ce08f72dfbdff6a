/*
 * Loads an image from a content Uri on a background thread. It decodes the image downsampled
 * toward a pixel limit and makes a blank ARGB_8888 bitmap of the same size. decodeBitmap reads the
 * image bounds first, picks a sample size, then decodes again from a freshly opened stream and
 * forces a usable bitmap config. doInBackground wraps the decoded and blank bitmaps, the Uri and a
 * success flag into a LoadResult stored on taskInfo.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.Logger;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class TattooLoadTask2 extends BaseLoaderTask {
	/**
	 * 1280 x 540 = 691,200 pixels, which is the value of DEFAULT_PIXEL_LIMIT.
	 */
	public static final int DEFAULT_WIDTH = 1280;
	public static final int DEFAULT_HEIGHT = 540;
	public static final long DEFAULT_PIXEL_LIMIT = 1280L * 540L; // result image will be scaled to this pixel number

	/**
	 * Carries the Uri back with the bitmaps so the receiver can tell which load finished.
	 */
	public static class LoadResult {
		public final Bitmap decoded;
		public final Bitmap blank;
		public final Uri uri;
		public final boolean success;

		public LoadResult(Bitmap decoded, Bitmap blank, Uri uri, boolean success) {
			this.decoded = decoded;
			this.blank = blank;
			this.uri = uri;
			this.success = success;
		}
	}

	protected Uri uri;
	/**
	 * Target pixel count passed to the sample-size computation; a smaller limit gives a more
	 * coarsely sampled image.
	 */
	protected long pixelLimit;

	public TattooLoadTask2(Context context, Uri uri) {
		this(context, uri, DEFAULT_PIXEL_LIMIT);
	}

	public TattooLoadTask2(Context context, Uri uri, long pixelLimit) {
		super(context, context.getString(R.string.loading_wait));
		this.uri = uri;
		this.pixelLimit = pixelLimit;
	}

	/**
	 * Opens the Uri twice because the bounds pass consumes its stream. Either open throws
	 * FileNotFoundException if the content cannot be opened.
	 */
	private Bitmap decodeBitmap() throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false; // Disable scaling based on device density
		// Get size of image
		options.inJustDecodeBounds = true;
		InputStream boundsStream = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(boundsStream, null, options);
		} finally {
			FileHelper.closeQuietly(boundsStream);
		}
		// Decode image file
		options.inJustDecodeBounds = false;
		// The sample size comes from the bounds read above and pixelLimit.
		options.inSampleSize = BitmapUtils.computeCeilSampleSize(options.outWidth, options.outHeight, pixelLimit);
		Bitmap decoded;
		InputStream decodeStream = context.getContentResolver().openInputStream(uri);
		try {
			decoded = BitmapFactory.decodeStream(decodeStream, null, options);
		} finally {
			FileHelper.closeQuietly(decodeStream);
		}
		// A null config means the decoded pixels are in a format that has no Bitmap.Config; they
		// are turned into ARGB_8888 in place, or copied if that fails.
		if (decoded.getConfig() == null) {
			Logger.info("CreateTattooLoadTask", "bitmap config null");
			try {
				decoded.reconfigure(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (Throwable tr) {
				Logger.info("CreateTattooLoadTask", "bitmap reconfigure failed");
				// The copy replaces the original, which is recycled so that only one full-size
				// bitmap remains.
				Bitmap newBitmap = decoded.copy(Bitmap.Config.ARGB_8888, false);
				decoded.recycle();
				return newBitmap;
			}
		}
		return decoded;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Bitmap decoded = null;
		Bitmap blank = null;
		try {
			decoded = decodeBitmap();
			if (decoded != null) {
				// The blank bitmap is created only after a successful decode, and it matches the
				// decoded size.
				blank = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.ARGB_8888);
			}
		} catch (Exception e) {
			// Any exception, including a failed open, leaves decoded null. The application context
			// must be a TattooApp for the report call to work.
			Logger.error("CreateTattooLoadTask", "loading failed", e);
			((TattooApp) context.getApplicationContext()).reportError(e, null);
		}
		boolean decoding_success = decoded != null;

		// On failure, decoded and blank are both null in the result, and both TaskInfo and the
		// result report it.
		taskInfo = new TaskInfo(true, decoding_success, decoding_success ? null : "Error while decoding bitmap");
		taskInfo.setResult(new LoadResult(decoded, blank, uri, decoding_success));

		return null;
	}
}
