/*
 * Draws an item image as a rounded, centre-cropped tile. It adds an optional background colour, a
 * small ad badge in the lower-left area and a tint while the view is pressed or selected. The
 * overridden image setters keep a reference to any Bitmap that was set. draw uses its own path
 * only when such a bitmap exists and otherwise falls back to the normal ImageButton drawing.
 */
package com.mobile.bizo.inpaintinglibrary.amazon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageButton;

public class AmazonItemView extends ImageButton {
	private Rect srcRect = new Rect();
	private RectF dstRect = new RectF();
	private Path path = new Path();
	private Paint paint = new Paint();
	private Bitmap imageBitmap;
	private Matrix matrix = new Matrix();
	private Bitmap adBitmap;
	private Integer bgColor;
	private Integer pressedTintColor;

	private RectF adSrcRect = new RectF();
	private RectF adDstRect = new RectF();

	public AmazonItemView(Context context) {
		super(context);
	}

	public AmazonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Fits the ad bitmap into a box spanning 5% to 20% of the width and 80% to 95% of the height,
	 * keeping its aspect ratio. END aligns the bitmap to the box's bottom-right corner. On a
	 * 200x200 canvas the box is (10,160)-(40,190).
	 */
	protected void drawAd(Canvas canvas) {
		adSrcRect.set(0, 0, adBitmap.getWidth(), adBitmap.getHeight());
		adDstRect.set(canvas.getWidth() * 0.05f, canvas.getHeight() * 0.8f, canvas.getWidth() * 0.2f, canvas.getHeight() * 0.95f);
		matrix.setRectToRect(adSrcRect, adDstRect, Matrix.ScaleToFit.END);
		canvas.drawBitmap(adBitmap, matrix, paint);
	}

	/**
	 * Picks a centred source region with the canvas's aspect ratio and stretches it over dstRect.
	 * For a 400x300 bitmap on a 200x200 canvas, scale is min(2, 1.5) = 1.5, which gives 300x300.
	 * trueScale then becomes 0.75/0.75 = 1, so srcRect is (50,0)-(350,300). When the intermediate
	 * trueScale falls below 0.75, the region grows by a factor of 0.75/trueScale.
	 */
	protected void drawImage(Canvas canvas) {
		paint.setAntiAlias(true);
		int imageWidth = imageBitmap.getWidth();
		int imageHeigth = imageBitmap.getHeight();

		float scale = Math.min((float)imageWidth / (float)canvas.getWidth(), (float)imageHeigth / (float)canvas.getHeight());

		int canvasImageWidth = (int) (scale * canvas.getWidth());
		int canvasImageHeight = (int) (scale * canvas.getHeight());

		float trueScale = (float)canvasImageWidth / (float)imageWidth;
		trueScale = Math.min(trueScale, (float)canvasImageHeight / (float)imageHeigth);
		trueScale = Math.min(trueScale, 0.75f);
		trueScale = 0.75f / trueScale;

		canvasImageWidth *= trueScale;
		canvasImageHeight *= trueScale;

		// Take the centered part of the image
		int x = (imageWidth - canvasImageWidth) / 2;
		int y = (imageHeigth - canvasImageHeight) / 2;
		int width = canvasImageWidth;
		int height = canvasImageHeight;
		srcRect.set(x, y, x + width, y + height);

		canvas.drawBitmap(imageBitmap, srcRect, dstRect, paint);
	}

	@Override
	public void draw(Canvas canvas) {
		if(imageBitmap != null) {
			try {
				int width = this.getWidth();
				int height = this.getHeight();
				if(width > 0 && height > 0) {
					dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());

					path.reset();
					// Corner radius is 10% of the shorter side, for example 10 px for a 200x100
					// view.
					float radius = Math.min(width, height) * 0.1f;
					path.addRoundRect(dstRect, radius, radius, Path.Direction.CW);
					// save and restore keep the rounded clip from affecting later drawing on the
					// same canvas.
					canvas.save();
					canvas.clipPath(path);

					if(bgColor != null) {
						canvas.drawColor(bgColor);
					}
					drawImage(canvas);
					if(adBitmap != null) {
						drawAd(canvas);
					}

					boolean pressed = isPressed() || isSelected();
					if(pressed && pressedTintColor != null) {
						canvas.drawColor(pressedTintColor);
					}

					canvas.restore();
				}
			} catch (Exception e) {
				// Drawing errors are logged and swallowed, so the tile may be left partly drawn
				// instead of crashing the UI.
				Log.e("AmazonItemView", "Exception while drawing view", e);
			}
		} else {
			super.draw(canvas);
		}
	}

	public void setAdBitmap(Bitmap adBitmap) {
		this.adBitmap = adBitmap;
		invalidate();
	}

	/**
	 * Takes effect on the next redraw; unlike setAdBitmap, this does not invalidate.
	 */
	public void setBgColor(Integer bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.imageBitmap = bm;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if(drawable instanceof BitmapDrawable) {
			this.imageBitmap = ((BitmapDrawable)drawable).getBitmap();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		Drawable drawable = getDrawable();
		this.imageBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
	}

	public void setPressedTintColor(Integer pressedTintColor) {
		this.pressedTintColor = pressedTintColor;
	}
}
