package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds three fixed clothing catalogs. Every call creates new FileImage objects and a new list,
 * so changing one returned list never affects a later call.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Builds the 23 pattern entries in the order listed. java.io.File only names a path here;
     * building it neither reads nor checks the disk.
     */
    private List<LibraryItem> createPatternsLibrary(File folder)
    {
        // In every entry the file name, the id string and both URLs share one stem, the id being
        // the file name without ".webp". Renaming an entry means changing all four together.
        // Keywords repeat the description's words in lowercase with hyphens split and articles
        // dropped, so "a tie-dye pattern" gives "tie", "dye", "pattern". Keep them in step when a
        // description changes.
        LibraryItem[] items = new LibraryItem[] {
                new FileImage(new File(folder, "20260602T150000floral.webp"), "20260602T150000floral", true, 2, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000floral.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000floral.webp", "d9f85717479cf644bd0160e04f1206ae", "a floral pattern", "", Arrays.asList("floral", "pattern")),
                new FileImage(new File(folder, "20260602T150000plaid.webp"), "20260602T150000plaid", true, 4, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000plaid.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000plaid.webp", "46a465169aab72873b0c7c93673156e7", "a plaid pattern", "", Arrays.asList("plaid", "pattern")),
                new FileImage(new File(folder, "20260602T150000striped.webp"), "20260602T150000striped", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000striped.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000striped.webp", "2efd43a607bfa8a357005be1420347f8", "a striped pattern", "", Arrays.asList("striped", "pattern")),
                new FileImage(new File(folder, "20260602T150000polkadot.webp"), "20260602T150000polkadot", true, 3, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000polkadot.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000polkadot.webp", "969e67185ae6521d690471f47f971b9a", "a polka dot pattern", "", Arrays.asList("polka", "dot", "pattern")),
                new FileImage(new File(folder, "20260602T150000animalprint.webp"), "20260602T150000animalprint", true, 3, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000animalprint.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000animalprint.webp", "36e90dab5fcadf7a9ec72a9c4e30225c", "an animal print", "", Arrays.asList("animal", "print")),
                new FileImage(new File(folder, "20260602T150000camouflage.webp"), "20260602T150000camouflage", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000camouflage.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000camouflage.webp", "0c50710b4ba11efec62ca6ee17ca19a4", "a camouflage pattern", "", Arrays.asList("camouflage", "pattern")),
                new FileImage(new File(folder, "20260602T150000geometric.webp"), "20260602T150000geometric", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000geometric.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000geometric.webp", "a30ecacf8ed6ec99cd8b2051cc2912ab", "a geometric pattern", "", Arrays.asList("geometric", "pattern")),
                new FileImage(new File(folder, "20260602T150000houndstooth.webp"), "20260602T150000houndstooth", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000houndstooth.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000houndstooth.webp", "78c5dc97db08e485d246ded6fee46eef", "a houndstooth pattern", "", Arrays.asList("houndstooth", "pattern")),
                new FileImage(new File(folder, "20260602T150000paisley.webp"), "20260602T150000paisley", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000paisley.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000paisley.webp", "24e69efcc3af265f26d9e55a659c8265", "a paisley pattern", "", Arrays.asList("paisley", "pattern")),
                new FileImage(new File(folder, "20260602T150000chevron.webp"), "20260602T150000chevron", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000chevron.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000chevron.webp", "eab9663d8b0c1ab3227479be14b43282", "a chevron pattern", "", Arrays.asList("chevron", "pattern")),
                new FileImage(new File(folder, "20260602T150000gingham.webp"), "20260602T150000gingham", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000gingham.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000gingham.webp", "4198b644cb8bf98873ea194fb442fcb4", "a gingham pattern", "", Arrays.asList("gingham", "pattern")),
                new FileImage(new File(folder, "20260602T150000tiedye.webp"), "20260602T150000tiedye", true, 14, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000tiedye.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000tiedye.webp", "0b3f827e010acb0d99d49a28ad4bcee8", "a tie-dye pattern", "", Arrays.asList("tie", "dye", "pattern")),
                new FileImage(new File(folder, "20260602T150000argyle.webp"), "20260602T150000argyle", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000argyle.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000argyle.webp", "e9d670999c4e1be495ea806adf83967b", "an argyle pattern", "", Arrays.asList("argyle", "pattern")),
                new FileImage(new File(folder, "20260602T150000herringbone.webp"), "20260602T150000herringbone", true, 2, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000herringbone.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000herringbone.webp", "cd685fa4decf3ff914788ec5bf701b0a", "a herringbone pattern", "", Arrays.asList("herringbone", "pattern")),
                new FileImage(new File(folder, "20260602T150000tropical.webp"), "20260602T150000tropical", true, 23, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000tropical.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000tropical.webp", "f2b30ce59cebb4f6fd0a36a710362d5c", "a tropical pattern", "", Arrays.asList("tropical", "pattern")),
                new FileImage(new File(folder, "20260602T150000snakeskin.webp"), "20260602T150000snakeskin", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000snakeskin.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000snakeskin.webp", "7d9b650acc56390c564d45ec574d2b96", "a snakeskin pattern", "", Arrays.asList("snakeskin", "pattern")),
                new FileImage(new File(folder, "20260602T150000zebraprint.webp"), "20260602T150000zebraprint", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000zebraprint.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000zebraprint.webp", "469b222453118c67f6f5bf318904bd77", "a zebra print", "", Arrays.asList("zebra", "print")),
                new FileImage(new File(folder, "20260602T150000cowprint.webp"), "20260602T150000cowprint", true, 5, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000cowprint.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000cowprint.webp", "e9307f4ecad08310b4db7189eee20156", "a cow print", "", Arrays.asList("cow", "print")),
                new FileImage(new File(folder, "20260602T150000starprint.webp"), "20260602T150000starprint", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000starprint.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000starprint.webp", "9fcb1e675d3001d05d08a80ef79c7d37", "a star print", "", Arrays.asList("star", "print")),
                new FileImage(new File(folder, "20260602T150000abstract.webp"), "20260602T150000abstract", true, 3, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000abstract.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000abstract.webp", "e2c4583ca5a9f6393e7fe4204889b5b9", "an abstract pattern", "", Arrays.asList("abstract", "pattern")),
                new FileImage(new File(folder, "20260602T150000pinstripe.webp"), "20260602T150000pinstripe", true, 14, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000pinstripe.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000pinstripe.webp", "9a109c6a66b42363fdf224de0e71d31c", "a pinstripe pattern", "", Arrays.asList("pinstripe", "pattern")),
                new FileImage(new File(folder, "20260602T150000checkerboard.webp"), "20260602T150000checkerboard", true, 3, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000checkerboard.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000checkerboard.webp", "765c59b0f179ee1ad7aa9151fe1162db", "a checkerboard pattern", "", Arrays.asList("checkerboard", "pattern")),
                new FileImage(new File(folder, "20260602T150000damask.webp"), "20260602T150000damask", true, 2, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T150000damask.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T150000damask.webp", "221bb68ab27a827079d60ee958570e27", "a damask pattern", "", Arrays.asList("damask", "pattern")),
        };
        // Arrays.asList returns a fixed-size view over the array. Copying it into an ArrayList
        // gives callers a list that can grow or shrink, keeping the array order.
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Builds the ten skirt entries. They differ from the other two catalogs in two ways: they pass
     * shapeId instead of a literal 1, and the sixth argument is true rather than false.
     */
    private List<LibraryItem> createSkirtsLibrary(File folder)
    {
        // Each desc variable is used by exactly one entry, desc1 by the first through desc10 by
        // the last. Reordering entries without reordering these would pair items with the wrong
        // text and keywords.
        String desc1 = "Bright yellow floral-print chiffon shift skirt, with a flowy silhouette and a ruffled hem, perfect for a cheerful and breezy outfit.";
        String desc2 = "Classic beige cotton shift skirt, with a knee-length hem and side pockets, offering a timeless and versatile style.";
        String desc3 = "Light blue denim shift skirt, featuring a button-down front and a straight silhouette, perfect for a casual and trendy outfit.";
        String desc4 = "Navy blue lace shift skirt, featuring a scalloped hem and a fitted design, providing a delicate and romantic look.";
        String desc5 = "Olive green wool-blend shift skirt, with a high waist and a straight cut, ideal for a chic and comfortable style.";
        String desc6 = "Pink velvet shift skirt, with a mini length and a soft texture, exuding a luxurious and feminine vibe.";
        String desc7 = "Teal satin shift skirt, with a knee-length hem and a draped front, offering a sophisticated and fashionable statement piece.";
        String desc8 = "White linen shift skirt, with a midi length and a high waist, perfect for a relaxed and summery look.";
        String desc9 = "Black glossy leather shift skirt, featuring a high waist and a sleek, fitted design, perfect for a bold and edgy look.";
        String desc10 = "Red satin shift skirt, with a midi length and a subtle sheen, ideal for a glamorous and elegant appearance.";
        // Shared by all ten skirt entries, so changing it moves every skirt at once. The pattern
        // and luxury catalogs pass 1 in the same position.
        int shapeId = 17;

        // Keyword lists are built from the matching description with the same rule as the pattern
        // catalog. Hyphenated words are split, so "knee-length" gives "knee" and "length", and
        // filler words such as "a", "and", "with" and "for" are left out. For desc6 that leaves 12
        // keywords, from "pink" to "vibe". File stems share one common prefix and end in a
        // three-digit suffix; the id is again the file name without ".webp".
        LibraryItem[] items = new LibraryItem[] {
                new FileImage(new File(folder, "20240705T121524bright000.webp"), "20240705T121524bright000", true, 13, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524bright000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524bright000.webp", "b6712b486696d0e437c2aa6d98bd8824", desc1, "", Arrays.asList("bright", "yellow", "floral", "print", "chiffon", "shift", "skirt", "flowy", "silhouette", "ruffled", "hem", "perfect", "cheerful", "breezy", "outfit")),
                new FileImage(new File(folder, "20240705T121524classic002.webp"), "20240705T121524classic002", true, 31, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524classic002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524classic002.webp", "8b9eda0e05a17bd0199379f567df3875", desc2, "", Arrays.asList("classic", "beige", "cotton", "shift", "skirt", "knee", "length", "hem", "side", "pockets", "offering", "timeless", "versatile", "style")),
                new FileImage(new File(folder, "20240705T121524light000.webp"), "20240705T121524light000", true, 59, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524light000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524light000.webp", "7a6fb1d9cea046cb2fc77365a5f2bb9f", desc3, "", Arrays.asList("light", "blue", "denim", "shift", "skirt", "featuring", "button", "down", "front", "straight", "silhouette", "perfect", "casual", "trendy", "outfit")),
                new FileImage(new File(folder, "20240705T121524navy001.webp"), "20240705T121524navy001", true, 63, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524navy001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524navy001.webp", "099fd2b0b5a62088c3983b23fd86a1ad", desc4, "", Arrays.asList("navy", "blue", "lace", "shift", "skirt", "featuring", "scalloped", "hem", "fitted", "design", "providing", "delicate", "romantic", "look")),
                new FileImage(new File(folder, "20240705T121524olive002.webp"), "20240705T121524olive002", true, 6, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524olive002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524olive002.webp", "7ce60bb05795d1f00cf039b07ea2fd57", desc5, "", Arrays.asList("olive", "green", "wool", "blend", "shift", "skirt", "high", "waist", "straight", "cut", "ideal", "chic", "comfortable", "style")),
                new FileImage(new File(folder, "20240705T121524pink003.webp"), "20240705T121524pink003", true, 11, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524pink003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524pink003.webp", "b2cd9ac5c27e19f26604d106d5f11ce3", desc6, "", Arrays.asList("pink", "velvet", "shift", "skirt", "mini", "length", "soft", "texture", "exuding", "luxurious", "feminine", "vibe")),
                new FileImage(new File(folder, "20240705T121524teal001.webp"), "20240705T121524teal001", true, 21, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524teal001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524teal001.webp", "ae7c5401275c75d652b959b0182e4446", desc7, "", Arrays.asList("teal", "satin", "shift", "skirt", "knee", "length", "hem", "draped", "front", "offering", "sophisticated", "fashionable", "statement", "piece")),
                new FileImage(new File(folder, "20240705T121524white000.webp"), "20240705T121524white000", true, 49, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524white000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524white000.webp", "781d1c6c5fff17e9bef9accc084f177d", desc8, "", Arrays.asList("white", "linen", "shift", "skirt", "midi", "length", "high", "waist", "perfect", "relaxed", "summery", "look")),
                new FileImage(new File(folder, "20240705T121524black002.webp"), "20240705T121524black002", true, 159, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524black002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524black002.webp", "31a02660ef589bb2529b6038a5e83a8e", desc9, "", Arrays.asList("black", "glossy", "leather", "shift", "skirt", "featuring", "high", "waist", "sleek", "fitted", "design", "perfect", "bold", "edgy", "look")),
                new FileImage(new File(folder, "20240705T121524red001.webp"), "20240705T121524red001", true, 20, true, true, shapeId, "https://cdn.example/extraTattoosWebp/20240705T121524red001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T121524red001.webp", "75af0afec90ca9a4a144a3b89a964356", desc10, "", Arrays.asList("red", "satin", "shift", "skirt", "midi", "length", "subtle", "sheen", "ideal", "glamorous", "elegant", "appearance")),
        };
        // Same copy as in the pattern catalog: a resizable list in entry order, rebuilt on every
        // call.
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Builds the three luxury outfit entries, using the same argument layout as the pattern
     * catalog, including the literal 1 and the false sixth argument.
     */
    private List<LibraryItem> createLuxuryOutfitLibrary(File folder)
    {
        // Keywords drop "of" and "the" as well as articles. "a more expensive, high-end version of
        // the outfit" yields six words: "more", "expensive", "high", "end", "version", "outfit".
        LibraryItem[] items = new LibraryItem[] {
                new FileImage(new File(folder, "20260602T170000makeexpensive.webp"), "20260602T170000makeexpensive", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T170000makeexpensive.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T170000makeexpensive.webp", "b1a07d0696457a2a8163eea9be989884", "a more expensive, high-end version of the outfit", "", Arrays.asList("more", "expensive", "high", "end", "version", "outfit")),
                new FileImage(new File(folder, "20260602T170000designerfashion.webp"), "20260602T170000designerfashion", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T170000designerfashion.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T170000designerfashion.webp", "4099225f521364dea25e1b927f0235c9", "a designer fashion outfit", "", Arrays.asList("designer", "fashion", "outfit")),
                new FileImage(new File(folder, "20260602T170000luxurybrand.webp"), "20260602T170000luxurybrand", true, 2, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T170000luxurybrand.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T170000luxurybrand.webp", "9d8398b31e96e27f6496055e297df0e3", "a luxury brand inspired outfit", "", Arrays.asList("luxury", "brand", "inspired", "outfit")),
        };
        return new ArrayList<>(Arrays.asList(items));
    }
}
