/*
 * Tints an ImageView's image with a color state list, taken from the tintColor attribute or set in
 * code. The color matching the current drawable state is applied as a color filter, and it is
 * reapplied whenever that state changes.
 */
package com.mobile.bizo.widget;

import com.mobile.bizo.tattoolibrary.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {

    protected ColorStateList tintColor;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);

        readAttributes(context, attrs, styleId);
    }

    private void readAttributes(Context context, AttributeSet attrs, int styleId) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, styleId, 0);
        tintColor = array.getColorStateList(R.styleable.TintableImageView_tintColor);
        array.recycle();
    }

    private void applyTint() {
        int color = tintColor.getColorForState(getDrawableState(), 0);
        setColorFilter(color);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The null check covers the base constructor, which runs before the attribute is read, and
        // views given no tint attribute. Only stateful lists are re-resolved here.
        if (tintColor != null && tintColor.isStateful())
            applyTint();
    }

    public void setColorFilter(ColorStateList color) {
        tintColor = color;
        // color must be non-null. A state with no matching entry yields 0, a fully transparent
        // filter color.
        int stateColor = color.getColorForState(getDrawableState(), 0);
        super.setColorFilter(stateColor);
    }
}
