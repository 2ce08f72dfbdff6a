/*
 * Base Android application that starts Firebase, tracks when the whole app enters the foreground
 * and background, and lazily builds the managers for ad buttons, ad windows, more-apps lists,
 * native ads and promotions. onCreate initializes Firebase and runs the pre-init hooks. It then
 * creates the engagement timer and registers this object as a process lifecycle observer. Only in
 * the main process does it go on to set up the push config, start the ad button and promotion
 * syncs and start remote config. The start and stop timestamps are stored in the rating
 * preferences, and getLastSessionTime derives a session end from them. When a remote config fetch
 * completes, the four Firebase-backed managers fetch their content. Many hooks return fixed
 * defaults that subclasses can override.
 */
package com.mobile.bizo.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mobile.bizo.adbutton.AppAdButtonContent;
import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.adbutton.FirebaseAppAdButtonManager;
import com.mobile.bizo.adbutton.ResourceAppAdButtonData;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.ads.FirebaseNativeAdsManager;
import com.mobile.bizo.moreapps.MoreAppsActivity;
import com.mobile.bizo.promotion.PromotionContent;
import com.mobile.bizo.promotion.PromotionInfo;
import com.mobile.bizo.rating.RatingActivity;
import com.mobile.bizo.social.AppFirebaseMessagingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.ConfigResult;

public class BaseApplication extends Application implements LifecycleObserver {
    // Settings: -Dapp.server.ip / -Dapp.server.host point the app's server at another machine.
    public static String serverIp = System.getProperty("app.server.ip", "203.0.113.10");
    public static String serverHost = System.getProperty("app.server.host", "apphost.example");
    /**
     * Millisecond delays: startAdButtonsSync schedules its download after longTimeoutMs, and
     * startPromotionsSync schedules its download after mediumTimeoutMs.
     */
    public static long shortTimeoutMs = 2500;
    public static long mediumTimeoutMs = 5000;
    public static long longTimeoutMs = 10000;

    /**
     * Remote config parameter keys; isOnboardingEnabled reads ONBOARDING_ENABLED_KEY with a false
     * default.
     */
    public static final String ONBOARDING_ENABLED_KEY = "onboarding_enabled";
    public static final String ONBOARDING_TEST_ENABLED_KEY = "onboarding_test_enabled";
    public static final String ONBOARDING_PRO_ENABLED_KEY = "onboarding_pro_enabled";
    public static final String ONBOARDING_INTERSTITIAL_ENABLED_KEY = "onboarding_interstitial_enabled";
    public static final String ONBOARDING_RATE_ENABLED_KEY = "onboarding_rate_enabled";
    public static final String NATIVE_INTERSTITIAL_CLOSE_DELAY_KEY = "native_interstitial_close_delay";

    /**
     * Preference keys holding System.currentTimeMillis() values, written by the ON_STOP and
     * ON_START lifecycle handlers into the RatingActivity preferences.
     */
    protected static final String lastAppOnStopKey = "lastAppOnStop";
    protected static final String lastAppOnStartKey = "lastAppOnStart";

    /**
     * Static locks so promotionManager and appAdButtonManager are each built once, even when their
     * getters race across threads.
     */
    protected static final Object appAdButtonLock = new Object();
    protected static final Object promotionLock = new Object();

    protected AppFirebaseMessagingService.ForegroundFilter pushConfig;

    /**
     * The first getter call creates each manager and later calls reuse it; the getters below take
     * no lock.
     */
    protected BannerAppDataManager adWindowManager;
    protected FirebaseAppAdButtonManager adButtonManager;
    protected BannerAppDataManager moreAppsManager;
    protected FirebaseNativeAdsManager nativeAdsManager;
    protected ConfigDataManager appAdButtonManager;
    protected ConfigDataManager promotionManager;
    protected ThrottledFetcher onboardingHelper;
    protected EngagementTimer appStateHelper;

    public static String buildReportUrl(String objectId) {
        return String.format(Locale.US, "https://%s/acralyzer/%s/_design/acra-storage/_update/report", serverHost, objectId);
    }

    public BannerAppDataManager getAdWindowManager() {
        if (adWindowManager == null) {
            adWindowManager = new BannerAppDataManager(getApplicationContext(), "AdWindowManager", "ad_window");
        }
        return adWindowManager;
    }

