/*
 * Shows full-screen house ads in a managed dialog and builds banner views, drawing ads from a
 * remote configuration or from built-in items. A shared, lazily created ConfigDataManager
 * downloads the ad configuration and banner files. pickAd merges configured and built-in ads and
 * chooses one whose image loads, preferring apps that are not installed yet. A window ad is shown
 * through showDialog: onCreateDialog builds the dialog once, and onPrepareDialog fills it, sizes
 * it and wires its click, show and dismiss callbacks on every showing. Show timestamps are kept as
 * a comma-separated list in shared preferences and checked against a FrequencyLimit before any
 * limited show.
 */
package com.mobile.bizo.ads;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.tattoolibrary.R;

import com.mobile.bizo.common.AdData;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.IconMenuItem;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.rating.RatingActivity;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base activity that can show full-screen window ads and banner ads.
 */
public abstract class AdsWindowActivity extends RatingActivity implements Ad2 {

    /**
     * Set by show2 and read by the next onPrepareDialog, which captures it for that showing and
     * then clears it.
     */
    private AdListenerAdapter listener;

    /**
     * Allows at most count shows within the last amount units of the Calendar field calendarField;
     * for example, (2, Calendar.MINUTE, 10) permits two shows per ten minutes.
     */
    public static class FrequencyLimit {
        public final int count;
        public final int calendarField;
        public final int amount;

        public FrequencyLimit(int count, int calendarField, int amount) {
            this.count = count;
            this.calendarField = calendarField;
            this.amount = amount;
        }
    }
    /**
     * Package-level accessors that let other classes in this package reach private state and
     * static helpers.
     */
    static AdListenerAdapter getListener(AdsWindowActivity activity) {
        return activity.listener;
    }

    static ImageView getAdImageView(AdsWindowActivity activity) {
        return activity.adImageView;
    }
    static ConfigDataManager getManagerFor(Application application) {
        return getAppManager(application);
    }

    static boolean tryShow(final ConfigDataManager manager, final ConfigDataManager.ConfigListener listener) {
        return showIfNotShown(manager, listener);
    }
    /**
     * Keeps at most the given number of newest history entries (including the new one) and appends the current time.
     */
    private void recordHistory(int newEntries) {
        Long[] history = readHistory();

        StringBuilder newHistory = new StringBuilder();

        // Keeps newEntries - 1 old timestamps so that, with the appended one, the list holds
        // newEntries. With 5 stored and newEntries 3, skip is 3, entries 3 and 4 remain, and the
        // current time makes three.
        int skip = Math.max(0, history.length - newEntries + 1);

        for (int i = skip; i < history.length; i++)
            newHistory.append(history[i]).append(",");

        newHistory.append(System.currentTimeMillis());

        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for the next readHistory.
        getPreferences().edit().putString(KEY_HISTORY, newHistory.toString()).apply();
    }

    public static final String SETTINGS_NAME = "ads_settings";
    /**
     * Single id for the managed ad dialog; showDialog, dismissDialog and the create and prepare
     * callbacks all key on it.
     */
    protected static final int DIALOG_ID = 1723948104;
    protected static final String PREFERENCES_NAME2 = "ads_preferences_2";
    protected static final String ADS_DIR = "ads";
    private static final String KEY_ONLY_DEFAULT = "ads_dialog_only_default";
    private static final String KEY_AD_DATA = "ads_dialog_ad_data";
	private static final String KEY_HISTORY = "history";

