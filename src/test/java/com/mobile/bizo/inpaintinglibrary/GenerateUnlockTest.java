/*
 * Checks the unlock dialog a free user meets once the free generation is spent. The freebie is
 * removed, then a photo with a prompt and a drawn area is sent to generate, which opens the dialog
 * instead of starting a job. Tapping the neutral choice with no ad available gives a toast.
 * Tapping the ok choice opens the pro dialog.
 */
package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingFreebieManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateUnlockTest extends AppScreens {
    @Test
    public void freeUserWithNoFreeGenerationLeftGetsNoAdAndIsOfferedPro() throws Exception {
        // Taking away one freebie leaves the user none.
        InpaintingFreebieManager.addFreebie(activity, -1);
        tapMenu(R.id.menu_start);
        View effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        typePrompt(effect, "red dress");
        drawArea(effect);
        // The wait ends as soon as any dialog is showing, here the unlock dialog.
        generate(effect, () -> ShadowDialog.getLatestDialog() != null);
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.generate_unlock_neutral_text).getParent()).performClick();
        // No ad is loaded, so the neutral choice only reports that none is available, and the
        // dialog stays open for the next tap.
        assertEquals(activity.getString(R.string.generate_unlock_ad_not_available), ShadowToast.getTextOfLatestToast());
        ((View) ShadowDialog.getLatestDialog().findViewById(R.id.generate_unlock_ok_text).getParent()).performClick();
        assertTrue(tagged(MainActivity.FragmentTag.PRO_DIALOG) instanceof ProDialogFragment);
    }
}
