/*
 * Robolectric tests of the gallery, settings and help screens, each opened from the main menu
 * through the inherited helpers. The gallery test saves one picture, opens it from the grid and
 * checks the result screen's arguments. The settings tests check the rate toggle, the host of the
 * terms-of-use page and whether the personalized ads entry appears depending on the SIM country.
 * The help test checks the tutorial dialog's first text.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PictureFilesManager;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.ResultPhotoFragment;
import com.mobile.bizo.tattoolibrary.SettingsFragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GallerySettingsTest extends AppScreens {
    @Test
    public void galleryListsASavedPictureAndOpensIt() throws Exception {
        // A .webp picture is written into the app's internal picture storage, which is where the
        // gallery lists from.
        File saved = picture(PictureFilesManager.createInternalPictureFile(activity, ".webp"));
        PurchasePrefs.setShowGalleryButton(activity, true); // as the save before the share screen leaves it
        tapMenu(R.id.menu_gallery);
        GridView grid = tagged(MainActivity.FragmentTag.GALLERY).getView().findViewById(R.id.galleryView);
        // The grid must list exactly the one saved picture.
        assertEquals(1, grid.getAdapter().getCount());
        // The grid click uses position 0, and idling lets the result screen be added.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The result screen receives the picture as the first entry of its URI array.
        assertEquals(Uri.fromFile(saved), tagged(MainActivity.FragmentTag.RESULT_PHOTO).getArguments().getParcelableArray(ResultPhotoFragment.KEY_PHOTOS_URIS)[0]);
    }

    @Test
    public void settingsStoreARateNotificationsChange() throws Exception {
        tapMenu(R.id.menu_settings);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) tagged(MainActivity.FragmentTag.SETTINGS);
        assertTrue(SettingsFragment.isRateEnabled(activity));
        settings.findPreference(activity.getString(R.string.settings_rate_key)).performClick();
        // The rate setting starts enabled, and one click turns it off in the stored value that
        // isRateEnabled reads.
        assertFalse(SettingsFragment.isRateEnabled(activity));
    }

    @Test
    public void settingsTermsOfUseOpenTheirPageOnTheAppHost() throws Exception {
        tapMenu(R.id.menu_settings);
        // Activities started while the app opens are drained first, so the next read returns the
        // one the terms entry starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Skips what the start opened.
        }
        ((PreferenceFragmentCompat) tagged(MainActivity.FragmentTag.SETTINGS)).findPreference(activity.getString(R.string.settings_tos_key)).performClick();
        // The terms page must open on the app's server host.
        assertEquals(BaseApplication.serverHost, shadowOf(activity).getNextStartedActivity().getData().getHost());
    }

    @Test
    public void settingsOfferThePersonalizedAdsChoiceInFinlandButNotInTheUs() throws Exception {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // With a Finnish SIM country the personalized ads entry is present.
        shadowOf(telephony).setSimCountryIso("fi");
        tapMenu(R.id.menu_settings);
        assertNotNull(((PreferenceFragmentCompat) tagged(MainActivity.FragmentTag.SETTINGS)).findPreference(activity.getString(R.string.settings_gdpr_key)));
        // Going back closes the settings, so opening them again rebuilds the preferences for the
        // new country.
        activity.onBackPressed();
        shadowOf(telephony).setSimCountryIso("us");
        tapMenu(R.id.menu_settings);
        // With a US SIM country the entry is left out.
        assertNull(((PreferenceFragmentCompat) tagged(MainActivity.FragmentTag.SETTINGS)).findPreference(activity.getString(R.string.settings_gdpr_key)));
    }

    @Test
    public void helpShowsTheTutorial() throws Exception {
        tapMenu(R.id.menu_help);
        // Help opens a dialog whose first tutorial text is the add tutorial string.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tutorial_text0);
        assertEquals(activity.getString(R.string.tutorial_add), text.getText().toString());
    }
}
