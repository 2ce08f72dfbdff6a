/*
 * Generates a result for a prompt and taps two items on the result screen: the pro item must open
 * the pro dialog, and the rate item must open the users' content screen.
 */
package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;
import com.mobile.bizo.tattoolibrary.social.UsersContentFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultMenuTest extends AppScreens {
    @Test
    public void resultScreensProAndRateItemsOpenTheProDialogAndTheUsersGallery() throws Exception {
        // The result screen's view for the prompt red dress, ready for its items to be tapped.
        View screen = generated("red dress");
        screen.findViewById(R.id.result_pro_container).performClick();
        assertTrue(tagged(MainActivity.FragmentTag.PRO_DIALOG) instanceof ProDialogFragment);
        // Tapped while the pro dialog is still attached; the users' content fragment must open
        // anyway.
        screen.findViewById(R.id.result_rate_container).performClick();
        assertTrue(tagged(MainActivity.FragmentTag.USERS_CONTENT) instanceof UsersContentFragment);
    }
}
