package com.mobile.bizo.inpainting.clothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
    public void itemOfACategoryHasItsPromptAndTheCategoryVariant() {
        ImageSource colors = app.getPurchaseManager().getCategoryByName("20260602T120000black", true);
        assertEquals("clothes_color_test", colors.getId());
        LibraryItem black = null;
        for (ThumbnailLoader item : colors.getItems()) {
            if (((LibraryItem) item).getName().equals("20260602T120000black")) {
                black = (LibraryItem) item;
            }
        }
        assertEquals("deep solid black", black.getPath());
        assertSame(ImageSource.CategoryVariant.CLOTHES_COLOR, black.getImageSource(app));
    }

    @Test
    public void extraContentPutsABuilderItemIntoItsCategory() {
        PicturesManager catalog = app.getPurchaseManager();
        ImageSource pants = catalog.getCategoryByName("20240312T050043camel002", true);
        assertEquals("corduroypants_any", pants.getId());
        assertTrue(catalog.getCategories().contains(pants));
        assertEquals(9, pants.getItemCount());
    }
}
