package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clothes catalog. Builds the lists of shirt and trench coat items from image files in a given folder.
 */
public class ClothesCatalog extends InpaintingPicturesManager
{
	/**
	 * Builds a fresh list of shirt items on every call, so each caller owns its copy. Nothing is
	 * read from disk here: new File only joins assetsFolder and the name into a path. The image
	 * files are neither checked nor opened. If assetsFolder is null, Java's File(File, String)
	 * treats each name as a path of its own.
	 */
	private List<LibraryItem> buildShirtItems(File assetsFolder) {
		// ArrayList keeps insertion order, so the order of the add calls below is exactly the
		// order of the returned list.
		List<LibraryItem> items = new ArrayList<LibraryItem>();

		// Each entry repeats one base name four times: the file name under assetsFolder, the name
		// argument without ".webp", and the last path segment of both URLs. Renaming one without
		// the others makes them refer to different images. The tag list holds the description's
		// words in lowercase, in order, with short linking words left out. Here "Bright yellow
		// shirt adorned with vivid..." yields "bright", "yellow", "shirt", "adorned", "vivid", and
		// "with" is dropped.
		items.add(new FileImage(new File(assetsFolder, "20240226T094834bright000.webp"), "20240226T094834bright000", true, 6, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834bright000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834bright000.webp", "440d297e6ade75275a36b68003e38f34", "Bright yellow shirt adorned with vivid pineapple and palm tree prints for a tropical flair.", "", Arrays.asList("bright", "yellow", "shirt", "adorned", "vivid", "pineapple", "palm", "tree", "prints", "tropical", "flair")));
		// Among shirts, only the fourth argument, the hex string and the texts vary. Every shirt
		// passes the same true, true, false, 0 for the other flags and the number. The fourth
		// argument follows no order across entries (6, 32, 68, 201, ...).
		items.add(new FileImage(new File(assetsFolder, "20240226T094834charcoal002.webp"), "20240226T094834charcoal002", true, 32, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834charcoal002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834charcoal002.webp", "ab936830bfb672812c971e6597b4b9e9", "Charcoal grey shirt with monochrome volcano and island landscapes, offering a modern twist on the classic Hawaiian style.", "", Arrays.asList("charcoal", "grey", "shirt", "monochrome", "volcano", "island", "landscapes", "offering", "modern", "twist", "classic", "hawaiian", "style")));
		items.add(new FileImage(new File(assetsFolder, "20240226T094834crimson002.webp"), "20240226T094834crimson002", true, 68, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834crimson002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834crimson002.webp", "1441f04f491725c390fabee548cb004c", "Crimson red shirt featuring bold hibiscus flowers, embodying the spirit of Hawaiian summers.", "", Arrays.asList("crimson", "red", "shirt", "featuring", "bold", "hibiscus", "flowers", "embodying", "spirit", "hawaiian", "summers")));
		items.add(new FileImage(new File(assetsFolder, "20240226T094834deep002.webp"), "20240226T094834deep002", true, 201, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834deep002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834deep002.webp", "4e647cf5ab0d4638e19e67353b44f4c1", "Deep navy shirt with colorful parrot and tropical bird patterns, showcasing exotic wildlife.", "", Arrays.asList("deep", "navy", "shirt", "colorful", "parrot", "tropical", "bird", "patterns", "showcasing", "exotic", "wildlife")));
		items.add(new FileImage(new File(assetsFolder, "20240226T094834forest001.webp"), "20240226T094834forest001", true, 26, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834forest001.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834forest001.webp", "3881e1c0669bbd0f79e21c3ca4d703ea", "Forest green shirt with detailed leaf and fern motifs, for a touch of nature-inspired style.", "", Arrays.asList("forest", "green", "shirt", "detailed", "leaf", "fern", "motifs", "touch", "nature", "inspired", "style")));
		items.add(new FileImage(new File(assetsFolder, "20240226T094834pure002.webp"), "20240226T094834pure002", true, 10, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834pure002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834pure002.webp", "89b5d9a861ebe067712de13484300c36", "Pure white shirt with subtle, light blue surf designs, ideal for a relaxed beach look.", "", Arrays.asList("pure", "white", "shirt", "subtle", "light", "blue", "surf", "designs", "ideal", "relaxed", "beach", "look")));
		items.add(new FileImage(new File(assetsFolder, "20240226T094834sky000.webp"), "20240226T094834sky000", true, 15, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834sky000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834sky000.webp", "2ca21a4f7d240a023083bfc051b87877", "Sky blue shirt with serene ocean wave patterns, offering a calming, coastal vibe.", "", Arrays.asList("sky", "blue", "shirt", "serene", "ocean", "wave", "patterns", "offering", "calming", "coastal", "vibe")));
		// Arrays.asList keeps repeated words, so "soft" appears twice in this tag list. Any code
		// that counts tags sees both copies.
		items.add(new FileImage(new File(assetsFolder, "20240226T094834soft003.webp"), "20240226T094834soft003", true, 8, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834soft003.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834soft003.webp", "72d09b32fa470f01c2268db084d90169", "Soft pink shirt with flamingo and water lily patterns, blending soft hues with tropical elegance.", "", Arrays.asList("soft", "pink", "shirt", "flamingo", "water", "lily", "patterns", "blending", "soft", "hues", "tropical", "elegance")));
		// "sunset" is listed twice as well, once for the colour and once for the print.
		items.add(new FileImage(new File(assetsFolder, "20240226T094834sunset000.webp"), "20240226T094834sunset000", true, 34, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834sunset000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834sunset000.webp", "765c989c74b1f566c449cdb1efc39ade", "Sunset orange shirt with a mix of sunset and palm silhouettes, capturing the beauty of Hawaiian evenings.", "", Arrays.asList("sunset", "orange", "shirt", "mix", "sunset", "palm", "silhouettes", "capturing", "beauty", "hawaiian", "evenings")));
		// This entry and the next share the same description and tag list. Only the file name, hex
		// string and fourth argument tell them apart, so a text search returns both.
		items.add(new FileImage(new File(assetsFolder, "20240226T100015dusty000.webp"), "20240226T100015dusty000", true, 70, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015dusty000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015dusty000.webp", "fa04be5cbd3f084cefb1e1e9a389b3ea", "Dusty rose shirt with volcanic landscape and palm tree silhouettes, blending natural beauty with fashion.", "", Arrays.asList("dusty", "rose", "shirt", "volcanic", "landscape", "palm", "tree", "silhouettes", "blending", "natural", "beauty", "fashion")));
		items.add(new FileImage(new File(assetsFolder, "20240226T100015dusty001.webp"), "20240226T100015dusty001", true, 13, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015dusty001.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015dusty001.webp", "6e6c9af2dd22ee1677c024951f562767", "Dusty rose shirt with volcanic landscape and palm tree silhouettes, blending natural beauty with fashion.", "", Arrays.asList("dusty", "rose", "shirt", "volcanic", "landscape", "palm", "tree", "silhouettes", "blending", "natural", "beauty", "fashion")));
		items.add(new FileImage(new File(assetsFolder, "20240226T100015lavender000.webp"), "20240226T100015lavender000", true, 2, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015lavender000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015lavender000.webp", "8ba9c19503c5b3390e914ad2abab8479", "Lavender shirt with gentle sea turtle and coral reef patterns, for a dive into underwater wonders.", "", Arrays.asList("lavender", "shirt", "gentle", "sea", "turtle", "coral", "reef", "patterns", "dive", "into", "underwater", "wonders")));
		items.add(new FileImage(new File(assetsFolder, "20240226T100015midnight003.webp"), "20240226T100015midnight003", true, 14, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015midnight003.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015midnight003.webp", "5df729c0cc84bcb4e08d4f4f32671a6e", "Midnight black shirt with neon luau party motifs, perfect for evening beach parties.", "", Arrays.asList("midnight", "black", "shirt", "neon", "luau", "party", "motifs", "perfect", "evening", "beach", "parties")));
		// Apostrophes split a word in two: "Hawaii's" becomes "hawaii" and "s". "coffee" is kept
		// twice.
		items.add(new FileImage(new File(assetsFolder, "20240226T100015rich000.webp"), "20240226T100015rich000", true, 25, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015rich000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015rich000.webp", "f2c3f50b6cd9f5a5380b926e7be6d9e7", "Rich burgundy shirt with coffee plant and bean designs, nodding to Hawaii's famous coffee plantations.", "", Arrays.asList("rich", "burgundy", "shirt", "coffee", "plant", "bean", "designs", "nodding", "hawaii", "s", "famous", "coffee", "plantations")));
		items.add(new FileImage(new File(assetsFolder, "20240226T100015sapphire002.webp"), "20240226T100015sapphire002", true, 37, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015sapphire002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015sapphire002.webp", "3e62f006e76a56d6ae8a32397b81124e", "Sapphire blue shirt with sailing and anchor patterns, ideal for ocean lovers and adventurers.", "", Arrays.asList("sapphire", "blue", "shirt", "sailing", "anchor", "patterns", "ideal", "ocean", "lovers", "adventurers")));
		// This entry and teal003 below share the same description and tags. A search on that text
		// matches both.
		items.add(new FileImage(new File(assetsFolder, "20240226T100015teal002.webp"), "20240226T100015teal002", true, 3, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015teal002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015teal002.webp", "c84b8f9c774e1b7cd0b3f09b6131bcd2", "Teal blue shirt featuring a cascade of tropical waterfalls, merging nature's tranquility with style.", "", Arrays.asList("teal", "blue", "shirt", "featuring", "cascade", "tropical", "waterfalls", "merging", "nature", "s", "tranquility", "style")));
		// This name shares its prefix with the first nine entries but is added after the later
		// group. The list follows add order, not name order, so sorting by name changes where it
		// shows.
		items.add(new FileImage(new File(assetsFolder, "20240226T094834electric002.webp"), "20240226T094834electric002", true, 29, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T094834electric002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T094834electric002.webp", "c91ad429ed662d5f213fd7a39056d47c", "Electric blue shirt with dynamic shark and wave prints, for those who love the thrill of the ocean.", "", Arrays.asList("electric", "blue", "shirt", "dynamic", "shark", "wave", "prints", "those", "who", "love", "thrill", "ocean")));
		items.add(new FileImage(new File(assetsFolder, "20240226T100015pearl002.webp"), "20240226T100015pearl002", true, 9, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015pearl002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015pearl002.webp", "8c3516b8377cfb8643e99cc5bda55ee3", "Pearl white shirt with pastel-colored hula dancers and palm fronds, for a soft, festive look.", "", Arrays.asList("pearl", "white", "shirt", "pastel", "colored", "hula", "dancers", "palm", "fronds", "soft", "festive", "look")));
		items.add(new FileImage(new File(assetsFolder, "20240226T100015sage002.webp"), "20240226T100015sage002", true, 5, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015sage002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015sage002.webp", "4370fd959237056c45c5ff73d18a4115", "Sage green shirt with ancient Hawaiian petroglyph illustrations, connecting modern style with historical art.", "", Arrays.asList("sage", "green", "shirt", "ancient", "hawaiian", "petroglyph", "illustrations", "connecting", "modern", "style", "historical", "art")));
		// Same description and tag list as teal002 above. Only the file name, hex string and
		// fourth argument differ.
		items.add(new FileImage(new File(assetsFolder, "20240226T100015teal003.webp"), "20240226T100015teal003", true, 7, true, false, 0, "https://cdn.catalog.example/extraTattoosWebp/20240226T100015teal003.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T100015teal003.webp", "36a17e9c4104a103f2f571f89a704275", "Teal blue shirt featuring a cascade of tropical waterfalls, merging nature's tranquility with style.", "", Arrays.asList("teal", "blue", "shirt", "featuring", "cascade", "tropical", "waterfalls", "merging", "nature", "s", "tranquility", "style")));

		// The outer list can be resized, but each tag list comes from Arrays.asList. That list is
		// fixed-size, and add or remove on it throws UnsupportedOperationException.
		return items;
	}

	/**
	 * Builds a new list of trench coat items on every call, with the same path rules as the shirt
	 * list. Nothing is read or checked on disk.
	 */
	private List<LibraryItem> buildTrenchCoatItems(File assetsFolder) {
		// Insertion order is kept, so the add order below is the order callers see.
		List<LibraryItem> items = new ArrayList<LibraryItem>();

		// Coats differ from shirts only in the sixth and seventh arguments. Every coat passes true
		// and 17, and every shirt passes false and 0. A new coat needs the same pair to match the
		// others. The same four-way naming rule applies: file name, name argument and both URL
		// endings must match.
		items.add(new FileImage(new File(assetsFolder, "20240703T152811black003.webp"), "20240703T152811black003", true, 49, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811black003.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811black003.webp", "63f256ff1d5fe0cd386e313904832db5", "Black matte nylon trench coat, waterproof with a hood and drawstring waist, perfect for a sporty and functional outer layer.", "", Arrays.asList("black", "matte", "nylon", "trench", "coat", "waterproof", "hood", "drawstring", "waist", "perfect", "sporty", "functional", "outer", "layer")));
		// Hyphens split words in the tags, as apostrophes do: "mid-length" becomes "mid" and
		// "length", and "boho-chic" becomes "boho" and "chic".
		items.add(new FileImage(new File(assetsFolder, "20240703T152811brown001.webp"), "20240703T152811brown001", true, 3, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811brown001.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811brown001.webp", "df460e70ff729243f644e82a5f07372a", "Brown suede trench coat, featuring a mid-length cut and fringe details along the sleeves and hem, embodying a boho-chic style.", "", Arrays.asList("brown", "suede", "trench", "coat", "featuring", "mid", "length", "cut", "fringe", "details", "along", "sleeves", "hem", "embodying", "boho", "chic", "style")));
		items.add(new FileImage(new File(assetsFolder, "20240703T152811classic001.webp"), "20240703T152811classic001", true, 2, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811classic001.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811classic001.webp", "669ca31e814fda64728568d73c89cf81", "Classic beige cotton trench coat, double-breasted with epaulettes and a storm flap, offering a timeless and sophisticated look.", "", Arrays.asList("classic", "beige", "cotton", "trench", "coat", "double", "breasted", "epaulettes", "storm", "flap", "offering", "timeless", "sophisticated", "look")));
		// The fourth argument varies per coat as it does per shirt (49, 3, 2, 117, ...), while the
		// seventh stays 17 for all.
		items.add(new FileImage(new File(assetsFolder, "20240703T152811olive000.webp"), "20240703T152811olive000", true, 117, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811olive000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811olive000.webp", "ceb55ed3499f5768f1ec2c8ee6e623c9", "Olive green canvas trench coat, with a military-inspired design, complete with utility pockets and shoulder epaulettes.", "", Arrays.asList("olive", "green", "canvas", "trench", "coat", "military", "inspired", "design", "complete", "utility", "pockets", "shoulder", "epaulettes")));
		// "wool-blend" and "high-fashion" are each split at the hyphen, giving four tags from two
		// words.
		items.add(new FileImage(new File(assetsFolder, "20240703T152811white002.webp"), "20240703T152811white002", true, 7, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811white002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811white002.webp", "7205551e0a1b492ff1b33bda19895e3d", "White wool-blend trench coat, with a wrap-around belt and oversized lapels, creating a sophisticated and high-fashion look.", "", Arrays.asList("white", "wool", "blend", "trench", "coat", "wrap", "around", "belt", "oversized", "lapels", "creating", "sophisticated", "high", "fashion", "look")));
		items.add(new FileImage(new File(assetsFolder, "20240703T152811light000.webp"), "20240703T152811light000", true, 17, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811light000.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811light000.webp", "d9e4b675729a6e6fe267329d439e73c1", "Light grey herringbone trench coat, tailored fit with a high collar and hidden button placket, exuding a refined and elegant vibe.", "", Arrays.asList("light", "grey", "herringbone", "trench", "coat", "tailored", "fit", "high", "collar", "hidden", "button", "placket", "exuding", "refined", "elegant", "vibe")));
		// "eye-catching" becomes "eye" and "catching". Words like "with", "a" and "and" are left
		// out of the tags, as in the other entries.
		items.add(new FileImage(new File(assetsFolder, "20240703T152811pink002.webp"), "20240703T152811pink002", true, 15, true, true, 17, "https://cdn.catalog.example/extraTattoosWebp/20240703T152811pink002.webp", "https://mirror.catalog.example/InpaintingClothes/extraTattoosWebp/20240703T152811pink002.webp", "bc8207a8d224900975086733360fb745", "Pink patent leather trench coat, cropped length with a boxy fit and bold silver hardware, perfect for a trendy and eye-catching outfit.", "", Arrays.asList("pink", "patent", "leather", "trench", "coat", "cropped", "length", "boxy", "fit", "bold", "silver", "hardware", "perfect", "trendy", "eye", "catching", "outfit")));

		// The returned list holds seven coats. Its length and order change only by editing the add
		// calls above.
		return items;
	}
}
