package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest extends AppScreens {
    @Test
    public void savedResultIsSharedThroughTheAppsFileProvider() throws Exception {
        File result = picture(new File(activity.getFilesDir(), "generateResults/0.webp"));
        activity.launchGenerateResultFragment(new InpaintingGenerateTask.ResultSet(Collections.singletonList(Uri.fromFile(result)), Collections.singletonList("none")));
        shadowOf(activity.getApplication()).grantPermissions(activity.getStoragePermission());
        ComponentName sharer = new ComponentName("share.app", "share.app.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/png");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sharer, filter);

        waitFor(() -> tagged(MainActivity.FragmentTag.GENERATE).getView() != null);
        tagged(MainActivity.FragmentTag.GENERATE).getView().findViewById(R.id.result_save).performClick();
        waitFor(() -> tagged(MainActivity.FragmentTag.SHARE) instanceof InpaintingShareDialogFragment);
        assertTrue(PurchasePrefs.getShowGalleryButton(activity)); // the menu shows its gallery from now on
        tagged(MainActivity.FragmentTag.SHARE).getView().findViewById(R.id.inpainting_share_share).performClick();

        Uri shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".shareprovider", shared.getAuthority());
        assertTrue(activity.getContentResolver().openInputStream(shared).read() >= 0);
    }
}
