package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.inpainting.GeneratePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launched main activity and the ways the job tests look at its screens. */
public abstract class AppScreens {
    protected final ActivityController<ClothesMainActivity> launch = Robolectric.buildActivity(ClothesMainActivity.class).setup();
    protected final ClothesMainActivity activity = launch.get();

    /**
     * Runs the main looper while background work (tasks, async inflation) finishes, its clock passing as the real one
     * does, so that its timed loops run too; at most 15 s.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    protected static final int GREEN = Color.rgb(40, 160, 60);

    /** A green 64x48 picture in the file. */
    protected static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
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

    /**
     * Gallery in the open photo chooser, and the picture the gallery app returns. The first time, the app offers the
     * style chooser instead: the user closes it and taps Start again. Returns the effect screen once it holds the photo's
     * mask layer.
     */
    protected View pickPhoto(File photo) throws InterruptedException {
        if (!GeneratePrefs.isCustomStyleChooserEverShowed(activity)) {
            tagged(MainActivity.FragmentTag.PHOTO_SOURCE).getView().findViewById(R.id.menu_source_gallery_layout).performClick();
            tagged(MainActivity.FragmentTag.PHOTO_SOURCE_STYLE).getView().findViewById(R.id.inp_menu_source_chooser_close).performClick();
            tapMenu(R.id.menu_start);
        }
        pickFromGallery(MainActivity.FragmentTag.PHOTO_SOURCE, photo);
        waitFor(() -> tagged(MainActivity.FragmentTag.EFFECT) != null && tagged(MainActivity.FragmentTag.EFFECT).getView() != null
                && MainActivity.getTattoos().size() == 2);
        return tagged(MainActivity.FragmentTag.EFFECT).getView();
    }

    /** A finger dragged across the middle of the effect's picture, which marks the area there. */
    protected static void drawArea(View effect) {
        View picture = effect.findViewById(R.id.effect_image);
        float x = picture.getWidth() / 2f, y = picture.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 30, y, 0));
        for (int i = -25; i <= 30; i += 5) {
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + i, MotionEvent.ACTION_MOVE, x + i, y, 0));
        }
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + 30, y, 0));
    }

    /** The prompt typed in the dialog the effect's prompt field opens. */
    protected void typePrompt(View effect, String prompt) {
        effect.findViewById(R.id.effect_prompt).performClick();
        View dialog = tagged(MainActivity.FragmentTag.PROMPT_INPUT_DIALOG).getView();
        ((EditText) dialog.findViewById(R.id.promptInputDialog_prompt)).setText(prompt);
        dialog.findViewById(R.id.promptInputDialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Generate tapped, then the time the generation takes (its server is polled every few seconds) until done. */
    protected void generate(View effect, BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        effect.findViewById(R.id.effect_generate).performClick();
        localserver.TestWorkManager.await(done);
    }

    /** The picture the result screen shows, or null while it shows none. */
    protected Bitmap shownResult() {
        Fragment result = tagged(MainActivity.FragmentTag.GENERATE);
        return result != null && result.getView() != null ? ((TattooEditView) result.getView().findViewById(R.id.photo_image)).getBaseBitmap() : null;
    }

    /** Generate tapped; done when the result screen shows its first picture. */
    protected void generate(View effect) throws InterruptedException {
        generate(effect, () -> shownResult() != null);
    }

    /** The result screen of a generation from the user's photo: Start, the photo, the area drawn, the prompt typed, Generate. */
    protected View generated(String prompt) throws Exception {
        localserver.TestServers.start();
        localserver.TestWorkManager.start(activity.getApplication());
        tapMenu(R.id.menu_start);
        View effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        typePrompt(effect, prompt);
        drawArea(effect);
        generate(effect);
        return tagged(MainActivity.FragmentTag.GENERATE).getView();
    }

    /** Static state a test may leave: the item kept for the next photo. */
    @After
    public void noPendingItem() {
        MainActivity.setPendingItem(null);
    }
}
