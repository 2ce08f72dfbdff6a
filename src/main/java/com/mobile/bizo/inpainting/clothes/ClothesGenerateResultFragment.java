/*
 * Chooses the result screen's tutorial: when the "tutorial_video_disabled" remote config value is
 * true (default false), a ClothesTutorialHolder replaces the overlay the base class would build.
 */
package com.mobile.bizo.inpainting.clothes;

import android.view.View;

import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.inpaintinglibrary.GenerateResultFragment;
import com.mobile.bizo.inpaintinglibrary.TutorialVideoOverlay;

public class ClothesGenerateResultFragment extends GenerateResultFragment {
    public ClothesGenerateResultFragment() {
        super();
    }

    @Override
    protected TutorialVideoOverlay createTutorial(View view) {
        boolean disabledTutorial = RemoteConfigHelper.getBoolean(getContext(), "tutorial_video_disabled", false);
        if(disabledTutorial) { // only tutorial image is shown for clothes
            return new ClothesTutorialHolder(view);
        }
        else
            return super.createTutorial(view);
    }
}
