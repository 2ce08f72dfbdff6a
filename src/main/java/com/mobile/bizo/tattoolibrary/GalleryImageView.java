/*
 * ImageView that draws a thumbnail bitmap centre-cropped to fill its bounds, then lets the
 * ImageView draw on top; setThumbBitmap swaps the bitmap and requests a redraw.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {
	private Bitmap thumbBitmap;
	private Rect srcRect = new Rect();
	private RectF dstRect = new RectF();
	private Paint paint = new Paint();

	@Override
	public void draw(Canvas canvas) {
		try {
			this.paint.setAntiAlias(true);
			int width = this.getWidth();
			int height = this.getHeight();
			// Nothing is drawn from the thumbnail until layout has given the view a size.
			if(this.thumbBitmap != null && width > 0 && height > 0) {
				int thumbWidth = this.thumbBitmap.getWidth();
				int thumbHeight = this.thumbBitmap.getHeight();
				// Takes the largest centred source region with the view's aspect ratio: a 400x300
				// thumb in a 200x200 view gives ratio 1.5, a 300x300 region starting at x=50, y=0.
				float ratio = Math.min((float)thumbWidth / (float)width, (float)thumbHeight / (float)height);
				int newWidth = (int)(ratio * (float)width);
				int newHeight = (int)(ratio * (float)height);
				int x = (thumbWidth - newWidth) / 2;
				int y = (thumbHeight - newHeight) / 2;
				this.srcRect.set(x, y, x + newWidth, y + newHeight);
				this.dstRect.set(0.0F, 0.0F, (float)width, (float)height);
				canvas.drawBitmap(this.thumbBitmap, this.srcRect, this.dstRect, this.paint);
			}

			super.draw(canvas);
		} catch (Exception e) {
			Log.e("GalleryImageView", "Exception while drawing view: " + e.getMessage());
		}

	}

	public Bitmap getThumbBitmap() {
		return this.thumbBitmap;
	}

	public void setThumbBitmap(Bitmap thumbBitmap) {
		this.thumbBitmap = thumbBitmap;
		this.invalidate();
	}

	public GalleryImageView(Context context) {
		super(context);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
