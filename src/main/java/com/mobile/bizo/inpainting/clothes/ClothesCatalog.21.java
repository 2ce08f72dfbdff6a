package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builds the list of clothing library items from the image files in a given folder,
// with their remote URLs, checksums, descriptions and search keywords.
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Builds a fresh list on every call, so each caller gets its own mutable list and can add to
	 * or sort it without affecting others. Nothing here reads the disk: each entry only joins a
	 * file name to the given directory, so the files need not exist yet. A null directory yields
	 * paths relative to the working directory, as java.io.File does.
	 */
	private List<LibraryItem> buildItemList2(File directory) {
		// Items keep the order they are added in. That order groups them by the timestamp prefix
		// of their names and then alphabetically by the word after it.
		List<LibraryItem> items = new ArrayList<LibraryItem>();
		
		// Every entry repeats one name four times: as the id, as the file name with ".webp" added,
		// and as the last path segment of both URLs. For example, "20231116T052500acid003" becomes
		// "20231116T052500acid003.webp". Keep all four in step when adding or renaming an entry.
		// The checksum is 32 hex characters and belongs to this one file. The keyword list comes
		// from Arrays.asList, so it is fixed in size, and adding or removing a keyword later
		// throws UnsupportedOperationException.
		items.add(new FileImage(new File(directory, "20231116T052500acid003.webp"), "20231116T052500acid003", true, 196, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T052500acid003.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T052500acid003.webp", "0c149f4dc75ec91fc5e1d885e2dc52f0", "Acid wash skinny jeans with a high rise and stretch fabric", "", Arrays.asList("acid", "wash", "skinny", "jeans", "high", "rise", "stretch", "fabric")));
		items.add(new FileImage(new File(directory, "20231116T052500black000.webp"), "20231116T052500black000", true, 211, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T052500black000.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T052500black000.webp", "dc15bd6d461ccda1ff408d4f10082d18", "Black leather pants with a glossy finish and zipper details", "", Arrays.asList("black", "leather", "pants", "glossy", "finish", "zipper", "details")));
		items.add(new FileImage(new File(directory, "20231116T052500camouflage001.webp"), "20231116T052500camouflage001", true, 0, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T052500camouflage001.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T052500camouflage001.webp", "4be835cb174b064d15bbcbba03587b5f", "Camouflage print cargo pants with large side pockets and a relaxed fit", "", Arrays.asList("camouflage", "print", "cargo", "pants", "large", "side", "pockets", "relaxed", "fit")));
		items.add(new FileImage(new File(directory, "20231116T052500charcoal002.webp"), "20231116T052500charcoal002", true, 0, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T052500charcoal002.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T052500charcoal002.webp", "d1e34a58abac4951b198a62abc1dbdb2", "Charcoal grey pinstripe trousers with a slim fit and pleated front", "", Arrays.asList("charcoal", "grey", "pinstripe", "trousers", "slim", "fit", "pleated", "front")));
		items.add(new FileImage(new File(directory, "20231116T144738beige002.webp"), "20231116T144738beige002", true, 150, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738beige002.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738beige002.webp", "ef223f25bcfd0ce0c1a5118e0588eeba", "Beige linen trousers with a relaxed fit and drawstring waist", "", Arrays.asList("beige", "linen", "trousers", "relaxed", "fit", "drawstring", "waist")));
		items.add(new FileImage(new File(directory, "20231116T144738camouflage002.webp"), "20231116T144738camouflage002", true, 0, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738camouflage002.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738camouflage002.webp", "ada1ad73d60b04157c22fa96097f00af", "Camouflage print sweatpants with a soft interior and drawstring waist", "", Arrays.asList("camouflage", "print", "sweatpants", "soft", "interior", "drawstring", "waist")));
		items.add(new FileImage(new File(directory, "20231116T144738charcoal000.webp"), "20231116T144738charcoal000", true, 12, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738charcoal000.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738charcoal000.webp", "dc6d1f155b508f8cd977321351928734", "Charcoal grey suit trousers with a modern slim cut and flat front", "", Arrays.asList("charcoal", "grey", "suit", "trousers", "modern", "slim", "cut", "flat", "front")));
		items.add(new FileImage(new File(directory, "20231116T144738grey000.webp"), "20231116T144738grey000", true, 20, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738grey000.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738grey000.webp", "1e044cda45c774e1b163f6ffb74e2521", "Grey wool dress pants with a straight fit and front creases", "", Arrays.asList("grey", "wool", "dress", "pants", "straight", "fit", "front", "creases")));
		// In every entry the keywords are the description lowercased and split on spaces and
		// hyphens, with filler words such as "with", "a" and "and" dropped. For example,
		// "five-pocket" becomes "five" and "pocket".
		items.add(new FileImage(new File(directory, "20231116T144738light001.webp"), "20231116T144738light001", true, 92, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738light001.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738light001.webp", "1c9115904534d7b441a532ef86be0b4a", "Light wash denim jeans with a bootcut and classic five-pocket design", "", Arrays.asList("light", "wash", "denim", "jeans", "bootcut", "classic", "five", "pocket", "design")));
		items.add(new FileImage(new File(directory, "20231116T144738navy001.webp"), "20231116T144738navy001", true, 33, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738navy001.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738navy001.webp", "40238ee9ef3bc61a4f9d9ac5deef8963", "Navy blue joggers with white side stripes and elastic cuffs", "", Arrays.asList("navy", "blue", "joggers", "white", "side", "stripes", "elastic", "cuffs")));
		items.add(new FileImage(new File(directory, "20231116T144738olive003.webp"), "20231116T144738olive003", true, 59, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738olive003.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738olive003.webp", "c40503be2a541213140e84e7665caa64", "Olive green cargo pants with multiple pockets and reinforced seams", "", Arrays.asList("olive", "green", "cargo", "pants", "multiple", "pockets", "reinforced", "seams")));
		items.add(new FileImage(new File(directory, "20231116T144738slimfit001.webp"), "20231116T144738slimfit001", true, 199, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T144738slimfit001.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T144738slimfit001.webp", "15e3a673b2120bee8a0a87c61e4f66c2", "Slim-fit black chinos with a tapered leg and button closure", "", Arrays.asList("slim", "fit", "black", "chinos", "tapered", "leg", "button", "closure")));
		// This description is close to the other black leather pants entry, so only the id and
		// file name tell the two apart.
		items.add(new FileImage(new File(directory, "20231116T145406black002.webp"), "20231116T145406black002", true, 550, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T145406black002.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T145406black002.webp", "f3a07d7cc6dfa9df16e95b46b8fc351a", "Black leather pants with zipper details and a skinny fit", "", Arrays.asList("black", "leather", "pants", "zipper", "details", "skinny", "fit")));
		items.add(new FileImage(new File(directory, "20231116T145406burgundy001.webp"), "20231116T145406burgundy001", true, 11, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T145406burgundy001.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T145406burgundy001.webp", "0f5974cc01203fc3f22a31b798853202", "Burgundy corduroy pants with a straight leg and button fly", "", Arrays.asList("burgundy", "corduroy", "pants", "straight", "leg", "button", "fly")));
		items.add(new FileImage(new File(directory, "20231116T145406dark000.webp"), "20231116T145406dark000", true, 65, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T145406dark000.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T145406dark000.webp", "779bc05c638f165d661975553b8b265f", "Dark wash straight-leg jeans with a classic five-pocket style", "", Arrays.asList("dark", "wash", "straight", "leg", "jeans", "classic", "five", "pocket", "style")));
		items.add(new FileImage(new File(directory, "20231116T145406khaki001.webp"), "20231116T145406khaki001", true, 77, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T145406khaki001.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T145406khaki001.webp", "664ed8c7a2e94aad1949b1be3b5aeac3", "Khaki tactical pants with durable fabric and multiple utility pockets", "", Arrays.asList("khaki", "tactical", "pants", "durable", "fabric", "multiple", "utility", "pockets")));
		items.add(new FileImage(new File(directory, "20231116T145406sandcolored000.webp"), "20231116T145406sandcolored000", true, 0, true, false, 0, "https://cdn-mirror.example/extraTattoosWebp/20231116T145406sandcolored000.webp", "https://assets-server.example/InpaintingClothes/extraTattoosWebp/20231116T145406sandcolored000.webp", "afa8b92073a16fad3e8b84c4ef8a351a", "Sand-colored cargo shorts with a belt and relaxed fit", "", Arrays.asList("sand", "colored", "cargo", "shorts", "belt", "relaxed", "fit")));
		return items;
	}

}
