package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builders that create the profession, shirt and style item lists from files in a given directory.
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Returns a new mutable list on every call, so callers may add to or reorder it without
     * affecting later calls. Items keep the order they are added in here.
     */
    private List<LibraryItem> loadProfessionTattoos(File directory) {
        List<LibraryItem> items = new ArrayList<>();

        // Each entry repeats one base name in three places: the local file name (base name plus
        // ".webp"), the second argument (the base name alone), and the last path segment of both
        // URLs. Renaming an asset means changing all of them together.
        items.add(new FileImage(new File(directory, "20260602T180000businessexecutive.webp"), "20260602T180000businessexecutive", true, 0, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000businessexecutive.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000businessexecutive.webp", "0fb0694799d095f5de47855d50542b84", "a business executive suit", "", Arrays.asList("business", "executive", "suit")));
        // The keyword list is the description lowercased and split on every non-letter, with the
        // article dropped. For example, "a lawyer's formal attire" becomes "lawyer", "s",
        // "formal", "attire"; the lone "s" comes from the apostrophe. Keep to the same rule when
        // editing a description so the keywords still match it.
        items.add(new FileImage(new File(directory, "20260602T180000lawyer.webp"), "20260602T180000lawyer", true, 8, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000lawyer.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000lawyer.webp", "c6b9230e59ce4557536c0b71b940cc14", "a lawyer's formal attire", "", Arrays.asList("lawyer", "s", "formal", "attire")));
        items.add(new FileImage(new File(directory, "20260602T180000doctor.webp"), "20260602T180000doctor", true, 14, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000doctor.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000doctor.webp", "2f764ffb773bed44df558da8c41ab2bb", "a doctor's outfit", "", Arrays.asList("doctor", "s", "outfit")));
        items.add(new FileImage(new File(directory, "20260602T180000teacher.webp"), "20260602T180000teacher", true, 3, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000teacher.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000teacher.webp", "0b879c263b001f8d18b98f1edbfc6492", "a teacher's outfit", "", Arrays.asList("teacher", "s", "outfit")));
        items.add(new FileImage(new File(directory, "20260602T180000flightattendant.webp"), "20260602T180000flightattendant", true, 0, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000flightattendant.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000flightattendant.webp", "42a42fe06d8eec0f59d5236b5d2eaf34", "a flight attendant uniform", "", Arrays.asList("flight", "attendant", "uniform")));
        items.add(new FileImage(new File(directory, "20260602T180000chef.webp"), "20260602T180000chef", true, 4, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000chef.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000chef.webp", "d8fd967f369a66a9dcdf97d8bd15fd4b", "a chef's uniform", "", Arrays.asList("chef", "s", "uniform")));
        items.add(new FileImage(new File(directory, "20260602T180000policeofficer.webp"), "20260602T180000policeofficer", true, 0, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000policeofficer.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000policeofficer.webp", "4761e814a358f76ff65cbdceb3576935", "a police officer uniform", "", Arrays.asList("police", "officer", "uniform")));
        items.add(new FileImage(new File(directory, "20260602T180000firefighter.webp"), "20260602T180000firefighter", true, 4, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T180000firefighter.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T180000firefighter.webp", "6f875e7312cc06ac36645f85f62f3a28", "a firefighter uniform", "", Arrays.asList("firefighter", "uniform")));

        // Building a File only joins the path and does not read the disk. A missing or unreadable
        // asset therefore goes unnoticed here. If directory is null, the File resolves to the bare
        // file name.
        return items;
    }

    /**
     * Unlike the profession and style lists, every shirt entry passes 0 in the seventh argument
     * instead of 1. New shirt entries should follow this list's value, not the other two lists'.
     */
    private List<LibraryItem> loadShirtTattoos(File directory) {
        List<LibraryItem> items = new ArrayList<>();

        // Shirt base names share a timestamp-like prefix followed by a word and a three-digit
        // suffix. Two such prefixes appear here, and entries are alphabetical within each prefix
        // group. The numeric suffix is part of the file name and URLs, so it must match the stored
        // asset exactly.
        items.add(new FileImage(new File(directory, "20231116T143334bright000.webp"), "20231116T143334bright000", true, 706, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334bright000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334bright000.webp", "b08f9b59a705f759194d8422970aa364", "Bright yellow Hawaiian shirt with a tropical floral print and short sleeves", "", Arrays.asList("bright", "yellow", "hawaiian", "shirt", "tropical", "floral", "print", "short", "sleeves")));
        items.add(new FileImage(new File(directory, "20231116T143334classic003.webp"), "20231116T143334classic003", true, 1213, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334classic003.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334classic003.webp", "9cbee5b5bdb0e0102cb99b0355f26cfd", "Classic white dress shirt with blue pinstripes and a button-down collar", "", Arrays.asList("classic", "white", "dress", "shirt", "blue", "pinstripes", "button", "down", "collar")));
        // Descriptions in this list are full sentences with no leading article. Their keywords are
        // every word of the sentence, lowercased, with hyphens splitting words: "three-button"
        // gives "three", "button".
        items.add(new FileImage(new File(directory, "20231116T143334grey000.webp"), "20231116T143334grey000", true, 974, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334grey000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334grey000.webp", "dcd3b0edb6f1f013065b59b4d8cba427", "Grey henley shirt with long sleeves and a three-button placket", "", Arrays.asList("grey", "henley", "shirt", "long", "sleeves", "three", "button", "placket")));
        items.add(new FileImage(new File(directory, "20231116T143334maroon002.webp"), "20231116T143334maroon002", true, 958, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334maroon002.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334maroon002.webp", "260b83bc4d5e137c9ff37f4bd12b0346", "Maroon jersey knit shirt with a V-neck and soft, stretchy fabric", "", Arrays.asList("maroon", "jersey", "knit", "shirt", "v", "neck", "soft", "stretchy", "fabric")));
        items.add(new FileImage(new File(directory, "20231116T143334navy000.webp"), "20231116T143334navy000", true, 504, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334navy000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334navy000.webp", "c76d9f6d6473b3e5f1fd2d11ee49cdae", "Navy blue polo shirt with a red embroidered logo and ribbed cuffs", "", Arrays.asList("navy", "blue", "polo", "shirt", "red", "embroidered", "logo", "ribbed", "cuffs")));
        items.add(new FileImage(new File(directory, "20231116T143334olive001.webp"), "20231116T143334olive001", true, 79, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334olive001.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334olive001.webp", "3d6be5bd12c51ed167c3beaeec388ed4", "Olive green chambray shirt with pearl snap buttons and western yokes", "", Arrays.asList("olive", "green", "chambray", "shirt", "pearl", "snap", "buttons", "western", "yokes")));
        items.add(new FileImage(new File(directory, "20231116T143334plaid000.webp"), "20231116T143334plaid000", true, 231, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334plaid000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334plaid000.webp", "d537c02d950edf9a0ea554331f4ec77d", "Plaid flannel shirt in red and black with a chest pocket and rounded hem", "", Arrays.asList("plaid", "flannel", "shirt", "red", "black", "chest", "pocket", "rounded", "hem")));
        // The fourth argument varies from entry to entry, including 0 here, and it is not derived
        // from the name or the description. Copy it unchanged when moving an entry.
        items.add(new FileImage(new File(directory, "20231116T143334vintagewash000.webp"), "20231116T143334vintagewash000", true, 0, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143334vintagewash000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143334vintagewash000.webp", "41f840d76c484ae91c39bac880784df8", "Vintage-wash denim shirt with a spread collar and two chest pockets", "", Arrays.asList("vintage", "wash", "denim", "shirt", "spread", "collar", "two", "chest", "pockets")));
        items.add(new FileImage(new File(directory, "20231116T143706burgundy003.webp"), "20231116T143706burgundy003", true, 160, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706burgundy003.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706burgundy003.webp", "922c0dbd765440e8c5a00dd5a3802a2f", "Burgundy and white striped oxford shirt with a slim fit and button cuffs", "", Arrays.asList("burgundy", "white", "striped", "oxford", "shirt", "slim", "fit", "button", "cuffs")));
        items.add(new FileImage(new File(directory, "20231116T143706charcoal001.webp"), "20231116T143706charcoal001", true, 173, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706charcoal001.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706charcoal001.webp", "1d2ebd8c4872e3aff12e1ebe41a2b3b2", "Charcoal grey thermal shirt with waffle knit fabric and crew neck", "", Arrays.asList("charcoal", "grey", "thermal", "shirt", "waffle", "knit", "fabric", "crew", "neck")));
        // "classic000" and the earlier "classic003" differ only in prefix and suffix. The full
        // base name, not the descriptive word, is what keeps entries distinct.
        items.add(new FileImage(new File(directory, "20231116T143706classic000.webp"), "20231116T143706classic000", true, 141, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706classic000.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706classic000.webp", "b56d5e96703ce2f4dbdecabaea89ba92", "Classic fit Hawaiian shirt in bright blue with a palm tree print", "", Arrays.asList("classic", "fit", "hawaiian", "shirt", "bright", "blue", "palm", "tree", "print")));
        items.add(new FileImage(new File(directory, "20231116T143706light002.webp"), "20231116T143706light002", true, 46, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706light002.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706light002.webp", "4cce56a69cd82318d3d233e486ba7134", "Light blue chambray work shirt with reinforced elbows and flap pockets", "", Arrays.asList("light", "blue", "chambray", "work", "shirt", "reinforced", "elbows", "flap", "pockets")));
        // This description has no "shirt" word, so the keywords lack it as well. Keywords follow
        // the description text exactly rather than a fixed category tag.
        items.add(new FileImage(new File(directory, "20231116T143706long001.webp"), "20231116T143706long001", true, 76, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706long001.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706long001.webp", "92e42195d56f22a7794d062417bc6975", "Long sleeve Henley in hunter green with wooden buttons", "", Arrays.asList("long", "sleeve", "henley", "hunter", "green", "wooden", "buttons")));
        items.add(new FileImage(new File(directory, "20231116T143706pastel003.webp"), "20231116T143706pastel003", true, 171, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706pastel003.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706pastel003.webp", "2615b65f33610d45effe97d01768a398", "Pastel pink cotton dress shirt with a spread collar and French cuffs", "", Arrays.asList("pastel", "pink", "cotton", "dress", "shirt", "spread", "collar", "french", "cuffs")));
        items.add(new FileImage(new File(directory, "20231116T143706sand002.webp"), "20231116T143706sand002", true, 185, true, false, 0, "https://cdn.clothes-assets.example/extraTattoosWebp/20231116T143706sand002.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20231116T143706sand002.webp", "3563fd3a49cb9070080423463abd6b17", "Sand colored safari shirt with epaulettes and buttoned chest pockets", "", Arrays.asList("sand", "colored", "safari", "shirt", "epaulettes", "buttoned", "chest", "pockets")));

        return items;
    }

    /**
     * Same construction as loadProfessionTattoos: every entry passes 1 in the seventh argument.
     * Descriptions are short phrases that start with "a" or "an", and the article is left out of
     * the keywords.
     */
    private List<LibraryItem> loadStyleTattoos(File directory) {
        List<LibraryItem> items = new ArrayList<>();

        // All style base names share one prefix that differs from the profession prefix. The name
        // after the prefix is also the first keyword, and "style" is always the second.
        items.add(new FileImage(new File(directory, "20260602T190000goth.webp"), "20260602T190000goth", true, 5, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T190000goth.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T190000goth.webp", "0e9219f7e68b0199a19f37f836308b6c", "a goth style", "", Arrays.asList("goth", "style")));
        // The description starts with "an" here, and it is dropped from the keywords just like
        // "a". Only the style word and "style" remain.
        items.add(new FileImage(new File(directory, "20260602T190000emo.webp"), "20260602T190000emo", true, 4, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T190000emo.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T190000emo.webp", "958048ef0a005a1e377e0adba8b838a3", "an emo style", "", Arrays.asList("emo", "style")));
        items.add(new FileImage(new File(directory, "20260602T190000punk.webp"), "20260602T190000punk", true, 2, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T190000punk.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T190000punk.webp", "6ce041a91de5ffecad72b10eda6423fc", "a punk style", "", Arrays.asList("punk", "style")));
        items.add(new FileImage(new File(directory, "20260602T190000biker.webp"), "20260602T190000biker", true, 6, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T190000biker.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T190000biker.webp", "bda5fdf99c9562d250733960a68d91b6", "a biker style", "", Arrays.asList("biker", "style")));
        items.add(new FileImage(new File(directory, "20260602T190000skater.webp"), "20260602T190000skater", true, 9, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T190000skater.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T190000skater.webp", "202d9272e9412bcd6e1f30a26d176b5c", "a skater style", "", Arrays.asList("skater", "style")));
        // The fourth argument is 0 here, while the other style entries use small positive values.
        // No entry is filtered or sorted by it within this method.
        items.add(new FileImage(new File(directory, "20260602T190000cyberpunk.webp"), "20260602T190000cyberpunk", true, 0, true, false, 1, "https://cdn.clothes-assets.example/extraTattoosWebp/20260602T190000cyberpunk.webp", "https://files.clothes-assets.example/InpaintingClothes/extraTattoosWebp/20260602T190000cyberpunk.webp", "10cf08ad49b025923a61d8bdae99dbd5", "a cyberpunk style", "", Arrays.asList("cyberpunk", "style")));

        return items;
    }
}
