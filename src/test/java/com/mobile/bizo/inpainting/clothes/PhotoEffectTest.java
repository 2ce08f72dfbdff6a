package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectTest extends AppScreens {
    private View openPhoto(File photo) throws InterruptedException {
        GeneratePrefs.setCustomStyleChooserEverShowed(activity, true);
        activity.onStartClicked(null);
        pickFromGallery(MainActivity.FragmentTag.PHOTO_SOURCE, photo);
        waitFor(() -> tagged(MainActivity.FragmentTag.EFFECT) instanceof ClothesEffectFragment && tagged(MainActivity.FragmentTag.EFFECT).getView() != null);
        return tagged(MainActivity.FragmentTag.EFFECT).getView();
    }

    @Test
    public void galleryPhotoOpensInTheEffectScreenWithAMaskAndShowsAmongTheRecentPhotosNextTime() throws Exception {
        File photo = picture(new File(activity.getCacheDir(), "photo.png"));
        openPhoto(photo);
        assertEquals(Uri.fromFile(photo), activity.getCurrentPhoto().getUri());
        assertTrue(new File(activity.getFilesDir(), "maskPicture").isFile());
        activity.onBackPressed();
        tapMenu(R.id.menu_start);
        assertTrue(tagged(MainActivity.FragmentTag.PHOTO_SOURCE).getView().findViewById(R.id.inp_menu_source_chooser_v2_lru_image0).isShown());
    }

    @Test
    public void eraseInverseAndUndoEditTheMarkedArea() throws Exception {
        View effect = openPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        TattooEditView editView = effect.findViewById(R.id.effect_image);
        effect.findViewById(R.id.effect_restore).performClick();
        assertTrue(editView.isEraseInverse() && effect.findViewById(R.id.effect_restore).isSelected());
        effect.findViewById(R.id.effect_erase).performClick();
        assertFalse(editView.isEraseInverse());

        long t = SystemClock.uptimeMillis();
        float x = editView.getWidth() / 2f, y = editView.getHeight() / 2f;
        editView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        editView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 20, y + 20, 0));
        editView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 20, y + 20, 0));
        assertTrue(editView.isCurrentTattooLocked());
        effect.findViewById(R.id.effect_undo).performClick();
        assertFalse(editView.isCurrentTattooLocked());
    }

    @Test
    public void promptTypedInThePromptDialogGoesToTheEffect() throws Exception {
        openPhoto(picture(new File(activity.getCacheDir(), "photo.png"))).findViewById(R.id.effect_prompt).performClick();
        View dialog = tagged(MainActivity.FragmentTag.PROMPT_INPUT_DIALOG).getView();
        ((EditText) dialog.findViewById(R.id.promptInputDialog_prompt)).setText("red silk dress");
        dialog.findViewById(R.id.promptInputDialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("red silk dress", ((ClothesEffectFragment) tagged(MainActivity.FragmentTag.EFFECT)).getPromptText());
        assertNull(tagged(MainActivity.FragmentTag.PROMPT_INPUT_DIALOG));
    }
}