    public FirebaseAppAdButtonManager getAdButtonManager() {
        if (adButtonManager == null) {
            adButtonManager = new FirebaseAppAdButtonManager(getApplicationContext(), "AppAdButtonManager", "ad_button");
        }
        return adButtonManager;
    }

    public AppFirebaseMessagingService.ForegroundFilter getPushConfig() {
        return pushConfig;
    }

    public BannerAppDataManager getMoreAppsManager() {
        if (moreAppsManager == null) {
            moreAppsManager = new BannerAppDataManager(getApplicationContext(), "MoreAppsManager", "more_apps");
        }
        return moreAppsManager;
    }

    public FirebaseNativeAdsManager getNativeAdsManager() {
        if (nativeAdsManager == null) {
            nativeAdsManager = new FirebaseNativeAdsManager(getApplicationContext(), "NativeAdsManager", "native_ads");
        }
        return nativeAdsManager;
    }

    /**
     * Passed to setDefaultsAsync in initRemoteConfig; the empty map means any key not yet fetched
     * falls back to the getter's own default.
     */
    protected Map<String, Object> getRemoteConfigDefaults() {
        return new HashMap<>();
    }

    /**
     * The minimum fetch interval in seconds: 6 hours is 21600 seconds, so fetches made sooner are
     * answered from the cache.
     */
    protected long getRemoteConfigFetchInterval() {
        return TimeUnit.HOURS.toSeconds(6);
    }

    public String getAdPartnersPolicyUrl() {
        return "https://www.google.com/policies/privacy/partners/";
    }

    /**
     * The base string receives, in order, the two message parts and the privacy policy URL as its
     * format arguments.
     */
    public String getGdprMessage() {
        String privacyPolicyUrl = getPrivacyPolicyUrl();

        return getString(R.string.gdpr_message_base,
                getString(R.string.gdpr_message_1),
                getString(R.string.gdpr_message_2),
                privacyPolicyUrl);
    }

    public Long getLastAppOnStart() {
        SharedPreferences preferences = RatingActivity.getPreferences(getApplicationContext());
        long value = preferences.getLong(lastAppOnStartKey, -1);
        // The -1 default stands for "never recorded" and is turned into null.
        return value == -1 ? null : value;
    }

    public Long getLastAppOnStop() {
        SharedPreferences preferences = RatingActivity.getPreferences(getApplicationContext());
        long value = preferences.getLong(lastAppOnStopKey, -1);
        return value == -1 ? null : value;
    }

    /**
     * If no start was recorded, returns null. If only the stop is missing, returns the start. If
     * the start is newer than the stop, the app is in the foreground now, so it returns the
     * current time. Otherwise it returns the stop. For example, start 1000 and stop 900 gives now,
     * and start 1000 and stop 1500 gives 1500.
     */
    public Long getLastSessionTime() {
        Long lastAppOnStart = getLastAppOnStart();
        Long lastAppOnStop = getLastAppOnStop();
        return lastAppOnStart == null || lastAppOnStop == null ? lastAppOnStart : Long.valueOf(lastAppOnStart > lastAppOnStop ? System.currentTimeMillis() : lastAppOnStop);
    }

    public String[] getMoreAppsConfigUrls() {
        return MoreAppsActivity.CONFIG_URLS;
    }

    public ThrottledFetcher getOnboardingHelper() {
        if (onboardingHelper == null) {
            // The stored values are the age range the age-signals result gives (null while unknown).
            onboardingHelper = new ThrottledFetcher(this) {
                @Override
                protected Integer computeFirst(ConfigResult result) {
                    return result.ageLower();
                }

                @Override
                protected Integer computeSecond(ConfigResult result) {
                    return result.ageUpper();
                }
            };
        }
        return onboardingHelper;
    }

    /**
     * Built from serverHost on each call, so a changed static host is picked up.
     */
    public String getPrivacyPolicyUrl() {
        return "https://" + serverHost + "/public/privacy-policy.html";
    }

    /**
     * An empty array makes hasPromotions false, so no promotion source or sync is created.
     */
    protected String[] getPromotionPackages() {
        return new String[0];
    }

