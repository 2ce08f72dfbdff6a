/*
 * Fits a rectangle of a fixed width-to-height ratio, centred, inside a given area. Each ratio
 * carries a string resource used as its label and as its identity. FreeAspectRatio always returns
 * the whole area.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Rect;

import java.util.Objects;

import java.io.Serializable;

public class AspectRatio implements Serializable {
    protected int labelRes;
    protected float ratio;

    public static class FreeAspectRatio extends AspectRatio implements Serializable {
        public FreeAspectRatio(int labelRes) {
            // The -1 ratio is never divided by, because fitRect is overridden here.
            super(labelRes, -1f);
        }

        @Override
        public Rect fitRect(int width, int height) {
            return new Rect(0, 0, width, height);
        }
    }

    public AspectRatio(int labelRes, float ratio) {
        this.labelRes = labelRes;
        this.ratio = ratio;
    }

    public Rect fitRect(int width, int height) {
        Rect r = new Rect();

        // If the full-height width fits, keep the full height and centre horizontally; otherwise
        // keep the full width. For example, ratio 1.0 in 200x100 gives w=100 and rect
        // (50,0,150,100).
        if (ratio * (float) height <= (float) width) {
            int w = (int) (ratio * (float) height);

            r.set((width - w) / 2, 0, (width + w) / 2, height);
        } else {
            int h = (int) (((float) width) / ratio);

            r.set(0, (height - h) / 2, width, (height + h) / 2);
        }

        return r;
    }

    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio that = (AspectRatio) o;
        // Equality and hash use only the label resource, so two instances with the same label but
        // different ratios count as equal.
        return labelRes == that.labelRes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(labelRes);
    }
}
