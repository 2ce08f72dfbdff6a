package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list comes back in insertion order and is never sorted. Building it only creates File
 * objects and touches no disk, so the webp files do not need to exist yet.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	// Builds the list of tracksuit items, each backed by a webp file in the given folder
	//   and downloadable from a CDN or a fallback server.
	private List<LibraryItem> buildItemList(File extraDir) {
		// Each call builds a fresh ArrayList, so the caller owns it and may add or remove items
		// without affecting later calls.
		List<LibraryItem> items =  new ArrayList<LibraryItem>();

		// In every entry the id equals the file name without ".webp", and both URLs end in that
		// same file name. When adding or renaming an item, change all four strings together so the
		// local file and the downloads match. The keyword list comes from Arrays.asList, so it is
		// fixed-size: set works, but add or remove throws UnsupportedOperationException. Words
		// repeat within a list as written, for example "reinforced" and "style" twice here.
		items.add(new FileImage(
				new File(extraDir, "20240326T072241camouflage000.webp"),
				"20240326T072241camouflage000",
				true,
				0,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241camouflage000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241camouflage000.webp",
				"1aef7942522953f489b4126a35b4cfa3",
				"Camouflage print, this rugged tracksuit is designed for durability and style. Made from a heavy-duty cotton blend, the jacket includes a zippered front and reinforced elbows, while the cargo-style pants have multiple pockets and reinforced knees for outdoor adventures or tactical use.",
				"",
				Arrays.asList("camouflage","print","rugged","tracksuit","designed","durability","style","made","heavy","duty","cotton","blend","jacket","includes","zippered","front","reinforced","elbows","while","cargo","style","pants","have","multiple","pockets","reinforced","knees","outdoor","adventures","tactical","use")
				));

		// Across all entries, only the fourth argument, the id, the names and the hex string
		// differ among the non-text arguments. The flags and the 8 are the same for every item, so
		// a new entry normally copies them unchanged.
		items.add(new FileImage(
				new File(extraDir, "20240326T072241electric002.webp"),
				"20240326T072241electric002",
				true,
				12,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241electric002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241electric002.webp",
				"e2e60b48dab289d8e01db0eca8616577",
				"Electric blue, this eye-catching tracksuit is made from a lightweight, breathable mesh material, ideal for layering or warm-weather workouts. The jacket features a hood, zippered front, and kangaroo pockets, while the pants offer a relaxed fit with an elasticated waist and cuffs for easy movement.",
				"",
				Arrays.asList("electric","blue","eye","catching","tracksuit","made","lightweight","breathable","mesh","material","ideal","layering","warm","weather","workouts","jacket","features","hood","zippered","front","kangaroo","pockets","while","pants","offer","relaxed","fit","elasticated","waist","cuffs","easy","movement")
		));

		items.add(new FileImage(
				new File(extraDir, "20240326T072241jet000.webp"),
				"20240326T072241jet000",
				true,
				4,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241jet000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241jet000.webp",
				"b9c984bfab30818ddc71ccffe0b341c2",
				"Jet black, this sleek tracksuit is designed for both performance and style. Made from a high-tech, moisture-wicking fabric, it features a slim-fit jacket with a high collar, zip front, and reflective stripes for night-time visibility. The matching pants have a tapered leg, zippered pockets, and an adjustable drawstring waist for a perfect fit.",
				"",
				Arrays.asList("jet","black","sleek","tracksuit","designed","both","performance","style","made","high","tech","moisture","wicking","fabric","features","slim","fit","jacket","high","collar","zip","front","reflective","stripes","night","time","visibility","matching","pants","have","tapered","leg","zippered","pockets","adjustable","drawstring","waist","perfect","fit")
		));

		items.add(new FileImage(
				new File(extraDir, "20240326T072241neon002.webp"),
				"20240326T072241neon002",
				true,
				7,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241neon002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241neon002.webp",
				"1e2d8d199d26aca7c95ffe29b0f0510f",
				"Neon green, this futuristic tracksuit shines with its reflective material, ensuring safety during night runs or outdoor activities. The fitted jacket has a zippered front and ventilated back panel, while the slim-fit pants include zippered ankle cuffs for adjustability and style.",
				"",
				Arrays.asList("neon","green","futuristic","tracksuit","shines","reflective","material","ensuring","safety","during","night","runs","outdoor","activities","fitted","jacket","has","zippered","front","ventilated","back","panel","while","slim","fit","pants","include","zippered","ankle","cuffs","adjustability","style")
		));

		items.add(new FileImage(
				new File(extraDir, "20240326T072241pastel000.webp"),
				"20240326T072241pastel000",
				true,
				3,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241pastel000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241pastel000.webp",
				"d53d7154ad66851fc20fb6bdfe84cfe4",
				"Pastel pink, this feminine tracksuit combines comfort with chic style. Made from a velour fabric, it includes a zip-up hoodie with a satin-lined hood and rhinestone details for a touch of glamour. The matching pants are designed with a flattering flared leg and a drawstring waist for a custom fit.",
				"",
				Arrays.asList("pastel","pink","feminine","tracksuit","combines","comfort","chic","style","made","velour","fabric","includes","zip","up","hoodie","satin","lined","hood","rhinestone","details","touch","glamour","matching","pants","designed","flattering","flared","leg","drawstring","waist","custom","fit")
		));

		// This item and rich003 share the same description and keyword list. Only the file name,
		// id and hex string tell them apart, so the id must stay unique even where the text
		// repeats.
		items.add(new FileImage(
				new File(extraDir, "20240326T072241rich000.webp"),
				"20240326T072241rich000",
				true,
				4,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241rich000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241rich000.webp",
				"43407879c8268e31f6882263ce46a191",
				"Rich burgundy, this tracksuit offers a luxe look with its velveteen fabric and gold hardware. The jacket has a zip front, stand-up collar, and ribbed trim, while the pants feature a jogger-style silhouette with a drawstring waist and ribbed cuffs, perfect for upscale leisurewear.",
				"",
				Arrays.asList("rich","burgundy","tracksuit","offers","luxe","look","velveteen","fabric","gold","hardware","jacket","has","zip","front","stand","up","collar","ribbed","trim","while","pants","feature","jogger","style","silhouette","drawstring","waist","ribbed","cuffs","perfect","upscale","leisurewear")
		));

		// Same text and keywords as rich000 and the same fourth argument (4). A lookup by
		// description or keyword cannot tell these two apart, only a lookup by id or file can.
		items.add(new FileImage(
				new File(extraDir, "20240326T072241rich003.webp"),
				"20240326T072241rich003",
				true,
				4,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241rich003.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241rich003.webp",
				"2ce84aefcce15ca39554f1c2cecaaf4c",
				"Rich burgundy, this tracksuit offers a luxe look with its velveteen fabric and gold hardware. The jacket has a zip front, stand-up collar, and ribbed trim, while the pants feature a jogger-style silhouette with a drawstring waist and ribbed cuffs, perfect for upscale leisurewear.",
				"",
				Arrays.asList("rich","burgundy","tracksuit","offers","luxe","look","velveteen","fabric","gold","hardware","jacket","has","zip","front","stand","up","collar","ribbed","trim","while","pants","feature","jogger","style","silhouette","drawstring","waist","ribbed","cuffs","perfect","upscale","leisurewear")
		));

		items.add(new FileImage(
				new File(extraDir, "20240326T072241royal000.webp"),
				"20240326T072241royal000",
				true,
				2,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241royal000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241royal000.webp",
				"2fc076a2b715dfb1a617b54b80cd54b7",
				"Royal blue, this classic tracksuit pays homage to retro athletic wear with its side stripes and piped trim. The polyester fabric is quick-drying and lightweight, making the zip-up jacket and elasticated pants suitable for a variety of sports or everyday wear.",
				"",
				Arrays.asList("royal","blue","classic","tracksuit","pays","homage","retro","athletic","wear","side","stripes","piped","trim","polyester","fabric","quick","drying","lightweight","making","zip","up","jacket","elasticated","pants","suitable","variety","sports","everyday","wear")
		));

		// This item and sunset003 share the same description and keywords. The fourth argument
		// differs (12 here, 34 there).
		items.add(new FileImage(
				new File(extraDir, "20240326T072241sunset000.webp"),
				"20240326T072241sunset000",
				true,
				12,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241sunset000.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241sunset000.webp",
				"9b9ca83e6b00885b0d082ee12e1ae02f",
				"Sunset orange, this warm-toned tracksuit is as comfortable as it is striking. The hoodie is designed with a zip front, adjustable drawstring hood, and a soft, brushed interior. The matching sweatpants have a relaxed fit, elastic waistband with drawstring, and side pockets for convenience and comfort.",
				"",
				Arrays.asList("sunset","orange","warm","toned","tracksuit","comfortable","striking","hoodie","designed","zip","front","adjustable","drawstring","hood","soft","brushed","interior","matching","sweatpants","have","relaxed","fit","elastic","waistband","drawstring","side","pockets","convenience","comfort")
		));

		items.add(new FileImage(
				new File(extraDir, "20240326T072241sunset003.webp"),
				"20240326T072241sunset003",
				true,
				34,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241sunset003.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241sunset003.webp",
				"88e9a6da973f8d8a30b3a4be3a89df1c",
				"Sunset orange, this warm-toned tracksuit is as comfortable as it is striking. The hoodie is designed with a zip front, adjustable drawstring hood, and a soft, brushed interior. The matching sweatpants have a relaxed fit, elastic waistband with drawstring, and side pockets for convenience and comfort.",
				"",
				Arrays.asList("sunset","orange","warm","toned","tracksuit","comfortable","striking","hoodie","designed","zip","front","adjustable","drawstring","hood","soft","brushed","interior","matching","sweatpants","have","relaxed","fit","elastic","waistband","drawstring","side","pockets","convenience","comfort")
		));

		items.add(new FileImage(
				new File(extraDir, "20240326T072241vibrant002.webp"),
				"20240326T072241vibrant002",
				true,
				4,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241vibrant002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241vibrant002.webp",
				"45d7a639b20c93ad6fe1d2c1d52f27a2",
				"Vibrant red, this bold tracksuit stands out with its glossy, satin finish. The jacket boasts a classic bomber design with a ribbed collar, cuffs, and hem, along with a front zip closure. The straight-leg pants include a comfortable elastic waistband and side stripes that accentuate the athletic look.",
				"",
				Arrays.asList("vibrant","red","bold","tracksuit","stands","out","glossy","satin","finish","jacket","boasts","classic","bomber","design","ribbed","collar","cuffs","hem","along","front","zip","closure","straight","leg","pants","include","comfortable","elastic","waistband","side","stripes","accentuate","athletic","look")
		));

		// The other items run in file-name order, but this one is added after vibrant002, so it is
		// last in the list. Anything that relies on position should use the id instead.
		items.add(new FileImage(
				new File(extraDir, "20240326T072241soft002.webp"),
				"20240326T072241soft002",
				true,
				33,
				true,
				false,
				8,
				"https://cdn.example/extraTattoosWebp/20240326T072241soft002.webp",
				"https://files.example/InpaintingClothes/extraTattoosWebp/20240326T072241soft002.webp",
				"e61baad104c7558c199612eda87cb230",
				"Soft grey, this comfortable tracksuit is perfect for lounging or casual outings. Crafted from a cozy cotton blend, the hoodie features a drawstring hood and a kangaroo pocket, and the pants have a soft, fleece-lined interior, elastic waistband, and ribbed cuffs for a snug, warm fit.",
				"",
				Arrays.asList("soft","grey","comfortable","tracksuit","perfect","lounging","casual","outings","crafted","cozy","cotton","blend","hoodie","features","drawstring","hood","kangaroo","pocket","pants","have","soft","fleece","lined","interior","elastic","waistband","ribbed","cuffs","snug","warm","fit")
		));

		// Returns all twelve items. If extraDir is null, File(File, String) resolves each name as
		// a plain relative path rather than failing.
		return items;
	}

}
