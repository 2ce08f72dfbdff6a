package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builds the overall and baseball cap catalog entries from image files in a given folder.
public class ClothesCatalog extends InpaintingPicturesManager {
    /**
     * Returns the overall entries in the order they are added. Each call builds a new list and new
     * File objects. Building a File never touches the disk, so a missing folder or image file is
     * not noticed here. If folder is null, new File(folder, name) treats the name as a path on its
     * own.
     */
    private List<LibraryItem> createOveralls(File folder) {
        // The outer list is a growable ArrayList. Each keyword list from Arrays.asList is
        // fixed-size, so adding to it or removing from it throws.
        List<LibraryItem> ret = new ArrayList<LibraryItem>();

        // Each entry uses one base name in four places: the file name, the second argument, and
        // the last path segment of both URLs, which is the base name plus ".webp". Renaming one of
        // them without the others puts them out of step. The 32-character hex string belongs to
        // each entry alone and is not derived from anything in this file.
        ret.add(new FileImage(new File(folder,
                "20240327T062349bright001.webp"),
                "20240327T062349bright001",
                true,
                18,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349bright001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349bright001.webp",
                "60b29c06063364db1393c65830b8883a",
"Bright Yellow, Waterproof Rain Overalls." +
"Tackle rainy days in these bright yellow waterproof overalls. The vibrant color ensures visibility, while the sealed seams and heavy-duty material keep you dry. Equipped with adjustable straps and a front zipper, theyre practical for outdoor work or stormy weather adventures." ,
"",
Arrays.asList("bright","yellow","waterproof","rain","overalls","tackle","rainy","days","these","bright","yellow","waterproof","overalls","vibrant","color","ensures","visibility","while","sealed","seams","heavy","duty","material","keep","dry","equipped","adjustable","straps","front","zipper","theyre","practical","outdoor","work","stormy","weather","adventures")));

        // The seventh argument is 12 for every overall. Between entries, only the fourth argument,
        // the base name, the hex string and the text change.
        ret.add(new FileImage(new File(folder,
                "20240327T062349charcoal001.webp"),
                "20240327T062349charcoal001",
                true,
                4,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349charcoal001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349charcoal001.webp",
                "09945533dedbcdff7c827a814c0c37c2",
"Charcoal Grey, Wool-Blend Overalls." +
"These charcoal grey wool-blend overalls blend comfort with chic urban style. The soft fabric provides warmth, making them suitable for cooler temperatures, while the tapered leg and back zip closure ensure a flattering fit." ,
"",
Arrays.asList("charcoal","grey","wool","blend","overalls","these","charcoal","grey","wool","blend","overalls","blend","comfort","chic","urban","style","soft","fabric","provides","warmth","making","them","suitable","cooler","temperatures","while","tapered","leg","back","zip","closure","ensure","flattering","fit")));

        ret.add(new FileImage(new File(folder,
                "20240327T062349deep001.webp"),
                "20240327T062349deep001",
                true,
                22,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349deep001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349deep001.webp",
                "e82377bbb40fe529246837f901e87e64",
"Deep Indigo Denim, Classic Workwear Overalls." +
"These deep indigo denim overalls pay homage to their workwear roots, featuring a robust fabric, reinforced stitching, and a multitude of pockets. The traditional bib front and adjustable straps provide a customizable fit, perfect for a day of labor or styled as a casual streetwear piece." ,
"",
Arrays.asList("deep","indigo","denim","classic","workwear","overalls","these","deep","indigo","denim","overalls","pay","homage","their","workwear","roots","featuring","robust","fabric","reinforced","stitching","multitude","pockets","traditional","bib","front","adjustable","straps","provide","customizable","fit","perfect","day","labor","styled","casual","streetwear","piece")));

        // This entry has the same description and keywords as deep001. It differs only in base
        // name, the fourth argument and the hex string, so anything that tells these two apart
        // must use those values, not the text.
        ret.add(new FileImage(new File(folder,
                "20240327T062349deep002.webp"),
                "20240327T062349deep002",
                true,
                6,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349deep002.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349deep002.webp",
                "1d8b3be8d7ca0d71fddc94f7eae11539",
"Deep Indigo Denim, Classic Workwear Overalls." +
"These deep indigo denim overalls pay homage to their workwear roots, featuring a robust fabric, reinforced stitching, and a multitude of pockets. The traditional bib front and adjustable straps provide a customizable fit, perfect for a day of labor or styled as a casual streetwear piece." ,
"",
Arrays.asList("deep","indigo","denim","classic","workwear","overalls","these","deep","indigo","denim","overalls","pay","homage","their","workwear","roots","featuring","robust","fabric","reinforced","stitching","multitude","pockets","traditional","bib","front","adjustable","straps","provide","customizable","fit","perfect","day","labor","styled","casual","streetwear","piece")));

        ret.add(new FileImage(new File(folder,
                "20240327T062349faded001.webp"),
                "20240327T062349faded001",
                true,
                23,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349faded001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349faded001.webp",
                "c5991263c314723eacae469007da8de1",
"Faded Blue, Distressed Denim Overalls." +
"These faded blue denim overalls feature deliberate distressing and frayed edges for a lived-in look. The relaxed fit and adjustable straps make them a comfortable choice for casual weekends or music festivals." ,
"",
Arrays.asList("faded","blue","distressed","denim","overalls","these","faded","blue","denim","overalls","feature","deliberate","distressing","frayed","edges","lived","look","relaxed","fit","adjustable","straps","make","them","comfortable","choice","casual","weekends","music","festivals")));

        ret.add(new FileImage(new File(folder,
                "20240327T062349olive002.webp"),
                "20240327T062349olive002",
                true,
                13,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349olive002.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349olive002.webp",
                "9ccd1b55d8c62c9a6651dfb339a168a7",
"Olive Green, Military Utility Overalls." +
"These olive green overalls are designed with a nod to military utility. Made from durable cotton twill, they feature cargo pockets, adjustable shoulder straps, and a cinched waistline for a structured yet comfortable fit. Ideal for an adventurous day out or a fashion-forward urban ensemble." ,
"",
Arrays.asList("olive","green","military","utility","overalls","these","olive","green","overalls","designed","nod","military","utility","made","durable","cotton","twill","they","feature","cargo","pockets","adjustable","shoulder","straps","cinched","waistline","structured","comfortable","fit","ideal","adventurous","day","out","fashion","forward","urban","ensemble")));

        ret.add(new FileImage(new File(folder,
                "20240327T062349soft000.webp"),
                "20240327T062349soft000",
                true,
                6,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349soft000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349soft000.webp",
                "e3b879ea2ecdac31524dcd2a60376667",
"Soft Cream Corduroy, Vintage-Inspired Overalls." +
"Embrace a touch of nostalgia with these soft cream corduroy overalls. The vintage-inspired design includes a front pouch pocket, buttoned sides, and flared legs for a 70s feel. Pair them with a floral blouse for a bohemian look or a turtleneck for cozy sophistication." ,
"",
Arrays.asList("soft","cream","corduroy","vintage","inspired","overalls","embrace","touch","nostalgia","these","soft","cream","corduroy","overalls","vintage","inspired","design","includes","front","pouch","pocket","buttoned","sides","flared","legs","s","feel","pair","them","floral","blouse","bohemian","look","turtleneck","cozy","sophistication")));

        ret.add(new FileImage(new File(folder,
                "20240327T062349sunset000.webp"),
                "20240327T062349sunset000",
                true,
                2,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349sunset000.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349sunset000.webp",
                "b3647066878e098e7c6b91c0b3a19bd7",
"Sunset Orange, Canvas Artist Overalls." +
"Inspired by the attire of painters, these sunset orange canvas overalls are both functional and stylish. The relaxed fit provides ease of movement, while the multiple pockets and loops can hold brushes and tools, making them perfect for creatives or as a statement fashion piece." ,
"",
Arrays.asList("sunset","orange","canvas","artist","overalls","inspired","attire","painters","these","sunset","orange","canvas","overalls","both","functional","stylish","relaxed","fit","provides","ease","movement","while","multiple","pockets","loops","can","hold","brushes","tools","making","them","perfect","creatives","statement","fashion","piece")));

        // Shares its description and keywords with sunset000. Only the base name, the fourth
        // argument and the hex string differ.
        ret.add(new FileImage(new File(folder,
                "20240327T062349sunset001.webp"),
                "20240327T062349sunset001",
                true,
                13,
                true,
                false,
                12,
                "https://cdn.example/extraTattoosWebp/20240327T062349sunset001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240327T062349sunset001.webp",
                "50bdaee71069614ac02d0eed58e60f05",
"Sunset Orange, Canvas Artist Overalls." +
"Inspired by the attire of painters, these sunset orange canvas overalls are both functional and stylish. The relaxed fit provides ease of movement, while the multiple pockets and loops can hold brushes and tools, making them perfect for creatives or as a statement fashion piece." ,
"",
Arrays.asList("sunset","orange","canvas","artist","overalls","inspired","attire","painters","these","sunset","orange","canvas","overalls","both","functional","stylish","relaxed","fit","provides","ease","movement","while","multiple","pockets","loops","can","hold","brushes","tools","making","them","perfect","creatives","statement","fashion","piece")));

        // Nine entries, so this list is never empty.
        return ret;
    }

