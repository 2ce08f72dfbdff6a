package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.mobile.bizo.common.ShadowManagedDialogs;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.rating.RatingDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class MenuAdsTest {
    @Test
    public void menuInterstitialWithoutANetworkAdFallsBackToTheLocalPromptsAndTheAdWindow() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
        // The ad SDKs start on a background thread; the menu's ads are built once they have.
        for (int i = 0; i < 100 && activity.menuAds.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        String proTag = MainActivity.FragmentTag.PRO_DIALOG.getName();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(proTag));

        // The local prompts come before the network interstitials (which fill nothing here): first the pro prompt.
        activity.showMenuInterstitial();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(proTag));

        // Within the pro prompt's cooldown the share-app prompt comes next (no share target here).
        activity.showMenuInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_app_not_found), ShadowToast.getTextOfLatestToast());

        // Then the rate prompt.
        activity.showMenuInterstitial();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);

        // Then the notification permission, and the ad window.
        activity.showMenuInterstitial();
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.POST_NOTIFICATIONS));
        activity.showMenuInterstitial();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ads_text)).getText().length() > 0);
    }
}
