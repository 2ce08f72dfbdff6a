package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the clothing catalog as fixed lists built in code. Each list method builds every entry
 * from scratch and does no file or network I/O.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

    // Catalog entries for crop tops, stored under the given directory.
    private List<LibraryItem> listCropTops(File baseDir) {
        // A new ArrayList and new FileImage objects are created on every call, so a caller may
        // add, remove or reorder entries without affecting later calls. The list holds 11 crop
        // tops and is never null or empty.
        List<LibraryItem> list = new ArrayList<LibraryItem>();
        // Every entry repeats one name four times: the id, the id plus ".webp" as the file name
        // under baseDir, and that same file name at the end of both URLs. Renaming an entry means
        // changing all four together, or the local file, id and download paths stop matching. The
        // keywords are the lowercase words of the description. Hyphenated words are split, short
        // function words are left out, and duplicates stay, so "crop top" gives "crop", "top".
        list.add(new FileImage(new File(baseDir, "20240314T045853convertible001.webp"), "20240314T045853convertible001", true, 0, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853convertible001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853convertible001.webp", "2d711189e71319a353fefe29b73da236", "Convertible chainmail, this edgy crop top is made from lightweight, interlinked metal rings, offering a medieval-inspired look that can be styled in various ways. Its versatility and striking appearance make it perfect for creative ensembles or themed parties.", "", Arrays.asList("convertible", "chainmail", "edgy", "crop", "top", "made", "lightweight", "interlinked", "metal", "rings", "offering", "medieval", "inspired", "look", "can", "styled", "various", "ways", "versatility", "striking", "appearance", "make", "perfect", "creative", "ensembles", "themed", "parties")));
		// The keyword list keeps "crochet" twice because the description uses it twice.
		// Arrays.asList gives a fixed-size list, so adding to or removing from it throws, although
		// elements can still be replaced.
		list.add(new FileImage(new File(baseDir, "20240314T045853crochet000.webp"), "20240314T045853crochet000", true, 11, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853crochet000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853crochet000.webp", "73b7960064fac6cdee7be93ac7b95e0b", "Crochet art, this handcrafted crop top combines traditional crochet techniques with modern designs, incorporating bold colors and unexpected shapes.  a statement piece that reflects both craftsmanship and contemporary style.", "", Arrays.asList("crochet", "art", "handcrafted", "crop", "top", "combines", "traditional", "crochet", "techniques", "modern", "designs", "incorporating", "bold", "colors", "unexpected", "shapes", "statement", "piece", "reflects", "both", "craftsmanship", "contemporary", "style")));
		// This shares its description and keywords word for word with crochet000. Only the
		// numbered suffix, the fourth argument and the 32-character string differ, so editing the
		// text of one variant leaves the other unchanged unless both are edited.
		list.add(new FileImage(new File(baseDir, "20240314T045853crochet003.webp"), "20240314T045853crochet003", true, 43, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853crochet003.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853crochet003.webp", "751ea066d68b1d3a411b17031b3dcb30",
				"Crochet art, this handcrafted crop top combines traditional crochet techniques with modern designs, incorporating bold colors and unexpected shapes.  a statement piece that reflects both craftsmanship and contemporary style.", "",
				Arrays.asList("crochet", "art", "handcrafted", "crop", "top", "combines", "traditional", "crochet", "techniques", "modern", "designs", "incorporating", "bold", "colors", "unexpected", "shapes", "statement", "piece", "reflects", "both", "craftsmanship", "contemporary",
						"style")));
		// Keywords keep the repeats "print" and "make". "high-resolution" becomes "high",
		// "resolution".
		list.add(new FileImage(new File(baseDir, "20240314T045853galactic001.webp"), "20240314T045853galactic001", true, 16, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853galactic001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853galactic001.webp", "a08ae3538c7256fe22e7c1bc591e2dc0",
				"Galactic print, this crop top features a deep space motif, complete with stars, nebulas, and galaxies. The high-resolution print and fitted design make it a captivating choice for those looking to make a cosmic statement.", "",
				Arrays.asList("galactic", "print", "crop", "top", "features", "deep", "space", "motif", "complete", "stars", "nebulas", "galaxies", "high", "resolution", "print", "fitted", "design", "make", "captivating", "choice", "those", "looking", "make", "cosmic", "statement")));
		// This has the same text and keywords as galactic001, with its own suffix and values.
		list.add(new FileImage(new File(baseDir, "20240314T045853galactic003.webp"), "20240314T045853galactic003", true, 56, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853galactic003.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853galactic003.webp", "36e33a72e983dce967d710897bd4fe91",
				"Galactic print, this crop top features a deep space motif, complete with stars, nebulas, and galaxies. The high-resolution print and fitted design make it a captivating choice for those looking to make a cosmic statement.", "",
				Arrays.asList("galactic", "print", "crop", "top", "features", "deep", "space", "motif", "complete", "stars", "nebulas", "galaxies", "high", "resolution", "print", "fitted", "design", "make", "captivating", "choice", "those", "looking", "make", "cosmic", "statement")));
		list.add(new FileImage(new File(baseDir, "20240314T045853iridescent000.webp"), "20240314T045853iridescent000", true, 0, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853iridescent000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853iridescent000.webp", "b976de29143d190c374d9225c5e4c638",
				"Iridescent sequin, this crop top dazzles with a shimmering surface that changes colors as it moves. The fitted silhouette and short sleeves make it a standout piece for night-outs, pairing perfectly with high-waisted jeans or skirts.", "",
				Arrays.asList("iridescent", "sequin", "crop", "top", "dazzles", "shimmering", "surface", "changes", "colors", "moves", "fitted", "silhouette", "short", "sleeves", "make", "standout", "piece", "night", "outs", "pairing", "perfectly", "high", "waisted", "jeans",
						"skirts")));
		// "light-up" becomes "light", "up", and "led" appears twice in the keywords because the
		// description names LED twice.
		list.add(new FileImage(new File(baseDir, "20240314T045853led000.webp"), "20240314T045853led000", true, 21, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853led000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853led000.webp", "9dd21d4062a9675893a9b7c2e1863871",
				"LED light-up, this futuristic crop top incorporates tiny, embedded LED lights that create dynamic patterns and colors. With a rechargeable battery hidden within,  a showstopper at parties or evening events, blending fashion with technology.", "",
				Arrays.asList("led", "light", "up", "futuristic", "crop", "top", "incorporates", "tiny", "embedded", "led", "lights", "create", "dynamic", "patterns", "colors", "rechargeable", "battery", "hidden", "within", "showstopper", "parties", "evening", "events", "blending",
						"fashion", "technology")));
		// This has the same text and keywords as led000, with its own suffix and values.
		list.add(new FileImage(new File(baseDir, "20240314T045853led002.webp"), "20240314T045853led002", true, 1573, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853led002.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853led002.webp", "b8180b60a0c14d1331de3a5713b816c5",
				"LED light-up, this futuristic crop top incorporates tiny, embedded LED lights that create dynamic patterns and colors. With a rechargeable battery hidden within,  a showstopper at parties or evening events, blending fashion with technology.", "",
				Arrays.asList("led", "light", "up", "futuristic", "crop", "top", "incorporates", "tiny", "embedded", "led", "lights", "create", "dynamic", "patterns", "colors", "rechargeable", "battery", "hidden", "within", "showstopper", "parties", "evening", "events", "blending",
						"fashion", "technology")));
		list.add(new FileImage(new File(baseDir, "20240314T045853optical001.webp"), "20240314T045853optical001", true, 19, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853optical001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853optical001.webp", "2534c60b86ddde7b60e9175600a9f973",
				"Optical illusion print, this crop top uses a mesmerizing black and white pattern to create a dizzying effect. The high neck and sleeveless cut enhance the visual intrigue, making it a conversation starter at any gathering.", "",
				Arrays.asList("optical", "illusion", "print", "crop", "top", "uses", "mesmerizing", "black", "white", "pattern", "create", "dizzying", "effect", "high", "neck", "sleeveless", "cut", "enhance", "visual", "intrigue", "making", "conversation", "starter",
						"gathering")));
		// "one-of-a-kind" leaves only "one" and "kind" in the keywords, because "of" and "a" are
		// dropped.
		list.add(new FileImage(new File(baseDir, "20240314T045853vintage000.webp"), "20240314T045853vintage000", true, 12, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853vintage000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853vintage000.webp", "9bafc9e125914cbcde9bd9003ce5156b",
				"Vintage bandana patchwork, this unique crop top is crafted from a collection of classic bandanas, sewn together to create a vibrant, one-of-a-kind pattern. Its relaxed fit and raw hem give it a boho-chic vibe, great for summer festivals or casual outings.", "",
				Arrays.asList("vintage", "bandana", "patchwork", "unique", "crop", "top", "crafted", "collection", "classic", "bandanas", "sewn", "together", "create", "vibrant", "one", "kind", "pattern", "relaxed", "fit", "raw", "hem", "give", "boho", "chic", "vibe", "great",
						"summer", "festivals", "casual", "outings")));
		// The file name and id keep the spelling "feathertrimm". The keywords "feather", "trimmed"
		// come from the description, not the id, so searching by keyword does not depend on that
		// spelling.
		list.add(new FileImage(new File(baseDir, "20240314T045853feathertrimm000.webp"), "20240314T045853feathertrimm000", true, 0, true, false, 13, "https://cdn.catalog-assets.example/extraTattoosWebp/20240314T045853feathertrimm000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20240314T045853feathertrimm000.webp", "df0a0cdf679533a9c7ef5669729a8d7a",
				"Feather-trimmed, this luxurious crop top is adorned with soft, ethereal feathers along the hem and sleeves, adding a touch of glamour and movement. Perfect for special occasions, it pairs beautifully with sleek pants or a high-waisted maxi skirt.", "",
				Arrays.asList("feather", "trimmed", "luxurious", "crop", "top", "adorned", "soft", "ethereal", "feathers", "along", "hem", "sleeves", "adding", "touch", "glamour", "movement", "perfect", "special", "occasions", "pairs", "beautifully", "sleek", "pants", "high",
						"waisted", "maxi", "skirt")));
        // The seventh argument is 13 for every crop top. New crop-top entries follow the same
        // value so the category stays uniform.
        return list;
    }
	
    // Catalog entries for skirts, stored under the given directory.
    private List<LibraryItem> listSkirts(File baseDir) {
        // Skirt entries follow the same four-way naming rule as crop tops, and the list holds 17
        // entries. Order is insertion order and is not sorted by the timestamp prefix: layered001,
        // with prefix 064621, comes last, after the 065203 group.
        List<LibraryItem> list = new ArrayList<LibraryItem>();
		// The seventh argument is 0 for every skirt, where crop tops use 13. An entry moved
		// between the two methods needs this value changed with it.
		list.add(new FileImage(new File(baseDir, "20231116T064621acid001.webp"), "20231116T064621acid001", true, 3011, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621acid001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621acid001.webp", "4ca4267558c6d5de07d088b3c56a2cee", "Acid wash jean skirt with a frayed hem and vintage look", "",Arrays.asList("acid", "wash", "jean", "skirt", "frayed", "hem", "vintage", "look")));
		list.add(new FileImage(new File(baseDir, "20231116T064621emerald000.webp"), "20231116T064621emerald000", true, 1935, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621emerald000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621emerald000.webp", "43eee1b6f4a7dc3f7767c3497fa7e49a", "Emerald green velvet skirt with a bodycon fit and elastic waist", "",Arrays.asList("emerald", "green", "velvet", "skirt", "bodycon", "fit", "elastic", "waist")));
		list.add(new FileImage(new File(baseDir, "20231116T064621floral001.webp"), "20231116T064621floral001", true, 1375, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621floral001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621floral001.webp", "7710d40a27b4eee75948422c4a0d2f56", "Floral print wrap skirt with a ruffled hem and tie waist", "",Arrays.asList("floral", "print", "wrap", "skirt", "ruffled", "hem", "tie", "waist")));
		// "High-waisted" is split into "high", "waisted", matching how hyphens are handled in the
		// crop-top keywords.
		list.add(new FileImage(new File(baseDir, "20231116T064621highwaisted002.webp"), "20231116T064621highwaisted002", true, 0, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621highwaisted002.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621highwaisted002.webp", "8e0ba22f60eb8e40d4595245aa024849", "High-waisted pencil skirt in red with a stretch fit", "",Arrays.asList("high", "waisted", "pencil", "skirt", "red", "stretch", "fit")));
		// "A-line" gives only "line" in the keywords, because the single letter "A" is dropped
		// along with the other short words.
		list.add(new FileImage(new File(baseDir, "20231116T064621leather003.webp"), "20231116T064621leather003", true, 242, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621leather003.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621leather003.webp", "c285a0519862415cecb986966f1e3fed", "Leather A-line skirt in black with a front zipper detail", "",Arrays.asList("leather", "line", "skirt", "black", "front", "zipper", "detail")));
		list.add(new FileImage(new File(baseDir, "20231116T064621pleated000.webp"), "20231116T064621pleated000", true, 291, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621pleated000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621pleated000.webp", "f5761df89fd2680a3386a5618e8e2a30", "Pleated mini skirt in classic navy blue with a high waist", "",Arrays.asList("pleated", "mini", "skirt", "classic", "navy", "blue", "high", "waist")));
		list.add(new FileImage(new File(baseDir, "20231116T064621white001.webp"), "20231116T064621white001", true, 257, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621white001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621white001.webp", "d7a5b7345e80920b0d6d5337f301d9dc", "White denim skirt with distressed edges and button front", "",Arrays.asList("white", "denim", "skirt", "distressed", "edges", "button", "front")));
		list.add(new FileImage(new File(baseDir, "20231116T064621yellow002.webp"), "20231116T064621yellow002", true, 191, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621yellow002.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621yellow002.webp", "652a0b776421a08455a5197eba5ca827", "Yellow corduroy mini skirt with front patch pockets and a belt loop waist", "",Arrays.asList("yellow", "corduroy", "mini", "skirt", "front", "patch", "pockets", "belt", "loop", "waist")));
		list.add(new FileImage(new File(baseDir, "20231116T065203bright001.webp"), "20231116T065203bright001", true, 35, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203bright001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203bright001.webp", "491f5be23ade4cd3459c828f35961a2e", "Bright green A-line skirt with a bold geometric print and wide waistband", "",Arrays.asList("bright", "green", "line", "skirt", "bold", "geometric", "print", "wide", "waistband")));
		list.add(new FileImage(new File(baseDir, "20231116T065203brocade000.webp"), "20231116T065203brocade000", true, 30, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203brocade000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203brocade000.webp", "740df31df5dce123442891af1d0c8093", "Brocade fabric skirt in gold with a baroque pattern and hidden zipper", "",Arrays.asList("brocade", "fabric", "skirt", "gold", "baroque", "pattern", "hidden", "zipper")));
		list.add(new FileImage(new File(baseDir, "20231116T065203classic001.webp"), "20231116T065203classic001", true, 251, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203classic001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203classic001.webp", "b6512d876efbe1a4328d8af256fd92b5", "Classic tartan skirt with pleats and a side buckle closure", "",Arrays.asList("classic", "tartan", "skirt", "pleats", "side", "buckle", "closure")));
		list.add(new FileImage(new File(baseDir, "20231116T065203faux001.webp"), "20231116T065203faux001", true, 1800, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203faux001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203faux001.webp", "edb7a4bf2750c1725f21219a6210bf01", "Faux leather pencil skirt in burgundy with a back slit", "",Arrays.asList("faux", "leather", "pencil", "skirt", "burgundy", "back", "slit")));
		list.add(new FileImage(new File(baseDir, "20231116T065203highrise000.webp"), "20231116T065203highrise000", true, 190, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203highrise000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203highrise000.webp", "11f815b0fe608a6ed10488d245ead7c6", "High-rise corduroy skirt in burnt orange with front button details", "",Arrays.asList("high", "rise", "corduroy", "skirt", "burnt", "orange", "front", "button", "details")));
		list.add(new FileImage(new File(baseDir, "20231116T065203navy003.webp"), "20231116T065203navy003", true, 54, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203navy003.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203navy003.webp", "b664d93e010e008563de49f4d958a3f3", "Navy and white striped wrap skirt with a tie at the waist and a mini length", "",Arrays.asList("navy", "white", "striped", "wrap", "skirt", "tie", "waist", "mini", "length")));
		list.add(new FileImage(new File(baseDir, "20231116T065203royal002.webp"), "20231116T065203royal002", true, 30, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203royal002.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203royal002.webp", "6b0b35108cb4da1b850e7a649c45c743", "Royal blue suede skirt with a scalloped hem and snap buttons", "",Arrays.asList("royal", "blue", "suede", "skirt", "scalloped", "hem", "snap", "buttons")));
		list.add(new FileImage(new File(baseDir, "20231116T065203sequin000.webp"), "20231116T065203sequin000", true, 327, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T065203sequin000.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T065203sequin000.webp", "a150ff76d65047079b4c5a1293581a4b", "Sequin embellished mini skirt in silver with a fitted waistband", "",Arrays.asList("sequin", "embellished", "mini", "skirt", "silver", "fitted", "waistband")));
		list.add(new FileImage(new File(baseDir, "20231116T064621layered001.webp"), "20231116T064621layered001", true, 1735, true, false, 0, "https://cdn.catalog-assets.example/extraTattoosWebp/20231116T064621layered001.webp", "https://media.catalog-assets.example/InpaintingClothes/extraTattoosWebp/20231116T064621layered001.webp", "6084c01d58f3ad27b33c54c5129b5e9b", "Layered tulle skirt in pastel pink with an elastic waistband", "None",Arrays.asList("layered", "tulle", "skirt", "pastel", "pink", "elastic", "waistband")));
        // The caller receives the mutable ArrayList itself. With a null baseDir, new File(null,
        // name) resolves to the bare file name, a path relative to the working directory, instead
        // of throwing.
        return list;
    }
	
}
