package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builds the lists of coat and shoe items, each entry being a file image with its name, links,
// checksum, description and keywords.
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Returns a new, mutable list in insertion order, so the caller owns it and can add, remove or
     * sort without touching any other call's result. Every entry is built fresh on each call.
     * Nothing here reads the disk, so an entry whose file is absent is still listed.
     */
    private List<LibraryItem> loadCoatItems(File parentDir) {
        // Capacity is left at the default. Eleven entries go in, so the list grows once past its
        // initial size, which has no effect on the result.
        List<LibraryItem> items = new ArrayList<>();

        // Each entry keeps one pattern: the file name is the item name plus ".webp", and both
        // links end in that same file name. Renaming one of the three without the others gives an
        // item whose local path and download links point at different files.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814camel002.webp"),
                "20240314T041814camel002",
                true,
                9,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814camel002.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814camel002.webp",
                "31d865c68c1d55efefc054fddb257de9",
                "Camel tan, this classic wool coat features a timeless silhouette with a notched lapel and a double-breasted front. The mid-length design and belt at the waist provide a flattering fit, perfect for layering over both casual and formal attire.",
                "",
                Arrays.asList("camel","tan","classic","wool","coat","features","timeless","silhouette","notched","lapel","double","breasted","front","mid","length","design","belt","waist","provide","flattering","fit","perfect","layering","over","both","casual","formal","attire")
        ));

        // The keyword list is the description lowercased, with hyphenated words split apart and
        // short filler words dropped. For example, "Charcoal grey, this minimalist coat" gives
        // "charcoal", "grey", "minimalist", "coat", and "wool-blend" gives "wool", "blend". Edit
        // the description and the keywords together, or searches stop matching the text.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814charcoal001.webp"),
                "20240314T041814charcoal001",
                true,
                5,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814charcoal001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814charcoal001.webp",
                "cd4103dbfdca9ca8021d76673e5cbdb5",
                "Charcoal grey, this minimalist coat features a wrap front and a large, draped collar. The soft, wool-blend fabric provides warmth without bulk, offering an effortlessly chic layering option for colder days.",
                "",
                Arrays.asList("charcoal","grey","minimalist","coat","features","wrap","front","large","draped","collar","soft","wool","blend","fabric","provides","warmth","without","bulk","offering","effortlessly","chic","layering","option","colder","days")
        ));

        items.add(new FileImage(
                new File(parentDir, "20240314T041814crisp003.webp"),
                "20240314T041814crisp003",
                true,
                4,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814crisp003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814crisp003.webp",
                "172463c5f8113b5cd0161cf4ab447607",
                "Crisp white, the quilted coat offers a sleek, insulated design for winter wear. The stand-up collar and concealed zipper keep the look streamlined, while the lightweight down filling ensures warmth and comfort.",
                "",
                Arrays.asList("crisp","white","quilted","coat","offers","sleek","insulated","design","winter","wear","stand","up","collar","concealed","zipper","keep","look","streamlined","while","lightweight","down","filling","ensures","warmth","comfort")
        ));

        items.add(new FileImage(
                new File(parentDir, "20240314T041814deep000.webp"),
                "20240314T041814deep000",
                true,
                1,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814deep000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814deep000.webp",
                "c8beca18ba8f506439e904d2a07608bb",
                "Deep burgundy, the coat is crafted from a luxurious velvet material, offering a touch of elegance and warmth. The single-breasted design and sleek, straight cut make it a sophisticated choice for evening events.",
                "",
                Arrays.asList("deep","burgundy","coat","crafted","luxurious","velvet","material","offering","touch","elegance","warmth","single","breasted","design","sleek","straight","cut","make","sophisticated","choice","evening","events")
        ));

        // The seventh argument is 14 on every coat, and the fifth and sixth are true and false on
        // every entry in both lists. Only the fourth argument and the text fields vary from one
        // coat to the next.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814electric000.webp"),
                "20240314T041814electric000",
                true,
                5,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814electric000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814electric000.webp",
                "8d6c67b1db23ced23229c669d3f60d1b",
                "Electric blue, the wool coat stands out with its vibrant color and tailored fit. The peak lapels and single-button closure add a sophisticated touch, making it a stunning choice for brightening up winter wardrobes.",
                "",
                Arrays.asList("electric","blue","wool","coat","stands","out","vibrant","color","tailored","fit","peak","lapels","single","button","closure","add","sophisticated","touch","making","stunning","choice","brightening","up","winter","wardrobes")
        ));

        // This shares its description and keywords word for word with the entry above. The file,
        // name and checksum still differ, so the two count as separate items, and a text search
        // returns both.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814electric003.webp"),
                "20240314T041814electric003",
                true,
                5,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814electric003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814electric003.webp",
                "615a6ad65298c22727b7bea6fafbdb69",
                "Electric blue, the wool coat stands out with its vibrant color and tailored fit. The peak lapels and single-button closure add a sophisticated touch, making it a stunning choice for brightening up winter wardrobes.",
                "",
                Arrays.asList("electric","blue","wool","coat","stands","out","vibrant","color","tailored","fit","peak","lapels","single","button","closure","add","sophisticated","touch","making","stunning","choice","brightening","up","winter","wardrobes")
        ));

        items.add(new FileImage(
                new File(parentDir, "20240314T041814forest000.webp"),
                "20240314T041814forest000",
                true,
                5,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814forest000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814forest000.webp",
                "a58f508015b84ef686088150d1702736",
                "Forest green, the parka coat is designed for cold climates, featuring a faux fur-lined hood and insulated fabric. The drawstring waist and hem allow for an adjustable fit, while the deep pockets offer practical storage.",
                "",
                Arrays.asList("forest","green","parka","coat","designed","cold","climates","featuring","faux","fur","lined","hood","insulated","fabric","drawstring","waist","hem","allow","adjustable","fit","while","deep","pockets","offer","practical","storage")
        ));

        items.add(new FileImage(
                new File(parentDir, "20240314T041814jet003.webp"),
                "20240314T041814jet003",
                true,
                1,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814jet003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814jet003.webp",
                "40d9afb15f9beed0183a1370bf384dc5",
                "Jet black, this puffer coat combines style with functionality, featuring a high collar and water-resistant fabric. The filled quilting ensures warmth, while the fitted waist adds a feminine silhouette to the practical design.",
                "",
                Arrays.asList("jet","black","puffer","coat","combines","style","functionality","featuring","high","collar","water","resistant","fabric","filled","quilting","ensures","warmth","while","fitted","waist","adds","feminine","silhouette","practical","design")
        ));

        // The fourth argument takes values as far apart as 0 here and 646 among the shoes. No
        // range check is made before it is passed on.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814metallic000.webp"),
                "20240314T041814metallic000",
                true,
                0,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814metallic000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814metallic000.webp",
                "8f283a599085d8b5f9dc89c535565a23",
                "Metallic silver, this statement coat shines with its high-gloss finish and futuristic design. The lightweight, insulated material is perfect for transitional weather, adding a bold edge to any outfit.",
                "",
                Arrays.asList("metallic","silver","statement","coat","shines","high","gloss","finish","futuristic","design","lightweight","insulated","material","perfect","transitional","weather","adding","bold","edge","outfit")
        ));

        // The checksum is 32 hexadecimal characters and is different for every entry, even where
        // the descriptions are identical. A replacement image therefore needs a new checksum, not
        // one copied from a sibling entry.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814soft000.webp"),
                "20240314T041814soft000",
                true,
                20,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814soft000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814soft000.webp",
                "eb946575aefa72af9b592a693a655c22",
                "Soft pastel pink, the wool blend coat boasts a cocoon silhouette for a modern, oversized look. The simple snap closure and minimal detailing allow the beautiful color and texture of the fabric to stand out.",
                "",
                Arrays.asList("soft","pastel","pink","wool","blend","coat","boasts","cocoon","silhouette","modern","oversized","look","simple","snap","closure","minimal","detailing","allow","beautiful","color","texture","fabric","stand","out")
        ));

        // Coats are added in name order except for this one, which comes after "soft". The
        // returned list keeps exactly this order, because nothing sorts it.
        items.add(new FileImage(
                new File(parentDir, "20240314T041814rich000.webp"),
                "20240314T041814rich000",
                true,
                11,
                true,
                false,
                14,
                "https://cdn.example/extraTattoosWebp/20240314T041814rich000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240314T041814rich000.webp",
                "37cb2963f027c2ca91026e6710950ff4",
                "Rich navy blue, the trench coat is a versatile piece with its waterproof material and detachable hood. The belted waist and double-breasted front offer a classic look, while the knee-length cut provides ample coverage and style.",
                "",
                Arrays.asList("rich","navy","blue","trench","coat","versatile","piece","waterproof","material","detachable","hood","belted","waist","double","breasted","front","offer","classic","look","while","knee","length","cut","provides","ample","coverage","style")
        ));

        // Both lists are returned as built, with no check for duplicate names or files.
        return items;
    }

    /**
     * Follows the same pattern as the coat list, with its own shared name prefix. The seventh
     * argument is 4 on every shoe instead of 14.
     */
    private List<LibraryItem> loadShoeItems(File parentDir) {
        // Thirteen entries go in, and the list belongs to the caller in the same way as the coat
        // list.
        List<LibraryItem> items = new ArrayList<>();

        // new File(parent, child) only joins the two paths. If parentDir is null, the result is
        // the bare relative file name, resolved against the process working directory.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637classic006.webp"),
                "20231214T091637classic006",
                true,
                10,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637classic006.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637classic006.webp",
                "6ef34ccca2a521a91de7e2d6c1b0956e",
                "Classic boat shoes in a two-tone design of navy and tan, with leather laces and non-marking soles, ideal for a preppy, nautical style.",
                "",
                Arrays.asList("classic","boat","shoes","two","tone","design","navy","tan","leather","laces","non","marking","soles","ideal","preppy","nautical","style")
        ));

        items.add(new FileImage(
                new File(parentDir, "20231214T091637contemporary001.webp"),
                "20231214T091637contemporary001",
                true,
                0,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637contemporary001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637contemporary001.webp",
                "89eae183345a2e4ff784ea7813a10aa4",
                "Contemporary loafers in navy blue leather, featuring a slip-on design with a metal buckle detail, ideal for business casual or smart dressing.",
                "",
                Arrays.asList("contemporary","loafers","navy","blue","leather","featuring","slip","design","metal","buckle","detail","ideal","business","casual","smart","dressing")
        ));

        // Arrays.asList returns a fixed-size list backed by the array, so adding to or removing
        // from any keyword list throws UnsupportedOperationException. Setting an element in place
        // is allowed.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637durable000.webp"),
                "20231214T091637durable000",
                true,
                59,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637durable000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637durable000.webp",
                "68c2460fbd8221cb9fa2a5d71c3c47c7",
                "Durable hiking boots in dark grey, designed with sturdy soles, waterproof material, and supportive ankle padding, suitable for outdoor adventures.",
                "",
                Arrays.asList("durable","hiking","boots","dark","grey","designed","sturdy","soles","waterproof","material","supportive","ankle","padding","suitable","outdoor","adventures")
        ));

        items.add(new FileImage(
                new File(parentDir, "20231214T091637elegant000.webp"),
                "20231214T091637elegant000",
                true,
                17,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637elegant000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637elegant000.webp",
                "ca425f5e16fc1579d470e08b533e5391",
                "Elegant brogues in tan leather, with intricate wingtip perforations and a slight heel, adding a touch of sophistication to any outfit.",
                "",
                Arrays.asList("elegant","brogues","tan","leather","intricate","wingtip","perforations","slight","heel","adding","touch","sophistication","outfit")
        ));

        // This repeats the text of elegant000, and only the file, name, checksum and fourth
        // argument differ. Changing the description of one should be matched in the other if both
        // are meant to stay the same item.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637elegant001.webp"),
                "20231214T091637elegant001",
                true,
                24,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637elegant001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637elegant001.webp",
                "d2889c4b64e2a0811df9036d0e4f0143",
                "Elegant brogues in tan leather, with intricate wingtip perforations and a slight heel, adding a touch of sophistication to any outfit.",
                "",
                Arrays.asList("elegant","brogues","tan","leather","intricate","wingtip","perforations","slight","heel","adding","touch","sophistication","outfit")
        ));

        items.add(new FileImage(
                new File(parentDir, "20231214T091637minimalist000.webp"),
                "20231214T091637minimalist000",
                true,
                0,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637minimalist000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637minimalist000.webp",
                "3f9b5fa34b0950bde171a8adccbf6273",
                "Minimalist white sneakers, made of smooth leather with a simple design and a subtle logo, perfect for a clean and casual look.",
                "",
                Arrays.asList("minimalist","white","sneakers","made","smooth","leather","simple","design","subtle","logo","perfect","clean","casual","look")
        ));

        // "slip-on" elsewhere gives only "slip", and "any outfit" gives only "outfit". So two- and
        // three-letter words such as "on", "for" and "any" never reach the keyword lists.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637sporty003.webp"),
                "20231214T091637sporty003",
                true,
                646,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637sporty003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637sporty003.webp",
                "53fc7f2991eb3bdf45a04e01953d4e3b",
                "Sporty running sneakers in a vibrant combination of blue and neon green, with breathable mesh fabric and cushioned soles for maximum comfort.",
                "",
                Arrays.asList("sporty","running","sneakers","vibrant","combination","blue","neon","green","breathable","mesh","fabric","cushioned","soles","maximum","comfort")
        ));

        // "casual" appears twice in this keyword list. Arrays.asList keeps duplicates as given, so
        // any count of keywords sees 19 entries, not 18.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637stylish000.webp"),
                "20231214T091637stylish000",
                true,
                18,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637stylish000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637stylish000.webp",
                "26db3f67ae29d897a4ea3c4b43d9ca89",
                "Stylish Chelsea boots in rich brown suede, with elastic side panels and a pull tab for easy wear, suitable for both casual and smart-casual looks.",
                "",
                Arrays.asList("stylish","chelsea","boots","rich","brown","suede","elastic","side","panels","pull","tab","easy","wear","suitable","both","casual","smart","casual","looks")
        ));

        // This has the same text and keywords as stylish000, including the repeated "casual". The
        // two entries differ only in file, name, checksum and the fourth argument.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637stylish001.webp"),
                "20231214T091637stylish001",
                true,
                100,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637stylish001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637stylish001.webp",
                "d2522bfa7670c6116644600b4f372533",
                "Stylish Chelsea boots in rich brown suede, with elastic side panels and a pull tab for easy wear, suitable for both casual and smart-casual looks.",
                "",
                Arrays.asList("stylish","chelsea","boots","rich","brown","suede","elastic","side","panels","pull","tab","easy","wear","suitable","both","casual","smart","casual","looks")
        ));

        items.add(new FileImage(
                new File(parentDir, "20231214T091637trendy000.webp"),
                "20231214T091637trendy000",
                true,
                14,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637trendy000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637trendy000.webp",
                "cc02c3bc06eb3a7e6547ae5156fe9cd8",
                "Trendy monk strap shoes in glossy burgundy leather, featuring a cap toe and double buckle fastening, for a sharp and modern look.",
                "",
                Arrays.asList("trendy","monk","strap","shoes","glossy","burgundy","leather","featuring","cap","toe","double","buckle","fastening","sharp","modern","look")
        ));

        // versatile001 and versatile002 share their text. Their fourth arguments are 184 and 16,
        // so that value is set per file, not per description.
        items.add(new FileImage(
                new File(parentDir, "20231214T091637versatile001.webp"),
                "20231214T091637versatile001",
                true,
                184,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637versatile001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637versatile001.webp",
                "8f0be3d720919130350b67e50b5fe880",
                "Versatile chukka boots in charcoal suede, with a lace-up front and a rubber sole, suitable for casual outings or semi-formal events.",
                "",
                Arrays.asList("versatile","chukka","boots","charcoal","suede","lace","up","front","rubber","sole","suitable","casual","outings","semi","formal","events")
        ));

        items.add(new FileImage(
                new File(parentDir, "20231214T091637versatile002.webp"),
                "20231214T091637versatile002",
                true,
                16,
                true,
                false,
                4,
                "https://cdn.example/extraTattoosWebp/20231214T091637versatile002.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T091637versatile002.webp",
                "87de45e01d7a4db5ad6b967d6157b50d",
                "Versatile chukka boots in charcoal suede, with a lace-up front and a rubber sole, suitable for casual outings or semi-formal events.",
                "",
                Arrays.asList("versatile","chukka","boots","charcoal","suede","lace","up","front","rubber","sole","suitable","casual","outings","semi","formal","events")
        ));

        // The returned order is alphabetical by item name, which follows only from the order of
        // the add calls above. A new entry appended at the end lands after "versatile" unless it
        // is placed by hand.
        return items;
    }
}
