/*
 * Checks that the application's GDPR message contains both the first message string and the
 * privacy policy address, meaning the placeholders were filled.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClothesAppTest {
    @Test
    public void gdprMessageFillsItsPlaceholdersWithThePolicyAddress() {
        ClothesApp app = (ClothesApp) RuntimeEnvironment.getApplication();
        String message = app.getGdprMessage();
        assertTrue(message.contains(app.getString(R.string.gdpr_message_1)));
        assertTrue(message.contains(app.getPrivacyPolicyUrl()));
    }
}
