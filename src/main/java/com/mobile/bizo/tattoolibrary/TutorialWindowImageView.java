/*
 * ImageView that, after its normal drawing, paints a framed window over the whole view. A
 * translucent dark overlay covers everything, then a white band sits inside a 1% inset, then a
 * gray area inside a 2% inset. Styles with a split layout get a white right half inside that area.
 * WindowStyle also turns a maximum size into window dimensions. setStyle must be called before the
 * first draw, because onDraw reads the style's split flag.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TutorialWindowImageView extends ImageView {

	public static enum WindowStyle {

        WINDOW(0.75f, 2.245f, true),
		SMALL_WINDOW(0.75f, 3.311f, false),
		LAYER_WINDOW(0.66f, 2.439f, false);
		
		protected float widthRatio;
		protected float heightRatio;
		protected boolean splitLayout;
		
		private WindowStyle(float widthRatio, float heightRatio, boolean splitLayout) {
			this.widthRatio = widthRatio;
			this.heightRatio = heightRatio;
            this.splitLayout = splitLayout;
		}
		
		/**
		 * Width is a fraction of maxSize, and height is width divided by heightRatio. For example,
		 * WINDOW with 1000 gives 750 by 334.
		 */
		public Point computeSize(int maxSize) {
			int width = (int)(maxSize * widthRatio);
			int height = (int)(width / heightRatio);
			return new Point(width, height);
		}
	}
	
	public static final int WHITE = 0xFFFFFFFF;
    public static final int DEFAULT_FILL = WHITE;

	/**
	 * Dark overlay with alpha 164 of 255.
	 */
	public static final int overlayColor = Color.argb(164, 0, 0, 0);
    public static final int borderColor = Color.argb(255, 153, 153, 153);
	
	protected WindowStyle style;

    public TutorialWindowImageView(Context context) {
        super(context);
    }

    public TutorialWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialWindowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public WindowStyle getStyle() {
		return style;
	}
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	int w = getWidth();
    	int h = getHeight();
    	if(w>0 && h>0) {
			canvas.drawColor(overlayColor, PorterDuff.Mode.SRC);
			canvas.save();
	    	// Inset of 1% of the width, at least 1 px. For example, 600 px wide gives 6 px, so the
	    	// translucent overlay shows only in that outer band.
	    	int w2 = Math.max(1, w / 100);
	    	canvas.clipRect(w2, w2, w - w2, h - w2);
			canvas.drawColor(DEFAULT_FILL, PorterDuff.Mode.SRC);
	    	// The second inset is 2% of the width, at least 3 px: 12 px at 600 wide. Clips
	    	// intersect, so the white shows as a ring between the two insets.
	    	w2 = Math.max(3, w / 50);
	    	canvas.clipRect(w2, w2, w - w2, h - w2);
	    	canvas.drawColor(borderColor, PorterDuff.Mode.SRC);
	    	
	    	// Split layout: the right half is filled white
	    	if(style.splitLayout) {
	    		// Narrows the clip to start at the horizontal middle, keeping the same inner
	    		// insets.
	    		canvas.clipRect(w/2, w2, w - w2, h - w2);
	    		canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
	    	}
			// Restores the clip saved before the first inset, so later drawing is not limited to
			// the window.
			canvas.restore();
    	}
    }
    
    public void setStyle(TutorialWindowImageView.WindowStyle _style) {
    	style = _style;
    }
    
}
