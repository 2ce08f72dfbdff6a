/*
 * A toggle button that sizes its text to fit its own bounds. On each size change, relative padding
 * read from layout attributes becomes pixel padding, and TextFitter then picks the largest text
 * size up to maxSize within maxLines, reporting it to the optional listener. The limits are plain
 * fields, so new values take effect at the next size or text change.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class FitToggleButton extends ToggleButton implements TextFitter.TextFittable {
    private float maxSize = 50f;
    private int maxLines = 1;
    private TextFitter.RelPadding padding;
    private TextFitter.OnTextSizeChangedListener sizeListener;

    public FitToggleButton(Context context) {
        super(context);
    }

    public FitToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding(context, attrs);
    }

    public FitToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPadding(context, attrs);
    }

    private void refit() {
        TextFitter.fit(this, maxSize, maxLines, sizeListener);
    }

    private void initPadding(Context context, AttributeSet attrs) {
        padding = TextFitter.RelPadding.fromAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding goes first because fitting measures the space inside the padding; without
        // attributes padding is null and the current padding is kept.
        TextFitter.applyPadding(this, w, h, padding);
        refit();

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        refit();

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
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
    public void setOnTextSizeChangedListener(TextFitter.OnTextSizeChangedListener listener) {
        sizeListener = listener;
    }
}
