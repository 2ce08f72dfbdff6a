/*
 * Checks how a category variant builds prompts. CLOTHES_COLOR offers the outfit, top and bottom
 * parts and puts the chosen part ahead of the picture's prompt, while DEFAULT offers no parts. It
 * also checks which part a new ImageSource starts with for each variant.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.mobile.bizo.tattoolibrary.ImageSource.CategoryVariant;
import com.mobile.bizo.tattoolibrary.ImageSource.PromptConfig;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSourceTest {
    @Test
    public void theChosenPartOfTheOutfitGoesBeforeThePicturesPrompt() {
        CategoryVariant colors = CategoryVariant.CLOTHES_COLOR;
        assertEquals(Arrays.asList(PromptConfig.OUTFIT, PromptConfig.TOP, PromptConfig.BOTTOM), colors.getTypeObjects());
        assertEquals(Collections.emptyList(), CategoryVariant.DEFAULT.getTypeObjects());
        // fromKey("top") gives the top part, which is joined to the prompt with a comma and a
        // space: top, deep solid black.
        assertEquals("top, deep solid black", colors.buildPrompt("deep solid black", PromptConfig.fromKey("top")));
        // With no part, the prompt comes back unchanged.
        assertEquals("deep solid black", colors.buildPrompt("deep solid black", null));
        // The style prompt adds ", as in the second image" after the part and the prompt.
        assertEquals("bottom, deep solid black, as in the second image", colors.buildStylePrompt("deep solid black", PromptConfig.BOTTOM));
        // A category starts with its variant's first part; one without parts has none.
        assertSame(PromptConfig.OUTFIT, new ImageSource("colors", 0, 0, "", 1, colors).getPromptConfig());
        assertNull(new ImageSource("dresses", 0, 0, "", 1, CategoryVariant.DEFAULT).getPromptConfig());
    }
}
