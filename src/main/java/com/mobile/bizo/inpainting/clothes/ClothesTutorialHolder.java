/*
 * Replaces the tutorial video with a GIF. initPlayer loads the raw GIF into the tutorial ImageView
 * through Glide, pause and resume stop and start the GIF on top of the base behavior, and
 * releasePlayer clears the Glide request.
 */
package com.mobile.bizo.inpainting.clothes;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.mobile.bizo.inpaintinglibrary.TutorialVideoOverlay;

public class ClothesTutorialHolder extends TutorialVideoOverlay {
    protected RequestManager requestManager;
    protected ImageView tutorialImage;

    public ClothesTutorialHolder(View effectTutorialView) {
        super(effectTutorialView);
    }

    @Override
    protected void initPlayer(View effectTutorialView) {
        this.requestManager = Glide.with(effectTutorialView);
        this.tutorialImage = (ImageView) effectTutorialView.findViewById(R.id.effect_tutorialImage);
        this.tutorialImage.setVisibility(View.VISIBLE);
        this.requestManager.load(R.raw.tutorial_gif).dontTransform().skipMemoryCache(true).into(this.tutorialImage);
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
        // The drawable is a GifDrawable only after Glide has delivered it, so earlier calls do
        // nothing beyond the base call.
        if(this.tutorialImage != null && this.tutorialImage.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) this.tutorialImage.getDrawable()).stop();
        }
    }

    @Override
    public void releasePlayer() {
        // Unlike pause and resume, release does not call the base method. requestManager is
        // assigned before tutorialImage in initPlayer, so a non-null image implies a non-null
        // manager.
        if(this.tutorialImage != null) {
            this.requestManager.clear(this.tutorialImage);
        }
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        if(this.tutorialImage != null && this.tutorialImage.getDrawable() instanceof GifDrawable) {
            ((GifDrawable) this.tutorialImage.getDrawable()).start();
        }
    }
}
