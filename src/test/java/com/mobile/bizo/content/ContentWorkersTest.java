/*
 * Starts the local test servers and a test WorkManager before each case. Each case then triggers
 * the app's content downloads the way the app does, by launching the main activity, by a boot
 * broadcast to TattooDataProvider, or by an ad-button download request, and waits for the stored
 * results. Each case marks the app as in the foreground first. The checks cover extra catalog
 * categories and their icon, Amazon items in an extra item's preview, ad buttons with their icon
 * files, and the launch counter with the unique freebie work.
 */
package com.mobile.bizo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.inpainting.clothes.ClothesApp;
import com.mobile.bizo.inpainting.clothes.ClothesMainActivity;
import com.mobile.bizo.inpainting.clothes.R;
import com.mobile.bizo.inpainting.clothes.StartApp;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.tattoolibrary.RateNotificationManager;
import com.mobile.bizo.tattoolibrary.TattooChooserDialogFragment.TattooAdapter.TattooViewHolder;
import com.mobile.bizo.tattoolibrary.TattooDataProvider;

import androidx.work.WorkManager;

import java.io.File;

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
    /**
     * The cast requires the Robolectric application to be the app's own ClothesApp class.
     */
    private final ClothesApp app = (ClothesApp) RuntimeEnvironment.getApplication();

    @Before
    public void startServersAndWorkManager() throws Exception {
        TestServers.start();
        TestWorkManager.start(app);
    }

    @Test
    public void launchDownloadsTheExtraCatalogAndAmazonItemsThatAnExtraItemsPreviewShows() throws Exception {
        app.appInForeground();
        ClothesMainActivity activity = (ClothesMainActivity) StartApp.launch();
        // Waits for both worker results, the Amazon items for the prompt and the extra category,
        // because the chooser and the preview read them.
        TestWorkManager.await(() -> !app.getAmazonItemsManager().getItems("a denim jacket").isEmpty()
                && app.getPurchaseManager().getCategoryByName("20260701T000000denim000", true) != null);
        activity.showTattooChooser("extra_any", null, "Menu");
        View chooser = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TATTOO_CHOOSER.getName()).getView();
        // The chooser grid fills asynchronously, so more than one child is awaited before the
        // holders are scanned.
        TestWorkManager.await(() -> chooser.findViewById(R.id.tattooChooser_grid) != null && ((RecyclerView) chooser.findViewById(R.id.tattooChooser_grid)).getChildCount() > 1);
        RecyclerView grid = chooser.findViewById(R.id.tattooChooser_grid);
        TattooViewHolder denim = null;
        // Only the laid-out children are scanned. If the item is not among them, denim stays null
        // and the next line fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            if (holder instanceof TattooViewHolder && ((TattooViewHolder) holder).item.getName().equals("20260701T000000denim000")) denim = (TattooViewHolder) holder;
        }
        LibraryItem item = denim.item;
        // The item must report itself usable before it is tapped.
        TestWorkManager.await(() -> item.isUsable(activity));
        denim.itemView.performClick();
        View preview = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.EXAMPLE_DIALOG.getName()).getView();
        assertEquals("a denim jacket", ((TextView) preview.findViewById(R.id.exampleDialog_prompt)).getText().toString());
        assertTrue(preview.findViewById(R.id.exampleDialog_amazonItem1).isShown());
    }

    @Test
    public void bootBroadcastDownloadsTheExtraCatalogItemsAndCategoryIcon() throws Exception {
        app.appInForeground();
        // onReceive is called directly with a boot intent instead of sending a broadcast.
        new TattooDataProvider().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestWorkManager.await(() -> app.getPurchaseManager().getCategoryByName("20260701T000000denim000", true) != null);
        ImageSource category = app.getPurchaseManager().getCategoryByName("20260701T000000velvet000", true);
        assertEquals("extra_any", category.getId());
        assertEquals(2, category.getItems().size());
        File icon = new File(AppConstants.getExtraTattoosDir(app), "icon.png");
        // The expected md5 is the same value the ad-button test expects for its icon file.
        assertEquals("c3a9ff91dd5b633b727d861387612d2e", HashUtils.md5File(icon));
    }

    @Test
    public void adButtonsSyncDownloadsTheButtonsWithTheirIcons() throws Exception {
        app.appInForeground();
        app.createAdButtonManager().requestDownload(app);
        // Each read calls createAdButtonManager again, so the downloaded buttons must be readable
        // through a fresh manager.
        TestWorkManager.await(() -> !app.createAdButtonManager().getAdButtons(app).isEmpty());
        AppAdButtonData button = app.createAdButtonManager().getAdButtons(app).get(0);
        assertEquals("com.example.otherapp", button.getPackageName());
        assertEquals("c3a9ff91dd5b633b727d861387612d2e", HashUtils.md5File(new File(button.getIconFilepath())));
        // The menu's like button shows the 96 px icon, not the 320 px banner.
        assertEquals(96, button.loadIconBitmap(app).getWidth());
    }

    @Test
    public void launchCountsAndStartsTheRateFreebieAndCatalogWork() throws Exception {
        app.appInForeground();
        Robolectric.buildActivity(ClothesMainActivity.class).setup();
        // setup() runs the create-to-resume cycle once, so exactly one launch is counted.
        assertEquals(1, PurchasePrefs.getAppLaunchCount(app));
        TestWorkManager.await(() -> RateNotificationManager.getFirstRunTime(app) > 0
                && app.getPurchaseManager().getCategoryByName("20260701T000000denim000", true) != null);
        // get() blocks on the future. A single WorkInfo means the unique freebie work was enqueued
        // once.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("InpaintingFreebieWorker").get().size());
    }
}
