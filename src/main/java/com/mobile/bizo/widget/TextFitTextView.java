/*
 * A TextView that refits its text through TextFitter.fitWithOverflow on every size and text
 * change. Each fit passes the view's maximum size, line limit, height-only flag and listener.
 * Locking the size skips fitting entirely and keeps whatever size the text already has.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;
import com.mobile.bizo.widget.TextFitter.OnTextSizeChangedListener;
import com.mobile.bizo.widget.TextFitter.TextFittable;

public class TextFitTextView extends TextView implements TextFittable {
    protected float maxSize = 50;
    /**
     * Defaults allow up to 100 lines and a size of 50. The setters store values without refitting,
     * so new values apply at the next size or text change.
     */
    protected int maxLines = 100;
    protected OnTextSizeChangedListener textSizeListener;
    protected boolean outlineEnabled;
    protected boolean fitOnlyHeight = false;
    protected boolean sizeLocked;

    public static interface TextSizeListener {
        public void onTextSizeChanged(float newSize);
    }

    public TextFitTextView(Context context) {
        super(context);
    }

    public TextFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void fitText() {
        if (isSizeLocked())
            return;

        TextFitter.fitWithOverflow(this, maxSize, maxLines, fitOnlyHeight, textSizeListener);
    }

    public boolean isFitOnlyHeight() {
        return fitOnlyHeight;
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    public boolean isSizeLocked() {
        return sizeLocked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isOutlineEnabled()) {
            // With the outline flag on, the base text drawing runs five times in a row on the same
            // canvas.
            for (int i = 0; i < 5; i++)
                super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fitting runs before the base class handles the size change.
        fitText();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitText();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setFitOnlyHeight(boolean fitOnlyHeight) {
        this.fitOnlyHeight = fitOnlyHeight;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void setOnTextSizeChangedListener(OnTextSizeChangedListener listener) {
        this.textSizeListener = listener;
    }

    public void setOutlineEnabled(boolean outlineEnabled) {
        this.outlineEnabled = outlineEnabled;
    }

    /**
     * Locking does not undo an earlier fit; it only stops later fits until unlocked, and unlocking
     * does not trigger a refit by itself.
     */
    public void setSizeLocked(boolean sizeLocked) {
        this.sizeLocked = sizeLocked;
    }
}
