/*
 * Holds the inputs for one RunPod worker job and turns them into a request body of the form
 * {"input": {...}}. The constructor sets the core values, setters add optional ones, and
 * prepareJson builds the payload and caches it so getJson can return it later; clearJson drops
 * that cache. Bitmaps are compressed to WebP and Base64-encoded, booleans are sent as "1" or "0"
 * strings, and nullable fields are left out when null. Changes made through setters after
 * prepareJson are not seen by getJson until prepareJson runs again.
 */
package com.mobile.bizo.tattoolibrary.runpod;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request model representing the input payload for a RunPod worker.
 */
public class RunpodRequest {
    protected String prompt;
    protected int seed;
    protected Bitmap image;
    protected Bitmap mask;
    /**
     * Null until prepareJson runs and again after clearJson.
     */
    protected JSONObject cachedJson;

    protected String negPrompt;
    protected Integer width;
    protected Integer height;
    protected int numOutputs;
    protected float guidanceScale;
    protected int inferenceIterations;
    protected Float eta;
    protected boolean upscale;
    protected String scheduler;
    protected int clientVersion;
    protected Boolean overlayUnmasked;
    protected Bitmap styleImage;
    protected Boolean cropToMask;
    protected Boolean applyWatermark;
    protected Bitmap ref0Image;
    protected Bitmap ref1Image;
    protected Float weightRef0;
    protected Float weightRef1;
    protected Float strength;
    protected Boolean styleFaceBlackout;
    /**
     * These entries are written last into the input object, so a key here replaces any same-named
     * key set by buildRequestJson.
     */
    protected Map<String, Object> extraParams;

    /**
     * @param image   Source image bitmap; not sent if null.
     * @param mask    Mask bitmap; not sent if null.
     * @param prompt  Prompt text.
     * @param negPrompt Negative prompt text.
     * @param width   Width of the output image; not sent if null.
     * @param height  Height of the output image; not sent if null.
     * @param numOutputs Number of output images.
     * @param seed    Seed for random results.
     * @param guidanceScale   Guidance scale.
     * @param inferenceIterations   Number of inference iterations.
     * @param eta   Eta parameter; not sent if null.
     * @param scheduler Scheduler name.
     * @param upscale  Whether upscaling is requested.
     * @param clientVersion Client version sent with the request.
     */
    public RunpodRequest(Bitmap image, Bitmap mask, String prompt, String negPrompt,
                         Integer width, Integer height,
                         int numOutputs, int seed, float guidanceScale,
                         int inferenceIterations, Float eta, String scheduler, boolean upscale, int clientVersion) {

        this.image = image;
        this.mask = mask;
        this.prompt = prompt;
        this.negPrompt = negPrompt;
        this.width = width;
        this.height = height;
        this.numOutputs = numOutputs;
        this.guidanceScale = guidanceScale;
        this.inferenceIterations = inferenceIterations;
        this.eta = eta;
        this.upscale = upscale;
        this.seed = seed;
        this.scheduler = scheduler;
        this.clientVersion = clientVersion;
    }

    public void clearJson() {
        cachedJson = null;
    }

    // Image helpers

    protected String encodeImage(Context context, Bitmap in) {
        // Compresses at WebP quality 90 and Base64-encodes with DEFAULT flags, which wraps the
        // output with line breaks; a null bitmap would throw here, so callers check for null
        // first.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        in.compress(Bitmap.CompressFormat.WEBP, 90, bytes);
        byte[] data = bytes.toByteArray();
        Logger.info("test", "input byte array size = " + data.length);
        bytes.reset();
        String str = Base64.encodeToString(data, Base64.DEFAULT);
        Logger.info("test", "input str length = " + str.length());
        return str;
    }

    /**
     * Returns null unless prepareJson has run since construction or the last clearJson.
     */
    public JSONObject getJson() {
        return cachedJson;
    }

    public Bitmap getStyleImage() {
        return styleImage;
    }

