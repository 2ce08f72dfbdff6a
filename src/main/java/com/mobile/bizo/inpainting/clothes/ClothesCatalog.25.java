package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Holds the methods that build the lists of dress and kimono tattoo entries
// for a given folder.
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Builds a new list on every call, so a caller can add or remove entries without affecting
	 * later calls. Files are only named relative to dir here. Nothing checks that they exist on
	 * disk.
	 */
	private List<LibraryItem> getDressTattoos(File dir) {
		// Callers see the entries in the order of the add calls. The charcoal entry is added last,
		// after soft, so this list is not sorted by name.
		List<LibraryItem> result = new ArrayList<LibraryItem>();

		// Each entry keeps one name in four places: the local file name, the id (the file name
		// without ".webp"), and the last path segment of both URLs. Renaming one without the
		// others makes the entry refer to a different file. Keywords are the lowercase words of
		// the description, with hyphenated words split and short filler words left out. For
		// example, "eye-catching" becomes "eye" and "catching", while "with", "a" and "and" are
		// dropped.
		result.add(new FileImage(new File(dir, "20240226T064911bright000.webp"), "20240226T064911bright000", true, 60, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911bright000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911bright000.webp", "dfe3189be38d485e11386d4231f3d905", "Bright red zip front mini dress with ribbed detailing and cozy long sleeves, creating a vibrant and eye-catching look for casual parties.", "", Arrays.asList("bright", "red",
				"zip", "front", "mini", "dress", "ribbed", "detailing", "cozy", "long", "sleeves", "creating", "vibrant", "eye", "catching", "look", "casual", "parties")));
		// Apart from the names, entries in this list differ only in the fourth argument, the hex
		// string, the description and the keywords. The three boolean flags, the trailing 0 and
		// the empty string are the same in every dress entry.
		result.add(new FileImage(new File(dir, "20240226T064911deep002.webp"), "20240226T064911deep002", true, 12, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911deep002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911deep002.webp", "53563fae8715f56210db9c228ef4160c", "Deep plum ribbed mini dress with a cozy zip front and long sleeves, perfect for adding a touch of elegance to your winter attire.", "", Arrays.asList("deep", "plum", "ribbed",
				"mini", "dress", "cozy", "zip", "front", "long", "sleeves", "perfect", "adding", "touch", "elegance", "winter", "attire")));
		result.add(new FileImage(new File(dir, "20240226T064911electric001.webp"), "20240226T064911electric001", true, 15, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911electric001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911electric001.webp", "617ffc5e9a5a95f1e432da0181523851", "Electric blue ribbed mini dress with a striking zip front and long sleeves, ensuring a standout piece for club nights and party wear.", "", Arrays.asList("electric", "blue", "ribbed",
				"mini", "dress", "striking", "zip", "front", "long", "sleeves", "ensuring", "standout", "piece", "club", "nights", "party", "wear")));
		result.add(new FileImage(new File(dir, "20240226T064911jet003.webp"), "20240226T064911jet003", true, 10, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911jet003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911jet003.webp", "97840e5eb8795c6f9dfb8c79330ca24e", "Jet black ribbed mini dress with a bold zip front and long sleeves, offering a sleek, figure-hugging silhouette perfect for evening outings.", "", Arrays.asList("jet", "black", "ribbed", "mini",
				"dress", "bold", "zip", "front", "long", "sleeves", "offering", "sleek", "figure", "hugging", "silhouette", "perfect", "evening", "outings")));
		result.add(new FileImage(new File(dir, "20240226T064911mustard003.webp"), "20240226T064911mustard003", true, 9, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911mustard003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911mustard003.webp", "7e9de1361efa8cd27b807a9fba36db8a", "Mustard yellow ribbed mini dress with a bold zip front and long sleeves, injecting a pop of color and warmth into your autumn wardrobe.", "", Arrays.asList("mustard", "yellow", "ribbed",
				"mini", "dress", "bold", "zip", "front", "long", "sleeves", "injecting", "pop", "color", "warmth", "into", "autumn", "wardrobe")));
		result.add(new FileImage(new File(dir, "20240226T064911navy001.webp"), "20240226T064911navy001", true, 14, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911navy001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911navy001.webp", "57edaa00f27a1d639f256cac9646b97c", "Navy blue ribbed mini dress featuring a practical zip front and snug long sleeves, ideal for a sophisticated yet comfortable daytime ensemble.", "", Arrays.asList("navy", "blue", "ribbed",
				"mini", "dress", "featuring", "practical", "zip", "front", "snug", "long", "sleeves", "ideal", "sophisticated", "comfortable", "daytime", "ensemble")));
		result.add(new FileImage(new File(dir, "20240226T064911pure000.webp"), "20240226T064911pure000", true, 29, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911pure000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911pure000.webp", "0174d916c6cb891d44c70a7867450abd", "Pure white ribbed mini dress with a sleek zip front and long sleeves, embodying a crisp, clean aesthetic for any occasion.", "", Arrays.asList("pure", "white", "ribbed", "mini",
				"dress", "sleek", "zip", "front", "long", "sleeves", "embodying", "crisp", "clean", "aesthetic", "occasion")));
		result.add(new FileImage(new File(dir, "20240226T064911soft001.webp"), "20240226T064911soft001", true, 629, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911soft001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911soft001.webp", "e0a8a9ee24aab230a70897e4bcc35fd4", "Soft pink ribbed mini dress with a delicate zip front and long sleeves, combining femininity with a touch of edgy style for brunch dates.", "", Arrays.asList("soft", "pink", "ribbed", "mini",
				"dress", "delicate", "zip", "front", "long", "sleeves", "combining", "femininity", "touch", "edgy", "style", "brunch", "dates")));
		result.add(new FileImage(new File(dir, "20240226T064911charcoal002.webp"), "20240226T064911charcoal002", true, 8, true, false, 0,
				"https://cdn.catalog.example/extraTattoosWebp/20240226T064911charcoal002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240226T064911charcoal002.webp", "19fd09f3255352de484e5db51eb20be7", "Charcoal grey ribbed mini dress with a subtle zip front and long sleeves, offering a chic, understated look for work or leisure.", "", Arrays.asList("charcoal", "grey", "ribbed", "mini",
				"dress", "subtle", "zip", "front", "long", "sleeves", "offering", "chic", "understated", "look", "work", "leisure")));

		// Never returns null. With nine fixed entries the list is never empty either.
		return result;
	}

	/**
	 * Uses the same argument layout as getDressTattoos, except that the seventh argument is 12 for
	 * every kimono instead of 0. The shared name prefix also differs from the dress prefix, so ids
	 * from the two lists never collide.
	 */
	private List<LibraryItem> getKimonoTattoos(File dir) {
		// The five kimonos are added in alphabetical order of their color word, and callers see
		// them in that order.
		List<LibraryItem> result = new ArrayList<LibraryItem>();
		// Each description starts with a title joined to the body by a period with no space after
		// it. The keywords follow the text in order, title words first and then body words.
		// Repeats are kept, so "kimono" and the color words can appear more than once in one list.
		result.add(new FileImage(new File(dir, "20240327T060016beige000.webp"), "20240327T060016beige000", true, 8, true, false, 12, "https://cdn.catalog.example/extraTattoosWebp/20240327T060016beige000.webp", "https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240327T060016beige000.webp", "7fc4d580cf19915a80ed8bf4d3e554c7",
				"Beige with Minimalist Bamboo Accents, Zen Kimono.This kimono in a serene beige hue is accented with minimalist bamboo designs, embodying the Zen aesthetic. Crafted from a lightweight cotton blend, it\u0102\u02d8\u00e2\u201a\u00ac\u00e2\u201e\u02d8s perfect for a tranquil retreat or as a mindful addition to your wardrobe. The kimono features a relaxed fit with subtle, elegant draping.", "", Arrays.asList("beige", "minimalist", "bamboo", "accents", "zen", "kimono", "kimono", "serene", "beige", "hue", "accented", "minimalist", "bamboo", "designs", "embodying", "zen", "aesthetic", "crafted", "lightweight",
				"cotton", "blend", "it\u0103", "\u00e2", "\u00e2", "s", "perfect", "tranquil", "retreat", "mindful", "addition", "wardrobe", "kimono", "features", "relaxed", "fit", "subtle", "elegant", "draping")));
		result.add(new FileImage(new File(dir, "20240327T060016deep002.webp"), "20240327T060016deep002", true, 3, true, false, 12, "https://cdn.catalog.example/extraTattoosWebp/20240327T060016deep002.webp", "https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240327T060016deep002.webp", "b3098ababc1cbf4f420308334d2c986a",
				"Deep Violet with Abstract Geometric Shapes, Artistic Kimono.Art meets fashion in this deep violet kimono, adorned with abstract geometric shapes. The bold pattern on the soft silk fabric makes it a wearable piece of art. With its traditional cut and contemporary design, this kimono is suited for art gallery openings or as a fashionable statement in a modern wardrobe.", "", Arrays.asList("deep", "violet", "abstract", "geometric", "shapes", "artistic", "kimono", "art", "meets", "fashion", "deep", "violet", "kimono", "adorned", "abstract", "geometric", "shapes", "bold", "pattern", "soft", "silk", "fabric", "makes", "wearable",
				"piece", "art", "traditional", "cut", "contemporary", "design", "kimono", "suited", "art", "gallery", "openings", "fashionable", "statement", "modern", "wardrobe")));
		result.add(new FileImage(new File(dir, "20240327T060016ivory001.webp"), "20240327T060016ivory001", true, 9, true, false, 12, "https://cdn.catalog.example/extraTattoosWebp/20240327T060016ivory001.webp", "https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240327T060016ivory001.webp", "cf2234dc0f3a0cad43c759567b214f2a",
				"Ivory White with Indigo Shibori Patterns, Modern Kimono.This modern kimono juxtaposes traditional Shibori tie-dye patterns in indigo against a pristine ivory white background. Its lightweight linen blend is ideal for summer festivals or as a chic layering piece. The kimono is styled with a loose fit, shortened sleeves, and an open front, bridging the gap between contemporary fashion and cultural appreciation.", "", Arrays.asList("ivory", "white", "indigo", "shibori", "patterns", "modern", "kimono", "modern", "kimono", "juxtaposes", "traditional", "shibori", "tie", "dye", "patterns", "indigo", "against", "pristine", "ivory", "white", "background", "lightweight", "linen", "blend", "ideal",
				"summer", "festivals", "chic", "layering", "piece", "kimono", "styled", "loose", "fit", "shortened", "sleeves", "open", "front", "bridging", "gap", "between", "contemporary", "fashion", "cultural", "appreciation")));
		result.add(new FileImage(new File(dir, "20240327T060016midnight000.webp"), "20240327T060016midnight000", true, 26, true, false, 12, "https://cdn.catalog.example/extraTattoosWebp/20240327T060016midnight000.webp", "https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240327T060016midnight000.webp", "056be0cc70a8383a231f75b17889f370",
				"Midnight Black with Golden Koi Detailing, Sophisticated Kimono.This sophisticated kimono, in a rich midnight black, is intricately detailed with golden koi fish designs, representing luck and prosperity. Crafted from a smooth satin material, it includes traditional long, wide sleeves and a wraparound style, secured with a wide obi belt that adds a majestic touch to formal occasions or special events.", "", Arrays.asList("midnight", "black", "golden", "koi",
				"detailing", "sophisticated", "kimono", "sophisticated", "kimono", "rich", "midnight", "black", "intricately", "detailed", "golden", "koi", "fish", "designs", "representing", "luck", "prosperity", "crafted", "smooth", "satin", "material", "includes", "traditional", "long", "wide", "sleeves", "wraparound", "style", "secured", "wide", "obi", "belt", "adds", "majestic", "touch", "formal", "occasions", "special", "events")));
		result.add(new FileImage(new File(dir, "20240327T060016sapphire000.webp"), "20240327T060016sapphire000", true, 172, true, false, 12, "https://cdn.catalog.example/extraTattoosWebp/20240327T060016sapphire000.webp", "https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240327T060016sapphire000.webp", "8ca570a598f213a1fc74f5bf4dee423a",
				"Sapphire Blue with Cherry Blossom Prints, Traditional Kimono.This stunning sapphire blue kimono is elegantly adorned with delicate cherry blossom prints, symbolizing the transient beauty of nature. The luxurious silk fabric gracefully drapes over the body, featuring wide sleeves and a long hem. A contrasting obi belt cinches the waist, completing this classic piece with a touch of timeless Japanese heritage.", "", Arrays.asList("sapphire", "blue", "cherry", "blossom", "prints", "traditional", "kimono", "stunning", "sapphire", "blue", "kimono", "elegantly", "adorned", "delicate", "cherry", "blossom", "prints", "symbolizing", "transient", "beauty", "nature", "luxurious", "silk", "fabric", "gracefully", "drapes", "over", "body",
				"featuring", "wide", "sleeves", "long", "hem", "contrasting", "obi", "belt", "cinches", "waist", "completing", "classic", "piece", "touch", "timeless", "japanese", "heritage")));
		return result;
	}

}
