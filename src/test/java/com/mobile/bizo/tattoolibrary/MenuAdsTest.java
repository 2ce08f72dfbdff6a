package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.common.ShadowManagedDialogs;
import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.rating.RatingDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class MenuAdsTest extends AppScreens {
    @Test
    public void menuInterstitialWithoutANetworkAdFallsBackToTheLocalPromptsAndTheAdWindowWhichComeBackADayLater() throws InterruptedException {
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
        Dialog adWindow = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) adWindow.findViewById(R.id.ads_text)).getText().length() > 0);
        adWindow.dismiss();

        // Shown 25 h ago, past the menu's 24 h cooldown (in milliseconds), the pro prompt is due again.
        DialogFragment pro = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(proTag);
        waitFor(() -> pro.getView() != null && pro.getView().findViewById(R.id.menu_pro_back) != null);
        pro.getView().findViewById(R.id.menu_pro_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(proTag));
        long dayAgo = System.currentTimeMillis() - Duration.ofHours(25).toMillis();
        PurchasePrefs.getPreferences(activity).edit().putLong("lastShowedDate" + ProDialogAd.TAG, dayAgo).commit();
        activity.showMenuInterstitial();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(proTag));

        // The ad window's once-a-day limit (in milliseconds too) lets it show again 25 h after its last showing.
        activity.getSharedPreferences(AdsWindowActivity.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString("history", String.valueOf(dayAgo)).commit();
        activity.showMenuInterstitial();
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.ads_text) != null);
    }
}
