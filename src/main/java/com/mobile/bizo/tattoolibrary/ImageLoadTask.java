/*
 * Turns a photo URI into an editable bitmap. An http or https source is first downloaded to a
 * file. The image's bounds are read, and it is decoded with a downsampling chosen from a share of
 * the free heap. The EXIF orientation, an optional extra rotation and an optional exact target
 * size are then drawn through one matrix into a new mutable bitmap. The source is optionally
 * copied to a file, and tattoo editors are rebuilt from stored ids. Everything ends in a TaskInfo
 * stored in taskInfo. The setters only fill fields that doInBackground reads, so they must be
 * called before the task runs.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.mobile.bizo.common.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Task loads bitmap to memory, transforms it, copies the photo and restores tattoos. Results: 1) photo bitmap
 * 2) scaled bitmap pair (optional) 3) photo copy 4) list of restored tattoos
 */
public class ImageLoadTask extends BaseLoaderTask {

	/**
	 * Divides the memory budget from memoryBudget() to give the maximum pixel count that
	 * loadSampled decodes without extra scaling.
	 */
	private static final double scaleDivisor = 6d;

	protected Uri sourceUri;
	
	private File downloadDir;
	
	protected ArrayList<Integer> tattooIds;
	
	protected File copyFile;
	
	protected Point targetSize;
	
	protected RotateBitmapTask.RotationAngle rotation;
	
	protected boolean keepCopy;

	protected boolean withMask;

	public ImageLoadTask(Uri source, Context context, boolean withMask) {
		super(context, context.getString(R.string.loading_wait));
		this.sourceUri = source;
        this.withMask = withMask;
	}
	
	/**
	 * The mask is a ScaledBitmapPair built from the same bitmap, and only when withMask is set.
	 * The file is non-null only when a copy was written.
	 */
	public static class LoadResult {
		public LoadResult(Bitmap bitmap, ScaledBitmapPair tattooBitmap, File file, LinkedList<TattooEditor> tattoos) {
			this.bitmap = bitmap;
			this.mask = tattooBitmap;
			this.file = file;
			this.tattoos = tattoos;
		}
		public final Bitmap bitmap;
		public final ScaledBitmapPair mask;
		public final File file;
		public final LinkedList<TattooEditor> tattoos;
	}
	
