package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Catalog of the sweater items offered for inpainting. Each entry is built from literals only, so
 * adding or removing a garment means editing the list directly; nothing here reads the folder to
 * find its images.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	// Builds the sweater items whose images are stored in the given folder.
	private List<LibraryItem> createItemList(File baseDir) {
		// A new list is built on every call, so callers can change their copy without affecting
		// later calls. It always holds exactly thirteen entries, in the order they are added
		// below.
		List<LibraryItem> items = new ArrayList<LibraryItem>();

		// The file name is always the id plus ".webp". Both download URLs end with that same file
		// name, so a renamed item needs all four strings changed together. The 32-character hex
		// string is different for every entry and belongs to this file alone. The description is
		// turned into the tag list by lowercasing it and splitting on spaces and hyphens:
		// "mid-thigh" becomes "mid", "thigh". Short words such as "the", "is" and "with" are left
		// out.
		items.add(new FileImage(new File(baseDir, "20240312T033835charcoal000.webp"), "20240312T033835charcoal000", true, 207, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835charcoal000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835charcoal000.webp", "9cbda9556ac89a96f22741639b0bbd51", "Charcoal grey, the ribbed tunic sweater extends to a mid-thigh length, offering both warmth and coverage. Its cowl neck drapes softly, adding a touch of sophistication. Fitted long sleeves contrast with the relaxed body, suitable for layering over leggings or skinny jeans.", "", Arrays.asList("charcoal", "grey", "ribbed", "tunic", "sweater", "extends", "mid", "thigh", "length", "offering", "both", "warmth", "coverage", "cowl", "neck", "drapes", "softly", "adding", "touch", "sophistication", "fitted", "long", "sleeves", "contrast", "relaxed", "body", "suitable", "layering", "over", "leggings", "skinny", "jeans")));

		// Splitting on the apostrophe turns "it's" into the tag "s". Any change to the description
		// should be matched in the tag list by hand, because nothing keeps the two in step.
		items.add(new FileImage(new File(baseDir, "20240312T033835classic002.webp"), "20240312T033835classic002", true, 81, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835classic002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835classic002.webp", "4d21067ab232c8ed90f7f83fcb106b76", "Classic black, the sweater comes in a lightweight knit, ideal for transitioning seasons. The boat neckline and three-quarter sleeves lend it an air of casual elegance, while the fitted waist ensures a flattering silhouette. Simple and versatile, it's a wardrobe staple.", "", Arrays.asList("classic", "black", "sweater", "comes", "lightweight", "knit", "ideal", "transitioning", "seasons", "boat", "neckline", "three", "quarter", "sleeves", "lend", "air", "casual", "elegance", "while", "fitted", "waist", "ensures", "flattering", "silhouette", "simple", "versatile", "s", "wardrobe", "staple")));

		// Repeated words stay in the tag list: "knit" appears twice here, because it appears twice
		// in the description.
		items.add(new FileImage(new File(baseDir, "20240312T033835deep002.webp"), "20240312T033835deep002", true, 52, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835deep002.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835deep002.webp", "c160ee009b0548232320bef0fd385bbd", "Deep burgundy, the knit sweater showcases an off-the-shoulder design for a blend of coziness and allure. The wide ribbed knit texture is balanced by a snug fit, with the neckline sitting just at the shoulders, inviting the addition of a statement necklace.", "", Arrays.asList("deep", "burgundy", "knit", "sweater", "showcases", "shoulder", "design", "blend", "coziness", "allure", "wide", "ribbed", "knit", "texture", "balanced", "snug", "fit", "neckline", "sitting", "just", "shoulders", "inviting", "addition", "statement", "necklace")));

		// This item and the next one have the same description and tags. Only the id, file name,
		// URLs, hex string and the number after the first flag differ, so search by text finds
		// both.
		items.add(new FileImage(new File(baseDir, "20240312T033835electric000.webp"), "20240312T033835electric000", true, 25, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835electric000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835electric000.webp", "d9dfd759ec93e4826c82c9066caf2843", "Electric blue, this bold sweater is all about making a statement. The oversized puff sleeves add drama and fashion-forward flair, complementing the snug ribbed cuff and waistband. It pairs strikingly with both neutral and patterned bottoms.", "", Arrays.asList("electric", "blue", "bold", "sweater", "about", "making", "statement", "oversized", "puff", "sleeves", "add", "drama", "fashion", "forward", "flair", "complementing", "snug", "ribbed", "cuff", "waistband", "pairs", "strikingly", "both", "neutral", "patterned", "bottoms")));

		// Same text as electric000, but with its own file and its own hex string.
		items.add(new FileImage(new File(baseDir, "20240312T033835electric001.webp"), "20240312T033835electric001", true, 65, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835electric001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835electric001.webp", "ccaf29968d430e15ffaaffb106a34c6a", "Electric blue, this bold sweater is all about making a statement. The oversized puff sleeves add drama and fashion-forward flair, complementing the snug ribbed cuff and waistband. It pairs strikingly with both neutral and patterned bottoms.", "", Arrays.asList("electric", "blue", "bold", "sweater", "about", "making", "statement", "oversized", "puff", "sleeves", "add", "drama", "fashion", "forward", "flair", "complementing", "snug", "ribbed", "cuff", "waistband", "pairs", "strikingly", "both", "neutral", "patterned", "bottoms")));

		items.add(new FileImage(new File(baseDir, "20240312T033835forest003.webp"), "20240312T033835forest003", true, 36, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835forest003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835forest003.webp", "669b4f14d377b0768b398e763e8cb8fb", "Forest green, the turtleneck sweater is crafted with a chunky braid knit pattern, providing texture and visual interest. Its oversized silhouette ensures maximum comfort, while the fold-over neck offers extra warmth. The hem splits slightly at the sides, giving it a contemporary edge.", "", Arrays.asList("forest", "green", "turtleneck", "sweater", "crafted", "chunky", "braid", "knit", "pattern", "providing", "texture", "visual", "interest", "oversized", "silhouette", "ensures", "maximum", "comfort", "while", "fold", "over", "neck", "offers", "extra", "warmth", "hem", "splits", "slightly", "sides", "giving", "contemporary", "edge")));

		items.add(new FileImage(new File(baseDir, "20240312T033835midnight003.webp"), "20240312T033835midnight003", true, 66, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835midnight003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835midnight003.webp", "d53828c9d6934385fb939fabf0deea13", "Midnight blue, the sweater is a soft wool blend, featuring a subtle V-neck and a loose fit for a touch of elegance. The batwing sleeves and asymmetrical hem add a modern twist to the traditional knitwear, making it a perfect match with both jeans and skirts.", "", Arrays.asList("midnight", "blue", "sweater", "soft", "wool", "blend", "featuring", "subtle", "v", "neck", "loose", "fit", "touch", "elegance", "batwing", "sleeves", "asymmetrical", "hem", "add", "modern", "twist", "traditional", "knitwear", "making", "perfect", "match", "both", "jeans", "skirts")));

		// This is the longest tag list in the catalog. "oversized" and "comfort" each appear
		// twice, following the description word for word.
		items.add(new FileImage(new File(baseDir, "20240312T033835neutral000.webp"), "20240312T033835neutral000", true, 437, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835neutral000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835neutral000.webp", "33f90f8e49a680a76ad3c426a6bd2a6e", "neutral cream or light beige, the sweater, oversized, chunky knit pullover with a textured, ribbed pattern that exudes coziness. relaxed fit with a drape that indicates casual wear comfort. This garment features a high collar with a half-zipper front for adjustable neckline comfort. Sleeves are long with a drop shoulder design, augmenting the oversized appeal. Ribbed cuffs and bottom hem contribute to shape retention.", "", Arrays.asList("neutral", "cream", "light", "beige", "sweater", "oversized", "chunky", "knit", "pullover", "textured", "ribbed", "pattern", "exudes", "coziness", "relaxed", "fit", "drape", "indicates", "casual", "wear", "comfort", "garment", "features", "high", "collar", "half", "zipper", "front", "adjustable", "neckline", "comfort", "sleeves", "long", "drop", "shoulder", "design", "augmenting", "oversized", "appeal", "ribbed", "cuffs", "bottom", "hem", "contribute", "shape", "retention")));

		items.add(new FileImage(new File(baseDir, "20240312T033835pale003.webp"), "20240312T033835pale003", true, 110, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835pale003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835pale003.webp", "0117a4cafac9ade774d75c56d0f6f7ce", "Pale grey, the cardigan sweater features an open front with a drapey shawl collar, blending functionality with effortless style. The fine knit provides a smooth texture, and the relaxed fit allows for easy layering. Front pockets add a practical touch to this cozy classic.", "", Arrays.asList("pale", "grey", "cardigan", "sweater", "features", "open", "front", "drapey", "shawl", "collar", "blending", "functionality", "effortless", "style", "fine", "knit", "provides", "smooth", "texture", "relaxed", "fit", "allows", "easy", "layering", "front", "pockets", "add", "practical", "touch", "cozy", "classic")));

		// This item and soft003 share their text, in the same way as the two electric entries.
		items.add(new FileImage(new File(baseDir, "20240312T033835soft000.webp"), "20240312T033835soft000", true, 70, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835soft000.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835soft000.webp", "9016e425a6ca32e4defbc50a412559f1", "Soft pastel pink, the cashmere sweater boasts a luxurious feel with its fine knit. It has a gentle scoop neck and a slim fit that gracefully skims the body. The minimalist design is timeless, punctuated by ribbed detailing at the neckline, cuffs, and hem.", "", Arrays.asList("soft", "pastel", "pink", "cashmere", "sweater", "boasts", "luxurious", "feel", "fine", "knit", "has", "gentle", "scoop", "neck", "slim", "fit", "gracefully", "skims", "body", "minimalist", "design", "timeless", "punctuated", "ribbed", "detailing", "neckline", "cuffs", "hem")));

		items.add(new FileImage(new File(baseDir, "20240312T033835soft003.webp"), "20240312T033835soft003", true, 20, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835soft003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835soft003.webp", "d0137d1568cc9741ac92dfc956b88712", "Soft pastel pink, the cashmere sweater boasts a luxurious feel with its fine knit. It has a gentle scoop neck and a slim fit that gracefully skims the body. The minimalist design is timeless, punctuated by ribbed detailing at the neckline, cuffs, and hem.", "", Arrays.asList("soft", "pastel", "pink", "cashmere", "sweater", "boasts", "luxurious", "feel", "fine", "knit", "has", "gentle", "scoop", "neck", "slim", "fit", "gracefully", "skims", "body", "minimalist", "design", "timeless", "punctuated", "ribbed", "detailing", "neckline", "cuffs", "hem")));

		items.add(new FileImage(new File(baseDir, "20240312T033835vibrant001.webp"), "20240312T033835vibrant001", true, 109, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835vibrant001.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835vibrant001.webp", "11ddf2e4e8816fb47ae274407f5767c4", "Vibrant red, this fitted sweater features a delicate cable knit design. Tailored to accentuate the figure, it includes a classic crew neck and ribbed trim at the cuffs and hem for a polished finish. The long sleeves and soft fabric offer warmth and comfort for chilly days.", "", Arrays.asList("vibrant", "red", "fitted", "sweater", "features", "delicate", "cable", "knit", "design", "tailored", "accentuate", "figure", "includes", "classic", "crew", "neck", "ribbed", "trim", "cuffs", "hem", "polished", "finish", "long", "sleeves", "soft", "fabric", "offer", "warmth", "comfort", "chilly", "days")));

		// Apart from this entry, the items follow the alphabetical order of their file names.
		// neutral003 is added last, so if list order decides where items appear, moving this line
		// moves its position. Its text copies neutral000 word for word.
		items.add(new FileImage(new File(baseDir, "20240312T033835neutral003.webp"), "20240312T033835neutral003", true, 11, true, false, 7, "https://mirror.example/extraTattoosWebp/20240312T033835neutral003.webp", "https://files.example/InpaintingClothes/extraTattoosWebp/20240312T033835neutral003.webp", "35e2600602655866b93a42e526bf2686", "neutral cream or light beige, the sweater, oversized, chunky knit pullover with a textured, ribbed pattern that exudes coziness. relaxed fit with a drape that indicates casual wear comfort. This garment features a high collar with a half-zipper front for adjustable neckline comfort. Sleeves are long with a drop shoulder design, augmenting the oversized appeal. Ribbed cuffs and bottom hem contribute to shape retention.", "", Arrays.asList("neutral", "cream", "light", "beige", "sweater", "oversized", "chunky", "knit", "pullover", "textured", "ribbed", "pattern", "exudes", "coziness", "relaxed", "fit", "drape", "indicates", "casual", "wear", "comfort", "garment", "features", "high", "collar", "half", "zipper", "front", "adjustable", "neckline", "comfort", "sleeves", "long", "drop", "shoulder", "design", "augmenting", "oversized", "appeal", "ribbed", "cuffs", "bottom", "hem", "contribute", "shape", "retention")));

		// new File(baseDir, name) does not touch the disk, so the list is built even when the
		// folder or the images do not exist yet. If baseDir is null, each path falls back to the
		// bare file name.
		return items;
	}

}
