package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each entry ties a local file under the given folder to two remote copies that share the same
 * file name, plus a description and a keyword list.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    // Builds the musician outfit items, backed by image files in the given folder.
    private List<LibraryItem> createMusicianOutfits(File dest) {
        // A new list is built on every call, so each caller gets its own list, and items appear in
        // the order they are added below.
        List<LibraryItem> item = new ArrayList<LibraryItem>();
        // The local file name is the second argument plus ".webp", and both URLs end in that same
        // name. Keep all three in step when renaming an entry. Keywords are the description's
        // words without the article, for example "a rapper stage outfit" gives rapper, stage,
        // outfit.
        item.add(new FileImage(new File(dest, "20260602T200000rapper.webp"), "20260602T200000rapper", true, 5, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000rapper.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000rapper.webp", "3b2e6e08ebb5425501b5dc84087b13d5", "a rapper stage outfit", "", Arrays.asList("rapper", "stage", "outfit")));

        // Multi-word styles are split into separate keywords, so "hip hop artist" gives hip, hop,
        // artist.
        item.add(new FileImage(new File(dest, "20260602T200000hiphopartist.webp"), "20260602T200000hiphopartist", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000hiphopartist.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000hiphopartist.webp", "0a909535664ed343261f5428f60c8e20", "a hip hop artist outfit", "", Arrays.asList("hip", "hop", "artist", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000rockstar.webp"), "20260602T200000rockstar", true, 2, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000rockstar.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000rockstar.webp", "8f2cdc902f897785e3e0f6273bce2f61", "a rock star stage outfit", "", Arrays.asList("rock", "star", "stage", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000punkrock.webp"), "20260602T200000punkrock", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000punkrock.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000punkrock.webp", "aa963c3fb65e4f16c805ac5159cd7683", "a punk rock stage outfit", "", Arrays.asList("punk", "rock", "stage", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000heavymetal.webp"), "20260602T200000heavymetal", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000heavymetal.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000heavymetal.webp", "22385c6bc00a517846e0d80e5b32d42b", "a heavy metal stage outfit", "", Arrays.asList("heavy", "metal", "stage", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000countrysinger.webp"), "20260602T200000countrysinger", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000countrysinger.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000countrysinger.webp", "e6b6b400cd42588e040e734bb2ce8e26", "a country singer outfit", "", Arrays.asList("country", "singer", "outfit")));

        // Keywords are lower case even where the description is not, so "DJ" becomes "dj".
        item.add(new FileImage(new File(dest, "20260602T200000dj.webp"), "20260602T200000dj", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000dj.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000dj.webp", "bca8b86403db8d2479f382ef31a8c122", "a DJ outfit", "", Arrays.asList("dj", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000jazzmusician.webp"), "20260602T200000jazzmusician", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000jazzmusician.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000jazzmusician.webp", "bafb1b396e12fdb06aed29aa61ab1ae7", "a jazz musician outfit", "", Arrays.asList("jazz", "musician", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000bluesartist.webp"), "20260602T200000bluesartist", true, 8, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000bluesartist.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000bluesartist.webp", "dc7997230bcaf671e167c1751a0a4041", "a blues artist outfit", "", Arrays.asList("blues", "artist", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000classicalmusician.webp"), "20260602T200000classicalmusician", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000classicalmusician.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000classicalmusician.webp", "651c38fa6e47902f3a6d18ab66406223", "a classical musician outfit", "", Arrays.asList("classical", "musician", "outfit")));

        item.add(new FileImage(new File(dest, "20260602T200000reggaeartist.webp"), "20260602T200000reggaeartist", true, 5, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T200000reggaeartist.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20260602T200000reggaeartist.webp", "511b5ac9f37d2b52905122a4056651ef", "a reggae artist outfit", "", Arrays.asList("reggae", "artist", "outfit")));

        // Always returns the eleven entries built above; the list is never empty.
        return item;
    }

    // Builds the sequin dress items, backed by image files in the given folder.
    private List<LibraryItem> createSequinDressOutfits(File dest) {
        // Entries here share the prefix 20240705T122305 in their names, while the musician entries
        // use 20260602T200000.
        List<LibraryItem> item = new ArrayList<LibraryItem>();
        // This group passes true, true, 17 in the fifth to seventh arguments, where the musician
        // group passes true, false, 1. Keywords drop filler words such as "with", "a" and "and"
        // but keep the remaining descriptive words.
        item.add(new FileImage(new File(dest, "20240705T122305champagne002.webp"), "20240705T122305champagne002", true, 14, true, true, 17, "https://cdn.example/extraTattoosWebp/20240705T122305champagne002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T122305champagne002.webp", "1dd4540b34d11226ac7576bf750e1654", "Champagne sequin dress, with a long sleeve design and a high slit, offering a sophisticated and elegant statement piece.", "", Arrays.asList("champagne", "sequin", "dress", "long", "sleeve", "design", "high", "slit", "offering", "sophisticated", "elegant", "statement", "piece")));

        item.add(new FileImage(new File(dest, "20240705T122305green000.webp"), "20240705T122305green000", true, 45, true, true, 17, "https://cdn.example/extraTattoosWebp/20240705T122305green000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T122305green000.webp", "670af0856503df32be891f03f426c914", "Green sequin dress, with a one-shoulder design and asymmetrical hem, ideal for a unique and trendy style.", "", Arrays.asList("green", "sequin", "dress", "one", "shoulder", "design", "asymmetrical", "hem", "ideal", "unique", "trendy", "style")));

        // Hyphenated phrases are split and their linking word dropped, so "fit-and-flare" gives
        // fit, flare.
        item.add(new FileImage(new File(dest, "20240705T122305purple001.webp"), "20240705T122305purple001", true, 42, true, true, 17, "https://cdn.example/extraTattoosWebp/20240705T122305purple001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T122305purple001.webp", "8da23baa818e335d597ce0c933598fdd", "Purple sequin dress, featuring a fit-and-flare silhouette and a scoop neckline, perfect for a whimsical and enchanting look.", "", Arrays.asList("purple", "sequin", "dress", "featuring", "fit", "flare", "silhouette", "scoop", "neckline", "perfect", "whimsical", "enchanting", "look")));

        // "Rose gold" becomes two keywords, and "wrap-style" gives wrap, style.
        item.add(new FileImage(new File(dest, "20240705T122305rose000.webp"), "20240705T122305rose000", true, 13, true, true, 17, "https://cdn.example/extraTattoosWebp/20240705T122305rose000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T122305rose000.webp", "2e05d95f6fdb5a6cc6773a6d0af72ce5", "Rose gold sequin dress, with a wrap-style front and a midi length, exuding a chic and fashionable vibe.", "", Arrays.asList("rose", "gold", "sequin", "dress", "wrap", "style", "front", "midi", "length", "exuding", "chic", "fashionable", "vibe")));

        item.add(new FileImage(new File(dest, "20240705T122305silver001.webp"), "20240705T122305silver001", true, 31, true, true, 17, "https://cdn.example/extraTattoosWebp/20240705T122305silver001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T122305silver001.webp", "54d66610fcd7c46c1ed2fcf87e2c3176", "Silver metallic sequin dress, with a high neckline and long sleeves, offering a dazzling and sophisticated style.", "", Arrays.asList("silver", "metallic", "sequin", "dress", "high", "neckline", "long", "sleeves", "offering", "dazzling", "sophisticated", "style")));

        // "off-the-shoulder" keeps only "shoulder", while "eye-catching" keeps both eye and
        // catching.
        item.add(new FileImage(new File(dest, "20240705T122305red002.webp"), "20240705T122305red002", true, 119, true, true, 17, "https://cdn.example/extraTattoosWebp/20240705T122305red002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240705T122305red002.webp", "8e966c5edca1d460e1c271c46a15e3a8", "Red sequin dress, featuring a mini length and off-the-shoulder design, perfect for a vibrant and eye-catching outfit.", "", Arrays.asList("red", "sequin", "dress", "featuring", "mini", "length", "shoulder", "design", "perfect", "vibrant", "eye", "catching", "outfit")));

        // Always returns the six dress entries built above.
        return item;
    }

}
