/*
 * Saves the cropped part of a tattoo bitmap as a PNG unless an NSFW check flags it. saveTattoo
 * turns the request's fractional crop region into pixels and draws that region, capped in pixel
 * count, into an output bitmap that reuses the mask bitmap when it can. It then runs detectNsfw
 * and writes the file only on a negative result. detectNsfw loads the detector from a dynamically
 * installed module by reflection and treats any failure as negative. The result is kept in
 * nsfwDetected, which doInBackground reads after the superclass work to set the task message.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.SaveTattooTask;
import com.mobile.bizo.tattoolibrary.inpainting.DynamicModuleInstaller;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InpaintingSaveTattooTask extends SaveTattooTask {
    public static final String NSFW_DETECTED_EVENT = "nsfw_detected";

    /**
     * Written by saveTattoo and read in doInBackground; it holds the outcome of the latest save.
     */
    protected boolean nsfwDetected;

    public InpaintingSaveTattooTask(Context context, SaveRequest request2) {
        super(context, request2);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Void ret = super.doInBackground(params);

        // The flag is read only after the superclass call returns, so it reflects any saveTattoo
        // run during that call. A null taskInfo leaves the message unset.
        if (nsfwDetected && taskInfo != null) {
            taskInfo.setMessage(NSFW_DETECTED_EVENT);
        }

        return ret;
    }

    @Override
    protected Bitmap createOutputBitmap(Rect cropRect) {
        // The request's mask bitmap is reconfigured and reused as the output. It stays owned by
        // the request, which is why saveTattoo does not recycle it.
        Bitmap reuseBitmap = request2.maskBitmap;

        // Pixel count is limited by the mask bitmap's capacity and by 768 x 768
        int maxAllocationByteCount = Math.min(reuseBitmap.getAllocationByteCount() / 4, 589824);
        // Worked example: a 2000 x 1000 crop (2,000,000 pixels) with a 4,000,000-byte mask gives a
        // cap of min(1,000,000, 589824) = 589824, a ratio of about 0.2949 and a multiplier of
        // about 0.543, so the output is 1086 x 543. A crop already under the cap keeps a
        // multiplier of 1, because the ratio is clamped to 1 and the image is never enlarged.
        float inputCount = cropRect.width() * 1f * cropRect.height();
        double multiplier = Math.sqrt(Math.min(maxAllocationByteCount / inputCount, 1f));

        try {
            // reconfigure throws IllegalArgumentException when the bitmap is immutable or its
            // allocation is too small for the new size. The catch then falls back to a freshly
            // allocated bitmap of the same scaled size.
            reuseBitmap.reconfigure((int)(cropRect.width() * multiplier), (int)(cropRect.height() * multiplier), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            Logger.error("InpaintingCreateTattooSaveTask", "Failed to use mask bitmap", e);
            reuseBitmap = null;
        }

        return reuseBitmap != null ? reuseBitmap : Bitmap.createBitmap((int)(cropRect.width() * multiplier), (int)(cropRect.height() * multiplier), Bitmap.Config.ARGB_8888);
    }

    @Override
    protected File saveTattoo(SaveRequest request) {
        // The crop region holds fractions of the bitmap size. On a 1000 x 800 bitmap, the
        // fractions 0.1, 0.25, 0.6 and 0.75 give Rect(100, 200, 600, 600).
        float width = request.tattooBitmap.getWidth();
        float height = request.tattooBitmap.getHeight();

        RectF cropRegion = request.cropRegion;
        Rect cropRect = new Rect((int) (cropRegion.left * width), (int) (cropRegion.top * height), (int) (cropRegion.right * width), (int) (cropRegion.bottom * height));
        Bitmap outputBitmap = createOutputBitmap(cropRect);
        Rect srcRect = new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());
        Canvas canvas = new Canvas(outputBitmap);
        // Draws the whole crop rectangle into the entire output, which scales it by the multiplier
        // chosen in createOutputBitmap.
        canvas.drawBitmap(request.tattooBitmap, cropRect, srcRect, null);

        // The threshold comes from remote config with 0.6 as the default, and
        // MainActivity.getRightBitmap is passed as the detector's second bitmap.
        nsfwDetected = detectNsfw(outputBitmap, MainActivity.getRightBitmap(), RemoteConfigHelper.getDouble(context, InpaintingBaseActivity.STYLE_NSFW_DETECTOR_CONFIDENCE_THRESHOLD_KEY, 0.6).floatValue());

        ((BaseApplication)context.getApplicationContext()).logEvent("nsfw_detect_" + (nsfwDetected ? "positive" : "negative"));

        File tattooFile = null;
        // A positive detection skips writing, so the method returns null. A failed write deletes
        // the partial file and also returns null.
        if (!nsfwDetected) {
            tattooFile = PicturesManager.createCustomPictureFile(context, request.destination);
            try {
                SaveImageTask.saveBitmap(context, outputBitmap, tattooFile, Bitmap.CompressFormat.PNG, false);
            } catch (IOException e) {
                Logger.error("InpaintingCreateTattooSaveTask", "Failed to save tattoo", e);
                tattooFile.delete();
                tattooFile = null;
            }
        }

        try {
            // Detaches the bitmap from the canvas before any recycling; any error here is ignored
            // because the outcome is already settled.
            canvas.setBitmap(null);
        } catch (Throwable t) {
        }

        // Only a freshly allocated output is recycled; the reused mask bitmap belongs to the
        // request.
        if (outputBitmap != request.maskBitmap) {
            outputBitmap.recycle();
        }

        return tattooFile;
    }

    protected boolean detectNsfw(Bitmap outputBitmap, Bitmap bgBitmap, float threshold) {
        // The application context must be an InpaintingBaseActivity, because this cast sits
        // outside the try. Without an installer the method returns false and logs no event.
        InpaintingBaseActivity app = (InpaintingBaseActivity) context.getApplicationContext();

        DynamicModuleInstaller installer = app.getModuleInstaller();
        if (installer == null) {
            return false;
        }

        String detailsLog = null;
        boolean nsfwDetected;
        try {
            // Installation runs before the class is loaded because the detector lives in the
            // dynamic module. An InstallException thrown here turns the event into
            // nsfw_detector_install_ plus its error code.
            installer.install(10);

            Class<?> nsfwDetectorClass = Class.forName(app.getPackageName() + ".nsfw_detector.NSFWDetector");

            Object detector = nsfwDetectorClass.getConstructor(Context.class, String.class).newInstance(context.getApplicationContext(), "nsfw.tflite");

            Method detectMethod = detector.getClass().getMethod("detect", Bitmap.class, Bitmap.class);

            // This is set before invoke, so an exception from detect overwrites it with the
            // failure event.
            detailsLog = "nsfw_detector_ok";

            float[] predictions = (float[]) detectMethod.invoke(detector, outputBitmap, bgBitmap);
            // Only the fourth score is compared, and the test is inclusive: with a threshold of
            // 0.6, a score of exactly 0.6 counts as detected.
            float porn = predictions[3];

            nsfwDetected = porn >= threshold;
        } catch (Throwable t) {
            // Any failure, including class loading or a result of the wrong shape, reports the
            // error with its stack trace and cause. The method then returns false, so saveTattoo
            // still writes the image.
            detailsLog = "nsfw_detector_failed";
            Map<String, String> fields = new HashMap<>();
            fields.put("detectException", AppUtils.stackTraceToString(t));
            if (t.getCause() != null) {
                fields.put("detectExceptionCause", AppUtils.stackTraceToString(t.getCause()));
            }
            app.reportError(t, fields);

            if (t instanceof DynamicModuleInstaller.InstallException) {
                DynamicModuleInstaller.InstallException ie = (DynamicModuleInstaller.InstallException) t;

                detailsLog = "nsfw_detector_install_" + ie.getErrorCode();
            }

            Logger.error("InpCreateTattooSaveTask", "NSFW detection failed", t);
            nsfwDetected = false;
        } finally {
            // Every path past the installer check sets detailsLog, so each detection attempt logs
            // exactly one outcome event.
            if (!TextUtils.isEmpty(detailsLog)) {
                app.logEvent(detailsLog);
            }
        }

        return nsfwDetected;
    }
}
