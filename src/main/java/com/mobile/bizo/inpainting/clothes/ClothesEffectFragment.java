/*
 * Adapts the inpainting effect screen for clothes in two ways. After the base prompt refresh, it
 * shows a long toast when the image source changed and the qwenEngine flag is off. It also swaps
 * the tutorial overlay for an image-only ClothesTutorialHolder when the remote config disables the
 * video.
 */
package com.mobile.bizo.inpainting.clothes;

import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.inpaintinglibrary.InpaintingEffectFragment;
import com.mobile.bizo.inpaintinglibrary.TutorialVideoOverlay;
import com.mobile.bizo.tattoolibrary.ImageSource;

public class ClothesEffectFragment extends InpaintingEffectFragment {
    public ClothesEffectFragment() {
        super();
    }

    @Override
    protected void refreshPromptState(ImageSource imageSourceBefore, ImageSource imageSourceAfter) {
        super.refreshPromptState(imageSourceBefore, imageSourceAfter);

        // This compares identity, not equals, so two distinct ImageSource objects count as
        // different even if they are equal; a null on either side also counts as not the same, so
        // a first selection with nothing before it shows the toast.
        boolean imageExistsAndSame = imageSourceBefore != null && imageSourceAfter != null && imageSourceBefore == imageSourceAfter;
        if(!qwenEngine && !imageExistsAndSame) {
            Toast.makeText(getContext(), R.string.clothes_effect_reselect, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected TutorialVideoOverlay createTutorialController(View effectTutorialView) {
        boolean disabledTutorial = RemoteConfigHelper.getBoolean(getContext(), "tutorial_video_disabled", false);
        if(disabledTutorial) { // only tutorial image is shown for clothes
            return new ClothesTutorialHolder(effectTutorialView);
        } else
            return super.createTutorialController(effectTutorialView);
    }
}
