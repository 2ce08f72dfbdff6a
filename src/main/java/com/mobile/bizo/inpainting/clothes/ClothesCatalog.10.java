package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every entry here is built from literals. Constructing a java.io.File does not read the disk, so
 * building these lists does not depend on what the directory holds.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
	// Builds the fleece jacket entries whose images are stored in the given directory.
	private List<LibraryItem> loadFleeceJackets(File dir) {
		// A new ArrayList is built on each call, so a caller may add, remove or reorder entries
		// without changing what later calls return.
		List<LibraryItem> result = new ArrayList<LibraryItem>();
		// In every entry the id is the file name without ".webp", and both URLs end in that same
		// file name. Renaming an image means changing all three together, along with its
		// 32-character string, which differs for each entry. If dir is null, new File(dir, name)
		// resolves to the bare file name as a relative path.
		result.add(new FileImage(new File(dir, "20240408T074915bright001.webp"),
				"20240408T074915bright001", true, 0, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915bright001.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915bright001.webp",
				"b8ee634c7478bd6d9a1f77636aa7292f",
				"A bright green fleece jacket, lightweight and quick-drying, with a contrasting zipper and elastic cuffs, adding a pop of color to any casual outfit.",
				"",
				Arrays.asList("bright", "green", "fleece", "jacket", "lightweight", "quick", "drying", "contrasting", "zipper",
						"elastic", "cuffs", "adding", "pop", "color", "casual", "outfit")));
		// The arguments true, true, false and 16 are the same in every entry of both lists. Only
		// the int after the first true varies, from 0 to 166. The keyword list repeats the
		// description's words in lower case, splits hyphenated words ("quick-drying" becomes
		// "quick", "drying") and leaves out short words such as "a", "with" and "and".
		// Arrays.asList gives a fixed-size list, so add or remove on it throws
		// UnsupportedOperationException, while set still works.
		result.add(new FileImage(new File(dir, "20240408T074915charcoal003.webp"),
				"20240408T074915charcoal003", true, 10, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915charcoal003.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915charcoal003.webp",
				"943bf104233127a23cc3ccb43f900bd3",
				"A charcoal grey fleece jacket, versatile and durable, with reinforced shoulders and elbows, suitable for both urban wear and outdoor adventures.",
				"",
				Arrays.asList("charcoal", "grey", "fleece", "jacket", "versatile", "durable", "reinforced", "shoulders", "elbows",
						"suitable", "both", "urban", "wear", "outdoor", "adventures")));
		result.add(new FileImage(new File(dir, "20240408T074915classic000.webp"),
				"20240408T074915classic000", true, 9, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915classic000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915classic000.webp",
				"33692ec84349e9e4be557951301353be",
				"A classic red fleece jacket, soft and warm, featuring a high collar and zippered pockets, perfect for keeping cozy during outdoor activities.",
				"",
				Arrays.asList("classic", "red", "fleece", "jacket", "soft", "warm", "featuring", "high", "collar", "zippered",
						"pockets", "perfect", "keeping", "cozy", "during", "outdoor", "activities")));
		result.add(new FileImage(new File(dir, "20240408T074915deep000.webp"),
				"20240408T074915deep000", true, 7, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915deep000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915deep000.webp",
				"6fa5ea2fb9ecf9982bcbecd95a4ea68b",
				"A deep purple fleece jacket, luxurious and thermal, with a tailored fit and decorative stitching, offering a stylish alternative to traditional outdoor wear.",
				"",
				Arrays.asList("deep", "purple", "fleece", "jacket", "luxurious", "thermal", "tailored", "fit", "decorative",
						"stitching", "offering", "stylish", "alternative", "traditional", "outdoor", "wear")));
		result.add(new FileImage(new File(dir, "20240408T074915light002.webp"),
				"20240408T074915light002", true, 2, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915light002.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915light002.webp",
				"55d1fb5f0dada497aa18b075f0ce5720",
				"A light blue fleece jacket, soothing and warm, with a plush interior and a fitted silhouette, perfect for layering under a winter coat or wearing alone in mild weather.",
				"",
				Arrays.asList("light", "blue", "fleece", "jacket", "soothing", "warm", "plush", "interior", "fitted", "silhouette",
						"perfect", "layering", "under", "winter", "coat", "wearing", "alone", "mild", "weather")));
		// navy000 and navy003 have the same description and keyword list, word for word. Only the
		// file, id, URLs and 32-character string tell them apart, so no text field can distinguish
		// the two.
		result.add(new FileImage(new File(dir, "20240408T074915navy000.webp"),
				"20240408T074915navy000", true, 0, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915navy000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915navy000.webp",
				"49d968b575ee31267423d6710ecce19c",
				"A navy blue fleece jacket with a half-zip front, designed for layering, offering both warmth and breathability, ideal for hiking or camping.",
				"",
				Arrays.asList("navy", "blue", "fleece", "jacket", "half", "zip", "front", "designed", "layering", "offering",
						"both", "warmth", "breathability", "ideal", "hiking", "camping")));
		result.add(new FileImage(new File(dir, "20240408T074915navy003.webp"),
				"20240408T074915navy003", true, 0, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915navy003.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915navy003.webp",
				"5fc8fd982e81b5a542644118595e8b16",
				"A navy blue fleece jacket with a half-zip front, designed for layering, offering both warmth and breathability, ideal for hiking or camping.",
				"",
				Arrays.asList("navy", "blue", "fleece", "jacket", "half", "zip", "front", "designed", "layering", "offering",
						"both", "warmth", "breathability", "ideal", "hiking", "camping")));

		result.add(new FileImage(new File(dir, "20240408T074915pastel002.webp"),
				"20240408T074915pastel002", true, 26, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915pastel002.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915pastel002.webp",
				"0207134ad5af5f03ee7bb248688c4d2d",
				"A pastel pink fleece jacket, feminine and soft, with a full zip closure and side pockets, providing a gentle warmth for chilly spring mornings.",
				"",
				Arrays.asList("pastel", "pink", "fleece", "jacket", "feminine", "soft", "full", "zip", "closure", "side",
						"pockets", "providing", "gentle", "warmth", "chilly", "spring", "mornings")));

		// "up" appears twice in the keywords, from "button-up" and "stand-up". Arrays.asList keeps
		// duplicates, so this list holds 17 keywords with one repeated.
		result.add(new FileImage(new File(dir, "20240408T074915rich002.webp"), "20240408T074915rich002", true, 2, true,
				false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915rich002.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915rich002.webp",
				"fe048abc955dafc8dc92f932c50894cb",
				"A rich burgundy fleece jacket, elegant and cozy, featuring a button-up front and a stand-up collar, ideal for a refined yet comfortable look.",
				"",
				Arrays.asList("rich", "burgundy", "fleece", "jacket", "elegant", "cozy", "featuring", "button", "up", "front",
						"stand", "up", "collar", "ideal", "refined", "comfortable", "look")));

		result.add(new FileImage(new File(dir, "20240408T074915vibrant000.webp"),
				"20240408T074915vibrant000", true, 1, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915vibrant000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915vibrant000.webp",
				"c3d9b7d268b5800a702d9e17c5b1ba5c",
				"A vibrant orange fleece jacket, eye-catching and functional, with a windproof barrier and adjustable hem, designed to keep the elements at bay.",
				"",
				Arrays.asList("vibrant", "orange", "fleece", "jacket", "eye", "catching", "functional", "windproof", "barrier",
						"adjustable", "hem", "designed", "keep", "elements", "bay")));

		// This entry is added last, after vibrant000, rather than next to bright001. The list
		// keeps insertion order, so it is the 11th and final fleece entry. "fleece" appears twice
		// in its keywords, once from "fleece jacket" and once from "fleece-lined".
		result.add(new FileImage(new File(dir, "20240408T074915bright004.webp"),
				"20240408T074915bright004", true, 1, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T074915bright004.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T074915bright004.webp",
				"9e7ff1085bab6af7ea1b3d5968458f49",
				"A bright yellow fleece jacket, cheerful and insulating, with a fleece-lined hood and large front pockets, ensuring warmth and visibility during winter sports.",
				"",
				Arrays.asList("bright", "yellow", "fleece", "jacket", "cheerful", "insulating", "fleece", "lined", "hood", "large",
						"front", "pockets", "ensuring", "warmth", "visibility", "during", "winter", "sports")));
		// 11 entries: bright001 through vibrant000 in id order, then bright004.
		return result;
	}

	// Builds the sweatshirt entries whose images are stored in the given directory.
	private List<LibraryItem> loadSweatshirts(File dir) {
		// 10 entries, added in alphabetical order of id. The id prefix differs from the fleece
		// list, so no id or file name collides with a jacket entry.
		List<LibraryItem> result = new ArrayList<LibraryItem>();
		// "and" is dropped from "black and white", so this entry's keywords are "black", "white"
		// and "striped", with no joining word.
		result.add(new FileImage(new File(dir, "20240408T075421black003.webp"),
				"20240408T075421black003", true, 28, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421black003.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421black003.webp",
				"de1ee9604fdea7499795190a8613f37f",
				"A black and white striped sweatshirt, chic and versatile, made from a stretchy knit fabric, with a bateau neckline for a touch of elegance.",
				"",
				Arrays.asList("black", "white", "striped", "sweatshirt", "chic", "versatile", "made", "stretchy", "knit",
						"fabric", "bateau", "neckline", "touch", "elegance")));
		result.add(new FileImage(new File(dir, "20240408T075421classic000.webp"),
				"20240408T075421classic000", true, 20, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421classic000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421classic000.webp",
				"f7b550992673ce20caed375ca8912d92",
				"A classic grey cotton sweatshirt, soft and comfortable, featuring a traditional crew neck and ribbed trim, perfect for a casual day out or lounging at home.",
				"",
				Arrays.asList("classic", "grey", "cotton", "sweatshirt", "soft", "comfortable", "featuring", "traditional", "crew",
						"neck", "ribbed", "trim", "perfect", "casual", "day", "out", "lounging", "home")));
		// 166 is the largest value of the varying int in either list. The next highest is 57
		// (pastel000).
		result.add(new FileImage(new File(dir, "20240408T075421deep001.webp"), "20240408T075421deep001", true,
				166, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421deep001.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421deep001.webp",
				"6d42642ab4bbc892c4a580c94935315d",
				"A deep burgundy velvet sweatshirt, luxurious and unique, with a relaxed fit and a soft, plush texture, perfect for adding a sophisticated touch to casual attire.",
				"",
				Arrays.asList("deep", "burgundy", "velvet", "sweatshirt", "luxurious", "unique", "relaxed", "fit", "soft", "plush",
						"texture", "perfect", "adding", "sophisticated", "touch", "casual", "attire")));
		result.add(new FileImage(new File(dir, "20240408T075421light003.webp"),
				"20240408T075421light003", true, 8, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421light003.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421light003.webp",
				"0b0ff75f1271985e4b37a9ea840bb548",
				"A light beige wool-blend sweatshirt, warm and stylish, with a subtle herringbone pattern and elbow patches, offering a classic look with a modern twist.",
				"",
				Arrays.asList("light", "beige", "wool", "blend", "sweatshirt", "warm", "stylish", "subtle", "herringbone", "pattern",
						"elbow", "patches", "offering", "classic", "look", "modern", "twist")));
		result.add(new FileImage(new File(dir, "20240408T075421navy001.webp"),
				"20240408T075421navy001", true, 18, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421navy001.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421navy001.webp",
				"8613a952a0715e065409f44e41a36795",
				"A navy blue quilted sweatshirt, sophisticated and cozy, with a zippered collar and side pockets, offering both warmth and a polished aesthetic for everyday wear.",
				"",
				Arrays.asList("navy", "blue", "quilted", "sweatshirt", "sophisticated", "cozy", "zippered", "collar", "side", "pockets",
						"offering", "both", "warmth", "polished", "aesthetic", "everyday", "wear")));
		result.add(new FileImage(new File(dir, "20240408T075421neon000.webp"), "20240408T075421neon000", true, 21,
				true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421neon000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421neon000.webp",
				"4b7423cce71d485cba03dbe710330731",
				"A neon pink polyester sweatshirt, bright and lightweight, with moisture-wicking technology and reflective accents, designed for active wear and night runs.",
				"",
				Arrays.asList("neon", "pink", "polyester", "sweatshirt", "bright", "lightweight", "moisture", "wicking", "technology",
						"reflective", "accents", "designed", "active", "wear", "night", "runs")));
		// "fleece" is a keyword here because of "fleece lining". Matching on that word therefore
		// returns this sweatshirt along with the jackets.
		result.add(new FileImage(new File(dir, "20240408T075421olive003.webp"),
				"20240408T075421olive003", true, 10, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421olive003.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421olive003.webp",
				"ebf0203224c3a613ac29abc2daa5eb7e",
				"An olive green thermal sweatshirt, durable and functional, with a fleece lining and reinforced seams, designed for outdoor adventures and cool weather.",
				"",
				Arrays.asList("olive", "green", "thermal", "sweatshirt", "durable", "functional", "fleece", "lining", "reinforced", "seams",
						"designed", "outdoor", "adventures", "cool", "weather")));
		result.add(new FileImage(new File(dir, "20240408T075421pastel000.webp"), "20240408T075421pastel000", true,
				57, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421pastel000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421pastel000.webp",
				"c012a1a50f61d5c291c3a9f0d7513205",
				"A pastel yellow crop sweatshirt, fun and flirty, with a raw hem and drop shoulders, pairing perfectly with high-waisted jeans or skirts for a youthful, trendy look.",
				"",
				Arrays.asList("pastel", "yellow", "crop", "sweatshirt", "fun", "flirty", "raw", "hem", "drop", "shoulders",
						"pairing", "perfectly", "high", "waisted", "jeans", "skirts", "youthful", "trendy", "look")));
		result.add(new FileImage(new File(dir, "20240408T075421rich000.webp"), "20240408T075421rich000", true, 29,
				true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421rich000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421rich000.webp",
				"30fd67e901ec2769e31a706baf601760",
				"A rich emerald green sweatshirt, crafted from eco-friendly recycled materials, featuring a high funnel neck and hidden pockets, combining style with sustainability.",
				"",
				Arrays.asList("rich", "emerald", "green", "sweatshirt", "crafted", "eco", "friendly", "recycled", "materials", "featuring",
						"high", "funnel", "neck", "hidden", "pockets", "combining", "style", "sustainability")));
		// "fleece" is also a keyword of this sweatshirt, so a "fleece" match covers two
		// sweatshirts as well as all 11 jackets.
		result.add(new FileImage(new File(dir, "20240408T075421vibrant000.webp"), "20240408T075421vibrant000", true,
				16, true, false, 16,
				"https://cdn.clothes.example/extraTattoosWebp/20240408T075421vibrant000.webp",
				"https://files.clothes.example/InpaintingClothes/extraTattoosWebp/20240408T075421vibrant000.webp",
				"149d270d5c61aafb7c40bb28056b8296",
				"A vibrant electric blue fleece sweatshirt, warm and eye-catching, with a bold graphic print on the front and a cozy brushed interior, ideal for chilly evenings.",
				"",
				Arrays.asList("vibrant", "electric", "blue", "fleece", "sweatshirt", "warm", "eye", "catching", "bold", "graphic", "print",
						"front", "cozy", "brushed", "interior", "ideal", "chilly", "evenings")));

		// 10 entries, from black003 to vibrant000.
		return result;
	}
}
