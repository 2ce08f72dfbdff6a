package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog of clothing pictures that builds its item list in code rather than reading it from
 * storage, so adding or removing a picture means editing this class.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Builds a new ArrayList on every call, so callers can change the returned list without
	 * affecting later calls. Items come back in the order they are added here, grouped by the word
	 * in the file name. Each entry keeps one rule: the local file name, the second argument with
	 * ".webp" appended, and the last path segment of both URLs are the same string. If one of them
	 * is renamed, the others must be renamed with it.
	 */
	private List<LibraryItem> listExtraTattoos(File extraTattoosFolder) {
		List<LibraryItem> extraTattoos = new ArrayList<LibraryItem>();

		// This entry and the next share the same description and keyword list. They differ only in
		// the name suffix, the fourth argument (0 here, 2 next) and the hex string, so those
		// fields are what tell the two pictures apart.
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855burnt000.webp"),
				"20240312T041855burnt000",
				true,
				0,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855burnt000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855burnt000.webp",
				"3ec57c5bb38d6cf2b0535c06c123f52f",
				"Burnt sienna, the cargo pants are rich in color, with a slightly cropped leg and a comfortable elastic waist. The soft fabric drapes nicely, providing a more sophisticated approach to the traditional cargo style.",
				"",
				Arrays.asList("burnt", "sienna", "cargo", "pants", "rich", "color", "slightly", "cropped", "leg", "comfortable", "elastic", "waist", "soft", "fabric", "drapes", "nicely", "providing", "more", "sophisticated", "approach", "traditional", "cargo", "style")
		));

		// The hex string is 32 characters long, the same length as in every other entry, and is
		// different in each one. A new entry needs its own value of this length rather than a copy
		// from a neighbour.
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855burnt002.webp"),
				"20240312T041855burnt002",
				true,
				2,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855burnt002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855burnt002.webp",
				"1398af76387e256a39e350db6161af71",
				"Burnt sienna, the cargo pants are rich in color, with a slightly cropped leg and a comfortable elastic waist. The soft fabric drapes nicely, providing a more sophisticated approach to the traditional cargo style.",
				"",
				Arrays.asList("burnt", "sienna", "cargo", "pants", "rich", "color", "slightly", "cropped", "leg", "comfortable", "elastic", "waist", "soft", "fabric", "drapes", "nicely", "providing", "more", "sophisticated", "approach", "traditional", "cargo", "style")
		));

		// The keyword list may repeat a word ("print" appears twice), just as "cargo" does in the
		// entries above. Nothing here removes duplicates.
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855camouflage001.webp"),
				"20240312T041855camouflage001",
				true,
				0,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855camouflage001.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855camouflage001.webp",
				"3630b8ed17282c046c7341c2d1776bfd",
				"Camouflage print, these bold cargo pants feature a timeless camo pattern with a contemporary cut. The cinched waist and elastic ankle cuffs create a defined shape amidst the busy print, perfect for making a strong fashion statement.",
				"",
				Arrays.asList("camouflage", "print", "these", "bold", "cargo", "pants", "feature", "timeless", "camo", "pattern", "contemporary", "cut", "cinched", "waist", "elastic", "ankle", "cuffs", "create", "defined", "shape", "amidst", "busy", "print", "perfect", "making", "strong", "fashion", "statement")
		));

		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855cool002.webp"),
				"20240312T041855cool002",
				true,
				1,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855cool002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855cool002.webp",
				"6e83f44a2c78f38c14aa58dec131b732",
				"Cool steel grey, the cargo pants come with a high-waist design and a removable belt, adding shape to the utility style. The subtle sheen of the fabric elevates the look, making them an on-trend choice for streetwear enthusiasts.",
				"",
				Arrays.asList("cool", "steel", "grey", "cargo", "pants", "come", "high", "waist", "design", "removable", "belt", "adding", "shape", "utility", "style", "subtle", "sheen", "fabric", "elevates", "look", "making", "them", "trend", "choice", "streetwear", "enthusiasts")
		));

		// Apostrophes split words in the keyword list, so "that's" becomes "look", "s". Stop words
		// such as "a", "with" and "the" are left out, so the list is not a plain split of the
		// description.
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855dark000.webp"),
				"20240312T041855dark000",
				true,
				1,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855dark000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855dark000.webp",
				"d06ffd6735679d1a604a77360b7b9006",
				"Dark navy blue, these cargo pants are a polished take on the classic design, with neatly stitched pockets and a straight-leg fit. The subtle hue pairs well with a variety of tops for a look that's both smart and functional.",
				"",
				Arrays.asList("dark", "navy", "blue", "these", "cargo", "pants", "polished", "take", "classic", "design", "neatly", "stitched", "pockets", "straight", "leg", "fit", "subtle", "hue", "pairs", "well", "variety", "tops", "look", "s", "both", "smart", "functional")
		));

		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855icy000.webp"),
				"20240312T041855icy000",
				true,
				7,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855icy000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855icy000.webp",
				"8def24663ef6cbbe3c4a5f2d80a66f80",
				"Icy white, these cargo pants are a standout piece, offering a crisp and fresh take on the utilitarian trend. The lightweight material keeps the look clean and summery, while the ample pockets retain their practical appeal.",
				"",
				Arrays.asList("icy", "white", "these", "cargo", "pants", "standout", "piece", "offering", "crisp", "fresh", "take", "utilitarian", "trend", "lightweight", "material", "keeps", "look", "clean", "summery", "while", "ample", "pockets", "retain", "their", "practical", "appeal")
		));

		// From here the same description is used twice, for 000 and 001. As with the first pair,
		// the fourth argument (0 and 2) and the hex string are the only differences.
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855midnight000.webp"),
				"20240312T041855midnight000",
				true,
				0,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855midnight000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855midnight000.webp",
				"5bd3f8155c9d7b037dab36758b7e8c61",
				"Midnight black, these sleek cargo pants offer a slim fit with spacious pockets and reinforced seams for a balance of fashion and practicality. The soft yet resilient fabric ensures they're suitable for both cityscapes and rugged terrains.",
				"",
				Arrays.asList("midnight", "black", "these", "sleek", "cargo", "pants", "offer", "slim", "fit", "spacious", "pockets", "reinforced", "seams", "balance", "fashion", "practicality", "soft", "resilient", "fabric", "ensures", "they", "re", "suitable", "both", "cityscapes", "rugged", "terrains")
		));

		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855midnight001.webp"),
				"20240312T041855midnight001",
				true,
				2,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855midnight001.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855midnight001.webp",
				"a7bbb5df51da51c6e0cebe6917c11151",
				"Midnight black, these sleek cargo pants offer a slim fit with spacious pockets and reinforced seams for a balance of fashion and practicality. The soft yet resilient fabric ensures they're suitable for both cityscapes and rugged terrains.",
				"",
				Arrays.asList("midnight", "black", "these", "sleek", "cargo", "pants", "offer", "slim", "fit", "spacious", "pockets", "reinforced", "seams", "balance", "fashion", "practicality", "soft", "resilient", "fabric", "ensures", "they", "re", "suitable", "both", "cityscapes", "rugged", "terrains")
		));

		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855plum001.webp"),
				"20240312T041855plum001",
				true,
				0,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855plum001.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855plum001.webp",
				"44727b7c693e281928d41f5479f70bf7",
				"Plum purple, the cargo pants offer a pop of color with their deep, luxurious shade. The slim-fit silhouette and subtle pocket details create a balance between elegance and edge, suitable for street style or creative workplaces.",
				"",
				Arrays.asList("plum", "purple", "cargo", "pants", "offer", "pop", "color", "their", "deep", "luxurious", "shade", "slim", "fit", "silhouette", "subtle", "pocket", "details", "create", "balance", "between", "elegance", "edge", "suitable", "street", "style", "creative", "workplaces")
		));

		// Hyphenated words are split into parts here: "laid-back" becomes "laid", "back".
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855sandstone002.webp"),
				"20240312T041855sandstone002",
				true,
				0,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855sandstone002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855sandstone002.webp",
				"88a17e17c43ca314299d101005f61b4a",
				"Sandstone beige, the cargo pants blend in with natural landscapes, making them perfect for hikes or casual outings. The light, breathable fabric and relaxed fit offer ease of movement and a laid-back vibe.",
				"",
				Arrays.asList("sandstone", "beige", "cargo", "pants", "blend", "natural", "landscapes", "making", "them", "perfect", "hikes", "casual", "outings", "light", "breathable", "fabric", "relaxed", "fit", "offer", "ease", "movement", "laid", "back", "vibe")
		));

		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855utility002.webp"),
				"20240312T041855utility002",
				true,
				0,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855utility002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855utility002.webp",
				"42e82169027b3e4ef89da2e8edf06dbe",
				"Utility olive green, these cargo pants are designed with functionality in mind, featuring multiple flap pockets for essentials. The relaxed fit and adjustable drawstring waist provide comfort, while the durable cotton blend stands up to outdoor adventures.",
				"",
				Arrays.asList("utility", "olive", "green", "these", "cargo", "pants", "designed", "functionality", "mind", "featuring", "multiple", "flap", "pockets", "essentials", "relaxed", "fit", "adjustable", "drawstring", "waist", "provide", "comfort", "while", "durable", "cotton", "blend", "stands", "up", "outdoor", "adventures")
		));

		// This is the second variant of the utility description. It follows the 002 entry above,
		// with the fourth argument 1 instead of 0.
		extraTattoos.add(new FileImage(
				new File(extraTattoosFolder, "20240312T041855utility003.webp"),
				"20240312T041855utility003",
				true,
				1,
				true,
				false,
				7,
				"https://cdn.example/extraTattoosWebp/20240312T041855utility003.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240312T041855utility003.webp",
				"90157a7fa571892d4e762d4ec74f3836",
				"Utility olive green, these cargo pants are designed with functionality in mind, featuring multiple flap pockets for essentials. The relaxed fit and adjustable drawstring waist provide comfort, while the durable cotton blend stands up to outdoor adventures.",
				"",
				Arrays.asList("utility", "olive", "green", "these", "cargo", "pants", "designed", "functionality", "mind", "featuring", "multiple", "flap", "pockets", "essentials", "relaxed", "fit", "adjustable", "drawstring", "waist", "provide", "comfort", "while", "durable", "cotton", "blend", "stands", "up", "outdoor", "adventures")
		));

		// Twelve entries in total. The list is never empty, and it is never checked against what
		// actually exists in extraTattoosFolder.
		return extraTattoos;
	}
}
