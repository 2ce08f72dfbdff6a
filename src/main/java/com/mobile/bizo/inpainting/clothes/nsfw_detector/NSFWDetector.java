/*
 * Runs a TensorFlow Lite image model on a bitmap and returns its five output values. detect first
 * scales the source into the caller's reusable buffer at 224x224, then memory-maps the model asset
 * named at construction, and passes both to doInference, which builds a fresh Interpreter, feeds
 * it the RGB tensor from convertBitmapToInput and closes it. No interpreter or model buffer is
 * kept between calls, so every detect call loads both again.
 */
package com.mobile.bizo.inpainting.clothes.nsfw_detector;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;

public class NSFWDetector {

    public class InferenceException extends Exception {
        public InferenceException(Throwable cause) {
            super(cause);
        }
    }

    protected Context context;
    protected String modelNameInAssets;

    public NSFWDetector(Context context, String modelNameInAssets) {
        this.context = context;
        this.modelNameInAssets = modelNameInAssets;
    }

    protected float[][][][] convertBitmapToInput(Bitmap image) {
        // Batch of one image laid out as [row][column][channel]; after prepareBitmap this is
        // [1][224][224][3].
        float[][][][] input = new float[1][image.getHeight()][image.getWidth()][3];
        int[] column = new int[image.getHeight()];

        for (int x = 0; x < image.getWidth(); x++) {
            // With width 1 and stride 1 this copies pixel column x into column[y] for every row,
            // so only one column of ints is held at a time.
            image.getPixels(column, 0, 1, x, 0, 1, image.getHeight());
            for (int y = 0; y < image.getHeight(); y++) {
                int pixel = column[y];
                // Alpha is dropped and each 8-bit channel is scaled into 0..1; for 0xFF8000 the
                // channels become 1.0, 128/255 ≈ 0.502 and 0.0.
                input[0][y][x][0] = ((((pixel >> 16) & 0xFF)     - 0.0f) / 255.0f);
                input[0][y][x][1] = ((((pixel >> 8 ) & 0xFF)     - 0.0f) / 255.0f);
                input[0][y][x][2] = (( (pixel        & 0xFF)     - 0.0f) / 255.0f);
            }
        }

        return input;
    }

    public float[] detect(Bitmap src, Bitmap bufferBitmap) throws IOException, InferenceException {
        src = prepareBitmap(src, bufferBitmap);
        MappedByteBuffer buffer = loadModelFromAssets(modelNameInAssets);
        try {
            float[][] out = doInference(src, buffer);
            // These are the five values of the single batch entry; any exception here or during
            // inference becomes an InferenceException, while a model loading failure above reaches
            // the caller as a plain IOException.
            return new float[] {out[0][0], out[0][1], out[0][2], out[0][3], out[0][4]};
        } catch(Exception e) {
            throw new InferenceException(e);
        }
    }

    protected float[][] doInference(Bitmap src, MappedByteBuffer buffer) {
        Interpreter tflite = null;
        try {
            tflite = new Interpreter(buffer);

            float[][][][] input = convertBitmapToInput(src);
            // The output shape must match what the model produces for one input, one row of five
            // floats.
            float[][] output = new float[1][5];

            tflite.run(input, output);
            return output;
        } finally {
            if (tflite != null) {
                tflite.close();
            }
        }
    }

    protected MappedByteBuffer loadModelFromAssets(String modelName) throws IOException {
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelName);
        FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        try {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            // Maps only this asset's byte range inside the package file, which openFd supports
            // only for assets stored uncompressed; the mapping stays valid after the stream and
            // descriptor are closed below.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } finally {
            inputStream.close();
            fileDescriptor.close();
        }
    }

    protected Bitmap prepareBitmap(Bitmap src, Bitmap buffer) {
        // reconfigure needs a mutable buffer whose allocation holds at least 224*224*4 = 200704
        // bytes, and its old pixels are overwritten.
        int size = 224;

        buffer.reconfigure(size, size, Bitmap.Config.ARGB_8888); // The source is scaled into a 224x224 buffer.

        Canvas canvas = new Canvas(buffer);

        Matrix transformation = new Matrix();
        // FILL scales each axis separately, so the aspect ratio is not kept: a 448x224 source is
        // scaled by 0.5 horizontally and 1.0 vertically.
        transformation.setRectToRect(new RectF(0, 0, src.getWidth(), src.getHeight()), new RectF(0, 0, buffer.getWidth(), buffer.getHeight()), Matrix.ScaleToFit.FILL);

        canvas.drawBitmap(src, transformation, new Paint());

        canvas.setBitmap(null); // Detaches the buffer from the canvas.

        // The caller's buffer itself is returned, and detect uses it in place of the original
        // source.
        return buffer;
    }

}
