/*
 * Robolectric test of the first run with onboarding enabled through a remote-config default. It
 * builds the age and terms dialog by reflection, checks its policy text, and shows that accepting
 * without an age stores nothing. It then checks that choosing adult and rejecting stores the age
 * with GDPR accepted and personalized ads refused. Finally it clicks the onboarding's next button
 * until the onboarding is marked as shown and its fragment is removed.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobile.bizo.common.AgeTermsDialog;
import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.inpaintinglibrary.InpaintingOnboardingFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends AppScreens {
    private static void setOnboardingEnabled(boolean enabled) {
        // The flag is a default in the shared remote-config instance, so it stays set until it is
        // changed again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(BaseApplication.ONBOARDING_ENABLED_KEY, enabled));
    }

    @After
    public void onboardingOff() {
        // The flag is turned off after each test so that later tests start without onboarding.
        setOnboardingEnabled(false);
    }

    @Test
    public void ageAndTermsAreAskedThenTheOnboardingRunsToItsEnd() throws Exception {
        setOnboardingEnabled(true);
        // Android's showDialog builds the dialog with onCreateDialog(int, Bundle); Robolectric's calls only onCreateDialog(int).
        Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
        create.setAccessible(true);
        // The dialog id is the one the activity last asked to show, and the bundle argument is
        // null.
        AgeTermsDialog terms = (AgeTermsDialog) create.invoke(activity, shadowOf(activity).getLastShownDialogId(), null);
        terms.show();
        CharSequence text = ((TextView) terms.findViewById(R.id.ageterms_terms)).getText();
        // The terms text must contain the ad partners' policy address.
        assertTrue(text.toString().contains(((BaseApplication) activity.getApplication()).getAdPartnersPolicyUrl()));
        terms.findViewById(R.id.ageterms_accept).performClick();
        // Accepting before an age is chosen stores no age.
        assertNull(BaseActivity.getUserAge(activity));

        terms.findViewById(R.id.ageterms_age_adult).performClick();
        terms.findViewById(R.id.ageterms_reject).performClick();
        assertEquals(BaseActivity.AgeGroup._18_AND_MORE, BaseActivity.getUserAge(activity));
        // Rejecting here still records GDPR acceptance but refuses personalized ads, and the adult
        // age choice is kept.
        assertTrue(BaseActivity.isGdprAccepted(activity) && !BaseActivity.isPersonalizedAdsAccepted(activity));

        // Idling lets the onboarding fragment be added to the content view once the dialog is
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment onboarding = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(onboarding instanceof InpaintingOnboardingFragment);
        waitFor(() -> onboarding.getView().findViewById(R.id.onboarding_next) != null);
        View next = onboarding.getView().findViewById(R.id.onboarding_next);
        assertTrue(next.isAttachedToWindow());
        // Next is clicked at most ten times, and each click advances the clock by one second so
        // the page changes finish, stopping once the onboarding is marked as shown.
        for (int i = 0; i < 10 && !BaseActivity.isOnboardingShowed(activity); i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(BaseActivity.isOnboardingShowed(activity));
        // Once finished, the onboarding fragment is removed from the activity.
        assertFalse(onboarding.isAdded());
    }
}
