package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog of clothing entries built on InpaintingPicturesManager. Each entry is a FileImage whose
 * local file, id and both URLs share one base name, so renaming an entry means editing all four in
 * step.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Builds the tuxedo entries in a fixed order: the order of the add calls is the order of the
     * returned list. Every tuxedo entry passes the same flags and 16 as the seventh argument; only
     * the fifth argument differs between them.
     */
    private List<LibraryItem> listTuxedoTattoos(File imageDirectory) {
        // A new list is made on each call, so callers each get their own list and may change it
        // without touching another caller's copy.
        List<LibraryItem> tattoos = new ArrayList<>();
        // The id is the file name without ".webp", and both URLs end in that same file name. The
        // 32-character hex string sits between the second URL and the description on every entry.
        // The tag list is the description lowercased and split at spaces, hyphens and punctuation,
        // with short filler words such as "a", "with", "and" and "for" dropped. For example,
        // "eye-catching" becomes "eye" and "catching".
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343bright001.webp"),
                "20240409T074343bright001", true, 0, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343bright001.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343bright001.webp", "89daa04bc09dc93f772536dc20fb3865",
                "A bright emerald green velvet tuxedo, bold and eye-catching, with a satin shawl collar and a fitted jacket, ideal for standout holiday parties.",
                "", Arrays.asList("bright", "emerald", "green", "velvet", "tuxedo", "bold", "eye", "catching", "satin", "shawl", "collar", "fitted", "jacket", "ideal", "standout", "holiday", "parties")
            ));
        // The File is only a path under imageDirectory. Building it does no I/O, so a missing
        // image is not noticed here. If imageDirectory is null, java.io.File resolves the name as
        // a bare relative path.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343charcoal000.webp"),
                "20240409T074343charcoal000", true, 28, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343charcoal000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343charcoal000.webp", "f29d2fa2597af67deca9b98fdafc66be",
                "A charcoal grey tweed tuxedo, rugged and stylish, with a single button closure and peak lapels, offering a textured look for autumn and winter events.",
                "", Arrays.asList("charcoal", "grey", "tweed", "tuxedo", "rugged", "stylish", "single", "button", "closure", "peak", "lapels", "offering", "textured", "look", "autumn", "winter", "events")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343classic000.webp"),
                "20240409T074343classic000", true, 1, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343classic000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343classic000.webp", "800c92512de8c86565afed68e6ce941f",
                "A classic black wool tuxedo, timeless and sophisticated, featuring a single-breasted jacket with satin lapels and a matching pair of slim-fit trousers, perfect for formal occasions.",
                "", Arrays.asList("classic", "black", "wool", "tuxedo", "timeless", "sophisticated", "featuring", "single", "breasted", "jacket", "satin", "lapels", "matching", "pair", "slim", "fit", "trousers", "perfect", "formal", "occasions")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343crisp000.webp"),
                "20240409T074343crisp000", true, 1, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343crisp000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343crisp000.webp", "ef965d0f193688a5878672faa5f23f30",
                "A crisp white linen tuxedo, light and airy, ideal for summer weddings, complete with a double-breasted jacket and contrasting black silk lapels.",
                "", Arrays.asList("crisp", "white", "linen", "tuxedo", "light", "airy", "ideal", "summer", "weddings", "complete", "double", "breasted", "jacket", "contrasting", "black", "silk", "lapels")
            ));
        // This entry shares its description and tags with crisp000. Only the file name, id, URLs,
        // hex string and fifth argument tell them apart, so search by text returns both.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343crisp001.webp"),
                "20240409T074343crisp001", true, 5, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343crisp001.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343crisp001.webp", "38760b5e089825becb8d34cb0a027be9",
                "A crisp white linen tuxedo, light and airy, ideal for summer weddings, complete with a double-breasted jacket and contrasting black silk lapels.",
                "", Arrays.asList("crisp", "white", "linen", "tuxedo", "light", "airy", "ideal", "summer", "weddings", "complete", "double", "breasted", "jacket", "contrasting", "black", "silk", "lapels")
            ));
        // Tags keep repeated words, so "black" appears twice here. Code that treats the tag list
        // as a set, or counts matches, sees the duplicate.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343jet000.webp"),
                "20240409T074343jet000", true, 7, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343jet000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343jet000.webp", "b1ae3daf15e0ca693ece58b179c21742",
                "A jet black tuxedo with sequin details, dramatic and sophisticated, featuring a dinner jacket completely adorned with sequins, paired with classic black trousers for a dazzling effect.",
                "", Arrays.asList("jet", "black", "tuxedo", "sequin", "details", "dramatic", "sophisticated", "featuring", "dinner", "jacket", "completely", "adorned", "sequins", "paired", "classic", "black", "trousers", "dazzling", "effect")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343metallic000.webp"),
                "20240409T074343metallic000", true, 0, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343metallic000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343metallic000.webp", "12fc033fe48b06176d5ccf621d665700",
                "A metallic silver tuxedo, futuristic and glamorous, with a slim-fit design and shimmering fabric, perfect for red carpet events and gala nights.",
                "", Arrays.asList("metallic", "silver", "tuxedo", "futuristic", "glamorous", "slim", "fit", "design", "shimmering", "fabric", "perfect", "red", "carpet", "events", "gala", "nights")
            ));
        // Same description and tags as metallic000, which also passes 0 as the fifth argument.
        // Only the names, URLs and hex string separate the two.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343metallic003.webp"),
                "20240409T074343metallic003", true, 0, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343metallic003.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343metallic003.webp", "ec23417be00551fd3e9bc82e020a7c22",
                "A metallic silver tuxedo, futuristic and glamorous, with a slim-fit design and shimmering fabric, perfect for red carpet events and gala nights.",
                "", Arrays.asList("metallic", "silver", "tuxedo", "futuristic", "glamorous", "slim", "fit", "design", "shimmering", "fabric", "perfect", "red", "carpet", "events", "gala", "nights")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343midnight000.webp"),
                "20240409T074343midnight000", true, 6, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343midnight000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343midnight000.webp", "bbb61cfda5ed4d90128c048381c88ef3",
                "A midnight blue velvet tuxedo, luxurious and deep, with a shawl collar and a tailored fit, offering a plush alternative for evening wear.",
                "", Arrays.asList("midnight", "blue", "velvet", "tuxedo", "luxurious", "deep", "shawl", "collar", "tailored", "fit", "offering", "plush", "alternative", "evening", "wear")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343navy000.webp"),
                "20240409T074343navy000", true, 6, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343navy000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343navy000.webp", "3223855ca58e5b8d48c9a8b20cfda389",
                "A navy blue pinstripe wool tuxedo, classic with a twist, featuring a peak lapel and a subtle stripe pattern, adding depth to the traditional tuxedo.",
                "", Arrays.asList("navy", "blue", "pinstripe", "wool", "tuxedo", "classic", "twist", "featuring", "peak", "lapel", "subtle", "stripe", "pattern", "adding", "depth", "traditional", "tuxedo")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343navy001.webp"),
                "20240409T074343navy001", true, 8, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343navy001.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343navy001.webp", "c5bdaa8989b2471fe1856411346cfed3",
                "A navy blue pinstripe wool tuxedo, classic with a twist, featuring a peak lapel and a subtle stripe pattern, adding depth to the traditional tuxedo.",
                "", Arrays.asList("navy", "blue", "pinstripe", "wool", "tuxedo", "classic", "twist", "featuring", "peak", "lapel", "subtle", "stripe", "pattern", "adding", "depth", "traditional", "tuxedo")
            ));
        // Third of four navy entries with identical text. The fifth argument is the only number
        // that changes across them: 6, 8, 18 and 0.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343navy002.webp"),
                "20240409T074343navy002", true, 18, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343navy002.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343navy002.webp", "9975b67bc592ba0c4b98d065dd1e4dc5",
                "A navy blue pinstripe wool tuxedo, classic with a twist, featuring a peak lapel and a subtle stripe pattern, adding depth to the traditional tuxedo.",
                "", Arrays.asList("navy", "blue", "pinstripe", "wool", "tuxedo", "classic", "twist", "featuring", "peak", "lapel", "subtle", "stripe", "pattern", "adding", "depth", "traditional", "tuxedo")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343rich000.webp"),
                "20240409T074343rich000", true, 5, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343rich000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343rich000.webp", "b9a88a5a5ba985d8b379d6048cac6727",
                "A rich burgundy silk tuxedo, vibrant and elegant, featuring a classic two-button jacket and a sleek, modern silhouette, perfect for making a statement.",
                "", Arrays.asList("rich", "burgundy", "silk", "tuxedo", "vibrant", "elegant", "featuring", "classic", "two", "button", "jacket", "sleek", "modern", "silhouette", "perfect", "making", "statement")
            ));
        // At 320, the fifth argument here is far above every other entry in either list, where
        // values stay between 0 and 64.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343soft002.webp"),
                "20240409T074343soft002", true, 320, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343soft002.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343soft002.webp", "0df93603c97fbef8c7bfebb1105b6e88",
                "A soft pink cotton tuxedo, playful and unique, with a slim fit jacket and contrasting white lapels, offering a light-hearted take on formal attire.",
                "", Arrays.asList("soft", "pink", "cotton", "tuxedo", "playful", "unique", "slim", "fit", "jacket", "contrasting", "white", "lapels", "offering", "light", "hearted", "take", "formal", "attire")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343soft003.webp"),
                "20240409T074343soft003", true, 1, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343soft003.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343soft003.webp", "8e2864bc0d33beafc8d047ffc6ce5a5d",
                "A soft pink cotton tuxedo, playful and unique, with a slim fit jacket and contrasting white lapels, offering a light-hearted take on formal attire.",
                "", Arrays.asList("soft", "pink", "cotton", "tuxedo", "playful", "unique", "slim", "fit", "jacket", "contrasting", "white", "lapels", "offering", "light", "hearted", "take", "formal", "attire")
            ));
        // Added after soft003 rather than beside the other navy entries. Because the list keeps
        // insertion order, this entry comes last, not fourth.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240409T074343navy003.webp"),
                "20240409T074343navy003", true, 0, true, false, 16,
                "https://cdn.example/extraTattoosWebp/20240409T074343navy003.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240409T074343navy003.webp", "cb80849c40223a391ffa007ab13162b9",
                "A navy blue pinstripe wool tuxedo, classic with a twist, featuring a peak lapel and a subtle stripe pattern, adding depth to the traditional tuxedo.",
                "", Arrays.asList("navy", "blue", "pinstripe", "wool", "tuxedo", "classic", "twist", "featuring", "peak", "lapel", "subtle", "stripe", "pattern", "adding", "depth", "traditional", "tuxedo")
            ));
        // The list is never empty; it always holds the fifteen entries above. Each tag list comes
        // from Arrays.asList, so it is fixed-size, and adding or removing tags on it throws.
        return tattoos;
    }

    /**
     * Builds the jumpsuit entries in the same form as the tuxedos, but every jumpsuit passes 12
     * where the tuxedos pass 16. The date-like prefix on these names differs from the tuxedo
     * prefix, while the URL paths stay the same.
     */
    private List<LibraryItem> listJumpsuitTattoos(File imageDirectory) {
        List<LibraryItem> tattoos = new ArrayList<>();
        // Jumpsuit descriptions run to several sentences, so their tag lists are longer, up to 37
        // words for metallic000. Repeats are kept here too: "print" appears twice in this entry.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240326T071803bold000.webp"),
                "20240326T071803bold000", true, 38, true, false, 12,
                "https://cdn.example/extraTattoosWebp/20240326T071803bold000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T071803bold000.webp", "4812b7eefa91c027d16d32bbdb23ad3e",
                "Bold leopard print, this statement jumpsuit combines comfort with high fashion. The stretchy jersey material offers a body-hugging fit, while the design includes a mock neck, long sleeves, and a back zipper. The all-over animal print is daring and playful, making it a perfect choice for a night out.",
                "", Arrays.asList("bold", "leopard", "print", "statement", "jumpsuit", "combines", "comfort", "high", "fashion", "stretchy", "jersey", "material", "offers", "body", "hugging", "fit", "while", "design", "includes", "mock", "neck", "long", "sleeves", "back", "zipper", "over", "animal", "print", "daring", "playful", "making", "perfect", "choice", "night", "out")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240326T071803deep002.webp"),
                "20240326T071803deep002", true, 26, true, false, 12,
                "https://cdn.example/extraTattoosWebp/20240326T071803deep002.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T071803deep002.webp", "7b95b52c7e128bbf356e2914b38a46ee",
                "Deep navy, this nautical-inspired jumpsuit is sophisticated yet casual. Constructed from a soft, jersey knit fabric, it offers comfort and ease of movement. The design includes a scoop neckline, short sleeves, and a drawstring waist for a customizable fit. Gold button accents and a tapered leg silhouette add a polished finish.",
                "", Arrays.asList("deep", "navy", "nautical", "inspired", "jumpsuit", "sophisticated", "casual", "constructed", "soft", "jersey", "knit", "fabric", "offers", "comfort", "ease", "movement", "design", "includes", "scoop", "neckline", "short", "sleeves", "drawstring", "waist", "customizable", "fit", "gold", "button", "accents", "tapered", "leg", "silhouette", "add", "polished", "finish")
            ));
        // The description holds a double space after "twill,". The tag split treats it like a
        // single space, so no empty tag appears.
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240326T071803earthy002.webp"),
                "20240326T071803earthy002", true, 64, true, false, 12,
                "https://cdn.example/extraTattoosWebp/20240326T071803earthy002.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T071803earthy002.webp", "3d0a2d13237889e9348d79a189bc0d50",
                "Earthy brown, this utility-style jumpsuit is both fashionable and functional. Made from a durable cotton twill,  equipped with a front zipper closure, a pointed collar, and multiple pockets. The elastic waistband and cuffed hem create a flattering shape, perfect for a day of adventure or casual wear.",
                "", Arrays.asList("earthy", "brown", "utility", "style", "jumpsuit", "both", "fashionable", "functional", "made", "durable", "cotton", "twill", "equipped", "front", "zipper", "closure", "pointed", "collar", "multiple", "pockets", "elastic", "waistband", "cuffed", "hem", "create", "flattering", "shape", "perfect", "day", "adventure", "casual", "wear")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240326T071803metallic000.webp"),
                "20240326T071803metallic000", true, 18, true, false, 12,
                "https://cdn.example/extraTattoosWebp/20240326T071803metallic000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T071803metallic000.webp", "39c2a38270ba1ef97769d6c12240d874",
                "Metallic silver, this futuristic jumpsuit is designed for those who love to stand out. Made from a shimmering fabric, it includes a high collar, long sleeves, and a cinched waist leading to slim-fit trousers. The zip-front closure adds an industrial vibe, while the overall look screams avant-garde chic.",
                "", Arrays.asList("metallic", "silver", "futuristic", "jumpsuit", "designed", "those", "who", "love", "stand", "out", "made", "shimmering", "fabric", "includes", "high", "collar", "long", "sleeves", "cinched", "waist", "leading", "slim", "fit", "trousers", "zip", "front", "closure", "adds", "industrial", "vibe", "while", "overall", "look", "screams", "avant", "garde", "chic")
            ));
        tattoos.add(
            new FileImage(new File(imageDirectory, "20240326T071803sunset000.webp"),
                "20240326T071803sunset000", true, 37, true, false, 12,
                "https://cdn.example/extraTattoosWebp/20240326T071803sunset000.webp",
                "https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T071803sunset000.webp", "d638379a4272dcdd71e4bd37b177496d",
                "Sunset orange, this jumpsuit makes a bold statement with its bright hue and soft, flowy silhouette. The garment is made from a silky, lightweight fabric, featuring a halter neck with a keyhole button closure at the back, and an elasticated waist for comfort. The wide-leg pants complete the breezy, elegant look.",
                "", Arrays.asList("sunset", "orange", "jumpsuit", "makes", "bold", "statement", "bright", "hue", "soft", "flowy", "silhouette", "garment", "made", "silky", "lightweight", "fabric", "featuring", "halter", "neck", "keyhole", "button", "closure", "back", "elasticated", "waist", "comfort", "wide", "leg", "pants", "complete", "breezy", "elegant", "look")
            ));
        // Returns five entries, in the order of the add calls above.
        return tattoos;
    }

}
