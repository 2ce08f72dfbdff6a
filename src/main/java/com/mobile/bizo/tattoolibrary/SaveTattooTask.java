/*
 * Runs in the background to turn a tattoo bitmap into a PNG file. It crops the tattoo by a
 * fractional region, cuts away the area outside the crop of the mask bitmap, and writes the result
 * to a new picture file. doInBackground stores the File, or null on failure, in taskInfo. A caller
 * may call setBitmap before the task runs so that its memory is reused instead of allocating a
 * full-size output.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mobile.bizo.common.Logger;

import java.io.File;
import java.io.IOException;

public class SaveTattooTask extends BaseLoaderTask {
	/**
	 * Optional bitmap owned by the caller; it is reconfigured for output but never recycled here.
	 */
	protected Bitmap reusableBitmap;
	/**
	 * Request captured at construction and read once in doInBackground.
	 */
	protected SaveRequest request2;

	/**
	 * cropRegion holds fractions of each bitmap's size (0..1), so the tattoo and the mask may have
	 * different resolutions.
	 */
	public static class SaveRequest {
		public final Bitmap tattooBitmap, maskBitmap;
		public final RectF cropRegion;
		public final ImageSource.CategoryVariant destination;

		public SaveRequest(Bitmap tattooBitmap, Bitmap maskBitmap, RectF cropRegion, ImageSource.CategoryVariant destination) {
			this.tattooBitmap = tattooBitmap;
			this.maskBitmap = maskBitmap;
			this.cropRegion = cropRegion;
			this.destination = destination;
		}
	}

	public SaveTattooTask(Context context, SaveRequest request) {
		super(context, context.getString(R.string.save_wait));
		request2 = request;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File file = saveTattoo(request2);
		boolean success = file != null;
		// Success means only that a file was produced; the message is set just on failure.
		taskInfo = new TaskInfo(true, success, success ? null : "Error while saving tattoo");
		taskInfo.setResult(file);
		return null;
	}

	/**
	 * Uses the size of the rectangle it is given. Pixel capacity is allocation bytes / 4
	 * (ARGB_8888), and the square root of the capacity/area ratio, capped at 1, scales both sides
	 * down. Example: 1,000,000 pixels of capacity and a 2000x1000 crop give sqrt(0.5) ≈ 0.707, so
	 * the output is 1414x707.
	 */
	protected Bitmap createOutputBitmap(Rect cropTo) {
		// Reuse orig bitmap if possible
		Bitmap output = null;
		if (reusableBitmap != null) {
			double sampleOrig2 = Math.sqrt(Math.min(reusableBitmap.getAllocationByteCount() / 4 / ((1f * cropTo.width() * cropTo.height())), 1));
			try {
				int newWidth = (int) (sampleOrig2 * cropTo.width());
				int newHeight = (int) (sampleOrig2 * cropTo.height());
				// reconfigure throws IllegalArgumentException if the bitmap cannot take the new
				// size, for example when it is immutable; the catch then falls through to a fresh
				// full-size bitmap.
				reusableBitmap.reconfigure(newWidth, newHeight, Bitmap.Config.ARGB_8888);
				output = reusableBitmap;
			} catch (IllegalArgumentException e) {
				Logger.error("CreateTattooSaveTask", "Failed to use save bitmap", e);
			}
		}

		if (output == null) {
			output = Bitmap.createBitmap(cropTo.width(), cropTo.height(), Bitmap.Config.ARGB_8888);
		}
		return output;
	}

	protected File saveTattoo(SaveRequest request) {
		int width = request.tattooBitmap.getWidth(), height = request.tattooBitmap.getHeight();
		// Converts fractions to pixels. Example: left 0.25 on an 800-wide tattoo gives x = 200.
		Rect cropFrom = new Rect((int) (request.cropRegion.left * width), (int) (request.cropRegion.top * height), (int) (request.cropRegion.right * width),
				(int) (request.cropRegion.bottom * height));
		Bitmap output = createOutputBitmap(cropFrom);
		// The destination is the whole output, which may be smaller than cropFrom when the reused
		// bitmap was scaled down; drawBitmap then rescales.
		Rect cropTo = new Rect(0, 0, output.getWidth(), output.getHeight());
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(request.tattooBitmap, cropFrom, cropTo, null);

		// remove unfilled area
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the tattoo pixels already drawn and multiplies their alpha by the mask's
		// alpha, so any area where the mask is transparent becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Reuses the rectangle for the mask's own pixel crop, computed from the mask's own size.
		cropFrom.set((int) (request.cropRegion.left * request.maskBitmap.getWidth()), (int) (request.cropRegion.top * request.maskBitmap.getHeight()), (int) (request.cropRegion.right * request.maskBitmap.getWidth()),
				(int) (request.cropRegion.bottom * request.maskBitmap.getHeight()));
		canvas.drawBitmap(request.maskBitmap, cropFrom, cropTo, paint);

		File destFile = PicturesManager.createCustomPictureFile(context, request.destination);
		try {
			SaveImageTask.saveBitmap(context, output, destFile, Bitmap.CompressFormat.PNG, false);
		} catch (IOException e) {
			Logger.error("CreateTattooSaveTask", "Failed to save tattoo", e);
			// Removes the partly written file so that a null result leaves no file behind.
			destFile.delete();
			destFile = null;
		}
		// Detach the output bitmap from the canvas
		try {
			canvas.setBitmap(null);
		} catch (Throwable t) {
		}
		// Only a bitmap allocated here is recycled; the reusable one still belongs to the caller.
		if (output != reusableBitmap) {
			output.recycle();
		}
		return destFile;
	}

	public void setBitmap(Bitmap reusableBitmap) {
		this.reusableBitmap = reusableBitmap;
	}

}
