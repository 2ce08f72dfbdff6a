package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.mobile.bizo.tattoolibrary.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;

/** The launched main activity and the ways the job tests look at its screens. */
public abstract class AppScreens {
    protected final ClothesMainActivity activity = Robolectric.buildActivity(ClothesMainActivity.class).setup().get();

    /** Idles the main looper while background work (tasks, async inflation) finishes; at most 15 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Taps a shown button of the menu, whose layout is inflated on a background thread and shown after the loading delay.
     * Robolectric's clock starts near 0, inside the menu's 500 ms guard against double taps: it is idled past it first.
     */
    protected void tapMenu(int id) throws InterruptedException {
        for (int i = 0; i < 100 && (i == 0 || activity.findViewById(R.id.menu_start) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    protected Fragment tagged(MainActivity.FragmentTag tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag.getName());
    }

    protected static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the gallery in the photo chooser under the given tag and returns the picture as the gallery app would. */
    protected void pickFromGallery(MainActivity.FragmentTag chooser, File picture) {
        tagged(chooser).getView().findViewById(R.id.menu_source_gallery_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Static state a test may leave: the item kept for the next photo. */
    @After
    public void noPendingItem() {
        MainActivity.setPendingItem(null);
    }
}
