package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies the two built-in image lists, outfits and dresses, as FileImage entries that resolve
 * against a caller-supplied local directory.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Builds a new mutable list on every call, so callers may add or remove entries without
     * affecting later calls. Entries keep the order in which they are added here. localPath is
     * only combined with file names; nothing here checks whether the directory or the files exist.
     */
    private List<LibraryItem> getOutfitItems(File localPath) {
		List<LibraryItem> items = new ArrayList<LibraryItem>();

        // Every entry repeats one name four times: the local file is the id plus ".webp", and both
        // URLs end in that same file name. For example, id "20260602T130000smartcasual" gives the
        // file "20260602T130000smartcasual.webp" under localPath. Renaming one without the others
        // makes the local file and the remote copies point at different names. The keyword list
        // comes from the description: it is lowercased, split on spaces and hyphens, and short
        // words such as "a", "an", "with", "and" and "for" are dropped. For instance, "a black-tie
        // gala formal outfit" gives black, tie, gala, formal, outfit. The empty string argument is
        // the same in every entry in both lists.
        items.add(new FileImage(new File(localPath, "20260602T130000casualeveryday.webp"), "20260602T130000casualeveryday", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000casualeveryday.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000casualeveryday.webp", "50d3e78c6bca62046cc7868e7b8a5219", "a relaxed casual everyday outfit", "", Arrays.asList("relaxed", "casual", "everyday", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000smartcasual.webp"), "20260602T130000smartcasual", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000smartcasual.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000smartcasual.webp", "740540347372ce668b70bdbea4b41ce6", "a smart casual outfit", "", Arrays.asList("smart", "casual", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000businessformal.webp"), "20260602T130000businessformal", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000businessformal.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000businessformal.webp", "85a303954ab89fb51387faa93873e763", "a formal business office outfit", "", Arrays.asList("formal", "business", "office", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000jobinterview.webp"), "20260602T130000jobinterview", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000jobinterview.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000jobinterview.webp", "0b17c5b1c2b55c72b8ee8dc94a39e96c", "a professional job-interview outfit", "", Arrays.asList("professional", "job", "interview", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000cocktailparty.webp"), "20260602T130000cocktailparty", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000cocktailparty.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000cocktailparty.webp", "38e447e0360fcd9d02b25c4b63d83bfe", "an elegant cocktail party outfit", "", Arrays.asList("elegant", "cocktail", "party", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000blacktiegala.webp"), "20260602T130000blacktiegala", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000blacktiegala.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000blacktiegala.webp", "b53c28d07db861c887074025e4067115", "a black-tie gala formal outfit", "", Arrays.asList("black", "tie", "gala", "formal", "outfit")));
        // This entry passes 1 where most outfit entries pass 0. The other arguments follow the
        // same pattern as the rest of the list.
        items.add(new FileImage(new File(localPath, "20260602T130000eveninggown.webp"), "20260602T130000eveninggown", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000eveninggown.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000eveninggown.webp", "84cece42650d6a56bab7173c293c71f6", "a glamorous floor-length evening gown", "", Arrays.asList("glamorous", "floor", "length", "evening", "gown")));
        items.add(new FileImage(new File(localPath, "20260602T130000weddingguest.webp"), "20260602T130000weddingguest", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000weddingguest.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000weddingguest.webp", "acc5581e8abbb939464c02a791e0f4bd", "a refined wedding-guest outfit", "", Arrays.asList("refined", "wedding", "guest", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000beachvacation.webp"), "20260602T130000beachvacation", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000beachvacation.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000beachvacation.webp", "575d85b5bb9f6e671a6dfce8e24d6644", "a light beach summer-vacation outfit", "", Arrays.asList("light", "beach", "summer", "vacation", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000gymathleisure.webp"), "20260602T130000gymathleisure", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000gymathleisure.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000gymathleisure.webp", "7adf9368b58b547fd1a50ae213f3507c", "athletic gym athleisure activewear", "", Arrays.asList("athletic", "gym", "athleisure", "activewear")));
        items.add(new FileImage(new File(localPath, "20260602T130000datenight.webp"), "20260602T130000datenight", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000datenight.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000datenight.webp", "fa3827d7bc2911f3c4c622ae5008b7dd", "a stylish date-night outfit", "", Arrays.asList("stylish", "date", "night", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000streetwear.webp"), "20260602T130000streetwear", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000streetwear.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000streetwear.webp", "c40d80ab2f694a4375fb16fd506da9ae", "a trendy urban streetwear outfit", "", Arrays.asList("trendy", "urban", "streetwear", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000festivalboho.webp"), "20260602T130000festivalboho", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000festivalboho.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000festivalboho.webp", "8f1a2583ec714dc5452a0182ffd0e7d7", "a boho music-festival outfit", "", Arrays.asList("boho", "music", "festival", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000wintercozy.webp"), "20260602T130000wintercozy", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000wintercozy.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000wintercozy.webp", "4ca9e17838ee392f8a96af4bdb82c3d4", "warm cozy winter layers with a coat", "", Arrays.asList("warm", "cozy", "winter", "layers", "coat")));
        items.add(new FileImage(new File(localPath, "20260602T130000loungewear.webp"), "20260602T130000loungewear", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000loungewear.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000loungewear.webp", "ed6d8533856e1710f329aafd7fb8ee7f", "comfortable loungewear for relaxing at home", "", Arrays.asList("comfortable", "loungewear", "relaxing", "home")));
        // This is the only outfit entry that passes 4 in that position. Every other outfit uses 0
        // or 1.
        items.add(new FileImage(new File(localPath, "20260602T130000brunch.webp"), "20260602T130000brunch", true, 4, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000brunch.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000brunch.webp", "9474c44b6f389723ef8928be79e8ed00", "a light bright weekend brunch outfit", "", Arrays.asList("light", "bright", "weekend", "brunch", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000clubnightout.webp"), "20260602T130000clubnightout", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000clubnightout.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000clubnightout.webp", "9d8fe3ab7455bd32369b96d3341f81aa", "a chic evening night-out outfit", "", Arrays.asList("chic", "evening", "night", "out", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000gardenparty.webp"), "20260602T130000gardenparty", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000gardenparty.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000gardenparty.webp", "4e98c1ff01931d975fd41cad0bfc4b4e", "a light summer garden-party outfit", "", Arrays.asList("light", "summer", "garden", "party", "outfit")));
        // This entry, along with the evening gown, festival, graduation and concert entries,
        // passes 1 in the fourth argument.
        items.add(new FileImage(new File(localPath, "20260602T130000formaldinner.webp"), "20260602T130000formaldinner", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000formaldinner.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000formaldinner.webp", "e09f7277833c7dabc1ddc7f043f8d5d1", "an elegant formal dinner outfit", "", Arrays.asList("elegant", "formal", "dinner", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000outdoorhiking.webp"), "20260602T130000outdoorhiking", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000outdoorhiking.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000outdoorhiking.webp", "2048cf721469b6e5d37fe21e3fe02e3d", "practical outdoor hiking gear", "", Arrays.asList("practical", "outdoor", "hiking", "gear")));
        items.add(new FileImage(new File(localPath, "20260602T130000rainyday.webp"), "20260602T130000rainyday", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000rainyday.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000rainyday.webp", "125199cb1f7052b35c48e84b81359fef", "a rainy-day outfit with a raincoat", "", Arrays.asList("rainy", "day", "outfit", "raincoat")));
        items.add(new FileImage(new File(localPath, "20260602T130000holidaychristmas.webp"), "20260602T130000holidaychristmas", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000holidaychristmas.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000holidaychristmas.webp", "c20b4e32601263b07f18d7919b8862e9", "a festive holiday Christmas outfit", "", Arrays.asList("festive", "holiday", "christmas", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000graduation.webp"), "20260602T130000graduation", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000graduation.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000graduation.webp", "779a61375f212ac349051ef89f58bb3a", "a polished graduation-ceremony outfit", "", Arrays.asList("polished", "graduation", "ceremony", "outfit")));
        items.add(new FileImage(new File(localPath, "20260602T130000concert.webp"), "20260602T130000concert", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T130000concert.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T130000concert.webp", "6465567fe90c4ddbca137cd5c94bf4e2", "an edgy concert outfit", "", Arrays.asList("edgy", "concert", "outfit")));

		// The returned list is never empty; all outfit entries are added unconditionally.
		return items;
	}

	/**
	 * Builds a fresh, mutable list of dress entries in a fixed order, resolved against localPath
	 * in the same way as the outfit list.
	 */
	private List<LibraryItem> getDressItems(File localPath) {
		List<LibraryItem> items = new ArrayList<LibraryItem>();

        // Dress entries differ from outfit entries in three arguments: the sixth is true, the
        // seventh is 17, and the fourth varies per item (16 here, 83, 29 and so on). The
        // descriptions are full sentences, so their keyword lists are longer. They keep words like
        // "ideal", "perfect" and "offering", and drop only articles and joining words.
        items.add(new FileImage(new File(localPath, "20240703T153310beige002.webp"), "20240703T153310beige002", true, 16, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310beige002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310beige002.webp", "f91a1697cda9885212961c341055b1c5", "Beige wool-blend shift dress, with a sleeveless design and a straight cut, ideal for a professional and polished outfit.", "", Arrays.asList("beige", "wool", "blend", "shift", "dress", "sleeveless", "design", "straight", "cut", "ideal", "professional", "polished", "outfit")));
        // Hyphenated descriptions split into separate keywords. "floral-print" becomes floral and
        // print.
        items.add(new FileImage(new File(localPath, "20240703T153310bright003.webp"), "20240703T153310bright003", true, 83, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310bright003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310bright003.webp", "0f048b50dafcf3501eb02f869e94b16e", "Bright yellow floral-print chiffon shift dress, with flutter sleeves and a ruffled hem, exuding a cheerful and feminine vibe.", "", Arrays.asList("bright", "yellow", "floral", "print", "chiffon", "shift", "dress", "flutter", "sleeves", "ruffled", "hem", "exuding", "cheerful", "feminine", "vibe")));
        items.add(new FileImage(new File(localPath, "20240703T153310classic002.webp"), "20240703T153310classic002", true, 29, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310classic002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310classic002.webp", "693185cdfb93f380c57ab8244448d846", "Classic black cotton shift dress, featuring short sleeves and a knee-length hem, offering a timeless and versatile wardrobe staple.", "", Arrays.asList("classic", "black", "cotton", "shift", "dress", "featuring", "short", "sleeves", "knee", "length", "hem", "offering", "timeless", "versatile", "wardrobe", "staple")));
        items.add(new FileImage(new File(localPath, "20240703T153310dark003.webp"), "20240703T153310dark003", true, 15, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310dark003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310dark003.webp", "8f9e65ac6ebda7279c2f3021c3a0b4d3", "Dark green silk shift dress, with a sleeveless design and a keyhole back, ideal for a sophisticated and elegant appearance.", "", Arrays.asList("dark", "green", "silk", "shift", "dress", "sleeveless", "design", "keyhole", "back", "ideal", "sophisticated", "elegant", "appearance")));
        items.add(new FileImage(new File(localPath, "20240703T153310pink003.webp"), "20240703T153310pink003", true, 34, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310pink003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310pink003.webp", "d8430604096e38c94ffd1452c49cb69d", "Pink velvet shift dress, with long sleeves and a mini length, perfect for a trendy and luxurious statement piece.", "", Arrays.asList("pink", "velvet", "shift", "dress", "long", "sleeves", "mini", "length", "perfect", "trendy", "luxurious", "statement", "piece")));
        items.add(new FileImage(new File(localPath, "20240703T153310teal003.webp"), "20240703T153310teal003", true, 63, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310teal003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310teal003.webp", "ce8131a3f7a2376d36905a73927afc27", "Teal jersey knit shift dress, with three-quarter sleeves and side pockets, offering comfort and casual style.", "", Arrays.asList("teal", "jersey", "knit", "shift", "dress", "three", "quarter", "sleeves", "side", "pockets", "offering", "comfort", "casual", "style")));
        // "button-down" and "laid-back" each become two keywords, so this list has 16 entries for
        // one sentence.
        items.add(new FileImage(new File(localPath, "20240703T153310navy003.webp"), "20240703T153310navy003", true, 18, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310navy003.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310navy003.webp", "d34f19933894bf8c1038e0d393a61232", "Navy blue denim shift dress, featuring a button-down front and patch pockets, perfect for a chic and laid-back look.", "", Arrays.asList("navy", "blue", "denim", "shift", "dress", "featuring", "button", "down", "front", "patch", "pockets", "perfect", "chic", "laid", "back", "look")));
        // "A-line" contributes only "line". The single letter "A" is dropped like an article, so a
        // search for "a-line" as one word will not match this keyword list.
        items.add(new FileImage(new File(localPath, "20240703T153310red002.webp"), "20240703T153310red002", true, 57, true, true, 17, "https://cdn.example/extraTattoosWebp/20240703T153310red002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240703T153310red002.webp", "32abebecdc62bd7e2699aca0ffda9af4", "Red glossy satin shift dress, with a simple A-line silhouette and a boat neckline, perfect for a glamorous evening look.", "", Arrays.asList("red", "glossy", "satin", "shift", "dress", "simple", "line", "silhouette", "boat", "neckline", "perfect", "glamorous", "evening", "look")));
        // The returned list holds exactly the eight dresses added above, in that order.
        return items;
    }

}