    /**
     * Returns null unless hasPromotions; otherwise it returns a fresh PromotionContent on every
     * call, sized by getPromotionCount (20 by default).
     */
    public PromotionContent getPromotionSource() {
        if (!hasPromotions()) {
            return null;
        }
        int promotionCount = getPromotionCount();
        return new PromotionContent(promotionCount);
    }

    protected int getPromotionCount() {
        return 20;
    }

    public PromotionInfo getPromotionData() {
        PromotionContent source = getPromotionSource();
        if (source != null) {
            return source.getPromotionInfo(this);
        }
        return null;
    }

    /**
     * Creation runs under promotionLock, so concurrent first calls still produce one manager.
     */
    public ConfigDataManager getPromotionManager() {
        synchronized (promotionLock) {
            if (promotionManager == null) {
                promotionManager = new ConfigDataManager(getApplicationContext(), getPromotionPackages(), "promotion");
            }
        }
        return promotionManager;
    }

    public PromotionContent.Listener getPromotionListener() {
        return null;
    }

    /**
     * With remote config on and Firebase buttons available, it returns a random one. Otherwise it
     * uses a fresh AppAdButtonContent, falling back to createDefaultAdButtons when that list is
     * null or empty. From that list it returns the first button whose package differs from this
     * app's, so the running app never advertises itself. It returns null when every entry is the
     * app itself or the list is empty.
     */
    public AppAdButtonData getAdButtonToShow() {
        if (isRemoteConfigEnabled()) {
            List<AppAdButtonData> macros = getAdButtonManager().getAdButtons();
            if (!macros.isEmpty()) {
                // Shuffling before taking the first element picks a uniformly random button.
                Collections.shuffle(macros);
                return macros.get(0);
            }
        }

        AppAdButtonContent appAdButtonContent = createAdButtonManager();
        if (appAdButtonContent != null) {
            List<AppAdButtonData> macros = appAdButtonContent.getAdButtons(this);

            if (macros == null || macros.isEmpty()) {
                macros = createDefaultAdButtons();
            }

            if (macros != null && !macros.isEmpty()) {
                for (AppAdButtonData macro : macros) {
                    if (!getApplicationInfo().packageName.equals(macro.getPackageName())) {
                        return macro;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Settings and defaults are applied before fetchAndActivate. The complete listener fires on
     * success and on failure, so onRemoteConfigFetched runs after every attempt. Returns false
     * only when the Firebase calls throw IllegalStateException, such as when Firebase was not
     * initialized.
     */
    protected boolean initRemoteConfig() {
        try {
            final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(getRemoteConfigFetchInterval()).build());
            config.setDefaultsAsync(getRemoteConfigDefaults());

            config.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    onRemoteConfigFetched(config);
                }
            });
            return true;
        } catch (IllegalStateException e) {
            Logger.error("AppLibraryApp", "initFirebaseRemoteConfig failed", e);
            return false;
        }
    }

    /**
     * Hook run in onCreate right after Firebase initialization and before any other setup.
     */
    protected void onPreInit() {
    }

    protected boolean isInstallerTracking() {
        return false;
    }

    /**
     * Class.forName initializes the class, so AsyncTask's static state is set up on the thread
     * running onCreate; any failure is ignored.
     */
    protected void preloadAsyncTask() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {}
    }

