package com.mobile.bizo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.inpainting.clothes.ClothesApp;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.inpaintinglibrary.amazon.AmazonItemInfo;
import com.mobile.bizo.tattoolibrary.ExtraTattoosContent;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.TattooDataProvider;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The content workers, run by WorkManager as the app schedules them, store what the local server holds. */
@RunWith(RobolectricTestRunner.class)
public class ContentWorkersTest {
    private final ClothesApp app = (ClothesApp) RuntimeEnvironment.getApplication();

    @Before
    public void startWorkManagerOnline() throws Exception {
        TestServers.start();
        // WorkManager as its start-up provider makes it, once per test since each test has its own application.
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void mainScreenStartDownloadsTheAmazonItems() throws Exception {
        app.appInForeground();
        Robolectric.buildActivity(ClothesMainActivity.class).setup();
        await(() -> !app.getAmazonItemsManager().getItems("a DJ outfit").isEmpty());
        List<AmazonItemInfo> items = app.getAmazonItemsManager().getItems("a DJ outfit");
        assertEquals(2, items.size());
        assertEquals("Bomber jacket", items.get(1).getName());
    }

    @Test
    public void bootBroadcastDownloadsTheExtraCatalogItemsAndCategoryIcon() throws Exception {
        app.appInForeground();
        new TattooDataProvider().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> app.getPurchaseManager().getCategoryByName("20260701T000000denim000", true) != null);
        ImageSource category = app.getPurchaseManager().getCategoryByName("20260701T000000velvet000", true);
        assertEquals("extra_any", category.getId());
        assertEquals(2, category.getItems().size());
        File icon = new File(AppConstants.getExtraTattoosDir(app), "icon.png");
        assertEquals("c3a9ff91dd5b633b727d861387612d2e", HashUtils.md5File(icon));
    }

    @Test
    public void adButtonsSyncDownloadsTheButtonsWithTheirIcons() throws Exception {
        app.appInForeground();
        app.createAdButtonManager().requestDownload(app);
        await(() -> !app.createAdButtonManager().getAdButtons(app).isEmpty());
        AppAdButtonData button = app.createAdButtonManager().getAdButtons(app).get(0);
        assertEquals("com.example.otherapp", button.getPackageName());
        assertEquals("c3a9ff91dd5b633b727d861387612d2e", HashUtils.md5File(new File(button.getIconFilepath())));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end && !done.getAsBoolean(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(done.getAsBoolean());
    }
}
