package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Extends InpaintingPicturesManager with a fixed, in-code list of bag items, so the catalog needs
 * no network or file access just to build it.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	// Bag items whose images live in the given folder, each with its name, download URLs,
	// checksum, description and keyword list.
	private List<LibraryItem> createBagItems(File folder) {
		// Each call builds a new mutable ArrayList of new item objects, so a caller can add,
		// remove or reorder entries without affecting later calls. The 23 entries keep the
		// insertion order written below.
		List<LibraryItem> bags = new ArrayList<>();
		// Every entry follows the same rules. The file name is the id plus ".webp", and both URLs
		// end in that same file name under the same extraTattoosWebp path, so renaming an item
		// means changing all four strings together. The checksum is always 32 hex characters. new
		// File(folder, name) only builds a path and never touches the disk, so a missing image is
		// not detected here. If folder is null, the path is just the bare file name. The keyword
		// list is the description in lower case, split on spaces and hyphens, with common short
		// words such as "a", "in", "of" and "with" dropped. For example, "with leather handles"
		// gives "leather" and "handles". Arrays.asList returns a fixed-size list, so calling add
		// or remove on these keywords later throws UnsupportedOperationException.
		bags.add(new FileImage(new File(folder, "20231214T100525bold003.webp"), "20231214T100525bold003", true, 4,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525bold003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525bold003.webp",
				"95ceaa71074f21fa0e7113122fc28a6f",
				"A bold statement tote in red and white stripes, made of canvas, with leather handles and an oversized silhouette, perfect for a day out or as a stylish beach bag.",
				"",
				Arrays.asList("bold", "statement", "tote", "red", "white", "stripes", "made", "canvas", "leather", "handles", "oversized", "silhouette", "perfect", "day", "out", "stylish", "beach", "bag")));
		bags.add(new FileImage(new File(folder, "20231214T100525casual003.webp"), "20231214T100525casual003", true, 6,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525casual003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525casual003.webp",
				"a5cab79638c5338cf4338d6aaf6c56c9",
				"A casual crossbody bag in distressed denim, with multiple pockets, an adjustable strap, and fun patchwork details, great for a relaxed, everyday look.",
				"",
				Arrays.asList("casual", "crossbody", "bag", "distressed", "denim", "multiple", "pockets", "adjustable", "strap", "fun", "patchwork", "details", "great", "relaxed", "everyday", "look")));
		bags.add(new FileImage(new File(folder, "20231214T100525chic000.webp"), "20231214T100525chic000", true, 10,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525chic000.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525chic000.webp",
				"30f9c55b67ceaaa88b28bd6be155ef22",
				"A chic bucket bag in caramel suede, with a drawstring closure, tassel accents, and a comfortable shoulder strap, blending style and practicality.",
				"",
				Arrays.asList("chic", "bucket", "bag", "caramel", "suede", "drawstring", "closure", "tassel", "accents", "comfortable", "shoulder", "strap", "blending", "style", "practicality")));
		// Duplicate keywords are kept as they are. "chain" appears twice here because the
		// description uses it twice.
		bags.add(new FileImage(new File(folder, "20231214T100525compact001.webp"), "20231214T100525compact001", true, 84,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525compact001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525compact001.webp",
				"79e45179ab0dc7d7eaf9db5a62ab9154",
				"A compact wallet on a chain in glossy black patent leather, with card slots, a zippered compartment, and a long chain strap, offering versatility and style.",
				"",
				Arrays.asList("compact", "wallet", "chain", "glossy", "black", "patent", "leather", "card", "slots", "zippered", "compartment", "long", "chain", "strap", "offering", "versatility", "style")));
		bags.add(new FileImage(new File(folder, "20231214T100525elegant000.webp"), "20231214T100525elegant000", true, 44,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525elegant000.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525elegant000.webp",
				"d9aa6c366bfd3a3fc17346d9bcde7082",
				"An elegant clutch in champagne satin, adorned with crystal embellishments, a clasp closure, and a detachable chain strap, ideal for evening events.",
				"",
				Arrays.asList("elegant", "clutch", "champagne", "satin", "adorned", "crystal", "embellishments", "clasp", "closure", "detachable", "chain", "strap", "ideal", "evening", "events")));
		// Hyphenated words become separate keywords: "chain-link" gives "chain" and "link", and
		// "turn-lock" gives "turn" and "lock".
		bags.add(new FileImage(new File(folder, "20231214T100525luxurious000.webp"), "20231214T100525luxurious000", true, 116,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525luxurious000.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525luxurious000.webp",
				"1e0ba0e33a4be5f9e16bb5c15272b93f",
				"A luxurious designer handbag in quilted ivory leather, with a signature logo, chain-link strap, and turn-lock closure, for a touch of timeless elegance.",
				"",
				Arrays.asList("luxurious", "designer", "handbag", "quilted", "ivory", "leather", "signature", "logo", "chain", "link", "strap", "turn", "lock", "closure", "touch", "timeless", "elegance")));
		bags.add(new FileImage(new File(folder, "20231214T100525sleek001.webp"), "20231214T100525sleek001", true, 6,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525sleek001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525sleek001.webp",
				"a6ed71e81c65fbb36d7ec3e284e47836",
				"A sleek tote bag in jet black leather, featuring a spacious interior, gold-tone hardware, and a magnetic closure, perfect for everyday sophistication.",
				"",
				Arrays.asList("sleek", "tote", "bag", "jet", "black", "leather", "featuring", "spacious", "interior", "gold", "tone", "hardware", "magnetic", "closure", "perfect", "everyday", "sophistication")));
		// Same description and keywords as sleek001. Only the file, id, URLs and checksum differ,
		// so the text alone cannot tell the two apart.
		bags.add(new FileImage(new File(folder, "20231214T100525sleek002.webp"), "20231214T100525sleek002", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525sleek002.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525sleek002.webp",
				"5e230497d3b51d99cf16c14008782777",
				"A sleek tote bag in jet black leather, featuring a spacious interior, gold-tone hardware, and a magnetic closure, perfect for everyday sophistication.",
				"",
				Arrays.asList("sleek", "tote", "bag", "jet", "black", "leather", "featuring", "spacious", "interior", "gold", "tone", "hardware", "magnetic", "closure", "perfect", "everyday", "sophistication")));
		bags.add(new FileImage(new File(folder, "20231214T100525sophisticate002.webp"), "20231214T100525sophisticate002", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525sophisticate002.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525sophisticate002.webp",
				"fcbbc2cd798e0cdd3a7b1b35b7924b59",
				"A sophisticated satchel in deep navy blue, with a structured shape, top handles, a detachable shoulder strap, and silver hardware, suitable for professional settings.",
				"",
				Arrays.asList("sophisticated", "satchel", "deep", "navy", "blue", "structured", "shape", "top", "handles", "detachable", "shoulder", "strap", "silver", "hardware", "suitable", "professional", "settings")));
		// Same description and keywords as sophisticate002. Only the file, id, URLs and checksum
		// tell them apart.
		bags.add(new FileImage(new File(folder, "20231214T100525sophisticate003.webp"), "20231214T100525sophisticate003", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525sophisticate003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525sophisticate003.webp",
				"7e6bd4b5bee45d454b7128cd8134191e",
				"A sophisticated satchel in deep navy blue, with a structured shape, top handles, a detachable shoulder strap, and silver hardware, suitable for professional settings.",
				"",
				Arrays.asList("sophisticated", "satchel", "deep", "navy", "blue", "structured", "shape", "top", "handles", "detachable", "shoulder", "strap", "silver", "hardware", "suitable", "professional", "settings")));
		bags.add(new FileImage(new File(folder, "20231214T100525trendy003.webp"), "20231214T100525trendy003", true, 5,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100525trendy003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100525trendy003.webp",
				"d993bc1f075dc1e805caf21e0cb2b2b4",
				"A trendy backpack in metallic rose gold, featuring a zip-around closure, front pouch, and adjustable straps, perfect for adding a modern touch to any outfit.",
				"",
				Arrays.asList("trendy", "backpack", "metallic", "rose", "gold", "featuring", "zip", "around", "closure", "front", "pouch", "adjustable", "straps", "perfect", "adding", "modern", "touch", "outfit")));
		// From here on the id prefix changes, but the folder and both URL paths stay the same.
		// Within each prefix the entries run in alphabetical order of the rest of the name.
		bags.add(new FileImage(new File(folder, "20231214T100813designer001.webp"), "20231214T100813designer001", true, 17,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813designer001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813designer001.webp",
				"90283faefa7024f58ad84d8eaddc9635",
				"A designer mini bag in electric blue, with an iconic brand motif, exquisite craftsmanship, and a compact size for a bold fashion statement.",
				"",
				Arrays.asList("designer", "mini", "bag", "electric", "blue", "iconic", "brand", "motif", "exquisite", "craftsmanship", "compact", "size", "bold", "fashion", "statement")));
		// "A-listers" leaves only "listers", because the single-letter "A" is dropped like the
		// other short words.
		bags.add(new FileImage(new File(folder, "20231214T100813exotic002.webp"), "20231214T100813exotic002", true, 6,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813exotic002.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813exotic002.webp",
				"41561176c9408a0da7ecb240d24a5067",
				"An exotic skin clutch, such as python or crocodile, in a natural hue, exuding sophistication and luxury, often seen in the hands of A-listers.",
				"",
				Arrays.asList("exotic", "skin", "clutch", "such", "python", "crocodile", "natural", "hue", "exuding", "sophistication", "luxury", "often", "seen", "hands", "listers")));
		bags.add(new FileImage(new File(folder, "20231214T100813glamorous003.webp"), "20231214T100813glamorous003", true, 13,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813glamorous003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813glamorous003.webp",
				"3ed3ee46e51dfcc178bef29a37864322",
				"A glamorous envelope clutch encrusted with shimmering sequins and crystals, in a sleek, flat design, perfect for red carpet events.",
				"",
				Arrays.asList("glamorous", "envelope", "clutch", "encrusted", "shimmering", "sequins", "crystals", "sleek", "flat", "design", "perfect", "red", "carpet", "events")));
		bags.add(new FileImage(new File(folder, "20231214T100813highfashion001.webp"), "20231214T100813highfashion001", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813highfashion001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813highfashion001.webp",
				"f494725e5723eb5196d7795dd07533f6",
				"A high-fashion structured handbag in bold geometric print, featuring a unique silhouette, luxurious leather, and distinctive, eye-catching hardware.",
				"",
				Arrays.asList("high", "fashion", "structured", "handbag", "bold", "geometric", "print", "featuring", "unique", "silhouette", "luxurious", "leather", "distinctive", "eye", "catching", "hardware")));
		bags.add(new FileImage(new File(folder, "20231214T100813luxe001.webp"), "20231214T100813luxe001", true, 6,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813luxe001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813luxe001.webp",
				"5b6f421d00a18bf81765141bba31cb6e",
				"A luxe backpack in quilted black velvet, with gold chain straps and intricate embroidery, combining practicality with opulent design.",
				"",
				Arrays.asList("luxe", "backpack", "quilted", "black", "velvet", "gold", "chain", "straps", "intricate", "embroidery", "combining", "practicality", "opulent", "design")));
		// Same description and keywords as luxe001. Only the file, id, URLs and checksum differ.
		bags.add(new FileImage(new File(folder, "20231214T100813luxe003.webp"), "20231214T100813luxe003", true, 1,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813luxe003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813luxe003.webp",
				"538c7746afd71ea03bdf9cc088a77c51",
				"A luxe backpack in quilted black velvet, with gold chain straps and intricate embroidery, combining practicality with opulent design.",
				"",
				Arrays.asList("luxe", "backpack", "quilted", "black", "velvet", "gold", "chain", "straps", "intricate", "embroidery", "combining", "practicality", "opulent", "design")));
		bags.add(new FileImage(new File(folder, "20231214T100813minimalist001.webp"), "20231214T100813minimalist001", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813minimalist001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813minimalist001.webp",
				"320d06bf4628abed306d0b6033a25f53",
				"A minimalist sling bag in soft blush pink, made of smooth leather, with a subtle logo, adjustable strap, and elegant, understated design.",
				"",
				Arrays.asList("minimalist", "sling", "bag", "soft", "blush", "pink", "made", "smooth", "leather", "subtle", "logo", "adjustable", "strap", "elegant", "understated", "design")));
		// "off-duty" leaves only "duty", because "off" is dropped as a short word.
		bags.add(new FileImage(new File(folder, "20231214T100813oversized000.webp"), "20231214T100813oversized000", true, 3,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813oversized000.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813oversized000.webp",
				"fe354a667ce7f7cb6bf1e4b5305226ab",
				"An oversized hobo bag in buttery tan leather, with a slouchy shape, spacious interior, and laid-back yet chic vibe, favored by off-duty celebrities.",
				"",
				Arrays.asList("oversized", "hobo", "bag", "buttery", "tan", "leather", "slouchy", "shape", "spacious", "interior", "laid", "back", "chic", "vibe", "favored", "duty", "celebrities")));
		bags.add(new FileImage(new File(folder, "20231214T100813statementmak001.webp"), "20231214T100813statementmak001", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813statementmak001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813statementmak001.webp",
				"9a7ca04f2453c32a79b2284b03ebf8cf",
				"A statement-making belt bag in vibrant neon green, crafted from patent leather, with a compact shape and edgy appeal for hands-free convenience with style.",
				"",
				Arrays.asList("statement", "making", "belt", "bag", "vibrant", "neon", "green", "crafted", "patent", "leather", "compact", "shape", "edgy", "appeal", "hands", "free", "convenience", "style")));
		// Keywords are lower case even for abbreviations and proper names. "PVC" becomes "pvc"
		// here, and "Hollywood" becomes "hollywood" below.
		bags.add(new FileImage(new File(folder, "20231214T100813trendy003.webp"), "20231214T100813trendy003", true, 8,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813trendy003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813trendy003.webp",
				"8015320794a4e944c9609f7f11a5f452",
				"A trendy transparent tote, with clear PVC panels and leather accents, perfect for showcasing the contents in a playful yet fashionable way.",
				"",
				Arrays.asList("trendy", "transparent", "tote", "clear", "pvc", "panels", "leather", "accents", "perfect", "showcasing", "contents", "playful", "fashionable", "way")));
		bags.add(new FileImage(new File(folder, "20231214T100813vintagestyle001.webp"), "20231214T100813vintagestyle001", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813vintagestyle001.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813vintagestyle001.webp",
				"c743bb576f103368ddb585e782e62c5e",
				"A vintage-style doctor bag in rich burgundy, featuring a classic frame, refined detailing, and a touch of old Hollywood glamour.",
				"",
				Arrays.asList("vintage", "style", "doctor", "bag", "rich", "burgundy", "featuring", "classic", "frame", "refined", "detailing", "touch", "old", "hollywood", "glamour")));
		// Same description and keywords as vintagestyle001. Only the file, id, URLs and checksum
		// differ.
		bags.add(new FileImage(new File(folder, "20231214T100813vintagestyle003.webp"), "20231214T100813vintagestyle003", true, 0,true,false,4,
				"https://cdn.clothes.example/extraTattoosWebp/20231214T100813vintagestyle003.webp",
				"https://server.clothes.example/InpaintingClothes/extraTattoosWebp/20231214T100813vintagestyle003.webp",
				"ee4c976dce47f58b900ec0f4ffa2aa87",
				"A vintage-style doctor bag in rich burgundy, featuring a classic frame, refined detailing, and a touch of old Hollywood glamour.",
				"",
				Arrays.asList("vintage", "style", "doctor", "bag", "rich", "burgundy", "featuring", "classic", "frame", "refined", "detailing", "touch", "old", "hollywood", "glamour")));
		return bags;
	}

}
