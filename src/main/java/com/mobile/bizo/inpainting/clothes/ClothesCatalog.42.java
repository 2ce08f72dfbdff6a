package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clothing catalog built on the pictures manager it extends; the raincoat entries below are fixed
 * file names, remote URLs and keyword lists.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	/** Builds the raincoat items whose images are stored in the given folder. */
	private List<LibraryItem> createRaincoatItems(File imagesDir) {
		// Each call builds a new ArrayList, so callers may add or remove items without affecting
		// later calls. The order of the add calls is the order of the returned list. If imagesDir
		// is null, new File(null, name) keeps each name on its own, so it resolves against the
		// working directory.
		List<LibraryItem> items = new ArrayList<LibraryItem>();
		// The file name, the id and the last segment of both URLs share one stem, so renaming an
		// item means changing all four together. Every item passes the same true, true, false, 10
		// and empty string. Only the fourth argument and the 32-character hex string differ
		// between items. The keyword list comes from Arrays.asList and is fixed-size, so adding or
		// removing keywords on it later throws UnsupportedOperationException.
		items.add(new FileImage(new File(imagesDir, "20240326T070145charcoal000.webp"),
				"20240326T070145charcoal000", true, 0, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145charcoal000.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145charcoal000.webp",
				"22e59c10eadfc2d937c88543457041d2",
				"Charcoal grey, this versatile raincoat is designed for both city living and country escapades. Made from a tough, waterproof canvas, it features a detachable hood, storm flap, and reinforced seams. The adjustable waist drawstring offers a custom fit, blending practicality with a modern aesthetic.",
				"", Arrays.asList("charcoal","grey","versatile","raincoat","designed","both","city","living","country","escapades","made","tough","waterproof","canvas","features","detachable","hood","storm","flap","reinforced","seams","adjustable","waist","drawstring","offers","custom","fit","blending","practicality","modern","aesthetic")));
		// Keywords are the description's words in lower case and in their original order. Short
		// words such as "this", "is", "a", "for", "from" and "the" are dropped. Hyphenated words
		// are split, so "water-resistant" gives "water" and "resistant".
		items.add(new FileImage(new File(imagesDir, "20240326T070145forest000.webp"),
				"20240326T070145forest000", true, 1, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145forest000.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145forest000.webp",
				"8ff8e05843d8d7795bad40905d072491",
				"Forest green, this outdoor raincoat is perfect for nature enthusiasts. Constructed from a breathable, water-resistant material, it includes features such as underarm ventilation zippers, a packable hood, and multiple waterproof pockets. Reflective details enhance visibility during foggy hikes or early morning runs.",
				"", Arrays.asList("forest","green","outdoor","raincoat","perfect","nature","enthusiasts","constructed","breathable","water","resistant","material","includes","features","such","underarm","ventilation","zippers","packable","hood","multiple","waterproof","pockets","reflective","details","enhance","visibility","during","foggy","hikes","early","morning","runs")));
		// Repeated words stay in the keyword list, so "high" appears twice here. The same happens
		// with "visibility", "white" and "red" in other items.
		items.add(new FileImage(new File(imagesDir, "20240326T070145midnight001.webp"),
				"20240326T070145midnight001", true, 7, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145midnight001.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145midnight001.webp",
				"21b85aaf7d8e50d71b582496988df932",
				"Midnight black, this sleek raincoat is the epitome of urban sophistication. Crafted from high-performance, waterproof Gore-Tex, it features a minimalist design with a concealed button placket, adjustable cuff straps, and a high collar to shield against the elements. The streamlined silhouette makes it a stylish choice for rainy city days.",
				"", Arrays.asList("midnight","black","sleek","raincoat","epitome","urban","sophistication","crafted","high","performance","waterproof","gore","tex","features","minimalist","design","concealed","button","placket","adjustable","cuff","straps","high","collar","shield","against","elements","streamlined","silhouette","makes","stylish","choice","rainy","city","days")));
		items.add(new FileImage(new File(imagesDir, "20240326T070145neon000.webp"),
				"20240326T070145neon000", true, 0, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145neon000.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145neon000.webp",
				"f75729a61f76bfa862471d4854daa353",
				"Neon green, this high-visibility raincoat is designed for safety and style. The waterproof, lightweight material is paired with reflective strips on the arms, back, and hood, ensuring visibility in low light conditions. The coat includes a mesh lining for breathability and an adjustable hem for a secure fit.",
				"", Arrays.asList("neon","green","high","visibility","raincoat","designed","safety","style","waterproof","lightweight","material","paired","reflective","strips","arms","back","hood","ensuring","visibility","low","light","conditions","coat","includes","mesh","lining","breathability","adjustable","hem","secure","fit")));
		// The description and keywords are identical to the neon000 item. Only the file stem and
		// the hex string tell the two apart.
		items.add(new FileImage(new File(imagesDir, "20240326T070145neon003.webp"),
				"20240326T070145neon003", true, 0, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145neon003.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145neon003.webp",
				"83f502d7b35702361717222022073baa",
				"Neon green, this high-visibility raincoat is designed for safety and style. The waterproof, lightweight material is paired with reflective strips on the arms, back, and hood, ensuring visibility in low light conditions. The coat includes a mesh lining for breathability and an adjustable hem for a secure fit.",
				"", Arrays.asList("neon","green","high","visibility","raincoat","designed","safety","style","waterproof","lightweight","material","paired","reflective","strips","arms","back","hood","ensuring","visibility","low","light","conditions","coat","includes","mesh","lining","breathability","adjustable","hem","secure","fit")));
		// "A-line" yields only "line", because the single letter is dropped like the other short
		// words.
		items.add(new FileImage(new File(imagesDir, "20240326T070145pearl001.webp"),
				"20240326T070145pearl001", true, 5, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145pearl001.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145pearl001.webp",
				"7894449329df069f3b513550a228395b",
				"Pearl white, this elegant raincoat brings a light, sophisticated flair to rainy days. Constructed from a water-resistant, breathable fabric, it features a discreet snap closure, a feminine A-line silhouette, and a removable hood. The clean, crisp white is complemented by subtle silver hardware.",
				"", Arrays.asList("pearl","white","elegant","raincoat","brings","light","sophisticated","flair","rainy","days","constructed","water","resistant","breathable","fabric","features","discreet","snap","closure","feminine","line","silhouette","removable","hood","clean","crisp","white","complemented","subtle","silver","hardware")));
		items.add(new FileImage(new File(imagesDir, "20240326T070145royal000.webp"),
				"20240326T070145royal000", true, 5, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145royal000.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145royal000.webp",
				"9f17a0b3de669a05818075cc03b357c2",
				"Royal purple, this regal raincoat makes a bold statement. The material is a waterproof, satin-finished polyester, creating a luxurious look and feel. It features a tailored fit, a high collar, and decorative button details, offering a unique blend of fashion and function.",
				"", Arrays.asList("royal","purple","regal","raincoat","makes","bold","statement","material","waterproof","satin","finished","polyester","creating","luxurious","look","feel","features","tailored","fit","high","collar","decorative","button","details","offering","unique","blend","fashion","function")));
		items.add(new FileImage(new File(imagesDir, "20240326T070145sky002.webp"),
				"20240326T070145sky002", true, 71, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145sky002.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145sky002.webp",
				"af08ca095f1aae39180123ed850b7b49",
				"Sky blue, this lightweight raincoat is ideal for unpredictable weather. The fabric is water-repellent and quick-drying, with a hooded design and a front zipper closure hidden by a protective flap. The elasticated cuffs and drawcord hem provide a snug fit, while the pastel color adds a soft, serene touch.",
				"", Arrays.asList("sky","blue","lightweight","raincoat","ideal","unpredictable","weather","fabric","water","repellent","quick","drying","hooded","design","front","zipper","closure","hidden","protective","flap","elasticated","cuffs","drawcord","hem","provide","snug","fit","while","pastel","color","adds","soft","serene","touch")));
		items.add(new FileImage(new File(imagesDir, "20240326T070145vibrant000.webp"),
				"20240326T070145vibrant000", true, 2, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145vibrant000.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145vibrant000.webp",
				"4cc2453d227efc7d7dd4f8a52e7ee46b",
				"Vibrant yellow, this classic raincoat offers a cheerful pop of color on gloomy days. Made from durable, rubberized fabric, it\u0102\u02d8\u00e2\u201a\u00ac\u00e2\u201e\u02d8s designed with a drawstring hood, snap button closures, and large flap pockets to keep your essentials dry. The interior is lined with a soft, striped cotton for added comfort.",
				"", Arrays.asList("vibrant","yellow","classic","raincoat","offers","cheerful","pop","color","gloomy","days","made","durable","rubberized","fabric","it\u0103","\u00e2","\u00e2","s","designed","drawstring","hood","snap","button","closures","large","flap","pockets","keep","essentials","dry","interior","lined","soft","striped","cotton","added","comfort")));
		// This item is added last, so it comes last in the returned list. It breaks the
		// alphabetical order of stems that the items above follow.
		items.add(new FileImage(new File(imagesDir, "20240326T070145crimson000.webp"),
				"20240326T070145crimson000", true, 2, true, false, 10,
				"https://cdn.example/extraTattoosWebp/20240326T070145crimson000.webp",
				"https://assets.example/InpaintingClothes/extraTattoosWebp/20240326T070145crimson000.webp",
				"7cb1bfcb49d7a262744c272eb12250ad",
				"Crimson red, this fashionable raincoat combines functionality with style. Made from a glossy, waterproof patent material, it features a belted waist, a double-breasted front, and a flared hem for a touch of elegance. The vibrant red hue ensures you stand out, while the design keeps you dry and comfortable.",
				"", Arrays.asList("crimson","red","fashionable","raincoat","combines","functionality","style","made","glossy","waterproof","patent","material","features","belted","waist","double","breasted","front","flared","hem","touch","elegance","vibrant","red","hue","ensures","stand","out","while","design","keeps","dry","comfortable")));
		return items;
	}

}
