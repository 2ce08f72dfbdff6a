package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.mobile.bizo.inpaintinglibrary.InpaintingChoosePhotoSourceV2DialogFragment;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClothesMainActivityTest {
    @Test
    public void launcherShowsTheMenuWhoseStartOpensThePhotoSourceChooser() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ClothesMainActivity.class.getName(), launch.getComponent().getClassName());

        ClothesMainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag(MainActivity.FragmentTag.MENU.getName()) instanceof ClothesMenuFragment);

        // The menu layout is inflated on a background thread and shown after the loading delay.
        for (int i = 0; i < 100 && activity.findViewById(R.id.menu_start) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.menu_start).performClick();
        assertTrue(fragments.findFragmentByTag(MainActivity.FragmentTag.PHOTO_SOURCE.getName()) instanceof InpaintingChoosePhotoSourceV2DialogFragment);
    }
}
