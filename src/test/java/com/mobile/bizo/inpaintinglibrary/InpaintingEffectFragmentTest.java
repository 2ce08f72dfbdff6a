package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InpaintingEffectFragmentTest extends AppScreens {
    @Test
    public void generateWithNeitherAPromptNorAnItemSaysAPromptIsNeeded() throws Exception {
        tapMenu(R.id.menu_start);
        View effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        drawArea(effect);
        generate(effect, () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.generate_prompt_empty), ShadowToast.getTextOfLatestToast());
    }
}
