/*
 * Robolectric tests of the bundled clothes catalog, read through the application's purchase
 * manager. One test finds a named asset item among the prepared categories and checks its prompt
 * and variant. The other checks a category lookup by name, the total category count and the item
 * count of one category.
 */
package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mobile.bizo.tattoolibrary.AssetPicture;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.ThumbnailLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClothesCatalogTest {
    private final TattooApp app = (TattooApp) RuntimeEnvironment.getApplication();

    @Test
    public void bundledCategoriesHoldTheAssetPicturesWithTheirPromptsAndVariants() {
        LibraryItem reggae = null;
        // Every prepared category is scanned, and the last item with a matching name wins; if none
        // matches, reggae stays null and the instanceof check fails.
        for (ImageSource category : app.getPurchaseManager().getPreparedCategories(true)) {
            for (ThumbnailLoader item : category.getItems()) {
                if (((LibraryItem) item).getName().equals("20260602T200000reggaeartist")) {
                    reggae = (LibraryItem) item;
                }
            }
        }
        // The prepared list must hold exactly 103 categories.
        assertEquals(103, app.getPurchaseManager().getPreparedCategories(true).size());
        assertTrue(reggae instanceof AssetPicture);
        assertEquals(app.getString(R.string.prompt_20260602T200000reggaeartist), reggae.getPath());
        // The variant is compared by identity, as an enum constant.
        assertSame(ImageSource.CategoryVariant.CLOTHES_MUSIC, reggae.getImageSource(app));
    }

    @Test
    public void extraContentPutsABuilderItemIntoItsCategory() {
        PicturesManager catalog = app.getPurchaseManager();
        // The lookup name is passed as it stands, and the returned category must have the corduroy
        // pants id and belong to the catalog's category list.
        ImageSource pants = catalog.getCategoryByName("20240312T050043camel002", true);
        assertEquals("corduroypants_any", pants.getId());
        assertTrue(catalog.getCategories().contains(pants));
        // The two overrides' categories, less the two that get no pictures (eveninggown_female, tubetop_female).
        assertEquals(101, catalog.getCategories().size());
        assertEquals(app.getString(R.string.category_corduroypants_any), pants.getTitle(app));
        // That category must hold exactly nine items.
        assertEquals(9, pants.getItemCount());
    }
}
