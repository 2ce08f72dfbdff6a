/*
 * Drives ClothesMainActivity under Robolectric with the intents that can open it: browsable links,
 * a link delivered to the running app, the install referrer, a pro-offer extra and a tapped
 * notification. Every test passes its intent through start. start first checks that the manifest
 * resolves the intent to ClothesMainActivity, then builds the activity and sets it up. Fragments
 * shown in response are found by their FragmentTag names. The local servers start before each
 * test. Afterwards the remoteconfig.file system property and MainActivity's static pending item
 * are put back, because both outlive a single test.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.mobile.bizo.inpaintinglibrary.InpaintingChoosePhotoSourceV2DialogFragment;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.ProDialogFragment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import localserver.TestServers;
import localserver.TestWorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The intents the app is opened with: links and the install referrer name a prompt, notifications the pro offer. */
@RunWith(RobolectricTestRunner.class)
public class StartIntentTest {
    /**
     * The Robolectric application cast to ClothesApp; its package manager and its shadow are what
     * the launch and referrer tests configure.
     */
    private final ClothesApp app = (ClothesApp) RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before any test changes it, so restore puts back the
     * value the run started with.
     */
    private final String remoteConfig = System.getProperty("remoteconfig.file");

    @Before
    public void startServers() throws Exception {
        TestServers.start();
    }

    @After
    public void restore() {
        // One test points this property at another config file; restoring it keeps later tests on
        // the run's own config.
        System.setProperty("remoteconfig.file", remoteConfig);
        // The pending item is static on MainActivity, so without this a link's prompt would carry
        // into the next test.
        MainActivity.setPendingItem(null);
    }

    /** Android's part: the intent goes to the activity the manifest resolves it to. */
    private ActivityController<ClothesMainActivity> start(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities whose filters include CATEGORY_DEFAULT,
        // matching how startActivity resolves. If no filter matches, resolveActivity returns null
        // and the next line fails on the dereference.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(ClothesMainActivity.class.getName(), target.activityInfo.name);
        // setup runs create, start, post-create, resume and visible, so the intent has been
        // handled by the time the controller is returned.
        return Robolectric.buildActivity(ClothesMainActivity.class, intent).setup();
    }

    private Intent launcher() {
        // The package's main launcher intent, as a home-screen tap sends it; it carries no data,
        // so these launches bring no prompt of their own.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static Intent link(String url) {
        // Adding CATEGORY_BROWSABLE means only filters that accept links opened from a browser can
        // resolve the intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static Fragment tagged(Activity activity, MainActivity.FragmentTag tag) {
        return ((ClothesMainActivity) activity).getSupportFragmentManager().findFragmentByTag(tag.getName());
    }

    private static String previewPrompt(Activity activity) {
        // Reads the prompt the example dialog displays; it throws if no such dialog is attached,
        // so it is called only where one is expected.
        return ((TextView) tagged(activity, MainActivity.FragmentTag.EXAMPLE_DIALOG).getView().findViewById(R.id.exampleDialog_prompt)).getText().toString();
    }

    @Test
    public void linkOpensTheAppWithItsPromptKeptForThePhotoPickedNext() {
        // Hyphens in the prompt parameter come back as spaces, so red-silk-dress becomes red silk
        // dress.
        ClothesMainActivity activity = start(link("https://apphost.example/?prompt=red-silk-dress&n=Ann")).get();
        assertEquals("red silk dress", MainActivity.getPendingItem().getPath());
        // With no photo yet the photo chooser opens, and the pending item waits for the photo
        // picked there.
        assertTrue(tagged(activity, MainActivity.FragmentTag.PHOTO_SOURCE) instanceof InpaintingChoosePhotoSourceV2DialogFragment);

        // A path link with no prompt parameter: the item comes from the last path segment,
        // red-rose, and the gclid query plays no part.
        start(link("https://apphost.example/blog/blog/x/y/z/red-rose?gclid=1"));
        assertEquals("red rose", MainActivity.getPendingItem().getPath());
    }

