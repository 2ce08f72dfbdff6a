package com.mobile.bizo.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ShadowManagedDialogs;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.inpainting.clothes.StartApp;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooMoreAppsActivity;

import java.util.List;
import java.util.Map;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The more-apps screen and the ad window show the other apps of the app host's config files, with their banners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class CrossPromotionTest {
    private final boolean[] loaded = new boolean[1];
    private final ConfigDataManager.ConfigListener listener = new ConfigDataManager.ConfigListener() {
        public void onConfigLoaded(ConfigDataManager manager, List<Map<String, String>> configs) { loaded[0] = true; }
        public void onConfigFailed(ConfigDataManager manager) {}
        public List<Map<String, String>> filterConfigs(ConfigDataManager manager, List<Map<String, String>> configs) { return configs; }
    };

    @Before
    public void start() throws Exception {
        TestServers.start();
        // The config manager is kept per process; each test has its own application.
        ReflectionHelpers.setStaticField(AdsWindowActivity.class, "cachedManager", null);
    }

    @Test
    public void moreAppsShowsTheRemoteConfigAppWithItsBanner() throws Exception {
        Activity menu = StartApp.launch();
        // The app downloads the banners of its remote config's more_apps entries once the config is fetched.
        TestWorkManager.await(() -> !((BaseApplication) menu.getApplication()).getMoreAppsManager().getAds().isEmpty());
        menu.findViewById(R.id.menu_more_apps).performClick();
        Intent moreApps = shadowOf(menu).getNextStartedActivity();
        assertEquals(TattooMoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(TattooMoreAppsActivity.class, moreApps).setup().get();
        ViewGroup banners = activity.findViewById(R.id.more_apps_bannersLayout);
        assertEquals(1, banners.getChildCount());
        assertNotNull(((ImageView) ((ViewGroup) banners.getChildAt(0)).getChildAt(0)).getDrawable());
    }

    @Test
    public void adWindowShowsTheConfiguredApp() throws Exception {
        AdsWindowActivity.showAdNow(RuntimeEnvironment.getApplication(), listener);
        TestWorkManager.await(() -> loaded[0]);
        ClothesMainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
        activity.showDefaultAd();
        Dialog window = ShadowDialog.getLatestDialog();
        assertEquals("Another app", ((TextView) window.findViewById(R.id.ads_text)).getText().toString());
        assertNotNull(((ImageView) window.findViewById(R.id.ads_image)).getDrawable());
    }
}
