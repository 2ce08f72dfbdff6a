/*
 * Robolectric tests that drive the catalog chooser through the inherited screen helpers, such as
 * activity, tagged, waitFor, picture and pickPhoto. The shown helper flattens the grid's laid-out
 * rows into a list of item holders and header titles, so tests can check order and content. The
 * first test checks that a search narrows the rows and that clicking an item opens its preview.
 * The second follows one item from the preview, through a picked photo and the effect screen, into
 * the prompt of the generation job's input file.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooChooserDialogFragment.TattooAdapter.TattooViewHolder;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogChooserTest extends AppScreens {
    /** The grid's shown rows: item holders, and category headers as their titles. */
    private static List<Object> shown(RecyclerView grid) {
        // Only children that are currently attached are read, so the list reflects what is laid
        // out and not the adapter's full count.
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
            // Any holder that is not an item holder is treated as a category header and must
            // contain the category title view, or the cast fails.
            shown.add(holder instanceof TattooViewHolder ? holder : ((TextView) holder.itemView.findViewById(R.id.tattooChooser_categoryTitle)).getText().toString());
        }
        return shown;
    }

    @Test
    public void searchNarrowsTheCatalogAndADownloadedItemOpensItsPreview() throws Exception {
        activity.showTattooChooser(null, null, "Test");
        View chooser = tagged(MainActivity.FragmentTag.TATTOO_CHOOSER).getView();
        // The fragment fills its grid after it is shown, so the test waits until the grid exists
        // and has at least one laid-out child.
        waitFor(() -> chooser.findViewById(R.id.tattooChooser_grid) != null && ((RecyclerView) chooser.findViewById(R.id.tattooChooser_grid)).getChildCount() > 0);
        RecyclerView grid = chooser.findViewById(R.id.tattooChooser_grid);
        List<Object> all = shown(grid);
        // Row 0 is expected to be the header of the female tops category, with items following it.
        assertEquals(activity.getString(R.string.category_tops_female), all.get(0));

        // Row 1 is the first item under that header, and its first tag becomes the query, so at
        // least this item must still match.
        String tag = ((TattooViewHolder) all.get(1)).item.getTags().iterator().next();
        int allCount = grid.getAdapter().getItemCount();
        ((EditText) chooser.findViewById(R.id.tattooChooser_search)).setText(tag);
        // Waiting for the count to drop assumes the tag is not carried by every item in the
        // catalog.
        waitFor(() -> grid.getAdapter().getItemCount() < allCount);
        List<Object> found = shown(grid);
        for (Object row : found) {
            // Every item row must carry the tag, and a non-item row passes only when it sits at
            // index 0, the single header kept on top.
            assertTrue(row instanceof TattooViewHolder ? ((TattooViewHolder) row).item.getTags().contains(tag) : found.indexOf(row) == 0);
        }
        TattooViewHolder hit = (TattooViewHolder) found.get(1);
        // The picture is written to the item's file before the click, which is the state the test
        // name calls downloaded; the cast assumes the item is a FileImage.
        picture(((FileImage) hit.item).getFile());
        hit.itemView.performClick();
        View preview = tagged(MainActivity.FragmentTag.EXAMPLE_DIALOG).getView();
        // The preview shows the item's path as its prompt text, which ClothesCatalogTest also ties
        // to the prompt string.
        assertEquals(hit.item.getPath(), ((TextView) preview.findViewById(R.id.exampleDialog_prompt)).getText().toString());
    }

    @Test
    public void itemChosenInThePreviewBeforeThePhotoIsTheGeneratedPrompt() throws Exception {
        // The local servers and the work manager must be running so that thumbnails load and the
        // generation job can run.
        localserver.TestServers.start();
        localserver.TestWorkManager.start(activity.getApplication());
        tapMenu(R.id.menuMultitypeExamplesParent_allButton);
        View chooser = tagged(MainActivity.FragmentTag.TATTOO_CHOOSER).getView();
        // More than one child is required, so that an item follows the header at row 0.
        waitFor(() -> chooser.findViewById(R.id.tattooChooser_grid) != null && ((RecyclerView) chooser.findViewById(R.id.tattooChooser_grid)).getChildCount() > 1);
        RecyclerView grid = chooser.findViewById(R.id.tattooChooser_grid);
        TattooViewHolder hit = (TattooViewHolder) shown(grid).get(1);
        LibraryItem chosen = hit.item; // one the stand-in CDN holds no file for: it answers a placeholder
        // The click waits for the thumbnail bitmap to arrive, which the comment above says is a
        // placeholder for this item.
        waitFor(() -> hit.thumb.getBitmap() != null);
        hit.itemView.performClick();
        tagged(MainActivity.FragmentTag.EXAMPLE_DIALOG).getView().findViewById(R.id.exampleDialog_generate).performClick();
        // Idling the main looper lets the dialog's dismissal finish, after which it is no longer
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tagged(MainActivity.FragmentTag.EXAMPLE_DIALOG));

        View effect = pickPhoto(picture(new File(activity.getCacheDir(), "photo.png")));
        ClothesEffectFragment shown = (ClothesEffectFragment) tagged(MainActivity.FragmentTag.EFFECT);
        // The effect screen picks up the item chosen before the photo, with its path as the prompt
        // and its name as the example name.
        assertEquals(chosen.getPath(), shown.getPromptText());
        assertEquals(chosen.getName(), shown.getExampleName());
        drawArea(effect);
        generate(effect);
        // The last job's input file is read as UTF-8 JSON, and its input.prompt must still be the
        // item's path once the area is drawn and generation runs.
        String input = new String(Files.readAllBytes(InpaintingGenerateTask.getLastJobInputFile(activity).toPath()), StandardCharsets.UTF_8);
        assertEquals(chosen.getPath(), new JSONObject(input).getJSONObject("input").getString("prompt"));
    }
}
