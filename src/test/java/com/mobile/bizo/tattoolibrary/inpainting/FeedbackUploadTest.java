package com.mobile.bizo.tattoolibrary.inpainting;

import static org.junit.Assert.assertArrayEquals;

import android.net.Uri;

import com.mobile.bizo.common.TaskUtils;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.TattooApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The last job's input and results go to the app host's upload addresses, which keep them. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {
    private final TattooApp app = (TattooApp) RuntimeEnvironment.getApplication();
    private final byte[] input = "{\"input\":{\"prompt\":\"a denim jacket\"}}".getBytes();
    private final byte[] result = {1, 2, 3, 4, 5};
    private File resultFile;
    private Map<String, List<byte[]>> uploads;

    @Before
    @SuppressWarnings("unchecked")
    public void lastJob() throws Exception {
        uploads = (Map<String, List<byte[]>>) TestServers.start().getField("uploads").get(null);
        Files.write(InpaintingGenerateTask.getLastJobInputFile(app).toPath(), input);
        resultFile = new File(app.getFilesDir(), "0.webp");
        Files.write(resultFile.toPath(), result);
    }

    @Test
    public void resultReportUploadsTheJobInputAndResults() throws Exception {
        InpaintingGenerateTask.setLastJobId(app, "report-job-1");
        FeedbackUploadTask task = new FeedbackUploadTask(app, InpaintingGenerateTask.getLastJobId(app),
                InpaintingGenerateTask.getLastJobInputFile(app), resultFile);
        task.setReason("SPAM");
        TaskUtils.execute(task);
        TestWorkManager.await(() -> uploads.containsKey("/InpaintingClothes/feedback/report-job-1"));
        List<byte[]> files = uploads.get("/InpaintingClothes/feedback/report-job-1");
        assertArrayEquals(input, files.get(0));
        assertArrayEquals(result, files.get(1));
    }

    @Test
    public void nsfwGenerationArchivesItsFilesAndCountsTheReport() throws Exception {
        String id = "/InpaintingClothes/nsfw/" + PurchasePrefs.getOrCreateUserId(app) + "_0";
        app.getInpaintingSettings().recordGeneration(new InpaintingGenerateTask.ResultSet(
                Collections.singletonList(Uri.fromFile(resultFile)), Collections.singletonList("hard")));
        TestWorkManager.await(() -> PurchasePrefs.getNsfwReportsSentCounter(app) == 1);
        assertArrayEquals(result, uploads.get(id).get(1));
    }
}
