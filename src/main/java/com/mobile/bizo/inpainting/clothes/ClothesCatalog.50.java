package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingBase;
import com.mobile.bizo.tattoolibrary.ExtraTattoo;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Helper methods that build the lists of clothing library items for running shorts,
// fabric swatches and sarongs.
public class ClothesCatalog extends InpaintingBase {

    /**
     * Ends with a slash because every item appends a bare file name to it. Dropping the slash
     * would fuse the directory and the file name, e.g.
     * "…extraTattoosWebp20240408T071255black000.webp".
     */
    private static final String BASE_URL = "https://server.example/InpaintingClothes/extraTattoosWebp/";

    /**
     * Also slash-terminated, for the same reason as BASE_URL. Every item passes BASE_URL_2 first
     * and BASE_URL second, so swapping either the constants or the argument order swaps the roles
     * the constructor gives them.
     */
    private static final String BASE_URL_2 = "https://cdn.example/extraTattoosWebp/";
    /**
     * Builds a new mutable list on every call, so callers may add, remove or reorder items without
     * touching the catalog. Items come back in the order they are added below, which is
     * alphabetical by file stem here (black, bright, charcoal, … sky).
     */
    private List<LibraryItem> loadRunningShorts(File root) {
        List<LibraryItem> list = new ArrayList<>();

                // Each item names its stem four times: the local file under root, the item name,
                // and both URLs. Renaming an asset means editing all four together, or the local
                // file and the remote copies will no longer line up. If root is null, java.io.File
                // treats the child name as a path relative to the working directory.
                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255black000.webp"),
                        "20240408T071255black000",
                        true,
                        21,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255black000.webp",
                        BASE_URL + "20240408T071255black000.webp",
                        "bb714ba754898a927d0f3d3680aecde6",
                        "A black and white spandex running short, offering maximum flexibility and a compression fit, designed with a high-cut side for optimal range of motion.",
                        "",
                        Arrays.asList("black", "white", "spandex", "running", "short", "offering", "maximum", "flexibility", "compression", "fit", "designed", "high", "cut", "side", "optimal", "range", "motion")));


                // Each item's fourth argument differs within a list, here 120. The seventh, 16, is
                // shared by every running short.
                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255bright000.webp"),
                        "20240408T071255bright000",
                        true,
                        120,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255bright000.webp",
                        BASE_URL + "20240408T071255bright000.webp",
                        "3b527280c257d24afccdea8d7bc08260",
                        "A bright pink nylon running short, quick-drying and breathable, with a comfortable elastic waistband and a small zip pocket for essentials.",
                        "",
                        Arrays.asList("bright", "pink", "nylon", "running", "short", "quick", "drying", "breathable", "comfortable", "elastic", "waistband", "small", "zip", "pocket", "essentials")));


                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255charcoal001.webp"),
                        "20240408T071255charcoal001",
                        true,
                        10,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255charcoal001.webp",
                        BASE_URL + "20240408T071255charcoal001.webp",
                        "1ac9b4602cff02972adb9c704c2e8f13",
                        "A charcoal grey bamboo blend running short, eco-friendly and soft against the skin, featuring anti-odor properties and a secure back pocket with a headphone port.",
                        "",
                        Arrays.asList("charcoal", "grey", "bamboo", "blend", "running", "short", "eco", "friendly", "soft", "against", "skin", "featuring", "anti", "odor", "properties", "secure", "back", "pocket", "headphone", "port")));


                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255fluorescent001.webp"),
                        "20240408T071255fluorescent001",
                        true,
                        0,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255fluorescent001.webp",
                        BASE_URL + "20240408T071255fluorescent001.webp",
                        "2b6d56e8f5a7e9eba76d581461c27195",
                        "A fluorescent yellow polyester running short, standout and functional, with UV protection for daytime runs and a lightweight inner brief for comfort.",
                        "",
                        Arrays.asList("fluorescent", "yellow", "polyester", "running", "short", "standout", "functional", "uv", "protection", "daytime", "runs", "lightweight", "inner", "brief", "comfort")));


                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255navy001.webp"),
                        "20240408T071255navy001",
                        true,
                        9,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255navy001.webp",
                        BASE_URL + "20240408T071255navy001.webp",
                        "f85426504a7200f6692e5b7ff0f6dc86",
                        "A navy blue and lime spandex running short, dynamic and eye-catching, with a moisture-management fabric to keep the wearer dry and a hidden key pocket.",
                        "",
                        Arrays.asList("navy", "blue", "lime", "spandex", "running", "short", "dynamic", "eye", "catching", "moisture", "management", "fabric", "keep", "wearer", "dry", "hidden", "key", "pocket")));


                // This entry and the next share the same description and keyword list. They differ
                // only in stem, hash string and the fourth argument, so editing the text of one
                // leaves the other unchanged.
                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255orange001.webp"),
                        "20240408T071255orange001",
                        true,
                        1046,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255orange001.webp",
                        BASE_URL + "20240408T071255orange001.webp",
                        "4035ff26544e47bb95ab491c03e9c244",
                        "An orange mesh running short, super airy and light, with an inner lining for support and a wide waistband to ensure a snug, comfortable fit during long runs.",
                        "",
                        Arrays.asList("orange", "mesh", "running", "short", "super", "airy", "light", "inner", "lining", "support", "wide", "waistband", "ensure", "snug", "comfortable", "fit", "during", "long", "runs")));


                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255orange003.webp"),
                        "20240408T071255orange003",
                        true,
                        1,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255orange003.webp",
                        BASE_URL + "20240408T071255orange003.webp",
                        "6207475254ece7725459cba4e7f3230b",
                        "An orange mesh running short, super airy and light, with an inner lining for support and a wide waistband to ensure a snug, comfortable fit during long runs.",
                        "",
                        Arrays.asList("orange", "mesh", "running", "short", "super", "airy", "light", "inner", "lining", "support", "wide", "waistband", "ensure", "snug", "comfortable", "fit", "during", "long", "runs")));


                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255royal000.webp"),
                        "20240408T071255royal000",
                        true,
                        0,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255royal000.webp",
                        BASE_URL + "20240408T071255royal000.webp",
                        "fc4a43ecaf973a675453e871c0657d53",
                        "A royal purple cotton blend running short, combining comfort with durability, equipped with a drawstring waist for a customizable fit and side slits for freedom of movement.",
                        "",
                        Arrays.asList("royal", "purple", "cotton", "blend", "running", "short", "combining", "comfort", "durability", "equipped", "drawstring", "waist", "customizable", "fit", "side", "slits", "freedom", "movement")));


                list.add(new ExtraTattoo(
                        new File(root, "20240408T071255sky001.webp"),
                        "20240408T071255sky001",
                        true,
                        200,
                        true,
                        false,
                        16,
                        BASE_URL_2 + "20240408T071255sky001.webp",
                        BASE_URL + "20240408T071255sky001.webp",
                        "0b91970beb76bf9402e519fd548a0d76",
                        "A sky blue microfiber running short, designed for both comfort and style, with a mesh side panel for extra ventilation and a built-in liner for privacy.",
                        "",
                        Arrays.asList("sky", "blue", "microfiber", "running", "short", "designed", "both", "comfort", "style", "mesh", "side", "panel", "extra", "ventilation", "built", "liner", "privacy")));

        // Always returns the nine items above, in the order added.
        return list;
    }

    /**
     * Fabric swatches use shorter, single-line entries, but the constructor argument order matches
     * the other lists. Every swatch passes 1 as the seventh argument. The running shorts pass 16
     * and the sarongs pass 9, so a new swatch copied from another group would carry the wrong
     * value.
     */
    private List<LibraryItem> loadFabricSwatches(File root) {
        // Returns a fresh list per call. The call order below fixes the order callers see.
        List<LibraryItem> list = new ArrayList<>();
        // Order: leather, denim, silk, satin, velvet, linen, knitwear
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000leather.webp"), "20260602T140000leather",
                true, 17, true, false, 1,
                BASE_URL_2 + "20260602T140000leather.webp",
                BASE_URL + "20260602T140000leather.webp",
                "4fb5b7055bc310816f61877ea1163252",
                "smooth genuine leather", "",
                Arrays.asList("smooth", "genuine", "leather")));
        // Stems in this list all share one prefix before the fabric name, and each file name is
        // that stem plus ".webp".
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000denim.webp"), "20260602T140000denim",
                true, 7, true, false, 1,
                BASE_URL_2 + "20260602T140000denim.webp",
                BASE_URL + "20260602T140000denim.webp",
                "ad6a8cb698c3bad66bd0e59442e91f6c",
                "classic blue denim", "",
                Arrays.asList("classic", "blue", "denim")));
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000silk.webp"), "20260602T140000silk",
                true, 4, true, false, 1,
                BASE_URL_2 + "20260602T140000silk.webp",
                BASE_URL + "20260602T140000silk.webp",
                "914d3a6923be43b9545bfa3549c86e6a",
                "smooth glossy silk", "",
                Arrays.asList("smooth", "glossy", "silk")));
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000satin.webp"), "20260602T140000satin",
                true, 15, true, false, 1,
                BASE_URL_2 + "20260602T140000satin.webp",
                BASE_URL + "20260602T140000satin.webp",
                "f8a53e540d1e832f56c020fd91d84321",
                "shiny satin", "",
                Arrays.asList("shiny", "satin")));
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000velvet.webp"), "20260602T140000velvet",
                true, 9, true, false, 1,
                BASE_URL_2 + "20260602T140000velvet.webp",
                BASE_URL + "20260602T140000velvet.webp",
                "99178e88873fa1510a47492a5c6fecf4",
                "soft plush velvet", "",
                Arrays.asList("soft", "plush", "velvet")));
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000linen.webp"), "20260602T140000linen",
                true, 1, true, false, 1,
                BASE_URL_2 + "20260602T140000linen.webp",
                BASE_URL + "20260602T140000linen.webp",
                "8a096454782db873858b668f82905d9b",
                "natural linen", "",
                Arrays.asList("natural", "linen")));
        list.add(new ExtraTattoo(
                new File(root, "20260602T140000knitwear.webp"), "20260602T140000knitwear",
                true, 6, true, false, 1,
                BASE_URL_2 + "20260602T140000knitwear.webp",
                BASE_URL + "20260602T140000knitwear.webp",
                "352a5257641aef0a8bca07c16e3b8b3e",
                "cozy knitted wool", "",
                Arrays.asList("cozy", "knitted", "wool")));
        // Always returns exactly seven items. Nothing here depends on a file existing under root;
        // only the File path is built.
        return list;
    }

    /**
     * The sarong entries repeat words in their keyword lists, e.g. "sarong" and "classic" appear
     * twice for the first item. The list is passed as written, with no de-duplication here. Every
     * sarong passes 9 as the seventh argument.
     */
    private List<LibraryItem> loadSarongs(File root) {
        List<LibraryItem> list = new ArrayList<>();

                // The keyword lists are fixed-size: Arrays.asList rejects add and remove with
                // UnsupportedOperationException. Only set() on an existing index is allowed. Code
                // that needs to grow an item's keywords must copy the list first.
                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840classic003.webp"),
                        "20240327T060840classic003",
                        true,
                        16,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840classic003.webp",
                        BASE_URL + "20240327T060840classic003.webp",
                        "a7b4955d9461d21f8ba2027e528adbdb",
                        "Classic Black with Fringe, Versatile Sarong.This classic black sarong is a versatile piece with a playful fringe edge, making it a timeless addition to your poolside attire. The breathable, soft fabric offers comfort and coverage, whether youre lounging on a sunbed or enjoying a stroll along the shore.",
                        "",
                        Arrays.asList("classic", "black", "fringe", "versatile", "sarong", "classic", "black", "sarong", "versatile", "piece", "playful", "fringe", "edge", "making", "timeless", "addition", "poolside", "attire", "breathable", "soft", "fabric", "offers", "comfort", "coverage", "whether", "youre", "lounging", "sunbed", "enjoying", "stroll", "along", "shore")));


                // The description and keyword list are passed exactly as written. Keywords are
                // lowercase, and short words such as "with" and "a" are left out of the list.
                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840earthy000.webp"),
                        "20240327T060840earthy000",
                        true,
                        15,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840earthy000.webp",
                        BASE_URL + "20240327T060840earthy000.webp",
                        "0dbcac1e6bd3339da2944db2a79ace49",
                        "Earthy Batik Print, Cultural Sarong.Embrace traditional patterns with this earthy batik print sarong. The intricate designs tell a story of heritage and craftsmanship, while the breathable cotton material ensures comfort and a seamless transition from beach to caf\u00c4\u201a\u00c2\u00a9.",
                        "",
                        Arrays.asList("earthy", "batik", "print", "cultural", "sarong", "embrace", "traditional", "patterns", "earthy", "batik", "print", "sarong", "intricate", "designs", "tell", "story", "heritage", "craftsmanship", "while", "breathable", "cotton", "material", "ensures", "comfort", "seamless", "transition", "beach", "caf\u00e4", "\u00e2")));


                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840exotic000.webp"),
                        "20240327T060840exotic000",
                        true,
                        21,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840exotic000.webp",
                        BASE_URL + "20240327T060840exotic000.webp",
                        "f87bf30fa90a7ae6a056f1e017eefa1e",
                        "Exotic Leopard Print, Statement Sarong.Make a statement with this exotic leopard print sarong, a bold choice for those who want to stand out. The silky fabric wraps snugly around your waist, offering a touch of the wild to your swimwear while providing quick and stylish coverage.",
                        "",
                        Arrays.asList("exotic", "leopard", "print", "statement", "sarong", "make", "statement", "exotic", "leopard", "print", "sarong", "bold", "choice", "those", "who", "want", "stand", "out", "silky", "fabric", "wraps", "snugly", "around", "waist", "offering", "touch", "wild", "swimwear", "while", "providing", "quick", "stylish", "coverage")));


                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840ocean002.webp"),
                        "20240327T060840ocean002",
                        true,
                        19,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840ocean002.webp",
                        BASE_URL + "20240327T060840ocean002.webp",
                        "bac30012151a4b19bb064594323dd6d6",
                        "Ocean Blue Tie-Dye, Bohemian Sarong.Dive into bohemian style with this ocean blue tie-dye sarong. Its relaxed vibe is perfect for free spirits lounging by the seaside. Made from a soft rayon fabric, it ties comfortably at the hip, draping in a cascade of watery blues that echo the rhythm of the waves.",
                        "",
                        Arrays.asList("ocean", "blue", "tie", "dye", "bohemian", "sarong", "dive", "into", "bohemian", "style", "ocean", "blue", "tie", "dye", "sarong", "relaxed", "vibe", "perfect", "free", "spirits", "lounging", "seaside", "made", "soft", "rayon", "fabric", "ties", "comfortably", "hip", "draping", "cascade", "watery", "blues", "echo", "rhythm", "waves")));


                // Same description and keywords as the next entry, peacock002. Only the stem, hash
                // string and fourth argument tell the two apart.
                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840peacock001.webp"),
                        "20240327T060840peacock001",
                        true,
                        9,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840peacock001.webp",
                        BASE_URL + "20240327T060840peacock001.webp",
                        "eec7396546939f8bcda860dda7714eb0",
                        "Peacock Feather Motif, Artistic Sarong.This sarong, featuring an artistic peacock feather motif, combines vibrant colors with the elegance of nature design. The silky, lightweight fabric feels luxurious against the skin and can be wrapped in various ways to showcase the stunning pattern.",
                        "",
                        Arrays.asList("peacock", "feather", "motif", "artistic", "sarong", "sarong", "featuring", "artistic", "peacock", "feather", "motif", "combines", "vibrant", "colors", "elegance", "nature", "design", "silky", "lightweight", "fabric", "feels", "luxurious", "against", "skin", "can", "wrapped", "various", "ways", "showcase", "stunning", "pattern")));


                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840peacock002.webp"),
                        "20240327T060840peacock002",
                        true,
                        5,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840peacock002.webp",
                        BASE_URL + "20240327T060840peacock002.webp",
                        "fef87ce8f410f54662efe163a902bd8b",
                        "Peacock Feather Motif, Artistic Sarong.This sarong, featuring an artistic peacock feather motif, combines vibrant colors with the elegance of nature design. The silky, lightweight fabric feels luxurious against the skin and can be wrapped in various ways to showcase the stunning pattern.",
                        "",
                        Arrays.asList("peacock", "feather", "motif", "artistic", "sarong", "sarong", "featuring", "artistic", "peacock", "feather", "motif", "combines", "vibrant", "colors", "elegance", "nature", "design", "silky", "lightweight", "fabric", "feels", "luxurious", "against", "skin", "can", "wrapped", "various", "ways", "showcase", "stunning", "pattern")));


                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840tropical001.webp"),
                        "20240327T060840tropical001",
                        true,
                        10,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840tropical001.webp",
                        BASE_URL + "20240327T060840tropical001.webp",
                        "7a5ba2f5bc77a944f205ccf754b3dc48",
                        "Tropical Hibiscus Print, Beach-Ready Sarong.Wrap up your beach look with this lightweight sarong, bursting with a tropical hibiscus print in shades of vibrant pink and lush green. The sheer, quick-drying fabric wraps effortlessly around your waist, offering a splash of color and a flirty, breezy cover-up option for your swimwear.",
                        "",
                        Arrays.asList("tropical", "hibiscus", "print", "beach", "ready", "sarong", "wrap", "up", "beach", "look", "lightweight", "sarong", "bursting", "tropical", "hibiscus", "print", "shades", "vibrant", "pink", "lush", "green", "sheer", "quick", "drying", "fabric", "wraps", "effortlessly", "around", "waist", "offering", "splash", "color", "flirty", "breezy", "cover", "up", "option", "swimwear")));


                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840vibrant003.webp"),
                        "20240327T060840vibrant003",
                        true,
                        5,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840vibrant003.webp",
                        BASE_URL + "20240327T060840vibrant003.webp",
                        "cbf0fe26fca6573d75d90a121d5c7c10",
                        "Vibrant Rainbow Stripes, Festive Sarong.Celebrate summer with this vibrant rainbow-striped sarong. The colorful stripes instantly uplift your mood, and the soft fabric makes it easy to tie in multiple styles. Whether youre at a beach party or a music festival, this sarong is a festive accessory.",
                        "",
                        Arrays.asList("vibrant", "rainbow", "stripes", "festive", "sarong", "celebrate", "summer", "vibrant", "rainbow", "striped", "sarong", "colorful", "stripes", "instantly", "uplift", "mood", "soft", "fabric", "makes", "easy", "tie", "multiple", "styles", "whether", "youre", "beach", "party", "music", "festival", "sarong", "festive", "accessory")));


                // Sunset is added after vibrant, so this list is not in alphabetical order.
                // Callers see it last because insertion order is kept.
                list.add(new ExtraTattoo(
                        new File(root, "20240327T060840sunset003.webp"),
                        "20240327T060840sunset003",
                        true,
                        30,
                        true,
                        false, 9,
                        BASE_URL_2 + "20240327T060840sunset003.webp",
                        BASE_URL + "20240327T060840sunset003.webp",
                        "d7fe7b9e5c6304f8a9b2053cebe491aa",
                        "Sunset Ombre, Elegant Chiffon Sarong.The gradient hues of sunset are captured in this elegant chiffon sarong. Transitioning from a warm coral to a deep violet, it adds a touch of sophistication to your beach ensemble. The lightweight material drapes beautifully and can be worn as a dress or a skirt, making it a versatile summer staple.",
                        "",
                        Arrays.asList("sunset", "ombre", "elegant", "chiffon", "sarong", "gradient", "hues", "sunset", "captured", "elegant", "chiffon", "sarong", "transitioning", "warm", "coral", "deep", "violet", "adds", "touch", "sophistication", "beach", "ensemble", "lightweight", "material", "drapes", "beautifully", "can", "worn", "dress", "skirt", "making", "versatile", "summer", "staple")));

        // Always nine items. Both peacock entries are included as separate items even though their
        // texts match.
        return list;
    }

}
