/*
 * Shows a screen of banner images for other apps; tapping a banner opens its URL. The list comes
 * from the application's remote-config manager when it is enabled and non-empty, otherwise from a
 * shared ConfigDataManager filtered by this app's package. When both are empty it falls back to a
 * built-in list of three entries. Static methods start config downloads on the same lazily created
 * manager, and MoreAppsFragment reuses getApps and buildDefaultApps.
 */
package com.mobile.bizo.moreapps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.bizo.tattoolibrary.R;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.IconMenuItem;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreAppsActivity extends Activity {
	private static final String CACHE_DIR_NAME = "more_apps";
	protected static final String PREFERENCES_NAME = "more_apps_preferences_2";

	public static final String EXTRA_TITLE_KEY = "more_apps_title_key";
	public static final String DEFAULT_TITLE = "More apps";

	/**
	 * The banner row has a weight sum of 100, so a banner takes 80% of the width in portrait and
	 * 50% in landscape, centered.
	 */
	private static final int PORTRAIT_BANNER_WEIGHT = 80;
	private static final int LANDSCAPE_BANNER_WEIGHT = 50;

	public static final String[] CONFIG_URLS = new String[] {
			"https://" + BaseApplication.serverHost + "/zmasowany/more_apps/config.txt",
			"https://" + BaseApplication.serverHost + "/zmasowany/more_apps/config.txt" };

	/**
	 * Single manager for the whole process, created by the first getOrCreateManager call.
	 */
	protected static ConfigDataManager sharedManager;

	protected LinearLayout rootLayout;
	protected LinearLayout bannersLayout;
	protected TextFitTextView titleView;

	/**
	 * Fallback entries used when the loaded list is null or empty.
	 */
	static List<IconMenuItem> buildDefaultApps(Activity activity) {
		List<IconMenuItem> result = new ArrayList<IconMenuItem>();

		result.add(new IconMenuItem(0, "", AdData.AdStore.MARKET, "market://details?id=com.karamba.labs.et", R.drawable.eteacher));
		result.add(new IconMenuItem(1, "", AdData.AdStore.MARKET, "market://details?id=bizo.eye.colorBooth", R.drawable.eyecolor));
		result.add(new IconMenuItem(2, "", AdData.AdStore.MARKET, "market://details?id=com.mobile.bizo.coloreffect", R.drawable.coloreffect));
		return result;
	}

	/**
	 * Filters the shared manager's config through AdData.fromConfig with this app's package set.
	 */
	public static List<AdData> getApps(Activity activity) {
		BaseApplication baseApp = activity.getApplication() instanceof BaseApplication ? (BaseApplication) activity.getApplication() : null;
		if (baseApp != null && baseApp.isRemoteConfigEnabled()) {
			List<AdData> result = baseApp.getMoreAppsManager().getAds();
			if (!result.isEmpty()) {
				return result;
			}
		}
		ConfigDataManager manager = managerFor(activity.getApplication());
		Set<String> apps = getPackageSet(activity);
		return AdData.fromConfig(manager, apps);
	}

	private static ConfigDataManager managerFor(Application app) {
		String[] configUrls = app instanceof BaseApplication ? ((BaseApplication) app).getMoreAppsConfigUrls() : CONFIG_URLS;
		return getOrCreateManager(app.getApplicationContext(), configUrls);
	}

	private static ConfigDataManager defaultManager(Context context) {
		return getOrCreateManager(context, CONFIG_URLS);
	}

	/**
	 * Only the first call creates the manager; later calls return it and ignore their context and
	 * URLs. The first call also registers the "banner" download, cached under files/more_apps,
	 * with the file path stored under "banner_filepath".
	 */
	private static ConfigDataManager getOrCreateManager(Context context, String[] configUrls) {
		if (sharedManager == null) {
			sharedManager = new ConfigDataManager(context, configUrls, PREFERENCES_NAME);
			File cacheDirectory = new File(context.getFilesDir(), CACHE_DIR_NAME);
			sharedManager.getConfigFiles().add(new ConfigDataManager.ConfigDownloadConfiguration("banner", cacheDirectory, true) {
				@Override
				public String getFilePathKey() {
					return "banner_filepath";
				}
			});
		}
		return sharedManager;
	}

	/**
	 * A set holding only this app's package name.
	 */
	static Set<String> getPackageSet(Activity activity) {
		Set<String> apps = new HashSet<String>();
		apps.add(activity.getPackageName());
		return apps;
	}

	/**
	 * Uses CONFIG_URLS rather than the application's URLs, unless the shared manager already
	 * exists.
	 */
	@Deprecated
	public static void refresh(Context context) {
		tryStart(defaultManager(context), null);
	}

	public static boolean startUpdate(Application app, final ConfigDataManager.ConfigListener listener) {
		return startDelayed(app, listener, 0);
	}

	/**
	 * A delay of 0 or less starts at once and returns whether it started. A positive delay posts
	 * to the main looper and returns true at once, even if the later attempt finds a download
	 * running and skips.
	 */
	public static boolean startDelayed(Application app, final ConfigDataManager.ConfigListener listener, long delayMs) {
		final ConfigDataManager manager = managerFor(app);
		if (delayMs <= 0) {
			return tryStart(manager, listener);
		} else {
			new Handler(app.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					tryStart(manager, listener);
				}
			}, delayMs);
			return true;
		}
	}

	/**
	 * Skips loadConfig while a download is in progress, so two downloads never overlap on the
	 * shared manager; false in that case.
	 */
	private static boolean tryStart(ConfigDataManager manager, ConfigDataManager.ConfigListener listener) {
		if (!manager.isDownloading()) {
			manager.loadConfig(listener);
			return true;
		} else {
			return false;
		}
	}

	private void startViewIntent(String url) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			startActivity(intent);
		}
	}

	/**
	 * Subclasses can override these hooks to change the fallback list, the loaded list or the
	 * package set.
	 */
	protected List<IconMenuItem> getDefaultApps() {
		return buildDefaultApps(this);
	}

	protected List<AdData> loadApps() {
		return getApps(this);
	}

	protected Set<String> getPackageSetInstance() {
		return getPackageSet(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_apps);

		rootLayout = (LinearLayout) findViewById(R.id.more_apps_layout);

		Bundle args = getIntent().getExtras();
		// The title comes from the EXTRA_TITLE_KEY extra, or DEFAULT_TITLE when there are no
		// extras or the key is missing.
		String title = args != null ? args.getString(EXTRA_TITLE_KEY) : null;
		if (title == null) {
			title = DEFAULT_TITLE;
		}

		titleView = (TextFitTextView) findViewById(R.id.more_apps_title);
		titleView.setText(title);

		bannersLayout = (LinearLayout) findViewById(R.id.more_apps_bannersLayout);

		List<AdData> smartConfigItems = loadApps();
		List items = smartConfigItems == null || smartConfigItems.isEmpty() ? getDefaultApps() : smartConfigItems;

		int bannerWeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_BANNER_WEIGHT : PORTRAIT_BANNER_WEIGHT;

		// One horizontal row per entry, each holding one banner whose height AspectImageView
		// derives from its weighted width.
		for (final AdData config : (List<AdData>) items) {
			LinearLayout layout = new LinearLayout(this);

			bannersLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			layout.setWeightSum(100.0f);

			final AspectImageView image = new AspectImageView(this);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, bannerWeight);

			layout.addView(image, layoutParams);

			image.setImageDrawable(config.loadDrawable(getApplicationContext()));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startViewIntent(config.getUrl());
				}
			});
		}
	}
}
