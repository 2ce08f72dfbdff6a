/*
 * Uploads an NSFW-flagged input image and its results through FeedbackUploadTask into the "nsfw"
 * files directory. The sent counter advances only after a successful upload, so the next report id
 * depends on how many reports have succeeded.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;

import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.io.File;

public class NsfwFileTask extends FeedbackUploadTask {
    public NsfwFileTask(Context context, File inputFile, File... resultFiles) {
        // The report id is the user id, an underscore and the counter, read at construction; for
        // example, user "abc" with counter 2 gives "abc_2".
        super(context,
                PurchasePrefs.getOrCreateUserId(context) + "_" + PurchasePrefs.getNsfwReportsSentCounter(context),
                inputFile, resultFiles);
    }

    @Override
    protected File getFeedbackDir() {
        return new File(context.getFilesDir(), "nsfw");
    }

    @Override
    protected String getServerUrl() {
        return ((TattooApp)context.getApplicationContext()).getEffectName();
    }

    /**
     * @return True if task was marked as successful.
     */
    @Override
    protected boolean uploadFiles(String feedbackId, File inputFile, File... resultFiles) {
        boolean success = super.uploadFiles(feedbackId, inputFile, resultFiles);
        if (success) PurchasePrefs.incrementNsfwReportsSentCounter(context);
        return success;
    }
}
