/*
 * Exercises the effect screen's edge paths. One test generates with an area drawn but no prompt.
 * The other leaves the screen first by its menu control and then by the back key. After that, a
 * new photo must open an effect screen that is also the activity's current fragment and holds that
 * photo.
 */
package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;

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
        // No prompt was typed and no item chosen, so generation stops at a toast.
        generate(effect, () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.generate_prompt_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuAndBackOnTheEffectLeaveToTheMenuFromWhichTheNextPhotoOpensInTheEffect() throws Exception {
        tapMenu(R.id.menu_start);
        View menu = pickPhoto(picture(new File(activity.getCacheDir(), "first.png"))).findViewById(R.id.effect_menu_container);
        // The first tap closes the tutorial over a new user's first effect, the second leaves.
        menu.performClick();
        assertNotNull(tagged(MainActivity.FragmentTag.EFFECT));
        menu.performClick();
        assertNull(tagged(MainActivity.FragmentTag.EFFECT));

        tapMenu(R.id.menu_start);
        pickPhoto(picture(new File(activity.getCacheDir(), "second.png")));
        // Back is sent as a key-down followed by a key-up, the pair a real key press delivers.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(tagged(MainActivity.FragmentTag.EFFECT));

        tapMenu(R.id.menu_start);
        File third = picture(new File(activity.getCacheDir(), "third.png"));
        pickPhoto(third);
        // The current photo is the third file's URI, so the photos picked earlier do not linger.
        assertEquals(Uri.fromFile(third), activity.getCurrentPhoto().getUri());
        // The fragment found by the EFFECT tag is the same object the activity reports as current.
        assertSame(tagged(MainActivity.FragmentTag.EFFECT), activity.getCurrentFragment());
    }
}