    /**
     * Follows the same argument layout as createOveralls, but every cap passes 16 where every
     * overall passes 12. Each cap description is a single sentence with no separate title, so its
     * keywords come from that sentence alone and repeat less.
     */
    private List<LibraryItem> createBaseballCaps(File folder) {
        List<LibraryItem> ret = new ArrayList<LibraryItem>();

        ret.add(new FileImage(new File(folder,
                "20240409T081748bright001.webp"),
                "20240409T081748bright001",
                true,
                10,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748bright001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748bright001.webp",
                "dfdbde074dbd9818ea27fe831b4a5a21",
"A bright red polyester baseball cap, lightweight and moisture-wicking, featuring a breathable mesh back and a snapback closure for active wear." ,
"",
Arrays.asList("bright","red","polyester","baseball","cap","lightweight","moisture","wicking","featuring","breathable","mesh","back","snapback","closure","active","wear")));

        ret.add(new FileImage(new File(folder,
                "20240409T081748classic003.webp"),
                "20240409T081748classic003",
                true,
                21,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748classic003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748classic003.webp",
                "203aa3337995d55312f9436f4f1e144f",
"A classic navy blue cotton baseball cap, durable and versatile, with an adjustable strap for a custom fit and a curved brim to shield the eyes from the sun." ,
"",
Arrays.asList("classic","navy","blue","cotton","baseball","cap","durable","versatile","adjustable","strap","custom","fit","curved","brim","shield","eyes","sun")));

        ret.add(new FileImage(new File(folder,
                "20240409T081748metallic003.webp"),
                "20240409T081748metallic003",
                true,
                2,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748metallic003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748metallic003.webp",
                "c2b95409dd01bd05da4caea43c86bd5f",
"A metallic silver baseball cap, futuristic and flashy, with a structured crown and an adjustable snapback, ideal for making a statement at concerts or parties." ,
"",
Arrays.asList("metallic","silver","baseball","cap","futuristic","flashy","structured","crown","adjustable","snapback","ideal","making","statement","concerts","parties")));

        ret.add(new FileImage(new File(folder,
                "20240409T081748neon001.webp"),
                "20240409T081748neon001",
                true,
                1,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748neon001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748neon001.webp",
                "40c4baf5e272e3419c2738d326d31c3e",
"A neon green nylon baseball cap, vibrant and eye-catching, with reflective trim and a moisture-wicking headband, perfect for runners and nighttime activities." ,
"",
Arrays.asList("neon","green","nylon","baseball","cap","vibrant","eye","catching","reflective","trim","moisture","wicking","headband","perfect","runners","nighttime","activities")));

        // 203 is far above the other caps' values in this position, which run from 1 to 26. It is
        // passed as written, with no range check here.
        ret.add(new FileImage(new File(folder,
                "20240409T081748pastel002.webp"),
                "20240409T081748pastel002",
                true,
                203,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748pastel002.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748pastel002.webp",
                "f2e78cd7ae10eadd1e6f58674a2d6a49",
"A pastel lavender cotton baseball cap, soft and subtle, with an embroidered floral design and an adjustable metal clasp, perfect for adding a gentle touch of color to spring outfits." ,
"",
Arrays.asList("pastel","lavender","cotton","baseball","cap","soft","subtle","embroidered","floral","design","adjustable","metal","clasp","perfect","adding","gentle","touch","color","spring","outfits")));

        ret.add(new FileImage(new File(folder,
                "20240409T081748royal002.webp"),
                "20240409T081748royal002",
                true,
                26,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748royal002.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748royal002.webp",
                "548e21eaf895cb2e3471c6adc90b11a7",
"A royal blue wool baseball cap, warm and cozy, with an embroidered logo and an adjustable snap closure, adding a pop of color to winter ensembles." ,
"",
Arrays.asList("royal","blue","wool","baseball","cap","warm","cozy","embroidered","logo","adjustable","snap","closure","adding","pop","color","winter","ensembles")));

        ret.add(new FileImage(new File(folder,
                "20240409T081748soft003.webp"),
                "20240409T081748soft003",
                true,
                6,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748soft003.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748soft003.webp",
                "35e81aedceeb5ec7f196ee800988a02f",
"A soft pink suede baseball cap, feminine and trendy, with a satin lining and an adjustable back tab, adding a plush texture to casual looks." ,
"",
Arrays.asList("soft","pink","suede","baseball","cap","feminine","trendy","satin","lining","adjustable","back","tab","adding","plush","texture","casual","looks")));

        ret.add(new FileImage(new File(folder,
                "20240409T081748white001.webp"),
                "20240409T081748white001",
                true,
                21,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748white001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748white001.webp",
                "d53afc36b4ef8ff687ff8a74cf50167c",
"A white denim baseball cap, crisp and classic, with distressed detailing and an adjustable leather strap, perfect for a relaxed, vintage-inspired vibe." ,
"",
Arrays.asList("white","denim","baseball","cap","crisp","classic","distressed","detailing","adjustable","leather","strap","perfect","relaxed","vintage","inspired","vibe")));

        // black001 is added last, after white001, so the list is not sorted by base name. Callers
        // get the order in which entries are added.
        ret.add(new FileImage(new File(folder,
                "20240409T081748black001.webp"),
                "20240409T081748black001",
                true,
                10,
                true,
                false,
                16,
                "https://cdn.example/extraTattoosWebp/20240409T081748black001.webp",
                "https://files.example/InpaintingClothes/extraTattoosWebp/20240409T081748black001.webp",
                "6cbc0c11f165335a4bfb8ad2cc06dc76",
"A black leather baseball cap, sleek and modern, with a smooth finish and an adjustable buckle strap, offering an elevated take on casual headwear." ,
"",
Arrays.asList("black","leather","baseball","cap","sleek","modern","smooth","finish","adjustable","buckle","strap","offering","elevated","take","casual","headwear")));

        // Nine entries, the same count as the overalls list, and never empty.
        return ret;
    }
}
