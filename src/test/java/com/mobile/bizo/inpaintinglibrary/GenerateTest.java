package com.mobile.bizo.inpaintinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.mobile.bizo.inpainting.clothes.ClothesGenerateResultFragment;
import com.mobile.bizo.inpainting.clothes.ClothesGenerateTask;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.ImageLoadTask2;
import com.mobile.bizo.tattoolibrary.LoadCallback;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PhotoItem;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.ScratchBitmapBuffer;
import com.mobile.bizo.tattoolibrary.TaskInfo;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooEditor;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingFreebieManager;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.ResultSet;
import com.mobile.bizo.tattoolibrary.inpainting.RunpodStatusCheckWorker;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Generating against the local stand-in server: the task, its error path, the background status check, the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateTest {
    private static final int GREEN = Color.rgb(40, 160, 60);
    private ClothesMainActivity activity;

    @Before
    public void setUp() throws Exception {
        localserver.TestServers.start();
        Robolectric.setupContentProvider(InitializationProvider.class);
        activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the app's generate task on a green 64x48 photo whose middle the mask layer marks. */
    private TaskInfo generate(String prompt) throws Exception {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        PhotoItem item = new PhotoItem(Uri.parse("file:///photo.png"));
        item.setBitmap(photo);
        item.setMatrix(new Matrix());
        TattooEditor mask = new TattooEditor(activity, 1, "mask", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), "mask", false, false);
        mask.setTransform(new Matrix());
        mask.addCircle(32, 24, 10, false, false);
        ClothesGenerateTask task = new ClothesGenerateTask(activity, item, Arrays.asList(new TattooEditor(activity, 0, "photo", photo, "photo", false, false), mask),
                new ScratchBitmapBuffer(64, 64), prompt, "", 1, null, null, true);
        AtomicReference<TaskInfo> done = new AtomicReference<TaskInfo>();
        task.setListener(new LoadCallback() {
            public void onProgress(String notif, Integer progress) {
            }

            public void onLoaded(ImageLoadTask2 t, TaskInfo info, Object result) {
                done.set(info);
            }
        });
        task.start();
        waitFor(() -> done.get() != null);
        return done.get();
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void freeGenerationRepaintsTheMarkedAreaAndTheResultScreenShowsIt() throws Exception {
        TaskInfo info = generate("sukienka czerwona");
        // The free generation the app grants paid for it.
        assertEquals(0f, InpaintingFreebieManager.getFreebieValue(activity), 0f);
        // The ML Kit model is never there, so the prompt went through the HTTP translation fallback.
        String input = new String(Files.readAllBytes(InpaintingGenerateTask.getLastJobInputFile(activity).toPath()), StandardCharsets.UTF_8);
        assertEquals("women fashion, dress red", new JSONObject(input).getJSONObject("input").getString("prompt"));
        ResultSet result = (ResultSet) info.getResult();
        byte[] saved = Files.readAllBytes(new File(result.uris.get(0).getPath()).toPath());
        Bitmap image = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(64, image.getWidth());
        assertTrue(near(GREEN, image.getPixel(2, 2)) && !near(GREEN, image.getPixel(32, 24)));

        // As the activity's save callback hands it on: the result screen loads the saved image.
        activity.onSaveTaskCompleted(result, null, false, null);
        TattooEditView shown = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.GENERATE.getName()).getView().findViewById(R.id.photo_image);
        waitFor(() -> shown.getBaseBitmap() != null);
        Bitmap base = shown.getBaseBitmap();
        assertTrue(near(GREEN, base.getPixel(1, 1)) && !near(GREEN, base.getPixel(base.getWidth() / 2, base.getHeight() / 2)));
    }

    @Test
    public void jobTheServerFailsEndsInTheGenerateErrorWithNoJobLeftRunning() throws Exception {
        TaskInfo info = generate("red dress fail_job");
        assertEquals(activity.getString(R.string.generate_error), info.getMessage());
        assertTrue(((Throwable) info.getResult()).getCause() instanceof InpaintingGenerateTask.SaveRunJobException);
        assertNull(InpaintingGenerateTask.getRunningJobId(activity));
    }

    private ListenableWorker.Result runStatusCheck() throws Exception {
        RunpodStatusCheckWorker worker = new RunpodStatusCheckWorker(activity.getApplication(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null));
        FutureTask<ListenableWorker.Result> work = new FutureTask<ListenableWorker.Result>(worker::doWork);
        new Thread(work).start();
        waitFor(work::isDone);
        return work.get();
    }

    @Test
    public void statusCheckFinishesAJobLeftRunningAndTheNextGenerateShowsItsImages() throws Exception {
        HttpURLConnection run = (HttpURLConnection) new URL("https://apphost.example/runpod/endpoint/run").openConnection();
        run.setDoOutput(true);
        try (OutputStream out = run.getOutputStream()) {
            out.write("{\"input\":{\"prompt\":\"red dress\"}}".getBytes(StandardCharsets.UTF_8));
        }
        InpaintingGenerateTask.setRunningJobId(activity, new JSONObject(new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("id"));
        InpaintingGenerateTask.setRunningJobIsCheap(activity, true);
        assertEquals(ListenableWorker.Result.retry(), runStatusCheck());
        assertEquals(ListenableWorker.Result.success(), runStatusCheck());
        ResultSet stored = InpaintingGenerateTask.getRunningJobResults(activity);
        assertTrue(stored.uris.size() == 1 && new File(stored.uris.get(0).getPath()).isFile());
        // The next generate shows them without a new job or credit.

        assertEquals(stored.uris, ((ResultSet) generate("red dress").getResult()).uris);
        assertEquals(1f, InpaintingFreebieManager.getFreebieValue(activity), 0f);
    }

    @Test
    public void proUserAtTheRenewalLimitGetsNoJobAndBelowItGeneratesCountingOne() throws Exception {
        // Pro only through the test (the billing stand-in answers unpaid), the free generation spent.
        AppConstants.setProVersion(activity, true);
        InpaintingFreebieManager.addFreebie(activity, -1);
        TattooApp app = (TattooApp) activity.getApplication();
        long limit = app.getGenerationLimit(null, null);
        GeneratePrefs.setCurrentPurchaseId(activity, "purchase1");
        // Bought two renewal periods ago, so gens2 counts this period.
        DocumentReference doc = FirebaseFirestore.getInstance().collection("subscriptions").document("purchase1");
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("purchaseTime", System.currentTimeMillis() - 2 * app.getRenewIntervalMillis() - 60000);
        fields.put("gens1", 0L);
        fields.put("gens2", limit);
        doc.set(fields, SetOptions.merge());
        Throwable error = (Throwable) generate("red dress").getResult();
        assertTrue(error.getCause() instanceof InpaintingGenerateTask.SaveProGenerationsLimitReachedException);
        assertFalse(InpaintingGenerateTask.getLastJobInputFile(activity).exists());
        boolean[] cancelled = {false};
        activity.onSaveTaskCompleted(null, error, false, new InpaintingEffectFragment.CancelableListener() {
            public void onResult(boolean success) {
            }

            public void onCancelled() {
                cancelled[0] = true;
            }
        });
        assertTrue(cancelled[0] && ShadowToast.getLatestToast() == null);

        fields.put("gens2", limit - 1);
        doc.set(fields, SetOptions.merge());
        assertTrue(generate("red dress").getResult() instanceof ResultSet);
        assertEquals(limit, (long) doc.get().getResult().getLong("gens2"));
    }
}
