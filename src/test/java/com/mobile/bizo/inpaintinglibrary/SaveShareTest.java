/*
 * Saves a generated result and then shares it. Storage permission is granted and a share activity
 * is registered for image/png sends. Tapping Save opens the share dialog, and its share button
 * starts a send intent. That intent's stream URI must come from the app's own share provider and
 * be readable through the content resolver.
 */
package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest extends AppScreens {
    @Test
    public void generatedResultIsSavedAndSharedThroughTheAppsFileProvider() throws Exception {
        View result = generated("red dress");
        // Granted up front so saving goes ahead without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(activity.getStoragePermission());
        ComponentName sharer = new ComponentName("share.app", "share.app.Share");
        // The filter matches ACTION_SEND with type image/png; together with CATEGORY_DEFAULT, an
        // implicit share intent resolves to the registered activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/png");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sharer, filter);

        result.findViewById(R.id.result_save).performClick();
        // waitFor polls until the share dialog is attached, because saving does not finish within
        // the click.
        waitFor(() -> tagged(MainActivity.FragmentTag.SHARE) instanceof InpaintingShareDialogFragment);
        // Saving once turns this preference on.
        assertTrue(PurchasePrefs.getShowGalleryButton(activity)); // the menu shows its gallery from now on
        tagged(MainActivity.FragmentTag.SHARE).getView().findViewById(R.id.inpainting_share_share).performClick();

        // The started intent carries the saved image's URI in EXTRA_STREAM.
        Uri shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".shareprovider", shared.getAuthority());
        // read() returns the first byte, or -1 at the end of the stream, so at least one byte must
        // be readable.
        assertTrue(activity.getContentResolver().openInputStream(shared).read() >= 0);
    }
}