	/**
	 * Builds a matrix from the EXIF orientation tag. On API 24 and above it first reads EXIF from
	 * the content stream. If that fails or yields nothing, it reads from the file path. Any
	 * exception leaves the matrix as identity, so callers always get a usable matrix.
	 */
	public static Matrix exifMatrix(Context context, Uri photo) {
		Matrix matrix = new Matrix();
		InputStream stream = null;
		try {
			ExifInterface exif = null;

			// From Android 7.0 the EXIF data is read from the content stream
			int sdk = Build.VERSION.SDK_INT;
			if (sdk >= 24) {
			    try {
			        stream = openUriStream(context, photo);
					if (stream != null) {
						ExifSupport.prepare();
			            exif = ExifUtils.openExif(stream);
					}
				} catch (Exception ignore) {
				}
			}
			if (exif == null) {
				try {
					context.getContentResolver().notifyChange(photo, null);
				} catch (Exception ignore) {
				}
				exif = new ExifInterface(FileHelper.getPath(context, photo));
			}
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Orientation values not listed here, such as normal, leave the identity matrix.
			// TRANSPOSE and TRANSVERSE combine a rotation with a horizontal mirror applied after
			// it.
			switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.postScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.postRotate(90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.postRotate(270);
				matrix.postScale(-1, 1);
				break;
			}
			Log.i("test", "Exif orientation: " + orientation);
		} catch (Exception e) {
			Log.e("LoadImageTask", "Failed to obtain photo rotation", e);
		} finally {
			// The content stream is closed whether or not reading EXIF succeeded.
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignore) {
				}
			}
		}
		return matrix;
	}
	
	/**
	 * Downloads into downloadDir, or into the public downloads directory when none is set. An
	 * IOException gives null, which resolveUri passes on and doInBackground reports as a loading
	 * error.
	 */
	private Uri downloadUri(Uri uri) {
		File tempFile = this.downloadDir != null ? this.downloadDir :
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		
		if(tempFile.isDirectory()) {
			tempFile.mkdirs(); // make sure dir exists
		} else {
			File parentDir = tempFile.getParentFile();
			if(parentDir != null) {
				parentDir.mkdirs(); // make sure dir exists
			}
		}
		
		// Get downloaded file
		File result;
		try {
			result = FileDownloader.downloadWithProgress(context, uri, tempFile, new FileDownloader.DownloadProgressListener() {
				@Override
				public boolean onDownloadProgress(Uri uri, File destination, int progress) {
					// Reports the task's cancelled state on each progress callback.
					return isCancelled();
				}
			});
		} catch (IOException e) {
			Log.e("LoadImageTask", "Bitmap downloading has failed", e);
			return null;
		}
			
		return Uri.fromFile(result);
	}
	
	/**
	 * Every failure ends as null instead of an exception. A SecurityException is counted through
	 * the tracker, and any other exception is logged and reported through the app. So each caller
	 * must check for null.
	 */
	protected static InputStream openUriStream(Context context, Uri uri) throws FileNotFoundException {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch(SecurityException e) {
            SecurityExceptionTracker.incrementSecurityExceptionCount(context);
            return null;
        } catch(Exception e) {
            TattooApp app = (TattooApp)context.getApplicationContext();
            app.getLogger().logException(e);
            app.reportError(e, null);
            return null;
        }
    }
	
	/**
	 * Returns the memory budget used to compute the maximum number of pixels to decode from an image.
	 */
	private long memoryBudget() {
		// Worked example with a 256 MB heap and 50 MB in use: used = 52 MB and kept back =
		// max(25.6, 4) = 25.6 MB. That leaves 178.4 MB available and a budget of about 44.6 MB,
		// which loadSampled divides by 6 into roughly 7.8 million pixels. The 6 MB floor keeps the
		// budget at least 1.5 MB, or 262,144 pixels.
		long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() + 2 * 1024 * 1024;
		long minimalMemoryLeft = Math.max(Runtime.getRuntime().maxMemory() / 10, 4 * 1024 * 1024);
		long availableSpace = Math.max(6 * 1024 * 1024, Runtime.getRuntime().maxMemory() - usedMemory - minimalMemoryLeft);
		return availableSpace / 4;
	}

	/**
	 * Returns the largest power of two less than n, or 1 if there is none.
	 */
	private int powerOfTwoFor(double n) {
		// For example, n = 5.3 steps 1, 2, 4 and returns 4. n = 4 returns 2, and any n up to 2
		// returns 1.
		int result = 1;
		while (result * 2 < n) {
			result *= 2;
		}
		return result;
	}

	/**
	 * Returns the scaling factor. Always greater than or equal to 1.
	 */
	private double computeScale(long maxNumOfPixels, int outWidth, int outHeight) {
		// Picks the factor that divides each side so that the area drops to about maxNumOfPixels.
		// For example, 12,000,000 pixels against 3,000,000 gives sqrt(4) = 2.
		if (outWidth * outHeight < maxNumOfPixels) {
			return 1;
		} else {
			return Math.sqrt(1d * outWidth * outHeight / maxNumOfPixels);
		}
	}
	
	/**
	 * Decodes the image again with a doubled sample size until it fits into memory.
	 */
	private Bitmap decodeFallback(Uri source, InputStream stream, BitmapFactory.Options options) {
		// The stream passed in has already been consumed, so each attempt closes it and reopens
		// the source. Each attempt also doubles inSampleSize in the shared options and retries
		// while decoding runs out of memory. It stops at the first decode without that error, or
		// returns null when the source can't be reopened. The result is only power-of-two
		// downsampled and is not resized to the exact target.
		Bitmap decoded;
		while (true) {
			try {
				stream.close();
				stream = openStream(source);
			} catch (IOException e1) {
			}
			decoded = null;
			if (stream == null) {
				break;
			}
			try {
				options.inSampleSize = options.inSampleSize * 2;
				decoded = BitmapFactory.decodeStream(stream, null, options);
			} catch (OutOfMemoryError e) {
				continue;
			}
			break;
		}
		try {
			if (stream != null) stream.close();
		} catch (IOException e) {
		}
		return decoded;
	}
	
	/**
	 * Returns the same bitmap when the orientation needs no change. Otherwise it returns a new one
	 * and leaves the original unrecycled.
	 */
	public static Bitmap applyExifRotation(Context context, Uri imageUri, Bitmap loadBitmap) {
		Matrix matrix = exifMatrix(context, imageUri);
		if (matrix.isIdentity()) {
			return loadBitmap;
		}
		return Bitmap.createBitmap(loadBitmap, 0, 0, loadBitmap.getWidth(), loadBitmap.getHeight(), matrix, false);
	}
	
	/**
	 * Combines the EXIF matrix, the extra rotation and, when a target size is set, a scale. For
	 * example, a 400x300 image rotated 90 degrees has 300x400 bounds, so a 600x800 target adds a
	 * 2x scale. The bounds mapped through the final matrix give the output size when no target is
	 * set.
	 */
	private Bitmap transformBitmap(Bitmap loadBitmap, Uri imageUri) {

		RectF sizeRect = new RectF(0, 0, loadBitmap.getWidth(), loadBitmap.getHeight());
		Matrix matrix = exifMatrix(context, imageUri);
		
		// Additional rotation
		if(this.rotation != null) {
			matrix.postRotate(this.rotation.degrees);
		}

		// Scale
		if(this.targetSize != null) {
			matrix.mapRect(sizeRect);
			float scaleX = this.targetSize.x / sizeRect.width();
			float scaleY = this.targetSize.y / sizeRect.height();
			matrix.postScale(scaleX, scaleY);
		}

		sizeRect.set(0, 0, loadBitmap.getWidth(), loadBitmap.getHeight());
		matrix.mapRect(sizeRect);
		
		int width = this.targetSize != null ? this.targetSize.x : Math.round(sizeRect.width());
		int height = this.targetSize != null ? this.targetSize.y : Math.round(sizeRect.height());

		Bitmap newLoadBitmap;
		// The allocated bitmap only provides storage, since it is cleared before drawing. When the
		// size is unchanged a copy is made, so the source is never drawn onto itself.
		if (loadBitmap.getWidth() != width || loadBitmap.getHeight() != height) {
			newLoadBitmap = Bitmap.createScaledBitmap(loadBitmap, width, height, true);
		} else {
			newLoadBitmap = loadBitmap.copy(loadBitmap.getConfig() != null ? loadBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
		}

		Canvas canvas = new Canvas(newLoadBitmap);
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		// Rotation happens about the origin: 90 degrees maps a 400x300 image to x from -300 to 0.
		// Translating by -left moves it back into the bitmap, and because the translate comes
		// before concat it applies after the matrix.
		canvas.translate(-sizeRect.left, -sizeRect.top);
		canvas.concat(matrix);

		canvas.drawBitmap(loadBitmap, new Rect(0, 0, loadBitmap.getWidth(), loadBitmap.getHeight()), new RectF(0, 0,
				loadBitmap.getWidth(), loadBitmap.getHeight()), null);
		try {
			// Detaches the bitmap from the canvas. A NullPointerException here is ignored.
			canvas.setBitmap(null);
		} catch (NullPointerException e) {
		}

		// The input bitmap is recycled once redrawn, so callers must use only the returned one.
		if (newLoadBitmap != loadBitmap) {
			loadBitmap.recycle();
		}
		return newLoadBitmap;
	}
	
	/**
	 * Copies in 10 KB chunks. Both streams are closed in finally, and errors while closing,
	 * including a stream that never opened, are ignored.
	 */
	protected void copyToFile(Uri source, File destination) throws IOException {
		byte[] buffer = new byte[10 * 1024];
		int len;

		OutputStream out = null;
		InputStream in = null;
		try {
			in = this.context.getContentResolver().openInputStream(source);
			out = new FileOutputStream(destination);
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * Returns true only when a copy was written. It returns false when no copy file is set, when
	 * the source already is that file, or when copying throws anything, which is logged.
	 */
	protected boolean makePhotoCopy(Uri source) {
		// Check if it is desired to make photo copy
		if(this.copyFile != null) {
			
			Uri copyUri = Uri.fromFile(this.copyFile);
			
			// Copy is not needed if URI is the same
			if(copyUri.equals(source)) {
				return false;
			}
			
			// Copy the photo to the copy file
			try {
				copyToFile(source, this.copyFile);
				return true;
			} catch (Throwable e) {
                Log.e("test", "failed to create photoCopy", e);
			}
		}
		return false;
	}

	
	protected TaskInfo createResult(boolean dismissable, boolean indeterminate, String info,
			Object result) {
		TaskInfo t = new TaskInfo(dismissable, indeterminate, info);
		t.setResult(result);
		return t;
	}
	
	/**
	 * Resolve, decode, transform, ensure mutability, copy, then restore tattoos. An unresolvable
	 * URI or failed decode stores a dismissable loading-error TaskInfo with no result and stops.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		// Make URI
		Uri uri = resolveUri(this.sourceUri);
		if(uri == null) {
			taskInfo = createResult(true, false, this.context.getString(R.string.loading_error), null);
			return null;
		}
		
		// Load
		Bitmap loadBitmap = loadSampled(uri);
		if (loadBitmap == null) {
			taskInfo = createResult(true, false, this.context.getString(R.string.loading_error), null);			
			return null;
		}

		// Apply rotation and scaling
		loadBitmap = transformBitmap(loadBitmap, uri);

		Log.i("test", "transformed bitmap isMutable=" + loadBitmap.isMutable());

		// Make sure the bitmap is mutable
		if(!loadBitmap.isMutable()) {
			Bitmap newBitmap = loadBitmap.copy(loadBitmap.getConfig() != null ? loadBitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
			loadBitmap.recycle();
			loadBitmap = newBitmap;
		}

		Log.i("test", "loaded bitmap width=" + loadBitmap.getWidth() + ", height=" + loadBitmap.getHeight());
		
		// Make photo copy
		boolean copyMade = makePhotoCopy(uri);
					
		// Restore tattoos
		LinkedList<TattooEditor> restoredTattoos = restoreTattoos(this.tattooIds);
					
		// The mask pair is built from the same bitmap object that the result carries as its photo.
		taskInfo = createResult(true, true, null, new LoadResult(loadBitmap, this.withMask ? new ScaledBitmapPair(loadBitmap) : null, copyMade ? this.copyFile : null, restoredTattoos));
					
		return null;
	}

	/**
	 * Single point through which loadSampled and decodeFallback open the source, so a subclass can
	 * change it.
	 */
	protected InputStream openStream(Uri source) throws FileNotFoundException {
        return openUriStream(context, source);
    }

	/**
	 * Read the bitmap from source, handling bitmap's size to prevent OutOfMemoryError.
	 */
	public Bitmap loadSampled(Uri source) {
		Bitmap newBitmap = null;
		InputStream in = null;
		try {
			in = openStream(source);
		} catch (FileNotFoundException e) {
			return null;
		}
		if (in == null) {
			return null;
		}
		try {
			// Read the bounds of image.
			BitmapFactory.Options o = new BitmapFactory.Options();

			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o); // returns null when inJustDecodeBounds is turned on

			// Zero or negative bounds mean the stream was not a decodable image.
			if (o.outWidth <= 0 || o.outHeight <= 0) {
				return null;
			}

			// InputStream has to be reopened
            try {
                in.close();
                in = openStream(source);
            } catch (IOException e) {
            }
			if (in == null) {
				return null;
			}

			double scale;
			long budget = memoryBudget();
			long maxNumOfPixels = (long)(budget / scaleDivisor);

			// choose the scale
			int dstHeight = o.outHeight;
			int dstWidth = o.outWidth;

			scale = computeScale(maxNumOfPixels, o.outWidth, o.outHeight);

			// A scale of exactly 1 happens only when the image has fewer pixels than the limit, so
			// it is decoded directly.
			if (scale == 1d) {
				try {
					return BitmapFactory.decodeStream(in);
				} catch(OutOfMemoryError e) {
					Log.i("LoadImageTask debug", "oom with scale=1.0", e);
					// Setting scale 2 gives prescale 1, so the next decode is still full size.
					// Running out of memory there again passes to decodeFallback, which starts at
					// sample size 2.
					scale = 2;
					try {
						in.close();
						in = openStream(source);
					} catch (IOException e1) {
					}
					if (in == null) {
						return null;
					}
				}
			}
			o.inJustDecodeBounds = false;
			dstWidth = (int) (dstWidth / scale);
			dstHeight = (int) (dstHeight / scale);

			int prescale = powerOfTwoFor(scale);

			Log.i("LoadImageTask debug", "maxPixelsNumber=" + budget
					+ ", scale=" + scale + ", outWidth=" + o.outWidth + ", outHeight=" + o.outHeight);
			Log.i("LoadImageTask debug", "dstWidth=" + dstWidth + ", dstHeight=" + dstHeight + ", prescale=" + prescale);
			Log.i("LoadImageTask debug", "maxMemory=" + Runtime.getRuntime().maxMemory() + ", totalMemory="
					+ Runtime.getRuntime().totalMemory() + ", freeMemory=" + Runtime.getRuntime().freeMemory());
			Bitmap smallDecoded = null;
			try {
				try{
					o.inSampleSize = prescale;
					smallDecoded = BitmapFactory.decodeStream(in, null, o);
					if(smallDecoded != null) {
						// createScaledBitmap can return its input when the size already matches,
						// hence the identity check before recycling.
						newBitmap = Bitmap.createScaledBitmap(smallDecoded, dstWidth, dstHeight, false);
						if (smallDecoded != newBitmap) {
							smallDecoded.recycle();
						}
					}
				} catch(OutOfMemoryError e) {
					Bitmap fallbackBitmap = decodeFallback(source, in, o);
					if (smallDecoded != null && smallDecoded != fallbackBitmap) {
						smallDecoded.recycle();
					}
					newBitmap = fallbackBitmap;
				}
			} catch (Throwable e) {
				// Release the partially decoded bitmap before passing the error on
				if (smallDecoded != null) {
					smallDecoded.recycle();
				}
				throw e;
			}
			return newBitmap;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Only http and https sources are downloaded. Any other scheme is returned unchanged, and a
	 * failed download gives null.
	 */
	protected Uri resolveUri(Uri uri) {
		String scheme = uri.getScheme();
		if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			Uri downloadedUri = downloadUri(uri);
			return downloadedUri != null ? downloadedUri : null;
		} else {
			return uri;
		}
	}
	
	/**
	 * Never returns null. Null ids give an empty list, and an IllegalArgumentException for any id
	 * discards every editor built so far.
	 */
	protected LinkedList<TattooEditor> restoreTattoos(List<Integer> tattooIds) {
		LinkedList<TattooEditor> restoredTattoos = new LinkedList<TattooEditor>();
		try {
			if (tattooIds != null) {
				for (Integer tattooId : tattooIds) {
					restoredTattoos.add(new TattooEditor(this.context, tattooId));
				}
			}
		} catch (IllegalArgumentException e) {
			Log.e("LoadImageTask", "Failed to restore tattoos", e);
			restoredTattoos.clear();
		}
		return restoredTattoos;
	}
	
	/**
	 * Sets directory for cache downloaded files.
	 */
	public void setDownloadDir(File dir) {
		this.downloadDir = dir;
	}
	
	/**
	 * Sets file for copy of selected photo.
	 */
	public void setCopyFile(File copyFile) {
		this.copyFile = copyFile;
	}
	
	/**
	 * Applied after the EXIF orientation and before any target scaling.
	 */
	public void setRotation(RotateBitmapTask.RotationAngle rotation) {
		this.rotation = rotation;
	}
		
	/**
	 * The output gets exactly this size even if its aspect ratio differs from the rotated image,
	 * which stretches the picture.
	 */
	public void setTargetSize(int width, int height) {
		this.targetSize = new Point(width, height);
	}
	
	public void setTattooIds(ArrayList<Integer> tattooIds) {
		this.tattooIds = tattooIds;
	}
	
	public void setKeepCopy(boolean keepCopy) {
		this.keepCopy = keepCopy;
	}
}
