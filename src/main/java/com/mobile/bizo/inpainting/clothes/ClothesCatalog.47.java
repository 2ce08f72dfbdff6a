package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds two fixed catalogues of clothing overlays that are built in code rather than read from
 * storage. Each entry pairs a local file under the given directory with two remote copies of the
 * same file name.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Builds the jeans catalogue. It returns a new mutable ArrayList on every call, so callers may
	 * add or remove entries without touching later results. Every entry here uses the same flag
	 * pair and the same trailing number (true, true, 17). Only the number after the first true
	 * differs from item to item.
	 */
	private List<LibraryItem> loadJeansTattoos(File baseDir) {
		// Insertion order is the order the items are returned in. It is not sorted by name, which
		// is why the acid wash item comes last.
		List<LibraryItem> items = new ArrayList<LibraryItem>();
		// The pattern for every entry is the same. The file name is the id plus ".webp", and both
		// URLs end in that same file name, so all three must change together. The keywords are
		// lower-case words from the description, with hyphens split into separate words and
		// repeats kept, as "ripped" is here.
		items.add(new FileImage(new File(baseDir, "20240706T164359black000.webp"), "20240706T164359black000", true, 28, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359black000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359black000.webp", "064675b8c1df4bea94e8bfceeb86a4a9", "Black skinny ripped jeans, with ripped knees and frayed hems, ideal for a sleek and modern appearance.", "", Arrays.asList("black", "skinny", "ripped", "jeans", "ripped", "knees", "frayed", "hems", "ideal", "sleek", "modern", "appearance")));
		items.add(new FileImage(new File(baseDir, "20240706T164359classic000.webp"), "20240706T164359classic000", true, 44, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359classic000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359classic000.webp", "91b5155bd4209b1c89056a621d8b916a", "Classic blue denim ripped jeans, featuring a high waist and distressed knees, perfect for a timeless and edgy look.", "", Arrays.asList("classic", "blue", "denim", "ripped", "jeans", "featuring", "high", "waist", "distressed", "knees", "perfect", "timeless", "edgy", "look")));
		items.add(new FileImage(new File(baseDir, "20240706T164359dark001.webp"), "20240706T164359dark001", true, 15, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359dark001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359dark001.webp", "6ede42cd39bccad634ba6ac84086b5c6", "Dark wash denim ripped jeans, with a slim fit and subtle rips on the legs, providing a sophisticated and edgy look.", "", Arrays.asList("dark", "wash", "denim", "ripped", "jeans", "slim", "fit", "subtle", "rips", "legs", "providing", "sophisticated", "edgy", "look")));
		// A count-like argument of 0 is passed as is. Nothing here filters or rejects it.
		items.add(new FileImage(new File(baseDir, "20240706T164359distressed001.webp"), "20240706T164359distressed001", true, 0, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359distressed001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359distressed001.webp", "0935ef7bf87afbf30a876b8877b4140e", "Distressed black ripped jeans, with a high waist and ripped patches throughout, perfect for a modern and edgy vibe.", "", Arrays.asList("distressed", "black", "ripped", "jeans", "high", "waist", "ripped", "patches", "throughout", "perfect", "modern", "edgy", "vibe")));
		items.add(new FileImage(new File(baseDir, "20240706T164359grey003.webp"), "20240706T164359grey003", true, 6, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359grey003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359grey003.webp", "d5568ffc84ee2f87888e0df3c0809a4b", "Grey ripped jeans, with a boyfriend fit and extensive distressing, ideal for a relaxed and laid-back style.", "", Arrays.asList("grey", "ripped", "jeans", "boyfriend", "fit", "extensive", "distressing", "ideal", "relaxed", "laid", "back", "style")));
		items.add(new FileImage(new File(baseDir, "20240706T164359light002.webp"), "20240706T164359light002", true, 18, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359light002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359light002.webp", "30cb5bac3748a595d769c30174be86be", "Light wash denim ripped jeans, with a relaxed fit and multiple tears along the thighs, offering a casual and trendy style.", "", Arrays.asList("light", "wash", "denim", "ripped", "jeans", "relaxed", "fit", "multiple", "tears", "along", "thighs", "offering", "casual", "trendy", "style")));
		items.add(new FileImage(new File(baseDir, "20240706T164359light007.webp"), "20240706T164359light007", true, 7, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359light007.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359light007.webp", "f27dc71981422db41db814eeb7e0e51a", "Light grey ripped jeans, with a cropped length and distressed detailing, offering a chic and casual appearance.", "", Arrays.asList("light", "grey", "ripped", "jeans", "cropped", "length", "distressed", "detailing", "offering", "chic", "casual", "appearance")));
		items.add(new FileImage(new File(baseDir, "20240706T164359medium000.webp"), "20240706T164359medium000", true, 5, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359medium000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359medium000.webp", "536586ca6d008ae40de5b8fbb783cea2", "Medium wash denim ripped jeans, with a straight leg fit and shredded knees, ideal for a versatile and stylish outfit.", "", Arrays.asList("medium", "wash", "denim", "ripped", "jeans", "straight", "leg", "fit", "shredded", "knees", "ideal", "versatile", "stylish", "outfit")));
		items.add(new FileImage(new File(baseDir, "20240706T164359white003.webp"), "20240706T164359white003", true, 41, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359white003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359white003.webp", "088b77a2522b4ea8aa32be6d0e3d3a42", "White ripped jeans, featuring a mid-rise waist and distressed details throughout, perfect for a fresh and summery outfit.", "", Arrays.asList("white", "ripped", "jeans", "featuring", "mid", "rise", "waist", "distressed", "details", "throughout", "perfect", "fresh", "summery", "outfit")));
		// The hyphenated "high-waisted" becomes the two keywords "high" and "waisted".
		items.add(new FileImage(new File(baseDir, "20240706T164359acid001.webp"), "20240706T164359acid001", true, 21, true, true, 17, "https://cdn.example/extraTattoosWebp/20240706T164359acid001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240706T164359acid001.webp", "54f03adeeed34eefefa2dfc47777a23e", "Acid wash denim ripped jeans, featuring high-waisted design and large knee holes, perfect for a bold and retro look.", "", Arrays.asList("acid", "wash", "denim", "ripped", "jeans", "featuring", "high", "waisted", "design", "large", "knee", "holes", "perfect", "bold", "retro", "look")));
		// Building a File does not touch the disk, so this returns all ten entries whether or not
		// the files exist. If baseDir is null, each File resolves against the bare file name.
		return items;
	}

	/**
	 * Builds the costume catalogue. It follows the same entry layout as the jeans list. Every
	 * entry here uses the flag pair and trailing number (false, 4) where the jeans list uses
	 * (true, 17). It returns a new mutable list on each call.
	 */
	private List<LibraryItem> loadCostumeTattoos(File baseDir) {
		List<LibraryItem> items = new ArrayList<LibraryItem>();
		// "pom-pom" yields "pom" twice. Duplicate keywords are kept, so any code that counts
		// keyword matches will see both.
		items.add(new FileImage(new File(baseDir, "20231214T062600classic000.webp"), "20231214T062600classic000", true, 8, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T062600classic000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T062600classic000.webp", "831027d6f3fe2c9087eefe30f7833841", "A classic Santa Claus costume featuring a red velvet suit with white fur trim, a wide black belt, and a matching red hat with a fluffy white pom-pom.", "", Arrays.asList("classic", "santa", "claus", "costume", "featuring", "red", "velvet", "suit", "white", "fur", "trim", "wide", "black", "belt", "matching", "red", "hat", "fluffy", "white", "pom", "pom")));
		items.add(new FileImage(new File(baseDir, "20231214T062600elegant000.webp"), "20231214T062600elegant000", true, 52, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T062600elegant000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T062600elegant000.webp", "d5350a7a550765ace60fbd58f0f822e3", "An elegant Mrs. Claus dress with a long red velvet skirt, a white lace-trimmed apron, and a fitted bodice adorned with holly berry accents.", "", Arrays.asList("elegant", "mrs", "claus", "dress", "long", "red", "velvet", "skirt", "white", "lace", "trimmed", "apron", "fitted", "bodice", "adorned", "holly", "berry", "accents")));
		items.add(new FileImage(new File(baseDir, "20231214T062600playful000.webp"), "20231214T062600playful000", true, 5, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T062600playful000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T062600playful000.webp", "4328b4aa8e4d2077a44e1f472cd688aa", "A playful elf costume complete with green tights, a red and green tunic, curved elf shoes with bells, and a matching pointy hat.", "", Arrays.asList("playful", "elf", "costume", "complete", "green", "tights", "red", "green", "tunic", "curved", "elf", "shoes", "bells", "matching", "pointy", "hat")));
		// This entry has the same description and keywords as playful000. Only the file name, id,
		// URLs, hex string and the per-item number tell the two apart, so none of the text fields
		// can serve as a unique key.
		items.add(new FileImage(new File(baseDir, "20231214T062600playful003.webp"), "20231214T062600playful003", true, 0, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T062600playful003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T062600playful003.webp", "0baae4b9c4ee0e58475e419c7a9579e7", "A playful elf costume complete with green tights, a red and green tunic, curved elf shoes with bells, and a matching pointy hat.", "", Arrays.asList("playful", "elf", "costume", "complete", "green", "tights", "red", "green", "tunic", "curved", "elf", "shoes", "bells", "matching", "pointy", "hat")));
		// The per-item number ranges widely across this list, from 0 up to 508, so it is not
		// confined to a small range.
		items.add(new FileImage(new File(baseDir, "20231214T063223christmas000.webp"), "20231214T063223christmas000", true, 476, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T063223christmas000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T063223christmas000.webp", "49e84d563dc27710f3b6bd8a645e3901", "A Christmas tree dress with layers of green tulle, decorated with multicolored ornaments, tinsel, and a gold star headpiece.", "", Arrays.asList("christmas", "tree", "dress", "layers", "green", "tulle", "decorated", "multicolored", "ornaments", "tinsel", "gold", "star", "headpiece")));
		items.add(new FileImage(new File(baseDir, "20231214T063223festive001.webp"), "20231214T063223festive001", true, 21, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T063223festive001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T063223festive001.webp", "8872c2520862687df5da31542bcdf829", "A festive angel costume with a long white gown, gold-trimmed wings, and a halo, perfect for a Christmas pageant or play.", "", Arrays.asList("festive", "angel", "costume", "long", "white", "gown", "gold", "trimmed", "wings", "halo", "perfect", "christmas", "pageant", "play")));
		items.add(new FileImage(new File(baseDir, "20231214T063223nutcracker001.webp"), "20231214T063223nutcracker001", true, 0, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T063223nutcracker001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T063223nutcracker001.webp", "8480a734460372571fb1595dc87a33e1", "A nutcracker soldier costume featuring a red jacket with gold trim, white pants, tall black boots, and a traditional soldiers hat.", "", Arrays.asList("nutcracker", "soldier", "costume", "featuring", "red", "jacket", "gold", "trim", "white", "pants", "tall", "black", "boots", "traditional", "soldiers", "hat")));
		items.add(new FileImage(new File(baseDir, "20231214T063223reindeer000.webp"), "20231214T063223reindeer000", true, 17, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T063223reindeer000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T063223reindeer000.webp", "2b36c7566eec32b5c0c5bebe391445d9", "A reindeer jumpsuit costume in soft brown fabric, featuring a hood with antlers, a red nose, and a white belly patch.", "", Arrays.asList("reindeer", "jumpsuit", "costume", "soft", "brown", "fabric", "featuring", "hood", "antlers", "red", "nose", "white", "belly", "patch")));
		items.add(new FileImage(new File(baseDir, "20231214T063223snowman002.webp"), "20231214T063223snowman002", true, 345, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T063223snowman002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T063223snowman002.webp", "71ede754a59a4eaef7ca13d7cd6b5a24", "A snowman costume with a large white body suit, a carrot nose, a top hat, and a scarf in classic Christmas colors.", "", Arrays.asList("snowman", "costume", "large", "white", "body", "suit", "carrot", "nose", "top", "hat", "scarf", "classic", "christmas", "colors")));
		items.add(new FileImage(new File(baseDir, "20231214T063223winter001.webp"), "20231214T063223winter001", true, 508, true, false, 4, "https://cdn.example/extraTattoosWebp/20231214T063223winter001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20231214T063223winter001.webp", "4fd734051e526c9ebffdf2361ec50a92", "A winter wonderland-inspired dress, icy blue with silver snowflake patterns, complete with a faux fur cape and a sparkling tiara.", "", Arrays.asList("winter", "wonderland", "inspired", "dress", "icy", "blue", "silver", "snowflake", "patterns", "complete", "faux", "fur", "cape", "sparkling", "tiara")));
		// Ten entries are returned in insertion order. The lists from Arrays.asList inside each
		// entry are fixed-size, so adding a keyword to one later throws
		// UnsupportedOperationException, while replacing one with set is allowed.
		return items;
	}

}
