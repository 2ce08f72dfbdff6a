package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mobile.bizo.inpainting.clothes.ClothesEffectFragment;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.tattoolibrary.MainActivity.FragmentTag;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InpaintingEffectFragmentTest {
    @Test
    public void generateButtonOfTheShownEffectRunsTheControllersGenerateCheck() throws Exception {
        ClothesMainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (int i = 0; i < 100 && activity.findViewById(R.id.menu_start) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The source chooser hands over a photo the way it does for a recent one.
        activity.findViewById(R.id.menu_start).performClick();
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onPhotoSourceChosen((InpaintingChoosePhotoSourceV2DialogFragment) fragments.findFragmentByTag(FragmentTag.PHOTO_SOURCE.getName()), Uri.fromFile(photo));

        // The photo loads on a background task; the effect is shown when it is done.
        Fragment effect = null;
        for (int i = 0; i < 200 && (effect == null || effect.getView() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            effect = fragments.findFragmentByTag(FragmentTag.EFFECT.getName());
        }
        assertTrue(effect instanceof ClothesEffectFragment);
        // The controller asks the effect whether to generate; with no prompt the effect says why not.
        effect.getView().findViewById(R.id.effect_generate).performClick();
        assertEquals(activity.getString(R.string.generate_prompt_empty), ShadowToast.getTextOfLatestToast());
    }
}