    protected boolean shouldShowAdButtons() {
        return false;
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP only when the whole app leaves the foreground, not for
     * each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appInBackground() {
        SharedPreferences preferences = RatingActivity.getPreferences(getApplicationContext());
        preferences.edit().putLong(lastAppOnStopKey, System.currentTimeMillis()).apply();

        if (appStateHelper != null) {
            appStateHelper.pause();
        }
    }

    /**
     * Paired with appInBackground; the start time is compared with the stop time in
     * getLastSessionTime.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void appInForeground() {
        SharedPreferences preferences = RatingActivity.getPreferences(getApplicationContext());
        preferences.edit().putLong(lastAppOnStartKey, System.currentTimeMillis()).apply();

        if (appStateHelper != null) {
            appStateHelper.resume();
        }
    }

    /**
     * MultiDex has to be installed here, before onCreate, so classes in secondary dex files can be
     * loaded. When installer tracking is on, the installer package is saved under
     * "InstallerPackageName", with "unknown" when the package manager reports none.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        androidx.multidex.MultiDex.install(this);

        if (isInstallerTracking()) {
            String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
            if (installerPackageName == null) {
                installerPackageName = "unknown";
            }

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("InstallerPackageName", installerPackageName)
                    .apply();
        }
    }

    /**
     * Whether the UMP consent flow runs; off here.
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * Whether the age-signals fetch runs when an activity starts.
     */
    public boolean isCrashReportingEnabled() {
        return true;
    }

    public boolean isCustomFeatureEnabled() {
        return false;
    }

    public boolean isAnalyticsEnabled() {
        return false;
    }

    public boolean isRemoteConfigEnabled() {
        return false;
    }

    protected void initPushConfig() {
    }

    public boolean isOnboardingEnabled() {
        return RemoteConfigHelper.getBoolean(this, ONBOARDING_ENABLED_KEY, Boolean.FALSE);
    }

    public boolean isExtraFeatureEnabled() {
        return false;
    }

    /**
     * Needs both a non-empty package list and a listener; the base class supplies neither, so this
     * is false unless a subclass overrides both.
     */
    protected boolean hasPromotions() {
        return getPromotionPackages().length > 0 && getPromotionListener() != null;
    }

    public boolean isAdditionalFeatureEnabled() {
        return false;
    }

    /**
     * Each call builds a new AppAdButtonContent and schedules its download after longTimeoutMs
     * (10000 ms by default).
     */
    public void startAdButtonsSync() {
        AppAdButtonContent manager = createAdButtonManager();
        if (manager != null) {
            manager.scheduleDownloadWithDelay(this, true, longTimeoutMs);
        }
    }

    public void logEvent(String name) {
        logEventWithBundle(name, null);
    }

    public void startPromotionsSync() {
        PromotionContent manager = getPromotionSource();
        if (manager != null) {
            manager.scheduleDownloadWithDelay(this, true, mediumTimeoutMs);
        }
    }

    /**
     * The number is sent under FirebaseAnalytics.Param.VALUE, the standard value parameter.
     */
    public void logEventWithValue(String name, double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        logEventWithBundle(name, bundle);
    }

    protected AppFirebaseMessagingService.ForegroundFilter createPushConfig() {
        return null;
    }

    public void logEventWithBundle(String name, Bundle bundle) {
        FirebaseAnalytics.getInstance(this).logEvent(name, bundle);
    }

    /**
     * Debug monitor that reschedules itself every 100 ms on the calling thread's Looper, which
     * that thread must have. The gap is measured from the end of the previous run, so any gap over
     * 250 ms is logged as a freeze. For example, a run at 1000 followed by one at 1400 logs 400
     * ms. It also logs heap and native memory divided by 1,024,000.
     */
    protected void startFreezeMonitor() {
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            long lastUpdateTime = System.currentTimeMillis();

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                {
                    long diff = now - lastUpdateTime;
                    if (diff > 250) {
                        Logger.info("test", "freeze occurred with " + diff + " ms");
                    }
                }
                {
                    float freeMem = Runtime.getRuntime().freeMemory() / 1024000f;
                    float totalMem = Runtime.getRuntime().totalMemory() / 1024000f;
                    float nativeMem = Debug.getNativeHeapAllocatedSize() / 1024000f;
                    Logger.info("test", "totalMem=" + totalMem + ", freeMem=" + freeMem + ", nativeMem=" + nativeMem);
                }

                lastUpdateTime = System.currentTimeMillis();
                handler.postDelayed(this, 100);
            }
        };
        // The first run happens immediately; each later run is queued by postDelayed.
        r.run();
    }

    /**
     * Runs after each fetch attempt, so each call adds another update listener. The listener
     * activates newly pushed values, and update errors are ignored.
     */
    protected void onRemoteConfigFetched(final FirebaseRemoteConfig config) {
        getAdButtonManager().fetchAndDownload(false);
        getMoreAppsManager().fetchAndDownload(false);
        getAdWindowManager().fetchAndDownload(false);
        getNativeAdsManager().fetchAndDownload(false);
        config.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                config.activate();
            }

            @Override
            public void onError(FirebaseRemoteConfigException error) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase must be initialized before remote config or analytics are used below.
        FirebaseApp.initializeApp(this);

        onPreInit();
        preloadAsyncTask();

        appStateHelper = new EngagementTimer(this);

        // The observer is registered before the main-process check, so session timestamps are
        // recorded in every process of the app.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        if (AppUtils.isMainProcess(getApplicationContext())) {
            pushConfig = createPushConfig();
            initPushConfig();

            if (shouldShowAdButtons()) {
                startAdButtonsSync();
            }

            if (hasPromotions()) {
                startPromotionsSync();
            }

            if (isRemoteConfigEnabled()) {
                initRemoteConfig();
            }
        }
    }

    protected String getCrashReportUrl() {
        return "https://collector.tracepot.com/YOUR_TRACEPOT_ID";
    }

    /**
     * Built-in fallback buttons with fixed ids, market links and drawable and string resources;
     * each package name is what getAdButtonToShow compares with the running app.
     */
    protected List<AppAdButtonData> createDefaultAdButtons() {
        List<AppAdButtonData> result = new ArrayList<>();

        AdData.AdStore adStore = AdData.AdStore.MARKET;
        result.add(new ResourceAppAdButtonData(1024, adStore, "market://details?id=" + "com.example.videofilters", R.drawable.ad_button_v2art, R.drawable.v2art, R.string.ad_button_v2art, "com.example.videofilters"));
        result.add(new ResourceAppAdButtonData(1025, adStore, "market://details?id=" + "com.example.reverse", R.drawable.ad_button_reverse, R.drawable.reverse, R.string.ad_button_reverse, "com.example.reverse"));

        return result;
    }

    public String[] getAdWallConfigUrls() {
        return AdsWindowActivity.DEFAULT_CONFIG_URLS;
    }

    public float getAdButtonScale() {
        return 0.062F;
    }

    /**
     * @return URLs of ad buttons configuration files
     */
    protected String[] getAdButtonConfigUrls() {
        return new String[]{
                "https://" + serverHost + "/zmasowany/more_apps/tattooAppAdButtonConfigList.txt"
        };
    }

    /**
     * Not cached, so each caller gets a new instance sized by getAdButtonCacheSize.
     */
    public AppAdButtonContent createAdButtonManager() {
        return new AppAdButtonContent(getAdButtonCacheSize());
    }

    protected int getAdButtonCacheSize() {
        return 10;
    }

    /**
     * @return URLs of files with ad button info
     */
    protected String[] getAdButtonListUrls() {
        return new String[]{
                "https://" + serverHost + "/zmasowany/more_apps/tattooAppAdButton.txt"
        };
    }

    /**
     * @return directory for downloaded ad button files
     */
    protected File getAdButtonCacheDir() {
        // Under the app's internal files directory; mkdirs' result is not checked, and an existing
        // directory is reused.
        File cacheDir = new File(getFilesDir(), "appAdButton");
        cacheDir.mkdirs();

        return cacheDir;
    }

    /**
     * Built once under appAdButtonLock from the config and list URLs. The "icon" and "banner"
     * download configurations both save into the same cache directory, and the downloaded file
     * paths are stored under icon_filepath and banner_filepath.
     */
    public ConfigDataManager getAppAdButtonManager() {
        synchronized (appAdButtonLock) {
            if (appAdButtonManager == null) {
                ConfigDataManager.ConfigSource configSource = new ConfigDataManager.ConfigSource(getAdButtonConfigUrls(), getAdButtonListUrls());
                appAdButtonManager = new ConfigDataManager(getApplicationContext(), configSource, "appAdButton");
                appAdButtonManager.getConfigFiles().add(new ConfigDataManager.ConfigDownloadConfiguration("icon", getAdButtonCacheDir(), true) {

                    @Override
                    public String getFilePathKey() {
                        return "icon_filepath";
                    }
                });
                appAdButtonManager.getConfigFiles().add(new ConfigDataManager.ConfigDownloadConfiguration("banner", getAdButtonCacheDir(), true) {

                    @Override
                    public String getFilePathKey() {
                        return "banner_filepath";
                    }
                });
            }
        }
        return appAdButtonManager;
    }
}
