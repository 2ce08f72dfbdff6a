/*
 * Robolectric tests of the main activity's key entry, newsletter sign-up and text feedback, run
 * against the local servers. Each test starts the servers, builds a fresh activity, submits input
 * through a dialog or listener, and waits on the work manager for the resulting toast or callback.
 * The servers' recorded sign-ups and feedback are read by reflection from static list fields on
 * the class that TestServers.start returns.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.mobile.bizo.common.ShadowManagedDialogs;
import com.mobile.bizo.key.KeyVerifyTask;
import com.mobile.bizo.mail.NewsletterActivity;
import com.mobile.bizo.rating.FeedbackSender;
import com.mobile.bizo.tattoolibrary.AppConstants;

import java.util.List;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main activity's key, newsletter and feedback layers against the local key, newsletter and feedback servers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class KeyNewsletterFeedbackTest {
    /**
     * This holds the class returned by TestServers.start, and its static lists record what the
     * servers received.
     */
    private Class<?> servers;
    private ClothesMainActivity activity;

    @Before
    public void start() throws Exception {
        servers = TestServers.start();
        // Each test gets a newly set-up activity, so dialog state does not carry over between
        // tests.
        activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
    }

    @Test
    public void keyIsRefusedByTheLicenceServerAndTheAppStaysLocked() throws Exception {
        activity.promptForKey("clothes");
        submit(ShadowAlertDialog.getLatestAlertDialog(), "ABCD1234");
        // The test waits for the key error toast, and the app must then still not be pro.
        TestWorkManager.await(() -> KeyVerifyTask.KEY_ERROR_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConstants.isPro(activity));
    }

    @Test
    public void newsletterSignUpIsKeptByTheServer() throws Exception {
        activity.showDefaultSubscriptionDialog();
        submit(ShadowAlertDialog.getLatestAlertDialog(), "reader@example.com");
        TestWorkManager.await(() -> NewsletterActivity.DEFAULT_SUCCESS_MESSAGE.equals(ShadowToast.getTextOfLatestToast()));
        // The server records each sign-up as the package name, the address and the language code,
        // separated by spaces, with English expected here.
        assertTrue(((List<?>) servers.getField("signUps").get(null)).contains(activity.getPackageName() + " reader@example.com en"));
        // After a successful sign-up the dialog is hidden.
        assertTrue(activity.isDialogHidden());
    }

    @Test
    public void textFeedbackIsSent() throws Exception {
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        FeedbackSender.FeedbackResult[] result = new FeedbackSender.FeedbackResult[1];
        // The feedback text is sent with a rating of 5, and the listener reports its result
        // asynchronously.
        activity.createEmailFeedbackListener("clothes", r -> result[0] = r).onFeedback("Great app, thanks!", 5);
        TestWorkManager.await(() -> result[0] != null);
        assertEquals(FeedbackSender.FeedbackResult.SUCCESS, result[0]);
        // The server records feedback as the given name, a colon and a space, then the text.
        assertTrue(((List<?>) servers.getField("feedback").get(null)).contains("clothes: Great app, thanks!"));
    }

    private static void submit(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
