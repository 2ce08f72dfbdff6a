/*
 * Rotates bitmaps by multiples of 90 degrees, as static helpers and as a background loader task.
 * rotate makes a new bitmap of the rotated size, or returns the input for zero degrees; rotateInto
 * draws into an existing bitmap. Both go through drawRotated, which moves the rotated image back
 * into the destination's bounds. The task asks the scaler for an output bitmap and stores the
 * result in taskInfo.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

public class RotateBitmapTask extends BaseLoaderTask {
    private RotationAngle angle;
    private Bitmap source;
    private ScaledBitmapPair scaler;

    public RotateBitmapTask(Context context, Bitmap source, RotationAngle angle, ScaledBitmapPair scaler) {
        super(context, context.getString(R.string.loading_wait));
        this.source = source;
        this.angle = angle;
        this.scaler = scaler;
    }

    public static void rotateInto(Bitmap srcBitmap, Bitmap dstBitmap, RotationAngle rotation) {
        if(rotation == null) {
            throw new NullPointerException("RotationAngle cannot be null");
        }
        // Source and destination must differ because the destination is cleared before the source
        // is drawn.
        if(srcBitmap == dstBitmap) {
            throw new IllegalArgumentException("srcBitmap should be different than dstBitmap");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation.degrees);
        drawRotated(srcBitmap, dstBitmap, matrix);
    }

    private static Point rotatedSize(Bitmap bitmap, RotationAngle rotation) {
        // For any angle other than ANGLE_180, width and height are swapped: a 400x300 bitmap at 90
        // degrees becomes 300x400.
        return new Point(rotation == RotationAngle.ANGLE_180 ? bitmap.getWidth() : bitmap.getHeight(), rotation == RotationAngle.ANGLE_180 ? bitmap.getHeight() : bitmap.getWidth());
    }

    public static Bitmap rotate(Bitmap bitmap, RotationAngle rotation) {
        if(rotation == null) {
            throw new NullPointerException("RotationAngle cannot be null");
        }
        if(rotation == RotationAngle.ANGLE_0) {
            // Returns the same instance, so callers cannot assume they get a new bitmap.
            return bitmap;
        }
        Point newSize = rotatedSize(bitmap, rotation);
        // getConfig can return null, so ARGB_8888 is used in that case.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        final Bitmap bitmap2 = Bitmap.createBitmap(newSize.x, newSize.y, config);
        rotateInto(bitmap, bitmap2, rotation);
        return bitmap2;
    }

    public static void drawRotated(Bitmap src, Bitmap dst, Matrix m) {
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        RectF oldRect = new RectF(0, 0, src.getWidth(), src.getHeight());
        RectF newRect = new RectF();
        // The bounds after rotating about the origin can be negative: 90 degrees maps
        // (0,0,400,300) to (-300,0,0,400).
        m.mapRect(newRect, oldRect);
        Canvas canvas = new Canvas(dst);
        // Clears the destination so that pixels left in a reused bitmap do not show through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Translating by the negated corner moves the rotated bounds to start at (0,0); in the
        // example above that is a shift of 300 px on x.
        canvas.translate(-newRect.left, -newRect.top);
        canvas.concat(m);
        canvas.drawBitmap(src, srcRect, oldRect, null);
        try {
            // Detaches the destination bitmap from the canvas after drawing.
            canvas.setBitmap(null);
        } catch (NullPointerException npe) {
            // ignore
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Point resultSize = rotatedSize(source, angle);
        Bitmap output = scaler.findOtherBitmap(resultSize.x, resultSize.y, source);
        rotateInto(source, output, angle);
        // The result is handed over through taskInfo; the method itself returns null.
        taskInfo = new TaskInfo(true, true, null);
        taskInfo.setResult(output);
        return null;
    }

    public static enum RotationAngle {
        ANGLE_0(0),
        ANGLE_90(90),
        ANGLE_180(180),
        ANGLE_270(270);

        public final int degrees;

        private RotationAngle(int degrees) {
            this.degrees = degrees;
        }

        public static RotationAngle fromDegrees(int degrees) {
            // Java keeps the sign in %, so 450 maps to 90 but -90 stays -90, matches nothing, and
            // returns null.
            degrees = degrees % 360;
            for (RotationAngle candidate : values()) {
                if (candidate.degrees == degrees) {
                    return candidate;
                }
            }
            return null;
        }
    }
}
