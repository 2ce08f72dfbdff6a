/*
 * Decodes images into bitmaps that the caller supplies and must keep mutable, reusing their memory
 * through inBitmap, and picks power-of-two sample sizes so the result fits the existing
 * allocation. Each decode first reads only the bounds, then reopens the source through an
 * InputStreamProvider, so a provider must return a fresh stream from the start on every call. For
 * images larger than the first bitmap, decodeScaledInto decodes region by region through the
 * second bitmap and draws each slice, scaled, into the first. If that throws, it falls back to one
 * subsampled decode, which may be followed by a scaled redraw. The ceil and floor calculators
 * share one square-root formula and differ only in how they round the exponent.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	/**
	 * Strategy that returns an inSampleSize for given image dimensions.
	 */
	public static interface SampleSizeCalculator {
		int calculate(int imageWidth, int imageHeight);
	}

	public static interface InputStreamProvider {

		/**
		 * Should open the input stream at position 0 every time
		 */
		InputStream open() throws NotAvailableException, IOException;

	}

	/**
	 * Returns the same sample size whatever the image dimensions.
	 */
	public static class FixedSampleSizeCalculator implements SampleSizeCalculator {
		public final int sampleSize;

		public FixedSampleSizeCalculator(int sampleSize) {
			super();
			this.sampleSize = sampleSize;
		}

		@Override
		public int calculate(int imageWidth, int imageHeight) {
			return sampleSize;
		}
	}

	public static class CeilSampleSizeCalculator implements SampleSizeCalculator {
		private long pixelCount;

		public CeilSampleSizeCalculator(long pixelCount) {
			super();
			this.pixelCount = pixelCount;
		}

		@Override
		public int calculate(int imageWidth, int imageHeight) {
			return computeSampleSize(imageWidth, imageHeight, pixelCount);
		}

		/**
		 * Rounds the exponent up, so the sampled image fits pixelCount: 4000x3000 with a budget of
		 * 1,000,000 gives a ratio of 12 and a scale of about 3.46, so log2 is about 1.79, ceil
		 * gives 2, and the sample is 4, which yields 1000x750. An image already under budget gets
		 * a scale below 1, and Math.max turns the result into 1.
		 */
		public static int computeSampleSize(int imageWidth, int imageHeight, long pixelCount) {
			double imagePixelCount = (long) imageWidth * (long) imageHeight;
			double scale = Math.sqrt((double) imagePixelCount / (double) pixelCount);
			return Math.max(1, (int) Math.pow(2, Math.ceil(AppUtils.log2(scale))));
		}
	}

	public static class FloorSampleSizeCalculator implements SampleSizeCalculator {
		private long pixelCount;

		public FloorSampleSizeCalculator(long pixelCount) {
			super();
			this.pixelCount = pixelCount;
		}

		@Override
		public int calculate(int imageWidth, int imageHeight) {
			return computeSampleSize(imageWidth, imageHeight, pixelCount);
		}

		/**
		 * Rounds the exponent down, so the sampled image may exceed pixelCount: 4000x3000 with a
		 * budget of 1,000,000 gives floor(1.79) = 1 and a sample of 2, which yields 2000x1500.
		 */
		public static int computeSampleSize(int imageWidth, int imageHeight, long pixelCount) {
			double imagePixelCount = (long) imageWidth * (long) imageHeight;
			double scale = Math.sqrt((double) imagePixelCount / (double) pixelCount);
			return Math.max(1, (int) Math.pow(2, Math.floor(AppUtils.log2(scale))));
		}
	}

	/**
	 * reconfigure and inBitmap reuse both need a mutable bitmap, so this fails early instead.
	 */
	protected static void assertMutable(Bitmap bitmap) {
		if (!bitmap.isMutable()) {
			throw new IllegalArgumentException("bitmap should be mutable");
		}
	}

	/**
	 * Returns -1 for any config other than the four listed, including a null config.
	 */
	protected static int bytesPerPixel(Bitmap bitmap) {
		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			return 4;
		} else if (bitmap.getConfig() == Bitmap.Config.ARGB_4444 || bitmap.getConfig() == Bitmap.Config.RGB_565) {
			return 2;
		} else if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
			return 1;
		} else {
			return -1;
		}
	}

	public static int computeFloorSampleSize(int imageWidth, int imageHeight, long pixelCount) {
		return FloorSampleSizeCalculator.computeSampleSize(imageWidth, imageHeight, pixelCount);
	}

	public static int computeCeilSampleSize(int imageWidth, int imageHeight, long pixelCount) {
		return CeilSampleSizeCalculator.computeSampleSize(imageWidth, imageHeight, pixelCount);
	}

	/**
	 * The stream is closed even if decoding throws; in bounds-only mode the result is null but
	 * options receives outWidth and outHeight.
	 */
	private static Bitmap decodeAndClose(InputStream stream, BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			FileHelper.closeQuietly(stream);
		}
	}

	/**
	 * Decodes bitmap as much as possible in allocated memory.
	 */
	public static void decodeUriScaled(final Context context, final Uri uri, Bitmap storageBmp, Bitmap scaleBmp) throws IOException, IllegalArgumentException, RuntimeException {
		decodeScaledInto(new InputStreamProvider() {
			@Override
			public InputStream open() throws FileNotFoundException {
				return context.getContentResolver().openInputStream(uri);
			}
		}, storageBmp, scaleBmp);
	}

	public static void decodeIntoBitmap(InputStreamProvider provider, Bitmap bitmap) throws IOException, IllegalArgumentException, RuntimeException {
		assertMutable(bitmap);
		// Capacity counts ARGB_8888 pixels because the bitmap is reconfigured to that config
		// below; a 4,000,000-byte allocation holds 1,000,000 pixels.
		int tempPixelCount = bitmap.getAllocationByteCount() / 4;

		// Find image dimensions from file metadata
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;

		decodeAndClose(provider.open(), options);

		// Negative outWidth or outHeight means the bounds could not be read from the stream.
		if (options.outHeight < 0 || options.outWidth < 0) {
			throw new IOException("Could not decode bitmap bounds");
		}

		options.inJustDecodeBounds = false;
		options.inMutable = true;

		Point imageSize = new Point(options.outWidth, options.outHeight);
		int temp1Scale = computeCeilSampleSize(imageSize.x, imageSize.y, tempPixelCount);
		options.inSampleSize = temp1Scale;
		// Sizes the target to the sampled dimensions before decoding so the decoder can reuse its
		// allocation in place.
		bitmap.reconfigure(imageSize.x / temp1Scale, imageSize.y / temp1Scale, Bitmap.Config.ARGB_8888);

		options.inBitmap = bitmap;

		IOException exception = null;
		try {
			Bitmap temp1Bitmap = decodeAndClose(provider.open(), options);
			if (temp1Bitmap == null) {
				exception = new IOException("decodeStream returned null with inBitmap set");
			}
		} catch (IllegalArgumentException e) {
			Log.e("test", "Could not decode to allocated bitmap", e);
			exception = new IOException(e);
		}

		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Decodes bitmap as much as possible in allocated memory.
	 */
	public static void decodeScaledInto(InputStreamProvider provider, Bitmap temp1, Bitmap temp2) throws IOException, IllegalArgumentException, RuntimeException {
		// temp1 always ends up holding the final image; temp2 is scratch space for slices or for a
		// higher-resolution intermediate decode.
		assertMutable(temp1);
		assertMutable(temp2);

		// We will need this for drawing the second step to temp1
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int temp1PixelCount = temp1.getAllocationByteCount() / 4;
		int temp2PixelCount = temp2.getAllocationByteCount() / 4;

		// Find image dimensions from file metadata
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		decodeAndClose(provider.open(), options);

		if (options.outHeight < 0 || options.outWidth < 0) {
			throw new IOException("Could not decode bitmap bounds");
		}

		options.inJustDecodeBounds = false;
		options.inMutable = true;

		Point originalSize = new Point(options.outWidth, options.outHeight);

		// Region decoding is tried only when the full-size image has more pixels than temp1 can
		// hold.
		if (originalSize.x * originalSize.y > temp1PixelCount) {
			// Try region decoding

			// First step decoding into temp1 bitmap
			int temp1Scale = computeFloorSampleSize(originalSize.x, originalSize.y, temp1PixelCount);
			options.inSampleSize = temp1Scale;

			// Calculate second step size for output slices
			int tempScale = computeCeilSampleSize(originalSize.x / temp1Scale, originalSize.y / temp1Scale, temp2PixelCount);
			// Source-pixel slice size, rounded up so the grid covers the whole image: ceil(8000/4)
			// = 2000 and ceil(6000/4) = 1500.
			Point tempSlice = new Point((originalSize.x + tempScale - 1) / tempScale, (originalSize.y + tempScale - 1) / tempScale);

			options.inBitmap = temp2;

			// Calculate first step size for final image
			double scaleFactor = Math.sqrt((temp1PixelCount * 1.0f) / (originalSize.x * originalSize.y));
			temp1.reconfigure((int) (originalSize.x * scaleFactor), (int) (originalSize.y * scaleFactor), Bitmap.Config.ARGB_8888);
			Point temp1Slice = new Point((temp1.getWidth() + tempScale - 1) / tempScale, (temp1.getHeight() + tempScale - 1) / tempScale);

			Canvas temp1Canvas = new Canvas(temp1);
			// reconfigure does not reinitialize pixel data, so old contents are cleared to
			// transparent before the slices are drawn.
			temp1Canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
			BitmapRegionDecoder decoder = null;
			InputStream regionStream = null;
			try {
				regionStream = provider.open();
				decoder = BitmapRegionDecoder.newInstance(regionStream, true);
				for (int x = 0; x < tempScale; ++x) {
					for (int y = 0; y < tempScale; ++y) {

						// Right and bottom edges are clamped to the image, so the last row or
						// column of slices may be smaller.
						Rect tempRect = new Rect(x * tempSlice.x, y * tempSlice.y, Math.min(originalSize.x, (x + 1) * tempSlice.x), Math.min(originalSize.y, (y + 1) * tempSlice.y));
						// temp2 is resized to this slice's sampled size, keeping its config, so
						// decodeRegion can reuse it through inBitmap.
						temp2.reconfigure(tempRect.width() / options.inSampleSize, tempRect.height() / options.inSampleSize, temp2.getConfig());
						Bitmap temp2Bitmap = decoder.decodeRegion(tempRect, options);
						// A null result or a different bitmap means in-place decoding failed;
						// throwing sends control to the fallback below.
						if (temp2Bitmap == null) {
							throw new IOException("Could not decode region");
						} else if (temp2Bitmap != temp2) {
							throw new IOException("Region in-place decoding failed");
						}
						// The slice goes into the matching grid cell of temp1, scaled by the
						// canvas with the anti-aliased paint.
						temp1Canvas.drawBitmap(temp2, null, new Rect(x * temp1Slice.x, y * temp1Slice.y, Math.min(temp1.getWidth(), (x + 1) * temp1Slice.x), Math.min(temp1.getHeight(), (y + 1) * temp1Slice.y)), paint);
					}
				}

				// Returning skips the fallback; the finally block still detaches the canvas,
				// recycles the decoder and closes the stream.
				return; // Successful
			} catch (Exception e) {
				Log.e("BitmapHelper", "Failed to decode by regions, decoding normally");
			} finally {
				temp1Canvas.setBitmap(null);
				if (decoder != null) {
					decoder.recycle();
				}
				FileHelper.closeQuietly(regionStream);
			}
		}

		// Region decoding failed or was not needed, use normal way
		int temp1Scale = computeCeilSampleSize(originalSize.x, originalSize.y, temp1PixelCount);
		int temp2Scale = computeCeilSampleSize(originalSize.x, originalSize.y, temp2PixelCount);

		// Two steps are used when temp2 can hold a finer decode than temp1: 4000x3000 with 1M and
		// 4M pixels gives samples of 4 and 2, so it decodes into temp2 at 2000x1500 and then
		// downsizes into temp1.
		boolean twoSteps = temp2Scale < temp1Scale;
		if (twoSteps) {
			options.inSampleSize = temp2Scale;
			options.inBitmap = temp2;
		} else {
			options.inSampleSize = temp1Scale;
			options.inBitmap = temp1;
		}

		IOException exception = null;
		try {
			// Despite its name, this holds whichever bitmap was set as inBitmap: temp2 in the
			// two-step case.
			Bitmap temp1Bitmap = decodeAndClose(provider.open(), options);
			if (temp1Bitmap == null) {
				exception = new IOException("decodeStream returned null with inBitmap set");
			}

			if (twoSteps && temp1Bitmap != null) {
				// Use the second step:

				double tempScale = Math.min(Math.sqrt((temp1PixelCount * 1.0f) / (originalSize.x * originalSize.y)), 1.0);
				temp1.reconfigure((int) (originalSize.x * tempScale), (int) (originalSize.y * tempScale), Bitmap.Config.ARGB_8888);
				Canvas temp1Canvas = new Canvas(temp1);
				temp1Canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
				temp1Canvas.drawBitmap(temp1Bitmap, null, new Rect(0, 0, temp1.getWidth(), temp1.getHeight()), paint);
				temp1Canvas.setBitmap(null);
			}

		} catch (IllegalArgumentException e) {
			Log.e("test", "Could not decode to allocated bitmap", e);
			exception = new IOException(e);
		}

		if (exception != null) {
			throw exception;
		}
	}
}
