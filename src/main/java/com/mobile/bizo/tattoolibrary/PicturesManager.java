/*
 * Builds the tattoo library catalogue on a background thread and hands the results to callers
 * through fields. One run reads bundled asset categories, or ones a subclass supplies through
 * hooks, then merges downloaded extra content, adds promotion, trending and user-created
 * categories, and chains the items into a ring. startParsing is called from the constructor;
 * calling it again while a run is active queues one rerun that starts when the current run ends.
 * Getters join the parsing thread when results are not ready, and static helpers name and locate
 * the files behind user-created pictures.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class PicturesManager {
	/**
	 * Each prefix plus a category name forms a resource name looked up by loadCategory, e.g.
	 * "category_" + "animals" gives the title string and icon drawable "category_animals".
	 */
	private static final String categoryPrefix = "category_";
	private static final String categoryPriorityPrefix = "categoryPriority_";
    private static final String categoryTypePrefix = "categoryType_";
	private static final String categoryLinkPrefix = "categoryLink_";

	private static final String tagPrefix = "tag_";
	/**
	 * Markers matched case-insensitively against the third and fourth underscore-separated tokens
	 * of an asset picture file name in loadPictures.
	 */
	private static final String newMarker = "new";
	private static final String colorMarker = "color";

	/**
	 * Bundled assets are laid out as tattoos/<folder>/free and tattoos/<folder>/pro, where each
	 * folder holds one category.
	 */
	private static final String tattoosDirectory = "tattoos";
	private static final String freeDirectory = "free";
	private static final String proDirectory = "pro";

	// asset file that contains a list of all pictures in given directory
	private static final String indexFileName = "index";

	// pictures that cannot be presented in the library
	private static final String transparentTattooName = "transparent_tattoo.png";

	private static final String promotionCategoryName = "promotion";
	private static final String trendingCategoryName = "trending";
	private static final String customCategoryName = "custom";

	private static final String sketchCategoryName = "sketch";

	private static final String customGalleryCategoryName = "custom_gallery";
	private static final String customCameraCategoryName = "custom_camera";
	private static final String customPromptCategoryName = "custom_prompt";

	/**
	 * customPromptFilePrefix also starts with customFilePrefix, so loadCustomCategory's "custom_"
	 * check picks up prompt files as well.
	 */
	public static final String customFilePrefix = "custom_";
	public static final String sketchFilePrefix = "sketch_";
	public static final String customPromptFilePrefix = "custom_prompt_";

	public static final String autoloadPictureName = "autoload_picture";

    /**
     * Used by the parsing run both as the per-category cap and as the total size of the trending
     * category.
     */
    public static final int trendingLimit = 8;
	
	/**
	 * Same string as the custom category's name, so lookups by this id find the category built in
	 * loadCustomCategory.
	 */
	public static final String customCategoryId = customCategoryName;

	public static final String textsCategoryId = "texts";

	public static final String favsCategoryId = "favs";

	public static final String blogfeedCategoryId = "blogfeed";

	public static final String proOnlyCategoryId = "pro_only";

	/**
	 * Sorts by descending getItemId(), so the highest id comes first; a null item sorts after any
	 * non-null one.
	 */
	public static Comparator<ThumbnailLoader> orderComparator = new Comparator<ThumbnailLoader>() {
		@Override
		public int compare(ThumbnailLoader left, ThumbnailLoader right) {
			LibraryItem leftItem = (LibraryItem)left;
			LibraryItem rightItem = (LibraryItem)right;
			
			if(rightItem == null) {
				return -1;
			} else if(leftItem == null) {
				return 1;
			} else {
				return rightItem.getItemId() - leftItem.getItemId();
			}
		}
	};
	
	/**
	 * Sorts by descending getIndex(); null items go to the end, as in orderComparator.
	 */
	public static Comparator<ThumbnailLoader> popularityComparator = new Comparator<ThumbnailLoader>() {
		@Override
		public int compare(ThumbnailLoader left, ThumbnailLoader right) {
			LibraryItem leftItem = (LibraryItem)left;
			LibraryItem rightItem = (LibraryItem)right;
			
			if(rightItem == null) {
				return -1;
			} else if(leftItem == null) {
				return 1;
			} else {
				return rightItem.getIndex() - leftItem.getIndex();
			}
		}
	};
	
	/**
	 * Ascending name order; items that are null or have an empty name sort after named ones.
	 */
	public static Comparator<ThumbnailLoader> nameComparator = new Comparator<ThumbnailLoader>() {
		@Override
		public int compare(ThumbnailLoader left, ThumbnailLoader right) {
			LibraryItem leftItem = (LibraryItem)left;
			LibraryItem rightItem = (LibraryItem)right;
			
			if(rightItem == null || TextUtils.isEmpty(rightItem.getName())) {
				return -1;
			} else if(leftItem == null || TextUtils.isEmpty(leftItem.getName())) {
				return 1;
			} else {
				return leftItem.getName().compareTo(rightItem.getName());
			}
		}
	};

	/**
	 * Pinned categories come before unpinned ones, then higher priority first; null categories go
	 * last.
	 */
	public static Comparator<ImageSource> categoryPriorityComparator = new Comparator<ImageSource>() {
		@Override
		public int compare(ImageSource left, ImageSource right) {
			if (right == null) {
				return -1;
			} else if (left == null) {
				return 1;
			}

			// pinned categories first
			if (right.isPinned() && !left.isPinned()) {
				return 1;
			} else if (!right.isPinned() && left.isPinned()) {
				return -1;
			} else {
				return right.getPriority() - left.getPriority();
			}
		}
	};

	/**
	 * Same pinned-first rule as categoryPriorityComparator, but ties are broken by descending item
	 * count.
	 */
	public static Comparator<ImageSource> categoryCountComparator = new Comparator<ImageSource>() {
		@Override
		public int compare(ImageSource left, ImageSource right) {
			if (right == null) {
				return -1;
			} else if (left == null) {
				return 1;
			}

			// pinned categories first
			if (right.isPinned() && !left.isPinned()) {
				return 1;
			} else if (!right.isPinned() && left.isPinned()) {
				return -1;
			} else {
				return right.getItemCount() - left.getItemCount();
			}
		}
	};
	
	protected Context context;
	/**
	 * Published result of the latest parsing run; null until the first run finishes.
	 */
	protected List<ImageSource> categories;
    /**
     * Asset categories loaded once and reused by every rerun; each run works on copies of them.
     */
    protected List<ImageSource> baseCategories;
	/**
	 * Copies of the base categories with variants assigned, set early in a run, before extra
	 * content is merged.
	 */
	protected List<ImageSource> cachedCategories;
    /**
     * Maps a picture name to the category that holds it; wrapped in a synchronized map because
     * addCustomPicture and removePicture change it from other threads.
     */
    protected Map<String, ImageSource> categoriesByName;
	protected ImageSource customCategory;
	protected ImageSource trendingCategory;

	/** Names of all base tattoos */
    protected Set<String> pictureNames;
	/**
	 * Tag key to localized label, built by buildTagInfos during parsing.
	 */
	protected Map<String, LocalizedText> tagInfos;

	// various status flags
	protected Thread parsingThread;
	/**
	 * Set when startParsing is called during a run; the finishing run clears it and starts
	 * another.
	 */
	protected AtomicBoolean rerunRequested = new AtomicBoolean(false);
	/**
	 * Set true at the end of the first run and never cleared, so during a later rerun the getters
	 * return the previous results without waiting.
	 */
	protected AtomicBoolean parsingFinished = new AtomicBoolean(false);
	/**
	 * Wall-clock milliseconds of the latest run's start and end; -1 before the first run.
	 */
	protected AtomicLong parseStartTime = new AtomicLong(-1);
	protected AtomicLong parseEndTime = new AtomicLong(-1);

	/**
	 * True when onAssetCategoriesLoaded supplied the categories, false when they were read from
	 * the tattoos asset directory.
	 */
	protected boolean assetsPresent;
    /**
     * True when addExtraContent supplied the extra categories, false when they came from saved
     * configs.
     */
    protected boolean extraContentPresent;
	
	/**
	 * Parsing starts right away, so the constructor returns before any results exist.
	 */
	public PicturesManager(Context context) {
		this.context = context;

		init();
	}

    /**
     * Lists an asset directory without its index file; an empty listing gives an empty list, and
     * an IOException gives null.
     */
    private List<String> listAssetFiles(String path) {
        try {
            String [] list = context.getAssets().list(path);
            List<String> paths = new ArrayList<>();
            if (list != null && list.length > 0) {
                for (String file : list) {
                    if(!indexFileName.equals(file)) {
                        paths.add(file);
                    }
                }
            }
            return paths;
        } catch (IOException e) {
            return null;
        }
    }

	/**
	 * Returns the lines of path/index, one entry per line; when the index cannot be opened or
	 * read, falls back to the directory listing, and returns null only if that fails too.
	 */
	private String [] readIndexEntries(String path) {
		BufferedReader reader = null;
		List<String> entries = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path + File.separator + indexFileName)));

			entries = new ArrayList<>();
			String line;
			while((line = reader.readLine()) != null) {
				entries.add(line);
			}
		} catch(IOException e) {
            // if we don't have index file, try to read file list directly
            entries = listAssetFiles(path);
		} finally {
			try {
				if(reader != null) {
					reader.close();
				}
			} catch(Throwable t) {
				// ignore
			}
		}

		// The reader is closed in the finally block before this, on both the success and fallback
		// paths.
		return entries != null ? entries.toArray(new String[entries.size()]) : null;
	}

	/**
	 * Builds one category from tattoos/<categoryFolder>: metadata comes from optional resources
	 * named after the category, and pictures come from its free and pro subfolders.
	 */
	private ImageSource loadCategory(String baseFolder, String categoryFolder) throws IOException {
        // The folder name must contain an underscore; the part after the first one is the category
        // name, e.g. "03_animals" gives "animals" and "01_old_school" gives "old_school".
        String categoryName = categoryFolder.split("_", 2)[1];
        String stringName = categoryPrefix + categoryName;
        Log.i("test", "categoryName=" + categoryName);
        // getIdentifier returns 0 when no resource matches, so a missing title or icon is passed
        // to ImageSource as 0.
        int titleResId = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
		int iconResId = context.getResources().getIdentifier(stringName, "drawable", context.getPackageName());

        int linkId = context.getResources().getIdentifier(categoryLinkPrefix + categoryName, "string", context.getPackageName());
        String link = null;
        if (linkId != 0) {
            link = context.getResources().getString(linkId);
        }

        // Priority is stored as a string resource; a value that is not an integer is logged and
        // leaves the category's default priority untouched.
        int priorityId = context.getResources().getIdentifier(categoryPriorityPrefix + categoryName, "string", context.getPackageName());
        Integer priority = null;
        if (priorityId != 0) {
            try {
                priority = Integer.parseInt(context.getResources().getString(priorityId));
            } catch (NumberFormatException e) {
                priority = null;
                Log.e(PicturesManager.class.getSimpleName(), "Failed to parse priority for category " + categoryName);
            }
        }

        int typeResId = context.getResources().getIdentifier(categoryTypePrefix + categoryName, "string", context.getPackageName());
        String type = null;
        if(typeResId != 0) {
            type = context.getResources().getString(typeResId);
        }

        ImageSource category = new ImageSource(categoryName, titleResId, iconResId);
        category.setLink(link);

        if (priority != null) {
            category.setPriority(priority);
        }

        category.setType(type);
		String freePath = baseFolder + File.separator + categoryFolder + File.separator + freeDirectory;
		String proPath = baseFolder + File.separator + categoryFolder + File.separator + proDirectory;

		// Free pictures are listed first, then pro ones, but the sort below reorders the combined
		// list by descending item id.
		List<LibraryItem> picturesList = loadPictures(freePath, true);
		picturesList.addAll(loadPictures(proPath, false));

		// sort category's items
		Collections.sort(picturesList, orderComparator);
		
		// mark new tattoos
		PurchasePrefs.markNewTattooInstallDates(context, picturesList);

		// Install dates are recorded before the pictures are added, once per loaded category.
		category.addPicture(picturesList.toArray(new LibraryItem[picturesList.size()]));

		return category;
	}
	
	/**
	 * Refreshes the stored promotion names only when PurchasePrefs flags an update: it gathers
	 * names of items whose isValid() is false, shuffles them and keeps at most four, then clears
	 * the flag so later runs reuse the same picks.
	 */
	private void storeRandomPictureNames(List<ImageSource> categories) {
		if(PurchasePrefs.isPromotionTattoosUpdateNeeded(context)) {
			List<String> names = new LinkedList<String>();
			for(ImageSource category : categories) {
				for(ThumbnailLoader t : category.getItems()) {
					LibraryItem item = (LibraryItem)t;
					if(!item.isValid()) {
						names.add(item.getName());
					}
				}
			}
			
			Collections.shuffle(names);
            // Keeps min(4, size) names, e.g. ten candidates give four and two candidates give two;
            // with none, an empty array is stored.
            List<String> list = names.subList(0, Math.min(4,  names.size()));
            PurchasePrefs.setPromotionTattoos(context, list.toArray(new String[list.size()]));

			PurchasePrefs.setPromotionTattoosUpdateNeeded(context, false);
		}
	}

    /**
     * The autoload picture always lives at filesDir/autoload_picture; its prompt and image link
     * are restored from PurchasePrefs onto the path and tag2 fields.
     */
    public static FileImage createAutoloadPicture(Context context) {
        File file = getAutoloadFile(context);
        FileImage picture = new FileImage(file, autoloadPictureName, true, 0, true, true);
        picture.setPath(PurchasePrefs.getAutoloadPicturePrompt(context));
        picture.setTag2(PurchasePrefs.getAutoloadPictureImageLink(context));
        return picture;
    }

    public static File getAutoloadFile(Context context) {
        return new File(context.getFilesDir(), autoloadPictureName);
    }

	/**
	 * Lists the customTattoos directory; only files starting with "custom_" or "sketch_" become
	 * items, and a missing or unreadable listing gives an empty category.
	 */
	private ImageSource loadCustomCategory() {
        final ImageSource category = new ImageSource(customCategoryName, R.string.category_custom, R.drawable.category_custom);
		
        File customDir = getCustomTattoosDir(context);
		File[] files = customDir.listFiles();
		if(files != null) {
			// Sorting by descending name puts newer files first within a prefix, because file
			// names embed a yyyyMMdd'T'HHmmss timestamp; "sketch_" files sort ahead of "custom_"
			// ones.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return b.getName().compareTo(a.getName());
				}
			});
			
			for(File file : files) {
			    if(file.getName().startsWith(customFilePrefix) || file.getName().startsWith(sketchFilePrefix)) {
                    LibraryItem item = new FileImage(file, file.getName(), true, -1, true, false);
                    // Splitting on underscores and dots exposes the variant suffix written by
                    // createCustomPictureFile, e.g. "custom_<timestamp>_camera.png" gives parts
                    // custom, <timestamp>, camera, png, so the source is "camera".
                    String[] nameParts = file.getName().split("_|\\.");
                    item.setSourceFromPath(nameParts.length > 2 ? nameParts[2] : "");
                    category.addPicture(item);
                }
			}
		}

        return category;
	}
	
	/**
	 * The promotion category holds the items whose names are in the stored promotion set, gathered
	 * from all given categories.
	 */
	private ImageSource createPromotionCategory(List<ImageSource> allCategories) {
        ImageSource category = new ImageSource(promotionCategoryName, R.string.category_promotion, R.drawable.category_promotion);
        category.setPromotion(true);

		// Must run before the prefs read so that a pending refresh is stored first.
		storeRandomPictureNames(allCategories);
		Set<String> picitures = PurchasePrefs.getPromotionTattoos(context);
		
		// A HashSet drops duplicate items, and the category's item order follows the set's
		// iteration order.
		Set<LibraryItem> promotionPictures = new HashSet<LibraryItem>();
		
		for(ImageSource c : allCategories) {
			for(ThumbnailLoader t : c.getItems()) {
				LibraryItem item = (LibraryItem)t;
				if(picitures.contains(item.getName())) {
					promotionPictures.add(item);
				}
			}
		}
		
		category.addPicture(promotionPictures.toArray(new ThumbnailLoader[0]));
		
		return category;
	}
	
	/**
	 * Collects candidates from every category, capped to the first limit items of each when
	 * useLimitPerCategory is set, then keeps the limit items with the highest ids overall.
	 */
	private ImageSource createTrendingCategory(List<ImageSource> allCategories, int limit, boolean useLimitPerCategory) {
        ImageSource category = new ImageSource(trendingCategoryName, R.string.category_trending, R.drawable.category_trending);
		
		// The TreeSet orders by descending item id and treats two items with equal ids as one,
		// keeping only the first added.
		Set<LibraryItem> categoryPictures = new TreeSet<LibraryItem>(new Comparator<LibraryItem>() {
			@Override
			public int compare(LibraryItem lItem, LibraryItem rItem) {
                if (lItem == null) {
                    return 1;
                } else if (rItem == null) {
                    return -1;
                }
                return rItem.getItemId() - lItem.getItemId();
            }
        });
		
		for(ImageSource c : allCategories) {
			List<ThumbnailLoader> items = c.getItems();
            if (useLimitPerCategory) {
                // With limit 8, a category of 3 items gives all 3, and one of 20 gives its first
                // 8, which are the highest ids once orderComparator has sorted it.
                int maxCount = Math.min(items.size(), limit);
                items = items.subList(0, maxCount);
            }
			for(ThumbnailLoader t : items) {
				LibraryItem item = (LibraryItem)t;
				categoryPictures.add(item);
			}
		}
		
		// Stops as soon as the category reaches limit items, e.g. 24 candidates with limit 8 give
		// the 8 highest ids.
		for (LibraryItem limitTrendingItem : categoryPictures) {
			category.addPicture(limitTrendingItem);
			if (category.getItems().size() >= limit) {
				return category;
			}
		}
		
		return category;
	}

    /**
     * Names the file custom_<yyyyMMdd'T'HHmmss>[_<variant suffix>].png in the custom directory;
     * loadCustomCategory later reads the suffix back as the item's source.
     */
    public static File createCustomPictureFile(Context context, ImageSource.CategoryVariant variant) {
        String suffix = variant != null ? "_" + variant.getSuffix() : "";
        String fileName = customFilePrefix + new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()) + suffix + ".png";
        File imageFile = new File(getCustomTattoosDir(context), fileName);
        return imageFile;
    }

    /**
     * Uses the custom_prompt_ prefix, which loadCustomCategory also accepts through its custom_
     * check.
     */
    public static File createCustomPromptFile(Context context) {
        String fileName = customPromptFilePrefix + new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()) + ".png";
        File imageFile = new File(getCustomTattoosDir(context), fileName);
        return imageFile;
    }
	
	public static File createSketchFile(Context context) {
		String fileName = sketchFilePrefix + new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date()) + ".png";
		File imageFile = new File(getCustomTattoosDir(context), fileName);
		return imageFile;
	}
	
	/**
	 * mkdirs on every call makes sure the directory exists before callers create or list files in
	 * it; its result is ignored.
	 */
	protected static File getCustomTattoosDir(Context context) {
		File customDir = new File(context.getFilesDir(), "customTattoos"); 
        customDir.mkdirs();
        return customDir;
	}
	
	public long getParseEndTime() {
		return parseEndTime.get();
	}
	
	public long getParseStartTime() {
		return parseStartTime.get();
	}
	
	/**
	 * Union of every item's tags across the given categories, with duplicates merged.
	 */
	protected Set<String> collectTags(List<ImageSource> categories) {
		Set<String> tags = new HashSet<>();
		for(ImageSource category : categories) {
			for(ThumbnailLoader t : category.getItems()) {
				tags.addAll(((LibraryItem)t).getTags());
			}
		}
		return tags;
	}

    /**
     * Returns map of tag infos. If parsing is not finished, the method will wait until it's over.
     */
	public Map<String, LocalizedText> getTagInfos() {
		// Blocks on the parsing thread only until the first run has finished; after that the
		// current field is returned at once.
		if (!parsingFinished.get()) {
			Thread thread = parsingThread;
			if (thread != null) {
				try {
					thread.join();
				} catch (Throwable t) {
					Log.e(PicturesManager.class.getSimpleName(), "Error while joining parsing thread", t);
				}
			}
		}
		return tagInfos;
	}

	public ImageSource getCategoryByName(String categoryName, boolean waitForParsing) {
        if (!parsingFinished.get()) {
            Thread thread = parsingThread;
            if (thread != null && waitForParsing) {
                try {
                    thread.join();
                } catch (Throwable t) {
                    Log.e(PicturesManager.class.getSimpleName(), "Error while joining parsing thread", t);
                }
            }
        }
        // The field is read once into a local, so the null check and the lookup use the same map
        // even if a run replaces it in between.
        Map<String, ImageSource> byName = categoriesByName;
        return byName != null ? byName.get(categoryName) : null;
    }
	
	/**
	 * Called from the constructor; subclasses that override it must start parsing themselves or
	 * every getter returns null.
	 */
	protected void init() {
		startParsing();
	}

    /**
     * Hook run on the parsing thread with the final category list, before it is published to the
     * fields.
     */
    protected void onCategoriesParsed(List<ImageSource> categories) {
    }

    /**
     * Method called in the parsing thread before the asset categories are read.
     * <p/>
     * Default implementation empty.
     *
     * @param categoriesMap empty map that can be filled with categories and access every subcategory with category id
     * @param assets        asset manager
     */
    protected void onAssetCategoriesLoaded(Map<String, ImageSource> categoriesMap, AssetManager assets) {
        // do nothing
    }

    /**
     * Loads the base categories: first from onAssetCategoriesLoaded, and only if that hook adds
     * nothing, from the tattoos asset directory.
     */
    public List<ImageSource> loadAssetCategories() {
        final long startTime = System.nanoTime();

        final List<ImageSource> categories = new ArrayList<>();
        final Map<String, ImageSource> categoriesMap = new HashMap<>();
        onAssetCategoriesLoaded(categoriesMap, context.getAssets());
        // The map's values come out in HashMap order, so hook-supplied categories have no defined
        // order here.
        categories.addAll(categoriesMap.values());

        //sort loaded assets
        List<LibraryItem> allTattoos = new ArrayList<>();
        for (ImageSource category : categories) {
            Collections.sort(category.getItems(), orderComparator);
            for (ThumbnailLoader item : category.getItems()) {
                allTattoos.add((LibraryItem) item);
            }
        }

        // mark new tattoos
        PurchasePrefs.markNewTattooInstallDates(context, allTattoos);

        // The fallback path loads one category per entry of tattoos/index; an IOException is
        // rethrown unchecked, which ends the parsing thread.
        if (categories.isEmpty()) {
            try {
                String[] paths = readIndexEntries(tattoosDirectory);
                // Sorting the entries makes the folder name, e.g. a numeric prefix, decide the
                // category order.
                Arrays.sort(paths);
                for(String path : paths) {
                    if(!transparentTattooName.equals(path)) {
                            categories.add(loadCategory(tattoosDirectory, path));
                    }
                }
            } catch(IOException e) {
                throw new IllegalArgumentException("Error while getting pictures' paths", e);
            }
            this.assetsPresent = false;
        } else {
            this.assetsPresent = true;
        }

        final long endTime = System.nanoTime();
        final long total = endTime - startTime;
        Log.i("test", "parsing assets time=" + total / 1000000 + " ms");
        return categories;
    }

    /**
     * Method called in the parsing thread when no extra content has been downloaded yet.
     * <p/>
     * Default implementation empty.
     *
     * @param categories category list
     * @param tattoos    tattoo lists by category id
     * @param extraDir   directory for downloaded content
     */
    protected void addExtraContent(List<ImageSource> categories, Map<String, List<LibraryItem>> tattoos, File extraDir) {
        // do nothing
    }

    /**
     * Fills the given categories list and tattoos map, keyed by category id, with extra content:
     * the addExtraContent hook runs only while no extra tattoos have been downloaded, and if the
     * list is still empty afterwards, categories and tattoos are parsed from the saved configs.
     */
    protected void loadExtraContent(TattooApp application, ExtraTattoosContent extraTattoosContent, List<ImageSource> categories, Map<String, List<LibraryItem>> tattoos) {
        final long startTime = System.nanoTime();
        // A downloaded count of zero or less means nothing has been fetched yet, so the hook gets
        // an existing extra directory to fill.
        if (PurchasePrefs.getExtraTattoosDownloadedCount(application) <= 0) {
            File extraDir = AppConstants.getExtraTattoosDir(context);
            extraDir.mkdirs();
            addExtraContent(categories, tattoos, extraDir);
        }

        if (categories.isEmpty()) {
            List<Map<String, String>> tattoosRaw = extraTattoosContent.getConfigManager(application).readSavedConfigs();
            categories.addAll(extraTattoosContent.parseCategories(tattoosRaw));
            tattoos.putAll(ExtraTattoosContent.parseTattoos(application, tattoosRaw));
            extraContentPresent = false;
        } else {
            extraContentPresent = true;
        }

        final long endTime = System.nanoTime();
        final long total = endTime - startTime;
        Log.i("test", "parsing extra content time=" + total / 1000000 + " ms");
    }
	
	/**
	 * Each entry name encodes the picture, e.g. "12_rose_color_new_flower_red.png" gives index 12,
	 * name "rose", color true, new true and tags flower and red; "5_skull_mono_dark.png" gives
	 * index 5, not color, not new and tag dark.
	 */
	protected List<LibraryItem> loadPictures(String dir, boolean free) throws IOException {
		String[] paths = readIndexEntries(dir);
		
		List<LibraryItem> pictures = new ArrayList<>(paths.length);
		for(String path : paths) {
			// Needs an extension and at least three underscore tokens, with an integer first
			// token; a name therefore cannot contain an underscore.
			String [] tokens = path.substring(0, path.lastIndexOf(".")).split("_");
			int index = Integer.parseInt(tokens[0]);
			String name = tokens[1];
			boolean isColor = colorMarker.equalsIgnoreCase(tokens[2]);
			boolean isNew = tokens.length > 3 && newMarker.equalsIgnoreCase(tokens[3]);
			
			LibraryItem picture = new AssetPicture(context.getAssets(), dir + File.separator + path, name, free, index, isColor, isNew);
			
			// Tags start after the optional "new" token, so a fourth token that is not "new" is
			// kept as a tag.
			int tokenIndex = isNew ? 4 : 3;
			for(int i = tokenIndex ; i < tokens.length ; i++) {
				picture.getTags().add(tokens[i]);
			}
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	/**
	 * Synchronized with the finishing run's block on the same monitor, so a call either starts a
	 * new thread or sets the rerun flag before that run checks it.
	 */
	public synchronized void startParsing() {
		// start parsing unless it's already in progress
		if(parsingThread == null) {
			// The thread is named "PicturesManager" and publishes every result field at the end of
			// run().
			parsingThread = new Thread(null, new Runnable() {
				
				// Chains all items of the non-excluded categories into a ring: the walk starts
				// from the last item of the last non-empty category, and each visited item's next
				// is set to the item visited before it, which in turn gets it as previous.
				protected void linkCategories(List<ImageSource> categories, Set<ImageSource> excludedCategories) {
					LibraryItem lastItem = null;
					
					// iterate through categories in reverse order, to find last item in nearest category
					for(int i = categories.size() - 1 ; i >= 0 ; i--) {
						// Scanning backwards finds the item that closes the ring, e.g. with
						// categories A, B and an empty C it is B's last item.
						ImageSource category = categories.get(i);
						if(excludedCategories != null && excludedCategories.contains(category)) {
							continue;
						}
						
						List<ThumbnailLoader> items = category.getItems();
						if(!items.isEmpty()) {
							lastItem = (LibraryItem)items.get(items.size() - 1);
							break;
						}
					}
					
					if(lastItem != null) {
						// The walk covers every category in the list, so the final category's
						// items are chained too.
						for(int i = 0; i < categories.size(); i++) {
							ImageSource category = categories.get(i);
							if(excludedCategories != null && excludedCategories.contains(category)) {
								continue;
							}
							
							// Example: items a, b, c in one category give c.previous=a, a.next=c,
							// a.previous=b, b.next=a, b.previous=c, c.next=b.
							for(ThumbnailLoader t : category.getItems()) {
								LibraryItem item = (LibraryItem)t;
								lastItem.setPreviousItem(item);
								item.setNextItem(lastItem);
								lastItem = item;
							}
						}
					}
				}

				/**
				 * Merges predefined and loaded (extra content) categories.
				 */
				protected void mergeCategories(List<ImageSource> predefinedCategories, List<ImageSource> loadedCategories) {
					// Predefined categories are indexed by id so loaded ones can be matched to
					// them.
					Map<String, ImageSource> predefinedCategoriesMap = new HashMap<>();
					for (ImageSource category : predefinedCategories) {
						predefinedCategoriesMap.put (category.getId(), category);
					}

					// A loaded category with a new id is added only when resolveLink returns
					// non-null; one whose id already exists only passes on its metadata.
					for (ImageSource loadedCategory : loadedCategories) {
						if (!predefinedCategoriesMap.containsKey(loadedCategory.getId())) {
							ImageSource loadedSource = loadedCategory.resolveLink(context);
							if (loadedSource != null) {
								predefinedCategories.add(loadedCategory);
								predefinedCategoriesMap.put(loadedCategory.getId(), loadedCategory);
							}

							continue;
						}

						// For existing predefined categories - copy some fields from the loaded ones.
						ImageSource predefinedCategory = predefinedCategoriesMap.get(loadedCategory.getId());
						// Only priority, link, display style and group are copied; the predefined
						// category keeps its own items, title and icon.
						predefinedCategory.setPriority(loadedCategory.getPriority());
						predefinedCategory.setLink(loadedCategory.getLink());
						predefinedCategory.setDisplayStyle(loadedCategory.getDisplayStyle());
                        predefinedCategory.setGroup(loadedCategory.getGroup());
					}
					
					// The merged list is reordered pinned first, then by descending priority, and
					// that order is what gets published.
					Collections.sort(predefinedCategories, categoryPriorityComparator);
				}

				// Sets each item's source to the variant its category resolves to, once per
				// category.
				protected void assignVariants(TattooApp app, List<ImageSource> categories) {
					for (ImageSource category : categories) {
						ImageSource.CategoryVariant variant = category.resolveVariant(app);
						for (ThumbnailLoader t : category.getItems()) {
							LibraryItem item = (LibraryItem) t;
							item.setSource(variant);
						}
					}
				}

				// One parsing run: builds the catalogue in locals, then assigns the result fields,
				// marks parsing finished and, under the manager's lock, clears the thread and
				// starts a queued rerun.
				@Override
				public void run() {
                    TattooApp tattooApp = (TattooApp)context.getApplicationContext();
                    tattooApp.getLogger().e("PicturesManager parsing started");
                    parseStartTime.set(System.currentTimeMillis());

					// Assets are read only on the first run; reruns reuse baseCategories and
					// rebuild everything else.
					if (baseCategories == null) {
                        baseCategories = loadAssetCategories();
                    }

                    // The run edits copies, so removals and additions below do not alter the
                    // ImageSource objects held in baseCategories.
                    final List<ImageSource> categories = new ArrayList<>();
                    for (ImageSource category : baseCategories) {
                        categories.add(new ImageSource(category));
                    }

					// create copies of categories, for cache
					List<ImageSource> categoriesCopy = new ArrayList<>();
					// A second set of copies, given variants, becomes cachedCategories before
					// extra content is merged; getPreparedCategories polls for it.
					for (ImageSource category : categories) {
						categoriesCopy.add(new ImageSource(category));
					}

					assignVariants(tattooApp, categoriesCopy);

					cachedCategories = categoriesCopy;

					// Names and the name-to-category map are taken from base categories only, so
					// pictureNames never includes extra content.
					Set<String> tattooSet = new HashSet<>();
                    Map<String, ImageSource> categoriesMap = new HashMap<>();
                    for (ImageSource category : categories) {
                        List<ThumbnailLoader> loaderList = category.getItems();
                        for (ThumbnailLoader loader : loaderList) {
                            LibraryItem item = (LibraryItem) loader;
                            tattooSet.add(item.getName());
                            categoriesMap.put(item.getName(), category);
                        }
                    }

                    final Set<String> pictureNames = new HashSet<>(tattooSet);

                    // init extra content
                    ExtraTattoosContent extraTattoosContent = new ExtraTattoosContent();

                    final List<ImageSource> extraCategories = new ArrayList<>();
                    final Map<String, List<LibraryItem>> extraTattoos = new HashMap<>();
                    // Extra categories are filled in place and tattoos are keyed by category id
                    // for the merge below.
                    loadExtraContent(tattooApp, extraTattoosContent, extraCategories, extraTattoos);

					assignVariants(tattooApp, extraCategories);
                    // Merging and sorting happen before extra tattoos are added, so each extra
                    // list is matched to the final category objects.
                    mergeCategories(categories, extraCategories);

                    for (ImageSource category : categories) {
                        List<LibraryItem> categoryExtraList = extraTattoos.get(category.getId());

                        // An extra tattoo replaces a base picture of the same name: the first
                        // match is removed from whatever category held it, and the extra item is
                        // added to the category whose id keyed its list.
                        if (categoryExtraList != null && !categoryExtraList.isEmpty()) {
                            for (LibraryItem localItem : categoryExtraList) {
                                ImageSource tattooCategory = categoriesMap.get(localItem.getName());
                                if (tattooCategory != null) {
                                    Iterator<ThumbnailLoader> iterator = tattooCategory.getItems().iterator();
                                    while(iterator.hasNext()) {
                                        ThumbnailLoader item = iterator.next();
                                        if (localItem.getName().equals(((LibraryItem) item).getName())) {
                                            iterator.remove();
                                            break;
                                        }
                                    }
                                }

                                // The item takes the variant of the category it lands in, which
                                // may differ from the variant of the one it replaced.
                                localItem.setSource(category.resolveVariant(tattooApp));

                                categoriesMap.put(localItem.getName(), category);
                                category.addPicture(localItem);
                            }

                            // Re-sorted by descending id so the added items take their place among
                            // the existing ones.
                            Collections.sort(category.getItems(), orderComparator);
                        }
                    }

                    // Tags are collected after the merge, so extra tattoos' tags are included.
                    Map<String, LocalizedText> tagInfos = buildTagInfos(categories, extraTattoosContent);

                    ImageSource promotionCategory = null;
                    // The promotion category joins the list only when enabled and non-empty.
                    if(PromotionNotifier.isEnabled(context)) {
                        promotionCategory = createPromotionCategory(categories);
                        if(!promotionCategory.getItems().isEmpty()) {
                            categories.add(promotionCategory);
                        }
                    }

                    ImageSource trendingCategory = null;
                    // The trending category is built from the merged categories but never added to
                    // the list; it is reached only through getTrendingCategory.
                    if (tattooApp.isMultiWindowSupported()) {
                        trendingCategory = createTrendingCategory(categories, trendingLimit, true);
                    }
					
					// Empty categories are dropped here, after the merge, and before the custom
					// category is added, so that one survives even with no files.
					for(Iterator<ImageSource> i = categories.iterator() ; i.hasNext() ; ) {
						if(i.next().getItems().isEmpty()) {
							i.remove();
						}
					}

                    ImageSource customCategory = null;
					// The custom category exists only when the app defines at least one default
					// source.
					if(((TattooApp) context.getApplicationContext()).getDefaultSources().size() > 0) {
						customCategory = loadCustomCategory();
						categories.add(customCategory);
					}

                    Set<ImageSource> extraCategorySet = new HashSet<>();
                    if (promotionCategory != null) {
                        extraCategorySet.add(promotionCategory);
                    }
                    if (trendingCategory != null) {
                        extraCategorySet.add(trendingCategory);
                    }

                    // Promotion and trending are excluded so their shared items keep the links of
                    // their home categories.
                    linkCategories(categories, extraCategorySet);

                    // Runs after linking, so custom files join the ring and the default creator
                    // items added below do not.
                    if(customCategory != null) {
                        for (ThumbnailLoader t : customCategory.getItems()) {
                            categoriesMap.put(((LibraryItem) t).getName(), customCategory);
                        }

                        final String variant = "custom";
                        List<TattooItem.TattooOrigin> sources = tattooApp.getDefaultSources();
                        // Walking the sources backwards while inserting at index 0 keeps their
                        // order, e.g. [GALLERY, CAMERA] ends as GALLERY, CAMERA, then the files.
                        for (int i = sources.size() - 1; i >= 0; i--) {
                            TattooItem.TattooOrigin source = sources.get(i);
                            TattooItem defaultItem;
                            switch (source) {
                                case CAMERA:
                                    defaultItem = new TattooItem(R.drawable.tattoo_chooser_create_tattoo_camera, customCameraCategoryName,
                                            context.getString(R.string.create_tattoo_style_camera), source);
                                    break;
                                case SKETCH:
                                    defaultItem = new TattooItem(R.drawable.tattoo_chooser_generate, "sketch",
                                            context.getString(R.string.menu_examples_generate_item), source);
                                    break;
                                case GALLERY:
                                    defaultItem = new TattooItem(R.drawable.tattoo_chooser_create_tattoo_gallery, customGalleryCategoryName,
                                            context.getString(R.string.create_tattoo_style_gallery), source);
                                    break;
                                case PROMPT:
                                    defaultItem = new TattooItem(R.drawable.tattoo_chooser_create_tattoo_prompt, customPromptCategoryName,
                                            context.getString(R.string.create_tattoo_style_prompt), source);
                                    break;
                                case GENERAL:
                                default:
                                    // GENERAL and any source without its own case share the
                                    // generic create item; its label depends on whether Firestore
                                    // is enabled.
                                    int labelStr = tattooApp.isFirestoreEnabled() ? R.string.create_tattoo_label_ext : R.string.create_tattoo_label;
                                    defaultItem = new TattooItem(R.drawable.create_tattoo, variant,
                                            context.getString(labelStr), source);
                                    break;
                            }
                            customCategory.getItems().add(0, defaultItem);
                        }
                    }

                    for (ImageSource category : categories) {
                        category.setFallbackIcon(R.drawable.category_fallback);
                    }

                    // The subclass hook sees the final list before any field is replaced.
                    onCategoriesParsed(categories);

					// Fields are assigned one at a time, so a non-waiting reader may briefly see a
					// mix of old and new results during a rerun.
					PicturesManager.this.categories = categories;
					PicturesManager.this.pictureNames = pictureNames;
					PicturesManager.this.tagInfos = tagInfos;
                    PicturesManager.this.categoriesByName = Collections.synchronizedMap(categoriesMap);
                    PicturesManager.this.customCategory = customCategory;
					PicturesManager.this.trendingCategory = trendingCategory;

					// Set after the fields so that any getter that sees true also sees the results
					// of the first run.
					parsingFinished.set(true);
                    parseEndTime.set(System.currentTimeMillis());
					// Locking the same monitor as startParsing keeps a concurrent call from
					// setting the rerun flag after it was checked while the thread still looks
					// active.
					synchronized (PicturesManager.this) {
					parsingThread = null;

                    tattooApp.getLogger().e("PicturesManager parsing finished");

					// One queued rerun covers any number of startParsing calls made during this
					// run.
					if(rerunRequested.get()) {
						rerunRequested.set(false);
						PicturesManager.this.startParsing();
					}
					}
				}
			}, "PicturesManager");

			parsingThread.start();
		} else {
			// parsing currently in progress, schedule it to rerun
			rerunRequested.set(true);
			// Only the flag is set; the running thread starts the rerun when it finishes.
			Log.i("test", "refreshCategories rerun needed");
		}
	}

    /**
     * Inserts a new file item right after the leading default creator items and maps its name to
     * the custom category; returns null when there is no custom category, for example before
     * parsing finishes.
     */
    public LibraryItem addCustomPicture(File file, ImageSource.CategoryVariant variant) {
        LibraryItem item = new FileImage(file, file.getName(), true, -1, true, false);
        item.setSource(variant);
        if (customCategory != null && customCategory.getItems() != null) {
            List<ThumbnailLoader> items = customCategory.getItems();
            int index = 0;
            // Skips the TattooItem entries at the head, so with two creator items the new picture
            // goes to index 2.
            while(index < items.size() && items.get(index) instanceof TattooItem) {
                index++;
            }
            customCategory.getItems().add(index, item);
            Map<String, ImageSource> byName = categoriesByName;
            if (byName != null) byName.put(item.getName(), customCategory);
            return item;
        } else return null;
    }

    /**
     * Picks from the first category, searching outward from the middle for an item that is valid
     * and has or can load its bitmap; null when none qualifies.
     */
    public LibraryItem getDefaultPicture() {
		List<ThumbnailLoader> categoryItems = getCategories().get(0).getItems();
        int itemsCount = categoryItems.size();
        // With 5 items the middle is 2 and indexes are tried as 2, 2, 1, 3, 0, 4; with 4 items, 2,
        // 2, 1, 3, 0, then 4, which is out of range; an empty list gives null.
        for (int i = 0; i < itemsCount / 2 + 1; i++) {
        	LibraryItem item = pickPictureAt((itemsCount / 2) - i, categoryItems);
            if (item != null) return item;
            item = pickPictureAt((itemsCount / 2) + i, categoryItems);
            if (item != null) return item;
        }
        return null;
    }

    /**
     * Builds a new favourites category on each call from the names saved in PurchasePrefs; saved
     * names that match no item are skipped.
     */
    public ImageSource getFavoritesCategory() {
        List<ImageSource> categories = getCategories();

        Map<String, LibraryItem> allItems = new HashMap<>();
        for(ImageSource c : categories) {
            for(ThumbnailLoader li : c.getItems()) {
                LibraryItem item = (LibraryItem)li;
                allItems.put(item.getName(), item);
            }
        }

        // Blog pictures are added after the library items, so a blog picture replaces a library
        // item with the same name.
        BlogPicturesManager manager = ((TattooApp)context.getApplicationContext()).getBlogPictures();
        if(manager != null) {
            List<LibraryItem> blogPictures = manager.getAllPictures();
            for(LibraryItem p : blogPictures) {
                allItems.put(p.getName(), p);
            }
        }

        // Favourite items follow the iteration order of the set returned by PurchasePrefs.
        Set<String> choosenFavs = PurchasePrefs.getFavTattoos(context);
        List<LibraryItem> favItems = new ArrayList<>();
        for(String name : choosenFavs) {
            LibraryItem item = allItems.get(name);
            if(item != null) {
                favItems.add(item);
            }
        }

        final ImageSource customCategory = new ImageSource(favsCategoryId, R.string.tattoo_chooser_tab_favs_tattoos, R.drawable.category_favs);
        customCategory.addPicture(favItems.toArray(new LibraryItem[0]));

        return customCategory;
    }

	/**
	 * Blocks until parsing finishes, then returns the first item with this name in list order,
	 * starting a bitmap load if none is held; the item is returned whatever the load does.
	 */
	public LibraryItem getPictureByName(String name) {
        for(ImageSource category : getCategories()) {
            for(ThumbnailLoader li : category.getItems()) {
                LibraryItem item = (LibraryItem)li;
                if(name.equals(item.getName())) {
                	if(!item.hasBitmap()) {
                		TattooLoadTask.loadTattoo(context, item);
                	}
                    return item;
                }
            }
        }
        
        return null;
    }

    /**
     * Includes only tags that have a "tag_<tag>" string resource, then overlays tags from extra
     * content.
     */
    protected Map<String, LocalizedText> buildTagInfos(List<ImageSource> categories, ExtraTattoosContent extraTattoosContent) {
        Map<String, LocalizedText> tagInfos = new HashMap<>();

        Set<String> tags = collectTags(categories);
        for(String tag : tags) {
            int tagResId = context.getResources().getIdentifier(tagPrefix + tag, "string", context.getPackageName());

            if(tagResId != 0) {
                tagInfos.put(tag, new LocalizedText(tag, tagResId));
            }
        }

        // load tags from extra content
        for(LocalizedText tag : extraTattoosContent.loadTags(((TattooApp)context.getApplicationContext()))) {
            // A tag already present keeps its resource label and gets the extra content's
            // translations; a new tag is added as given.
            if (!tagInfos.containsKey(tag.getKey())) {
                tagInfos.put(tag.getKey(), tag);
            } else {
                LocalizedText existing = tagInfos.get(tag.getKey());
                existing.setTranslations(tag.getTranslations());
            }
        }

        return tagInfos;
    }
	
	/**
	 * A new asset picture on each call, free, index 0, not color and not new, read from the
	 * transparent asset that the category loader skips.
	 */
	public LibraryItem getTransparentTattoo() {
		boolean free = true;
		int index = 0;
		boolean isNew = false;
		return new AssetPicture(context.getAssets(), tattoosDirectory + File.separator + transparentTattooName, "transparent", free, index, false, isNew);
	}

	/**
	 * Removes the item from the custom category and the name map; the file is deleted only for a
	 * custom FileImage.
	 */
	public void removePicture(LibraryItem item) {
		if(customCategory != null && customCategory.getItems() != null) {
			customCategory.getItems().remove(item);
		}
        // The name mapping is removed even when the item belongs to a category other than custom.
        Map<String, ImageSource> byName = categoriesByName;
        if (byName != null) byName.remove(item.getName());

        File file = null;
        if(item instanceof FileImage) {
            file = ((FileImage) item).getFile();
        }
		
		if(item.isCustom() && file !=  null) {
			file.delete();
		}
	}

	/**
	 * Returns copies of the base categories with variants assigned (may be null).
	 * If requested, waits until they are available.
	 */
	public List<ImageSource> getPreparedCategories(boolean waitForParsing) {
		// Polls every 50 ms until a run has set cachedCategories; interrupts are swallowed and the
		// wait goes on.
		if (waitForParsing) {
			while (cachedCategories == null) {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
				}
			}
		}
		return cachedCategories;
	}

	/**
	 * Returns all base tattoo names. Waits for parsing if necessary.
	 */
	public Set<String> getNames() {
		// After the first run, returns the names of the base tattoos without waiting.
		if(!parsingFinished.get()) {
			Thread thread = parsingThread;
			if (thread != null) {
				try {
					thread.join();
				} catch (Throwable t) {
					Log.e(PicturesManager.class.getSimpleName(), "Error while joining parsing thread", t);
				}
			}
		} 
		return pictureNames;
	}

	/**
	 * Blocking call. Waits for parsing if necessary.
	 */
	public List<ImageSource> getCategories() {
		return getCategoriesOrWait(true);
	}

	/**
	 * Retuns result of parsing. Within a parameter one can specify whether to wait when parsing is not finished.
	 */
	public List<ImageSource> getCategoriesOrWait(boolean wait) {
		// With wait false, or once the first run has finished, returns the current field, which is
		// null before any run completes.
		if(!parsingFinished.get()) {
			Thread thread = parsingThread;
			if (thread != null && wait) {
				try {
					thread.join();
				} catch (Throwable t) {
					Log.e(PicturesManager.class.getSimpleName(), "Error while joining parsing thread", t);
				}
			}
		}
		return categories;
	}

	/**
	 * @param wait Whether should wait for parsing process
	 */
	public ImageSource getCustomCategory(boolean wait) {
        // With wait false, the result may be null until parsing has finished.
        if(!parsingFinished.get()) {
			Thread thread = parsingThread;
			if (thread != null && wait) {
				try {
					thread.join();
				} catch (Throwable t) {
					Log.e(PicturesManager.class.getSimpleName(), "Error while joining parsing thread", t);
				}
			}
		}
        return customCategory;
    }

	/**
	 * Null when the app does not support multi-window, since no trending category is built then.
	 */
	public ImageSource getTrendingCategory() {
		if(!parsingFinished.get()) {
			Thread thread = parsingThread;
			if (thread != null) {
				try {
					thread.join();
				} catch (Throwable t) {
					Log.e(PicturesManager.class.getSimpleName(), "Error while joining parsing thread", t);
				}
			}
		}
		return trendingCategory;
	}

    /**
     * An out-of-range index gives null; otherwise the item qualifies only if isValid() is true and
     * it already has a bitmap or TattooLoadTask.loadTattoo returns true.
     */
    protected LibraryItem pickPictureAt(int index, List<ThumbnailLoader> items) {
        if (index >= 0 && index < items.size()) {
        	LibraryItem item = (LibraryItem) items.get(index);
			return item.isValid() && (item.hasBitmap() || TattooLoadTask.loadTattoo(context, item)) ? item : null;
        } else {
            return null;
        }
    }
}