    /**
     * If buildRequestJson throws, the assignment does not happen and cachedJson keeps its previous
     * value.
     */
    public void prepareJson(Context context) throws JSONException {
        cachedJson = buildRequestJson(context);
    }

    // Setters for optional parameters

    public void setApplyWatermark(Boolean applyWatermark) {
        this.applyWatermark = applyWatermark;
    }

    public void setCropToMask(Boolean cropToMask) {
        this.cropToMask = cropToMask;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public void setOverlayUnmasked(Boolean overlayUnmasked) {
        this.overlayUnmasked = overlayUnmasked;
    }

    public void setRef0Image(Bitmap ref0Image) {
        this.ref0Image = ref0Image;
    }

    public void setWeightRef0(Float weightRef0) {
        this.weightRef0 = weightRef0;
    }

    public void setRef1Image(Bitmap ref1Image) {
        this.ref1Image = ref1Image;
    }

    public void setWeightRef1(Float weightRef1) {
        this.weightRef1 = weightRef1;
    }

    public void setStrength(Float strength) {
        this.strength = strength;
    }

    public void setStyleImage(Bitmap styleImage) {
        this.styleImage = styleImage;
    }

    public void setStyleFaceBlackout(Boolean styleFaceBlackout) {
        this.styleFaceBlackout = styleFaceBlackout;
    }

    // Builds the JSON payload.

    public JSONObject buildRequestJson(Context context) throws JSONException {
        JSONObject input = new JSONObject();
        input.put("prompt", prompt);
        input.put("neg_prompt", negPrompt);
        // Width and height are checked separately, so one can be sent without the other.
        if (width != null) input.put("width", width);
        if (height != null) input.put("height", height);
        input.put("guidance_scale", guidanceScale);
        input.put("inference_iterations", inferenceIterations);
        input.put("num_outputs", numOutputs);
        if (eta != null) input.put("eta", eta);
        // upscale is always sent; the optional Boolean flags below use the same "1"/"0" form but
        // are sent only when set.
        input.put("upscale", upscale? "1" : "0");
        input.put("seed", seed);
        input.put("scheduler", scheduler);

        input.put("client_version", clientVersion);

        // Each bitmap is encoded again on every call, which is why prepareJson keeps the result
        // for getJson.
        if (image != null) {
            input.put("image", encodeImage(context, image));
        }
        if (mask != null) {
            input.put("mask", encodeImage(context, mask));
        }
        if (styleImage != null) {
            input.put("style", encodeImage(context, styleImage));
        }

        if(overlayUnmasked != null)
            input.put("overlay_unmasked", overlayUnmasked ? "1" : "0");

        if(cropToMask != null)
            input.put("crop_to_mask", cropToMask ? "1" : "0");

        if(strength != null)
            input.put("strength", strength);

        if(ref0Image != null)
            input.put("ref0", encodeImage(context, ref0Image));

        if(ref1Image != null)
            input.put("ref1", encodeImage(context, ref1Image));

        if(weightRef0 != null)
            input.put("weight_ref0", weightRef0);

        if(weightRef1 != null)
            input.put("weight_ref1", weightRef1);

        if (styleFaceBlackout != null) {
            input.put("style_face_blackout", styleFaceBlackout ? "1" : "0");
        }

        if (applyWatermark != null) {
            input.put("apply_watermark", applyWatermark ? "1" : "0");
        }

        // Adds app identity from the context: package name, version code from AppUtils and a user
        // id from PurchasePrefs, so context must be non-null even when no images are set.
        input.put("app_id", context.getApplicationInfo().packageName);
        input.put("app_version", AppUtils.getVersionCode(context));
        input.put("user_id", PurchasePrefs.getOrCreateUserId(context));

        // Because this runs after all fixed keys, an extra entry such as "seed" mapped to 7
        // replaces the seed written above.
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                input.put(entry.getKey(), entry.getValue());
            }
        }

        // Wraps everything in an outer object, for example {"input": {"prompt": "...", "seed": 42,
        // ...}}.
        return new JSONObject().put("input", input);
    }
}
