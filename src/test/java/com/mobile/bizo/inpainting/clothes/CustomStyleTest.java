/*
 * Robolectric tests of own styles, with the remote-config flag that enables own-style tiles in the
 * chooser switched on for the whole class. The first test picks a style photo, confirms it in the
 * create screen, and then checks that the saved item is pending, is custom and usable, and styles
 * the next photo's effect. The second test feeds bytes that cannot be decoded as a picture and
 * expects the loading error toast with no create screen. The flag is a default in the shared
 * remote-config instance, so it is set before the class runs and cleared after it.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.inpaintinglibrary.InpaintingBaseActivity;
import com.mobile.bizo.inpaintinglibrary.InpaintingChoosePhotoSourceV2DialogFragment;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomStyleTest extends AppScreens {
    /** With the chooser's own-style tiles on, the catalog keeps a category for own styles. */
    @BeforeClass
    public static void customStylesOn() {
        // This runs once before any test here, so every activity the class starts sees own-style
        // tiles enabled.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(InpaintingBaseActivity.CUSTOM_STYLE_IN_CHOOSER_ENABLED_KEY, true));
    }

    @AfterClass
    public static void customStylesOff() {
        // The default is reset to false so that later test classes in the same process see the
        // tiles off again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(InpaintingBaseActivity.CUSTOM_STYLE_IN_CHOOSER_ENABLED_KEY, false));
    }

    @Test
    public void firstPickOffersTheStyleChooserWhosePhotoStylesTheNextPhotosGeneration() throws Exception {
        localserver.TestServers.start();
        localserver.TestWorkManager.start(activity.getApplication());
        tapMenu(R.id.menu_start);
        // Choosing the gallery here opens a style source dialog before any photo source dialog,
        // because this is the first pick.
        tagged(MainActivity.FragmentTag.PHOTO_SOURCE).getView().findViewById(R.id.menu_source_gallery_layout).performClick();
        assertTrue(((InpaintingChoosePhotoSourceV2DialogFragment) tagged(MainActivity.FragmentTag.PHOTO_SOURCE_STYLE)).isStyle());
        pickFromGallery(MainActivity.FragmentTag.PHOTO_SOURCE_STYLE, picture(new File(activity.getCacheDir(), "style.png")));
        // The create screen must be the clothes subclass and must have its view before the confirm
        // button can be clicked.
        waitFor(() -> tagged(MainActivity.FragmentTag.CREATE_TATTOO) instanceof ClothesCreateTattooFragment && tagged(MainActivity.FragmentTag.CREATE_TATTOO).getView() != null);

        tagged(MainActivity.FragmentTag.CREATE_TATTOO).getView().findViewById(R.id.createTattoo_confirm).performClick();
        // Confirming saves the style in the background; the pending item is a static value on
        // MainActivity, so the test polls for it.
        waitFor(() -> MainActivity.getPendingItem() != null);
        LibraryItem style = MainActivity.getPendingItem();
        assertTrue(style.isCustom() && style.isUsable(activity));
        // The saved style must also appear among the items of the custom category.
        assertTrue(activity.getEditingController().getCustomCategory(false).getItems().contains(style));
        // After the style is saved, the ordinary photo source dialog follows for the photo to
        // edit.
        assertTrue(tagged(MainActivity.FragmentTag.PHOTO_SOURCE) instanceof InpaintingChoosePhotoSourceV2DialogFragment);

        View effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        // The effect screen names the pending style as its example.
        assertEquals(style.getName(), ((ClothesEffectFragment) tagged(MainActivity.FragmentTag.EFFECT)).getExampleName());
        drawArea(effect);
        // No prompt is typed: the own style is enough for the effect to generate.
        generate(effect);
    }

    @Test
    public void anOwnStylePhotoThatCantBeDecodedShowsTheLoadingError() throws Exception {
        // This test does not start the local servers, because decoding fails before anything needs
        // them.
        tapMenu(R.id.menu_start);
        tagged(MainActivity.FragmentTag.PHOTO_SOURCE).getView().findViewById(R.id.menu_source_gallery_layout).performClick();
        File notAPicture = new File(activity.getCacheDir(), "style.png");
        // The file has a .png name but holds plain text, so decoding it fails.
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        pickFromGallery(MainActivity.FragmentTag.PHOTO_SOURCE_STYLE, notAPicture);
        waitFor(() -> activity.getString(R.string.loading_error).equals(ShadowToast.getTextOfLatestToast()));
        // On a decode failure no create screen is added.
        assertNull(tagged(MainActivity.FragmentTag.CREATE_TATTOO));
    }
}
