package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A catalog of clothing items written out in code. Each getter builds entries that point at image
 * files under a folder the caller passes in. new File(dir, name) only forms a path and never reads
 * the disk, so a missing image file is not noticed here. If dir is null, java.io.File treats the
 * name as a path relative to the working directory.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    // Builds the puffer jacket items whose images are stored in the given folder.
    private List<LibraryItem> getPufferJackets(File dir) {
        // A new list is built on every call, so callers can add, remove or reorder items without
        // changing what later calls return. Items keep the order of the add calls below, not the
        // order of their file names.
        List<LibraryItem> res = new ArrayList<>();

                // The file name is always the id plus ".webp", and both URLs end in that same file
                // name. When renaming an item, change all three together or the local file and the
                // remote copies stop lining up. The keyword list is the title and description
                // lowercased, with hyphenated words split and some short words left out. For
                // example, "Bright Yellow, Reflective Puffer Jacket." gives "bright", "yellow",
                // "reflective", "puffer", "jacket".
                res.add(new FileImage(new File(dir, "20240327T051424bright003.webp"), "20240327T051424bright003", true, 4, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424bright003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424bright003.webp", "c4fe5b99e61db65302a98e869e25c7f1", "Bright Yellow, Reflective Puffer Jacket.Ensure visibility on the darkest days with this bright yellow, reflective puffer jacket. Ideal for both urban cyclists and fashion-forward individuals, it features a water-resistant shell, insulated handwarmer pockets, and a reflective finish for safety and style.", "", Arrays.asList("bright", "yellow", "reflective", "puffer", "jacket", "ensure", "visibility", "darkest", "days", "bright", "yellow", "reflective", "puffer", "jacket", "ideal", "both", "urban", "cyclists", "fashion", "forward", "individuals", "features", "water", "resistant", "shell", "insulated", "handwarmer", "pockets", "reflective", "finish", "safety", "style")));

                // Words repeated between the title and the description stay repeated in the
                // keywords ("camouflage", "print", "puffer", "jacket" each appear twice).
                // Arrays.asList keeps duplicates and their order exactly as written.
                res.add(new FileImage(new File(dir, "20240327T051424camouflage002.webp"), "20240327T051424camouflage002", true, 0, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424camouflage002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424camouflage002.webp", "e0d5a57faceb3bf9b15409482c701462", "Camouflage Print, Hooded Puffer Jacket.Make a statement with this camouflage print puffer jacket. Filled with eco-friendly synthetic down, it features a zip-off hood, high neck, and large front pockets. The rugged camo pattern is offset by a sleek design, making it suitable for both city streets and country trails.", "", Arrays.asList("camouflage", "print", "hooded", "puffer", "jacket", "make", "statement", "camouflage", "print", "puffer", "jacket", "filled", "eco", "friendly", "synthetic", "down", "features", "zip", "hood", "high", "neck", "large", "front", "pockets", "rugged", "camo", "pattern", "offset", "sleek", "design", "making", "suitable", "both", "city", "streets", "country", "trails")));

                // Arrays.asList gives a fixed-size list. Setting an element works, but adding or
                // removing a keyword throws UnsupportedOperationException. Copy the list into a
                // new ArrayList before growing it.
                res.add(new FileImage(new File(dir, "20240327T051424charcoal000.webp"), "20240327T051424charcoal000", true, 4, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424charcoal000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424charcoal000.webp", "ad23764590a614559f05916d8a5855c0", "Charcoal Grey, Long Puffer Jacket.This charcoal grey long puffer jacket offers extra protection against the cold with its extended length and down filling. Designed with a detachable hood, inner ribbed cuffs, and a double-zippered front,  a practical and stylish choice for winter wear.", "", Arrays.asList("charcoal", "grey", "long", "puffer", "jacket", "charcoal", "grey", "long", "puffer", "jacket", "offers", "extra", "protection", "against", "cold", "extended", "length", "down", "filling", "designed", "detachable", "hood", "inner", "ribbed", "cuffs", "double", "zippered", "front", "practical", "stylish", "choice", "winter", "wear")));

                res.add(new FileImage(new File(dir, "20240327T051424deep000.webp"), "20240327T051424deep000", true, 1, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424deep000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424deep000.webp", "332dff3e01ad9a1e4ea17204e6db6ace", "Deep Red, Belted Puffer Jacket.Elevate your cold-weather style with this deep red, belted puffer jacket. The belt cinches the waist for a flattering silhouette, while the plush down filling and fur-trimmed hood provide luxurious warmth. Zippered pockets and a storm flap over the front zipper keep the elements at bay.", "", Arrays.asList("deep", "red", "belted", "puffer", "jacket", "elevate", "cold", "weather", "style", "deep", "red", "belted", "puffer", "jacket", "belt", "cinches", "waist", "flattering", "silhouette", "while", "plush", "down", "filling", "fur", "trimmed", "hood", "provide", "luxurious", "warmth", "zippered", "pockets", "storm", "flap", "over", "front", "zipper", "keep", "elements", "bay")));

                res.add(new FileImage(new File(dir, "20240327T051424electric000.webp"), "20240327T051424electric000", true, 1, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424electric000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424electric000.webp", "1e64b55d87be86138a6f6ac9b911b747", "Electric Blue, Lightweight Puffer Jacket.Brighten up dreary winter days with this electric blue puffer jacket. Made from a durable, water-resistant fabric and filled with synthetic insulation,  both lightweight and warm. Features include a zippered front, side pockets, and a packable design that makes it perfect for travel.", "", Arrays.asList("electric", "blue", "lightweight", "puffer", "jacket", "brighten", "up", "dreary", "winter", "days", "electric", "blue", "puffer", "jacket", "made", "durable", "water", "resistant", "fabric", "filled", "synthetic", "insulation", "both", "lightweight", "warm", "features", "include", "zippered", "front", "side", "pockets", "packable", "design", "makes", "perfect", "travel")));

                res.add(new FileImage(new File(dir, "20240327T051424ice000.webp"), "20240327T051424ice000", true, 4, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424ice000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424ice000.webp", "37c6134dc7b3e330262343ca4361deb3", "Ice White, Quilted Puffer Jacket.This ice white quilted puffer jacket brings elegance to winter attire. Crafted with a lightweight yet warm fill, it showcases a unique quilted pattern, a faux fur-lined collar, and concealed front pockets for a clean, sophisticated look. Perfect for apres-ski or city outings.", "", Arrays.asList("ice", "white", "quilted", "puffer", "jacket", "ice", "white", "quilted", "puffer", "jacket", "brings", "elegance", "winter", "attire", "crafted", "lightweight", "warm", "fill", "showcases", "unique", "quilted", "pattern", "faux", "fur", "lined", "collar", "concealed", "front", "pockets", "clean", "sophisticated", "look", "perfect", "apres", "ski", "city", "outings")));

                // This entry has the same title, description and keyword list as ice000 above.
                // Only the file name, id, hex string and fourth argument differ, so any keyword
                // that matches one of them also matches the other.
                res.add(new FileImage(new File(dir, "20240327T051424ice003.webp"), "20240327T051424ice003", true, 0, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424ice003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424ice003.webp", "1d71b94d669ce35fce6502d08b4399ff", "Ice White, Quilted Puffer Jacket.This ice white quilted puffer jacket brings elegance to winter attire. Crafted with a lightweight yet warm fill, it showcases a unique quilted pattern, a faux fur-lined collar, and concealed front pockets for a clean, sophisticated look. Perfect for apres-ski or city outings.", "", Arrays.asList("ice", "white", "quilted", "puffer", "jacket", "ice", "white", "quilted", "puffer", "jacket", "brings", "elegance", "winter", "attire", "crafted", "lightweight", "warm", "fill", "showcases", "unique", "quilted", "pattern", "faux", "fur", "lined", "collar", "concealed", "front", "pockets", "clean", "sophisticated", "look", "perfect", "apres", "ski", "city", "outings")));

                // The seventh argument is 15 here as in every other puffer jacket. The fourth
                // argument, 6, is one of several values that vary between items in this method.
                res.add(new FileImage(new File(dir, "20240327T051424jet003.webp"), "20240327T051424jet003", true, 6, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424jet003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424jet003.webp", "34fd8bcc3beea69f0e253bd8c6179bb8", "Jet Black, High-Gloss Puffer Jacket.This sleek, high-gloss puffer jacket is the epitome of urban chic. Filled with premium down for unparalleled warmth, it features a high collar, zippered pockets, and an elastic hem to seal in heat. The shiny black finish and streamlined silhouette make it a stylish choice for cold city nights.", "", Arrays.asList("jet", "black", "high", "gloss", "puffer", "jacket", "sleek", "high", "gloss", "puffer", "jacket", "epitome", "urban", "chic", "filled", "premium", "down", "unparalleled", "warmth", "features", "high", "collar", "zippered", "pockets", "elastic", "hem", "seal", "heat", "shiny", "black", "finish", "streamlined", "silhouette", "make", "stylish", "choice", "cold", "city", "nights")));

                res.add(new FileImage(new File(dir, "20240327T051424metallic001.webp"), "20240327T051424metallic001", true, 1, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424metallic001.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424metallic001.webp", "4810eea73eb284de95ab5d58de0b597f", "Metallic Silver, Space-Inspired Puffer Jacket.Stand out in this metallic silver puffer jacket, designed with a nod to futuristic fashion. Lightweight yet warm, it boasts a high neck, zip front, and insulated pockets, all wrapped in a water-resistant shell that reflects light brilliantly.", "", Arrays.asList("metallic", "silver", "space", "inspired", "puffer", "jacket", "stand", "out", "metallic", "silver", "puffer", "jacket", "designed", "nod", "futuristic", "fashion", "lightweight", "warm", "boasts", "high", "neck", "zip", "front", "insulated", "pockets", "wrapped", "water", "resistant", "shell", "reflects", "light", "brilliantly")));

                // "Military-Style" and "weather-resistant" become "military", "style", "weather"
                // and "resistant". The split hyphen rule is applied the same way in the title and
                // the description.
                res.add(new FileImage(new File(dir, "20240327T051424olive002.webp"), "20240327T051424olive002", true, 2, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424olive002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424olive002.webp", "43c291e88f7a7aabdad9bf57a5695275", "Olive Green, Military-Style Puffer Jacket.This olive green puffer jacket combines warmth with tactical functionality.  crafted with a weather-resistant outer shell, multiple cargo pockets, and reinforced elbow patches. The adjustable hood and waist drawstrings offer a customizable fit, ideal for outdoor adventures.", "", Arrays.asList("olive", "green", "military", "style", "puffer", "jacket", "olive", "green", "puffer", "jacket", "combines", "warmth", "tactical", "functionality", "crafted", "weather", "resistant", "outer", "shell", "multiple", "cargo", "pockets", "reinforced", "elbow", "patches", "adjustable", "hood", "waist", "drawstrings", "offer", "customizable", "fit", "ideal", "outdoor", "adventures")));

                res.add(new FileImage(new File(dir, "20240327T051424soft002.webp"), "20240327T051424soft002", true, 6, true, false, 15, "https://cdn.example/extraTattoosWebp/20240327T051424soft002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240327T051424soft002.webp", "decf3237efb407a22a7ec48ffce17f47", "Soft Pink, Cropped Puffer Jacket.Feminine and flirty, this soft pink cropped puffer jacket adds a touch of whimsy to winter wardrobes. With a stand-up collar, snap-button front, and elasticized cuffs, it pairs perfectly with high-waisted jeans or skirts for a modern, youthful look.", "", Arrays.asList("soft", "pink", "cropped", "puffer", "jacket", "feminine", "flirty", "soft", "pink", "cropped", "puffer", "jacket", "adds", "touch", "whimsy", "winter", "wardrobes", "stand", "up", "collar", "snap", "button", "front", "elasticized", "cuffs", "pairs", "perfectly", "high", "waisted", "jeans", "skirts", "modern", "youthful", "look")));

        // Returns all eleven puffer jacket entries. None is skipped for a missing image file or a
        // repeated description.
        return res;
    }

    // Builds the cable knit sweater items whose images are stored in the given folder.
    private List<LibraryItem> getCableKnitSweaters(File dir) {
        // As with the puffer jackets, this is a fresh list on each call, filled in the order of
        // the add calls below.
        List<LibraryItem> res = new ArrayList<>();

                // Every sweater passes 16 as the seventh argument, where every puffer jacket
                // passes 15. A sweater added to this method should use 16 so it matches the rest
                // of the group.
                res.add(new FileImage(new File(dir, "20240408T074231bright003.webp"), "20240408T074231bright003", true, 27, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231bright003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231bright003.webp", "6cfba258d60eb02cd1cd9bd29d105e3e", "A bright yellow cable knit sweater, cheerful and bold, with a scoop neck and balloon sleeves, adding a playful touch to the winter wardrobe.", "", Arrays.asList("bright", "yellow", "cable", "knit", "sweater", "cheerful", "bold", "scoop", "neck", "balloon", "sleeves", "adding", "playful", "touch", "winter", "wardrobe")));

                res.add(new FileImage(new File(dir, "20240408T074231charcoal001.webp"), "20240408T074231charcoal001", true, 148, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231charcoal001.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231charcoal001.webp", "281f32d155d46d72489ef969fa5ab146", "A charcoal grey cable knit sweater, versatile and timeless, made from a soft alpaca blend, with a high-low hem and side slits for a casual flair.", "", Arrays.asList("charcoal", "grey", "cable", "knit", "sweater", "versatile", "timeless", "made", "soft", "alpaca", "blend", "high", "low", "hem", "side", "slits", "casual", "flair")));

                res.add(new FileImage(new File(dir, "20240408T074231classic003.webp"), "20240408T074231classic003", true, 39, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231classic003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231classic003.webp", "1ef852a0fcd9009500329a34364808af", "A classic cream cable knit sweater, crafted from soft wool, featuring intricate braided patterns and a cozy turtleneck, perfect for chilly days.", "", Arrays.asList("classic", "cream", "cable", "knit", "sweater", "crafted", "soft", "wool", "featuring", "intricate", "braided", "patterns", "cozy", "turtleneck", "perfect", "chilly", "days")));

                // The keywords follow the description word order, "deep", "burgundy", "cable",
                // "knit", "sweater" first. Rewording the description means rewriting this list to
                // match.
                res.add(new FileImage(new File(dir, "20240408T074231deep000.webp"), "20240408T074231deep000", true, 22, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231deep000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231deep000.webp", "2f61804c0a6ddba71b0e10983dcb689c", "A deep burgundy cable knit sweater, made with thick, warm wool, showcasing a crew neck and ribbed trim, offering both comfort and style.", "", Arrays.asList("deep", "burgundy", "cable", "knit", "sweater", "made", "thick", "warm", "wool", "showcasing", "crew", "neck", "ribbed", "trim", "offering", "both", "comfort", "style")));

                // "V-neck" becomes "v" and "neck", so single-letter pieces of a split word are
                // kept as keywords.
                res.add(new FileImage(new File(dir, "20240408T074231light001.webp"), "20240408T074231light001", true, 15, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231light001.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231light001.webp", "abc1243d891bc9a995d3a75b2e57147a", "A light grey cable knit sweater, spun from luxurious cashmere, featuring a V-neck design and slim fit for a modern, sophisticated look.", "", Arrays.asList("light", "grey", "cable", "knit", "sweater", "spun", "luxurious", "cashmere", "featuring", "v", "neck", "design", "slim", "fit", "modern", "sophisticated", "look")));

                res.add(new FileImage(new File(dir, "20240408T074231navy002.webp"), "20240408T074231navy002", true, 1, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231navy002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231navy002.webp", "59b844e56aeddf56d522e7a8945d15b2", "A navy blue cable knit sweater, with a relaxed fit and chunky texture, detailed with button accents on the shoulder, blending tradition with a nautical twist.", "", Arrays.asList("navy", "blue", "cable", "knit", "sweater", "relaxed", "fit", "chunky", "texture", "detailed", "button", "accents", "shoulder", "blending", "tradition", "nautical", "twist")));

                // Split and lowercased in the same way: "cotton blend" and "bell sleeves" each add
                // two keywords, while words like "a", "with" and "for" are left out.
                res.add(new FileImage(new File(dir, "20240408T074231pastel001.webp"), "20240408T074231pastel001", true, 36, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231pastel001.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231pastel001.webp", "55f304e7dbfcedf26a460ee57291d3ee", "A pastel mint cable knit sweater, refreshing and light, made from a soft cotton blend, with a cropped fit and bell sleeves, ideal for spring evenings.", "", Arrays.asList("pastel", "mint", "cable", "knit", "sweater", "refreshing", "light", "made", "soft", "cotton", "blend", "cropped", "fit", "bell", "sleeves", "ideal", "spring", "evenings")));

                res.add(new FileImage(new File(dir, "20240408T074231rich000.webp"), "20240408T074231rich000", true, 10, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231rich000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231rich000.webp", "b15d0741095966f491227b632f16c4ee", "A rich emerald green cable knit sweater, vibrant and eye-catching, with a mock neck and dropped shoulders, providing a contemporary silhouette.", "", Arrays.asList("rich", "emerald", "green", "cable", "knit", "sweater", "vibrant", "eye", "catching", "mock", "neck", "dropped", "shoulders", "providing", "contemporary", "silhouette")));

                // This file name's number (003) is repeated in bright003 and classic003. Ids
                // differ only by their word part, so the word and number together must stay unique
                // within this method.
                res.add(new FileImage(new File(dir, "20240408T074231soft003.webp"), "20240408T074231soft003", true, 44, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231soft003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231soft003.webp", "d9da7bd2878460fa32f28b60b2a076ef", "A soft lavender cable knit sweater, delicate and feminine, featuring pearl embellishments along the cables, perfect for dressing up or down.", "", Arrays.asList("soft", "lavender", "cable", "knit", "sweater", "delicate", "feminine", "featuring", "pearl", "embellishments", "along", "cables", "perfect", "dressing", "up", "down")));

                // This is added last even though its name sorts between pastel001 and soft003. Its
                // place in the returned list comes from where this line sits, not from the name.
                res.add(new FileImage(new File(dir, "20240408T074231rustic000.webp"), "20240408T074231rustic000", true, 14, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T074231rustic000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T074231rustic000.webp", "6fe9241fe93fcd03a823b758b3d51b16", "A rustic brown cable knit sweater, rugged and durable, crafted from pure wool, with elbow patches and a shawl collar for a touch of classic charm.", "", Arrays.asList("rustic", "brown", "cable", "knit", "sweater", "rugged", "durable", "crafted", "pure", "wool", "elbow", "patches", "shawl", "collar", "touch", "classic", "charm")));

        // Returns all ten sweater entries. Unlike the puffer jackets, each sweater's keywords come
        // from a single sentence, so no words repeat within a list.
        return res;
    }

}
