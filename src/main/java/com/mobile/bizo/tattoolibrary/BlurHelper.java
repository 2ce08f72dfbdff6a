/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur. The constructor creates or accepts
 * a RenderScript context and input and output allocations tied to the bitmap. applyBlur runs the
 * blur from input into output and copies the result back into that same bitmap. release destroys
 * the script, both allocations and the context. This includes any that the caller passed in, so
 * shared ones must not be used after release.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurHelper {

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation output, input;

    private Bitmap bitmap;

    public BlurHelper(Context context, Bitmap bitmap) {
        this(context, bitmap, null, null, null);
    }

    public BlurHelper(Context context, Bitmap bitmap, RenderScript renderScript,
            Allocation input, Allocation output) {
        this.bitmap = bitmap;

        // A null context, input or output is created here, so the two-argument constructor builds
        // all three from the bitmap itself.
        if (renderScript == null) {
            renderScript = RenderScript.create(context);
        }
        this.renderScript = renderScript;

        if (input == null) {
            input = Allocation.createFromBitmap(renderScript, bitmap);
        }
        this.input = input;

        if (output == null) {
            // The output takes the input's type, so it has the same dimensions and element and
            // output.copyTo(bitmap) fits the bitmap exactly.
            output = Allocation.createTyped(this.renderScript, input.getType());
        }
        this.output = output;

        // U8_4 is four unsigned 8-bit channels per pixel, the element layout of an ARGB_8888
        // bitmap.
        blurScript = ScriptIntrinsicBlur.create(this.renderScript,
                Element.U8_4(this.renderScript));
    }

    /**
     * The radius goes straight to setRadius, which accepts values above 0 and up to 25. The result
     * overwrites the bitmap given to the constructor.
     */
    public void applyBlur(float radius) {
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(bitmap);
    }

    /**
     * Each destroy has its own try, so a failure in one step still lets the later resources be
     * destroyed. The bitmap reference is dropped, but the bitmap is not recycled.
     */
    public void release() {
        bitmap = null;

        try {
            blurScript.destroy();
        } catch (Exception ex) {
        }

        try {
            output.destroy();
        } catch (Exception ex) {
        }

        try {
            input.destroy();
        } catch (Exception ex) {
        }

        try {
            renderScript.destroy();
        } catch (Exception ex) {
        }
    }
}
