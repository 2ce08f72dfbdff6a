package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fixed catalog of clothing pictures. Every entry is written out in code, so adding, removing or
 * renaming a picture means editing buildItems directly.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
	/**
	 * Builds a new list of 31 FileImage items on every call. The list order is exactly the order
	 * of the add calls below. The entries are kept in ascending order of their id string: first by
	 * the shared prefix, then alphabetically by the name after it. A new entry placed by id keeps
	 * that order. Only File objects are created here. Constructing a File does not touch the disk,
	 * so nothing checks that a picture exists or can be read. If filesDir is null, File(File,
	 * String) builds each path from the bare file name alone.
	 */
	private List<LibraryItem> buildItems(File filesDir) {
		// The returned ArrayList is mutable, so a caller may add or remove items. The tag lists
		// inside each item are not: Arrays.asList gives fixed-size lists, and add or remove on
		// them throws UnsupportedOperationException.
		List<LibraryItem> items = new ArrayList<LibraryItem>();
				// Every entry follows the same pattern, and the parts must stay in step. The id is
				// the file name without ".webp". Both URLs end in that same file name. Only the
				// file name, id, the fourth argument, the two URLs, the 32-character hex string,
				// the description and the tag list differ between entries. The other arguments are
				// the same in every line. The tags are the description's words in lower case, in
				// order. Hyphenated words are split, punctuation is dropped, and common filler
				// words such as "a", "the", "of", "and", "with", "for" and "like" are left out.
				// For example, "A folk dress from southern Germany, comprising a bodice" gives
				// "folk","dress","southern","germany","comprising","bodice".
				items.add(new FileImage(new File(filesDir,"20231204T163737bavarian001.webp"),"20231204T163737bavarian001",true,
				14, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737bavarian001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737bavarian001.webp","240565fea32e3eecaaec4e53a42b4093","Bavarian Dirndl: A folk dress from southern Germany, comprising a bodice, a blouse, a full skirt, and an apron. Often worn in Bavaria and Austria during festivals.","",Arrays.asList("bavarian","dirndl","folk","dress","southern","germany","comprising","bodice","blouse","full","skirt","apron","often","worn","bavaria","austria","during","festivals") ));
				// This entry and the next have identical descriptions and tag lists. Only the file
				// name, id, fourth argument and hex string tell them apart. The id, not the
				// description, is what distinguishes catalog entries.
				items.add(new FileImage(new File(filesDir,"20231204T163737chinese000.webp"),"20231204T163737chinese000",true,
				447, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737chinese000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737chinese000.webp","6a3ef2aea4a2210e0a75b26231bffb56","Chinese Cheongsam (Qipao): A body-hugging one-piece dress for women, with a high neck, closed collar, and slit skirt. Often made of silk and features intricate embroidery.","",Arrays.asList("chinese","cheongsam","qipao","body","hugging","one","piece","dress","women","high","neck","closed","collar","slit","skirt","often","made","silk","features","intricate","embroidery") ));
				// Same description and tags as the entry above; see there.
				items.add(new FileImage(new File(filesDir,"20231204T163737chinese002.webp"),"20231204T163737chinese002",true,
				297, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737chinese002.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737chinese002.webp","5d4067a8329660e5a0c216f4df51a50d","Chinese Cheongsam (Qipao): A body-hugging one-piece dress for women, with a high neck, closed collar, and slit skirt. Often made of silk and features intricate embroidery.","",Arrays.asList("chinese","cheongsam","qipao","body","hugging","one","piece","dress","women","high","neck","closed","collar","slit","skirt","often","made","silk","features","intricate","embroidery") ));
				// Repeated words are kept in the tag list rather than removed. "cloth" and "made"
				// each appear twice here because the description uses them twice.
				items.add(new FileImage(new File(filesDir,"20231204T163737ghanian000.webp"),"20231204T163737ghanian000",true,
				2, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737ghanian000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737ghanian000.webp","ad213867fcf7fef1ddbe28aae9424b5a","Ghanian Kente Cloth: A type of silk and cotton fabric made of interwoven cloth strips, known for its dazzling, multicolored patterns and designs, often made into garments like dresses and shirts.","",Arrays.asList("ghanian","kente","cloth","type","silk","cotton","fabric","made","interwoven","cloth","strips","known","dazzling","multicolored","patterns","designs","often","made","into","garments","dresses","shirts") ));
				// Numbers are dropped along with filler words. "around 5 to 9 yards in length"
				// becomes "around","yards","length", and "around" appears twice because the
				// description repeats it.
				items.add(new FileImage(new File(filesDir,"20231204T163737indian001.webp"),"20231204T163737indian001",true,
				4806, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737indian001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737indian001.webp","8bffae49d29fa67081114add17515432","Indian Sari: A long piece of cloth, typically around 5 to 9 yards in length, that is wrapped around the body and draped over the shoulder. Made from a variety of fabrics like silk, cotton, or chiffon and richly decorated.","",Arrays.asList("indian","sari","long","piece","cloth","typically","around","yards","length","wrapped","around","body","draped","over","shoulder","made","variety","fabrics","silk","cotton","chiffon","richly","decorated") ));
				// A single letter survives splitting. "T-shaped" becomes "t","shaped", so the
				// filler-word rule removes listed words, not all short ones.
				items.add(new FileImage(new File(filesDir,"20231204T163737japanese000.webp"),"20231204T163737japanese000",true,
				54, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737japanese000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737japanese000.webp","76e161db84eb47b4a0038ff1018a951e","Japanese Kimono: An elegant, T-shaped robe known for its wide sleeves and wraparound style, often made from silk and adorned with intricate patterns and vibrant colors.","",Arrays.asList("japanese","kimono","elegant","t","shaped","robe","known","wide","sleeves","wraparound","style","often","made","silk","adorned","intricate","patterns","vibrant","colors") ));
				items.add(new FileImage(new File(filesDir,"20231204T163737mexican000.webp"),"20231204T163737mexican000",true,
				2, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737mexican000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737mexican000.webp","fa7075f88a68020ffa5c7ff9c43015c1","Mexican Huipil: A loose-fitting tunic, generally made from cotton or wool, decorated with embroidery and patterns that reflect the indigenous cultures of the region.","",Arrays.asList("mexican","huipil","loose","fitting","tunic","generally","made","cotton","wool","decorated","embroidery","patterns","reflect","indigenous","cultures","region") ));
				items.add(new FileImage(new File(filesDir,"20231204T163737norwegian000.webp"),"20231204T163737norwegian000",true,
				19, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737norwegian000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737norwegian000.webp","05d0a2286ac16b17c697a747353c2755","Norwegian Bunad: A traditional costume worn by both men and women, including elaborately decorated tunics, skirts, and trousers, with accessories like scarves, shawls, and silver jewelry.","",Arrays.asList("norwegian","bunad","traditional","costume","worn","both","men","women","including","elaborately","decorated","tunics","skirts","trousers","accessories","scarves","shawls","silver","jewelry") ));
				items.add(new FileImage(new File(filesDir,"20231204T163737russian000.webp"),"20231204T163737russian000",true,
				9, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737russian000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737russian000.webp","c25c1adf6e3e67a0d99fdc1874a5a573","Russian Sarafan: A long, trapeze-shaped traditional dress, often worn over a blouse and decorated with embroidery, especially along the hem and chest area.","",Arrays.asList("russian","sarafan","long","trapeze","shaped","traditional","dress","often","worn","over","blouse","decorated","embroidery","especially","along","hem","chest","area") ));
				// "skirt-like" yields only "skirt", because "like" is one of the dropped words.
				// "scottish" appears twice since the description names it twice.
				items.add(new FileImage(new File(filesDir,"20231204T163737scottish003.webp"),"20231204T163737scottish003",true,
				55, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T163737scottish003.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T163737scottish003.webp","44a950e76ca9f1d80c63db40307c989a","Scottish Kilt: A knee-length skirt-like garment with pleats at the back, originating from the Scottish Highlands. Made of woolen cloth in a tartan pattern.","",Arrays.asList("scottish","kilt","knee","length","skirt","garment","pleats","back","originating","scottish","highlands","made","woolen","cloth","tartan","pattern") ));
				// The description has no apostrophe in "regions", so the tag is "regions" as
				// written. Tags follow the description text exactly, without spelling correction.
				items.add(new FileImage(new File(filesDir,"20231204T165122french001.webp"),"20231204T165122french001",true,
				3, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122french001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122french001.webp","f9929bac18883ed7ef101f7832ab11c3","French Breton Costume: Traditional dress from Brittany, known for its lace bonnets, embroidered waistcoats, and full skirts, showcasing the regions Celtic heritage.","",Arrays.asList("french","breton","costume","traditional","dress","brittany","known","lace","bonnets","embroidered","waistcoats","full","skirts","showcasing","regions","celtic","heritage") ));
				items.add(new FileImage(new File(filesDir,"20231204T165122indonesian000.webp"),"20231204T165122indonesian000",true,
				0, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122indonesian000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122indonesian000.webp","bfe9e6138d9290db95cc3da6e3f2dcda","Indonesian Batik: A technique of wax-resist dyeing applied to the whole cloth, known for its patterns and often made into shirts, dresses, and sarongs.","",Arrays.asList("indonesian","batik","technique","wax","resist","dyeing","applied","whole","cloth","known","patterns","often","made","into","shirts","dresses","sarongs") ));
				// "korean" appears twice, matching the two uses in the description. Words inside
				// parentheses are tagged like any other text.
				items.add(new FileImage(new File(filesDir,"20231204T165122korean003.webp"),"20231204T165122korean003",true,
				10, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122korean003.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122korean003.webp","c7b6e29b2c8de936ca9a21ddf7a2669d","Korean Hanbok: A traditional Korean dress characterized by vibrant colors and simple lines, consisting of a jeogori (a blouse shirt or a jacket) and a chima (a full, wrap-around skirt).","",Arrays.asList("korean","hanbok","traditional","korean","dress","characterized","vibrant","colors","simple","lines","consisting","jeogori","blouse","shirt","jacket","chima","full","wrap","around","skirt") ));
				items.add(new FileImage(new File(filesDir,"20231204T165122maasai001.webp"),"20231204T165122maasai001",true,
				130, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122maasai001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122maasai001.webp","1d6b9891a7cd2090bfa1e2ee336620dd","Maasai Shuka: A bright, plaid, draped cloth worn by the Maasai people of Kenya and Tanzania, usually in red and blue colors, often paired with beaded jewelry.","",Arrays.asList("maasai","shuka","bright","plaid","draped","cloth","worn","maasai","people","kenya","tanzania","usually","red","blue","colors","often","paired","beaded","jewelry") ));
				// This entry and the next share description and tags. They differ only in file
				// name, id, fourth argument and hex string.
				items.add(new FileImage(new File(filesDir,"20231204T165122nigerian002.webp"),"20231204T165122nigerian002",true,
				2, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122nigerian002.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122nigerian002.webp","17daae6431c42221174a80ef2678f985","Nigerian Agbada: A wide-sleeved robe often worn in Nigeria and other West African countries, made of rich fabrics like lace and damask, and often embroidered in traditional patterns.","",Arrays.asList("nigerian","agbada","wide","sleeved","robe","often","worn","nigeria","other","west","african","countries","made","rich","fabrics","lace","damask","often","embroidered","traditional","patterns") ));
				// Same description and tags as the entry above; see there.
				items.add(new FileImage(new File(filesDir,"20231204T165122nigerian003.webp"),"20231204T165122nigerian003",true,
				7, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122nigerian003.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122nigerian003.webp","526957a716836d81ebf980ff8f2fd0f1","Nigerian Agbada: A wide-sleeved robe often worn in Nigeria and other West African countries, made of rich fabrics like lace and damask, and often embroidered in traditional patterns.","",Arrays.asList("nigerian","agbada","wide","sleeved","robe","often","worn","nigeria","other","west","african","countries","made","rich","fabrics","lace","damask","often","embroidered","traditional","patterns") ));
				items.add(new FileImage(new File(filesDir,"20231204T165122peruvian002.webp"),"20231204T165122peruvian002",true,
				1, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122peruvian002.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122peruvian002.webp","964210c318a5cd3ef7993ad086963f8d","Peruvian Pollera: A colorful, multi-layered skirt used in traditional Andean clothing, often accompanied by a fitted top and a shawl or cape, richly embroidered and decorated.","",Arrays.asList("peruvian","pollera","colorful","multi","layered","skirt","used","traditional","andean","clothing","often","accompanied","fitted","top","shawl","cape","richly","embroidered","decorated") ));
				items.add(new FileImage(new File(filesDir,"20231204T165122polish001.webp"),"20231204T165122polish001",true,
				25, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122polish001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122polish001.webp","67ebe0acb329e6f6b2052ae4bdc55a99","Polish Folk Dress: Includes brightly colored embroidered vests, skirts, and blouses, often featuring floral motifs, lace, and ribbons, reflecting the regions folk heritage.","",Arrays.asList("polish","folk","dress","includes","brightly","colored","embroidered","vests","skirts","blouses","often","featuring","floral","motifs","lace","ribbons","reflecting","regions","folk","heritage") ));
				items.add(new FileImage(new File(filesDir,"20231204T165122turkish000.webp"),"20231204T165122turkish000",true,
				5, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122turkish000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122turkish000.webp","ca7367428e07a35c3f5a4bdeac2fe450","Turkish Kaftan: An elegant, ankle-length garment with long sleeves, often made of silk or velvet and adorned with intricate patterns and embroidery, traditionally worn in the Ottoman Empire.","",Arrays.asList("turkish","kaftan","elegant","ankle","length","garment","long","sleeves","often","made","silk","velvet","adorned","intricate","patterns","embroidery","traditionally","worn","ottoman","empire") ));
				items.add(new FileImage(new File(filesDir,"20231204T165122ukrainian003.webp"),"20231204T165122ukrainian003",true,
				46, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165122ukrainian003.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165122ukrainian003.webp","f940c6dd221cd8a36d7d8e237c392c27","Ukrainian Vyshyvanka: A traditional garment featuring intricate embroidered designs, often with symbolic meanings, typically made as a blouse or dress in white with red and black stitching.","",Arrays.asList("ukrainian","vyshyvanka","traditional","garment","featuring","intricate","embroidered","designs","often","symbolic","meanings","typically","made","blouse","dress","white","red","black","stitching") ));
				items.add(new FileImage(new File(filesDir,"20231204T165514afghan000.webp"),"20231204T165514afghan000",true,
				10, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514afghan000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514afghan000.webp","8bf54cfcddc75943bbebcb5acde84dab","Afghan Chapan: A long coat made from heavy fabrics and often brightly colored, adorned with intricate embroidery or patterns, commonly worn in Afghanistan.","",Arrays.asList("afghan","chapan","long","coat","made","heavy","fabrics","often","brightly","colored","adorned","intricate","embroidery","patterns","commonly","worn","afghanistan") ));
				// Both garment names are repeated in the tags ("gho", "kira" twice each), and
				// "length" appears twice. This follows the word-by-word rule with duplicates kept.
				items.add(new FileImage(new File(filesDir,"20231204T165514bhutanese001.webp"),"20231204T165514bhutanese001",true,
				4, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514bhutanese001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514bhutanese001.webp","4876a09779a3ae0bd6d822c7e01d84f3","Bhutanese Gho and Kira: The Gho is a knee-length robe-like garment for men, belted at the waist, while the Kira is a long, ankle-length dress wrapped around the body, worn by women, both featuring colorful woven patterns.","",Arrays.asList("bhutanese","gho","kira","gho","knee","length","robe","garment","men","belted","waist","while","kira","long","ankle","length","dress","wrapped","around","body","worn","women","both","featuring","colorful","woven","patterns") ));
				// "but" is kept as a tag while "a", "and" and "the" are dropped. The filler-word
				// list is narrower than ordinary stop-word lists, so copy an existing entry's
				// choices when writing new tags.
				items.add(new FileImage(new File(filesDir,"20231204T165514bulgarian000.webp"),"20231204T165514bulgarian000",true,
				1, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514bulgarian000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514bulgarian000.webp","48915309c5b5e656903a4b022818c86d","Bulgarian Nosia: A traditional folk costume, varying by region, but often including colorful embroidered shirts, aprons, and headpieces, reflecting the countrys folk traditions.","",Arrays.asList("bulgarian","nosia","traditional","folk","costume","varying","region","but","often","including","colorful","embroidered","shirts","aprons","headpieces","reflecting","countrys","folk","traditions") ));
				items.add(new FileImage(new File(filesDir,"20231204T165514egyptian001.webp"),"20231204T165514egyptian001",true,
				198, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514egyptian001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514egyptian001.webp","96a15d50f6251c0facb957128f126ca1","Egyptian Galabeya: A loose-fitting, ankle-length robe, often made of cotton or linen, typically worn in rural areas, and known for its simplicity and comfort.","",Arrays.asList("egyptian","galabeya","loose","fitting","ankle","length","robe","often","made","cotton","linen","typically","worn","rural","areas","known","simplicity","comfort") ));
				items.add(new FileImage(new File(filesDir,"20231204T165514guatemalan001.webp"),"20231204T165514guatemalan001",true,
				0, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514guatemalan001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514guatemalan001.webp","1f94b5c199c1bee078808a9c91674230","Guatemalan Huipil and Corte: The Huipil is a woven blouse, and the Corte is a skirt, both richly colored and intricately embroidered, reflecting the indigenous Mayan heritage.","",Arrays.asList("guatemalan","huipil","corte","huipil","woven","blouse","corte","skirt","both","richly","colored","intricately","embroidered","reflecting","indigenous","mayan","heritage") ));
				items.add(new FileImage(new File(filesDir,"20231204T165514mongolian000.webp"),"20231204T165514mongolian000",true,
				3, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514mongolian000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514mongolian000.webp","483c0915a765500efd4b2d47c2b04fd0","Mongolian Deel: A traditional coat or tunic-like garment, worn with a high collar and cinched at the waist with a belt, often made from silk, cotton, or wool, and brightly colored with intricate patterns.","",Arrays.asList("mongolian","deel","traditional","coat","tunic","garment","worn","high","collar","cinched","waist","belt","often","made","silk","cotton","wool","brightly","colored","intricate","patterns") ));
				// "shalwar" and "kameez" each appear twice because the parenthesised forms repeat
				// them.
				items.add(new FileImage(new File(filesDir,"20231204T165514pakistani003.webp"),"20231204T165514pakistani003",true,
				730, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514pakistani003.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514pakistani003.webp","cd76cc86dabf4a3844fc1babbdde7a0d","Pakistani Shalwar Kameez: A pair of loose trousers (shalwar) and a long shirt or tunic (kameez), often made from light fabrics like cotton or silk, and featuring vibrant colors and embroidery.","",Arrays.asList("pakistani","shalwar","kameez","pair","loose","trousers","shalwar","long","shirt","tunic","kameez","often","made","light","fabrics","cotton","silk","featuring","vibrant","colors","embroidery") ));
				items.add(new FileImage(new File(filesDir,"20231204T165514samoan001.webp"),"20231204T165514samoan001",true,
				79, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514samoan001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514samoan001.webp","d4f3e59c7091910c11255707f817e4e3","Samoan Puletasi: A traditional two-piece garment for women, consisting of a matching top and skirt, often adorned with Polynesian patterns and bright colors.","",Arrays.asList("samoan","puletasi","traditional","two","piece","garment","women","consisting","matching","top","skirt","often","adorned","polynesian","patterns","bright","colors") ));
				// This entry and the next have identical descriptions and tag lists. The tags are
				// taken word by word from the description text exactly as it is stored, including
				// its non-ASCII characters. If that description text is changed, the tags on both
				// lines must be changed to match.
				items.add(new FileImage(new File(filesDir,"20231204T165514swedish000.webp"),"20231204T165514swedish000",true,
				3, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514swedish000.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514swedish000.webp","9a5caaade16c94b0667cdcff44e086a4","Swedish Sami G\u0102\u201e\u00e2\u20ac\u0161\u0102\u2039\u00e2\u20ac\u02c7kti: Traditional dress of the Sami people, featuring bright colors, intricate patterns, and reindeer leather, adapted for the Arctic climate.","",Arrays.asList("swedish","sami","g\u0103","\u00e2","\u0161\u0103","\u00e2","\u02c7kti","traditional","dress","sami","people","featuring","bright","colors","intricate","patterns","reindeer","leather","adapted","arctic","climate") ));
				// Same description and tags as the entry above; see there.
				items.add(new FileImage(new File(filesDir,"20231204T165514swedish001.webp"),"20231204T165514swedish001",true,
				3, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514swedish001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514swedish001.webp","17fafd3647ddbf42c4efabef515db5a3","Swedish Sami G\u0102\u201e\u00e2\u20ac\u0161\u0102\u2039\u00e2\u20ac\u02c7kti: Traditional dress of the Sami people, featuring bright colors, intricate patterns, and reindeer leather, adapted for the Arctic climate.","",Arrays.asList("swedish","sami","g\u0103","\u00e2","\u0161\u0103","\u00e2","\u02c7kti","traditional","dress","sami","people","featuring","bright","colors","intricate","patterns","reindeer","leather","adapted","arctic","climate") ));
				// "zulu", "isinene", "isidwaba" and "apron" each appear twice, following the
				// description. "while" is kept, as in other entries.
				items.add(new FileImage(new File(filesDir,"20231204T165514zulu001.webp"),"20231204T165514zulu001",true,
				4, true,
                false,2,"https://cdn.example/extraTattoosWebp/20231204T165514zulu001.webp","https://assets.example/InpaintingClothes/extraTattoosWebp/20231204T165514zulu001.webp","a9f931c0deafe427bf738486ffff70bc","Zulu IsiNene and IsiDwaba: For Zulu men, the IsiNene is a front apron, while the IsiDwaba is a rear apron made from animal skin, often part of traditional ceremonial attire.","",Arrays.asList("zulu","isinene","isidwaba","zulu","men","isinene","front","apron","while","isidwaba","rear","apron","made","animal","skin","often","part","traditional","ceremonial","attire") ));
		// The caller owns the returned list. No reference to it is kept here, so changes to it do
		// not affect later calls.
		return items;
	}

}
