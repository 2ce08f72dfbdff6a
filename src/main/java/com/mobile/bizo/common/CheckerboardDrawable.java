/*
 * Fills its whole canvas with a repeating two-color checkerboard. The builder collects tile size
 * and colors, and the private constructor copies them and renders a two-by-two tile bitmap once.
 * Each draw then paints the canvas with a repeating shader of that bitmap, and alpha and color
 * filter change only that shared paint.
 */
package com.mobile.bizo.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CheckerboardDrawable extends Drawable {
	
	private int tileSize;
	private int color1;
	private int color2;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * With a tileSize of 40, the bitmap is 80x80, with color1 at (0,0,40,40) and (40,40,80,80) and
	 * color2 at (0,40,40,80) and (40,0,80,40); the offsets walk one rect through these positions
	 * in that order.
	 */
	private void buildTile() {
		// Bitmap.createBitmap throws IllegalArgumentException when tileSize is zero or negative.
		Bitmap tile = Bitmap.createBitmap(tileSize * 2, tileSize * 2, Bitmap.Config.ARGB_8888);
		Canvas tileCanvas = new Canvas(tile);
		
		Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tilePaint.setStyle(Paint.Style.FILL);
		
		Rect tileRect = new Rect(0, 0, tileSize, tileSize);
		tilePaint.setColor(color1);
		tileCanvas.drawRect(tileRect, tilePaint);
		tileRect.offset(tileSize, tileSize);
		tileCanvas.drawRect(tileRect, tilePaint);
		
		tilePaint.setColor(color2);
		tileRect.offset(-tileSize, 0);
		tileCanvas.drawRect(tileRect, tilePaint);
		tileRect.offset(tileSize, -tileSize);
		tileCanvas.drawRect(tileRect, tilePaint);
		
		paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
	}

	/**
	 * Every setter returns the builder for chaining; the values are read only once, by the private
	 * constructor.
	 */
	public static final class Builder {
		private int tileSize = 40;
		private int color1 = 0xFFC2C2C2;
		private int color2 = 0xFFF3F3F3;

		/** Set color of second tile. Default color is 0xFFF3F3F3 */
		public Builder color2(int color) {
			this.color2 = color;
			return this;
		}

		/** Set color of first tile. Default color is 0xFFC2C2C2 */
		public Builder color1(int color) {
			this.color1 = color;
			return this;
		}

		/** Set dimension of one tile side. Default is 40 */
		public Builder tileSize(int size) {
			tileSize = size;
			return this;
		}
		
		public CheckerboardDrawable build() {
			return new CheckerboardDrawable(this);
		}
	}
	
	/**
	 * Builds a drawable with the default 40-pixel tiles and the two default grays.
	 */
	public static CheckerboardDrawable create() {
		return new Builder().build();
	}
	
	private CheckerboardDrawable(Builder builder) {
		tileSize = builder.tileSize;
		color1 = builder.color1;
		color2 = builder.color2;
		buildTile();
	}

	@Override
	public void draw(Canvas canvas) {
		// drawPaint ignores getBounds and fills the whole clip, with the shader tiles anchored at
		// the canvas origin.
		canvas.drawPaint(paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reports OPAQUE only when both colors and the paint alpha are fully opaque.
		if (paint.getAlpha() == 255 && (color1 >>> 24) == 0xFF && (color2 >>> 24) == 0xFF) {
			return PixelFormat.OPAQUE;
		}
		return PixelFormat.TRANSLUCENT;
	}

}
