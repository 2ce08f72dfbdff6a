/*
 * Runs the generate flow from the effect screen. A photo is picked, a prompt typed and an area
 * drawn, then the job goes to the local server and the outcome is checked. Setup starts the
 * servers and the test WorkManager before opening the effect screen. The tests read what was sent
 * from the last job input file. They detect outcomes through toasts, dialogs and analytics log
 * lines, and compare result pixels with GREEN within a small tolerance. One test runs the
 * status-check worker by hand to finish a job after the in-process task is dropped. Another seeds
 * a Firestore subscriptions document to test the per-period generation limit for pro users.
 */
package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.mobile.bizo.inpainting.clothes.AppScreens;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingFreebieManager;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.inpainting.RunpodStatusCheckWorker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Generating from the user's photo on the effect screen against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateTest extends AppScreens {
    /**
     * The effect screen's view returned by pickPhoto, set by setup before every test.
     */
    private View effect;

    @Before
    public void photoOnTheEffectScreen() throws Exception {
        TestServers.start();
        TestWorkManager.start(activity.getApplication());
        tapMenu(R.id.menu_start);
        // The file returned by picture under the cache dir is picked as the user's photo, and the
        // effect screen it opens is kept.
        effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
    }

    private String sentPrompt() throws Exception {
        // The job input file holds the JSON request last sent; the prompt is read from
        // input.prompt.
        String input = new String(Files.readAllBytes(InpaintingGenerateTask.getLastJobInputFile(activity).toPath()), StandardCharsets.UTF_8);
        return new JSONObject(input).getJSONObject("input").getString("prompt");
    }

    private static boolean near(int a, int b) {
        // Sums the absolute red, green and blue differences and ignores alpha; a total under 24
        // counts as near. For example, 0xFF00FF00 against 0xFF08F008 gives 8 + 15 + 8 = 31, so
        // those two are not near.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    private boolean generateEnded(String outcome) {
        // Analytics events appear as log lines under the FirebaseAnalytics tag; a line starting
        // with generate_ plus the outcome and a space marks how the attempt ended.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("generate_" + outcome + " "));
    }

    @Test
    public void areaDrawnOnTheUsersPhotoIsRepaintedOnTheResultScreen() throws Exception {
        typePrompt(effect, "red silk dress");
        // Reset so the wait below sees only a toast caused by this tap.
        ShadowToast.reset();
        generate(effect, () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.generate_selection_empty), ShadowToast.getTextOfLatestToast());
        // With no area drawn, the tap stops at the toast and no job input is written.
        assertFalse(InpaintingGenerateTask.getLastJobInputFile(activity).exists());

        drawArea(effect);
        generate(effect);
        // The free generation the app grants paid for it.
        assertEquals(0f, InpaintingFreebieManager.getFreebieValue(activity), 0f);
        assertEquals("red silk dress", sentPrompt());
        Bitmap result = shownResult();
        // The corner pixel (1,1) must stay near GREEN while the centre pixel must not, so only
        // part of the picture was repainted.
        assertTrue(near(GREEN, result.getPixel(1, 1)) && !near(GREEN, result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));
    }

    @Test
    public void jobTheServerFailsShowsTheGenerateErrorAndTheEffectTakesTheNextTap() throws Exception {
        // The prompt contains fail_job, the word this test uses to make the server fail the job.
        typePrompt(effect, "red dress fail_job");
        drawArea(effect);
        ShadowToast.reset();
        generate(effect, () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.inp_effect_generate_error), ShadowToast.getTextOfLatestToast());
        // After the failure no job id is left recorded as running.
        assertNull(InpaintingGenerateTask.getRunningJobId(activity));
        // The free generation is spent: the next tap asks for an unlock.
        generate(effect, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.generate_unlock_neutral_text) != null);
    }

    private ListenableWorker.Result runStatusCheck() throws Exception {
        // The parameters are built by hand with a fresh id and empty input, so the worker runs
        // directly, outside WorkManager's scheduling.
        RunpodStatusCheckWorker worker = new RunpodStatusCheckWorker(activity.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null));
        // doWork runs on its own thread; waitFor polls until the task is done, and only then does
        // get return the result.
        FutureTask<ListenableWorker.Result> work = new FutureTask<ListenableWorker.Result>(worker::doWork);
        new Thread(work).start();
        waitFor(work::isDone);
        return work.get();
    }

    @Test
    public void statusCheckFinishesTheJobOfAnAppLeftAndItsResultShowsOnReturnWithoutANewJob() throws Exception {
        typePrompt(effect, "red dress");
        drawArea(effect);
        // Waits only until a job id is recorded, so the job is still running when the app is left.
        generate(effect, () -> InpaintingGenerateTask.getRunningJobId(activity) != null);
        // The user leaves while the job runs and the app's task goes with its process; the background check, as
        // WorkManager runs it, asks until the job is done.
        launch.pause().stop();
        // Clearing the static task drops the in-process task, so only the worker can complete the
        // job.
        InpaintingGenerateTask.currentTask = null;
        ListenableWorker.Result check = runStatusCheck();
        // The test retries at most three times while the worker answers retry, so the worker gets
        // four checks in all before success is required.
        for (int i = 0; i < 3 && check.equals(ListenableWorker.Result.retry()); i++) {
            check = runStatusCheck();
        }
        assertEquals(ListenableWorker.Result.success(), check);
        // The first result URI stored for the job must name a file on disk.
        File stored = new File(InpaintingGenerateTask.getRunningJobResults(activity).uris.get(0).getPath());
        assertTrue(stored.isFile());

        // Coming back restarts and resumes the activity, which must show the stored result; the
        // freebie still at zero shows that no second job was paid for.
        launch.restart().start().resume();
        TestWorkManager.await(() -> shownResult() != null);
        assertEquals(0f, InpaintingFreebieManager.getFreebieValue(activity), 0f);
        assertTrue(near(GREEN, shownResult().getPixel(1, 1)));
    }

    @Test
    public void proUserAtTheRenewalLimitGetsNoJobAndBelowItGeneratesCountingOne() throws Exception {
        // Pro only through the test (the billing stand-in answers unpaid), the free generation spent.
        AppConstants.setProVersion(activity, true);
        InpaintingFreebieManager.addFreebie(activity, -1);
        TattooApp app = (TattooApp) activity.getApplication();
        // Read once with null arguments and used on both sides of the boundary: a count equal to
        // the limit blocks, and one below it lets one generation through.
        long limit = app.getGenerationLimit(null, null);
        // The current purchase id selects which subscriptions document is counted.
        GeneratePrefs.setCurrentPurchaseId(activity, "purchase1");
        // Bought two renewal periods ago, so gens2 counts this period.
        DocumentReference doc = FirebaseFirestore.getInstance().collection("subscriptions").document("purchase1");
        Map<String, Object> fields = new HashMap<String, Object>();
        // The purchase time is now minus two renewal intervals minus 60000 ms, one minute past the
        // second renewal.
        fields.put("purchaseTime", System.currentTimeMillis() - 2 * app.getRenewIntervalMillis() - 60000);
        fields.put("gens1", 0L);
        fields.put("gens2", limit);
        // merge leaves any other fields of the document in place.
        doc.set(fields, SetOptions.merge());
        typePrompt(effect, "red dress");
        drawArea(effect);
        ShadowToast.reset();
        // The attempt ends with a generate_fail analytics line but writes no job input and shows
        // no toast.
        generate(effect, () -> generateEnded("fail"));
        assertFalse(InpaintingGenerateTask.getLastJobInputFile(activity).exists());
        assertNull(ShadowToast.getLatestToast());

        // One below the limit: the generation goes through and the counter rises by one. For
        // example, with a limit of 10, gens2 goes from 9 to 10, which is the limit checked next.
        fields.put("gens2", limit - 1);
        doc.set(fields, SetOptions.merge());
        generate(effect);
        assertEquals(limit, (long) doc.get().getResult().getLong("gens2"));
    }
}
