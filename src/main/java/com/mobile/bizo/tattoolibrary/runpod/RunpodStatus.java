/*
 * Represents one RunPod job response. PARSER reads the id, status, timings, Base64 images and
 * per-image nsfw tags from the JSON, and the instance methods then decode, save or count those
 * images and map the status text to JobState. Images are taken either from output.images or from
 * output when it is itself an array; nsfw tags are read only in the object form. The index-based
 * accessors return null, false or the neutral mode for an out-of-range index or a missing list
 * instead of throwing.
 */
package com.mobile.bizo.tattoolibrary.runpod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result model for a RunPod job status and its outputs.
 */
public class RunpodStatus {
    /**
     * Values an nsfw tag may hold; in this class MODE_NEUTRAL serves as the fallback of
     * getNsfwFlag.
     */
    public static final String MODE_NEUTRAL = "neutral";
    public static final String MODE_SOFT = "soft";
    public static final String MODE_HARD = "hard";

    // JSON keys used during parsing
    private static final String KEY_ID = "id";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DELAY_TIME = "delayTime";
    private static final String KEY_EXECUTION_TIME = "executionTime";
    private static final String KEY_OUTPUT = "output";
    private static final String KEY_IMAGES = "images";
    private static final String KEY_NSFW = "nsfw";

    /**
     * JSON parser that maps the RunPod response to {@link RunpodStatus}.
     */
    public static final RunpodJson.JsonModelParser<RunpodStatus> PARSER = new RunpodJson.JsonModelParser<RunpodStatus>() {
        @Override
        protected String logTag() {
            return "RunpodStatus";
        }

        @Override
        protected RunpodStatus parseJson(JSONObject json) throws JSONException {
            // id and status are required: a missing key throws JSONException, which fromJsonObject
            // turns into a logged null; the two timings default to 0 when absent.
            String id = json.getString(KEY_ID);
            String status = json.getString(KEY_STATUS);
            int delayTime = json.optInt(KEY_DELAY_TIME);
            int executionTime = json.optInt(KEY_EXECUTION_TIME);

            // optJSONObject returns null when output is missing or is not an object, which sends
            // control to the array branch.
            JSONObject output = json.optJSONObject(KEY_OUTPUT);
            JSONArray imagesArr = null;
            if (output != null) {
                imagesArr = output.optJSONArray(KEY_IMAGES);
            } else {                  // output may itself be the array of images
                imagesArr = json.optJSONArray(KEY_OUTPUT);
            }

            // Stays null rather than empty when neither form holds images, so getImageCount
            // returns 0 and the accessors treat it as no output.
            List<String> images = null;
            if (imagesArr != null) {
                images = new ArrayList<>();
                for (int i = 0; i < imagesArr.length(); i++) {
                    images.add(imagesArr.getString(i));
                }
            }

            // Tags are read only when output is an object; in the bare-array form nsfw stays null
            // and every getNsfwFlag call returns MODE_NEUTRAL.
            JSONArray nsfwArray = output != null ? output.optJSONArray(KEY_NSFW) : null;
            List<String> nsfwTags = null;
            if (nsfwArray != null) {
                nsfwTags = new ArrayList<>();
                for (int i = 0; i < nsfwArray.length(); i++) {
                    nsfwTags.add(nsfwArray.getString(i));
                }
            }

            return new RunpodStatus(id, status, delayTime, executionTime, images, nsfwTags);
        }
    };

    // Enum for job states
    public enum JobState {
        /**
         * Constant names must match the status text exactly, since getState uses valueOf; any
         * other text, including null, maps to UNKNOWN.
         */
        IN_QUEUE, IN_PROGRESS, COMPLETED, FAILED, TIMED_OUT, UNKNOWN
    }

    // Fields
    public final String id;
    public final String status;
    public final int delayTime;
    public final int executionTime;
    public final List<String> images; // base64-encoded images
    public final List<String> nsfw;

    public RunpodStatus(String id, String status, int delayTime, int executionTime,
                               List<String> images,
                               List<String> nsfw) {
        this.id = id;
        this.status = status;
        this.delayTime = delayTime;
        this.executionTime = executionTime;
        this.images = images;
        this.nsfw = nsfw;
    }

    /**
     * Utility method to decode a base64 image at the given index into a Bitmap.
     */
    public Bitmap decodeImage(int index, int sampleSize) {
        // sampleSize becomes inSampleSize, so 2 decodes at half width and half height;
        // BitmapFactory also returns null when the bytes are not a decodable image.
        if (images == null || index < 0 || index >= images.size()) {
            return null;
        }
        byte[] bytes = Base64.decode(images.get(index), Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public String getNsfwFlag(int index) {
        // The tag list is indexed in step with images, so index 0 gives the tag of the first
        // image.
        if (nsfw == null || index < 0 || index >= nsfw.size()) {
            return MODE_NEUTRAL;
        }
        return nsfw.get(index);
    }

    /**
     * Returns number of images available in output.
     */
    public int getImageCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Convenience: string status as enum.
     */
    public JobState getState() {
        try {
            return JobState.valueOf(status);
        } catch (Exception e) {
            return JobState.UNKNOWN;
        }
    }

    public boolean saveImage(int index, File saveTo) {
        if (images == null || index < 0 || index >= images.size()) {
            return false;
        }
        byte[] bytes = Base64.decode(images.get(index), Base64.DEFAULT);

        try {
            // Writes the decoded bytes unchanged, so the file holds whatever image format the
            // worker produced; an IOException is logged and reported as false.
            FileHelper.copyStream(new ByteArrayInputStream(bytes), new FileOutputStream(saveTo));
        }
        catch(IOException e) {
            Logger.error("RunpodStatus", "Failed to save image", e);
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Leaves out the image data and nsfw tags, giving only the image count.
        return "RunpodStatus{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", delayTimeMs=" + delayTime +
                ", executionTimeMs=" + executionTime +
                ", outputImagesCount=" + getImageCount() +
                '}';
    }
}
