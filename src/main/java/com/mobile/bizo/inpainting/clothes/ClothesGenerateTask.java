/*
 * Builds clothes generation jobs on top of the Runpod inpainting task. It adds a gender-based
 * prompt prefix, a fixed request profile for the SDXLIPA model variant, and a longer minimum
 * duration for that variant when the running job is not cheap. Any other variant falls through to
 * the base class for both the request and the duration.
 */
package com.mobile.bizo.inpainting.clothes;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.bizo.inpaintinglibrary.InpaintingBaseActivity;
import com.mobile.bizo.inpaintinglibrary.InpaintingGenerateRunpodTask;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.PhotoItem;
import com.mobile.bizo.tattoolibrary.ScaledBitmapPair;
import com.mobile.bizo.tattoolibrary.TattooEditor;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.runpod.RunpodRequest;

import java.util.List;

public class ClothesGenerateTask extends InpaintingGenerateRunpodTask {
    /**
     * Has three states: true picks the women prefix, false picks the men prefix, and null falls
     * back to the model-based choice in getPromptPrefix.
     */
    protected Boolean womenStyle = null;

    public ClothesGenerateTask(
            Context context,
            PhotoItem currentPhotoItem,
            List<TattooEditor> savedTattoos,
            ScaledBitmapPair photoMemoryCache,
            String espromp,
            String espimagePath,
            int espworm,
            String esstylename,
            ImageSource.PromptConfig essytleconfg,
            Boolean womenStyle
    ) {
        super(
                context,
                currentPhotoItem,
                savedTattoos,
                photoMemoryCache,
                espromp,
                espimagePath,
                espworm,
                esstylename,
                essytleconfg
        );

        this.womenStyle = womenStyle;
    }

    @Override
    protected String getPromptPrefix() {
        // The gender check comes before the model check, so an SDXLIPA job with womenStyle false
        // gets "men fashion, " and not "clothes, ".
        if(womenStyle != null)
            return womenStyle ? "women fashion, " : "men fashion, ";
        else if(this.modelType == InpaintingBaseActivity.ModelVariant.SDXLIPA) {
            return "clothes, ";
        } else {
            return "";
        }
    }

    @Override
    protected RunpodRequest createJobForModel(
            Bitmap image,
            Bitmap mask,
            Bitmap styleImage,
            String prompt,
            String negativePrompt,
            int width,
            int height,
            int numOutputs,
            int seed,
            float scale,
            int inferenceIterations,
            float strength,
            String scheduler,
            boolean muted,
            int clientVersion
    ) {
        // On this path the caller's width, height, scale, inferenceIterations, strength, scheduler and
        // muted are not used, and fixed values are sent instead.
        if (this.modelType == InpaintingBaseActivity.ModelVariant.SDXLIPA) {
            RunpodRequest job = new RunpodRequest(
                    image,
                    mask,
                    prompt,
                    negativePrompt,
                    1024, 1024,
                    numOutputs,
                    seed,
                    2.5f,
                    8,
                    0.5f,
                    "LCM",
                    false,
                    clientVersion
            );
            // The prompts, numOutputs, seed and clientVersion still come from the caller. The
            // style image, a strength of 0.99 and overlayUnmasked false are applied to the job
            // after construction.
            job.setStyleImage(styleImage);
            job.setStrength(0.99f);
            job.setOverlayUnmasked(false);
            return job;
        } else {
            return super.createJobForModel(image, mask, styleImage, prompt, negativePrompt, width, height, numOutputs, seed, scale, inferenceIterations, strength, scheduler, muted, clientVersion);
        }
    }

    @Override
    protected int adjustDuration(int baseDuration) {
        // Both conditions must hold; for any other variant, or when the running job is cheap, the
        // base class decides the duration.
        if (
                this.modelType == InpaintingBaseActivity.ModelVariant.SDXLIPA
                && !InpaintingGenerateTask.isRunningJobCheap(context)
        ) {
            // This floors the duration at 40: a base of 25 becomes 40, and a base of 60 stays 60.
            return Math.max(40, baseDuration);
        } else {
            return super.adjustDuration(baseDuration);
        }
    }
}
