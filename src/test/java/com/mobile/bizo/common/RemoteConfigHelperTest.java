package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemoteConfigHelperTest.RemoteConfigApp.class)
public class RemoteConfigHelperTest {
    public static class RemoteConfigApp extends BaseApplication {
        @Override
        public boolean isRemoteConfigEnabled() {
            return true;
        }
    }

    @Test
    public void callerDefaultsApplyUntilRemoteConfigHasAValue() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isOnboardingEnabled());
        assertEquals(5L, (long) RemoteConfigHelper.getLong(app, "native_interstitial_close_delay", 5L));
        assertEquals(0.81, RemoteConfigHelper.getDouble(app, "photo_nsfw_detector_confidence_threshold", 0.81), 0);
        assertEquals("UniPCMultistep", RemoteConfigHelper.getString(app, "inference_scheduler", "UniPCMultistep"));

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(BaseApplication.ONBOARDING_ENABLED_KEY, true));
        assertTrue(app.isOnboardingEnabled());
    }
}
