package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Builds the lists of jacket and tank top items from fixed file names, URLs, checksums and descriptions.
public class ClothesCatalog extends InpaintingPicturesManager {

	/**
	 * Builds the ten jacket entries in a fixed order. Each call creates a new list and new
	 * FileImage objects, so a caller can sort or trim the result without affecting later calls.
	 * The preview File is only a path under previewFolder, and building it does not read the disk,
	 * so a missing preview file does not fail here.
	 */
	private List<LibraryItem> loadJackets(File previewFolder) {
		List<LibraryItem> list = new ArrayList<LibraryItem>();
		// Every entry follows one rule: the id is the file name without ".webp", and both URLs end
		// with that same file name under two different hosts and paths. If one of these changes
		// without the others, the id, the preview path and the download paths stop matching. The
		// 32-hex-character string belongs to this exact image file, so replacing the image needs a
		// new value.
		list.add(new FileImage(new File(previewFolder, "20240409T082853bright000.webp"),"20240409T082853bright000",true,35,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853bright000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853bright000.webp",
				"7493f961f72dcb0a67fc4222babce8c1",
				"A bright red wool flight jacket, bold and eye-catching, with leather sleeves, a snap-front closure, and contrasting ribbed trims, perfect for a sporty, varsity look.",
				"",
				Arrays.asList("bright", "red", "wool", "flight", "jacket", "bold", "eye", "catching", "leather", "sleeves", "snap", "front", "closure", "contrasting", "ribbed", "trims", "perfect", "sporty", "varsity", "look")
		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853camouflage001.webp"),"20240409T082853camouflage001",true,0,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853camouflage001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853camouflage001.webp",
				"e8a2f66567928a2bc9ba95674244167c",
				"A camouflage print polyester flight jacket, tactical and trendy, with a durable shell, a zippered sleeve pocket, and an adjustable waist, perfect for an urban explorer look.",
				"",
				Arrays.asList("camouflage", "print", "polyester", "flight", "jacket", "tactical", "trendy", "durable", "shell", "zippered", "sleeve", "pocket", "adjustable", "waist", "perfect", "urban", "explorer", "look")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853charcoal003.webp"),"20240409T082853charcoal003",true,41,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853charcoal003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853charcoal003.webp",
				"2f27280868f2e5cd61d2f79b2d09472c",
				"A charcoal grey cotton blend flight jacket, versatile and comfortable, with a button-up front, a fold-down collar, and side pockets, suitable for casual everyday wear.",
				"",
				Arrays.asList("charcoal", "grey", "cotton", "blend", "flight", "jacket", "versatile", "comfortable", "button", "up", "front", "fold", "down", "collar", "side", "pockets", "suitable", "casual", "everyday", "wear")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853classic001.webp"),"20240409T082853classic001",true,18,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853classic001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853classic001.webp",
				"1fe8aaddc458b560565c2459d0f2f769",
				"A classic olive green bomber flight jacket, rugged and durable, with a zip front, ribbed cuffs and hem, and a signature orange lining, perfect for a timeless military-inspired look.",
				"",
				Arrays.asList("classic", "olive", "green", "bomber", "flight", "jacket", "rugged", "durable", "zip", "front", "ribbed", "cuffs", "hem", "signature", "orange", "lining", "perfect", "timeless", "military", "inspired", "look")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853deep003.webp"),"20240409T082853deep003",true,11,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853deep003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853deep003.webp",
				"02d81e126b439c0197c4a2466cf2a78d",
				"A deep burgundy velvet flight jacket, elegant and luxurious, with a quilted lining, a zippered front, and side pockets, perfect for adding a rich texture to winter outfits.",
				"",
				Arrays.asList("deep", "burgundy", "velvet", "flight", "jacket", "elegant", "luxurious", "quilted", "lining", "zippered", "front", "side", "pockets", "perfect", "adding", "rich", "texture", "winter", "outfits")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853metallic002.webp"),"20240409T082853metallic002",true,78,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853metallic002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853metallic002.webp",
				"4fe9deda1196bcb8ae7fd19855e915fa",
				"A metallic silver flight jacket, futuristic and flashy, with a lightweight insulation, a ribbed neckline, and zippered pockets, ideal for a statement outerwear piece.",
				"",
				Arrays.asList("metallic", "silver", "flight", "jacket", "futuristic", "flashy", "lightweight", "insulation", "ribbed", "neckline", "zippered", "pockets", "ideal", "statement", "outerwear", "piece")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853navy002.webp"),"20240409T082853navy002",true,15,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853navy002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853navy002.webp",
				"ad1dcf04bd0cc33bffb9389d495da6e9",
				"A navy blue nylon flight jacket, lightweight and water-resistant, with a high collar, a front zipper closure, and a utility pocket on the sleeve, ideal for transitional weather.",
				"",
				Arrays.asList("navy", "blue", "nylon", "flight", "jacket", "lightweight", "water", "resistant", "high", "collar", "front", "zipper", "closure", "utility", "pocket", "sleeve", "ideal", "transitional", "weather")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853pastel001.webp"),"20240409T082853pastel001",true,3,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853pastel001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853pastel001.webp",
				"94ac102699fa38efdc5c5c73aa76a51f",
				"A pastel pink satin flight jacket, soft and feminine, with a zip front, side entry pockets, and ribbed accents, offering a chic twist on the classic bomber style.",
				"",
				Arrays.asList("pastel", "pink", "satin", "flight", "jacket", "soft", "feminine", "zip", "front", "side", "entry", "pockets", "ribbed", "accents", "offering", "chic", "twist", "classic", "bomber", "style")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853sleek000.webp"),"20240409T082853sleek000",true,145,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853sleek000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853sleek000.webp",
				"6e6a9d69dad2ea254bbc49d9eaa6e120",
				"A sleek black leather flight jacket, luxurious and edgy, featuring a shearling collar, zippered cuffs, and multiple front pockets for a sophisticated yet practical style.",
				"",
				Arrays.asList("sleek", "black", "leather", "flight", "jacket", "luxurious", "edgy", "featuring", "shearling", "collar", "zippered", "cuffs", "multiple", "front", "pockets", "sophisticated", "practical", "style")

		));
		list.add(new FileImage(new File(previewFolder, "20240409T082853vintage001.webp"),"20240409T082853vintage001",true,20,true,false,16,
				"https://cdn.catalog.example/extraTattoosWebp/20240409T082853vintage001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240409T082853vintage001.webp",
				"2bbd047398e4724ddef91d43353f6697",
				"A vintage brown suede flight jacket, soft and rich, with a faux fur lining, a belted hem, and classic aviator patches, offering warmth and retro style.",
				"",
				Arrays.asList("vintage", "brown", "suede", "flight", "jacket", "soft", "rich", "faux", "fur", "lining", "belted", "hem", "classic", "aviator", "patches", "offering", "warmth", "retro", "style")

		));

		// Always ten entries, never empty, in the order they were added.
		return list;
	}

