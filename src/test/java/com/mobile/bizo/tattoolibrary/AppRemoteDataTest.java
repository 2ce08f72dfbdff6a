package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.DocumentSnapshot;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask.AsyncResult;
import com.mobile.bizo.tattoolibrary.inpainting.ProSubscriptionRepository;
import com.mobile.bizo.tattoolibrary.runpod.RunpodHealth;
import com.mobile.bizo.tattoolibrary.runpod.RunpodServerManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRemoteDataTest {
    private final TattooApp app = (TattooApp) RuntimeEnvironment.getApplication();

    @Test
    public void generationServerAddressIsTheRemoteConfigValueFetchedAtStart() throws Exception {
        TestServers.start();
        final RunpodHealth[] health = new RunpodHealth[1];
        final CountDownLatch done = new CountDownLatch(1);
        app.getRunpodServerManager().getHealth("key", new RunpodServerManager.Callback2<RunpodHealth>() {
            public void onSuccess(RunpodHealth result) { health[0] = result; done.countDown(); }
            public void onFailure(Exception e) { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(health[0]);
    }

    private DocumentSnapshot fetch(ProSubscriptionRepository repository) {
        AsyncResult<DocumentSnapshot> doc = new AsyncResult<DocumentSnapshot>();
        repository.fetchProGenerations(doc);
        shadowOf(Looper.getMainLooper()).idle();
        return doc.getValue();
    }

    @Test
    public void proGenerationCountIsStoredAndReadBack() {
        GeneratePrefs.setCurrentPurchaseId(app, "purchase1");
        GeneratePrefs.setCurrentPurchaseTime(app, System.currentTimeMillis());
        ProSubscriptionRepository repository = app.getInpaintingHelper();
        repository.incrementGenerationsUsed(fetch(repository), null);
        shadowOf(Looper.getMainLooper()).idle();
        repository.incrementGenerationsUsed(fetch(repository), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, repository.getGenerationsUsed(fetch(repository), null));
    }
}
