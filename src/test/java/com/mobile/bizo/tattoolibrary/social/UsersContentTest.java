/*
 * Runs the users' gallery end to end: an uploaded PNG must be listed, fetchable, opened in the
 * viewer, liked and reported. The test starts the local server and a WorkManager on a validated
 * network, sets a local author and uploads a 64x96 photo after accepting the terms dialog.
 * Listings are filtered by the SHA-256 of the author, so the same hash finds the upload. Each step
 * that waits on background work is awaited by running the looper until its condition holds.
 */
package com.mobile.bizo.tattoolibrary.social;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.TattooApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The users' gallery against the local users' content server, which stores what it is sent. */
@RunWith(RobolectricTestRunner.class)
public class UsersContentTest {
    @Test
    public void uploadedPhotoIsListedShownLikedAndReported() throws Exception {
        TestServers.start();
        TattooApp app = (TattooApp) RuntimeEnvironment.getApplication();
        TestWorkManager.start(app);
        MainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
        PhotoDatabase db = app.getUsersContentDb();
        db.setLocalAuthor("gallery@example.com");
        File photo = new File(app.getCacheDir(), "look.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.getUsersContentUploader().upload(Uri.fromFile(photo), false, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the terms
        // The author filter is the hash of the local author set above, not the plain value.
        String mine = HashUtils.sha256("gallery@example.com");
        TestWorkManager.await(() -> !activity.getRecentContentIds(null, mine, 0, 10).isEmpty());
        List<Integer> ids = activity.getRecentContentIds(null, mine, 0, 10);
        // The photo URL for the first listed id must return a non-empty body.
        assertTrue(PrivacyPolicyLauncher.fetch(UsersContentDownloadingService.buildPhotoUrl(app, ids.get(0))).length() > 0);

        // The viewer fragment appears asynchronously, so it is awaited by tag before it is looked
        // up.
        activity.onContentSelected(null, ids, 0);
        TestWorkManager.await(() -> activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT_VIEWER.getName()) != null);
        UsersContentViewerFragment viewer = (UsersContentViewerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.FragmentTag.USERS_CONTENT_VIEWER.getName());
        viewer.getView().findViewById(R.id.usersContentViewer_like).performClick();
        viewer.submitReport(UsersContentItem.ReportReason.SPAM);
        // Only after this call does the test await the like and report, both marked as sent in the
        // local database.
        activity.openSocialFeature();
        TestWorkManager.await(() -> db.isLikeSended(ids.get(0)) && db.isReportSended(ids.get(0)));
    }
}
