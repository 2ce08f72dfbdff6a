package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.social.UsersContentFragment;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultMenuTest extends AppScreens {
    @Test
    public void resultScreensProAndRateItemsOpenTheProDialogAndTheUsersGallery() throws Exception {
        File result = picture(new File(activity.getFilesDir(), "generateResults/0.webp"));
        activity.launchGenerateResultFragment(new InpaintingGenerateTask.ResultSet(Collections.singletonList(Uri.fromFile(result)), Collections.singletonList("none")));
        waitFor(() -> tagged(MainActivity.FragmentTag.GENERATE).getView() != null);
        View screen = tagged(MainActivity.FragmentTag.GENERATE).getView();
        screen.findViewById(R.id.result_pro_container).performClick();
        assertTrue(tagged(MainActivity.FragmentTag.PRO_DIALOG) instanceof ProDialogFragment);
        screen.findViewById(R.id.result_rate_container).performClick();
        assertTrue(tagged(MainActivity.FragmentTag.USERS_CONTENT) instanceof UsersContentFragment);
    }
}
