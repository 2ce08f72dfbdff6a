package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * Builds the list of eyeglasses items, each with its file, name, remote
 * sources, checksum, description and search keywords.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Returns a new list on every call, in the order the items are added below, so a caller can
	 * change it without affecting later calls. Each keyword list comes from Arrays.asList and has
	 * a fixed size: setting an element works, but adding or removing one throws
	 * UnsupportedOperationException.
	 */
	private List<LibraryItem> buildGlassesItems(File rootDir) {
		List<LibraryItem> items = new ArrayList<LibraryItem>();
		// Each item gets mainUrl plus its path first and this base plus the same path second. Both
		// bases must therefore hold the same files under the same names.
		String backupUrl = "https://content.example/InpaintingClothes";
		String mainUrl = "https://cdn.example";

		// Each entry repeats one name in four places: the file under rootDir, the id (the same
		// name without ".webp"), and the "/extraTattoosWebp/" path on both hosts. Renaming only
		// one of them leaves the id, the local file and the download pointing at different images.
		// Each image has its own 32-hex-digit checksum, so replacing an image file means replacing
		// its checksum as well.
		items.add(new FileImage(new File(rootDir, "20231230T051530aviator003.webp"), "20231230T051530aviator003", true, 690, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T051530aviator003.webp", backupUrl + "/extraTattoosWebp/20231230T051530aviator003.webp", "c9eb8480b1d2bc854ed9e05403e50de3", "Aviator glasses. Originally designed for pilots, these glasses feature a distinct teardrop lens shape and thin metal frame.", "", Arrays.asList(new String[]{"aviator", "glasses", "originally", "designed", "pilots", "these", "glasses", "feature", "distinct", "teardrop", "lens", "shape", "thin", "metal", "frame"})));
		// Keywords are the lowercased words of the description, with hyphenated words split
		// ("Cat-eye" gives "cat" and "eye") and short joining words such as "and", "for" and
		// "with" left out. Repeats are kept, as with "glasses" twice in the entry above.
		items.add(new FileImage(new File(rootDir, "20231230T051530cateye001.webp"), "20231230T051530cateye001", true, 71, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T051530cateye001.webp", backupUrl + "/extraTattoosWebp/20231230T051530cateye001.webp", "4276c88e40f9e4b64a35656011acdeab", "Cat-eye glasses. Featuring an upswept angle and rounded bottom, these are known for their retro, feminine flair.", "", Arrays.asList(new String[]{"cat", "eye", "glasses", "featuring", "upswept", "angle", "rounded", "bottom", "these", "known", "their", "retro", "feminine", "flair"})));
		items.add(new FileImage(new File(rootDir, "20231230T051530clubmaster002.webp"), "20231230T051530clubmaster002", true, 0, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T051530clubmaster002.webp", backupUrl + "/extraTattoosWebp/20231230T051530clubmaster002.webp", "1be3521f8fe96c103014d96b054f1a5a", "Clubmaster glasses. Known for their thicker upper frame and thinner lower half, resembling a classic and sophisticated style.", "", Arrays.asList(new String[]{"clubmaster", "glasses", "known", "their", "thicker", "upper", "frame", "thinner", "lower", "half", "resembling", "classic", "sophisticated", "style"})));
		items.add(new FileImage(new File(rootDir, "20231230T051530round003.webp"), "20231230T051530round003", true, 2, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T051530round003.webp", backupUrl + "/extraTattoosWebp/20231230T051530round003.webp", "346597ecc0a29af1fe1081ff0d7a92ba", "Round glasses. Circular lenses that evoke a vintage or intellectual look, popularized by artists and thinkers.", "", Arrays.asList(new String[]{"round", "glasses", "circular", "lenses", "evoke", "vintage", "intellectual", "look", "popularized", "artists", "thinkers"})));
		items.add(new FileImage(new File(rootDir, "20231230T051530wayfarer001.webp"), "20231230T051530wayfarer001", true, 121, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T051530wayfarer001.webp", backupUrl + "/extraTattoosWebp/20231230T051530wayfarer001.webp", "8c2a368e3430960ff3d72a5bca649194", "Wayfarer glasses. Iconic and timeless, wayfarers have a trapezoidal frame shape and sturdy arms.", "", Arrays.asList(new String[]{"wayfarer", "glasses", "iconic", "timeless", "wayfarers", "have", "trapezoidal", "frame", "shape", "sturdy", "arms"})));
		// From here on, descriptions take the form "Title: text" instead of "Title glasses. text".
		// The title words still lead the keyword list, so "round" appears twice, once from the
		// title and once from the text.
		items.add(new FileImage(new File(rootDir, "20231230T052437baroque002.webp"), "20231230T052437baroque002", true, 6, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437baroque002.webp", backupUrl + "/extraTattoosWebp/20231230T052437baroque002.webp", "22ca7be13471cb8504c303bf4a0c8222", "Baroque Round: Round sunglasses featuring ornate and elaborate frame designs, often with gold or silver filigree.", "", Arrays.asList(new String[]{"baroque", "round", "round", "sunglasses", "featuring", "ornate", "elaborate", "frame", "designs", "often", "gold", "silver", "filigree"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437bling001.webp"), "20231230T052437bling001", true, 22, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437bling001.webp", backupUrl + "/extraTattoosWebp/20231230T052437bling001.webp", "29b1b9c62090f03e3d701ea1faaef67a", "Bling Cat-eye: Cat-eye sunglasses adorned with rhinestones or intricate patterns along the frames for added glamour.", "", Arrays.asList(new String[]{"bling", "cat", "eye", "cat", "eye", "sunglasses", "adorned", "rhinestones", "intricate", "patterns", "along", "frames", "added", "glamour"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437chainlink002.webp"), "20231230T052437chainlink002", true, 52, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437chainlink002.webp", backupUrl + "/extraTattoosWebp/20231230T052437chainlink002.webp", "a3613ea2dba04a9fef8465d361c0823e", "Chain-Link Sides: Sunglasses with chain-link or interwoven designs on the arms, adding an edgy and luxurious element.", "", Arrays.asList(new String[]{"chain", "link", "sides", "sunglasses", "chain", "link", "interwoven", "designs", "arms", "adding", "edgy", "luxurious", "element"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437colorful002.webp"), "20231230T052437colorful002", true, 96, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437colorful002.webp", backupUrl + "/extraTattoosWebp/20231230T052437colorful002.webp", "3e5bdc98dd7a2915ab51628ce6f67407", "Colorful Geometric: Geometric-shaped sunglasses in vibrant colors or with multi-colored lenses for a funky look.", "", Arrays.asList(new String[]{"colorful", "geometric", "geometric", "shaped", "sunglasses", "vibrant", "colors", "multi", "colored", "lenses", "funky", "look"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437embellished000.webp"), "20231230T052437embellished000", true, 0, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437embellished000.webp", backupUrl + "/extraTattoosWebp/20231230T052437embellished000.webp", "60cd0bb1e7febc5e03fd64cc6c01b3c5", "Embellished Aviators: Classic aviator shape upgraded with crystals, studs, or metal detailing for an opulent look.", "", Arrays.asList(new String[]{"embellished", "aviators", "classic", "aviator", "shape", "upgraded", "crystals", "studs", "metal", "detailing", "opulent", "look"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437floral001.webp"), "20231230T052437floral001", true, 36, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437floral001.webp", backupUrl + "/extraTattoosWebp/20231230T052437floral001.webp", "5930a69bf3e54f28374391dd4c64a8e6", "Floral Print Wayfarers: Wayfarer sunglasses with bold floral prints or detailing on the frames for a playful touch.", "", Arrays.asList(new String[]{"floral", "print", "wayfarers", "wayfarer", "sunglasses", "bold", "floral", "prints", "detailing", "frames", "playful", "touch"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437futuristic003.webp"), "20231230T052437futuristic003", true, 0, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437futuristic003.webp", backupUrl + "/extraTattoosWebp/20231230T052437futuristic003.webp", "c641d22edb42e2b43ac08c5b0fe4e3c3", "Futuristic Shield: Oversized, one-piece lens with a sleek and modern design, often in metallic or mirror finishes.", "", Arrays.asList(new String[]{"futuristic", "shield", "oversized", "one", "piece", "lens", "sleek", "modern", "design", "often", "metallic", "mirror", "finishes"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437heartshaped002.webp"), "20231230T052437heartshaped002", true, 0, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437heartshaped002.webp", backupUrl + "/extraTattoosWebp/20231230T052437heartshaped002.webp", "74b349ed75ccd0809bd7e5156bad4de6", "Heart-Shaped: Whimsical and fun, these sunglasses have heart-shaped lenses and are often in bright or pastel colors.", "", Arrays.asList(new String[]{"heart", "shaped", "whimsical", "fun", "these", "sunglasses", "have", "heart", "shaped", "lenses", "often", "bright", "pastel", "colors"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437jeweled002.webp"), "20231230T052437jeweled002", true, 10, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437jeweled002.webp", backupUrl + "/extraTattoosWebp/20231230T052437jeweled002.webp", "622fec0d11e74f86cfeddc2da89d94e0", "Jeweled Rectangle: Rectangular frames embellished with jewels or crystals, making a luxurious statement.", "", Arrays.asList(new String[]{"jeweled", "rectangle", "rectangular", "frames", "embellished", "jewels", "crystals", "making", "luxurious", "statement"})));
		items.add(new FileImage(new File(rootDir, "20231230T052437oversized001.webp"), "20231230T052437oversized001", true, 11, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437oversized001.webp", backupUrl + "/extraTattoosWebp/20231230T052437oversized001.webp", "ab1d28f91d6608610a9956307e88f81e", "Oversized Butterfly: Dramatic and large butterfly-shaped lenses, sometimes with unique color combinations or patterns.", "", Arrays.asList(new String[]{"oversized", "butterfly", "dramatic", "large", "butterfly", "shaped", "lenses", "sometimes", "unique", "color", "combinations", "patterns"})));
		// This entry has the same description and keywords as the one above. Only the id, the file
		// and the checksum tell the two apart, so anything that goes by text alone sees them as
		// the same item.
		items.add(new FileImage(new File(rootDir, "20231230T052437oversized002.webp"), "20231230T052437oversized002", true, 23, true, false, 0, mainUrl + "/extraTattoosWebp/20231230T052437oversized002.webp", backupUrl + "/extraTattoosWebp/20231230T052437oversized002.webp", "a90536e37492c82ab6c0f4c2939ac37c", "Oversized Butterfly: Dramatic and large butterfly-shaped lenses, sometimes with unique color combinations or patterns.", "", Arrays.asList(new String[]{"oversized", "butterfly", "dramatic", "large", "butterfly", "shaped", "lenses", "sometimes", "unique", "color", "combinations", "patterns"})));

		return items;
	}
}
