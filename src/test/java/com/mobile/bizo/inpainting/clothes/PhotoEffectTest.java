/*
 * Robolectric tests of the photo effect screen. The first test picks a gallery photo, checks the
 * current photo and the mask file, goes back to the menu and finds the photo among the recent
 * photos. The second test toggles between the inverse erase and erase modes, draws an area and
 * undoes it, checking the edit view's lock and change flags.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.mobile.bizo.inpaintinglibrary.InpaintingEffectView;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectTest extends AppScreens {
    @Test
    public void galleryPhotoOpensInTheEffectScreenWithAMaskAndShowsAmongTheRecentPhotosNextTime() throws Exception {
        File photo = picture(new File(activity.getCacheDir(), "photo.png"));
        tapMenu(R.id.menu_start);
        pickPhoto(photo);
        assertEquals(Uri.fromFile(photo), activity.getCurrentPhoto().getUri());
        // Opening the photo writes a mask picture file to the app's files directory.
        assertTrue(new File(activity.getFilesDir(), "maskPicture").isFile());
        activity.onBackPressed(); // closes the tutorial over the first effect
        // The second back press leaves the effect screen for the menu.
        activity.onBackPressed();
        tapMenu(R.id.menu_start);
        // The first recent-photo slot is shown when the photo source is opened again.
        assertTrue(tagged(MainActivity.FragmentTag.PHOTO_SOURCE).getView().findViewById(R.id.inp_menu_source_chooser_v2_lru_image0).isShown());
    }

    @Test
    public void eraseMarksTheAreaToGenerateInverseSwitchesModeAndUndoDropsTheArea() throws Exception {
        tapMenu(R.id.menu_start);
        View effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        InpaintingEffectView editView = effect.findViewById(R.id.effect_image);
        effect.findViewById(R.id.effect_restore).performClick();
        // The restore button switches the view into inverse erase and marks itself selected.
        assertTrue(editView.isEraseInverse() && effect.findViewById(R.id.effect_restore).isSelected());
        effect.findViewById(R.id.effect_erase).performClick();
        // Erase switches back to normal mode and, with nothing drawn yet, leaves the current item
        // unchanged.
        assertFalse(editView.isEraseInverse() || editView.isCurrentTattooChanged());

        drawArea(effect);
        // Drawing an area both locks and changes the current item.
        assertTrue(editView.isCurrentTattooLocked() && editView.isCurrentTattooChanged());
        effect.findViewById(R.id.effect_undo).performClick();
        // One undo clears both flags again.
        assertFalse(editView.isCurrentTattooLocked() || editView.isCurrentTattooChanged());
    }
}
