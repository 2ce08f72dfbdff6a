/*
 * Finds the largest text size, in sp, at which a TextView's text fits its inner area, and turns
 * relative padding fractions into pixel padding. fit, fitWithOverflow and fitToView all end in
 * fitText, which measures candidate sizes with a StaticLayout at the available width. RelPadding
 * carries fractions from layout attributes or code for applyPadding.
 */
package com.mobile.bizo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.R;

public class TextFitter {
    public interface OnTextSizeChangedListener {
        void onTextSizeChanged(float newTextSize);
    }

    public interface TextFittable {
        void setMaxSize(float maxSize);
        void setOnTextSizeChangedListener(OnTextSizeChangedListener listener);
        void setTextSize(float textSize);
    }

    public static class RelPadding {
        /**
         * A null side falls back to all, and a null all falls back to zero, in applyPadding.
         */
        public final Float all, left, top, right, bottom;

        public static RelPadding fromAttributes(Context context, AttributeSet attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextFitButton);
            RelPadding result = new RelPadding(
                    readFloat(a, R.styleable.TextFitButton_textRelPadding),
                    readFloat(a, R.styleable.TextFitButton_textRelPaddingLeft),
                    readFloat(a, R.styleable.TextFitButton_textRelPaddingTop),
                    readFloat(a, R.styleable.TextFitButton_textRelPaddingRight),
                    readFloat(a, R.styleable.TextFitButton_textRelPaddingBottom)
            );
            a.recycle();

            return result;
        }

        private static Float readFloat(TypedArray a, int attrId) {
            // Returning null rather than 0 keeps an unset side apart from an explicit zero, so
            // that side can fall back to all.
            if (a.hasValue(attrId)) {
                return a.getFloat(attrId, 0f);
            } else {
                return null;
            }
        }

        public RelPadding(float all) {
            this(all, null, null, null, null);
        }

        public RelPadding(float left, float top, float right, float bottom) {
            this(null, left, top, right, bottom);
        }

        public RelPadding(Float all, Float left, Float top, Float right, Float bottom) {
            super();
            this.all = all;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static void fit(TextView textView, float maxSize, int maxLines, OnTextSizeChangedListener sizeListener) {
        fitToView(textView, null, null, maxSize, maxLines, false, sizeListener);
    }

    public static void fitWithOverflow(TextView textView, float maxSize, int maxLines, boolean allowOverflowHeight, OnTextSizeChangedListener sizeListener) {
        fitToView(textView, null, null, maxSize, maxLines, allowOverflowHeight, sizeListener);
    }

    public static void fitToView(TextView textView, Integer maxHeight, Integer maxWidth, float maxSize, int maxLines, boolean allowOverflowHeight, OnTextSizeChangedListener sizeListener) {
        fitText(textView, textView.getText().toString(), maxHeight, maxWidth, maxSize, maxLines, allowOverflowHeight, sizeListener);
    }

    public static void fitText(TextView textView, String text, Integer maxHeight, Integer maxWidth, float maxSize, int maxLines, boolean allowOverflowHeight, OnTextSizeChangedListener sizeListener) {
        final float step = 0.1f;
        float min = 1f;
        float max = maxSize;
        float resultSize = max;
        float newSize;

        if(maxHeight == null) {
            // When no bounds are passed, the view's current size minus padding is used, so before
            // layout the space is zero or less and nothing is fitted.
            maxHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
        }
        if(maxWidth == null) {
            // Example: a 200 px width with 10 px padding on each side gives (int)(180*0.95) = 171.
            maxWidth = (int)((textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) * 0.95f);
        }

        if(maxHeight > 0 && maxWidth > 0) {
            TextPaint paint = new TextPaint();
            paint.setTypeface(textView.getTypeface());

            // Binary search for the largest size that fits
            while (Math.abs(max - min) > step) {
                // Candidates are whole sp values rounded up from the midpoint. A fitting size
                // raises min, and a failing one drops max to one below it. Example with maxSize
                // 50: 26 is tried first, and if it fails max becomes 25 and 13 is tried next.
                newSize = (float) Math.ceil((min + max) / 2);
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, newSize, textView.getResources().getDisplayMetrics()));

                StaticLayout layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                int usedLines = layout.getLineCount();

                // A size fails when the first maxLines lines are taller than the space, or, unless
                // height overflow is allowed, when the text wraps to more than maxLines lines.
                if (layout.getLineTop(Math.min(usedLines, maxLines)) > maxHeight || (!allowOverflowHeight && usedLines > maxLines)) {
                    max = Math.max(newSize - 1, min);
                } else {
                    min = Math.min(newSize, max);
                }
            }
            resultSize = min;
            textView.setTextSize(resultSize);
        }

        // No call is made when the result equals maxSize, which includes the case where there was
        // no usable space.
        if(sizeListener != null && maxSize != resultSize) {
            sizeListener.onTextSizeChanged(resultSize);
        }
    }

    public static void applyPadding(View view, int width, int height, RelPadding padding) {
        float defaultPaddingMul = 0f;
        if (padding != null && padding.all != null) {
            defaultPaddingMul = padding.all;
        }

        // With null padding the view's own padding is reapplied. Otherwise left and right are
        // fractions of the width and top and bottom fractions of the height, truncated to int.
        // Example: all 0.1 and left 0.25 on a 200x100 view gives 50, 10, 20, 10.
        int left = padding == null ? view.getPaddingLeft() : padding.left != null ? (int) (width * padding.left) : (int) (width * defaultPaddingMul), top = padding == null ? view.getPaddingTop() : padding.top != null ? (int) (height * padding.top) : (int) (height * defaultPaddingMul), right = padding == null ? view.getPaddingRight() : (int) (padding.right != null ? width * padding.right : width * defaultPaddingMul), bottom = padding == null ? view.getPaddingBottom() : (int) (padding.bottom != null ? height * padding.bottom : height * defaultPaddingMul);

        Rect paddingRect = new Rect(left, top, right, bottom);
        view.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
    }
}
