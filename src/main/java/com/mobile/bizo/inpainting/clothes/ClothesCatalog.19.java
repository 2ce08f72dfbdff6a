package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog that supplies clothing pictures as LibraryItem entries through the
 * InpaintingPicturesManager base; the method below builds the hoodie set.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
    /**
     * Builds one FileImage per hoodie picture and returns them in the order they are added.
     * Nothing is read from disk here: new File(parent, child) only joins the two paths, so a
     * missing or misnamed image is not noticed by this method. If imagePathBase is null, File
     * resolves the name on its own, relative to the working directory. Each call returns a new
     * ArrayList, so a caller may add or remove entries without affecting later calls.
     */
    private List<LibraryItem> createHoodieItems(File imagePathBase) {
        // Every entry follows one naming rule: the id equals the file name without ".webp", and
        // both URLs end in that same file name. For example, id "20240326T063431icy001" goes with
        // file "20240326T063431icy001.webp", and that name also ends both URLs. The second URL
        // differs from the first only by the extra "InpaintingClothes/" folder before
        // "extraTattoosWebp/". Renaming an item means changing all four places together. The four
        // constants after the second argument (true, false, 12 and the leading true) are the same
        // in every entry of this list.
        List<LibraryItem> result = new ArrayList<LibraryItem>();

        // hoodies
        result.add(new FileImage(new File(imagePathBase,"20240326T063431charcoal003.webp"),
                "20240326T063431charcoal003",
                true, 25,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431charcoal003.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431charcoal003.webp",
                "b9929cfa081587ec829b2585bd0b6496",
                "Charcoal grey, this hoodie blouse is the epitome of minimalist chic, made from a soft, brushed wool blend. It features a tailored fit, with a hidden button placket beneath the hood and a high-low hemline for a contemporary edge. The side slits and oversized patch pockets add both style and practicality, making it a versatile addition to any wardrobe.",
                "",
                Arrays.asList(new String[]{"charcoal", "grey", "hoodie", "blouse", "epitome", "minimalist", "chic",
                "made", "soft", "brushed", "wool", "blend", "features", "tailored", "fit", "hidden", "button",
                "placket", "beneath", "hood", "high", "low", "hemline", "contemporary", "edge", "side", "slits",
                "oversized", "patch", "pockets", "add", "both", "style", "practicality", "making", "versatile",
                "addition", "wardrobe"})));

        // Keywords come from the description in reading order. They are lower-cased, split at
        // spaces, commas and hyphens, and some short words are dropped. Here "V-neckline" becomes
        // "v" and "neckline". Duplicates are kept: "fit" appears twice in this list. Arrays.asList
        // returns a fixed-size list backed by the array, so add or remove on a keyword list throws
        // UnsupportedOperationException, while set is allowed.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431icy001.webp"),
                "20240326T063431icy001",
                true, 7,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431icy001.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431icy001.webp",
                "8a1000790cbce446f0468de48eaa418d",
                "Icy mint, this hoodie blouse is refreshingly cool and perfect for spring days. Made from a lightweight and soft knit fabric, it features a relaxed, oversized fit with a deep V-neckline under the hood, adding a feminine touch to the casual design. The hem and cuffs are finished with delicate ribbing, and the back showcases a lace-up detail for an adjustable fit.",
                "",
                Arrays.asList(new String[]{"icy", "mint", "hoodie", "blouse", "refreshingly", "cool", "perfect",
                "spring", "days", "made", "lightweight", "soft", "knit", "fabric", "features", "relaxed", "oversized",
                "fit", "deep", "v", "neckline", "under", "hood", "adding", "feminine", "touch", "casual", "design",
                "hem", "cuffs", "finished", "delicate", "ribbing", "back", "showcases", "lace", "up", "detail",
                "adjustable", "fit"})));

        // This entry and the next one (jet003) carry identical description and keyword lists. Only
        // the file, the id, the 32-character hex string and the second argument (317 here, 2
        // there) differ. The hex string is therefore per entry, not per text. A text change made
        // to one of them has to be copied to the other to keep them identical.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431jet002.webp"),
                "20240326T063431jet002",
                true, 317,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431jet002.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431jet002.webp",
                "750faef92695a3033dc0be9662a260a4",
                "Jet black, this hoodie blouse combines urban edge with comfort.  made from a durable, stretchy polyester blend, featuring a slim fit that hugs the body. The design includes a mesh-lined hood for breathability, thumb holes for added warmth, and a hidden zipper pocket to securely store essentials. Silver reflective details on the back enhance visibility during night-time adventures.",
                "",
                Arrays.asList(new String[]{"jet", "black", "hoodie", "blouse", "combines", "urban", "edge", "comfort",
                "made", "durable", "stretchy", "polyester", "blend", "featuring", "slim", "fit", "hugs", "body",
                "design", "includes", "mesh", "lined", "hood", "breathability", "thumb", "holes", "added", "warmth",
                "hidden", "zipper", "pocket", "securely", "store", "essentials", "silver", "reflective", "details",
                "back", "enhance", "visibility", "during", "night", "time", "adventures"})));



        // Same text as jet002 above. This entry keeps its own file, id, hex string and second
        // argument.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431jet003.webp"),
                "20240326T063431jet003",
                true, 2,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431jet003.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431jet003.webp",
                "2ed432e1c048c280ea9e89682180fbc0",
                "Jet black, this hoodie blouse combines urban edge with comfort.  made from a durable, stretchy polyester blend, featuring a slim fit that hugs the body. The design includes a mesh-lined hood for breathability, thumb holes for added warmth, and a hidden zipper pocket to securely store essentials. Silver reflective details on the back enhance visibility during night-time adventures.",
                "",
                Arrays.asList(new String[]{"jet", "black", "hoodie", "blouse", "combines", "urban", "edge", "comfort",
                "made", "durable", "stretchy", "polyester", "blend", "featuring", "slim", "fit", "hugs", "body",
                "design", "includes", "mesh", "lined", "hood", "breathability", "thumb", "holes", "added", "warmth",
                "hidden", "zipper", "pocket", "securely", "store", "essentials", "silver", "reflective", "details",
                "back", "enhance", "visibility", "during", "night", "time", "adventures"})));



        // "make" appears twice in the keyword list because it occurs twice in the description. No
        // deduplication happens between the text and the list.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431neon000.webp"),
                "20240326T063431neon000",
                true, 8,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431neon000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431neon000.webp",
                "49ad961b20949125b865579ed6233d84",
                "Neon yellow, this electrifying hoodie blouse is crafted from a lightweight, moisture-wicking fabric, making it ideal for active or casual wear. It features a fitted silhouette, a perforated back panel for enhanced ventilation, and a reflective logo for safety. The bold color and sporty design make it a standout piece for those who want to make a statement.",
                "",
                Arrays.asList(new String[]{"neon", "yellow", "electrifying", "hoodie", "blouse", "crafted",
                "lightweight", "moisture", "wicking", "fabric", "making", "ideal", "active", "casual", "wear",
                "features", "fitted", "silhouette", "perforated", "back", "panel", "enhanced", "ventilation",
                "reflective", "logo", "safety", "bold", "color", "sporty", "design", "make", "standout", "piece",
                "those", "who", "want", "make", "statement"})));



        // "worn-in" contributes only "worn". The short word "in" is dropped, as are "a", "the",
        // "with" and "from" elsewhere in this file.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431olive003.webp"),
                "20240326T063431olive003",
                true, 11,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431olive003.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431olive003.webp",
                "54b100c530c1b386c5771bb03a3db149",
                "Olive green, this military-inspired hoodie blouse is crafted from a heavyweight, durable cotton canvas. It features a boxy fit, large flap pockets on the front, and an adjustable drawstring hood. The addition of elbow patches and a reinforced hem underscores its utilitarian aesthetic, while the washed finish gives it a comfortably worn-in feel.",
                "",
                Arrays.asList(new String[]{"olive", "green", "military", "inspired", "hoodie", "blouse", "crafted",
                "heavyweight", "durable", "cotton", "canvas", "features", "boxy", "fit", "large", "flap", "pockets",
                "front", "adjustable", "drawstring", "hood", "addition", "elbow", "patches", "reinforced", "hem",
                "underscores", "utilitarian", "aesthetic", "while", "washed", "finish", "gives", "comfortably", "worn",
                "feel"})));



        // The capitalised "Tencel" becomes "tencel". Every keyword in this file is lower case,
        // even where the description capitalises a word.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431pastel001.webp"),
                "20240326T063431pastel001",
                true, 32,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431pastel001.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431pastel001.webp",
                "44427da1f90ee2b572b1a81b7719e388",
                "Pastel blue, this hoodie blouse radiates serene vibes, perfect for a laid-back day. Crafted from lightweight, eco-friendly Tencel fabric,  designed with a loose fit, drop shoulders, and wide sleeves for ultimate comfort. The minimalist design is complemented by a large, cozy hood and a discreet front pocket, making it an ideal choice for those who appreciate simplicity and sustainability.",
                "",
                Arrays.asList(new String[]{"pastel", "blue", "hoodie", "blouse", "radiates", "serene", "vibes",
                "perfect", "laid", "back", "day", "crafted", "lightweight", "eco", "friendly", "tencel", "fabric",
                "designed", "loose", "fit", "drop", "shoulders", "wide", "sleeves", "ultimate", "comfort", "minimalist",
                "design", "complemented", "large", "cozy", "hood", "discreet", "front", "pocket", "making", "ideal",
                "choice", "those", "who", "appreciate", "simplicity", "sustainability"})));



        // "silk" is listed twice, matching its two occurrences in the description ("silk blend"
        // and "silk-covered").
        result.add(new FileImage(new File(imagePathBase,"20240326T063431royal002.webp"),
                "20240326T063431royal002",
                true, 7,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431royal002.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431royal002.webp",
                "bdabeb8fec02a1b557e285825602bfd0",
                "Royal purple, this luxurious hoodie blouse stands out with its rich color and sumptuous silk blend fabric. It offers a sleek, form-fitting silhouette with a front zip closure, ruched detailing along the sides, and a satin-lined hood for extra elegance. The cuffs are adorned with silk-covered buttons, adding a refined finish to this sophisticated piece.",
                "",
                Arrays.asList(new String[]{"royal", "purple", "luxurious", "hoodie", "blouse", "stands", "out", "rich",
                "color", "sumptuous", "silk", "blend", "fabric", "offers", "sleek", "form", "fitting", "silhouette",
                "front", "zip", "closure", "ruched", "detailing", "along", "sides", "satin", "lined", "hood", "extra",
                "elegance", "cuffs", "adorned", "silk", "covered", "buttons", "adding", "refined", "finish",
                "sophisticated", "piece"})));



        // The second argument is 0 here, the lowest in this list; the highest is 317 on jet002.
        // This method neither checks nor limits these values.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431sunset002.webp"),
                "20240326T063431sunset002",
                true, 0,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431sunset002.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431sunset002.webp",
                "5dcfb62c8b5055ea2e041eb3a3fcd80d",
                "Sunset orange, this vibrant hoodie blouse is a statement piece made from a soft, plush velvet material. It boasts a slightly cropped fit, balloon sleeves, and a drawstring hood, offering a modern twist on classic comfort. The front is adorned with a bold, graphic print that adds an artistic touch, making it a perfect match for both jeans and skirts.",
                "",
                Arrays.asList(new String[]{"sunset", "orange", "vibrant", "hoodie", "blouse", "statement", "piece",
                "made", "soft", "plush", "velvet", "material", "boasts", "slightly", "cropped", "fit", "balloon",
                "sleeves", "drawstring", "hood", "offering", "modern", "twist", "classic", "comfort", "front",
                "adorned", "bold", "graphic", "print", "adds", "artistic", "touch", "making", "perfect", "match",
                "both", "jeans", "skirts"})));



        // This entry starts the group whose ids carry the "063643" stamp. The entries before it
        // carry "063431", except crimson002, which is added last.
        result.add(new FileImage(new File(imagePathBase,"20240326T063643bright000.webp"),
                "20240326T063643bright000",
                true, 12,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643bright000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643bright000.webp",
                "3d01c1a5f1bf30a6fd2ffe7686d28e9e",
                "Bright coral, this hoodie blouse is a lively addition to any wardrobe, made from a soft, breathable jersey knit. It boasts a casual, relaxed fit with a high-low hemline, raw edge details, and a lace-trimmed hood that adds a feminine touch. This piece is perfect for adding a pop of color to your leisure or workout attire.",
                "",
                Arrays.asList(new String[]{"bright", "coral", "hoodie", "blouse", "lively", "addition", "wardrobe",
                "made", "soft", "breathable", "jersey", "knit", "boasts", "casual", "relaxed", "fit", "high", "low",
                "hemline", "raw", "edge", "details", "lace", "trimmed", "hood", "adds", "feminine", "touch", "piece",
                "perfect", "adding", "pop", "color", "leisure", "workout", "attire"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643deep000.webp"),
                "20240326T063643deep000",
                true, 9,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643deep000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643deep000.webp",
                "172a229e01a302093caf21137531b0d2",
                "Deep burgundy, this hoodie blouse brings a touch of sophistication to casual wear. Crafted from a smooth, stretch velour fabric, it showcases a fitted shape with a front kangaroo pocket, a drawstring hood, and ruched sides for a flattering fit. The rich color and plush texture make it a luxurious choice for everyday styling.",
                "",
                Arrays.asList(new String[]{"deep", "burgundy", "hoodie", "blouse", "brings", "touch", "sophistication",
                "casual", "wear", "crafted", "smooth", "stretch", "velour", "fabric", "showcases", "fitted", "shape",
                "front", "kangaroo", "pocket", "drawstring", "hood", "ruched", "sides", "flattering", "fit", "rich",
                "color", "plush", "texture", "make", "luxurious", "choice", "everyday", "styling"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643dusty002.webp"),
                "20240326T063643dusty002",
                true, 22,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643dusty002.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643dusty002.webp",
                "7ff2e11f6457afa42c5a196f6d1c3e12",
                "Dusty pink, this hoodie blouse offers a soft, romantic vibe, crafted from a lightweight cashmere-wool blend. It features an asymmetrical button closure under the hood, creating a unique neckline, and bell sleeves for a vintage-inspired look. The subtle color and luxurious fabric make it a cozy yet stylish choice for chilly days.",
                "",
                Arrays.asList(new String[]{"dusty", "pink", "hoodie", "blouse", "offers", "soft", "romantic", "vibe",
                "crafted", "lightweight", "cashmere", "wool", "blend", "features", "asymmetrical", "button", "closure",
                "under", "hood", "creating", "unique", "neckline", "bell", "sleeves", "vintage", "inspired", "look",
                "subtle", "color", "luxurious", "fabric", "make", "cozy", "stylish", "choice", "chilly", "days"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643electric000.webp"),
                "20240326T063643electric000",
                true, 5,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643electric000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643electric000.webp",
                "fc30e7d15040332003c8e670e2ba1047",
                "Electric blue, this vibrant hoodie blouse is made from a durable, water-resistant nylon fabric, perfect for unpredictable weather. It features a boxy, cropped fit with a large, adjustable hood and oversized front pocket with waterproof zippers. The bold color and practical design make it an essential for outdoor adventures.",
                "",
                Arrays.asList(new String[]{"electric", "blue", "vibrant", "hoodie", "blouse", "made", "durable",
                "water", "resistant", "nylon", "fabric", "perfect", "unpredictable", "weather", "features", "boxy",
                "cropped", "fit", "large", "adjustable", "hood", "oversized", "front", "pocket", "waterproof",
                "zippers", "bold", "color", "practical", "design", "make", "essential", "outdoor", "adventures"})));



        // "out" appears twice in the keywords, once from "stands out" and once from "keep the
        // elements out". The keyword list follows the description word for word, not a set of
        // distinct terms.
        result.add(new FileImage(new File(imagePathBase,"20240326T063643metallic001.webp"),
                "20240326T063643metallic001",
                true, 6,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643metallic001.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643metallic001.webp",
                "2ccd973f29b470289516070863ed51f9",
                "Metallic silver, this futuristic hoodie blouse stands out with its shiny, reflective material. Designed for a close fit, it features a zip-up front, a mesh-lined hood for ventilation, and ribbed trim to keep the elements out.  a bold choice for those looking to make a statement while staying comfortable.",
                "",
                Arrays.asList(new String[]{"metallic", "silver", "futuristic", "hoodie", "blouse", "stands", "out",
                "shiny", "reflective", "material", "designed", "close", "fit", "features", "zip", "up", "front", "mesh",
                "lined", "hood", "ventilation", "ribbed", "trim", "keep", "elements", "out", "bold", "choice", "those",
                "looking", "make", "statement", "while", "staying", "comfortable"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643mustard000.webp"),
                "20240326T063643mustard000",
                true, 16,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643mustard000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643mustard000.webp",
                "96b7d5dc2948a4079409891f758f1e82",
                "Mustard yellow, this hoodie blouse brightens any outfit with its cheerful color. Made from a soft, medium-weight knit, it features a relaxed fit with a textured design, a drawstring hood, and a split kangaroo pocket. The ribbed hem and cuffs add a classic touch, making it a versatile piece for casual wear.",
                "",
                Arrays.asList(new String[]{"mustard", "yellow", "hoodie", "blouse", "brightens", "outfit", "cheerful",
                "color", "made", "soft", "medium", "weight", "knit", "features", "relaxed", "fit", "textured", "design",
                "drawstring", "hood", "split", "kangaroo", "pocket", "ribbed", "hem", "cuffs", "add", "classic",
                "touch", "making", "versatile", "piece", "casual", "wear"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643slate000.webp"),
                "20240326T063643slate000",
                true, 3,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643slate000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643slate000.webp",
                "af8df0aa8ae9d32900e527eca8cc1eec",
                "Slate gray, this sophisticated hoodie blouse is crafted from a fine, lightweight merino wool. It offers a slim fit, with a hidden zipper closure, a mock neck under the hood for extra warmth, and thumbholes in the cuffs. The understated color and sleek design make it a perfect layering piece for both casual and professional settings.",
                "",
                Arrays.asList(new String[]{"slate", "gray", "sophisticated", "hoodie", "blouse", "crafted", "fine",
                "lightweight", "merino", "wool", "offers", "slim", "fit", "hidden", "zipper", "closure", "mock", "neck",
                "under", "hood", "extra", "warmth", "thumbholes", "cuffs", "understated", "color", "sleek", "design",
                "make", "perfect", "layering", "piece", "both", "casual", "professional", "settings"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643teal000.webp"),
                "20240326T063643teal000",
                true, 3,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643teal000.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643teal000.webp",
                "defeb5d83a93cfec7d8cd5c11dac0fa0",
                "Teal green, this hoodie blouse stands out with its unique texture, made from a quilted fabric with a soft, padded feel. It features a relaxed silhouette, a zippered front, and a hood lined with a contrasting print. The playful design and comfortable fit make it a fun addition to your casual wardrobe.",
                "",
                Arrays.asList(new String[]{"teal", "green", "hoodie", "blouse", "stands", "out", "unique", "texture",
                "made", "quilted", "fabric", "soft", "padded", "feel", "features", "relaxed", "silhouette", "zippered",
                "front", "hood", "lined", "contrasting", "print", "playful", "design", "comfortable", "fit", "make",
                "fun", "addition", "casual", "wardrobe"})));



        result.add(new FileImage(new File(imagePathBase,"20240326T063643turquoise003.webp"),
                "20240326T063643turquoise003",
                true, 17,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063643turquoise003.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063643turquoise003.webp",
                "e29b8a522a29333fe7cea97457bde4f7",
                "Turquoise blue, this eye-catching hoodie blouse is made from a breezy chiffon fabric, perfect for warmer weather. It features a flowy, oversized silhouette with a sheer finish, a drawstring hood, and billowing bishop sleeves. Accented with a front lace-up detail, it combines bohemian flair with casual comfort, making it ideal for beach outings or festival wear.",
                "",
                Arrays.asList(new String[]{"turquoise", "blue", "eye", "catching", "hoodie", "blouse", "made", "breezy",
                "chiffon", "fabric", "perfect", "warmer", "weather", "features", "flowy", "oversized", "silhouette",
                "sheer", "finish", "drawstring", "hood", "billowing", "bishop", "sleeves", "accented", "front", "lace",
                "up", "detail", "combines", "bohemian", "flair", "casual", "comfort", "making", "ideal", "beach",
                "outings", "festival", "wear"})));



        // This entry is added last even though its id stamp "063431" matches the first group. The
        // list keeps insertion order and is not sorted by id, so placing an item by id means
        // moving the whole add call.
        result.add(new FileImage(new File(imagePathBase,"20240326T063431crimson002.webp"),
                "20240326T063431crimson002",
                true, 71,
                true, false, 12,
                "https://cdn.clothes-app.example/extraTattoosWebp/20240326T063431crimson002.webp",
                "https://files.clothes-app.example/InpaintingClothes/extraTattoosWebp/20240326T063431crimson002.webp",
                "a08ee9c95f6d3e40d36c392837090dbf",
                "Crimson red, this hoodie blouse offers a vibrant splash of color to any casual ensemble. Made from a soft, breathable cotton blend, it features a relaxed fit with a drawstring hood and a kangaroo pocket for added functionality. The ribbed cuffs and hem provide a snug fit, while the subtle logo embroidery on the chest adds a touch of brand identity.",
                "",
                Arrays.asList(new String[]{"crimson", "red", "hoodie", "blouse", "offers", "vibrant", "splash", "color",
                "casual", "ensemble", "made", "soft", "breathable", "cotton", "blend", "features", "relaxed", "fit",
                "drawstring", "hood", "kangaroo", "pocket", "added", "functionality", "ribbed", "cuffs", "hem",
                "provide", "snug", "fit", "while", "subtle", "logo", "embroidery", "chest", "adds", "touch", "brand",
                "identity"})));


        // The result always holds the same 19 entries in the order above, and it is never empty.
        return result;
    }
}
