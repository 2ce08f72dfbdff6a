/*
 * Holds a pair of blank ARGB_8888 bitmaps that are reused as scratch space by reconfiguring them
 * rather than allocating new ones. findOtherBitmap hands back whichever member of the pair is not
 * the given tag, resized on demand. recycle is left empty so the buffers outlive recycle() calls.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

public class ScratchBitmapBuffer extends ScaledBitmapPair {
	public ScratchBitmapBuffer(int width, int height) {
		super(newArgbBitmap(width, height));
	}

	protected static Bitmap newArgbBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected Bitmap getOriginal(Bitmap original, int width, int height) {
		return newArgbBitmap(width, height);
	}

	@Override
	public void recycle() {
	}

	@Override
	public Bitmap findOtherBitmap(int width, int height, Bitmap tag) {
		Bitmap bitmap = getScaled();
		if (tag == bitmap) {
			bitmap = getOriginal2();
		}
		if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap.reconfigure(width, height, bitmap.getConfig());
		}
		return bitmap;
	}

	/**
	 * Gives the scaled bitmap the original's height and width swapped; for example 1280x540
	 * becomes 540x1280, with the same byte count.
	 */
	public void swapDimensions() {
		getScaled().reconfigure(getOriginal2().getHeight(), getOriginal2().getWidth(), getOriginal2().getConfig());
	}
}