    @Test
    public void linkBroughtToTheOpenAppPreviewsItsPromptWithItsPictureFetched() throws Exception {
        // The app is already running from a launcher start, so the link arrives through
        // onNewIntent, as when the app is brought forward.
        ActivityController<ClothesMainActivity> controller = start(launcher());
        controller.newIntent(link("https://apphost.example/?p=blue-coat&image=blog/2.png"));
        // The p parameter names the prompt like prompt does; for the running app it opens the
        // example preview.
        assertEquals("blue coat", previewPrompt(controller.get()));
        File picture = PicturesManager.getAutoloadFile(app);
        // The picture named by the image parameter is fetched in the background to the autoload
        // file; waitFor polls until that file exists.
        AppScreens.waitFor(picture::isFile);
        // The stored file is compared byte for byte with the file the local server serves under
        // that path.
        assertArrayEquals(Files.readAllBytes(new File("stubs/localserver/data/blog/2.png").toPath()), Files.readAllBytes(picture.toPath()));
    }

    @Test
    public void installReferrerOpensItsPromptOnceThePlayStoreAnswers() throws Exception {
        // The Play Store's referrer service, as the referrer library finds and binds it.
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The service, its bind action and the vending package's version code are registered so
        // the referrer client can find and bind it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(service.getPackageName()).versionCode = 80837300;
        // The bound binder returns the same referrer details for every request.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                // Fields are separated by **; the app takes prompt=red dress from them, and image
                // names the picture to fetch.
                details.putString("install_referrer", "utm_source=tiktok**prompt=red dress**image=blog/1.png");
                return details;
            }
        });
        ClothesMainActivity activity = start(launcher()).get();
        // The bind and the referrer reply are delivered on the main looper; advancing it two
        // seconds lets the reply arrive and the dialog open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("red dress", previewPrompt(activity));

        // Asked once: the next launch opens nothing.
        activity = start(launcher()).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The referrer has already been handled, so the second launch opens no example dialog.
        assertNull(tagged(activity, MainActivity.FragmentTag.EXAMPLE_DIALOG));
    }

    @Test
    public void proOfferExtraOpensTheProDialogToAUserWhoIsNotPro() {
        // The same intent is started twice, once before and once after the user is marked pro.
        Intent offer = launcher().putExtra("autoloadProBuyIfNecessary", true);
        assertTrue(tagged(start(offer).get(), MainActivity.FragmentTag.PRO_DIALOG) instanceof ProDialogFragment);

        AppConstants.setProVersion(app, true);
        // Once the user is marked pro, the same extra opens no pro dialog.
        assertNull(tagged(start(offer).get(), MainActivity.FragmentTag.PRO_DIALOG));
    }

    @Test
    public void appInstallNotificationPostsAndItsTapOpensTheProOffer() throws Exception {
        // Points remote config at a file prepared for this case; restore puts back the run's own
        // file.
        System.setProperty("remoteconfig.file", "src/test/resources/remoteconfig-prounlock.properties");
        // Starts the test WorkManager so scheduled work, including the worker that posts the
        // notification, runs while the test waits.
        TestWorkManager.start(app);
        ActivityController<ClothesMainActivity> controller = start(launcher());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        TestWorkManager.await(() -> shadowOf(notifications).size() > 0);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Pro for free", notification.extras.getString(Notification.EXTRA_TITLE));
        // Posting the notification alone shows no dialog; only its tap does.
        assertNull(tagged(controller.get(), MainActivity.FragmentTag.PRO_DIALOG));

        // The PendingIntent is unwrapped to the intent it would send, and that intent is delivered
        // to the running activity as a tap would deliver it.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(tagged(controller.get(), MainActivity.FragmentTag.PRO_DIALOG) instanceof ProDialogFragment);
    }
}
