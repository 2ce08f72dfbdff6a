package com.mobile.bizo.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.inpainting.clothes.ClothesApp;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.inpaintinglibrary.amazon.AmazonItemInfo;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.RateNotificationManager;
import com.mobile.bizo.tattoolibrary.TattooDataProvider;

import androidx.work.WorkManager;

import java.io.File;
import java.util.List;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content workers, run by WorkManager as the app schedules them, store what the local server holds. */
@RunWith(RobolectricTestRunner.class)
public class ContentWorkersTest {
    private final ClothesApp app = (ClothesApp) RuntimeEnvironment.getApplication();

    @Before
    public void startServersAndWorkManager() throws Exception {
        TestServers.start();
        TestWorkManager.start(app);
    }

    @Test
    public void mainScreenStartDownloadsTheAmazonItems() throws Exception {
        app.appInForeground();
        Robolectric.buildActivity(ClothesMainActivity.class).setup();
        TestWorkManager.await(() -> !app.getAmazonItemsManager().getItems("a DJ outfit").isEmpty());
        List<AmazonItemInfo> items = app.getAmazonItemsManager().getItems("a DJ outfit");
        assertEquals(2, items.size());
        assertEquals("Bomber jacket", items.get(1).getName());
    }

    @Test
    public void bootBroadcastDownloadsTheExtraCatalogItemsAndCategoryIcon() throws Exception {
        app.appInForeground();
        new TattooDataProvider().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestWorkManager.await(() -> app.getPurchaseManager().getCategoryByName("20260701T000000denim000", true) != null);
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
        TestWorkManager.await(() -> !app.createAdButtonManager().getAdButtons(app).isEmpty());
        AppAdButtonData button = app.createAdButtonManager().getAdButtons(app).get(0);
        assertEquals("com.example.otherapp", button.getPackageName());
        assertEquals("c3a9ff91dd5b633b727d861387612d2e", HashUtils.md5File(new File(button.getIconFilepath())));
    }

    @Test
    public void launchCountsAndStartsTheRateFreebieAndCatalogWork() throws Exception {
        app.appInForeground();
        Robolectric.buildActivity(ClothesMainActivity.class).setup();
        assertEquals(1, PurchasePrefs.getAppLaunchCount(app));
        TestWorkManager.await(() -> RateNotificationManager.getFirstRunTime(app) > 0
                && app.getPurchaseManager().getCategoryByName("20260701T000000denim000", true) != null);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("InpaintingFreebieWorker").get().size());
    }
}
