/*
 * Starts the app the way Android would under Robolectric and saves its first screen under target/.
 * launch starts the local servers, creates each content provider the manifest declares, builds the
 * launcher activity from its launch intent, and then advances the main looper until the menu's
 * start button exists. The start test draws the decor view into a PNG file and writes the text of
 * every shown, non-empty TextView to a text file.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The host's part of a start: the local servers, the manifest's providers, the launcher activity; its first screen is left in target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Starts the app as Android does (Robolectric has created the Application) and waits until the menu shows. */
    public static Activity launch() throws Exception {
        localserver.TestServers.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        // Robolectric does not create manifest providers by itself, so each one declared in the
        // package is instantiated and attached with its ProviderInfo.
        for (ProviderInfo provider : packages.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launch = packages.getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity class is resolved from the launch intent's component and built
        // with that intent.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idles at least once: Robolectric's clock starts inside the menu's 500 ms guard against double taps.
        for (int i = 0; i < 200 && (i == 0 || activity.findViewById(R.id.menu_start) == null); i++) {
            // Each pass sleeps 50 ms in real time for background threads and advances the looper
            // by one virtual second; after 200 passes the activity is returned even if the menu
            // never appeared.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return activity;
    }

    @Test
    public void start() throws Exception {
        View decor = launch().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must have a non-zero width
        // and height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream png = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter("target/first-screen-texts.txt", "UTF-8")) {
            writeTexts(decor, texts);
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!view.isShown()) return;
        // Texts are written depth-first in child order, one line for each non-empty TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) writeTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
