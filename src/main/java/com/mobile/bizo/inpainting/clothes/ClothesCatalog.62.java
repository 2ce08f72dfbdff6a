package com.mobile.bizo.inpainting.clothes;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the addExtraContent hook of InpaintingPicturesManager to contribute the clothing
 * categories. Each category is one ImageSource appended to the list plus one item list stored in
 * the map under the same id.
 */
public class ClothesCatalog extends InpaintingPicturesManager {

	// Registers every clothing category with its preview image and item count, and fills its item list.
	@Override
	protected void addExtraContent(List<ImageSource> imageSources, Map<String, List<LibraryItem>> libraryItems, File sdcard) {
		// The id string is the only link between an ImageSource and its item list, so the first
		// constructor argument and the libraryItems key on the next line must match character for
		// character. imageSources is a List that keeps this call order, but libraryItems is a Map.
		// Reusing an id would append a second source while replacing the earlier list, so every id
		// must stay unique. Each entry gets its own new HashMap, so no two sources share one map
		// instance. The numeric argument is a literal. It does not follow the size of the list
		// built for the same id, so changing a builder leaves it as written.
		imageSources.add(new ImageSource("dresses_female", new File(sdcard, "dresses.webp").getAbsolutePath(), new HashMap<>(), "", 13851, ImageSource.CategoryVariant.fromName("")));
		// The builder runs again every time this method is called, and nothing here keeps its
		// result between calls. All builders receive the same sdcard directory that the preview
		// paths are resolved against.
		libraryItems.put("dresses_female", createDressList(sdcard));
		imageSources.add(new ImageSource("shirts_female", new File(sdcard, "femaleshirt.webp").getAbsolutePath(), new HashMap<>(), "", 5262, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shirts_female", buildTattooList(sdcard));
		imageSources.add(new ImageSource("tops_female", new File(sdcard, "femaletop.webp").getAbsolutePath(), new HashMap<>(), "", 19336, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("tops_female", buildClothesList(sdcard));
		imageSources.add(new ImageSource("longskirts_female", new File(sdcard, "longskirts.webp").getAbsolutePath(), new HashMap<>(), "", 2470, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("longskirts_female", getDresses(sdcard));
		imageSources.add(new ImageSource("shirts_male", new File(sdcard, "maleshirt.webp").getAbsolutePath(), new HashMap<>(), "", 5617, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shirts_male", loadShirtTattoos(sdcard));
		// "shorts_male" and "shorts_any" are separate ids with separate builders. The gender
		// suffix is part of the key, so both entries coexist in the Map without one replacing the
		// other.
		imageSources.add(new ImageSource("shorts_male", new File(sdcard, "maleshorts.webp").getAbsolutePath(), new HashMap<>(), "", 500, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shorts_male", loadShortsSamples(sdcard));
		imageSources.add(new ImageSource("suits_male", new File(sdcard, "malesuits.webp").getAbsolutePath(), new HashMap<>(), "", 4435, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("suits_male", loadSuitItems(sdcard));
		imageSources.add(new ImageSource("trousers_male", new File(sdcard, "maletrousers.webp").getAbsolutePath(), new HashMap<>(), "", 1675, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("trousers_male", buildItemList2(sdcard));
		imageSources.add(new ImageSource("shorts_any", new File(sdcard, "shorts.webp").getAbsolutePath(), new HashMap<>(), "", 3891, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shorts_any", buildShortsItems(sdcard));
		imageSources.add(new ImageSource("shortskirts_female", new File(sdcard, "shortskirts.webp").getAbsolutePath(), new HashMap<>(), "", 11754, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shortskirts_female", listSkirts(sdcard));
		imageSources.add(new ImageSource("trousers_female", new File(sdcard, "womentrousers.webp").getAbsolutePath(), new HashMap<>(), "", 1653, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("trousers_female", loadPantsItems(sdcard));
		imageSources.add(new ImageSource("different_cultures_any", new File(sdcard, "different_cultures.webp").getAbsolutePath(), new HashMap<>(), "", 6969, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("different_cultures_any", buildItems(sdcard));
		imageSources.add(new ImageSource("wedding_dresses_female", new File(sdcard, "wedding_dresses.webp").getAbsolutePath(), new HashMap<>(), "", 3210, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("wedding_dresses_female", loadWeddingTattoos(sdcard));
		// The spelling "celebity" appears both in the id and in the preview file name, and each is
		// matched as an exact string. Editing the id means editing the key on the next line the
		// same way. Editing the file name means the file under sdcard must carry the new name.
		imageSources.add(new ImageSource("celebity_style_any", new File(sdcard, "celebity_style.webp").getAbsolutePath(), new HashMap<>(), "", 5641, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("celebity_style_any", loadExtraStyles(sdcard));
		imageSources.add(new ImageSource("bags_any", new File(sdcard, "bags.webp").getAbsolutePath(), new HashMap<>(), "", 329, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("bags_any", createBagItems(sdcard));
		imageSources.add(new ImageSource("christmas_any", new File(sdcard, "christmas.webp").getAbsolutePath(), new HashMap<>(), "", 1432, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("christmas_any", loadCostumeTattoos(sdcard));
		imageSources.add(new ImageSource("hatchristmas_any", new File(sdcard, "hatchristmas.webp").getAbsolutePath(), new HashMap<>(), "", 117, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("hatchristmas_any", loadHats(sdcard));
		imageSources.add(new ImageSource("hats_any", new File(sdcard, "hats.webp").getAbsolutePath(), new HashMap<>(), "", 729, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("hats_any", buildHatItems(sdcard));
		imageSources.add(new ImageSource("jackets_any", new File(sdcard, "jackets.webp").getAbsolutePath(), new HashMap<>(), "", 3064, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("jackets_any", loadJacketItems(sdcard));
		// From here on, most categories point at the same default.png preview instead of a file of
		// their own. They still each get a separate ImageSource and map, so they remain distinct
		// entries under distinct ids.
		imageSources.add(new ImageSource("shoes_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1088, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shoes_male", loadShoeItems(sdcard));
		imageSources.add(new ImageSource("shoes_female", new File(sdcard, "shoes.webp").getAbsolutePath(), new HashMap<>(), "", 3336, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shoes_female", createItems2(sdcard));
		imageSources.add(new ImageSource("glasses_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1140, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("glasses_any", buildGlassesItems(sdcard));
		imageSources.add(new ImageSource("hawaii_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 614, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("hawaii_male", buildShirtItems(sdcard));
		imageSources.add(new ImageSource("modernshirts_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 90, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("modernshirts_male", createShirtAndSuitItems(sdcard));
		imageSources.add(new ImageSource("newdresses1_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1407, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("newdresses1_female", loadWomenDresses(sdcard));
		imageSources.add(new ImageSource("withzipper_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 786, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("withzipper_female", getDressTattoos(sdcard));
		imageSources.add(new ImageSource("capripants_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 62, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("capripants_female", createCapriPants(sdcard));
		imageSources.add(new ImageSource("cargopants_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 14, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("cargopants_any", listExtraTattoos(sdcard));
		imageSources.add(new ImageSource("chinostrousers_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 13, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("chinostrousers_any", buildChinos(sdcard));
		imageSources.add(new ImageSource("corduroypants_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 22, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("corduroypants_any", createCorduroyPants(sdcard));
		imageSources.add(new ImageSource("leggings_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 3887, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("leggings_female", getLeggings(sdcard));
		imageSources.add(new ImageSource("palazzopants_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 118, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("palazzopants_female", buildItems2(sdcard));
		imageSources.add(new ImageSource("parachutepants_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 47, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("parachutepants_any", buildParachutePants(sdcard));
		imageSources.add(new ImageSource("pleatedpants_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 73, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("pleatedpants_male", pantsTattoos(sdcard));
		imageSources.add(new ImageSource("sweaters_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1289, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("sweaters_female", createItemList(sdcard));
		imageSources.add(new ImageSource("sweaters_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 437, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("sweaters_male", loadSweaters(sdcard));
		imageSources.add(new ImageSource("tanktop_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 6465, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("tanktop_female", loadTankTops(sdcard));
		imageSources.add(new ImageSource("tanktop_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 640, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("tanktop_male", getTankTopItems(sdcard));
		imageSources.add(new ImageSource("tracksuit_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 119, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("tracksuit_any", buildItemList(sdcard));
		imageSources.add(new ImageSource("sarong_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 130, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("sarong_female", loadSarongs(sdcard));
		imageSources.add(new ImageSource("slacks_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 86, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("slacks_any", buildSlacksList(sdcard));
		imageSources.add(new ImageSource("tie_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 603, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("tie_male", loadTies(sdcard));
		imageSources.add(new ImageSource("raincoat_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 93, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("raincoat_any", createRaincoatItems(sdcard));
		imageSources.add(new ImageSource("rashguard_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 6243, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("rashguard_any", loadRashGuards(sdcard));
		imageSources.add(new ImageSource("romper_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 425, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("romper_female", getRomperStyles(sdcard));
		imageSources.add(new ImageSource("parka_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 93, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("parka_any", loadParkaTattoos(sdcard));
		imageSources.add(new ImageSource("polo_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 318, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("polo_any", buildPoloShirtItems(sdcard));
		imageSources.add(new ImageSource("hoodie_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 573, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("hoodie_any", createHoodieItems(sdcard));
		imageSources.add(new ImageSource("jeans_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 684, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("jeans_any", createJeanItems(sdcard));
		imageSources.add(new ImageSource("jumpsuit_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 183, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("jumpsuit_female", listJumpsuitTattoos(sdcard));
		imageSources.add(new ImageSource("kimono_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 218, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("kimono_any", getKimonoTattoos(sdcard));
		imageSources.add(new ImageSource("overalls_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 107, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("overalls_any", createOveralls(sdcard));
		imageSources.add(new ImageSource("croptop_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1751, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("croptop_female", listCropTops(sdcard));
		imageSources.add(new ImageSource("culottes_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 377, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("culottes_any", createCulottesItems(sdcard));
		imageSources.add(new ImageSource("denimjacket_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 263, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("denimjacket_any", buildJacketList(sdcard));
		imageSources.add(new ImageSource("futuristic_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 23, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("futuristic_any", getTattooItems(sdcard));
		imageSources.add(new ImageSource("ballgown_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1292, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("ballgown_female", loadEveningGowns(sdcard));
		imageSources.add(new ImageSource("beanie_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 26, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("beanie_any", buildBeanieList(sdcard));
		imageSources.add(new ImageSource("blazer_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 335, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("blazer_male", buildBlazerItems(sdcard));
		imageSources.add(new ImageSource("cardigan_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 89, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("cardigan_any", createCardigans(sdcard));
		imageSources.add(new ImageSource("coats_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 66, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("coats_female", loadCoatItems(sdcard));
		imageSources.add(new ImageSource("pufferjacket_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 29, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("pufferjacket_any", getPufferJackets(sdcard));
		imageSources.add(new ImageSource("anorak_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 56, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("anorak_any", createAnorakItems(sdcard));
		imageSources.add(new ImageSource("baseballcap_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 300, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("baseballcap_any", createBaseballCaps(sdcard));
		imageSources.add(new ImageSource("bermudashorts_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 113, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("bermudashorts_male", buildBermudaShorts(sdcard));
		imageSources.add(new ImageSource("bodycondress_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 828, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("bodycondress_female", dressTattoos(sdcard));
		imageSources.add(new ImageSource("bohodress_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 195, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("bohodress_female", buildBohoDressItems(sdcard));
		// This id ends in "_men", while the other single-gender ids end in "_male" or "_female".
		// Since ids are compared as exact strings, it has to be used as written wherever this
		// category is looked up.
		imageSources.add(new ImageSource("bowtie_men", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 10, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("bowtie_men", buildBowTieItems(sdcard));
		imageSources.add(new ImageSource("cableknitsweater_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 356, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("cableknitsweater_any", getCableKnitSweaters(sdcard));
		imageSources.add(new ImageSource("camisole_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 133, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("camisole_female", buildCamisoles(sdcard));
		imageSources.add(new ImageSource("cowlnecksweater_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 582, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("cowlnecksweater_any", loadSweaterSamples(sdcard));
		imageSources.add(new ImageSource("dustercoat_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 751, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("dustercoat_any", loadDusterCoatItems(sdcard));
		imageSources.add(new ImageSource("flannelshirt_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 106, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("flannelshirt_any", loadFlannelShirts(sdcard));
		imageSources.add(new ImageSource("fleecejacket_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 58, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("fleecejacket_female", loadFleeceJackets(sdcard));
		imageSources.add(new ImageSource("flightjacket_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 366, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("flightjacket_any", loadJackets(sdcard));
		imageSources.add(new ImageSource("kilt_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 10, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("kilt_male", loadKiltTattoos(sdcard));
		imageSources.add(new ImageSource("pullover_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 370, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("pullover_female", buildPullovers(sdcard));
		imageSources.add(new ImageSource("ruffledress_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 238, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("ruffledress_female", loadDressItems(sdcard));
		imageSources.add(new ImageSource("runningshorts_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1407, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("runningshorts_male", loadRunningShorts(sdcard));
		imageSources.add(new ImageSource("spaghettitop_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 1018, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("spaghettitop_female", createItems(sdcard));
		imageSources.add(new ImageSource("sweatshirt_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 373, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("sweatshirt_female", loadSweatshirts(sdcard));
		imageSources.add(new ImageSource("tuxedo_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 406, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("tuxedo_male", listTuxedoTattoos(sdcard));
		imageSources.add(new ImageSource("powersuite_male", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 561, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("powersuite_male", buildPowerSuitItems(sdcard));
		imageSources.add(new ImageSource("puffervest_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 149, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("puffervest_any", buildVests(sdcard));
		imageSources.add(new ImageSource("quiltedjacket_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 50, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("quiltedjacket_any", createQuiltedJackets(sdcard));
		imageSources.add(new ImageSource("reversiblejacket_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 259, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("reversiblejacket_any", buildJackets(sdcard));
		imageSources.add(new ImageSource("rippedjeans_any", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 185, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("rippedjeans_any", loadJeansTattoos(sdcard));
		imageSources.add(new ImageSource("sequindress_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 264, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("sequindress_female", createSequinDressOutfits(sdcard));
		imageSources.add(new ImageSource("shiftdress_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 315, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shiftdress_female", getDressItems(sdcard));
		imageSources.add(new ImageSource("shiftskirt_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 432, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("shiftskirt_female", skirtItems(sdcard));
		imageSources.add(new ImageSource("skaterdress_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 308, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("skaterdress_female", createSkaterDressItems(sdcard));
		imageSources.add(new ImageSource("trenchcoat_female", new File(sdcard, "default.png").getAbsolutePath(), new HashMap<>(), "", 210, ImageSource.CategoryVariant.fromName("")));
		libraryItems.put("trenchcoat_female", buildTrenchCoatItems(sdcard));
		// This entry and the eight after it are the only ones that pass a non-empty name to
		// CategoryVariant.fromName; every earlier entry passes the same string. Each variant name
		// is its id without the "_test" suffix, for example "clothes_color_test" gives
		// "clothes_color". Their preview files also carry a fixed prefix before the category word,
		// and the name is used exactly as written.
		imageSources.add(new ImageSource("clothes_color_test", new File(sdcard, "20260602T120000black.webp").getAbsolutePath(), new HashMap<>(), "", 135, ImageSource.CategoryVariant.fromName("clothes_color")));
		libraryItems.put("clothes_color_test", loadColorItems(sdcard));
		imageSources.add(new ImageSource("clothes_occasion_test", new File(sdcard, "20260602T130000cocktailparty.webp").getAbsolutePath(), new HashMap<>(), "", 9, ImageSource.CategoryVariant.fromName("clothes_occasion")));
		libraryItems.put("clothes_occasion_test", getOutfitItems(sdcard));
		imageSources.add(new ImageSource("clothes_material_test", new File(sdcard, "20260602T140000leather.webp").getAbsolutePath(), new HashMap<>(), "", 59, ImageSource.CategoryVariant.fromName("clothes_material")));
		libraryItems.put("clothes_material_test", loadFabricSwatches(sdcard));
		imageSources.add(new ImageSource("clothes_pattern_test", new File(sdcard, "20260602T150000floral.webp").getAbsolutePath(), new HashMap<>(), "", 82, ImageSource.CategoryVariant.fromName("clothes_pattern")));
		libraryItems.put("clothes_pattern_test", patternItems(sdcard));
		imageSources.add(new ImageSource("clothes_age_style_test", new File(sdcard, "20260602T160000genz.webp").getAbsolutePath(), new HashMap<>(), "", 24, ImageSource.CategoryVariant.fromName("clothes_age_style")));
		libraryItems.put("clothes_age_style_test", getGenerationStyles(sdcard));
		imageSources.add(new ImageSource("clothes_premium_test", new File(sdcard, "20260602T170000designerfashion.webp").getAbsolutePath(), new HashMap<>(), "", 2, ImageSource.CategoryVariant.fromName("clothes_premium")));
		libraryItems.put("clothes_premium_test", luxuryOutfitItems(sdcard));
		imageSources.add(new ImageSource("clothes_profession_test", new File(sdcard, "20260602T180000businessexecutive.webp").getAbsolutePath(), new HashMap<>(), "", 33, ImageSource.CategoryVariant.fromName("clothes_profession")));
		libraryItems.put("clothes_profession_test", loadProfessionTattoos(sdcard));
		imageSources.add(new ImageSource("clothes_subculture_test", new File(sdcard, "20260602T190000goth.webp").getAbsolutePath(), new HashMap<>(), "", 26, ImageSource.CategoryVariant.fromName("clothes_subculture")));
		libraryItems.put("clothes_subculture_test", loadStyleTattoos(sdcard));
		imageSources.add(new ImageSource("clothes_music_test", new File(sdcard, "20260602T200000rapper.webp").getAbsolutePath(), new HashMap<>(), "", 22, ImageSource.CategoryVariant.fromName("clothes_music")));
		libraryItems.put("clothes_music_test", createMusicianOutfits(sdcard));
	}
}
