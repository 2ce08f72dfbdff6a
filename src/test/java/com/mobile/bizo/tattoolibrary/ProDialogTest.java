/*
 * Drives the pro-upgrade dialog and the billing callbacks inside a Robolectric activity and checks
 * the pro state that results. Each test starts the clothes activity through start(). The
 * buy-and-restore test waits for the dialog's views and clicks both buttons. It expects the user
 * to stay non-pro, the restore button to stay visible and the buy label to stay unchanged. The
 * other tests check that a locally set pro flag is gone after start-up, and that an owned
 * subscription's token and time are stored as the generation counter's purchase keys.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProDialogTest {
    /**
     * setup() creates, starts and resumes the activity. The paused main looper is then advanced 10
     * s of its clock so work posted during start-up has run; the price assertion that follows
     * relies on this.
     */
    private BaseActivity start() {
        BaseActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return activity;
    }

    @Test
    public void buyEndsUnpaidAndRestoreFindsNothing() throws InterruptedException {
        BaseActivity activity = start();
        assertEquals("$4.99", PurchasePrefs.getSubscriptionPrice(activity));
        ProDialogFragment dialog = activity.createProDialog(true);
        // The dialog's layout is inflated on a background thread.
        for (int i = 0; i < 100 && (dialog.getView() == null || dialog.getView().findViewById(R.id.menu_pro_buy) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView buy = dialog.getView().findViewById(R.id.menu_pro_buy);
        // The label is kept so the end of the test can check that neither click changed it.
        String buyText = buy.getText().toString();

        // The purchase flow is expected to end without a paid purchase, so the pro flag must still
        // be false after the looper runs.
        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConstants.isPro(activity));

        dialog.getView().findViewById(R.id.menu_pro_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConstants.isPro(activity));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.menu_pro_restore).getVisibility());
        assertEquals(buyText, buy.getText().toString());
    }

    @Test
    public void proFlagTheStoreDoesNotBackEndsWhenBillingStarts() {
        AppConstants.setProVersion(RuntimeEnvironment.getApplication(), true);
        // The flag is set before the activity exists, and start() must clear it.
        assertFalse(AppConstants.isPro(start()));
    }

    @Test
    public void ownedSubscriptionKeysTheProGenerationCounter() throws Exception {
        BaseActivity activity = start();
        // Purchase JSON whose productId is whatever getWebAppUrl() returns on getAppInstance2(),
        // with token "token1" and purchase time 1000. The empty string passed next is the
        // signature argument.
        String json = "{\"productId\":\"" + activity.getAppInstance2().getWebAppUrl() + "\",\"purchaseToken\":\"token1\",\"purchaseTime\":1000}";
        // Calls the inventory callback directly with no product details and this one purchase,
        // then idles so that posted handling runs. The stored purchase id and time must then equal
        // the JSON's token and time.
        activity.onInventoryReady(Collections.emptyMap(), Collections.singletonList(new Purchase(json, "")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token1", GeneratePrefs.getCurrentPurchaseId(activity));
        assertEquals(1000L, (long) GeneratePrefs.getCurrentPurchaseTime(activity));
    }
}
