/*
 * Loads a photo for inpainting through the reusable tattoo load task, then does extra work when
 * that load reports an indeterminate result. A photo loaded without keepCopy is scanned by an NSFW
 * detector from a dynamically installed module: a positive result replaces the task result with an
 * error, and a clean photo is added to the photo cache. In both cases a half-transparent red mask
 * the size of the photo is saved as a WebP file, loaded as a library item and set as the pending
 * tattoo. With keepCopy the task also waits up to three seconds for categories.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ReusableLoadTattooTask;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.ScratchBitmapBuffer;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooLoadTask;
import com.mobile.bizo.tattoolibrary.inpainting.DynamicModuleInstaller;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InpaintingLoadPhotoTask extends ReusableLoadTattooTask {
	public InpaintingLoadPhotoTask(Uri uri, Context context, ScratchBitmapBuffer scratchBuffer) {
		super(uri, context, scratchBuffer);
	}

	public InpaintingLoadPhotoTask(Uri uri, Context context, Bitmap base, Bitmap bg) {
		super(uri, context, base, bg);
	}

	// Turned off for inpainting photo loads
	@Override
	protected boolean canFallBack() {
		return false;
	}

	/**
	 * Gives false when there is no module installer or when any step throws. Errors are reported
	 * with stack traces, and exactly one event is logged in the finally block.
	 */
	protected boolean detectNsfw(Bitmap photo, Bitmap mask, float threshold) {
		InpaintingBaseActivity app = (InpaintingBaseActivity) context.getApplicationContext();
		DynamicModuleInstaller moduleInstaller = app.getModuleInstaller();
		if(moduleInstaller == null) {
			return false;
		}
		boolean result = false;
		String event = null;
		try {
			moduleInstaller.install(10);
			// The detector is built by reflection from a class under the app's package, so it
			// works only after the module install above has succeeded.
			Object detector = Class.forName(app.getPackageName() + ".nsfw_detector.NSFWDetector").getConstructor(Context.class, String.class).newInstance(context.getApplicationContext(), "nsfw.tflite");
			Method m = detector.getClass().getMethod("detect", Bitmap.class, Bitmap.class);
			float[] nsfwscores = (float[]) m.invoke(detector, photo, mask);
			// Only the fourth score is compared against the threshold; a score equal to the
			// threshold counts as positive.
			result = nsfwscores[3] >= threshold;
			event = "nsfw_photo_detector_ok";
		} catch (Throwable e) {
			event = "nsfw_photo_detector_failed";
			Map<String, String> eventParams = new HashMap<>();
			eventParams.put("detectException", AppUtils.stackTraceToString(e));
			if(e.getCause() != null) {
				eventParams.put("detectExceptionCause", AppUtils.stackTraceToString(e.getCause()));
			}
			app.reportError(e, eventParams);
			if(e instanceof DynamicModuleInstaller.InstallException) {
				// Install failures get a more specific event name carrying the installer's error
				// code.
				event = "nsfw_photo_detector_install_" + ((DynamicModuleInstaller.InstallException) e).getErrorCode();
			}
			Logger.error("InpLoadPhotoTask", "NSFW detection failed", e);
		} finally {
			if(!TextUtils.isEmpty(event)) {
				app.logEvent(event);
			}
		}
		return result;
	}

	/**
	 * Reuses the shared menu bitmap, with the pixel budget set by its allocation size at 4 bytes
	 * per ARGB_8888 pixel, and shrinks only, keeping the aspect ratio. Example: 4,000,000 bytes
	 * allow 1,000,000 pixels, so a 2000x2000 photo gives a 1000x1000 mask.
	 */
	protected Bitmap createMaskBitmap(Bitmap bitmap) {
		Bitmap bmp = MainActivity.getMenuBitmap();
		long maxMaskImagePixels = bmp.getAllocationByteCount() / 4;
		long originalMaskImagePixels = bitmap.getWidth() * bitmap.getHeight();
		double scale = Math.min(1.0, Math.sqrt(maxMaskImagePixels * 1.0f / originalMaskImagePixels));
		int dw = (int) (bitmap.getWidth() * scale), dh = (int) (bitmap.getHeight() * scale);
		bmp.reconfigure(dw, dh, Bitmap.Config.ARGB_8888);
		bmp.setHasAlpha(true);
		Canvas canvas = new Canvas(bmp);
		// SRC mode replaces every pixel with red at alpha 128 instead of blending it with old
		// content.
		canvas.drawColor(Color.argb(128, 255, 0, 0), PorterDuff.Mode.SRC);
		// Detaches the canvas from the shared bitmap once the fill is done.
		canvas.setBitmap(null);
		return bmp;
	}

	protected FileImage createMaskPicture(LibraryItem originalImage, Bitmap bmp) throws IOException {
		// Always the same file, so each mask overwrites the previous one.
		File targetFile = new File(context.getFilesDir(), "maskPicture");
		SaveImageTask.saveBitmap(context, bmp, targetFile, Bitmap.CompressFormat.WEBP, false);
		// Name, path and title are copied from the original pending item, or fixed defaults are
		// used when there is none.
		FileImage maskPicture = new FileImage(targetFile, originalImage != null ? originalImage.getName() : "mask_picture", true, 0, true, false);
		maskPicture.setPath(originalImage != null ? originalImage.getPath() : "");
		maskPicture.setTitle(originalImage != null ? originalImage.getTitle() : "");
		return maskPicture;
	}

	protected boolean waitForStyleReady(long timeout) {
		TattooApp app = ((TattooApp)context.getApplicationContext());
		long start = System.currentTimeMillis();
		// Polls every 100 ms until the categories are parsed. A timeout of zero or less waits
		// indefinitely, and interrupts are swallowed.
		while(app.getPurchaseManager().getCategoriesOrWait(false) == null) {
			if(timeout > 0 && System.currentTimeMillis() - start > timeout) {
				return false;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		return true;
	}

	@Override
	protected void onPreExecute() {
		// The trace started here is stopped in onPostExecute, after the parent's post-execute
		// work.
		TattooApp.sharedTracker.startTrace("InpaintingLoadPhotoTask_working");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void o) {
		super.onPostExecute(o);
		TattooApp.sharedTracker.stopTrace("InpaintingLoadPhotoTask_working");
	}

	@Override
	protected Void doInBackground(Void... params) {
		Void superResult = super.doInBackground(params);
		// The extra work runs only for an indeterminate result, whose result object is read as an
		// ImageLoadTask.LoadResult.
		if(taskInfo.isIndeterminate()) {
			ImageLoadTask.LoadResult result = (ImageLoadTask.LoadResult)taskInfo.getResult();
			if(!keepCopy) {
				Bitmap maskCopy = MainActivity.getRightBitmap();
				// Threshold comes from remote config, with 0.81 as the default.
				float threshold = RemoteConfigHelper.getDouble(context, "photo_nsfw_detector_confidence_threshold", 0.81).floatValue();
				boolean nsfw = detectNsfw(result.bitmap, maskCopy, threshold);
				((BaseApplication)context.getApplicationContext()).logEvent("nsfw_photo_detect_" + (nsfw ? "positive" : "negative"));
				if(nsfw) {
					// A positive scan replaces the task result with an error, and the photo is not
					// added to the photo cache.
					taskInfo = createResult(true, false, "Nsfw content detected", null);
				} else {
					((TattooApp)context.getApplicationContext()).getPhotoCache().addBitmap(result.bitmap);
				}
			}
			// The mask is still built after a positive scan; its failure overwrites the task
			// result with a separate error.
			Bitmap maskBitmap = createMaskBitmap(result.bitmap);
			try {
				FileImage maskPicture = createMaskPicture(MainActivity.getPendingTattoo(), maskBitmap);
				TattooLoadTask.loadTattoo(context, maskPicture);
				MainActivity.setPendingTattoo(maskPicture);
			} catch(Exception e) {
				taskInfo = createResult(true, false, "Error preparing mask picture", null);
			}
			if (keepCopy) {
				// The timeout result is ignored; the load finishes either way after at most about
				// three seconds.
				waitForStyleReady(3000);
			}
		}
		return superResult;
	}
}
