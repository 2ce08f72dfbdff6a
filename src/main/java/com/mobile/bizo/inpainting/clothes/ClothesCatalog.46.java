package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the clothing entries as hand-written data. Each builder below turns one category into
 * FileImage items resolved under a given root folder.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    /**
     * Builds the ten jacket entries in the order they are added, which here is alphabetical by
     * file name. A new ArrayList is made on every call, so a caller may change the result without
     * affecting later calls. If clothesRoot is null, new File(null, name) resolves each name on
     * its own, relative to the working directory.
     */
    private List<LibraryItem> buildJackets(File clothesRoot) {
        List<LibraryItem> catalog = new ArrayList<>();
        // This single value is passed to every jacket entry, so changing it changes all ten at
        // once.
        int oldVersionCode = 17;

        // Each entry names its file four times: the File under clothesRoot, the second argument
        // without the ".webp" suffix, and the last path segment of both URLs. Nothing here checks
        // that they agree, so keep all four in step when adding or renaming an entry.
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152beige000.webp"), "20240706T171152beige000", true,
                15, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152beige000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152beige000.webp", "ddb30da688ada6ee73355750fe593d24", "Beige and burgundy wool-blend reversible jacket, featuring a tailored fit and button closure, perfect for a sophisticated and fashionable appearance.", "", Arrays.asList("beige","burgundy","wool","blend","reversible","jacket","featuring","tailored","fit","button","closure","perfect","sophisticated","fashionable","appearance")));
        // Each keyword list is the description's words in lowercase, with hyphenated words split
        // and short linking words such as "and", "a" and "with" dropped. For example, "stand-up
        // collar" becomes "stand", "up", "collar", and "they're" becomes "they", "re". New entries
        // should follow the same rule so they match the existing lists.
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152black002.webp"), "20240706T171152black002", true,
                0, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152black002.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152black002.webp", "3b26166b2c6842927aa482bf75ade8e7", "Black and red nylon reversible jacket, featuring a zippered front and high collar, perfect for a versatile and bold look.", "", Arrays.asList("black","red","nylon","reversible","jacket","featuring","zippered","front","high","collar","perfect","versatile","bold","look")));
        // Every keyword list comes from Arrays.asList, so it has a fixed size. Replacing an
        // element works, but adding to or removing from it throws UnsupportedOperationException.
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152bright003.webp"), "20240706T171152bright003", true,
                7, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152bright003.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152bright003.webp", "53c6f6ffd53cf0f0be1879d38f448ebd", "Bright yellow and black puffer reversible jacket, with a quilted design and zippered pockets, ideal for a bold and practical outfit.", "", Arrays.asList("bright","yellow","black","puffer","reversible","jacket","quilted","design","zippered","pockets","ideal","bold","practical","outfit")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152dark000.webp"), "20240706T171152dark000", true,
                4, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152dark000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152dark000.webp", "592abe15cfd26ef4fbe1f53c84156ec8", "Dark grey and black fleece reversible jacket, with a zippered front and stand-up collar, offering a warm and sporty look.", "", Arrays.asList("dark","grey","black","fleece","reversible","jacket","zippered","front","stand","up","collar","offering","warm","sporty","look")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152green003.webp"), "20240706T171152green003", true,
                2, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152green003.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152green003.webp", "f2191adf6626d12d5a119a9e8c834241", "Green and camo print reversible jacket, with a hood and utility pockets, ideal for an adventurous and practical style.", "", Arrays.asList("green","camo","print","reversible","jacket","hood","utility","pockets","ideal","adventurous","practical","style")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152navy001.webp"), "20240706T171152navy001", true,
                10, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152navy001.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152navy001.webp", "c11a48dc7fbfa4a543b39ea0b7bd24d8", "Navy blue and grey cotton reversible jacket, with a quilted design and snap-button closure, offering a classic and stylish appearance.", "", Arrays.asList("navy","blue","grey","cotton","reversible","jacket","quilted","design","snap","button","closure","offering","classic","stylish","appearance")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152olive000.webp"), "20240706T171152olive000", true,
                7, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152olive000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152olive000.webp", "efabdef10a825346c40121a864c12aed", "Olive green and tan canvas reversible jacket, with utility pockets and a relaxed fit, offering a rugged and versatile look.", "", Arrays.asList("olive","green","tan","canvas","reversible","jacket","utility","pockets","relaxed","fit","offering","rugged","versatile","look")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152pink000.webp"), "20240706T171152pink000", true,
                9, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152pink000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152pink000.webp", "31972246c8bb86bc1f8860c2a4349b24", "Pink and white satin reversible jacket, featuring a bomber style with ribbed cuffs and hem, perfect for a chic and playful outfit.", "", Arrays.asList("pink","white","satin","reversible","jacket","featuring","bomber","style","ribbed","cuffs","hem","perfect","chic","playful","outfit")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152purple000.webp"), "20240706T171152purple000", true,
                13, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152purple000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152purple000.webp", "7460a2f54af267b56c18aad7ca883b14", "Purple and silver metallic reversible jacket, featuring a bomber style with a high-shine finish, perfect for a trendy and eye-catching look.", "", Arrays.asList("purple","silver","metallic","reversible","jacket","featuring","bomber","style","high","shine","finish","perfect","trendy","eye","catching","look")));
        catalog.add(new FileImage(new File(clothesRoot, "20240706T171152teal002.webp"), "20240706T171152teal002", true,
                192, true, true, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240706T171152teal002.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240706T171152teal002.webp", "67790fa9fcf7cbb44c5b49f670bb26b1", "Teal and navy blue windbreaker reversible jacket, with a lightweight design and drawstring hood, ideal for an active and casual style.", "", Arrays.asList("teal","navy","blue","windbreaker","reversible","jacket","lightweight","design","drawstring","hood","ideal","active","casual","style")));
        // The list is returned directly and is not wrapped as read-only.
        return catalog;
    }

    /**
     * Builds the ten chino entries with the same argument layout as buildJackets, returning a new
     * mutable list each call in add order.
     */
    private List<LibraryItem> buildChinos(File clothesRoot) {
        List<LibraryItem> catalog = new ArrayList<>();
        // Shared by every chino entry, so changing it changes all ten at once. It differs from the
        // value used in buildJackets.
        int oldVersionCode = 7;

        // Chinos pass false as the sixth argument, where every jacket passes true. That is the
        // only constructor flag that differs between the two groups.
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309charcoal002.webp"), "20240312T051309charcoal002", true,
                1, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309charcoal002.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309charcoal002.webp", "3580b27ae87e98b499cc5300580b8cb6", "Charcoal grey, these chinos trousers blend sophistication with casual comfort. The slim silhouette and subtle stretch fabric ensure a flattering fit, while the neutral color pairs easily with a variety of shirts and shoes.", "", Arrays.asList("charcoal","grey","these","chinos","trousers","blend","sophistication","casual","comfort","slim","silhouette","subtle","stretch","fabric","ensure","flattering","fit","while","neutral","color","pairs","easily","variety","shirts","shoes")));
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309classic001.webp"), "20240312T051309classic001", true,
                0, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309classic001.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309classic001.webp", "2fb55dc9f399b562ad7e0da79122f538", "Classic khaki, the chinos are a wardrobe staple, offering a timeless look with their straight-leg design and soft, comfortable cotton. Perfect for a range of occasions, they can be dressed up with a blazer or down with a simple tee.", "", Arrays.asList("classic","khaki","chinos","wardrobe","staple","offering","timeless","look","their","straight","leg","design","soft","comfortable","cotton","perfect","range","occasions","they","can","dressed","up","blazer","down","simple","tee")));
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309dark000.webp"), "20240312T051309dark000", true,
                0, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309dark000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309dark000.webp", "9b8078dbcf247f062e28d33c8892dc3c", "Dark espresso, these chinos offer a rich, deep brown shade that serves as a sophisticated alternative to black. The tailored fit and soft cotton blend fabric ensure a comfortable and stylish wear for any occasion.", "", Arrays.asList("dark","espresso","these","chinos","offer","rich","deep","brown","shade","serves","sophisticated","alternative","black","tailored","fit","soft","cotton","blend","fabric","ensure","comfortable","stylish","wear","occasion")));
        // This entry repeats the description and keywords of dark000 word for word. The two are
        // told apart only by file name, hash and the number argument, so any search on these
        // keywords returns both.
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309dark001.webp"), "20240312T051309dark001", true,
                9, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309dark001.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309dark001.webp", "472148bb6be2655c91cc03fb56412bf9", "Dark espresso, these chinos offer a rich, deep brown shade that serves as a sophisticated alternative to black. The tailored fit and soft cotton blend fabric ensure a comfortable and stylish wear for any occasion.", "", Arrays.asList("dark","espresso","these","chinos","offer","rich","deep","brown","shade","serves","sophisticated","alternative","black","tailored","fit","soft","cotton","blend","fabric","ensure","comfortable","stylish","wear","occasion")));
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309earthtone000.webp"), "20240312T051309earthtone000", true,
                0, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309earthtone000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309earthtone000.webp", "4952dcc0ab707fcc0bd9a78dc7013626", "Earth-tone beige, these chinos trousers exude a classic, versatile style with their straight-leg cut and soft, durable cotton fabric. Perfect for casual Fridays or weekend outings, they offer a relaxed fit with a hint of stretch for comfort.", "", Arrays.asList("earth","tone","beige","these","chinos","trousers","exude","classic","versatile","style","their","straight","leg","cut","soft","durable","cotton","fabric","perfect","casual","fridays","weekend","outings","they","offer","relaxed","fit","hint","stretch","comfort")));
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309icy000.webp"), "20240312T051309icy000", true,
                2, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309icy000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309icy000.webp", "d417a99ea383a418c7e19142b05e2803", "Icy blue, these chinos bring a fresh pop of color to the traditional trousers. The light hue is perfect for spring and summer, while the slim fit and lightweight fabric keep the look sharp and breathable.", "", Arrays.asList("icy","blue","these","chinos","bring","fresh","pop","color","traditional","trousers","light","hue","perfect","spring","summer","while","slim","fit","lightweight","fabric","keep","look","sharp","breathable")));
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309olive000.webp"), "20240312T051309olive000", true,
                0, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309olive000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309olive000.webp", "906645d663ae2fa2e2bc01d5f1fd8ac8", "Olive green, these chinos offer a military-inspired look with a modern twist. The relaxed fit and durable fabric make them suitable for outdoor adventures or casual days out, with ample pockets for practicality.", "", Arrays.asList("olive","green","these","chinos","offer","military","inspired","look","modern","twist","relaxed","fit","durable","fabric","make","them","suitable","outdoor","adventures","casual","days","out","ample","pockets","practicality")));
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309soft003.webp"), "20240312T051309soft003", true,
                0, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309soft003.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309soft003.webp", "08a60da5d2792537ee7f3297fc02a911", "Soft taupe, the chinos trousers provide a subtle, neutral option that pairs well with everything. The stretch cotton blend ensures a comfortable fit throughout the day, while the classic cut maintains a polished appearance.", "", Arrays.asList("soft","taupe","chinos","trousers","provide","subtle","neutral","option","pairs","well","everything","stretch","cotton","blend","ensures","comfortable","fit","throughout","day","while","classic","cut","maintains","polished","appearance")));
        // The keyword "color" appears twice in this list. Lists keep duplicates as written, so
        // anything counting keyword hits will count it twice.
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309vibrant000.webp"), "20240312T051309vibrant000", true,
                0, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309vibrant000.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309vibrant000.webp", "7d3e3a3442929061689f37a398ce80dd", "Vibrant teal, the chinos stand out with their bright color and modern fit. Made from a stretchy cotton fabric, they offer both style and comfort, making them a great choice for adding a splash of color to your wardrobe.", "", Arrays.asList("vibrant","teal","chinos","stand","out","their","bright","color","modern","fit","made","stretchy","cotton","fabric","they","offer","both","style","comfort","making","them","great","choice","adding","splash","color","wardrobe")));
        // This entry is added last, after vibrant000, so the list order is the order of the add
        // calls and not alphabetical. Move the call to change where it appears.
        catalog.add(new FileImage(new File(clothesRoot, "20240312T051309midnight003.webp"), "20240312T051309midnight003", true,
                1, true, false, oldVersionCode, "https://cdn.clothes-catalog.example/extraTattoosWebp/20240312T051309midnight003.webp", "https://files.clothes-catalog.example/InpaintingClothes/extraTattoosWebp/20240312T051309midnight003.webp", "4c1fe0b6e94432ff4fedc61f420627a8", "Midnight navy, the chinos provide a sleek alternative to denim, featuring a slim fit and a slightly tapered leg. Crafted from a lightweight cotton blend, they're ideal for both office settings and after-hours events.", "", Arrays.asList("midnight","navy","chinos","provide","sleek","alternative","denim","featuring","slim","fit","slightly","tapered","leg","crafted","lightweight","cotton","blend","they","re","ideal","both","office","settings","after","hours","events")));
        // The list is returned directly and is not wrapped as read-only.
        return catalog;
    }
}
