package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds fixed catalogs of clothing pictures as LibraryItem lists. Each helper builds a fresh
 * ArrayList on every call, so a caller may reorder or trim the result without affecting later
 * calls.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
	/**
	 * Returns thirteen leggings entries in insertion order. If prefix is null, java.io.File
	 * resolves each file name on its own, relative to the working directory.
	 */
	private List<LibraryItem> getLeggings(File prefix) {
		// ArrayList keeps the order of the add calls below, so anything that shows or indexes the
		// items in list order depends on that order.
		List<LibraryItem> output = new ArrayList<LibraryItem>();

		// One empty category string is shared by every entry in this list. Changing it here
		// changes all of them at once.
		String category = "";

		// Each entry repeats one file stem four times: in the local file under prefix, in the
		// identifier, and in both remote paths, with ".webp" appended where needed. Renaming an
		// asset means changing all four, or the local name and remote paths will point at
		// different files. The keyword list holds the description's words in lowercase, with
		// hyphenated words split and short connecting words such as "with", "the" and "and" left
		// out. Arrays.asList gives a fixed-size list, so add or remove on it throws
		// UnsupportedOperationException.
		output.add(new FileImage(new File(prefix, "20240312T040305classic003"+".webp"),
				"20240312T040305classic003",
				true,2179,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305classic003"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305classic003"+".webp",
				"e70515aa4d6b6caa64916a392dddae5c",
			"Classic charcoal grey, the seamless leggings provide a smooth, uninterrupted silhouette, ideal for pairing with oversized sweaters or workout tops. The high-quality, dense knit offers coverage and flexibility.",category,Arrays.asList("classic", "charcoal", "grey", "seamless", "leggings", "provide", "smooth", "uninterrupted", "silhouette", "ideal", "pairing", "oversized", "sweaters", "workout", "tops", "high", "quality", "dense", "knit", "offers", "coverage", "flexibility")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305earthy003"+".webp"),
				"20240312T040305earthy003",
				true,213,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305earthy003"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305earthy003"+".webp",
				"42cc07392987461ba16f99496b7e288f",
			"Earthy olive green, these cargo-style leggings redefine activewear with functional pockets and a sleek design. The blend of fashion and utility makes them versatile for workouts or as part of a streetwear ensemble.",category,Arrays.asList("earthy", "olive", "green", "these", "cargo", "style", "leggings", "redefine", "activewear", "functional", "pockets", "sleek", "design", "blend", "fashion", "utility", "makes", "them", "versatile", "workouts", "part", "streetwear", "ensemble")));
		
		// electric002 and electric003 share the same description and keywords. Their text cannot
		// tell them apart; only the stem, the 32-character hex string and the fourth argument
		// differ.
		output.add(new FileImage(new File(prefix, "20240312T040305electric002"+".webp"),
				"20240312T040305electric002",
				true,60,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305electric002"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305electric002"+".webp",
				"f167a5d0dd1ee59385ff55e97edd4946",
			"Electric blue, these statement leggings stand out with reflective striping and geometric patterns. The wide waistband offers core support, and the moisture-wicking material keeps the wearer dry during intense workouts.",category,Arrays.asList("electric", "blue", "these", "statement", "leggings", "stand", "out", "reflective", "striping", "geometric", "patterns", "wide", "waistband", "offers", "core", "support", "moisture", "wicking", "material", "keeps", "wearer", "dry", "during", "intense", "workouts")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305electric003"+".webp"),
				"20240312T040305electric003",
				true,14,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305electric003"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305electric003"+".webp",
				"601f22bb8b15d702195123bbcbca0e4e",
			"Electric blue, these statement leggings stand out with reflective striping and geometric patterns. The wide waistband offers core support, and the moisture-wicking material keeps the wearer dry during intense workouts.",category,Arrays.asList("electric", "blue", "these", "statement", "leggings", "stand", "out", "reflective", "striping", "geometric", "patterns", "wide", "waistband", "offers", "core", "support", "moisture", "wicking", "material", "keeps", "wearer", "dry", "during", "intense", "workouts")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305fiery003"+".webp"),
				"20240312T040305fiery003",
				true,237,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305fiery003"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305fiery003"+".webp",
				"62b8751a55ed99d84b14e4c008c94613",
			"Fiery red, the performance leggings are designed with thermal technology to keep warmth in during colder weather. Reflective elements enhance visibility for outdoor activities, and the compression fit supports muscles.",category,Arrays.asList("fiery", "red", "performance", "leggings", "designed", "thermal", "technology", "keep", "warmth", "during", "colder", "weather", "reflective", "elements", "enhance", "visibility", "outdoor", "activities", "compression", "fit", "supports", "muscles")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305marble003"+".webp"),
				"20240312T040305marble003",
				true,161,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305marble003"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305marble003"+".webp",
				"b7b95cd1339d205b3adb628223a962d6",
			"Marble white print, these fashion-forward leggings make a statement with their unique pattern. The high-rise waistband and body-hugging fit sculpt the figure, while the durable fabric withstands the rigors of both exercise and daily activities.",category,Arrays.asList("marble", "white", "print", "these", "fashion", "forward", "leggings", "make", "statement", "their", "unique", "pattern", "high", "rise", "waistband", "body", "hugging", "fit", "sculpt", "figure", "while", "durable", "fabric", "withstands", "rigors", "both", "exercise", "daily", "activities")));
		
		// midnight000 through midnight003 share one description and keyword list. As with the
		// electric pair, they differ only in stem, hex string and fourth argument.
		output.add(new FileImage(new File(prefix, "20240312T040305midnight000"+".webp"),
				"20240312T040305midnight000",
				true,65,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305midnight000"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305midnight000"+".webp",
				"35ca1b2ec005a0a2acf46af72bb41f21",
			"Midnight navy, the capri-length leggings are a classic choice for various activities, from running to pilates. They include a supportive waistband, a hidden pocket for essentials, and a durable stretch fabric that maintains its shape.",category,Arrays.asList("midnight", "navy", "capri", "length", "leggings", "classic", "choice", "various", "activities", "running", "pilates", "they", "include", "supportive", "waistband", "hidden", "pocket", "essentials", "durable", "stretch", "fabric", "maintains", "shape")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305midnight001"+".webp"),
				"20240312T040305midnight001",
				true,188,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305midnight001"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305midnight001"+".webp",
				"cc39e1341b7b2624160fff1481924714",
			"Midnight navy, the capri-length leggings are a classic choice for various activities, from running to pilates. They include a supportive waistband, a hidden pocket for essentials, and a durable stretch fabric that maintains its shape.",category,Arrays.asList("midnight", "navy", "capri", "length", "leggings", "classic", "choice", "various", "activities", "running", "pilates", "they", "include", "supportive", "waistband", "hidden", "pocket", "essentials", "durable", "stretch", "fabric", "maintains", "shape")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305midnight002"+".webp"),
				"20240312T040305midnight002",
				true,173,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305midnight002"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305midnight002"+".webp",
				"22139f1e92fb1398ed4156dc5f75b59a",
			"Midnight navy, the capri-length leggings are a classic choice for various activities, from running to pilates. They include a supportive waistband, a hidden pocket for essentials, and a durable stretch fabric that maintains its shape.",category,Arrays.asList("midnight", "navy", "capri", "length", "leggings", "classic", "choice", "various", "activities", "running", "pilates", "they", "include", "supportive", "waistband", "hidden", "pocket", "essentials", "durable", "stretch", "fabric", "maintains", "shape")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305midnight003"+".webp"),
				"20240312T040305midnight003",
				true,172,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305midnight003"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305midnight003"+".webp",
				"0855ca6c35d115e493e828aa2500e955",
			"Midnight navy, the capri-length leggings are a classic choice for various activities, from running to pilates. They include a supportive waistband, a hidden pocket for essentials, and a durable stretch fabric that maintains its shape.",category,Arrays.asList("midnight", "navy", "capri", "length", "leggings", "classic", "choice", "various", "activities", "running", "pilates", "they", "include", "supportive", "waistband", "hidden", "pocket", "essentials", "durable", "stretch", "fabric", "maintains", "shape")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305oceanic001"+".webp"),
				"20240312T040305oceanic001",
				true,119,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305oceanic001"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305oceanic001"+".webp",
				"aa201f9a3e1d75fd47eaa1567a7cee90",
			"Oceanic teal, these soft leggings feature a subtle, shimmering finish that elevates the casual look. The stretchy waistband and flat seams prioritize comfort, making them perfect for yoga sessions or a relaxing day at home.",category,Arrays.asList("oceanic", "teal", "these", "soft", "leggings", "feature", "subtle", "shimmering", "finish", "elevates", "casual", "look", "stretchy", "waistband", "flat", "seams", "prioritize", "comfort", "making", "them", "perfect", "yoga", "sessions", "relaxing", "day", "home")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305pastel000"+".webp"),
				"20240312T040305pastel000",
				true,70,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305pastel000"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305pastel000"+".webp",
				"a6160053458802202077a8c9870b06af",
			"Pastel lilac, these leggings feature a high-rise cut with decorative wrap-around ties at the ankles, adding a feminine touch. The soft, lightweight fabric provides comfort and ease of movement, suitable for the gym or a casual brunch.",category,Arrays.asList("pastel", "lilac", "these", "leggings", "feature", "high", "rise", "cut", "decorative", "wrap", "around", "ties", "ankles", "adding", "feminine", "touch", "soft", "lightweight", "fabric", "provides", "comfort", "ease", "movement", "suitable", "gym", "casual", "brunch")));
		
		output.add(new FileImage(new File(prefix, "20240312T040305vivid002"+".webp"),
				"20240312T040305vivid002",
				true,190,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305vivid002"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305vivid002"+".webp",
				"62518668cb44b9dd38cbcce48d3ab0a3",
			"Vivid magenta, the workout leggings boast a bold color with dynamic mesh paneling for breathability and an edgy look. A wide, elastic waistband secures the fit, while the stretchable material allows for full range of motion.",category,Arrays.asList("vivid", "magenta", "workout", "leggings", "boast", "bold", "color", "dynamic", "mesh", "paneling", "breathability", "edgy", "look", "wide", "elastic", "waistband", "secures", "fit", "while", "stretchable", "material", "allows", "full", "range", "motion")));
		
		// This entry is appended after vivid002, so the list is not in alphabetical order by stem.
		// Sorting must be done by the caller if it is needed.
		output.add(new FileImage(new File(prefix, "20240312T040305deep000"+".webp"),
				"20240312T040305deep000",
				true,46,true,false,7,
				"https://cdn.example/extraTattoosWebp/20240312T040305deep000"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T040305deep000"+".webp",
				"474b0e89f1766aa52c5fbdcd3a070a95",
			"Deep space black, these high-waisted leggings provide a compression fit that contours the body, offering support and a sleek profile. The moisture-wicking fabric ensures a cool and dry experience during intense workouts or casual wear.",category,Arrays.asList("deep", "space", "black", "these", "high", "waisted", "leggings", "provide", "compression", "fit", "contours", "body", "offering", "support", "sleek", "profile", "moisture", "wicking", "fabric", "ensures", "cool", "dry", "experience", "during", "intense", "workouts", "casual", "wear")));
		
		return output;
	}
	
	/**
	 * Returns six dress entries. These use shorter single-sentence descriptions, and they pass 0
	 * as the seventh argument where every leggings entry passes 7. That argument is the only fixed
	 * one that differs between the two lists.
	 */
	private List<LibraryItem> getDresses(File prefix) {
		List<LibraryItem> output = new ArrayList<LibraryItem>();

		// The dresses also share a single empty category string, so the two lists cannot be told
		// apart by category.
		String category = "";

		// floorlength001, longsleeved001 and offtheshould001 pass 0 as the fourth argument, while
		// the other dresses pass positive values such as 509. Zero is therefore a value this field
		// already holds.
		output.add(new FileImage(new File(prefix, "20231116T072424floorlength001"+".webp"),
				"20231116T072424floorlength001",
				true,0,true,false,0,
				"https://cdn.example/extraTattoosWebp/20231116T072424floorlength001"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20231116T072424floorlength001"+".webp",
				"2806d65c6eb721ffae61f09848da0534",
				"Floor-length yellow sundress with white floral patterns and spaghetti straps",category,Arrays.asList("floor", "length", "yellow", "sundress", "white", "floral", "patterns", "spaghetti", "straps")));
		
		output.add(new FileImage(new File(prefix, "20231116T072424flowy001"+".webp"),
				"20231116T072424flowy001",
				true,509,true,false,0,
				"https://cdn.example/extraTattoosWebp/20231116T072424flowy001"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20231116T072424flowy001"+".webp",
				"919e0ea114f0f541cae1be6fd5b72448",
				"Flowy maxi dress in olive green with a bohemian print and bell sleeves",category,Arrays.asList("flowy", "maxi", "dress", "olive", "green", "bohemian", "print", "bell", "sleeves")));
		
		output.add(new FileImage(new File(prefix, "20231116T072424long000"+".webp"),
				"20231116T072424long000",
			true,1415,true,false,0,
			"https://cdn.example/extraTattoosWebp/20231116T072424long000"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20231116T072424long000"+".webp",
				"2121aea2e7ba631f5616f62e00248513",
				"Long red dress with a deep V-neck and slit up the side",category,Arrays.asList("long", "red", "dress", "deep", "v", "neck", "slit", "up", "side")));
		
		output.add(new FileImage(new File(prefix, "20231116T072424longsleeved001"+".webp"),
				"20231116T072424longsleeved001",
				true,0,true,false,0,
			"https://cdn.example/extraTattoosWebp/20231116T072424longsleeved001"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20231116T072424longsleeved001"+".webp",
				"26a183c02af59ebe0208128aa27cdd02",
				"Long-sleeved velvet dress in burgundy with a high neckline and fitted waist",category,Arrays.asList("long", "sleeved", "velvet", "dress", "burgundy", "high", "neckline", "fitted", "waist")));
		
		// The stem is spelled "offtheshould" in all four places and must stay identical in each.
		// The keywords keep only "shoulder" from "Off-the-shoulder", because "off" and "the" are
		// dropped like other short words.
		output.add(new FileImage(new File(prefix, "20231116T072424offtheshould001"+".webp"),
				"20231116T072424offtheshould001",
				true,0,true,false,0,
				"https://cdn.example/extraTattoosWebp/20231116T072424offtheshould001"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20231116T072424offtheshould001"+".webp",
				"36c54a8add9ef6f122a1c033688a992f",
				"Off-the-shoulder white dress with ruffle detailing and a fitted bodice",category,Arrays.asList("shoulder", "white", "dress", "ruffle", "detailing", "fitted", "bodice")));
		
		output.add(new FileImage(new File(prefix, "20231116T072424royal000"+".webp"),
				"20231116T072424royal000",
				true,546,true,false,0,
				"https://cdn.example/extraTattoosWebp/20231116T072424royal000"+".webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20231116T072424royal000"+".webp",
				"39193229a7907faf2d46ec8f8d8e9e52",
				"Royal blue wrap dress with a satin finish and waist tie",category,Arrays.asList("royal", "blue", "wrap", "dress", "satin", "finish", "waist", "tie")));
		
		return output;
	}
}
