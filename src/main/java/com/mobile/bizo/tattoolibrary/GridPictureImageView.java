/*
 * ShapeableImageView that draws a main bitmap and overlays, in order, an optional lock image, an
 * optional new-label image and a text label. onDraw maps the bitmap's bounds through the image
 * matrix to find where the picture landed, and places overlays relative to that rectangle. Each
 * overlay either fills the rectangle or goes where its SizeObtainer puts it. If the main bitmap is
 * null or recycled, nothing is drawn.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

public class GridPictureImageView extends ShapeableImageView {
	protected Bitmap bitmap;
	protected Bitmap lockBitmap;
	protected Bitmap newLabelBitmap;
	protected String label;
	protected Paint labelPaint;
	protected Rect textBounds;
	protected Rect labelRect;
	protected RectF rect;
	/**
	 * Optional placement for each overlay; when null the overlay is stretched over the whole
	 * picture rectangle.
	 */
	protected SizeObtainer lockSizeObtainer;
	protected SizeObtainer newLabelSizeObtainer;

	public GridPictureImageView(Context context) {
		super(context);
		this.rect = new RectF();
	}

	public GridPictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.rect = new RectF();
	}

	public GridPictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.rect = new RectF();
	}

	/**
	 * Returns whether the layer was drawn; null or recycled layers are skipped. Reads this.rect,
	 * so it depends on onDraw having mapped it first.
	 */
	private boolean drawLayer(Canvas canvas, Bitmap layerBitmap, SizeObtainer sizeObtainer) {
		if(layerBitmap != null && !layerBitmap.isRecycled()) {
			RectF drawRect = sizeObtainer != null?sizeObtainer.computeSize(this.rect, layerBitmap.getWidth(), layerBitmap.getHeight(), canvas.getWidth(), canvas.getHeight()):this.rect;
			canvas.drawBitmap(layerBitmap, (Rect)null, drawRect, (Paint)null);
			return true;
		} else {
			return false;
		}
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	protected void drawLabel(Canvas canvas) {
		if(this.label != null && this.label.length() > 0) {
			if(this.labelPaint == null) {
				this.labelPaint = new Paint();
				this.labelPaint.setAntiAlias(true);
				this.labelPaint.setTextAlign(Paint.Align.CENTER);
				this.labelPaint.setStyle(Paint.Style.FILL);
				this.labelPaint.setColor(-16777216);
			}

			// Measured at a reference 20px size first, then rescaled to fit the box.
			this.labelPaint.setTextSize(20.0F);
			if(this.textBounds == null) {
				this.textBounds = new Rect();
			}

			this.labelPaint.getTextBounds(this.label, 0, this.label.length(), this.textBounds);
			if(this.labelRect == null) {
				this.labelRect = new Rect();
			}

			// The label box spans 10% to 90% of the width and 65% to 85% of the height: on a
			// 200x200 canvas, (20,130) to (180,170).
			this.labelRect.set((int)((float)canvas.getWidth() * 0.1F), (int)((float)canvas.getHeight() * 0.65F), (int)((float)canvas.getWidth() * 0.9F), (int)((float)canvas.getHeight() * 0.85F));
			// Scale that fits the text into the box: text measuring 80x15 at 20px in a 160x40 box
			// gives min(2, 2.67)=2, so 40px.
			float ratio = Math.min((float)this.labelRect.width() / (float)this.textBounds.width(), (float)this.labelRect.height() / (float)this.textBounds.height());
			this.labelPaint.setTextSize(ratio * 20.0F);
			this.labelPaint.getTextBounds(this.label, 0, this.label.length(), this.textBounds);
			int x = this.labelRect.centerX();
			// Baseline sits half the text height below the box centre, raised by the font descent.
			int y = (int)((float)this.labelRect.centerY() - this.labelPaint.descent() + (float)(this.textBounds.height() / 2));
			canvas.drawText(this.label, (float)x, (float)y, this.labelPaint);
		}

	}

	/**
	 * The main bitmap also becomes the ImageView's drawable, so the base class draws it with its
	 * own scale type and matrix.
	 */
	public void setBitmaps(Bitmap bitmap, Bitmap lockBitmap, Bitmap newLabelBitmap) {
		this.bitmap = bitmap;
		this.lockBitmap = lockBitmap;
		this.newLabelBitmap = newLabelBitmap;
		super.setImageBitmap(bitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(this.bitmap != null && !this.bitmap.isRecycled()) {
			super.onDraw(canvas);
			// Maps the bitmap bounds through the image matrix to get the on-screen picture area: a
			// 100x100 bitmap scaled 2x and shifted 10px becomes (10,10) to (210,210).
			this.rect.set(0.0F, 0.0F, (float)this.bitmap.getWidth(), (float)this.bitmap.getHeight());
			this.getImageMatrix().mapRect(this.rect);
			this.drawLayer(canvas, this.lockBitmap, this.lockSizeObtainer);
			this.drawLayer(canvas, this.newLabelBitmap, this.newLabelSizeObtainer);
			this.drawLabel(canvas);
		}

	}

	public void setLabel(String label) {
		this.label = label;
		this.invalidate();
	}

	/**
	 * Neither setter invalidates; a new obtainer takes effect on the next draw.
	 */
	public void setLockSizeObtainer(SizeObtainer lockSizeObtainer) {
		this.lockSizeObtainer = lockSizeObtainer;
	}

	public void setNewLabelSizeObtainer(SizeObtainer newLabelSizeObtainer) {
		this.newLabelSizeObtainer = newLabelSizeObtainer;
	}

	public interface SizeObtainer {
		RectF computeSize(RectF imageRect, int bitmapWidth, int bitmapHeight, int canvasWidth, int canvasHeight);
	}
}
