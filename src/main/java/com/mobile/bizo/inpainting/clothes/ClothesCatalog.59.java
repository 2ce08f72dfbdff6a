package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds fixed sample catalogs for clothing categories on top of InpaintingPicturesManager. Each
 * loader builds a new ArrayList on every call, so a caller can change the returned list without
 * affecting later calls.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Builds the sweater samples under basePath. Creating File objects does not touch the disk, so
     * a missing image file is not detected here. A null basePath makes each File resolve from the
     * bare file name alone, as the single-argument File constructor would.
     */
    private List<LibraryItem> loadSweaterSamples(File basePath) {
        List<LibraryItem> items = new ArrayList<>();

        // Every entry follows one pattern. The second argument is the file name without ".webp",
        // and both URLs end in that same file name. Renaming an image means changing all four
        // places in the entry together. The keyword list is the description in lower case, with
        // articles and most connecting words such as "a", "and" and "with" dropped. Hyphenated
        // words are split, so "high-low" becomes "high","low".
        items.add(new FileImage(new File(basePath, "20240408T074448bright003.webp"), "20240408T074448bright003", true, 3, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448bright003.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448bright003.webp", "fbcc11aff0b2bfec2940e57eb1735f02", "A bright mustard yellow cowl neck sweater, cheerful and bold, made from a chunky wool blend, with a textured knit pattern and a snug, enveloping neckline.", "", Arrays.asList(new String[] { "bright","mustard","yellow","cowl","neck","sweater","cheerful","bold","made","chunky","wool","blend","textured","knit","pattern","snug","enveloping","neckline" })));
        items.add(new FileImage(new File(basePath, "20240408T074448charcoal003.webp"), "20240408T074448charcoal003", true, 0, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448charcoal003.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448charcoal003.webp", "9d1cc7d80cfde8d4f3240da7b43fc8c1", "A charcoal grey cashmere cowl neck sweater, ultra-soft and warm, with a loose, flowing neckline and ribbed trim at the cuffs and hem, perfect for cozy winter days.", "", Arrays.asList(new String[] { "charcoal","grey","cashmere","cowl","neck","sweater","ultra","soft","warm","loose","flowing","neckline","ribbed","trim","cuffs","hem","perfect","cozy","winter","days" })));
        items.add(new FileImage(new File(basePath, "20240408T074448deep002.webp"), "20240408T074448deep002", true, 32, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448deep002.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448deep002.webp", "562519269649b805ac6948c705a7a469", "A deep plum cowl neck sweater, crafted from a soft wool blend, offering a luxurious feel with a draped neckline that adds a touch of elegance to any outfit.", "", Arrays.asList(new String[] { "deep","plum","cowl","neck","sweater","crafted","soft","wool","blend","offering","luxurious","feel","draped","neckline","adds","touch","elegance","outfit" })));
        items.add(new FileImage(new File(basePath, "20240408T074448light000.webp"), "20240408T074448light000", true, 5, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448light000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448light000.webp", "63f4fae3fc4fc62b77324b7411ac6155", "A light heather grey cowl neck sweater, casual and effortless, crafted from a cozy chenille fabric, with a slouchy neckline and dropped shoulders for a laid-back look.", "", Arrays.asList(new String[] { "light","heather","grey","cowl","neck","sweater","casual","effortless","crafted","cozy","chenille","fabric","slouchy","neckline","dropped","shoulders","laid","back","look" })));
        // Keywords are not deduplicated. "cowl" and "neck" appear twice here because the
        // description repeats them.
        items.add(new FileImage(new File(basePath, "20240408T074448navy000.webp"), "20240408T074448navy000", true, 4, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448navy000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448navy000.webp", "f73d8d69588400d4578adcce9fb56ca0", "A navy blue merino wool cowl neck sweater, sophisticated and refined, with a slim fit and a ribbed cowl neck that can be styled up or down for different occasions.", "", Arrays.asList(new String[] { "navy","blue","merino","wool","cowl","neck","sweater","sophisticated","refined","slim","fit","ribbed","cowl","neck","can","styled","up","down","different","occasions" })));
        items.add(new FileImage(new File(basePath, "20240408T074448pastel000.webp"), "20240408T074448pastel000", true, 412, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448pastel000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448pastel000.webp", "ae1513fe4642aae7db53f0e3b4e4cf4c", "A pastel lavender cowl neck sweater, soft and dreamy, with a fine knit construction and a fluid, draped neckline, offering a lightweight option for cooler spring days.", "", Arrays.asList(new String[] { "pastel","lavender","cowl","neck","sweater","soft","dreamy","fine","knit","construction","fluid","draped","neckline","offering","lightweight","option","cooler","spring","days" })));
        items.add(new FileImage(new File(basePath, "20240408T074448rich001.webp"), "20240408T074448rich001", true, 0, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448rich001.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448rich001.webp", "5d424943a699bd3194b103cb6b9969d4", "A rich olive green cowl neck sweater, earthy and comforting, with a cable knit design and a relaxed fit, providing both warmth and style for autumn outings.", "", Arrays.asList(new String[] { "rich","olive","green","cowl","neck","sweater","earthy","comforting","cable","knit","design","relaxed","fit","providing","both","warmth","style","autumn","outings" })));
        items.add(new FileImage(new File(basePath, "20240408T074448soft000.webp"), "20240408T074448soft000", true, 7, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448soft000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448soft000.webp", "a63be2f16879591dfc88aba0f2493f36", "A soft blush pink cowl neck sweater, romantic and feminine, knitted with a hint of silk for extra softness, and featuring batwing sleeves for a modern twist.", "", Arrays.asList(new String[] { "soft","blush","pink","cowl","neck","sweater","romantic","feminine","knitted","hint","silk","extra","softness","featuring","batwing","sleeves","modern","twist" })));
        items.add(new FileImage(new File(basePath, "20240408T074448vibrant000.webp"), "20240408T074448vibrant000", true, 2, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448vibrant000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448vibrant000.webp", "0d3dd8eb41b52f5a178d9286cf1ed42a", "A vibrant teal acrylic cowl neck sweater, bright and eye-catching, with a chunky knit texture and oversized fit, ideal for layering over skinny jeans or leggings.", "", Arrays.asList(new String[] { "vibrant","teal","acrylic","cowl","neck","sweater","bright","eye","catching","chunky","knit","texture","oversized","fit","ideal","layering","over","skinny","jeans","leggings" })));
        // This entry is added last even though its name sorts before "deep". The list keeps
        // insertion order, so the position here is the order callers see.
        items.add(new FileImage(new File(basePath, "20240408T074448classic002.webp"), "20240408T074448classic002", true, 117, true, false, 16, "https://cdn.clothes-assets.example/extraTattoosWebp/20240408T074448classic002.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20240408T074448classic002.webp", "2aa343658c5e11539d770309fb1cc23d", "A classic black cowl neck sweater, versatile and chic, made from a lightweight cotton blend, featuring a sleek silhouette with a subtle high-low hem.", "", Arrays.asList(new String[] { "classic","black","cowl","neck","sweater","versatile","chic","made","lightweight","cotton","blend","featuring","sleek","silhouette","subtle","high","low","hem" })));
        return items;
    }

    /**
     * Builds the shorts samples under basePath, following the same per-entry pattern as the
     * sweater list. The seventh constructor argument is 0 for every shorts entry and 16 for every
     * sweater entry. A new item should copy the value used by the other items in its own list.
     */
    private List<LibraryItem> loadShortsSamples(File basePath) {
        List<LibraryItem> items = new ArrayList<>();

        // Keyword lists come from Arrays.asList and are fixed-size. Adding or removing a keyword
        // later throws UnsupportedOperationException, but replacing one in place works.
        items.add(new FileImage(new File(basePath, "20231116T145632beige003.webp"), "20231116T145632beige003", true, 113, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T145632beige003.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T145632beige003.webp", "98a55b60e731be4d80237ce76fefbb42", "Beige corduroy shorts with a straight leg and five-pocket design", "", Arrays.asList(new String[] { "beige","corduroy","shorts","straight","leg","five","pocket","design" })));
        items.add(new FileImage(new File(basePath, "20231116T145632camouflage000.webp"), "20231116T145632camouflage000", true, 0, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T145632camouflage000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T145632camouflage000.webp", "ef118ce6e905c33da3344a1136a48c50", "Camouflage print board shorts with a quick-dry material and lace-up front", "", Arrays.asList(new String[] { "camouflage","print","board","shorts","quick","dry","material","lace","up","front" })));
        items.add(new FileImage(new File(basePath, "20231116T145632classic001.webp"), "20231116T145632classic001", true, 123, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T145632classic001.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T145632classic001.webp", "9cd19f222ee2e5348ced4a2a5751dfb9", "Classic khaki cargo shorts with multiple pockets and a relaxed fit", "", Arrays.asList(new String[] { "classic","khaki","cargo","shorts","multiple","pockets","relaxed","fit" })));
        items.add(new FileImage(new File(basePath, "20231116T145632green000.webp"), "20231116T145632green000", true, 86, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T145632green000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T145632green000.webp", "13bc93028c463fe83a5094bdfb9b691b", "Green and brown tropical print swim shorts with a mesh lining", "", Arrays.asList(new String[] { "green","brown","tropical","print","swim","shorts","mesh","lining" })));
        items.add(new FileImage(new File(basePath, "20231116T145632light001.webp"), "20231116T145632light001", true, 13, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T145632light001.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T145632light001.webp", "77e9532ee439ef38c843cae39d99c492", "Light blue linen shorts with a drawstring waist and casual look", "", Arrays.asList(new String[] { "light","blue","linen","shorts","drawstring","waist","casual","look" })));
        items.add(new FileImage(new File(basePath, "20231116T145632white000.webp"), "20231116T145632white000", true, 165, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T145632white000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T145632white000.webp", "201d76f68a87946a2f6b7a8b187cffc5", "White athletic shorts with moisture-wicking fabric and side stripes", "", Arrays.asList(new String[] { "white","athletic","shorts","moisture","wicking","fabric","side","stripes" })));
        return items;
    }
}
