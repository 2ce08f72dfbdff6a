package com.mobile.bizo.inpainting.clothes;

import android.content.res.AssetManager;

import com.mobile.bizo.inpaintinglibrary.InpaintingPicturesManager;
import com.mobile.bizo.tattoolibrary.AssetPicture;
import com.mobile.bizo.tattoolibrary.ImageSource;
import java.util.Arrays;
import java.util.Map;

/*
 * Builds the clothing category catalog: fills the category map with its entries and attaches
 * the free pictures bundled in the assets to each category.
 */
public class ClothesCatalog extends InpaintingPicturesManager {
    /**
     * Fills the map in two passes: every category is put first, then free pictures are attached by
     * looking each category up again by key. The second pass depends on the first, because Map.get
     * returns null for a key that was never put, and the next addPicture call on that null would
     * throw a NullPointerException. The assets parameter is handed unchanged to every AssetPicture
     * built below. The context used for the prompt strings is not declared in this class and comes
     * from the superclass.
     */
    @Override
    protected void onAssetCategoriesLoaded(Map<String, ImageSource> map, AssetManager assets) {
        // Each entry repeats its key four times: as the map key, as the first constructor
        // argument, and inside the names R.string.category_<key> and R.drawable.category_<key>. A
        // new category needs both resources under exactly that name, or the R reference fails to
        // compile. The map key and the first argument are plain strings, so the compiler does not
        // check that they match each other. Keys are unique in this list. A second put with the
        // same key would replace the earlier ImageSource, and any pictures already added to it
        // would go with it.
        map.put("dresses_female", new ImageSource("dresses_female", R.string.category_dresses_female, R.drawable.category_dresses_female, "", 13851, ImageSource.CategoryVariant.of("")));
        map.put("shirts_female", new ImageSource("shirts_female", R.string.category_shirts_female, R.drawable.category_shirts_female, "", 5262, ImageSource.CategoryVariant.of("")));
        map.put("tops_female", new ImageSource("tops_female", R.string.category_tops_female, R.drawable.category_tops_female, "", 19336, ImageSource.CategoryVariant.of("")));
        map.put("longskirts_female", new ImageSource("longskirts_female", R.string.category_longskirts_female, R.drawable.category_longskirts_female, "", 2470, ImageSource.CategoryVariant.of("")));
        map.put("shirts_male", new ImageSource("shirts_male", R.string.category_shirts_male, R.drawable.category_shirts_male, "", 5617, ImageSource.CategoryVariant.of("")));
        // shorts_male is never fetched below, so it leaves this method with no free pictures. The
        // same holds for every key put here that has no "//free" block further down, such as
        // bags_any or hatchristmas_any.
        map.put("shorts_male", new ImageSource("shorts_male", R.string.category_shorts_male, R.drawable.category_shorts_male, "", 500, ImageSource.CategoryVariant.of("")));
        map.put("suits_male", new ImageSource("suits_male", R.string.category_suits_male, R.drawable.category_suits_male, "", 4435, ImageSource.CategoryVariant.of("")));
        map.put("trousers_male", new ImageSource("trousers_male", R.string.category_trousers_male, R.drawable.category_trousers_male, "", 1675, ImageSource.CategoryVariant.of("")));
        map.put("shorts_any", new ImageSource("shorts_any", R.string.category_shorts_any, R.drawable.category_shorts_any, "", 3891, ImageSource.CategoryVariant.of("")));
        map.put("shortskirts_female", new ImageSource("shortskirts_female", R.string.category_shortskirts_female, R.drawable.category_shortskirts_female, "", 11754, ImageSource.CategoryVariant.of("")));
        map.put("trousers_female", new ImageSource("trousers_female", R.string.category_trousers_female, R.drawable.category_trousers_female, "", 1653, ImageSource.CategoryVariant.of("")));
        map.put("different_cultures_any", new ImageSource("different_cultures_any", R.string.category_different_cultures_any, R.drawable.category_different_cultures_any, "", 6969, ImageSource.CategoryVariant.of("")));
        map.put("wedding_dresses_female", new ImageSource("wedding_dresses_female", R.string.category_wedding_dresses_female, R.drawable.category_wedding_dresses_female, "", 3210, ImageSource.CategoryVariant.of("")));
        // The key is spelled celebity_style_any, and the lookup below, the asset folder and both
        // resource names use that same spelling. All of them must change together or not at all.
        map.put("celebity_style_any", new ImageSource("celebity_style_any", R.string.category_celebity_style_any, R.drawable.category_celebity_style_any, "", 5641, ImageSource.CategoryVariant.of("")));
        map.put("bags_any", new ImageSource("bags_any", R.string.category_bags_any, R.drawable.category_bags_any, "", 329, ImageSource.CategoryVariant.of("")));
        map.put("christmas_any", new ImageSource("christmas_any", R.string.category_christmas_any, R.drawable.category_christmas_any, "", 1432, ImageSource.CategoryVariant.of("")));
        map.put("hatchristmas_any", new ImageSource("hatchristmas_any", R.string.category_hatchristmas_any, R.drawable.category_hatchristmas_any, "", 117, ImageSource.CategoryVariant.of("")));
        map.put("hats_any", new ImageSource("hats_any", R.string.category_hats_any, R.drawable.category_hats_any, "", 729, ImageSource.CategoryVariant.of("")));
        map.put("jackets_any", new ImageSource("jackets_any", R.string.category_jackets_any, R.drawable.category_jackets_any, "", 3064, ImageSource.CategoryVariant.of("")));
        map.put("shoes_male", new ImageSource("shoes_male", R.string.category_shoes_male, R.drawable.category_shoes_male, "", 1088, ImageSource.CategoryVariant.of("")));
        map.put("shoes_female", new ImageSource("shoes_female", R.string.category_shoes_female, R.drawable.category_shoes_female, "", 3336, ImageSource.CategoryVariant.of("")));
        map.put("glasses_any", new ImageSource("glasses_any", R.string.category_glasses_any, R.drawable.category_glasses_any, "", 1140, ImageSource.CategoryVariant.of("")));
        map.put("hawaii_male", new ImageSource("hawaii_male", R.string.category_hawaii_male, R.drawable.category_hawaii_male, "", 614, ImageSource.CategoryVariant.of("")));
        map.put("modernshirts_male", new ImageSource("modernshirts_male", R.string.category_modernshirts_male, R.drawable.category_modernshirts_male, "", 90, ImageSource.CategoryVariant.of("")));
        map.put("newdresses1_female", new ImageSource("newdresses1_female", R.string.category_newdresses1_female, R.drawable.category_newdresses1_female, "", 1407, ImageSource.CategoryVariant.of("")));
        map.put("withzipper_female", new ImageSource("withzipper_female", R.string.category_withzipper_female, R.drawable.category_withzipper_female, "", 786, ImageSource.CategoryVariant.of("")));
        map.put("capripants_female", new ImageSource("capripants_female", R.string.category_capripants_female, R.drawable.category_capripants_female, "", 62, ImageSource.CategoryVariant.of("")));
        map.put("cargopants_any", new ImageSource("cargopants_any", R.string.category_cargopants_any, R.drawable.category_cargopants_any, "", 14, ImageSource.CategoryVariant.of("")));
        map.put("chinostrousers_any", new ImageSource("chinostrousers_any", R.string.category_chinostrousers_any, R.drawable.category_chinostrousers_any, "", 13, ImageSource.CategoryVariant.of("")));
        map.put("corduroypants_any", new ImageSource("corduroypants_any", R.string.category_corduroypants_any, R.drawable.category_corduroypants_any, "", 22, ImageSource.CategoryVariant.of("")));
        map.put("leggings_female", new ImageSource("leggings_female", R.string.category_leggings_female, R.drawable.category_leggings_female, "", 3887, ImageSource.CategoryVariant.of("")));
        map.put("palazzopants_female", new ImageSource("palazzopants_female", R.string.category_palazzopants_female, R.drawable.category_palazzopants_female, "", 118, ImageSource.CategoryVariant.of("")));
        map.put("parachutepants_any", new ImageSource("parachutepants_any", R.string.category_parachutepants_any, R.drawable.category_parachutepants_any, "", 47, ImageSource.CategoryVariant.of("")));
        map.put("pleatedpants_male", new ImageSource("pleatedpants_male", R.string.category_pleatedpants_male, R.drawable.category_pleatedpants_male, "", 73, ImageSource.CategoryVariant.of("")));
        map.put("sweaters_female", new ImageSource("sweaters_female", R.string.category_sweaters_female, R.drawable.category_sweaters_female, "", 1289, ImageSource.CategoryVariant.of("")));
        map.put("sweaters_male", new ImageSource("sweaters_male", R.string.category_sweaters_male, R.drawable.category_sweaters_male, "", 437, ImageSource.CategoryVariant.of("")));
        map.put("tanktop_female", new ImageSource("tanktop_female", R.string.category_tanktop_female, R.drawable.category_tanktop_female, "", 6465, ImageSource.CategoryVariant.of("")));
        map.put("tanktop_male", new ImageSource("tanktop_male", R.string.category_tanktop_male, R.drawable.category_tanktop_male, "", 640, ImageSource.CategoryVariant.of("")));
        map.put("tracksuit_any", new ImageSource("tracksuit_any", R.string.category_tracksuit_any, R.drawable.category_tracksuit_any, "", 119, ImageSource.CategoryVariant.of("")));
        map.put("sarong_female", new ImageSource("sarong_female", R.string.category_sarong_female, R.drawable.category_sarong_female, "", 130, ImageSource.CategoryVariant.of("")));
        map.put("slacks_any", new ImageSource("slacks_any", R.string.category_slacks_any, R.drawable.category_slacks_any, "", 86, ImageSource.CategoryVariant.of("")));
        map.put("tie_male", new ImageSource("tie_male", R.string.category_tie_male, R.drawable.category_tie_male, "", 603, ImageSource.CategoryVariant.of("")));
        map.put("raincoat_any", new ImageSource("raincoat_any", R.string.category_raincoat_any, R.drawable.category_raincoat_any, "", 93, ImageSource.CategoryVariant.of("")));
        map.put("rashguard_any", new ImageSource("rashguard_any", R.string.category_rashguard_any, R.drawable.category_rashguard_any, "", 6243, ImageSource.CategoryVariant.of("")));
        map.put("romper_female", new ImageSource("romper_female", R.string.category_romper_female, R.drawable.category_romper_female, "", 425, ImageSource.CategoryVariant.of("")));
        map.put("parka_any", new ImageSource("parka_any", R.string.category_parka_any, R.drawable.category_parka_any, "", 93, ImageSource.CategoryVariant.of("")));
        map.put("polo_any", new ImageSource("polo_any", R.string.category_polo_any, R.drawable.category_polo_any, "", 318, ImageSource.CategoryVariant.of("")));
        map.put("hoodie_any", new ImageSource("hoodie_any", R.string.category_hoodie_any, R.drawable.category_hoodie_any, "", 573, ImageSource.CategoryVariant.of("")));
        map.put("jeans_any", new ImageSource("jeans_any", R.string.category_jeans_any, R.drawable.category_jeans_any, "", 684, ImageSource.CategoryVariant.of("")));
        map.put("jumpsuit_female", new ImageSource("jumpsuit_female", R.string.category_jumpsuit_female, R.drawable.category_jumpsuit_female, "", 183, ImageSource.CategoryVariant.of("")));
        map.put("kimono_any", new ImageSource("kimono_any", R.string.category_kimono_any, R.drawable.category_kimono_any, "", 218, ImageSource.CategoryVariant.of("")));
        map.put("overalls_any", new ImageSource("overalls_any", R.string.category_overalls_any, R.drawable.category_overalls_any, "", 107, ImageSource.CategoryVariant.of("")));
        map.put("croptop_female", new ImageSource("croptop_female", R.string.category_croptop_female, R.drawable.category_croptop_female, "", 1751, ImageSource.CategoryVariant.of("")));
        map.put("culottes_any", new ImageSource("culottes_any", R.string.category_culottes_any, R.drawable.category_culottes_any, "", 377, ImageSource.CategoryVariant.of("")));
        map.put("denimjacket_any", new ImageSource("denimjacket_any", R.string.category_denimjacket_any, R.drawable.category_denimjacket_any, "", 263, ImageSource.CategoryVariant.of("")));
        map.put("eveninggown_female", new ImageSource("eveninggown_female", R.string.category_eveninggown_female, R.drawable.category_eveninggown_female, "", 5666, ImageSource.CategoryVariant.of("")));
        map.put("futuristic_any", new ImageSource("futuristic_any", R.string.category_futuristic_any, R.drawable.category_futuristic_any, "", 23, ImageSource.CategoryVariant.of("")));
        map.put("ballgown_female", new ImageSource("ballgown_female", R.string.category_ballgown_female, R.drawable.category_ballgown_female, "", 1292, ImageSource.CategoryVariant.of("")));
        map.put("beanie_any", new ImageSource("beanie_any", R.string.category_beanie_any, R.drawable.category_beanie_any, "", 26, ImageSource.CategoryVariant.of("")));
        map.put("blazer_male", new ImageSource("blazer_male", R.string.category_blazer_male, R.drawable.category_blazer_male, "", 335, ImageSource.CategoryVariant.of("")));
        map.put("cardigan_any", new ImageSource("cardigan_any", R.string.category_cardigan_any, R.drawable.category_cardigan_any, "", 89, ImageSource.CategoryVariant.of("")));
        map.put("coats_female", new ImageSource("coats_female", R.string.category_coats_female, R.drawable.category_coats_female, "", 66, ImageSource.CategoryVariant.of("")));
        map.put("pufferjacket_any", new ImageSource("pufferjacket_any", R.string.category_pufferjacket_any, R.drawable.category_pufferjacket_any, "", 29, ImageSource.CategoryVariant.of("")));
        map.put("anorak_any", new ImageSource("anorak_any", R.string.category_anorak_any, R.drawable.category_anorak_any, "", 56, ImageSource.CategoryVariant.of("")));
        map.put("baseballcap_any", new ImageSource("baseballcap_any", R.string.category_baseballcap_any, R.drawable.category_baseballcap_any, "", 300, ImageSource.CategoryVariant.of("")));
        map.put("bermudashorts_male", new ImageSource("bermudashorts_male", R.string.category_bermudashorts_male, R.drawable.category_bermudashorts_male, "", 113, ImageSource.CategoryVariant.of("")));
        map.put("bodycondress_female", new ImageSource("bodycondress_female", R.string.category_bodycondress_female, R.drawable.category_bodycondress_female, "", 828, ImageSource.CategoryVariant.of("")));
        map.put("bohodress_female", new ImageSource("bohodress_female", R.string.category_bohodress_female, R.drawable.category_bohodress_female, "", 195, ImageSource.CategoryVariant.of("")));
        // This key ends in _men, unlike the _male suffix the other entries use. Any lookup or
        // resource name must use it exactly as written.
        map.put("bowtie_men", new ImageSource("bowtie_men", R.string.category_bowtie_men, R.drawable.category_bowtie_men, "", 10, ImageSource.CategoryVariant.of("")));
        map.put("cableknitsweater_any", new ImageSource("cableknitsweater_any", R.string.category_cableknitsweater_any, R.drawable.category_cableknitsweater_any, "", 356, ImageSource.CategoryVariant.of("")));
        map.put("camisole_female", new ImageSource("camisole_female", R.string.category_camisole_female, R.drawable.category_camisole_female, "", 133, ImageSource.CategoryVariant.of("")));
        map.put("cowlnecksweater_any", new ImageSource("cowlnecksweater_any", R.string.category_cowlnecksweater_any, R.drawable.category_cowlnecksweater_any, "", 582, ImageSource.CategoryVariant.of("")));
        map.put("dustercoat_any", new ImageSource("dustercoat_any", R.string.category_dustercoat_any, R.drawable.category_dustercoat_any, "", 751, ImageSource.CategoryVariant.of("")));
        map.put("flannelshirt_any", new ImageSource("flannelshirt_any", R.string.category_flannelshirt_any, R.drawable.category_flannelshirt_any, "", 106, ImageSource.CategoryVariant.of("")));
        map.put("fleecejacket_female", new ImageSource("fleecejacket_female", R.string.category_fleecejacket_female, R.drawable.category_fleecejacket_female, "", 58, ImageSource.CategoryVariant.of("")));
        map.put("flightjacket_any", new ImageSource("flightjacket_any", R.string.category_flightjacket_any, R.drawable.category_flightjacket_any, "", 366, ImageSource.CategoryVariant.of("")));
        map.put("kilt_male", new ImageSource("kilt_male", R.string.category_kilt_male, R.drawable.category_kilt_male, "", 10, ImageSource.CategoryVariant.of("")));
        map.put("pullover_female", new ImageSource("pullover_female", R.string.category_pullover_female, R.drawable.category_pullover_female, "", 370, ImageSource.CategoryVariant.of("")));
        map.put("ruffledress_female", new ImageSource("ruffledress_female", R.string.category_ruffledress_female, R.drawable.category_ruffledress_female, "", 238, ImageSource.CategoryVariant.of("")));
        map.put("runningshorts_male", new ImageSource("runningshorts_male", R.string.category_runningshorts_male, R.drawable.category_runningshorts_male, "", 1407, ImageSource.CategoryVariant.of("")));
        map.put("spaghettitop_female", new ImageSource("spaghettitop_female", R.string.category_spaghettitop_female, R.drawable.category_spaghettitop_female, "", 1018, ImageSource.CategoryVariant.of("")));
        map.put("sweatshirt_female", new ImageSource("sweatshirt_female", R.string.category_sweatshirt_female, R.drawable.category_sweatshirt_female, "", 373, ImageSource.CategoryVariant.of("")));
        map.put("tuxedo_male", new ImageSource("tuxedo_male", R.string.category_tuxedo_male, R.drawable.category_tuxedo_male, "", 406, ImageSource.CategoryVariant.of("")));
        map.put("powersuite_male", new ImageSource("powersuite_male", R.string.category_powersuite_male, R.drawable.category_powersuite_male, "", 561, ImageSource.CategoryVariant.of("")));
        map.put("puffervest_any", new ImageSource("puffervest_any", R.string.category_puffervest_any, R.drawable.category_puffervest_any, "", 149, ImageSource.CategoryVariant.of("")));
        map.put("quiltedjacket_any", new ImageSource("quiltedjacket_any", R.string.category_quiltedjacket_any, R.drawable.category_quiltedjacket_any, "", 50, ImageSource.CategoryVariant.of("")));
        map.put("reversiblejacket_any", new ImageSource("reversiblejacket_any", R.string.category_reversiblejacket_any, R.drawable.category_reversiblejacket_any, "", 259, ImageSource.CategoryVariant.of("")));
        map.put("rippedjeans_any", new ImageSource("rippedjeans_any", R.string.category_rippedjeans_any, R.drawable.category_rippedjeans_any, "", 185, ImageSource.CategoryVariant.of("")));
        map.put("sequindress_female", new ImageSource("sequindress_female", R.string.category_sequindress_female, R.drawable.category_sequindress_female, "", 264, ImageSource.CategoryVariant.of("")));
        map.put("shiftdress_female", new ImageSource("shiftdress_female", R.string.category_shiftdress_female, R.drawable.category_shiftdress_female, "", 315, ImageSource.CategoryVariant.of("")));
        map.put("shiftskirt_female", new ImageSource("shiftskirt_female", R.string.category_shiftskirt_female, R.drawable.category_shiftskirt_female, "", 432, ImageSource.CategoryVariant.of("")));
        map.put("skaterdress_female", new ImageSource("skaterdress_female", R.string.category_skaterdress_female, R.drawable.category_skaterdress_female, "", 308, ImageSource.CategoryVariant.of("")));
        map.put("trenchcoat_female", new ImageSource("trenchcoat_female", R.string.category_trenchcoat_female, R.drawable.category_trenchcoat_female, "", 210, ImageSource.CategoryVariant.of("")));
        // tubetop_female passes 0 here and has no free pictures attached below.
        map.put("tubetop_female", new ImageSource("tubetop_female", R.string.category_tubetop_female, R.drawable.category_tubetop_female, "", 0, ImageSource.CategoryVariant.of("")));
        // The nine categories from here on pass a non-empty name to CategoryVariant.of, where
        // every earlier entry passes an empty string. Each name is the key with its trailing _test
        // removed, e.g. clothes_color_test gives clothes_color.
        map.put("clothes_color_test", new ImageSource("clothes_color_test", R.string.category_clothes_color_test, R.drawable.category_clothes_color_test, "", 135, ImageSource.CategoryVariant.of("clothes_color")));
        map.put("clothes_occasion_test", new ImageSource("clothes_occasion_test", R.string.category_clothes_occasion_test, R.drawable.category_clothes_occasion_test, "", 9, ImageSource.CategoryVariant.of("clothes_occasion")));
        map.put("clothes_material_test", new ImageSource("clothes_material_test", R.string.category_clothes_material_test, R.drawable.category_clothes_material_test, "", 59, ImageSource.CategoryVariant.of("clothes_material")));
        map.put("clothes_pattern_test", new ImageSource("clothes_pattern_test", R.string.category_clothes_pattern_test, R.drawable.category_clothes_pattern_test, "", 82, ImageSource.CategoryVariant.of("clothes_pattern")));
        map.put("clothes_age_style_test", new ImageSource("clothes_age_style_test", R.string.category_clothes_age_style_test, R.drawable.category_clothes_age_style_test, "", 24, ImageSource.CategoryVariant.of("clothes_age_style")));
        map.put("clothes_premium_test", new ImageSource("clothes_premium_test", R.string.category_clothes_premium_test, R.drawable.category_clothes_premium_test, "", 2, ImageSource.CategoryVariant.of("clothes_premium")));
        map.put("clothes_profession_test", new ImageSource("clothes_profession_test", R.string.category_clothes_profession_test, R.drawable.category_clothes_profession_test, "", 33, ImageSource.CategoryVariant.of("clothes_profession")));
        map.put("clothes_subculture_test", new ImageSource("clothes_subculture_test", R.string.category_clothes_subculture_test, R.drawable.category_clothes_subculture_test, "", 26, ImageSource.CategoryVariant.of("clothes_subculture")));
        map.put("clothes_music_test", new ImageSource("clothes_music_test", R.string.category_clothes_music_test, R.drawable.category_clothes_music_test, "", 22, ImageSource.CategoryVariant.of("clothes_music")));

        // This single variable is reassigned for each category block. A block's calls go to
        // whatever the most recent map.get returned, so a block moved without its get line would
        // attach its pictures to the wrong category.
        ImageSource source;
        //free dresses_female:
        source = map.get("dresses_female");

        // Every picture follows the same layout. The path is
        // tattoos/00_<key>/free/<n>_<id>_color_old.webp, where <n> equals the fifth argument (4398
        // here) and <id> equals the third argument. The prompt comes from R.string.prompt_<id>,
        // which must exist for the build to compile. The path and id are plain strings, so a
        // mismatch between them, or a missing asset file, is not caught at compile time.
        // Arrays.asList returns a fixed-size list backed by its array, so the keyword list can be
        // read or have elements replaced, but cannot grow or shrink.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_dresses_female/free/4398_20231117T030930bright001_color_old.webp",
                "20231117T030930bright001",
                true,
                4398,
                true,
                false,
                context.getString(R.string.prompt_20231117T030930bright001),
                "",
                Arrays.asList("bright","red","wrap","dress","knee","length","cut","three","quarter","sleeves")));
        // The fifth argument is 886 and the file name begins with 886_, matching the rule above.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_dresses_female/free/886_20231117T030930chic000_color_old.webp",
                "20231117T030930chic000",
                true,
                886,
                true,
                false,
                context.getString(R.string.prompt_20231117T030930chic000),
                "",
                Arrays.asList("chic","black","white","color","block","dress","fitted","silhouette","cap","sleeves")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_dresses_female/free/1355_20231117T042259fuchsia000_color_old.webp",
                "20231117T042259fuchsia000",
                true,
                1355,
                true,
                false,
                context.getString(R.string.prompt_20231117T042259fuchsia000),
                "",
                Arrays.asList("fuchsia","shoulder","maxi","dress","ruffled","neckline","split","hem")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_dresses_female/free/988_20231117T045706black003_color_old.webp",
                "20231117T045706black003",
                true,
                988,
                true,
                false,
                context.getString(R.string.prompt_20231117T045706black003),
                "",
                Arrays.asList("black","leather","dress","full","length","front","zipper","studded","details")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_dresses_female/free/768_20231118T152751burgundy001_color_old.webp",
                "20231118T152751burgundy001",
                true,
                768,
                true,
                false,
                context.getString(R.string.prompt_20231118T152751burgundy001),
                "",
                Arrays.asList("burgundy","bodycon","midi","dress","high","neck","side","slit")));

        //free shirts_female:
        source = map.get("shirts_female");

        // The shirts_female pictures all pass false as the seventh argument, like every category
        // before different_cultures_any.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_female/free/1014_20231116T152324black000_color_old.webp",
                "20231116T152324black000",
                true,
                1014,
                true,
                false,
                context.getString(R.string.prompt_20231116T152324black000),
                "",
                Arrays.asList("black","white","polka","dot","blouse","peter","pan","collar","short","sleeves")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_female/free/1056_20231116T152324burgundy001_color_old.webp",
                "20231116T152324burgundy001",
                true,
                1056,
                true,
                false,
                context.getString(R.string.prompt_20231116T152324burgundy001),
                "",
                Arrays.asList("burgundy","satin","shirt","pussy","bow","tie","cuffed","sleeves")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_female/free/800_20231116T152324classic002_color_old.webp",
                "20231116T152324classic002",
                true,
                800,
                true,
                false,
                context.getString(R.string.prompt_20231116T152324classic002),
                "",
                Arrays.asList("classic","white","button","down","shirt","tailored","fit","pointed","collar")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_female/free/685_20231116T152324floral000_color_old.webp",
                "20231116T152324floral000",
                true,
                685,
                true,
                false,
                context.getString(R.string.prompt_20231116T152324floral000),
                "",
                Arrays.asList("floral","print","sheer","shirt","bishop","sleeves","ruffle","trim")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_female/free/1010_20231116T152324green000_color_old.webp",
                "20231116T152324green000",
                true,
                1010,
                true,
                false,
                context.getString(R.string.prompt_20231116T152324green000),
                "",
                Arrays.asList("green","blue","plaid","flannel","shirt","relaxed","fit","chest","pockets")));

        //free tops_female:
        source = map.get("tops_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tops_female/free/3075_20231116T151911yellow000_color_old.webp",
                "20231116T151911yellow000",
                true,
                3075,
                true,
                false,
                context.getString(R.string.prompt_20231116T151911yellow000),
                "",
                Arrays.asList("yellow","tank","top","ribbed","texture","scoop","neck")));
        // This keyword list is identical to the one for the white shirt in shirts_female. The two
        // entries are told apart only by id, path and the fifth argument.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tops_female/free/1675_20231117T030209classic000_color_old.webp",
                "20231117T030209classic000",
                true,
                1675,
                true,
                false,
                context.getString(R.string.prompt_20231117T030209classic000),
                "",
                Arrays.asList("classic","white","button","down","shirt","tailored","fit","pointed","collar")));
        // This entry and the next have identical keyword lists. They differ only in the numeric
        // suffix of their ids (000 and 001), their paths and the fifth argument (6567 and 1956).
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tops_female/free/6567_20231118T153119ebony000_color_old.webp",
                "20231118T153119ebony000",
                true,
                6567,
                true,
                false,
                context.getString(R.string.prompt_20231118T153119ebony000),
                "",
                Arrays.asList("ebony","black","bodycon","midi","dress","sheer","panels","scoop","neckline")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tops_female/free/1956_20231118T153119ebony001_color_old.webp",
                "20231118T153119ebony001",
                true,
                1956,
                true,
                false,
                context.getString(R.string.prompt_20231118T153119ebony001),
                "",
                Arrays.asList("ebony","black","bodycon","midi","dress","sheer","panels","scoop","neckline")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tops_female/free/2140_20231118T153119jet001_color_old.webp",
                "20231118T153119jet001",
                true,
                2140,
                true,
                false,
                context.getString(R.string.prompt_20231118T153119jet001),
                "",
                Arrays.asList("jet","black","leather","crop","top","zipper","front","studded","accents")));

        //free longskirts_female:
        source = map.get("longskirts_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_longskirts_female/free/509_20231116T072424flowy001_color_old.webp",
                "20231116T072424flowy001",
                true,
                509,
                true,
                false,
                context.getString(R.string.prompt_20231116T072424flowy001),
                "",
                Arrays.asList("flowy","maxi","dress","olive","green","bohemian","print","bell","sleeves")));
        // The keyword list contains the single letter "v" as its own token; the lists are split
        // into separate words.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_longskirts_female/free/1415_20231116T072424long000_color_old.webp",
                "20231116T072424long000",
                true,
                1415,
                true,
                false,
                context.getString(R.string.prompt_20231116T072424long000),
                "",
                Arrays.asList("long","red","dress","deep","v","neck","slit","up","side")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_longskirts_female/free/546_20231116T072424royal000_color_old.webp",
                "20231116T072424royal000",
                true,
                546,
                true,
                false,
                context.getString(R.string.prompt_20231116T072424royal000),
                "",
                Arrays.asList("royal","blue","wrap","dress","satin","finish","waist","tie")));

        //free shirts_male:
        source = map.get("shirts_male");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_male/free/706_20231116T143334bright000_color_old.webp",
                "20231116T143334bright000",
                true,
                706,
                true,
                false,
                context.getString(R.string.prompt_20231116T143334bright000),
                "",
                Arrays.asList("bright","yellow","hawaiian","shirt","tropical","floral","print","short","sleeves")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_male/free/1213_20231116T143334classic003_color_old.webp",
                "20231116T143334classic003",
                true,
                1213,
                true,
                false,
                context.getString(R.string.prompt_20231116T143334classic003),
                "",
                Arrays.asList("classic","white","dress","shirt","blue","pinstripes","button","down","collar")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_male/free/974_20231116T143334grey000_color_old.webp",
                "20231116T143334grey000",
                true,
                974,
                true,
                false,
                context.getString(R.string.prompt_20231116T143334grey000),
                "",
                Arrays.asList("grey","henley","shirt","long","sleeves","three","button","placket")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shirts_male/free/958_20231116T143334maroon002_color_old.webp",
                "20231116T143334maroon002",
                true,
                958,
                true,
                false,
                context.getString(R.string.prompt_20231116T143334maroon002),
                "",
                Arrays.asList("maroon","jersey","knit","shirt","v","neck","soft","stretchy","fabric")));

        //free suits_male:
        source = map.get("suits_male");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_suits_male/free/852_20231117T151219charcoal001_color_old.webp",
                "20231117T151219charcoal001",
                true,
                852,
                true,
                false,
                context.getString(R.string.prompt_20231117T151219charcoal001),
                "",
                Arrays.asList("charcoal","grey","windowpane","check","suit","two","button","closure","notched","lapels")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_suits_male/free/515_20231117T151219classic000_color_old.webp",
                "20231117T151219classic000",
                true,
                515,
                true,
                false,
                context.getString(R.string.prompt_20231117T151219classic000),
                "",
                Arrays.asList("classic","black","tuxedo","satin","shawl","lapel","slim","fit","silhouette")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_suits_male/free/1245_20231117T151219light000_color_old.webp",
                "20231117T151219light000",
                true,
                1245,
                true,
                false,
                context.getString(R.string.prompt_20231117T151219light000),
                "",
                Arrays.asList("light","grey","linen","suit","perfect","summer","two","button","blazer","flat","front","trousers")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_suits_male/free/706_20231117T151219royal001_color_old.webp",
                "20231117T151219royal001",
                true,
                706,
                true,
                false,
                context.getString(R.string.prompt_20231117T151219royal001),
                "",
                Arrays.asList("royal","blue","suit","peak","lapel","subtle","herringbone","weave")));

        //free trousers_male:
        source = map.get("trousers_male");

        // trousers_male gets exactly one free picture from this method.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_trousers_male/free/550_20231116T145406black002_color_old.webp",
                "20231116T145406black002",
                true,
                550,
                true,
                false,
                context.getString(R.string.prompt_20231116T145406black002),
                "",
                Arrays.asList("black","leather","pants","zipper","details","skinny","fit")));

        //free shorts_any:
        source = map.get("shorts_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shorts_any/free/1182_20231116T061658black003_color_old.webp",
                "20231116T061658black003",
                true,
                1182,
                true,
                false,
                context.getString(R.string.prompt_20231116T061658black003),
                "",
                Arrays.asList("black","chino","shorts","slim","fit","red","accent","belt")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shorts_any/free/971_20231116T061658floral003_color_old.webp",
                "20231116T061658floral003",
                true,
                971,
                true,
                false,
                context.getString(R.string.prompt_20231116T061658floral003),
                "",
                Arrays.asList("floral","print","board","shorts","quick","dry","fabric","lace","up","front")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shorts_any/free/1354_20231116T061658pastel002_color_old.webp",
                "20231116T061658pastel002",
                true,
                1354,
                true,
                false,
                context.getString(R.string.prompt_20231116T061658pastel002),
                "",
                Arrays.asList("pastel","pink","tailored","shorts","pleated","front","belt","loops")));

        //free shortskirts_female:
        source = map.get("shortskirts_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shortskirts_female/free/3011_20231116T064621acid001_color_old.webp",
                "20231116T064621acid001",
                true,
                3011,
                true,
                false,
                context.getString(R.string.prompt_20231116T064621acid001),
                "",
                Arrays.asList("acid","wash","jean","skirt","frayed","hem","vintage","look")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shortskirts_female/free/1935_20231116T064621emerald000_color_old.webp",
                "20231116T064621emerald000",
                true,
                1935,
                true,
                false,
                context.getString(R.string.prompt_20231116T064621emerald000),
                "",
                Arrays.asList("emerald","green","velvet","skirt","bodycon","fit","elastic","waist")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shortskirts_female/free/1375_20231116T064621floral001_color_old.webp",
                "20231116T064621floral001",
                true,
                1375,
                true,
                false,
                context.getString(R.string.prompt_20231116T064621floral001),
                "",
                Arrays.asList("floral","print","wrap","skirt","ruffled","hem","tie","waist")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shortskirts_female/free/1800_20231116T065203faux001_color_old.webp",
                "20231116T065203faux001",
                true,
                1800,
                true,
                false,
                context.getString(R.string.prompt_20231116T065203faux001),
                "",
                Arrays.asList("faux","leather","pencil","skirt","burgundy","back","slit")));

        //free trousers_female:
        source = map.get("trousers_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_trousers_female/free/1406_20231116T055515light001_color_old.webp",
                "20231116T055515light001",
                true,
                1406,
                true,
                false,
                context.getString(R.string.prompt_20231116T055515light001),
                "",
                Arrays.asList("light","tan","capri","pants","cropped","length","side","slits")));

        //free different_cultures_any:
        source = map.get("different_cultures_any");

        // From this block through shoes_female, every picture passes true as the seventh argument
        // instead of false. The keyword lists here are longer and repeat words; "around" appears
        // twice. A List keeps duplicates, so every repeat is stored.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_different_cultures_any/free/4806_20231204T163737indian001_color_old.webp",
                "20231204T163737indian001",
                true,
                4806,
                true,
                true,
                context.getString(R.string.prompt_20231204T163737indian001),
                "",
                Arrays.asList("indian","sari","long","piece","cloth","typically","around","yards","length","wrapped","around","body","draped","over","shoulder","made","variety","fabrics","silk","cotton","chiffon","richly","decorated")));
        // A fifth argument of 0 still follows the file-name rule: the name begins with 0_.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_different_cultures_any/free/0_20231204T165122indonesian000_color_old.webp",
                "20231204T165122indonesian000",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20231204T165122indonesian000),
                "",
                Arrays.asList("indonesian","batik","technique","wax","resist","dyeing","applied","whole","cloth","known","patterns","often","made","into","shirts","dresses","sarongs")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_different_cultures_any/free/730_20231204T165514pakistani003_color_old.webp",
                "20231204T165514pakistani003",
                true,
                730,
                true,
                true,
                context.getString(R.string.prompt_20231204T165514pakistani003),
                "",
                Arrays.asList("pakistani","shalwar","kameez","pair","loose","trousers","shalwar","long","shirt","tunic","kameez","often","made","light","fabrics","cotton","silk","featuring","vibrant","colors","embroidery")));

        //free wedding_dresses_female:
        source = map.get("wedding_dresses_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_wedding_dresses_female/free/1618_20231204T162934wedding015_color_old.webp",
                "20231204T162934wedding015",
                true,
                1618,
                true,
                true,
                context.getString(R.string.prompt_20231204T162934wedding015),
                "",
                Arrays.asList("wedding","dress","classic","ball","gown","strapless","corset","bodice","voluminous","tulle","skirt","intricate","pearl","crystal","beading")));
        // "wedding" and "dress" each appear twice in this list, and both copies are kept.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_wedding_dresses_female/free/1056_20231204T163309wedding027_color_old.webp",
                "20231204T163309wedding027",
                true,
                1056,
                true,
                true,
                context.getString(R.string.prompt_20231204T163309wedding027),
                "",
                Arrays.asList("wedding","dress","short","wedding","dress","vintage","flair","featuring","bateau","neckline","cap","sleeves","intricate","lace","overlay")));

        //free celebity_style_any:
        source = map.get("celebity_style_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_celebity_style_any/free/2217_20231205T044519luxury000_color_old.webp",
                "20231205T044519luxury000",
                true,
                2217,
                true,
                true,
                context.getString(R.string.prompt_20231205T044519luxury000),
                "",
                Arrays.asList("luxury","athleisure","designer","sports","bras","leggings","tracksuits","paired","luxury","accessories","high","end","sneakers","statement","bags")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_celebity_style_any/free/1548_20231205T081650romantic002_color_old.webp",
                "20231205T081650romantic002",
                true,
                1548,
                true,
                true,
                context.getString(R.string.prompt_20231205T081650romantic002),
                "",
                Arrays.asList("romantic","floral","maxi","dress","floor","length","floral","dress","often","flowing","fabrics","ruffles","perfect","bohemian","garden","inspired","look","accented","delicate","jewelry")));

        //free christmas_any:
        source = map.get("christmas_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_christmas_any/free/508_20231214T063223winter001_color_old.webp",
                "20231214T063223winter001",
                true,
                508,
                true,
                true,
                context.getString(R.string.prompt_20231214T063223winter001),
                "",
                Arrays.asList("winter","wonderland","inspired","dress","icy","blue","silver","snowflake","patterns","complete","faux","fur","cape","sparkling","tiara")));

        //free hats_any:
        source = map.get("hats_any");

        // The fifth argument 6 matches the 6_ prefix of the file name, as with the larger values
        // above.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_hats_any/free/6_20231214T095103oversized003_color_old.webp",
                "20231214T095103oversized003",
                true,
                6,
                true,
                true,
                context.getString(R.string.prompt_20231214T095103oversized003),
                "",
                Arrays.asList("oversized","cowboy","hat","tan","suede","intricate","stitching","curved","brim","perfect","adding","rustic","stylish","touch","outfit")));

        //free jackets_any:
        source = map.get("jackets_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_jackets_any/free/643_20231214T063900chic001_color_old.webp",
                "20231214T063900chic001",
                true,
                643,
                true,
                true,
                context.getString(R.string.prompt_20231214T063900chic001),
                "",
                Arrays.asList("chic","leather","jacket","black","fitted","silhouette","asymmetrical","zip","closure","zippered","cuffs","edgy","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_jackets_any/free/577_20231214T063900luxurious001_color_old.webp",
                "20231214T063900luxurious001",
                true,
                577,
                true,
                true,
                context.getString(R.string.prompt_20231214T063900luxurious001),
                "",
                Arrays.asList("luxurious","faux","fur","coat","creamy","white","plush","texture","oversized","lapels","knee","length","cut","glamorous","touch")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_jackets_any/free/770_20231214T063900stylish003_color_old.webp",
                "20231214T063900stylish003",
                true,
                770,
                true,
                true,
                context.getString(R.string.prompt_20231214T063900stylish003),
                "",
                Arrays.asList("stylish","denim","jacket","classic","blue","button","closures","chest","pockets","slightly","cropped","fit","versatile","casual","look")));

        //free shoes_male:
        source = map.get("shoes_male");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shoes_male/free/646_20231214T091637sporty003_color_old.webp",
                "20231214T091637sporty003",
                true,
                646,
                true,
                true,
                context.getString(R.string.prompt_20231214T091637sporty003),
                "",
                Arrays.asList("sporty","running","sneakers","vibrant","combination","blue","neon","green","breathable","mesh","fabric","cushioned","soles","maximum","comfort")));
        // The value 14 here matches the 14_ prefix. The same rule holds however small the number
        // is.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shoes_male/free/14_20231214T091637trendy000_color_old.webp",
                "20231214T091637trendy000",
                true,
                14,
                true,
                true,
                context.getString(R.string.prompt_20231214T091637trendy000),
                "",
                Arrays.asList("trendy","monk","strap","shoes","glossy","burgundy","leather","featuring","cap","toe","double","buckle","fastening","sharp","modern","look")));

        //free shoes_female:
        source = map.get("shoes_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shoes_female/free/654_20231214T085153bold000_color_old.webp",
                "20231214T085153bold000",
                true,
                654,
                true,
                true,
                context.getString(R.string.prompt_20231214T085153bold000),
                "",
                Arrays.asList("bold","thigh","high","boots","black","faux","leather","featuring","stiletto","heel","fitted","silhouette","dramatic","fashion","forward","look")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shoes_female/free/509_20231214T085153elegant001_color_old.webp",
                "20231214T085153elegant001",
                true,
                509,
                true,
                true,
                context.getString(R.string.prompt_20231214T085153elegant001),
                "",
                Arrays.asList("elegant","ballet","flats","soft","blush","pink","leather","delicate","bow","detail","comfortable","fit","suitable","everyday","wear")));

        //free glasses_any:
        source = map.get("glasses_any");

        // glasses_any, modernshirts_male and withzipper_female go back to passing false as the
        // seventh argument. The true value resumes at leggings_female.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_glasses_any/free/690_20231230T051530aviator003_color_old.webp",
                "20231230T051530aviator003",
                true,
                690,
                true,
                false,
                context.getString(R.string.prompt_20231230T051530aviator003),
                "",
                Arrays.asList("aviator","glasses","originally","designed","pilots","these","glasses","feature","distinct","teardrop","lens","shape","thin","metal","frame")));

        //free modernshirts_male:
        source = map.get("modernshirts_male");

        // modernshirts_male gets one free picture. Its fifth argument is 5, matching the 5_ file
        // prefix.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_modernshirts_male/free/5_20240226T100319cerulean002_color_old.webp",
                "20240226T100319cerulean002",
                true,
                5,
                true,
                false,
                context.getString(R.string.prompt_20240226T100319cerulean002),
                "",
                Arrays.asList("cerulean","blue","shirt","subtle","palm","prints","paired","sleek","grey","suit","touch","tropical","sophistication")));

        //free withzipper_female:
        source = map.get("withzipper_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_withzipper_female/free/629_20240226T064911soft001_color_old.webp",
                "20240226T064911soft001",
                true,
                629,
                true,
                false,
                context.getString(R.string.prompt_20240226T064911soft001),
                "",
                Arrays.asList("soft","pink","ribbed","mini","dress","delicate","zip","front","long","sleeves","combining","femininity","touch","edgy","style","brunch","dates")));
        // The fifth argument is 8, which matches the 8_ prefix, even though the other
        // withzipper_female picture uses 629.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_withzipper_female/free/8_20240226T064911charcoal002_color_old.webp",
                "20240226T064911charcoal002",
                true,
                8,
                true,
                false,
                context.getString(R.string.prompt_20240226T064911charcoal002),
                "",
                Arrays.asList("charcoal","grey","ribbed","mini","dress","subtle","zip","front","long","sleeves","offering","chic","understated","look","work","leisure")));

        //free leggings_female:
        source = map.get("leggings_female");

        // From leggings_female through the end of the clothes_music_test block, every picture
        // passes true as the seventh argument.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_leggings_female/free/2179_20240312T040305classic003_color_old.webp",
                "20240312T040305classic003",
                true,
                2179,
                true,
                true,
                context.getString(R.string.prompt_20240312T040305classic003),
                "",
                Arrays.asList("classic","charcoal","grey","seamless","leggings","provide","smooth","uninterrupted","silhouette","ideal","pairing","oversized","sweaters","workout","tops","high","quality","dense","knit","offers","coverage","flexibility")));

        //free palazzopants_female:
        source = map.get("palazzopants_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_palazzopants_female/free/0_20240312T041528earthy002_color_old.webp",
                "20240312T041528earthy002",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20240312T041528earthy002),
                "",
                Arrays.asList("earthy","terracotta","textured","palazzo","pants","offer","nod","bohemian","style","their","wide","leg","silhouette","rustic","color","fabric","belt","high","waist","create","flattering","shape","ideal","pairing","tucked","top","crop")));

        //free pleatedpants_male:
        source = map.get("pleatedpants_male");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_pleatedpants_male/free/1_20240312T045124classic000_color_old.webp",
                "20240312T045124classic000",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20240312T045124classic000),
                "",
                Arrays.asList("classic","navy","pants","feature","double","pleats","added","comfort","style","creating","timeless","silhouette","pairs","well","both","casual","dress","shirts","breathable","cotton","material","ensures","day","comfort")));

        //free tanktop_female:
        source = map.get("tanktop_female");

        // The list contains "s" twice as a standalone token, where the prompt words were split
        // apart.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tanktop_female/free/1988_20240312T035442jet002_color_old.webp",
                "20240312T035442jet002",
                true,
                1988,
                true,
                true,
                context.getString(R.string.prompt_20240312T035442jet002),
                "",
                Arrays.asList("jet","black","sleek","women","s","tank","top","features","refined","body","contouring","fit","delicate","spaghetti","straps","subtle","v","neckline","crafted","stretchy","ribbed","fabric","s","ideal","layering","piece","stand","alone","staple","evening","out")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tanktop_female/free/2021_20240312T035442royal002_color_old.webp",
                "20240312T035442royal002",
                true,
                2021,
                true,
                true,
                context.getString(R.string.prompt_20240312T035442royal002),
                "",
                Arrays.asList("royal","blue","performance","tank","top","designed","active","woman","breathable","quick","dry","fabric","supportive","built","shelf","bra","sleek","figure","skimming","cut","cross","back","straps","promote","freedom","movement","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_tanktop_female/free/1086_20240312T035442sunshine001_color_old.webp",
                "20240312T035442sunshine001",
                true,
                1086,
                true,
                true,
                context.getString(R.string.prompt_20240312T035442sunshine001),
                "",
                Arrays.asList("sunshine","yellow","flowy","tank","top","brightens","outfit","cheerful","shade","lightweight","airy","fabric","relaxed","silhouette","features","scoop","neckline","racerback","perfect","casual","day","out","beach","getaway")));

        //free rashguard_any:
        source = map.get("rashguard_any");

        // This entry and the next have identical keyword lists, with "rash", "guard", "bold" and
        // "graphic" each repeated. They differ only in id suffix, path and the fifth argument
        // (2521 and 3507).
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_rashguard_any/free/2521_20240327T062511bold000_color_old.webp",
                "20240327T062511bold000",
                true,
                2521,
                true,
                true,
                context.getString(R.string.prompt_20240327T062511bold000),
                "",
                Arrays.asList("bold","graphic","half","sleeve","rash","guard","rash","guard","features","bold","graphic","sure","turn","heads","half","sleeves","offer","unique","look","while","still","protecting","upper","arms","sun","made","lightweight","quick","drying","fabric","practical","fashionable")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_rashguard_any/free/3507_20240327T062511bold002_color_old.webp",
                "20240327T062511bold002",
                true,
                3507,
                true,
                true,
                context.getString(R.string.prompt_20240327T062511bold002),
                "",
                Arrays.asList("bold","graphic","half","sleeve","rash","guard","rash","guard","features","bold","graphic","sure","turn","heads","half","sleeves","offer","unique","look","while","still","protecting","upper","arms","sun","made","lightweight","quick","drying","fabric","practical","fashionable")));
        // Several words repeat in this list ("sunset", "pink", "zip", "front", "rash", "guard"),
        // and all of them are kept.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_rashguard_any/free/136_20240327T062511sunset001_color_old.webp",
                "20240327T062511sunset001",
                true,
                136,
                true,
                true,
                context.getString(R.string.prompt_20240327T062511sunset001),
                "",
                Arrays.asList("sunset","pink","zip","front","rash","guard","glide","through","water","sunset","pink","rash","guard","convenient","zip","front","design","mock","neck","thumbholes","cuffs","offer","extra","protection","while","silky","breathable","fabric","provides","comfort","during","long","sessions","surf","pool")));

        //free parka_any:
        source = map.get("parka_any");

        // This is one of the longest keyword lists in the file. Its length is fixed once built,
        // because the list comes from Arrays.asList.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_parka_any/free/12_20240326T070607seafoam000_color_old.webp",
                "20240326T070607seafoam000",
                true,
                12,
                true,
                true,
                context.getString(R.string.prompt_20240326T070607seafoam000),
                "",
                Arrays.asList("seafoam","green","refreshing","parka","unique","addition","outerwear","collection","made","eco","friendly","water","resistant","fabric","filled","lightweight","warm","synthetic","down","coat","features","zip","hood","storm","flap","covered","zipper","adjustable","cuffs","subtle","color","functional","design","make","stylish","choice","cooler","days")));

        //free hoodie_any:
        source = map.get("hoodie_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_hoodie_any/free/317_20240326T063431jet002_color_old.webp",
                "20240326T063431jet002",
                true,
                317,
                true,
                true,
                context.getString(R.string.prompt_20240326T063431jet002),
                "",
                Arrays.asList("jet","black","hoodie","blouse","combines","urban","edge","comfort","made","durable","stretchy","polyester","blend","featuring","slim","fit","hugs","body","design","includes","mesh","lined","hood","breathability","thumb","holes","added","warmth","hidden","zipper","pocket","securely","store","essentials","silver","reflective","details","back","enhance","visibility","during","night","time","adventures")));

        //free croptop_female:
        source = map.get("croptop_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_croptop_female/free/1573_20240314T045853led002_color_old.webp",
                "20240314T045853led002",
                true,
                1573,
                true,
                true,
                context.getString(R.string.prompt_20240314T045853led002),
                "",
                Arrays.asList("led","light","up","futuristic","crop","top","incorporates","tiny","embedded","led","lights","create","dynamic","patterns","colors","rechargeable","battery","hidden","within","showstopper","parties","evening","events","blending","fashion","technology")));

        //free ballgown_female:
        source = map.get("ballgown_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_ballgown_female/free/774_20240327T063635emerald002_color_old.webp",
                "20240327T063635emerald002",
                true,
                774,
                true,
                true,
                context.getString(R.string.prompt_20240327T063635emerald002),
                "",
                Arrays.asList("emerald","green","halter","neck","evening","gown","command","attention","emerald","green","halter","neck","gown","bodycon","fit","flared","hem","accentuate","curves","while","high","neck","adds","touch","class","vibrant","green","stands","out","sea","classic","colors","ensuring","wont","forgotten")));

        //free cardigan_any:
        source = map.get("cardigan_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_cardigan_any/free/14_20240326T064606rust000_color_old.webp",
                "20240326T064606rust000",
                true,
                14,
                true,
                true,
                context.getString(R.string.prompt_20240326T064606rust000),
                "",
                Arrays.asList("rust","orange","cardigan","captures","essence","autumn","warm","hue","knitted","soft","textured","cotton","blend","features","loose","fit","open","front","fringe","trim","earthy","color","comfortable","design","make","great","layering","piece","transitional","weather","casual","outings")));

        //free cowlnecksweater_any:
        source = map.get("cowlnecksweater_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_cowlnecksweater_any/free/5_20240408T074448light000_color_old.webp",
                "20240408T074448light000",
                true,
                5,
                true,
                true,
                context.getString(R.string.prompt_20240408T074448light000),
                "",
                Arrays.asList("light","heather","grey","cowl","neck","sweater","casual","effortless","crafted","cozy","chenille","fabric","slouchy","neckline","dropped","shoulders","laid","back","look")));

        //free runningshorts_male:
        source = map.get("runningshorts_male");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_runningshorts_male/free/1046_20240408T071255orange001_color_old.webp",
                "20240408T071255orange001",
                true,
                1046,
                true,
                true,
                context.getString(R.string.prompt_20240408T071255orange001),
                "",
                Arrays.asList("orange","mesh","running","short","super","airy","light","inner","lining","support","wide","waistband","ensure","snug","comfortable","fit","during","long","runs")));

        //free sweatshirt_female:
        source = map.get("sweatshirt_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_sweatshirt_female/free/8_20240408T075421light003_color_old.webp",
                "20240408T075421light003",
                true,
                8,
                true,
                true,
                context.getString(R.string.prompt_20240408T075421light003),
                "",
                Arrays.asList("light","beige","wool","blend","sweatshirt","warm","stylish","subtle","herringbone","pattern","elbow","patches","offering","classic","look","modern","twist")));

        //free powersuite_male:
        source = map.get("powersuite_male");

        // The fifth argument 20 matches the 20_ prefix. powersuite_male gets only this one free
        // picture.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_powersuite_male/free/20_20240706T172010white002_color_old.webp",
                "20240706T172010white002",
                true,
                20,
                true,
                true,
                context.getString(R.string.prompt_20240706T172010white002),
                "",
                Arrays.asList("white","linen","power","suit","relaxed","fit","blazer","wide","leg","pants","perfect","fresh","summery","look")));

        //free quiltedjacket_any:
        source = map.get("quiltedjacket_any");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_quiltedjacket_any/free/2_20240706T171346navy001_color_old.webp",
                "20240706T171346navy001",
                true,
                2,
                true,
                true,
                context.getString(R.string.prompt_20240706T171346navy001),
                "",
                Arrays.asList("navy","blue","quilted","jacket","high","collar","zippered","front","offering","sleek","versatile","style")));

        //free shiftdress_female:
        source = map.get("shiftdress_female");

        // shiftdress_female and shiftskirt_female both pass 63 as the fifth argument, and both
        // file names start with 63_. Equal values across different pictures do appear in this
        // file.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shiftdress_female/free/63_20240703T153310teal003_color_old.webp",
                "20240703T153310teal003",
                true,
                63,
                true,
                true,
                context.getString(R.string.prompt_20240703T153310teal003),
                "",
                Arrays.asList("teal","jersey","knit","shift","dress","three","quarter","sleeves","side","pockets","offering","comfort","casual","style")));

        //free shiftskirt_female:
        source = map.get("shiftskirt_female");

        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shiftskirt_female/free/63_20240705T121524navy001_color_old.webp",
                "20240705T121524navy001",
                true,
                63,
                true,
                true,
                context.getString(R.string.prompt_20240705T121524navy001),
                "",
                Arrays.asList("navy","blue","lace","shift","skirt","featuring","scalloped","hem","fitted","design","providing","delicate","romantic","look")));

        //free clothes_color_test:
        source = map.get("clothes_color_test");

        // The test categories use ids with no three-digit suffix. The file name still ends in
        // _color_old.webp, and the prompt resource is still named R.string.prompt_<id>. This block
        // adds ten pictures, each passing true as the seventh argument.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/29_20260602T120000black_color_old.webp",
                "20260602T120000black",
                true,
                29,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000black),
                "",
                Arrays.asList("deep","solid","black")));
        // A fifth argument of 0 appears with the 0_ prefix here, as it does in several other test
        // entries.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/0_20260602T120000cameltan_color_old.webp",
                "20260602T120000cameltan",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000cameltan),
                "",
                Arrays.asList("warm","camel","tan","light","caramel","brown")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/4_20260602T120000royalblue_color_old.webp",
                "20260602T120000royalblue",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000royalblue),
                "",
                Arrays.asList("vivid","royal","blue")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/0_20260602T120000mustardyellow_color_old.webp",
                "20260602T120000mustardyellow",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000mustardyellow),
                "",
                Arrays.asList("warm","mustard","yellow")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/8_20260602T120000red_color_old.webp",
                "20260602T120000red",
                true,
                8,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000red),
                "",
                Arrays.asList("bold","classic","red")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/3_20260602T120000burgundy_color_old.webp",
                "20260602T120000burgundy",
                true,
                3,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000burgundy),
                "",
                Arrays.asList("deep","burgundy","wine","red")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/7_20260602T120000blushpink_color_old.webp",
                "20260602T120000blushpink",
                true,
                7,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000blushpink),
                "",
                Arrays.asList("soft","blush","pink")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/12_20260602T120000hotpink_color_old.webp",
                "20260602T120000hotpink",
                true,
                12,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000hotpink),
                "",
                Arrays.asList("vivid","hot","pink")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/26_20260602T120000purple_color_old.webp",
                "20260602T120000purple",
                true,
                26,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000purple),
                "",
                Arrays.asList("rich","royal","purple")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_color_test/free/38_20260602T120000gold_color_old.webp",
                "20260602T120000gold",
                true,
                38,
                true,
                true,
                context.getString(R.string.prompt_20260602T120000gold),
                "",
                Arrays.asList("warm","metallic","gold","subtle","sheen")));

        //free clothes_occasion_test:
        source = map.get("clothes_occasion_test");

        // clothes_occasion_test gets ten free pictures, and most of them pass 0 or 1 as the fifth
        // argument.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/0_20260602T130000smartcasual_color_old.webp",
                "20260602T130000smartcasual",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000smartcasual),
                "",
                Arrays.asList("smart","casual","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/1_20260602T130000eveninggown_color_old.webp",
                "20260602T130000eveninggown",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000eveninggown),
                "",
                Arrays.asList("glamorous","floor","length","evening","gown")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/0_20260602T130000beachvacation_color_old.webp",
                "20260602T130000beachvacation",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000beachvacation),
                "",
                Arrays.asList("light","beach","summer","vacation","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/0_20260602T130000streetwear_color_old.webp",
                "20260602T130000streetwear",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000streetwear),
                "",
                Arrays.asList("trendy","urban","streetwear","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/1_20260602T130000festivalboho_color_old.webp",
                "20260602T130000festivalboho",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000festivalboho),
                "",
                Arrays.asList("boho","music","festival","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/0_20260602T130000loungewear_color_old.webp",
                "20260602T130000loungewear",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000loungewear),
                "",
                Arrays.asList("comfortable","loungewear","relaxing","home")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/4_20260602T130000brunch_color_old.webp",
                "20260602T130000brunch",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000brunch),
                "",
                Arrays.asList("light","bright","weekend","brunch","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/1_20260602T130000formaldinner_color_old.webp",
                "20260602T130000formaldinner",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000formaldinner),
                "",
                Arrays.asList("elegant","formal","dinner","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/1_20260602T130000graduation_color_old.webp",
                "20260602T130000graduation",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000graduation),
                "",
                Arrays.asList("polished","graduation","ceremony","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_occasion_test/free/1_20260602T130000concert_color_old.webp",
                "20260602T130000concert",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T130000concert),
                "",
                Arrays.asList("edgy","concert","outfit")));

        //free clothes_material_test:
        source = map.get("clothes_material_test");

        // clothes_material_test gets seven free pictures.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/17_20260602T140000leather_color_old.webp",
                "20260602T140000leather",
                true,
                17,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000leather),
                "",
                Arrays.asList("smooth","genuine","leather")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/7_20260602T140000denim_color_old.webp",
                "20260602T140000denim",
                true,
                7,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000denim),
                "",
                Arrays.asList("classic","blue","denim")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/4_20260602T140000silk_color_old.webp",
                "20260602T140000silk",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000silk),
                "",
                Arrays.asList("smooth","glossy","silk")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/15_20260602T140000satin_color_old.webp",
                "20260602T140000satin",
                true,
                15,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000satin),
                "",
                Arrays.asList("shiny","satin")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/9_20260602T140000velvet_color_old.webp",
                "20260602T140000velvet",
                true,
                9,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000velvet),
                "",
                Arrays.asList("soft","plush","velvet")));
        // This list has only two keywords; lists in the test categories run from two to six words.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/1_20260602T140000linen_color_old.webp",
                "20260602T140000linen",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000linen),
                "",
                Arrays.asList("natural","linen")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_material_test/free/6_20260602T140000knitwear_color_old.webp",
                "20260602T140000knitwear",
                true,
                6,
                true,
                true,
                context.getString(R.string.prompt_20260602T140000knitwear),
                "",
                Arrays.asList("cozy","knitted","wool")));

        //free clothes_pattern_test:
        source = map.get("clothes_pattern_test");

        // clothes_pattern_test gets ten free pictures. Most of their keyword lists end with the
        // generic word "pattern".
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/4_20260602T150000plaid_color_old.webp",
                "20260602T150000plaid",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000plaid),
                "",
                Arrays.asList("plaid","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/3_20260602T150000polkadot_color_old.webp",
                "20260602T150000polkadot",
                true,
                3,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000polkadot),
                "",
                Arrays.asList("polka","dot","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/3_20260602T150000animalprint_color_old.webp",
                "20260602T150000animalprint",
                true,
                3,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000animalprint),
                "",
                Arrays.asList("animal","print")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/14_20260602T150000tiedye_color_old.webp",
                "20260602T150000tiedye",
                true,
                14,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000tiedye),
                "",
                Arrays.asList("tie","dye","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/2_20260602T150000herringbone_color_old.webp",
                "20260602T150000herringbone",
                true,
                2,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000herringbone),
                "",
                Arrays.asList("herringbone","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/23_20260602T150000tropical_color_old.webp",
                "20260602T150000tropical",
                true,
                23,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000tropical),
                "",
                Arrays.asList("tropical","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/5_20260602T150000cowprint_color_old.webp",
                "20260602T150000cowprint",
                true,
                5,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000cowprint),
                "",
                Arrays.asList("cow","print")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/3_20260602T150000abstract_color_old.webp",
                "20260602T150000abstract",
                true,
                3,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000abstract),
                "",
                Arrays.asList("abstract","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/14_20260602T150000pinstripe_color_old.webp",
                "20260602T150000pinstripe",
                true,
                14,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000pinstripe),
                "",
                Arrays.asList("pinstripe","pattern")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_pattern_test/free/3_20260602T150000checkerboard_color_old.webp",
                "20260602T150000checkerboard",
                true,
                3,
                true,
                true,
                context.getString(R.string.prompt_20260602T150000checkerboard),
                "",
                Arrays.asList("checkerboard","pattern")));

        //free clothes_age_style_test:
        source = map.get("clothes_age_style_test");

        // clothes_age_style_test gets eight free pictures.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/4_20260602T160000genz_color_old.webp",
                "20260602T160000genz",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000genz),
                "",
                Arrays.asList("trendy","gen","z","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/10_20260602T160000millennial_color_old.webp",
                "20260602T160000millennial",
                true,
                10,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000millennial),
                "",
                Arrays.asList("millennial","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/0_20260602T160000matureelegant_color_old.webp",
                "20260602T160000matureelegant",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000matureelegant),
                "",
                Arrays.asList("mature","elegant","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/7_20260602T160000teentrendy_color_old.webp",
                "20260602T160000teentrendy",
                true,
                7,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000teentrendy),
                "",
                Arrays.asList("trendy","teenage","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/1_20260602T160000genx_color_old.webp",
                "20260602T160000genx",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000genx),
                "",
                Arrays.asList("gen","x","style")));
        // The keyword list holds "y" and "k" as separate tokens, while the id contains y2k, so the
        // digit does not appear among the keywords.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/2_20260602T160000y2k_color_old.webp",
                "20260602T160000y2k",
                true,
                2,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000y2k),
                "",
                Arrays.asList("y","k","throwback","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/0_20260602T160000youngprofessional_color_old.webp",
                "20260602T160000youngprofessional",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000youngprofessional),
                "",
                Arrays.asList("young","professional","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_age_style_test/free/0_20260602T160000seniorclassic_color_old.webp",
                "20260602T160000seniorclassic",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T160000seniorclassic),
                "",
                Arrays.asList("classic","senior","style")));

        //free clothes_premium_test:
        source = map.get("clothes_premium_test");

        // clothes_premium_test gets three free pictures, two of which pass 0 as the fifth
        // argument.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_premium_test/free/0_20260602T170000makeexpensive_color_old.webp",
                "20260602T170000makeexpensive",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T170000makeexpensive),
                "",
                Arrays.asList("more","expensive","high","end","version","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_premium_test/free/0_20260602T170000designerfashion_color_old.webp",
                "20260602T170000designerfashion",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T170000designerfashion),
                "",
                Arrays.asList("designer","fashion","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_premium_test/free/2_20260602T170000luxurybrand_color_old.webp",
                "20260602T170000luxurybrand",
                true,
                2,
                true,
                true,
                context.getString(R.string.prompt_20260602T170000luxurybrand),
                "",
                Arrays.asList("luxury","brand","inspired","outfit")));

        //free clothes_profession_test:
        source = map.get("clothes_profession_test");

        // clothes_profession_test gets eight free pictures.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/0_20260602T180000businessexecutive_color_old.webp",
                "20260602T180000businessexecutive",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000businessexecutive),
                "",
                Arrays.asList("business","executive","suit")));
        // Here too the possessive is split, giving "lawyer" and "s" as two tokens. The doctor,
        // teacher and chef entries below follow the same pattern.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/8_20260602T180000lawyer_color_old.webp",
                "20260602T180000lawyer",
                true,
                8,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000lawyer),
                "",
                Arrays.asList("lawyer","s","formal","attire")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/14_20260602T180000doctor_color_old.webp",
                "20260602T180000doctor",
                true,
                14,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000doctor),
                "",
                Arrays.asList("doctor","s","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/3_20260602T180000teacher_color_old.webp",
                "20260602T180000teacher",
                true,
                3,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000teacher),
                "",
                Arrays.asList("teacher","s","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/0_20260602T180000flightattendant_color_old.webp",
                "20260602T180000flightattendant",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000flightattendant),
                "",
                Arrays.asList("flight","attendant","uniform")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/4_20260602T180000chef_color_old.webp",
                "20260602T180000chef",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000chef),
                "",
                Arrays.asList("chef","s","uniform")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/0_20260602T180000policeofficer_color_old.webp",
                "20260602T180000policeofficer",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000policeofficer),
                "",
                Arrays.asList("police","officer","uniform")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_profession_test/free/4_20260602T180000firefighter_color_old.webp",
                "20260602T180000firefighter",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T180000firefighter),
                "",
                Arrays.asList("firefighter","uniform")));

        //free clothes_subculture_test:
        source = map.get("clothes_subculture_test");

        // clothes_subculture_test gets six free pictures.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_subculture_test/free/5_20260602T190000goth_color_old.webp",
                "20260602T190000goth",
                true,
                5,
                true,
                true,
                context.getString(R.string.prompt_20260602T190000goth),
                "",
                Arrays.asList("goth","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_subculture_test/free/4_20260602T190000emo_color_old.webp",
                "20260602T190000emo",
                true,
                4,
                true,
                true,
                context.getString(R.string.prompt_20260602T190000emo),
                "",
                Arrays.asList("emo","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_subculture_test/free/2_20260602T190000punk_color_old.webp",
                "20260602T190000punk",
                true,
                2,
                true,
                true,
                context.getString(R.string.prompt_20260602T190000punk),
                "",
                Arrays.asList("punk","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_subculture_test/free/6_20260602T190000biker_color_old.webp",
                "20260602T190000biker",
                true,
                6,
                true,
                true,
                context.getString(R.string.prompt_20260602T190000biker),
                "",
                Arrays.asList("biker","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_subculture_test/free/9_20260602T190000skater_color_old.webp",
                "20260602T190000skater",
                true,
                9,
                true,
                true,
                context.getString(R.string.prompt_20260602T190000skater),
                "",
                Arrays.asList("skater","style")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_subculture_test/free/0_20260602T190000cyberpunk_color_old.webp",
                "20260602T190000cyberpunk",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T190000cyberpunk),
                "",
                Arrays.asList("cyberpunk","style")));

        //free clothes_music_test:
        source = map.get("clothes_music_test");

        // clothes_music_test gets ten free pictures, which ends the test categories.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/5_20260602T200000rapper_color_old.webp",
                "20260602T200000rapper",
                true,
                5,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000rapper),
                "",
                Arrays.asList("rapper","stage","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/2_20260602T200000rockstar_color_old.webp",
                "20260602T200000rockstar",
                true,
                2,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000rockstar),
                "",
                Arrays.asList("rock","star","stage","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/1_20260602T200000punkrock_color_old.webp",
                "20260602T200000punkrock",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000punkrock),
                "",
                Arrays.asList("punk","rock","stage","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/0_20260602T200000heavymetal_color_old.webp",
                "20260602T200000heavymetal",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000heavymetal),
                "",
                Arrays.asList("heavy","metal","stage","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/0_20260602T200000countrysinger_color_old.webp",
                "20260602T200000countrysinger",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000countrysinger),
                "",
                Arrays.asList("country","singer","outfit")));
        // This list has just two keywords, "dj" and "outfit".
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/1_20260602T200000dj_color_old.webp",
                "20260602T200000dj",
                true,
                1,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000dj),
                "",
                Arrays.asList("dj","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/0_20260602T200000jazzmusician_color_old.webp",
                "20260602T200000jazzmusician",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000jazzmusician),
                "",
                Arrays.asList("jazz","musician","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/8_20260602T200000bluesartist_color_old.webp",
                "20260602T200000bluesartist",
                true,
                8,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000bluesartist),
                "",
                Arrays.asList("blues","artist","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/0_20260602T200000classicalmusician_color_old.webp",
                "20260602T200000classicalmusician",
                true,
                0,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000classicalmusician),
                "",
                Arrays.asList("classical","musician","outfit")));
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_clothes_music_test/free/5_20260602T200000reggaeartist_color_old.webp",
                "20260602T200000reggaeartist",
                true,
                5,
                true,
                true,
                context.getString(R.string.prompt_20260602T200000reggaeartist),
                "",
                Arrays.asList("reggae","artist","outfit")));


        //free shortskirts_female:
        source = map.get("shortskirts_female");
        // shortskirts_female is fetched a second time, after all the other categories, and this
        // call goes to the same ImageSource that received the four shortskirts_female pictures
        // above. This entry passes false as the seventh argument, unlike the test blocks just
        // before it. Its path and its ninth argument follow a different form from every other
        // entry in the file. Keyword spacing inside Arrays.asList makes no difference to the
        // stored words.
        source.addPicture(new AssetPicture(
                assets,
                "tattoos/00_shortskirts_female/free/1735_20231116T064621layered001_color_old_old_old.webp",
                "20231116T064621layered001",
                true,
                1735,
                true,
                false,
                context.getString(R.string.prompt_20231116T064621layered001),
                "None",
                Arrays.asList("layered", "tulle", "skirt", "pastel", "pink", "elastic", "waistband")));
    }
}
