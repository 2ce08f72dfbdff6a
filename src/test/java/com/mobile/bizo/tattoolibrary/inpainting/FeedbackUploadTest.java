/*
 * Generates through the AppScreens base against the local server and checks the files the server
 * receives. Bodies are read back from the server's "uploads" map, keyed by request path.
 * assertUploadedJob expects the first body to match the last job's input file and the second to
 * match the photo the generate fragment was opened with. One test sends a report through the
 * reasons dialog. The other generates a "hard" result, which must be locked and uploaded without a
 * user action.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A result's report and a locked result's archive reach the app host's upload addresses with the job's input and result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackUploadTest extends AppScreens {
    private Map<String, List<byte[]>> uploads;

    @Before
    @SuppressWarnings("unchecked")
    public void uploads() throws Exception {
        // get(null) works because uploads is a static field. The cast is unchecked, hence the
        // suppression.
        uploads = (Map<String, List<byte[]>>) TestServers.start().getField("uploads").get(null);
    }

    private void assertUploadedJob(String path) throws Exception {
        List<byte[]> files = uploads.get(path);
        // Order matters: index 0 is the job input as written to disk, and index 1 is the result.
        assertArrayEquals(Files.readAllBytes(InpaintingGenerateTask.getLastJobInputFile(activity).toPath()), files.get(0));
        // The result shown is the first URI in the GENERATE fragment's photosUris argument. Its
        // file is read back for the comparison.
        Uri shown = (Uri) tagged(MainActivity.FragmentTag.GENERATE).getArguments().getParcelableArray("photosUris")[0];
        assertArrayEquals(Files.readAllBytes(new File(shown.getPath()).toPath()), files.get(1));
    }

    @Test
    public void reportOnTheResultScreenUploadsTheJobInputAndResult() throws Exception {
        generated("red dress").findViewById(R.id.result_report).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a ListView. Clicking its first item picks a reason before the
        // positive button sends the report.
        ListView list = (ListView) shadowOf(reasons).getView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The path ends with the last job's id. Background work does the upload, so await runs the
        // looper until the key appears or 20 s pass.
        String path = "/InpaintingClothes/feedback/" + InpaintingGenerateTask.getLastJobId(activity);
        TestWorkManager.await(() -> uploads.containsKey(path));
        assertUploadedJob(path);
    }

    @Test
    public void hardResultIsLockedAndArchivedWithItsJob() throws Exception {
        View result = generated("red dress nsfw_hard");
        // A hard result shows the NSFW cover and hides the save button.
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_nsfw_container).getVisibility());
        assertEquals(View.INVISIBLE, result.findViewById(R.id.result_save).getVisibility());
        // The sent-reports counter reaching 1 marks the archive as sent. Its path is the user id
        // with the suffix "_0".
        TestWorkManager.await(() -> PurchasePrefs.getNsfwReportsSentCounter(activity) == 1);
        assertUploadedJob("/InpaintingClothes/nsfw/" + PurchasePrefs.getOrCreateUserId(activity) + "_0");
    }
}
