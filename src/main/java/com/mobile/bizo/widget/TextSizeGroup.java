/*
 * Keeps a set of fittable widgets at one shared text size. Each added widget gets the group's
 * current maximum and the shared listener. When any widget reports a fitted size below the
 * maximum, that size becomes the new maximum and is pushed to every widget as both its maximum and
 * its text size, so reports only ever lower it.
 */
package com.mobile.bizo.widget;

import java.util.HashSet;
import java.util.Set;

/** Keeps synchronized text size of widgets using textSize property.
 */
public class TextSizeGroup {
    public static final float DEFAULT_MAX_SIZE = 50f;
    private Set<TextFitter.TextFittable> targets;
    private float maxSize;

    private TextFitter.OnTextSizeChangedListener sizeListener = new TextFitter.OnTextSizeChangedListener() {
        @Override
        public void onTextSizeChanged(float size) {
            if(size < maxSize) {
                updateMaxSize(size);
            }
        }
    };

    public TextSizeGroup() {
        this(DEFAULT_MAX_SIZE);
    }

    public TextSizeGroup(float maxSize) {
        this.targets = new HashSet<TextFitter.TextFittable>();
        this.maxSize = maxSize;
    }

    public void add(TextFitter.TextFittable target) {
        targets.add(target);
        target.setMaxSize(maxSize);
        target.setOnTextSizeChangedListener(sizeListener);
    }

    public void addAll(TextFitter.TextFittable... targets) {
        for(TextFitter.TextFittable target : targets) {
            add(target);
        }
    }

    public void remove(TextFitter.TextFittable target) {
        targets.remove(target);
        // Only the listener is detached; the widget's maximum and text size are not reset.
        target.setOnTextSizeChangedListener(null);
    }

    public void updateMaxSize(float newValue) {
        maxSize = newValue;

        for(TextFitter.TextFittable target : targets) {
            target.setMaxSize(maxSize);
            target.setTextSize(maxSize);
        }
    }
}
