/*
 * Turns saved remote config rows into tattoo content. Each row is a string map, and each parser
 * keeps the rows that carry its keys. Tattoo rows become FileImage entries grouped by category.
 * Rows with categorykey become categories, and rows with tagkey and text-prefixed entries become
 * localized tags. The class also plugs into the parent content helper: it names the background
 * worker and job tag, and decides whether a download should run. When the download is done, it can
 * post a notification that opens the main screen.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.content.ContentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraTattoosContent extends ContentHelper implements Parcelable {
	public static final String PROMPT_KEY = "prompt";
	public static final String NEG_PROMPT_KEY = "negprompt";

    /**
     * Access value that makes a tattoo paid; any other value, or none, leaves it free.
     */
    private static final String PRO_ACCESS = "pro";
    private static final String FALSE_VALUE = "false";
    private static final String TRUE_VALUE = "true";
    private static final String SEPARATOR = ",";

	public static final String CATEGORY_KEY = "categorykey";
	private static final String LABEL_PREFIX = "label";
	private static final String PRIORITY_KEY = "priority";
	private static final String LINK_KEY = "link";

    private static final String TYPE_KEY = "type";

    public static final String TAG_KEY = "tagkey";
    private static final String TEXT_PREFIX = "text";

    private static final long VERSION = 1;
	public static final int DEFAULT_COUNT = 1;
	public static final String NAME_KEY = "name";
	private static final String CATEGORY_NAME_KEY = "category";
    private static final String ACCESS_KEY = "access";
    private static final String COLOR_KEY = "color";
    private static final String NEW_KEY = "new";
    private static final String WEIGHT_KEY = "weight";
    private static final String BATCH_ID_KEY = "batchid";
    private static final String TAGS_KEY = "tags";
    public static final String GFX_KEY = "gfx";
    public static final String ALT_GFX_KEY = "altgfx";
    public static final String GFX_FILEPATH_KEY = "gfx_filepath";
    /**
     * Rebuilds the helper from a Parcel through the Parcel constructor.
     */
    public static final Creator<ExtraTattoosContent> CREATOR = new Parcelable.Creator<ExtraTattoosContent>() {
		public ExtraTattoosContent createFromParcel(Parcel source) {
			return new ExtraTattoosContent(source);
		}

		public ExtraTattoosContent[] newArray(int size) {
			return new ExtraTattoosContent[size];
		}
	};

	/**
	 * Uses theme 0.
	 */
	public ExtraTattoosContent() {
		this(0);
	}
	
	/**
	 * Keeps entries whose key starts with prefix, with the prefix cut off: with prefix "label",
	 * "labelen"="Roses" becomes "en"="Roses". The prefix alone as a key gives an empty-string key.
	 */
	private Map<String, String> extractPrefixed(String prefix, Map<String, String> config) {
		Map<String, String> output = new HashMap<String, String>();
		for (Map.Entry<String, String> e:config.entrySet()) {
			if (e.getKey().startsWith(prefix)) {
				output.put(e.getKey().substring(prefix.length()), e.getValue());
			}
		}
		return output;
    }

    /**
     * A missing key or non-numeric text makes parseInt throw, and any Throwable falls back to def:
     * "7" gives 7, "x" or null gives def.
     */
    private static int parseIntOr(Map<String, String> config, String key, int def) {
        try {
            return Integer.parseInt(config.get(key));
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * Passes the running maximum as the default, so rows without a valid batchid leave it
     * unchanged; it starts at 0, so an empty list or only negative ids give 0. Batch ids 3,
     * absent, 5 give 5.
     */
    private static int maxBatchId(List<Map<String, String>> configs) {
        int maxBatchId = 0;
        for (Map<String, String> config:configs) {
            int batchId = parseIntOr(config, BATCH_ID_KEY, maxBatchId);
            maxBatchId = Math.max(maxBatchId, batchId);
        }
        return maxBatchId;
    }

    protected static Map<String, List<LibraryItem>> loadTattoos(Context context, ConfigDataManager manager) {
        List<Map<String, String>> configs = manager.readSavedConfigs();
        return parseTattoos(context, configs);
    }

    /**
     * Builds the category map in config order. The latest batch, found first, decides which items
     * are flagged new.
     */
    protected static Map<String, List<LibraryItem>> parseTattoos(Context context, List<Map<String, String>> configs) {
        int maxBatchId = maxBatchId(configs);

        // Cleared at the start of each row; its contents are copied into the item's tags, so reuse
        // does not leak tags between items.
        List<String> tagsFiltered = new ArrayList<String>(); //reused
        Map<String, List<LibraryItem>> tattoos = new HashMap<String, List<LibraryItem>>();
        // When the app requires prompts, rows without a prompt are skipped below.
        boolean open = ((TattooApp)context.getApplicationContext()).requiresPrompts();
        for (Map<String, String> item:configs) {
            tagsFiltered.clear();

            String name = item.get(NAME_KEY);
            String category = item.get(CATEGORY_NAME_KEY);
            boolean free = !PRO_ACCESS.equalsIgnoreCase(item.get(ACCESS_KEY));
            boolean colored = TRUE_VALUE.equalsIgnoreCase(item.get(COLOR_KEY));
            // True when the row says new="false", meaning the item is explicitly not new; a
            // missing key leaves it false.
            boolean nw = FALSE_VALUE.equalsIgnoreCase(item.get(NEW_KEY));
            int weight = parseIntOr(item, WEIGHT_KEY, 0);
            // Defaults to 0, the same default maxBatchId starts from, so when no row has a batchid
            // the maximum is 0 and every item not marked old is new.
            int batchId = parseIntOr(item, BATCH_ID_KEY, 0);
            String tags = item.get(TAGS_KEY);
            if (tags != null) {
                // Splits on commas and trims each piece: "rose, skull" gives "rose" and "skull";
                // an inner empty piece stays as an empty tag.
                String[] split = tags.split(SEPARATOR);
                for (int i=0;i<split.length;i++) {
                    tagsFiltered.add(split[i].trim());
                }
            }

            String path = item.get(GFX_FILEPATH_KEY);

            String prompt = item.get(PROMPT_KEY);
            String negPrompt = item.get(NEG_PROMPT_KEY);

            // Name, category and local file path are required, and a prompt also when the app
            // requires prompts.
            if (name != null && category != null && path != null && (!open || !TextUtils.isEmpty(prompt))) {
                File file = new File(path);
                // only items of the latest batch that are not explicitly marked as old count as new
                final FileImage fileImage = new FileImage(file, name, free, weight, colored, !nw && batchId == maxBatchId);
                fileImage.setIndex(batchId);
                // The gfx link is the primary download source DownloadQueue reads from tag2, and
                // altgfx below is its fallback URL. The checksum sits under the gfx key plus the
                // checksum suffix.
                fileImage.setTag2(item.get(GFX_KEY));
                fileImage.setChecksum(item.get(GFX_KEY + ConfigDataManager.ConfigDownloadConfiguration.CHECKSUM_SUFFIX));
                fileImage.setUrl(item.get(ALT_GFX_KEY));
                fileImage.getTags().addAll(tagsFiltered);
                // The prompt goes into the path and the negative prompt into the title, as the readers take them.
                fileImage.setTitle(negPrompt);
                fileImage.setPath(prompt);
                // A HashMap, so categories come out in no set order, while items within a category
                // keep config order.
                if (!tattoos.containsKey(category)) {
                    tattoos.put(category, new ArrayList<LibraryItem>());
                }
                tattoos.get(category).add(fileImage);
            }
        }

        return tattoos;
    }

    /**
     * Posts a notification that reopens the app at its launcher entry. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, and notification id 1 means a new call
     * replaces the earlier notification.
     */
    public static void showDownloadNotification(Context context) {
        Intent backIntent = ((TattooApp)context.getApplicationContext()).createMainIntent();
        backIntent.setAction(Intent.ACTION_MAIN);
        backIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent notifyIntent = PendingIntent.getActivity(
                context, 0, backIntent,
                AppUtils.getPendingIntentFlags(true) | PendingIntent.FLAG_UPDATE_CURRENT);

        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_silhouette_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(notifyIntent)
                .setAutoCancel(true)
                .setDefaults(1);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1,builder.build());
    }

    /**
     * Both switches must be on: the remote flag, taken as true when absent, and the user's
     * download setting.
     */
    protected boolean isDownloadEnabled(Context context) {
        return RemoteConfigHelper.getBoolean(context, "extra_tattoos_downloading_enabled", Boolean.TRUE)
               && SettingsFragment.isDownloadEnabled(context);
    }

	protected List<ImageSource> loadCategories(Application application) {
        ConfigDataManager configDataManager = getConfigManager(application);
        List<Map<String, String>> configs = configDataManager.readSavedConfigs();
        return parseCategories(configs);
    }

    /**
     * Only rows with categorykey count. Priority defaults to 0 and labels are the label-prefixed
     * entries keyed by their suffix.
     */
    protected List<ImageSource> parseCategories(List<Map<String, String>> configs) {
        List<ImageSource> categories = new ArrayList<ImageSource>();
        for (Map<String, String> config:configs) {
            String k = config.get(CATEGORY_KEY);
            if (k == null) {
                continue;
            }
            String icon = config.get(GFX_FILEPATH_KEY);
            int priority = parseIntOr(config, PRIORITY_KEY, 0);
            String link = config.get(LINK_KEY);
            String type = config.get(TYPE_KEY);
            Map<String, String> labels = extractPrefixed(LABEL_PREFIX, config);
            ImageSource imageSource = new ImageSource(k, icon, labels);
            imageSource.setType(type);
            imageSource.setPriority(priority);
            imageSource.setLink(link);
            categories.add(imageSource);
        }
        return categories;
    }

    /**
     * A tag needs a tagkey and at least one text-prefixed entry. For example, "texten"="Flowers"
     * gives the text "Flowers" under "en".
     */
    protected List<LocalizedText> loadTags(Application application) {
        ConfigDataManager configDataManager = getConfigManager(application);
        List<Map<String, String>> configs = configDataManager.readSavedConfigs();
        List<LocalizedText> tags = new ArrayList<LocalizedText>();
        for (Map<String, String> item:configs) {
            String k = item.get(TAG_KEY);
            Map<String, String> texts = extractPrefixed(TEXT_PREFIX, item);
            if (k != null && !texts.isEmpty()) {
                tags.add(new LocalizedText(k, texts));
            }
        }
        return tags;
    }

	public Map<String, List<LibraryItem>> loadTattoos(Application context) {
        return loadTattoos(context, getConfigManager(context));
    }

    @Override
    protected Class<? extends androidx.work.ListenableWorker> getServiceClass() {
        return ExtraTattoosDownloadingService.class;
    }

    @Override
    protected String getJobTag() {
        return "ExtraTattoosContentHelper";
    }

    /**
     * Downloads when the parent's own check says so or the app version changed since the last
     * successful run, and only if downloading is enabled. A new app version with downloads
     * switched off gives false.
     */
    @Override
    public boolean shouldDownload(Context context) {
        boolean differentVersion = getLastSuccessAppVersionCode(context)!=com.mobile.bizo.common.AppUtils.getVersionCode(context);
        return (super.shouldDownload(context) || differentVersion) && isDownloadEnabled(context);
    }

    /**
     * Passes an AppDataSource as the config manager factory and attaches the tattoo config
     * listener.
     */
    public ExtraTattoosContent(int theme) {
        super(theme, new AppDataSource());
        this.setListener(new TattooConfigListener());
    }

    /**
     * Restores through the parent from a Parcel; unlike the theme constructor it sets no listener
     * here.
     */
    public ExtraTattoosContent(Parcel source) {
        super(source);
    }
}
