package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Private builders that assemble the catalog entries for vests, camisoles and pullovers
// from the files in a given directory.
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Builds a fresh list on each call, so callers may add to or reorder it without touching the
	 * catalog. Every vest entry shares the same name prefix and passes the same run of arguments
	 * (true, true, 17) after its number. Only the file name, number, description and keywords vary
	 * between vests.
	 */
	private List<LibraryItem> buildVests(File dir) {
		// An ArrayList keeps the order entries are added in, and that order is the order callers
		// receive.
		List<LibraryItem> result = new ArrayList<LibraryItem>();

		// Constructing a File never touches the disk, so a missing image does not fail here. With
		// a null dir, Java's File treats the name as a path on its own. The name is always the id
		// plus ".webp", and both URLs end in that same file name. Renaming one of these means
		// changing all four strings together.
		result.add(new FileImage(new File(dir, "20240706T165614bright000.webp"),
				"20240706T165614bright000", true, 19, true, true, 17,
				"https://cdn.example/extraTattoosWebp/20240706T165614bright000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614bright000.webp",
				"ea9242277773442f4bc7eacbccb2d6d1",
				"Bright red glossy puffer vest, with a quilted design and side pockets, ideal for a bold and sporty appearance.",
				"",
				Arrays.asList("bright", "red", "glossy", "puffer", "vest",
						"quilted", "design", "side", "pockets", "ideal",
						"bold", "sporty", "appearance")));

		// The keyword list is the description lower-cased and split into words, with small words
		// such as "with", "a", "and" and "for" dropped. A hyphenated word splits in two, so
		// "fur-trimmed" gives "fur" and "trimmed". A new entry should follow the same rule so its
		// keywords match its text.
		result.add(new FileImage(new File(dir,
				"20240706T165614burgundy003.webp"),
				"20240706T165614burgundy003", true, 33, true, true, 17,
				"https://cdn.example/extraTattoosWebp/20240706T165614burgundy003.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614burgundy003.webp",
				"c83227be1338afe140a3f0b3b9d706e9",
				"Burgundy puffer vest, with a faux fur-trimmed hood and a belted waist, offering a luxurious and fashionable appearance.",
				"",
				Arrays.asList("burgundy", "puffer", "vest", "faux", "fur",
						"trimmed", "hood", "belted", "waist", "offering",
						"luxurious", "fashionable", "appearance")));

		// The number here is 0, the only zero in the catalog; no entry uses a negative value.
		result
				.add(new FileImage(new File(dir,
						"20240706T165614camouflage000.webp"),
						"20240706T165614camouflage000", true, 0, true, true,
						17,
						"https://cdn.example/extraTattoosWebp/20240706T165614camouflage000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614camouflage000.webp",
						"7816de8aeced1d2c5359ece462e452c3",
						"Camouflage print puffer vest, featuring a padded design and zippered front, perfect for an adventurous and edgy style.",
						"", Arrays.asList("camouflage", "print", "puffer",
								"vest", "featuring", "padded", "design",
								"zippered", "front", "perfect", "adventurous",
								"edgy", "style")));

		result
				.add(new FileImage(new File(dir,
						"20240706T165614classic003.webp"),
						"20240706T165614classic003", true, 11, true, true, 17,
						"https://cdn.example/extraTattoosWebp/20240706T165614classic003.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614classic003.webp",
						"dfd4a395d421d6a8167e2d2cc4592a74",
						"Classic black nylon puffer vest, featuring a high collar and zippered front, perfect for a timeless and versatile look.",
						"", Arrays.asList("classic", "black", "nylon", "puffer",
								"vest", "featuring", "high", "collar",
								"zippered", "front", "perfect", "timeless",
								"versatile", "look")));

		result.add(new FileImage(new File(dir, "20240706T165614navy003.webp"),
				"20240706T165614navy003", true, 3, true, true, 17,
				"https://cdn.example/extraTattoosWebp/20240706T165614navy003.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614navy003.webp",
				"c4bfc07b3e3a527cb5292cd798796df7",
				"Navy blue matte puffer vest, with a hood and snap-button closure, offering a sleek and functional style.",
				"", Arrays.asList("navy", "blue", "matte", "puffer", "vest",
						"hood", "snap", "button", "closure", "offering",
						"sleek", "functional", "style")));

		result
				.add(new FileImage(new File(dir,
						"20240706T165614olive000.webp"),
						"20240706T165614olive000", true, 13, true, true, 17,
						"https://cdn.example/extraTattoosWebp/20240706T165614olive000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614olive000.webp",
						"3c489a3e9b69fa289eaa2e60b39d9d13",
						"Olive green quilted puffer vest, with a fleece lining and drawstring waist, ideal for a warm and rugged look.",
						"", Arrays.asList("olive", "green", "quilted", "puffer",
								"vest", "fleece", "lining", "drawstring",
								"waist", "ideal", "warm", "rugged", "look")));

		result.add(new FileImage(new File(dir, "20240706T165614teal002.webp"),
				"20240706T165614teal002", true, 19, true, true, 17,
				"https://cdn.example/extraTattoosWebp/20240706T165614teal002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614teal002.webp",
				"41722ae286dc32d8aaa86a32c28e5868",
				"Teal puffer vest, featuring a cropped length and shiny finish, perfect for a trendy and eye-catching outfit.",
				"", Arrays.asList("teal", "puffer", "vest", "featuring",
						"cropped", "length", "shiny", "finish", "perfect",
						"trendy", "eye", "catching", "outfit")));

		// White comes before light and metallic, so the list is not alphabetical. Sorting it
		// changes the order callers see.
		result
				.add(new FileImage(new File(dir,
						"20240706T165614white001.webp"),
						"20240706T165614white001", true, 19, true, true, 17,
						"https://cdn.example/extraTattoosWebp/20240706T165614white001.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614white001.webp",
						"2132f1f6b7c12e0333b7cf985248bf06",
						"White puffer vest, with a stand-up collar and lightweight design, offering a fresh and summery appearance.",
						"", Arrays.asList("white", "puffer", "vest", "stand",
								"up", "collar", "lightweight", "design",
								"offering", "fresh", "summery", "appearance")));

		result
				.add(new FileImage(new File(dir,
						"20240706T165614light003.webp"),
						"20240706T165614light003", true, 9, true, true, 17,
						"https://cdn.example/extraTattoosWebp/20240706T165614light003.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614light003.webp",
						"26d51e11bfe2f6e98fe7c7f17d095ccd",
						"Light grey puffer vest, with a slim fit and hidden zipper closure, ideal for a chic and modern look.",
						"", Arrays.asList("light", "grey", "puffer", "vest",
								"slim", "fit", "hidden", "zipper", "closure",
								"ideal", "chic", "modern", "look")));

		result
				.add(new FileImage(new File(dir,
						"20240706T165614metallic002.webp"),
						"20240706T165614metallic002", true, 23, true, true, 17,
						"https://cdn.example/extraTattoosWebp/20240706T165614metallic002.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240706T165614metallic002.webp",
						"a25e488fd31485e6d01ba77a6c64238f",
						"Metallic silver puffer vest, featuring a fitted silhouette and zippered pockets, perfect for a futuristic and trendy outfit.",
						"", Arrays.asList("metallic", "silver", "puffer", "vest",
								"featuring", "fitted", "silhouette",
								"zippered", "pockets", "perfect", "futuristic",
								"trendy", "outfit")));

		// Always ten vests; nothing is filtered, so an absent file still yields an entry.
		return result;
	}

	/**
	 * Camisoles and pullovers share a different argument run (true, false, 16) from vests. Each
	 * builder keeps its own shared name prefix.
	 */
	private List<LibraryItem> buildCamisoles(File dir) {
		List<LibraryItem> result = new ArrayList<LibraryItem>();

		// Same naming rule as the vests: id plus ".webp" for the local file and both URLs.
		result
				.add(new FileImage(new File(dir,
						"20240409T082147bright002.webp"),
						"20240409T082147bright002", true, 42, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240409T082147bright002.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240409T082147bright002.webp",
						"6d7621af99cdc82825e6c40de024c4ee",
						"A bright yellow linen camisole, sunny and lightweight, with a relaxed fit and a frayed hem, ideal for summer days and beach outings.",
						"", Arrays.asList("bright", "yellow", "linen",
								"camisole", "sunny", "lightweight", "relaxed",
								"fit", "frayed", "hem", "ideal", "summer",
								"days", "beach", "outings")));

		result
				.add(new FileImage(new File(dir,
						"20240409T082147deep000.webp"),
						"20240409T082147deep000", true, 5, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240409T082147deep000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240409T082147deep000.webp",
						"d0fb3a9bb6fd02d43668d8083efd62cf",
						"A deep navy blue velvet camisole, rich and textured, with a straight neckline and a slight racerback, offering an elegant option for evening wear.",
						"", Arrays.asList("deep", "navy", "blue", "velvet",
								"camisole", "rich", "textured", "straight",
								"neckline", "slight", "racerback", "offering",
								"elegant", "option", "evening", "wear")));

		// Same description and keywords as deep000, but a separate file, id, hex string and
		// number. The two entries differ only in those, so they are not duplicates.
		result
				.add(new FileImage(new File(dir,
						"20240409T082147deep003.webp"),
						"20240409T082147deep003", true, 78, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240409T082147deep003.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240409T082147deep003.webp",
						"4aaa1f52c8ef71227ef6b699ad40d317",
						"A deep navy blue velvet camisole, rich and textured, with a straight neckline and a slight racerback, offering an elegant option for evening wear.",
						"", Arrays.asList("deep", "navy", "blue", "velvet",
								"camisole", "rich", "textured", "straight",
								"neckline", "slight", "racerback", "offering",
								"elegant", "option", "evening", "wear")));

		result
				.add(new FileImage(new File(dir,
						"20240409T082147metallic000.webp"),
						"20240409T082147metallic000", true, 8, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240409T082147metallic000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240409T082147metallic000.webp",
						"c3c3fdeb2f90913213b85ac19df5f7a9",
						"A metallic gold polyester camisole, shimmering and festive, with a draped cowl neck and thin, adjustable straps, perfect for holiday parties and celebratory occasions.",
						"", Arrays.asList("metallic", "gold", "polyester",
								"camisole", "shimmering", "festive", "draped",
								"cowl", "neck", "thin", "adjustable", "straps",
								"perfect", "holiday", "parties",
								"celebratory", "occasions")));

		// Always four camisoles, in the order added.
		return result;
	}

	/**
	 * Pullovers use the same shared prefix and argument run throughout. As with camisoles, some
	 * pairs repeat a description under different files.
	 */
	private List<LibraryItem> buildPullovers(File dir) {
		List<LibraryItem> result = new ArrayList<LibraryItem>();

		result
				.add(new FileImage(new File(dir,
						"20240408T075146bright000.webp"),
						"20240408T075146bright000", true, 44, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146bright000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146bright000.webp",
						"e40c57cda498432b23efefe5fd31abd7",
						"A bright red fleece pullover, cozy and durable, with a half-zip front and a soft, brushed interior, designed for outdoor activities and casual wear.",
						"", Arrays.asList("bright", "red", "fleece",
								"pullover", "cozy", "durable", "half", "zip",
								"front", "soft", "brushed", "interior",
								"designed", "outdoor", "activities", "casual",
								"wear")));

		result
				.add(new FileImage(new File(dir,
						"20240408T075146charcoal002.webp"),
						"20240408T075146charcoal002", true, 16, true, false,
						16,
						"https://cdn.example/extraTattoosWebp/20240408T075146charcoal002.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146charcoal002.webp",
						"eebd24a3c7f9b2ec906816c8d23d8ca2",
						"A charcoal grey merino wool pullover, sophisticated and thermal, with a mock neck and seamless construction, perfect for layering during the winter.",
						"", Arrays.asList("charcoal", "grey", "merino", "wool",
								"pullover", "sophisticated", "thermal", "mock",
								"neck", "seamless", "construction", "perfect",
								"layering", "during", "winter")));

		// "casual" appears twice in this keyword list because the description uses it twice.
		// Repeats are kept, not removed. "V-neckline" becomes "v" and "neckline".
		result
				.add(new FileImage(new File(dir,
						"20240408T075146classic000.webp"),
						"20240408T075146classic000", true, 23, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146classic000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146classic000.webp",
						"ea518e1cbf9aea42f9e5a571267ede5c",
						"A classic navy blue cotton pullover, versatile and breathable, with a V-neckline and slim fit, suitable for both casual and smart-casual settings.",
						"", Arrays.asList("classic", "navy", "blue", "cotton",
								"pullover", "versatile", "breathable", "v",
								"neckline", "slim", "fit", "suitable", "both",
								"casual", "smart", "casual", "settings")));

		result
				.add(new FileImage(new File(dir,
						"20240408T075146deep000.webp"),
						"20240408T075146deep000", true, 28, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146deep000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146deep000.webp",
						"fe7e19ae9bfa12d6db660312066cb6a8",
						"A deep green silk blend pullover, smooth and soft, with a scoop neckline and batwing sleeves, offering a touch of elegance and comfort for everyday wear.",
						"", Arrays.asList("deep", "green", "silk", "blend",
								"pullover", "smooth", "soft", "scoop",
								"neckline", "batwing", "sleeves", "offering",
								"touch", "elegance", "comfort", "everyday",
								"wear")));

		// Shares its description and keywords with deep000 just above; only the file, id, hex
		// string and number differ.
		result
				.add(new FileImage(new File(dir,
						"20240408T075146deep001.webp"),
						"20240408T075146deep001", true, 15, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146deep001.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146deep001.webp",
						"95125015a85bacc18dece4a92c7e9220",
						"A deep green silk blend pullover, smooth and soft, with a scoop neckline and batwing sleeves, offering a touch of elegance and comfort for everyday wear.",
						"", Arrays.asList("deep", "green", "silk", "blend",
								"pullover", "smooth", "soft", "scoop",
								"neckline", "batwing", "sleeves", "offering",
								"touch", "elegance", "comfort", "everyday",
								"wear")));

		result
				.add(new FileImage(new File(dir,
						"20240408T075146light003.webp"),
						"20240408T075146light003", true, 23, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146light003.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146light003.webp",
						"e804785bd75f1ac868012b91345f655a",
						"A light lavender polyester pullover, lightweight and moisture-wicking, with a quarter-zip front and reflective details, designed for runners and outdoor enthusiasts.",
						"", Arrays.asList("light", "lavender", "polyester",
								"pullover", "lightweight", "moisture",
								"wicking", "quarter", "zip", "front",
								"reflective", "details", "designed",
								"runners", "outdoor", "enthusiasts")));

		// 135 is the largest number in the catalog. Nothing here limits the range.
		result
				.add(new FileImage(new File(dir,
						"20240408T075146metallic000.webp"),
						"20240408T075146metallic000", true, 135, true, false,
						16,
						"https://cdn.example/extraTattoosWebp/20240408T075146metallic000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146metallic000.webp",
						"beb851226cf1028f020955fab384f8e6",
						"A metallic silver knit pullover, trendy and eye-catching, with a crew neck and fitted cuffs, perfect for adding a bit of sparkle and fun to evening outings.",
						"", Arrays.asList("metallic", "silver", "knit",
								"pullover", "trendy", "eye", "catching",
								"crew", "neck", "fitted", "cuffs", "perfect",
								"adding", "bit", "sparkle", "fun", "evening",
								"outings")));

		result
				.add(new FileImage(new File(dir,
						"20240408T075146mustard000.webp"),
						"20240408T075146mustard000", true, 35, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146mustard000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146mustard000.webp",
						"4026e9e0af1e6b7e2a386333281c8b45",
						"A mustard yellow chunky knit pullover, cheerful and statement-making, with an oversized fit and large balloon sleeves, adding a pop of color to dreary days.",
						"", Arrays
								.asList("mustard", "yellow", "chunky", "knit",
										"pullover", "cheerful", "statement",
										"making", "oversized", "fit", "large",
										"balloon", "sleeves", "adding", "pop",
										"color", "dreary", "days")));

		result.add(new FileImage(new File(dir, "20240408T075146soft000.webp"),
				"20240408T075146soft000", true, 20, true, false, 16,
				"https://cdn.example/extraTattoosWebp/20240408T075146soft000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146soft000.webp",
				"54ebbac77365a9c3cb8acc9638344e6e",
				"A soft cream cashmere pullover, luxurious and lightweight, with a ribbed crew neck and cuffs, perfect for a refined, cozy addition to any wardrobe.",
				"", Arrays.asList("soft", "cream", "cashmere", "pullover",
						"luxurious", "lightweight", "ribbed", "crew", "neck",
						"cuffs", "perfect", "refined", "cozy", "addition",
						"wardrobe")));

		result
				.add(new FileImage(new File(dir,
						"20240408T075146vibrant000.webp"),
						"20240408T075146vibrant000", true, 16, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146vibrant000.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146vibrant000.webp",
						"e05001a7f78a4539b15025359cb296f3",
						"A vibrant teal wool pullover, warm and snug, featuring a chunky knit design and a high, fold-over turtleneck, ideal for keeping warm in style during the colder months.",
						"", Arrays.asList("vibrant", "teal", "wool", "pullover",
								"warm", "snug", "featuring", "chunky", "knit",
								"design", "high", "fold", "over", "turtleneck",
								"ideal", "keeping", "warm", "style", "during",
								"colder", "months")));

		// Repeats the description and keywords of vibrant000, including "warm" twice. Editing one
		// wording without the other makes the pair drift apart.
		result
				.add(new FileImage(new File(dir,
						"20240408T075146vibrant002.webp"),
						"20240408T075146vibrant002", true, 15, true, false, 16,
						"https://cdn.example/extraTattoosWebp/20240408T075146vibrant002.webp",
						"https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075146vibrant002.webp",
						"677e7083edf4a3bb842880f291b96582",
						"A vibrant teal wool pullover, warm and snug, featuring a chunky knit design and a high, fold-over turtleneck, ideal for keeping warm in style during the colder months.",
						"", Arrays.asList("vibrant", "teal", "wool", "pullover",
								"warm", "snug", "featuring", "chunky", "knit",
								"design", "high", "fold", "over", "turtleneck",
								"ideal", "keeping", "warm", "style", "during",
								"colder", "months")));

		// Always eleven pullovers, returned in the order added.
		return result;
	}
}
