package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog subclass of InpaintingPicturesManager whose items are written out in code, so the list
 * of items does not depend on what is stored in the folder.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	// Builds the list of parka items whose images are stored in the given folder.
	private List<LibraryItem> loadParkaTattoos(File rootDir) {
		// A new mutable ArrayList is built on every call, and its order is exactly the order of
		// the add calls below. new File(rootDir, name) does no disk access, so a missing folder or
		// image is not detected here. If rootDir is null, each File holds just the bare file name.
		List<LibraryItem> result = new ArrayList<>();
		// Every entry follows one pattern: the file name is the id plus ".webp", and both URLs end
		// with that same file name, with the second one adding an "InpaintingClothes/" folder.
		// Renaming an item means changing all four places. The three booleans and the value 11 are
		// the same in every entry here.
		result.add(new FileImage(
				new File(rootDir, "20240326T070607camouflage002.webp"),
				"20240326T070607camouflage002",
				true,
				0,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607camouflage002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607camouflage002.webp",
				"9115fac375b4fe939a03a03e1a178877",
				"Camouflage print, this adventure-ready parka is perfect for blending into wilderness settings or standing out in urban environments. It features a durable, waterproof outer layer, a detachable insulated inner jacket for versatile wear, and a hideaway hood. The multiple zippered pockets secure essentials, making it ideal for the active outdoorsman.",
				"",
				Arrays.asList("camouflage", "print", "adventure", "ready", "parka", "perfect", "blending", "into", "wilderness", "settings", "standing", "out", "urban", "environments", "features", "durable", "waterproof", "outer", "layer", "detachable", "insulated", "inner", "jacket", "versatile", "wear", "hideaway", "hood", "multiple", "zippered", "pockets", "secure", "essentials", "making", "ideal", "active", "outdoorsman")
				));
		// Keyword lists come from Arrays.asList, so they are fixed-size, and add or remove on them
		// throws UnsupportedOperationException. The words follow the description in order,
		// lower-cased, with hyphenated words split and most short words such as "this", "is" or
		// "for" left out.
		result.add(new FileImage(
				new File(rootDir, "20240326T070607cyber000.webp"),
				"20240326T070607cyber000",
				true,
				1,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607cyber000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607cyber000.webp",
				"a9e41cc63a25500d3bc45b0a57665fee",
				"Cyber yellow, this eye-catching parka ensures visibility in harsh weather conditions. Made from a lightweight, water-repellent fabric, it includes a breathable mesh lining, a protective storm flap, and an adjustable hood and hem. The oversized front pockets and internal media pocket make it practical for everyday use.",
				"",
				Arrays.asList("cyber", "yellow", "eye", "catching", "parka", "ensures", "visibility", "harsh", "weather", "conditions", "made", "lightweight", "water", "repellent", "fabric", "includes", "breathable", "mesh", "lining", "protective", "storm", "flap", "adjustable", "hood", "hem", "oversized", "front", "pockets", "internal", "media", "pocket", "make", "practical", "everyday", "use")
				));
		// Keywords may repeat. Here "made" appears twice, and the list keeps both copies instead
		// of collapsing them.
		result.add(new FileImage(
				new File(rootDir, "20240326T070607graphite000.webp"),
				"20240326T070607graphite000",
				true,
				3,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607graphite000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607graphite000.webp",
				"c3c1b9ca7b3d6ec55b40d2b65033e580",
				"Graphite grey, this sleek parka is designed for urban explorers.  made from a breathable, windproof, and waterproof fabric with a minimalist aesthetic. Key features include magnetic fastenings, a streamlined hood, and reflective detailing for night-time visibility. The thermal insulation is made from eco-friendly materials, offering warmth without bulk.",
				"",
				Arrays.asList("graphite", "grey", "sleek", "parka", "designed", "urban", "explorers", "made", "breathable", "windproof", "waterproof", "fabric", "minimalist", "aesthetic", "key", "features", "include", "magnetic", "fastenings", "streamlined", "hood", "reflective", "detailing", "night", "time", "visibility", "thermal", "insulation", "made", "eco", "friendly", "materials", "offering", "warmth", "without", "bulk")
				));
		// This list also repeats a word ("lined"), so code reading keywords cannot assume they are
		// unique within one item.
		result.add(new FileImage(
				new File(rootDir, "20240326T070607ice002.webp"),
				"20240326T070607ice002",
				true,
				25,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607ice002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607ice002.webp",
				"e397c9bcda53eef833fac792b5a05c26",
				"Ice white, this insulated parka is designed to keep you warm and stylish in the coldest of climates. Crafted from a durable, water-resistant outer shell, it features a plush faux fur-lined hood, a concealed zip closure with button overlay, and deep pockets lined with soft fleece. The adjustable waist drawcord allows for a personalized fit, enhancing its sleek silhouette.",
				"",
				Arrays.asList("ice", "white", "insulated", "parka", "designed", "keep", "warm", "stylish", "coldest", "climates", "crafted", "durable", "water", "resistant", "outer", "shell", "features", "plush", "faux", "fur", "lined", "hood", "concealed", "zip", "closure", "button", "overlay", "deep", "pockets", "lined", "soft", "fleece", "adjustable", "waist", "drawcord", "allows", "personalized", "fit", "enhancing", "sleek", "silhouette")
				));
		result.add(new FileImage(
				new File(rootDir, "20240326T070607midnight002.webp"),
				"20240326T070607midnight002",
				true,
				11,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607midnight002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607midnight002.webp",
				"173b4fc7c127c4aa5c41a9329d944332",
				"Midnight blue, this down-filled parka is the epitome of winter luxury. The outer fabric is a high-shine, water-repellent material, complemented by a sumptuous, detachable fur trim on the hood. Features include a double-layer closure, ribbed storm cuffs, and thermal seam sealing for maximum heat retention.",
				"",
				Arrays.asList("midnight", "blue", "down", "filled", "parka", "epitome", "winter", "luxury", "outer", "fabric", "high", "shine", "water", "repellent", "material", "complemented", "sumptuous", "detachable", "fur", "trim", "hood", "features", "include", "double", "layer", "closure", "ribbed", "storm", "cuffs", "thermal", "seam", "sealing", "maximum", "heat", "retention")
				));
		result.add(new FileImage(
				new File(rootDir, "20240326T070607olive000.webp"),
				"20240326T070607olive000",
				true,
				0,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607olive000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607olive000.webp",
				"9e3256a2763c39fed26da0babb618816",
				"Olive drab, this military-inspired parka combines rugged functionality with contemporary style. Made from heavyweight cotton canvas,  equipped with multiple utility pockets, a zip-away hood, and internal shoulder straps for easy carrying when indoors. The drawstring waist and hem ensure a snug fit, while the quilted lining offers added warmth.",
				"",
				Arrays.asList("olive", "drab", "military", "inspired", "parka", "combines", "rugged", "functionality", "contemporary", "style", "made", "heavyweight", "cotton", "canvas", "equipped", "multiple", "utility", "pockets", "zip", "away", "hood", "internal", "shoulder", "straps", "easy", "carrying", "when", "indoors", "drawstring", "waist", "hem", "ensure", "snug", "fit", "while", "quilted", "lining", "offers", "added", "warmth")
				));
		// This entry copies the description and keyword list of olive000 word for word. Only the
		// file name, id, fourth argument and hex string differ, so editing one olive text does not
		// update the other.
		result.add(new FileImage(
				new File(rootDir, "20240326T070607olive003.webp"),
				"20240326T070607olive003",
				true,
				2,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607olive003.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607olive003.webp",
				"1ae23aff3be6e53028ca95139e57822c",
				"Olive drab, this military-inspired parka combines rugged functionality with contemporary style. Made from heavyweight cotton canvas,  equipped with multiple utility pockets, a zip-away hood, and internal shoulder straps for easy carrying when indoors. The drawstring waist and hem ensure a snug fit, while the quilted lining offers added warmth.",
				"",
				Arrays.asList("olive", "drab", "military", "inspired", "parka", "combines", "rugged", "functionality", "contemporary", "style", "made", "heavyweight", "cotton", "canvas", "equipped", "multiple", "utility", "pockets", "zip", "away", "hood", "internal", "shoulder", "straps", "easy", "carrying", "when", "indoors", "drawstring", "waist", "hem", "ensure", "snug", "fit", "while", "quilted", "lining", "offers", "added", "warmth")
				));
		result.add(new FileImage(
				new File(rootDir, "20240326T070607powder000.webp"),
				"20240326T070607powder000",
				true,
				21,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607powder000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607powder000.webp",
				"380933134eca8c1593ec3a740c4075a6",
				"Powder pink, this feminine parka adds a soft touch to winter wardrobes. The water-resistant shell is padded with synthetic insulation, featuring a faux fur trim hood, rib-knit cuffs, and a hidden front zipper with snap buttons. The drawcord waist cinches for a flattering shape, while the plush lining offers extra warmth.",
				"",
				Arrays.asList("powder", "pink", "feminine", "parka", "adds", "soft", "touch", "winter", "wardrobes", "water", "resistant", "shell", "padded", "synthetic", "insulation", "featuring", "faux", "fur", "trim", "hood", "rib", "knit", "cuffs", "hidden", "front", "zipper", "snap", "buttons", "drawcord", "waist", "cinches", "flattering", "shape", "while", "plush", "lining", "offers", "extra", "warmth")
				));
		result.add(new FileImage(
				new File(rootDir, "20240326T070607rust000.webp"),
				"20240326T070607rust000",
				true,
				16,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607rust000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607rust000.webp",
				"984485d4a9ec6113e745046f5f2817fd",
				"Rust red, this vibrant parka brings color to dreary winter days. Constructed from a sturdy, water-resistant material, it boasts a faux fur-lined hood, storm flap front closure, and large patch pockets with hand warmers. The interior drawstring provides a customizable fit, while the quilted lining ensures you stay toasty.",
				"",
				Arrays.asList("rust", "red", "vibrant", "parka", "brings", "color", "dreary", "winter", "days", "constructed", "sturdy", "water", "resistant", "material", "boasts", "faux", "fur", "lined", "hood", "storm", "flap", "front", "closure", "large", "patch", "pockets", "hand", "warmers", "interior", "drawstring", "provides", "customizable", "fit", "while", "quilted", "lining", "ensures", "stay", "toasty")
				));
		result.add(new FileImage(
				new File(rootDir, "20240326T070607seafoam000.webp"),
				"20240326T070607seafoam000",
				true,
				12,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607seafoam000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607seafoam000.webp",
				"b2af4c8282c177e79fbd1db4ca18ab35",
				"Seafoam green, this refreshing parka is a unique addition to any outerwear collection.  made from an eco-friendly, water-resistant fabric, filled with a lightweight yet warm synthetic down. The coat features a zip-off hood, storm flap-covered zipper, and adjustable cuffs. The subtle color and functional design make it a stylish choice for cooler days.",
				"",
				Arrays.asList("seafoam", "green", "refreshing", "parka", "unique", "addition", "outerwear", "collection", "made", "eco", "friendly", "water", "resistant", "fabric", "filled", "lightweight", "warm", "synthetic", "down", "coat", "features", "zip", "hood", "storm", "flap", "covered", "zipper", "adjustable", "cuffs", "subtle", "color", "functional", "design", "make", "stylish", "choice", "cooler", "days")
				));
		// Added after seafoam, so this item comes last in the returned list rather than in name
		// order.
		result.add(new FileImage(
				new File(rootDir, "20240326T070607desert001.webp"),
				"20240326T070607desert001",
				true,
				2,
				true,
				false,
				11,
				"https://cdn.example/extraTattoosWebp/20240326T070607desert001.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T070607desert001.webp",
				"937863b2f3e01a6eb1a85416a4e3a408",
				"Desert tan, this rugged parka is inspired by vintage military gear, tailored for modern day explorers. The robust cotton blend fabric is treated for weather resistance and durability. It includes a stowable hood, cargo pockets, and an adjustable waist and hem for a customized fit. The ventilated back panel and roll-up sleeve option adapt to changing temperatures and activities.",
				"",
				Arrays.asList("desert", "tan", "rugged", "parka", "inspired", "vintage", "military", "gear", "tailored", "modern", "day", "explorers", "robust", "cotton", "blend", "fabric", "treated", "weather", "resistance", "durability", "includes", "stowable", "hood", "cargo", "pockets", "adjustable", "waist", "hem", "customized", "fit", "ventilated", "back", "panel", "roll", "up", "sleeve", "option", "adapt", "changing", "temperatures", "activities")
				));
		// Always returns all eleven entries, because nothing is filtered by whether the files
		// exist.
		return result;
	}
}