    private static ConfigDataManager getAppManager(Application application) {
        // Applications extending BaseApplication supply their own config URLs; any other
        // application falls back to DEFAULT_CONFIG_URLS.
        String[] urls = application instanceof BaseApplication ? ((BaseApplication) application).getAdWallConfigUrls() : DEFAULT_CONFIG_URLS;
        return getOrCreateManager(application.getApplicationContext(), urls);
    }
    private static ConfigDataManager getContextManager(Context context) {
        return getOrCreateManager(context, DEFAULT_CONFIG_URLS);
    }
    /**
     * Process-wide manager shared by every caller; only the first call's context and URLs are
     * used, and later arguments are ignored.
     */
    private static ConfigDataManager cachedManager;
    private static ConfigDataManager getOrCreateManager(Context context, String[] configUrls) {
        if (cachedManager == null) {
            cachedManager = new ConfigDataManager(context, configUrls, PREFERENCES_NAME2);
            final File filesDir = new File(context.getFilesDir(), ADS_DIR);
            // Base banner download, stored in the ads directory and recorded under the
            // banner_filepath key.
            cachedManager.getConfigFiles().add(new ConfigDataManager.ConfigDownloadConfiguration("banner", filesDir, true) {
                @Override
                public String getFilePathKey() {
                    return "banner_filepath";
                }
            });
            final String localeCode = LocaleHelper.getLocaleCode();
            // Locale-specific banner: its file name is prefixed with the locale code so it does
            // not overwrite the base banner, and its path key carries the same suffix.
            cachedManager.getConfigFiles().add(new ConfigDataManager.ConfigDownloadConfiguration("banner" + localeCode, filesDir, true) {
                @Override
                public File resolveFile(String fileName) {
                    File file = super.resolveFile(fileName);
                    return file != null ? new File(file.getParentFile(), localeCode + "_" + file.getName()) : null;
                }

                @Override
                public String getFilePathKey() {
                    return "banner_filepath" + localeCode;
                }

                @Override
                public boolean canContinueWithout(Map<String, String> downloadedFiles) {
                    // Locale-specific banners are optional
                    return true;
                }
            });
        }

        return cachedManager;
    }
    public static boolean showAdNow(final Application application, final ConfigDataManager.ConfigListener listener) {
        return showAdDelayed(application, listener, 0);
    }

