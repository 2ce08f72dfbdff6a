package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog of clothing pictures that the inpainting pictures manager works with.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
	// Builds the bundled spaghetti strap top items stored in the given folder.
	private List<LibraryItem> createItems(File parent) {
		// A new list is built on every call, so callers never share one instance, and items keep
		// the order in which they are added here.
		List<LibraryItem> items = new ArrayList<LibraryItem>();

		// Each item's id appears four times: in the local file name, the second argument and both
		// URLs. Renaming an item means changing all four together. The tags repeat the
		// description's words, lower-cased, split at hyphens, with short filler words such as "a",
		// "and" and "with" left out.
		items.add(new FileImage(new File(parent, "20240408T075638classic002.webp"), "20240408T075638classic002", true, 393, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638classic002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638classic002.webp", "29c54ede496c34a94e3305c3dc23fd7b", "A classic white linen spaghetti strap top, airy and essential, with a straight neckline and a relaxed fit, embodying effortless chic for hot days.", "", Arrays.asList("classic", "white", "linen", "spaghetti", "strap", "top", "airy", "essential", "straight", "neckline", "relaxed", "fit", "embodying", "effortless", "chic", "hot", "days")));
		// This entry and the next share the same description and tags but differ in id and hash,
		// so they are two separate items, not duplicates.
		items.add(new FileImage(new File(parent, "20240408T075638deep002.webp"), "20240408T075638deep002", true, 192, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638deep002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638deep002.webp", "c9dd72362d53ff40051cebd0b3b2b443", "A deep blue denim spaghetti strap top, edgy and durable, featuring a frayed hem and a button front, ideal for a casual, laid-back vibe.", "", Arrays.asList("deep", "blue", "denim", "spaghetti", "strap", "top", "edgy", "durable", "featuring", "frayed", "hem", "button", "front", "ideal", "casual", "laid", "back", "vibe")));
		items.add(new FileImage(new File(parent, "20240408T075638deep003.webp"), "20240408T075638deep003", true, 76, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638deep003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638deep003.webp", "db13b3792e637ff8d348accc51267894", "A deep blue denim spaghetti strap top, edgy and durable, featuring a frayed hem and a button front, ideal for a casual, laid-back vibe.", "", Arrays.asList("deep", "blue", "denim", "spaghetti", "strap", "top", "edgy", "durable", "featuring", "frayed", "hem", "button", "front", "ideal", "casual", "laid", "back", "vibe")));
		// Like the two denim entries, this pair shares its text and tags but keeps its own id and
		// hash.
		items.add(new FileImage(new File(parent, "20240408T075638metallic001.webp"), "20240408T075638metallic001", true, 12, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638metallic001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638metallic001.webp", "2f5daa83072a0cb222fc69e8cb49f1eb", "A metallic gold polyester spaghetti strap top, dazzling and party-ready, with a cowl neck and a shimmering finish, designed for nights that call for a glamorous touch.", "", Arrays.asList("metallic", "gold", "polyester", "spaghetti", "strap", "top", "dazzling", "party", "ready", "cowl", "neck", "shimmering", "finish", "designed", "nights", "call", "glamorous", "touch")));
		items.add(new FileImage(new File(parent, "20240408T075638metallic003.webp"), "20240408T075638metallic003", true, 43, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638metallic003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638metallic003.webp", "349e044b8f3f13143f0fb391b92fd7a5", "A metallic gold polyester spaghetti strap top, dazzling and party-ready, with a cowl neck and a shimmering finish, designed for nights that call for a glamorous touch.", "", Arrays.asList("metallic", "gold", "polyester", "spaghetti", "strap", "top", "dazzling", "party", "ready", "cowl", "neck", "shimmering", "finish", "designed", "nights", "call", "glamorous", "touch")));
		items.add(new FileImage(new File(parent, "20240408T075638pastel000.webp"), "20240408T075638pastel000", true, 184, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638pastel000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638pastel000.webp", "43187a75879e9182541c3c8fdbb007b3", "A pastel lavender chiffon spaghetti strap top, ethereal and light, with a layered design and a loose fit, perfect for a graceful, bohemian-inspired look.", "", Arrays.asList("pastel", "lavender", "chiffon", "spaghetti", "strap", "top", "ethereal", "light", "layered", "design", "loose", "fit", "perfect", "graceful", "bohemian", "inspired", "look")));
		items.add(new FileImage(new File(parent, "20240408T075638vibrant000.webp"), "20240408T075638vibrant000", true, 118, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T075638vibrant000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240408T075638vibrant000.webp", "623f1bc0f062d8a64af2cbc45045542c", "A vibrant turquoise cotton spaghetti strap top, lightweight and breezy, with adjustable straps and a ruffled hem for a playful, summer-ready look.", "", Arrays.asList("vibrant", "turquoise", "cotton", "spaghetti", "strap", "top", "lightweight", "breezy", "adjustable", "straps", "ruffled", "hem", "playful", "summer", "ready", "look")));


		// The returned list can grow, but each tag list comes from Arrays.asList and is
		// fixed-size, so adding or removing a tag throws UnsupportedOperationException.
		return items;
	}
}
