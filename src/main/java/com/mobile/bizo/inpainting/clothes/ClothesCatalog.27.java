package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the clothes catalog entries, one list per garment kind. Each entry is a FileImage naming a
 * local webp file under the given folder, plus two URLs for the same file name.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Builds the nine anorak entries, each resolved against catalogFolder. Passing a null folder
     * makes each File hold just the bare file name as a relative path. Building the File does not
     * check that the file exists.
     */
    private List<LibraryItem> createAnorakItems(File catalogFolder) {
        // A new list is made on every call, so a caller may change the returned list without
        // affecting later calls.
        List<LibraryItem> anorakList = new ArrayList<>();
        // The file name, the id argument and the last segment of both URLs all carry the same
        // stem. Changing one means changing all four together, and the 32-character hex string
        // beside them belongs to that same file.
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945bright000.webp"), "20240408T072945bright000", true, 1, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945bright000.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945bright000.webp",  "b628c59c714f1c2d63804773beff2120", "A bright yellow waterproof anorak, with sealed seams and a reflective stripe for visibility in low light, a high collar, and a packable design for convenience.", "", Arrays.asList(new String[]{"bright", "yellow", "waterproof", "anorak", "sealed", "seams", "reflective", "stripe", "visibility", "low", "light", "high", "collar", "packable", "design", "convenience"})));
        // Keywords are the description lowercased and split at spaces and hyphens, with filler
        // words such as "a", "with", "for" and "and" left out. For example, "a faux fur-lined
        // hood" becomes "faux", "fur", "lined", "hood".
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945charcoal000.webp"), "20240408T072945charcoal000", true, 1, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945charcoal000.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945charcoal000.webp",  "b8c1d43ec86fc6b10d90bbc4f7cb7d91", "A charcoal grey thermal anorak, insulated and snug, designed for colder weather with a faux fur-lined hood, internal pockets, and a snow-proof outer layer.", "", Arrays.asList(new String[]{"charcoal", "grey", "thermal", "anorak", "insulated", "snug", "designed", "colder", "weather", "faux", "fur", "lined", "hood", "internal", "pockets", "snow", "proof", "outer", "layer"})));
        // Arrays.asList gives a fixed-size list backed by the array, so the keywords cannot be
        // added to or removed through this reference.
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945classic000.webp"), "20240408T072945classic000", true, 1, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945classic000.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945classic000.webp",  "3bfd4364a8415cdfe89437e5aa031003", "A classic tan canvas anorak, timelessly styled with a corduroy collar, snap-button storm flap, and ample pockets, including a game pouch for outdoor enthusiasts.", "", Arrays.asList(new String[]{"classic", "tan", "canvas", "anorak", "timelessly", "styled", "corduroy", "collar", "snap", "button", "storm", "flap", "ample", "pockets", "including", "game", "pouch", "outdoor", "enthusiasts"})));
        // "UV" enters the keyword list as "uv". New entries should likewise keep every keyword
        // lowercase.
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945electric000.webp"), "20240408T072945electric000", true, 8, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945electric000.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945electric000.webp",  "9165e5046436227aac116c7705d278f0", "An electric purple anorak with UV protection, made from a quick-drying fabric, featuring thumb holes for added coverage and a rear zip pocket for secure storage.", "", Arrays.asList(new String[]{"electric", "purple", "anorak", "uv", "protection", "made", "quick", "drying", "fabric", "featuring", "thumb", "holes", "added", "coverage", "rear", "zip", "pocket", "secure", "storage"})));
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945forest003.webp"), "20240408T072945forest003", true, 0, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945forest003.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945forest003.webp",  "245839723e666f97eec86854cea0ef4c", "A forest green cotton blend anorak, durable and stylish, with a hidden zipper under a snap-button placket, adjustable cuffs, and a drawstring waist for a custom fit.", "", Arrays.asList(new String[]{"forest", "green", "cotton", "blend", "anorak", "durable", "stylish", "hidden", "zipper", "under", "snap", "button", "placket", "adjustable", "cuffs", "drawstring", "waist", "custom", "fit"})));
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945navy003.webp"), "20240408T072945navy003", true, 1, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945navy003.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945navy003.webp",  "919734155d57d60adf76942eedd9ca9c", "A navy blue softshell anorak, versatile and windproof, equipped with a fleece lining for warmth, zippered side pockets, and adjustable Velcro cuffs.", "", Arrays.asList(new String[]{"navy", "blue", "softshell", "anorak", "versatile", "windproof", "equipped", "fleece", "lining", "warmth", "zippered", "side", "pockets", "adjustable", "velcro", "cuffs"})));
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945royal002.webp"), "20240408T072945royal002", true, 3, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945royal002.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945royal002.webp",  "f9d66fb5cad5263acfaf89c7c417cca8", "A royal blue ripstop anorak, tear-resistant and ideal for rugged use, with a kangaroo pocket, ventilated underarms, and a rollable hood for adaptability.", "", Arrays.asList(new String[]{"royal", "blue", "ripstop", "anorak", "tear", "resistant", "ideal", "rugged", "use", "kangaroo", "pocket", "ventilated", "underarms", "rollable", "hood", "adaptability"})));
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945sleek003.webp"), "20240408T072945sleek003", true, 37, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945sleek003.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945sleek003.webp",  "3768633cf742ca2b8876c485f8857bb9", "A sleek black nylon anorak, water-resistant and lightweight, featuring a drawstring hood and hem to keep the elements out, with a large front pouch pocket for essentials.", "", Arrays.asList(new String[]{"sleek", "black", "nylon", "anorak", "water", "resistant", "lightweight", "featuring", "drawstring", "hood", "hem", "keep", "elements", "out", "large", "front", "pouch", "pocket", "essentials"})));
        anorakList.add(
            new FileImage(new File(catalogFolder, "20240408T072945vibrant003.webp"), "20240408T072945vibrant003", true, 4, true, false, 16, "https://cdn.clothes-app.example/extraTattoosWebp/20240408T072945vibrant003.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240408T072945vibrant003.webp",  "e624bf80160e7eb1229d5c8c2e06d537", "A vibrant red polyester anorak, designed with breathability in mind, includes a zippered front, elastic cuffs, and a mesh lining for added comfort during active pursuits.", "", Arrays.asList(new String[]{"vibrant", "red", "polyester", "anorak", "designed", "breathability", "mind", "includes", "zippered", "front", "elastic", "cuffs", "mesh", "lining", "added", "comfort", "during", "active", "pursuits"})));
        // Returns the nine entries in the order they were added, alphabetical by the colour word
        // in the stem (bright through vibrant).
        return anorakList;
    }

    /**
     * Builds the nine shirt-and-suit entries under catalogFolder, following the same layout as the
     * anorak entries. A null folder leaves each File as a bare relative name.
     */
    private List<LibraryItem> createShirtAndSuitItems(File catalogFolder) {
        // A fresh list per call, so changes made by one caller are not seen by the next.
        List<LibraryItem> shirtAndSuitList = new ArrayList<>();
        // Shirt-and-suit entries pass 0 in the seventh argument, where every anorak entry passes
        // 16. The fourth argument differs per item (5 here, 27 for crimson) and is kept exactly as
        // given.
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319cerulean002.webp"), "20240226T100319cerulean002", true, 5, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319cerulean002.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319cerulean002.webp",  "ebcebebca6e2e079720ae08f851ad4db", "Cerulean blue shirt with subtle palm prints, paired with a sleek grey suit for a touch of tropical sophistication.", "", Arrays.asList(new String[]{"cerulean", "blue", "shirt", "subtle", "palm", "prints", "paired", "sleek", "grey", "suit", "touch", "tropical", "sophistication"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319deep003.webp"), "20240226T100319deep003", true, 3, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319deep003.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319deep003.webp",  "ebd2815a9605f118453422c40f74e25d", "Deep magenta shirt with tropical bird illustrations, under a midnight blue suit for a striking, conversation-starting outfit.", "", Arrays.asList(new String[]{"deep", "magenta", "shirt", "tropical", "bird", "illustrations", "under", "midnight", "blue", "suit", "striking", "conversation", "starting", "outfit"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319golden000.webp"), "20240226T100319golden000", true, 2, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319golden000.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319golden000.webp",  "8a26e19711f5e0159741ece9077b032f", "Golden yellow shirt with sunset gradients, under a dark brown suit for a warm, inviting appearance.", "", Arrays.asList(new String[]{"golden", "yellow", "shirt", "sunset", "gradients", "under", "dark", "brown", "suit", "warm", "inviting", "appearance"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319ivory001.webp"), "20240226T100319ivory001", true, 12, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319ivory001.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319ivory001.webp",  "87da5f8b7d453f68f519c0bb48c3714f", "Ivory shirt with a subtle flamingo pattern, matched with a light grey suit for a soft, playful touch.", "", Arrays.asList(new String[]{"ivory", "shirt", "subtle", "flamingo", "pattern", "matched", "light", "grey", "suit", "soft", "playful", "touch"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319mint001.webp"), "20240226T100319mint001", true, 4, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319mint001.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319mint001.webp",  "d83833bdd8fc6ec678274cb419ab6ad6", "Mint green shirt with coconut palm prints, complemented by a black suit for a fresh, island-inspired look.", "", Arrays.asList(new String[]{"mint", "green", "shirt", "coconut", "palm", "prints", "complemented", "black", "suit", "fresh", "island", "inspired", "look"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319royal001.webp"), "20240226T100319royal001", true, 23, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319royal001.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319royal001.webp",  "6973e98b5abdb5ffa4461c34202376ff", "Royal purple shirt with orchid prints, beneath a charcoal suit for an elegant, floral flair.", "", Arrays.asList(new String[]{"royal", "purple", "shirt", "orchid", "prints", "beneath", "charcoal", "suit", "elegant", "floral", "flair"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319turquoise003.webp"), "20240226T100319turquoise003", true, 10, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319turquoise003.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319turquoise003.webp",  "a5ec52ddc0db82520888e42cc435e4f8", "Turquoise shirt adorned with wave designs, paired with a white linen suit for a cool, seaside vibe.", "", Arrays.asList(new String[]{"turquoise", "shirt", "adorned", "wave", "designs", "paired", "white", "linen", "suit", "cool", "seaside", "vibe"})));
        // Crimson and emerald come after turquoise, so this list is not alphabetical. Its order is
        // simply the insertion order kept by the ArrayList.
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319crimson001.webp"), "20240226T100319crimson001", true, 27, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319crimson001.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319crimson001.webp",  "21da8e457b2bfef14b0d235ff73f6969", "Crimson shirt featuring bold hibiscus flowers, under a classic black suit for vibrant formal attire.", "", Arrays.asList(new String[]{"crimson", "shirt", "featuring", "bold", "hibiscus", "flowers", "under", "classic", "black", "suit", "vibrant", "formal", "attire"})));
        shirtAndSuitList.add(
            new FileImage(new File(catalogFolder, "20240226T100319emerald000.webp"), "20240226T100319emerald000", true, 4, true, false, 0, "https://cdn.clothes-app.example/extraTattoosWebp/20240226T100319emerald000.webp", "https://server.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240226T100319emerald000.webp",  "656fd450ccaeadf279955fba625b1c13", "Emerald green shirt with leafy patterns, matched with a navy blue suit for an earthy, refined look.", "", Arrays.asList(new String[]{"emerald", "green", "shirt", "leafy", "patterns", "matched", "navy", "blue", "suit", "earthy", "refined", "look"})));
        // Always nine entries, in the order added above.
        return shirtAndSuitList;
    }
}