    public static boolean showAdDelayed(final Application application, final ConfigDataManager.ConfigListener listener, long delayMs) {
        // Always posts to the main looper, even for a zero delay, because Math.max forces at least
        // 1 ms. The return value is true whether or not loading actually starts.
        new Handler(application.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tryShow(getManagerFor(application), listener);
            }
        }, Math.max(1L, delayMs));

        return true;
    }

    private static boolean showIfNotShown(final ConfigDataManager manager, ConfigDataManager.ConfigListener listener) {
        // Starts a config load only when none is in progress; while a download is running it
        // returns false and the listener is not registered.
        if (!manager.isDownloading()) {
            manager.loadConfig(listener);
            return true;
        }

        return false;
    }

    /**
     * Starts loading the ads configuration.
     */
    @Deprecated
    public static void preloadAds(Context context) {
        showIfNotShown(getContextManager(context), null);
    }

    public static final String[] DEFAULT_CONFIG_URLS = new String[] {"https://" + BaseApplication.serverHost + "/zmasowany/more_apps/ads_config.txt"};

    /**
     * Reads the timestamps of previously shown ads.
     */
    private Long[] readHistory() {
        String historyString = getPreferences().getString(KEY_HISTORY, "");

        String[] parts = historyString.split(",");
        List<Long> result = new LinkedList<Long>();

        // Each comma-separated part is parsed on its own; a part that is not a number is logged
        // and skipped rather than failing the whole read.
        for (int i = 0; i < parts.length; i++)
            try {
                result.add(Long.parseLong(parts[i]));
            } catch (NumberFormatException e) {
                Logger.error("AdsWindowActivity", "Invalid ads settings history entry: " + parts[i]);
            }

        return (Long[]) result.toArray(new Long[result.size()]);
    }
    private SharedPreferences getPreferences() {
        return getApplicationContext().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    private boolean isPackageInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that is the only path to false.
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    private Dialog dialog;
    private ViewGroup rootView;
    private LinearLayout contentContainer;
    private ImageView adImageView;
    private TextFitTextView adTextView;
    private TextFitButton closeButton, installButton;
    private TextSizeGroup adHelper;
    /**
     * Defaults to at most two limited shows per ten minutes; setting it to null disables the limit
     * in isUnderLimit.
     */
    private FrequencyLimit frequencyLimit = new FrequencyLimit(2, Calendar.MINUTE, 10);

    private boolean showDialogIfAllowed(Bundle bundle) {
        if (isAdsEnabled() && isUnderLimit(frequencyLimit)) {
            // The timestamp is recorded before the dialog is shown. The history is kept to 100
            // entries, or to count if that is larger; with the default count of 2 it keeps 100.
            recordHistory(Math.max(frequencyLimit != null ? frequencyLimit.count : 100, 100));
            showDialog(DIALOG_ID, bundle);
            return true;
        }

        return false;
    }

    public boolean showAppAd(AdData appData, boolean ignoreFrequencyLimit) {
        Bundle params = new Bundle();
        params.putSerializable(KEY_AD_DATA, appData);

        // Skips both isAdsEnabled and the frequency limit, and adds no history entry.
        if (ignoreFrequencyLimit) {
            showDialog(DIALOG_ID, params);
            return true;
        } else {
            return showDialogIfAllowed(params);
        }
    }

    public boolean showAdWithDefaultFlag(boolean onlyDefault) {
        Bundle params = new Bundle();
        params.putBoolean(KEY_ONLY_DEFAULT, onlyDefault);
        return showDialogIfAllowed(params);
    }

    @Override
    public boolean loadAd() {
        return false;
    }

    @Override
    public boolean show2(AdListenerAdapter adListenerOver) {
        // Order matters: disabled ads report onAdUnavailable, a reached frequency limit reports
        // onAdNotReady, and only after both checks is the listener stored for the dialog.
        if (!isAdsEnabled()) {
            if (adListenerOver != null) {
                adListenerOver.onAdUnavailable(this);
            }
            return false;
        }

        if (!isLoaded()) {
            if (adListenerOver != null) {
                adListenerOver.onAdNotReady(this);
            }
            return false;
        }
    
        listener = adListenerOver;
        // showDefaultAd goes through showDialogIfAllowed, which checks both conditions again and
        // records the show in the history.
        return showDefaultAd();
    }

    @Override
    public boolean isLoaded() {
        return isUnderLimit(frequencyLimit);
    }

    /**
     * Counts history timestamps newer than now minus the limit window and stops as soon as count
     * is reached. With the default limit at 12:00, entries at 11:52 and 11:55 both fall after
     * 11:50, the second makes current 2, and false is returned.
     */
    protected boolean isUnderLimit(FrequencyLimit frequencyLimit) {
        if (frequencyLimit == null) {
            return true;
        }

        Long[] history = readHistory();

        Calendar limit = Calendar.getInstance();
        limit.add(frequencyLimit.calendarField, -frequencyLimit.amount);

        int current = 0;

        for (Long h : history) {
            if (h > limit.getTimeInMillis()) {
                if (++current >= frequencyLimit.count) {
                    return false;
                }
            }
        }

        return current < frequencyLimit.count;
    }

    public boolean showWithoutCallback() {
        return show2(null);
    }

    /**
     * Configured ads for these packages are filtered out; by default only this app itself is
     * excluded.
     */
    protected Set<String> getExcludedPackages() {
        Set<String> result = new HashSet<String>();
        result.add(getPackageName());
        return result;
    }

    public View createBannerView() {
        // Only the two banner layouts are eligible, and configured ads are included alongside the
        // built-in ones.
        Pair<AdData, Drawable> pair = pickAd(new HashSet<AdData.AdLayout>(Arrays.asList(AdData.AdLayout.BANNERFULL, AdData.AdLayout.BANNERTEXT)), false);

        final AdData ad = pair.first;
        Drawable drawable = pair.second;

        // Returns null when no eligible ad has a loadable image, so callers must handle a missing
        // banner.
        if (ad == null || drawable == null) {
            return null;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.banner_ad_layout, null);

        ImageView imageFull = (ImageView) view.findViewById(R.id.banner_ad_image_full);

        ViewGroup mixedContent = (ViewGroup) view.findViewById(R.id.banner_ad_mixed_content);
        ImageView imageMixed = (ImageView) view.findViewById(R.id.banner_ad_mixed_image);
        TextView textMixed = (TextFitTextView) view.findViewById(R.id.banner_ad_mixed_text);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PrivacyPolicyLauncher.openUrl(AdsWindowActivity.this, ad.getUrl());
            }
        };

        // BANNERFULL shows only the image across the banner; BANNERTEXT shows a smaller image next
        // to the ad text and makes that group clickable.
        if (ad.getLayout() == AdData.AdLayout.BANNERFULL) {
            mixedContent.setVisibility(View.GONE);
            imageFull.setVisibility(View.VISIBLE);

            imageFull.setImageDrawable(drawable);
            imageFull.setOnClickListener(clickListener);

            return view;
        } else if (ad.getLayout() == AdData.AdLayout.BANNERTEXT) {
            mixedContent.setVisibility(View.VISIBLE);
            imageFull.setVisibility(View.GONE);

            imageMixed.setImageDrawable(drawable);
            textMixed.setText(ad.getText(this));
            mixedContent.setOnClickListener(clickListener);

            return view;
        }

        // Not reached with ads from pickAd, which only returns the two banner layouts requested
        // above.
        return null;
    }

	// Built-in ads appended after the configured ones
	protected List<IconMenuItem> getDefaultAdItems() {
		List<IconMenuItem> result = new ArrayList<IconMenuItem>();
		
		result.add(new IconMenuItem(0, "", AdData.AdStore.MARKET, "market://details?id=" + "com.karamba.labs.et", R.drawable.et));
		IconMenuItem item = new IconMenuItem(1, "", AdData.AdStore.MARKET, "market://details?id=" + "com.mobile.bizo.videofilters", R.drawable.banner_v2art_full);
		// This item is marked BANNERFULL so that createBannerView can pick it.
		item.setLayout(AdData.AdLayout.BANNERFULL);
		result.add(item);

		return result;
	}

	protected List<AdData> getAdItems() {
		// Remote-config ads are used only when the application is a BaseApplication with remote
		// config enabled and the list is non-empty. Otherwise ads come from the downloaded
		// configuration, minus the excluded packages.
		BaseApplication app = (BaseApplication) (getApplication() instanceof BaseApplication ? getApplication() : null);
		if (app != null && app.isRemoteConfigEnabled()) {
			List<AdData> externalAds = app.getAdWindowManager().getAds();
			if ( ! externalAds.isEmpty()) {
				return externalAds;
			}
		}
		
		return AdData.fromConfig(getAppManager(getApplication()), getExcludedPackages());
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_ID:
			// Managed dialogs are created once per id, so the views and the Dialog built here are
			// reused by every later onPrepareDialog.
			rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.ads_window, null);

			contentContainer = (LinearLayout) rootView.findViewById(R.id.ads_content_container);
			adImageView = (ImageView) rootView.findViewById(R.id.ads_image);
			adTextView = (TextFitTextView) rootView.findViewById(R.id.ads_text);
			closeButton = (TextFitButton) rootView.findViewById(R.id.ads_close);
			installButton = (TextFitButton) rootView.findViewById(R.id.ads_install);

			ImageView closeImage = (ImageView) rootView.findViewById(R.id.ads_close_button);
			// The close image and the close button both go through dismissDialog, which keeps the
			// managed dialog for reuse.
			View.OnClickListener closeClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(DIALOG_ID);
				}
			};
			closeImage.setOnClickListener(closeClickListener);
			closeButton.setOnClickListener(closeClickListener);

			dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			adHelper = new TextSizeGroup();
			adHelper.addAll(closeButton, installButton);

			return dialog;
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onDestroy() {
		// Dismissed first; dismissAdDialog swallows the error raised when the dialog was never
		// created.
		dismissAdDialog();
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
		switch (id) {
		case DIALOG_ID:
			final AdData appData;
            // An explicit ad passed by showAppAd is used only if its image loads. Otherwise a
            // WINDOW ad is picked, limited to built-in items when KEY_ONLY_DEFAULT was set.
            if (args != null) {
                appData = (AdData) args.getSerializable(KEY_AD_DATA);
            } else {
                appData = null;
            }
			final Drawable drawable = appData != null ? appData.loadDrawable(this) : null;

			Logger.info("test", "appData=" + appData + ", drawable=" + drawable);
			
			Pair<AdData, Drawable> pair;
			
			if (appData == null || drawable == null) {
				boolean onlyDefault = args != null ? args.getBoolean(KEY_ONLY_DEFAULT, false) : false;
				pair = pickAd(new HashSet<AdData.AdLayout>(Arrays.asList(AdData.AdLayout.WINDOW)), onlyDefault);
			} else {
				pair = new Pair<AdData, Drawable>(appData, drawable); 
			}
			
			final Drawable drawableFixed = pair.second;
			final AdData ad = pair.first;
			
			final String url = ad.getUrl();

			final String text = ad.getText(this);
			boolean textVisible = text != null;

			// dialog size
			float widthPercent = 0.80f;
			// The image may take up to 80% of the screen width, and up to 70% of the height when
			// text is shown or 90% without it.
			float heightPercent = textVisible ? 0.70f : 0.90f;

			// Scaling also caps the image at twice its intrinsic size. Example: a 400x300 image on
			// a 1080x1920 screen with text gives maxWidth min(864, 800) = 800, maxHeight min(1344,
			// 600) = 600 and scale 2. The image is then 800x600, and the container is 800x750 once
			// the 1.25 text allowance is added.
			float maxWidth = Math.min(getResources().getDisplayMetrics().widthPixels * widthPercent, drawableFixed.getIntrinsicWidth() * 2);
			float maxHeight = Math.min(heightPercent * getResources().getDisplayMetrics().heightPixels, drawableFixed.getIntrinsicHeight() * 2);
			float scaleW = maxWidth / (drawableFixed.getIntrinsicWidth());
			float scaleH = maxHeight / (drawableFixed.getIntrinsicHeight());
			float scale = Math.min(scaleW, scaleH);
			int fixedWidth = (int) (drawableFixed.getIntrinsicWidth() * scale);

			int fixedHeight = (int) ((textVisible ? 1.25f : 1f) * scale * drawableFixed.getIntrinsicHeight());
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
			// Equal margins centre the container: in the example above, (1080 - 800) / 2 = 140 on
			// each side and (1920 - 750) / 2 = 585 at top and bottom.
			lp.rightMargin = lp.leftMargin = (getResources().getDisplayMetrics().widthPixels - fixedWidth) / 2;
			lp.bottomMargin = lp.topMargin = (getResources().getDisplayMetrics().heightPixels - fixedHeight) / 2;
			contentContainer.setLayoutParams(lp);

			adImageView.setImageDrawable(drawableFixed);
			// Captured before listener is cleared below, so the callbacks of this showing keep
			// their own listener.
			final AdListenerAdapter currentListener = listener;
           
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    // The activity is started only when something can handle the URL, but the
				    // dialog is dismissed and the click is reported either way.
				    List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
				    if (activities.size() > 0) {
				        startActivity(intent);
				    }				    
				    dismissDialog(DIALOG_ID);
				    if(currentListener != null) {
	                    currentListener.onAdClicked2(AdsWindowActivity.this);
				    }
				}
			};
			
			rootView.setOnClickListener(clickListener);
			installButton.setOnClickListener(clickListener);

			final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			    @Override
			    public void onDismiss(DialogInterface dialogInterface) {
			        // Releases the image from the view when the dialog is dismissed.
			        adImageView.setImageDrawable(null);
			    }
			};

            dialog.setOnDismissListener(dismissListener);
            
            // The reused dialog may still hold a show listener from an earlier preparation;
            // clearing it stops a showing without a listener from notifying an old one.
            dialog.setOnShowListener(null);

            if(currentListener != null) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        currentListener.onAdShown(AdsWindowActivity.this);
                    }
                });
                
                // Reports dismissal to this showing's listener, then puts back the plain listener
                // for later showings.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                   
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        currentListener.onAdDismissed(AdsWindowActivity.this);
                        dialog.setOnDismissListener(dismissListener);
                    }
                });
                
                // Cleared so that a later showDefaultAd without show2 does not reuse this
                // listener.
                listener = null;
            }

			adTextView.setMaxSize(50f);
			adTextView.setText(text);
			// The text view is hidden when the ad has no text, which matches the smaller container
			// height chosen above.
			adTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);

			dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	public FrequencyLimit getFrequencyLimit() {
		return frequencyLimit;
	}

	/**
	 * Configured ads are shuffled among themselves and placed before the shuffled built-in items,
	 * so built-ins are reached only after every configured ad has been checked. With onlyDefault,
	 * the configured list is skipped entirely.
	 */
	protected Pair<AdData, Drawable> pickAd(Set<AdData.AdLayout> layouts, boolean onlyDefault) {
		List<AdData> internalAds;

		if (onlyDefault) {
			internalAds = new ArrayList<AdData>();
		} else {
			internalAds = getAdItems();			
		}
		
		Collections.shuffle(internalAds);

		List<IconMenuItem> customAds = getDefaultAdItems();
		
		Collections.shuffle(customAds);
		
		internalAds.addAll(customAds);

		Drawable drawable = null;
		AdData ad = null;

		// Prefers an ad for an app that is not installed yet, otherwise takes the last matching one
		for(AdData a : internalAds) {

			if (!layouts.contains(a.getLayout())) {
				continue;
			}

			final Drawable d = a.loadDrawable(this);

			if (d == null) {
				continue;
			}
			
			// The first eligible ad for an app that is not installed ends the search. Installed
			// ones keep overwriting each other, so the last of them is returned when every
			// candidate is installed. If nothing matches, both members of the pair are null.
			if (!isPackageInstalled(this, a.getPackageName())) {
				ad = a;
				drawable = d;
				break;
			} else {
				ad = a;
				drawable = d;
			}
		}

		return new Pair<AdData, Drawable>(ad, drawable);
	}

	public void dismissAdDialog() {
		try {
		    dismissDialog(DIALOG_ID);
		} catch (Throwable e) { // dismissDialog throws if the dialog was never created
		}
	}

    /**
     * Override this method if you want to block or enable showing ad depending on some conditions
     * @return true if ad can be shown or false otherwise (by default true)
     */
    protected boolean isAdsEnabled() {
        return true;
    }

	public void setFrequencyLimit(FrequencyLimit frequencyLimit) {
		this.frequencyLimit = frequencyLimit;
	}

	/**
	 * Uses configured and built-in ads, subject to isAdsEnabled and the frequency limit.
	 */
	public boolean showDefaultAd() {
		return showAdWithDefaultFlag(false);
    }
}
