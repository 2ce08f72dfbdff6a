package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds fixed catalogs of clothing images as FileImage entries. Nothing is read from disk or
 * network here: constructing a java.io.File only forms a path, so a missing image file does not
 * fail while the list is built.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
	/**
	 * Returns a new mutable ArrayList on every call, so a caller may sort or trim its copy without
	 * affecting later calls. Entries come back in the order they are added below. If
	 * supportDirectory is null, java.io.File treats each name as a relative path instead of
	 * throwing.
	 */
	private List<LibraryItem> loadDressItems(File supportDirectory) {
		List<LibraryItem> result = new ArrayList<>();

		// Every entry repeats one file name in four places: the local File, the id (the same name
		// without ".webp"), and the ends of both URLs. When adding or renaming an item, change all
		// four together so the local copy and both remote copies refer to the same image. Each
		// entry also carries its own 32-character hex value, so a copied line needs that value
		// replaced as well.
		result.add(new FileImage(new File(supportDirectory, "20240408T071804classic000.webp"), "20240408T071804classic000", true, 99, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T071804classic000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T071804classic000.webp", "d2468880ce54a5ea3914995aeb52ba2c", "A classic black crepe ruffle dress, featuring tiered ruffles on the skirt and sleeves, a cinched waist, and a round neckline, versatile for both day and night wear.", "", Arrays.asList("classic","black","crepe","ruffle","dress","featuring","tiered","ruffles","skirt","sleeves","cinched","waist","round","neckline","versatile","both","day","night","wear")));
		result.add(new FileImage(new File(supportDirectory, "20240408T071804electric000.webp"), "20240408T071804electric000", true, 31, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T071804electric000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T071804electric000.webp", "1af79e75ea704d0f2fa462a45c06ba4f", "An electric blue polyester ruffle dress, with a high-low hemline, ruffles running from the shoulders down the bodice, and a belted waist, for a modern and striking look.", "", Arrays.asList("electric","blue","polyester","ruffle","dress","high","low","hemline","ruffles","running","shoulders","down","bodice","belted","waist","modern","striking","look")));
		result.add(new FileImage(new File(supportDirectory, "20240408T071804pastel002.webp"), "20240408T071804pastel002", true, 62, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T071804pastel002.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T071804pastel002.webp", "de358202ec2d1730a021c9d58609d57c", "A pastel lavender tulle ruffle dress, with floor-length ruffles for a fairy-tale appearance, a fitted bodice with a sweetheart neckline, and off-the-shoulder sleeves for a romantic vibe.", "", Arrays.asList("pastel","lavender","tulle","ruffle","dress","floor","length","ruffles","fairy","tale","appearance","fitted","bodice","sweetheart","neckline","shoulder","sleeves","romantic","vibe")));
		result.add(new FileImage(new File(supportDirectory, "20240408T071804sunny000.webp"), "20240408T071804sunny000", true, 46, true, false, 16, "https://cdn.example/extraTattoosWebp/20240408T071804sunny000.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20240408T071804sunny000.webp", "af3fbcc8e19a6782a024060fb086ae2e", "A sunny yellow cotton ruffle dress, knee-length with ruffles at the hem and sleeves, a square neckline, and a smocked bodice, ideal for a casual summer day.", "", Arrays.asList("sunny","yellow","cotton","ruffle","dress","knee","length","ruffles","hem","sleeves","square","neckline","smocked","bodice","ideal","casual","summer","day")));

		return result;
	}

	/**
	 * Same contract as loadDressItems: a fresh list in insertion order, with no file access. The
	 * color entries use short descriptions and keyword lists of only two to six words.
	 */
	private List<LibraryItem> loadColorItems(File supportDirectory) {
		List<LibraryItem> result = new ArrayList<>();

		// The integer after the id differs from entry to entry and may be 0 (ivorycream, beige and
		// others). Copy it from the source data rather than assuming a default.
		result.add(new FileImage(new File(supportDirectory, "20260602T120000black.webp"), "20260602T120000black", true, 29, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000black.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000black.webp", "466256b29dc13155363d3a3cc172e809", "deep solid black", "", Arrays.asList("deep","solid","black")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000white.webp"), "20260602T120000white", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000white.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000white.webp", "0d153d1b51c03390c74a0cbe2c9db779", "clean pure white", "", Arrays.asList("clean","pure","white")));
		// Here "off-white" contributes only "white" to the keywords, because "off" is dropped
		// along with the other small words. A search for "off" would therefore not match this
		// entry.
		result.add(new FileImage(new File(supportDirectory, "20260602T120000ivorycream.webp"), "20260602T120000ivorycream", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000ivorycream.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000ivorycream.webp", "fb53062bce58be45d26cc7ff4ab50d1d", "soft ivory cream, warm off-white", "", Arrays.asList("soft","ivory","cream","warm","white")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000beige.webp"), "20260602T120000beige", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000beige.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000beige.webp", "cfb9914938749a7b571eb62df923db65", "neutral beige with a soft sandy tone", "", Arrays.asList("neutral","beige","soft","sandy","tone")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000cameltan.webp"), "20260602T120000cameltan", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000cameltan.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000cameltan.webp", "0b8099a98a55d0e684d273a7d13221b1", "warm camel tan, light caramel brown", "", Arrays.asList("warm","camel","tan","light","caramel","brown")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000brown.webp"), "20260602T120000brown", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000brown.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000brown.webp", "7eef75527d7b2126556ed5eaa3c106a3", "rich chocolate brown", "", Arrays.asList("rich","chocolate","brown")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000charcoalgrey.webp"), "20260602T120000charcoalgrey", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000charcoalgrey.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000charcoalgrey.webp", "f9f9e87fd4b53e9f47c8d91d9361feed", "dark charcoal grey", "", Arrays.asList("dark","charcoal","grey")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000lightgrey.webp"), "20260602T120000lightgrey", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000lightgrey.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000lightgrey.webp", "d283c281b493df5e2164fa1d190c1f5b", "soft light heather grey", "", Arrays.asList("soft","light","heather","grey")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000navyblue.webp"), "20260602T120000navyblue", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000navyblue.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000navyblue.webp", "a0086d04f98a49f4675a82e04b838369", "deep navy blue", "", Arrays.asList("deep","navy","blue")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000royalblue.webp"), "20260602T120000royalblue", true, 4, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000royalblue.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000royalblue.webp", "070110c7456d20db3ff856c8dd6016c1", "vivid royal blue", "", Arrays.asList("vivid","royal","blue")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000skyblue.webp"), "20260602T120000skyblue", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000skyblue.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000skyblue.webp", "930c9a268807599ed67244b0460f1427", "light airy sky blue", "", Arrays.asList("light","airy","sky","blue")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000teal.webp"), "20260602T120000teal", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000teal.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000teal.webp", "7e5335a36d00aeb1f2c327d680625e66", "balanced blue-green teal", "", Arrays.asList("balanced","blue","green","teal")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000emeraldgreen.webp"), "20260602T120000emeraldgreen", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000emeraldgreen.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000emeraldgreen.webp", "52b5cded30ccaf1bd8730d617f674c54", "deep emerald green", "", Arrays.asList("deep","emerald","green")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000olivegreen.webp"), "20260602T120000olivegreen", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000olivegreen.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000olivegreen.webp", "cdc4db71553a52699615d793d0db3e91", "muted olive green", "", Arrays.asList("muted","olive","green")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000forestgreen.webp"), "20260602T120000forestgreen", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000forestgreen.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000forestgreen.webp", "a49424b6b00ab3d07168e90b462a384f", "dark forest green", "", Arrays.asList("dark","forest","green")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000mustardyellow.webp"), "20260602T120000mustardyellow", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000mustardyellow.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000mustardyellow.webp", "217e31fadb8d70c054844755c5c6ac28", "warm mustard yellow", "", Arrays.asList("warm","mustard","yellow")));
		// This is the shortest keyword list in the catalog, with two words, because the
		// description has no filler words to drop.
		result.add(new FileImage(new File(supportDirectory, "20260602T120000orange.webp"), "20260602T120000orange", true, 1, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000orange.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000orange.webp", "1d8314508752502ba4f7875123bf3779", "vibrant orange", "", Arrays.asList("vibrant","orange")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000coral.webp"), "20260602T120000coral", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000coral.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000coral.webp", "d999cc9ab71bcbc8720e8d41990f7fd7", "soft coral, warm pink-orange", "", Arrays.asList("soft","coral","warm","pink","orange")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000red.webp"), "20260602T120000red", true, 8, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000red.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000red.webp", "fb87a4e1be15df39555d46abfa3bda2a", "bold classic red", "", Arrays.asList("bold","classic","red")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000burgundy.webp"), "20260602T120000burgundy", true, 3, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000burgundy.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000burgundy.webp", "8a1d8ebe1e67ec10968ad5523f2d9a9c", "deep burgundy wine red", "", Arrays.asList("deep","burgundy","wine","red")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000blushpink.webp"), "20260602T120000blushpink", true, 7, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000blushpink.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000blushpink.webp", "46da3d3ed8ce3bced5e6084dba3b6d0c", "soft blush pink", "", Arrays.asList("soft","blush","pink")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000hotpink.webp"), "20260602T120000hotpink", true, 12, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000hotpink.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000hotpink.webp", "2a55932449d4ee1a81b96d207a09bdf9", "vivid hot pink", "", Arrays.asList("vivid","hot","pink")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000lavender.webp"), "20260602T120000lavender", true, 0, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000lavender.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000lavender.webp", "cbc1e6edbe54572307896900211c223b", "soft pastel lavender", "", Arrays.asList("soft","pastel","lavender")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000purple.webp"), "20260602T120000purple", true, 26, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000purple.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000purple.webp", "c7d82bf357183b2321f0e623f2ac70fc", "rich royal purple", "", Arrays.asList("rich","royal","purple")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000silver.webp"), "20260602T120000silver", true, 3, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000silver.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000silver.webp", "b5929b5650a6cf04f3d657968ce7e447", "metallic silver grey with a subtle sheen", "", Arrays.asList("metallic","silver","grey","subtle","sheen")));
		result.add(new FileImage(new File(supportDirectory, "20260602T120000gold.webp"), "20260602T120000gold", true, 38, true, false, 1, "https://cdn.example/extraTattoosWebp/20260602T120000gold.webp", "https://server.example/InpaintingClothes/extraTattoosWebp/20260602T120000gold.webp", "de1b2492891a017da7ff36a17ea4f697", "warm metallic gold with a subtle sheen", "", Arrays.asList("warm","metallic","gold","subtle","sheen")));

		return result;
	}
}
