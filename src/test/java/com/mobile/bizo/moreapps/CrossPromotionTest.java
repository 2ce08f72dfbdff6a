package com.mobile.bizo.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.inpainting.clothes.StartApp;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooMoreAppsActivity;

import localserver.TestWorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more-apps screen shows the other app of the remote config, with its banner from the app host. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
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
}
