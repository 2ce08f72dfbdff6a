/*
 * Clips a text-fitting button, together with its children, to a rounded rectangle. onSizeChanged
 * rebuilds the clip path whenever the size changes, and setCornerRadius rebuilds it whenever the
 * radius changes. draw and dispatchDraw both apply the path, so the background, text and child
 * views are all clipped.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.widget.TextFitButton;

public class TextFitGenerateButton extends TextFitButton {

    private Path clipPath = new Path();
    /**
     * Null until the first onSizeChanged; until then the path stays empty.
     */
    private RectF bounds;
    /**
     * Stored in pixels; setCornerRadius converts from dp.
     */
    private float cornerRadius = 0;

    private void updateClipPath() {
        clipPath.reset();

        if (bounds != null) {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }

        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int clipRestoreCount = canvas.save();
        // Save and restore keep the clip from affecting drawing after this view.
        canvas.clipPath(clipPath);

        super.dispatchDraw(canvas);

        canvas.restoreToCount(clipRestoreCount);
    }

    @Override
    public void draw(Canvas canvas) {
        int clipRestoreCount = canvas.save();
        canvas.clipPath(clipPath);

        super.draw(canvas);

        canvas.restoreToCount(clipRestoreCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, w, h);
        updateClipPath();
    }

    public void setCornerRadius(float cornerRadius) {
        // The radius is given in dp; a radius of 0 gives a plain rectangle.
        this.cornerRadius = AppUtils.dpToPx(this.getContext(), cornerRadius);
        updateClipPath();
        postInvalidate();
    }

    public TextFitGenerateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextFitGenerateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFitGenerateButton(Context context) {
        super(context);
    }
}