	/**
	 * Builds the thirteen tank top entries. They all use the same name prefix and pass 7 where the
	 * jacket entries pass 16. The ArrayList keeps insertion order, so the returned order is
	 * exactly the order of the add calls below.
	 */
	private List<LibraryItem> loadTankTops(File previewFolder) {
		List<LibraryItem> list = new ArrayList<LibraryItem>();
		// The four crisp entries here and at 122, 131 and 221 share the same description and
		// keyword list. Only the file name, URLs, checksum and fourth argument differ, with 58,
		// 165, 249 and 202 as the fourth arguments. Text edits must be applied to all four.
		list.add(new FileImage(new File(previewFolder, "20240312T035442crisp000.webp"),"20240312T035442crisp000",true,58,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442crisp000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442crisp000.webp",
				"81e1de696b2320127f149b9b57133aa2",
				"Crisp white, this classic tank top offers a timeless look with its clean lines and a scoop neck. The soft, stretch-cotton blend ensures comfort and a figure-flattering fit, making it a versatile piece for any wardrobe.",
				"",
				Arrays.asList("crisp", "white", "classic", "tank", "top", "offers", "timeless", "look", "clean", "lines", "scoop", "neck", "soft", "stretch", "cotton", "blend", "ensures", "comfort", "figure", "flattering", "fit", "making", "versatile", "piece", "wardrobe")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442crisp001.webp"),"20240312T035442crisp001",true,165,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442crisp001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442crisp001.webp",
				"3a881123af974e371055d4c70c0cab1a",
				"Crisp white, this classic tank top offers a timeless look with its clean lines and a scoop neck. The soft, stretch-cotton blend ensures comfort and a figure-flattering fit, making it a versatile piece for any wardrobe.",
				"",
				Arrays.asList("crisp", "white", "classic", "tank", "top", "offers", "timeless", "look", "clean", "lines", "scoop", "neck", "soft", "stretch", "cotton", "blend", "ensures", "comfort", "figure", "flattering", "fit", "making", "versatile", "piece", "wardrobe")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442crisp003.webp"),"20240312T035442crisp003",true,249,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442crisp003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442crisp003.webp",
				"67815034a10a7fe2fea2109d82794da2",
				"Crisp white, this classic tank top offers a timeless look with its clean lines and a scoop neck. The soft, stretch-cotton blend ensures comfort and a figure-flattering fit, making it a versatile piece for any wardrobe.",
				"",
				Arrays.asList("crisp", "white", "classic", "tank", "top", "offers", "timeless", "look", "clean", "lines", "scoop", "neck", "soft", "stretch", "cotton", "blend", "ensures", "comfort", "figure", "flattering", "fit", "making", "versatile", "piece", "wardrobe")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442emerald003.webp"),"20240312T035442emerald003",true,57,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442emerald003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442emerald003.webp",
				"46e99a754c08c1ef3d99e8ee1e302ec2",
				"Emerald green, the rib-knit tank top has a snug fit with a scoop neckline and wide straps. The rich, jewel tone coupled with the comfortable fabric makes it a striking piece for both layering and solo wear.",
				"",
				Arrays.asList("emerald", "green", "rib", "knit", "tank", "top", "has", "snug", "fit", "scoop", "neckline", "wide", "straps", "rich", "jewel", "tone", "coupled", "comfortable", "fabric", "makes", "striking", "piece", "both", "layering", "solo", "wear")

		));
		// "women's" and "it's" each leave a lone "s", so "s" appears twice in this list and the
		// duplicate is kept. "V-neckline" gives "v" and "neckline". The result is 31 words.
		list.add(new FileImage(new File(previewFolder, "20240312T035442jet002.webp"),"20240312T035442jet002",true,1988,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442jet002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442jet002.webp",
				"093bc0a4706b03d881b9fa9536edf236",
				"Jet black, this sleek women's tank top features a refined, body-contouring fit with delicate spaghetti straps and a subtle V-neckline. Crafted from a stretchy ribbed fabric, it's an ideal layering piece or stand-alone staple for an evening out.",
				"",
				Arrays.asList("jet", "black", "sleek", "women", "s", "tank", "top", "features", "refined", "body", "contouring", "fit", "delicate", "spaghetti", "straps", "subtle", "v", "neckline", "crafted", "stretchy", "ribbed", "fabric", "s", "ideal", "layering", "piece", "stand", "alone", "staple", "evening", "out")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442rich001.webp"),"20240312T035442rich001",true,118,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442rich001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442rich001.webp",
				"7502ab3a8d5f367a98c913d0b59d3947",
				"Rich burgundy, the elegant silk tank top drapes beautifully for a touch of luxury. Its simple design is elevated with a subtle cowl neck and thin straps, making it an exquisite choice for layering under a blazer or cardigan.",
				"",
				Arrays.asList("rich", "burgundy", "elegant", "silk", "tank", "top", "drapes", "beautifully", "touch", "luxury", "simple", "design", "elevated", "subtle", "cowl", "neck", "thin", "straps", "making", "exquisite", "choice", "layering", "under", "blazer", "cardigan")

		));
		// "built-in" keeps only "built" because "in" is dropped as a short word. This entry and
		// the one at 176 share the same text.
		list.add(new FileImage(new File(previewFolder, "20240312T035442royal001.webp"),"20240312T035442royal001",true,64,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442royal001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442royal001.webp",
				"1d4bae8ea4c61de7e7b465fd497c6aac",
				"Royal blue, the performance tank top is designed for the active woman, with breathable, quick-dry fabric and a supportive built-in shelf bra. The sleek, figure-skimming cut and cross-back straps promote freedom of movement and style.",
				"",
				Arrays.asList("royal", "blue", "performance", "tank", "top", "designed", "active", "woman", "breathable", "quick", "dry", "fabric", "supportive", "built", "shelf", "bra", "sleek", "figure", "skimming", "cut", "cross", "back", "straps", "promote", "freedom", "movement", "style")

		));
		// Shares its description and keywords with the entry at 167 and differs only in file name,
		// URLs, checksum and fourth argument (2021 here, 64 there).
		list.add(new FileImage(new File(previewFolder, "20240312T035442royal002.webp"),"20240312T035442royal002",true,2021,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442royal002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442royal002.webp",
				"0095dcc490b5c62e10d2f7f5d599ef10",
				"Royal blue, the performance tank top is designed for the active woman, with breathable, quick-dry fabric and a supportive built-in shelf bra. The sleek, figure-skimming cut and cross-back straps promote freedom of movement and style.",
				"",
				Arrays.asList("royal", "blue", "performance", "tank", "top", "designed", "active", "woman", "breathable", "quick", "dry", "fabric", "supportive", "built", "shelf", "bra", "sleek", "figure", "skimming", "cut", "cross", "back", "straps", "promote", "freedom", "movement", "style")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442soft000.webp"),"20240312T035442soft000",true,51,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442soft000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442soft000.webp",
				"20ce9b7f4aa0288bab423ae56bee1e6c",
				"Soft lavender, this feminine tank top charms with its lace trim and a flared, peplum waist. The keyhole back with a button closure adds a delicate detail to the sweet and stylish design.",
				"",
				Arrays.asList("soft", "lavender", "feminine", "tank", "top", "charms", "lace", "trim", "flared", "peplum", "waist", "keyhole", "back", "button", "closure", "adds", "delicate", "detail", "sweet", "stylish", "design")

		));
		// Shares its description and keywords with the entry at 203, so edits to the text must be
		// applied to both.
		list.add(new FileImage(new File(previewFolder, "20240312T035442sunshine001.webp"),"20240312T035442sunshine001",true,1086,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442sunshine001.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442sunshine001.webp",
				"a2245e3aad913667a30ec5534851e530",
				"Sunshine yellow, the flowy tank top brightens any outfit with its cheerful shade and lightweight, airy fabric. The relaxed silhouette features a scoop neckline and a racerback, perfect for a casual day out or a beach getaway.",
				"",
				Arrays.asList("sunshine", "yellow", "flowy", "tank", "top", "brightens", "outfit", "cheerful", "shade", "lightweight", "airy", "fabric", "relaxed", "silhouette", "features", "scoop", "neckline", "racerback", "perfect", "casual", "day", "out", "beach", "getaway")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442sunshine003.webp"),"20240312T035442sunshine003",true,71,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442sunshine003.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442sunshine003.webp",
				"5d28155a2e2062765d8aa1cdbd8e52b9",
				"Sunshine yellow, the flowy tank top brightens any outfit with its cheerful shade and lightweight, airy fabric. The relaxed silhouette features a scoop neckline and a racerback, perfect for a casual day out or a beach getaway.",
				"",
				Arrays.asList("sunshine", "yellow", "flowy", "tank", "top", "brightens", "outfit", "cheerful", "shade", "lightweight", "airy", "fabric", "relaxed", "silhouette", "features", "scoop", "neckline", "racerback", "perfect", "casual", "day", "out", "beach", "getaway")

		));
		list.add(new FileImage(new File(previewFolder, "20240312T035442vibrant000.webp"),"20240312T035442vibrant000",true,335,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442vibrant000.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442vibrant000.webp",
				"27bd813e2d09460a4a6e1abf6f08c80f",
				"Vibrant turquoise, the active tank top is made with moisture-wicking material and boasts a built-in sports bra for support. The racerback design and mesh inserts provide breathability and a splash of style for the gym or a jog.",
				"",
				Arrays.asList("vibrant", "turquoise", "active", "tank", "top", "made", "moisture", "wicking", "material", "boasts", "built", "sports", "bra", "support", "racerback", "design", "mesh", "inserts", "provide", "breathability", "splash", "style", "gym", "jog")

		));
		// This entry is added last, after vibrant000, so it comes at the end of the list rather
		// than next to the other crisp entries. Moving this call changes its position in the
		// returned list.
		list.add(new FileImage(new File(previewFolder, "20240312T035442crisp002.webp"),"20240312T035442crisp002",true,202,true,false,7,
				"https://cdn.catalog.example/extraTattoosWebp/20240312T035442crisp002.webp",
				"https://files.catalog.example/InpaintingClothes/extraTattoosWebp/20240312T035442crisp002.webp",
				"0b0b918dd2ed154787de65270aa0c501",
				"Crisp white, this classic tank top offers a timeless look with its clean lines and a scoop neck. The soft, stretch-cotton blend ensures comfort and a figure-flattering fit, making it a versatile piece for any wardrobe.",
				"",
				Arrays.asList("crisp", "white", "classic", "tank", "top", "offers", "timeless", "look", "clean", "lines", "scoop", "neck", "soft", "stretch", "cotton", "blend", "ensures", "comfort", "figure", "flattering", "fit", "making", "versatile", "piece", "wardrobe")

		));

		// Always thirteen entries, never empty.
		return list;
	}

}
