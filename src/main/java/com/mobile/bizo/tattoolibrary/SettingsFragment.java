/*
 * Builds the settings screen from R.xml.preferences and offers static helpers that read and write
 * these settings in the app's default SharedPreferences. onAttach requires the host activity to
 * implement OnSettingsChosenCallback. onCreateView then removes items that don't apply (promotion,
 * policy, GDPR, profiler, photos) and sends item clicks to that callback. It can also add an
 * editing-method list in sandbox mode, and it sets up a repeated-click gesture on the tutorial
 * item that toggles an extra-tattoos test mode. createUserAccountPref and createRankingPref add
 * entries at the top of the app category when a caller asks for them.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceChangeListener;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mobile.bizo.common.BaseActivity;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.content.ContentHelper;

public class SettingsFragment extends BasePreferenceFragment {
    protected ListPreference methodPref;
    protected Preference rankingPref;
    /**
     * Looked up by key only in GDPR mode; while it is null, updateUserAccountSummary does nothing.
     */
    protected Preference accountPref;

    /**
     * Values stored under the method key; the remote "editing_method_2" value is compared with
     * these ignoring case.
     */
    protected static final String SIMPLE_METHOD = "simple";
    protected static final String ADVANCED_METHOD = "advanced";

    /**
     * Implemented by the host activity; each method runs when the matching item is clicked, and
     * onGdprChanged receives the GDPR value read back from preferences.
     */
    public interface OnSettingsChosenCallback {
        void onGdprChanged(SettingsFragment settingsFragment, boolean z);
        void onDeleteDataChosen(SettingsFragment settingsFragment);
        void onPolicyChosen(SettingsFragment settingsFragment);
        void onTosChosen(SettingsFragment settingsFragment);
        void onVersionChosen(SettingsFragment settingsFragment);
        void onPhotosChosen(SettingsFragment settingsFragment);
    }

    private OnSettingsChosenCallback callback;

    /**
     * Keys come from string resources, so the XML and this code share one spelling; only the
     * account and ranking keys are fixed literals.
     */
    protected static String getRootKey(Context context) {
        return context.getString(R.string.settings_root_key);
    }

    protected static String getVersionKey(Context context) {
        return context.getString(R.string.settings_version_key);
    }

    protected static String getPhotosKey(Context context) {
        return context.getString(R.string.settings_photos_key);
    }

    protected static String getPolicyKey(Context context) {
        return context.getString(R.string.settings_policy_key);
    }

    protected static String getTosKey(Context context) {
        return context.getString(R.string.settings_tos_key);
    }

    protected static String getGdprKey(Context context) {
        return context.getString(R.string.settings_gdpr_key);
    }

    protected static String getProfilerKey(Context context) {
        return context.getString(R.string.settings_profiler_key);
    }

    protected static String getDownloadKey(Context context) {
        return context.getString(R.string.settings_download_key);
    }

    protected static String getPromotionKey(Context context) {
        return context.getString(R.string.settings_promotion_key);
    }

    /**
     * Returns false here, so onCreateView removes the policy item; an override returning true
     * keeps it.
     */
    protected boolean shouldShowPolicy() {
        return false;
    }

    /**
     * Same rule for the profiler item.
     */
    protected boolean shouldShowProfiler() {
        return false;
    }

    protected static String getMethodKey(Context context) {
        return context.getString(R.string.settings_app_method_key);
    }

    private static String getRateKey(Context context) {
        return context.getString(R.string.settings_rate_key);
    }

    private static String getExtraTattoosKey(Context context) {
        return context.getString(R.string.settings_extratattoos_key);
    }

    protected static String getTutorialKey(Context context) {
        return context.getString(R.string.settings_tutorial_key);
    }

    protected static String getDeleteDataKey(Context context) {
        return context.getString(R.string.settings_delete_data_key);
    }

    protected static String getUserAccountKey(Context context) {
        return "userAccount";
    }

    protected static String getRankingKey(Context context) {
        return "ranking";
    }

    protected static String getAppCategoryKey(Context context) {
        return context.getString(R.string.settings_app_category_key);
    }

    protected static String getNotificationCategoryKey(Context context) {
        return context.getString(R.string.settings_notification_category_key);
    }

    protected static String getOtherCategoryKey(Context context) {
        return context.getString(R.string.settings_other_category_key);
    }

    /**
     * The boolean readers default to true when nothing is stored, so on a fresh install downloads,
     * extra tattoos, GDPR, promotion, rating and tutorial all read as on.
     */
    public static boolean isDownloadEnabled(Context context) {
        return getPreferences(context).getBoolean(getDownloadKey(context), true);
    }

    public static boolean isExtraTattoosEnabled(Context context) {
        return getPreferences(context).getBoolean(getExtraTattoosKey(context), true);
    }

    public static boolean isGdprEnabled(Context context) {
        return getPreferences(context).getBoolean(getGdprKey(context), true);
    }

    /**
     * Both method checks default to "", so with no saved value neither isSimpleMethod nor
     * isAdvancedMethod is true.
     */
    public static boolean isSimpleMethod(Context context) {
        String savedMethodValue = getPreferences(context).getString(getMethodKey(context), "");
        return SIMPLE_METHOD.equals(savedMethodValue);
    }

    public static boolean isAdvancedMethod(Context context) {
        String savedMethodValue = getPreferences(context).getString(getMethodKey(context), "");
        return ADVANCED_METHOD.equals(savedMethodValue);
    }

    public static boolean isPromotionEnabled(Context context) {
        return getPreferences(context).getBoolean(getPromotionKey(context), true);
    }

    public static boolean isRateEnabled(Context context) {
        return getPreferences(context).getBoolean(getRateKey(context), true);
    }

    public static boolean isTutorialEnabled(Context context) {
        return getPreferences(context).getBoolean(getTutorialKey(context), true);
    }
    
    /**
     * Writes use apply(), which updates the in-memory values at once and saves to disk in the
     * background.
     */
    public static void setGdprEnabled(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(getGdprKey(context), value).apply();
    }

    public static void setAdvancedMethod(Context context) {
        getPreferences(context).edit().putString(getMethodKey(context), ADVANCED_METHOD).apply();
    }

    public static void setSimpleMethod(Context context) {
        getPreferences(context).edit().putString(getMethodKey(context), SIMPLE_METHOD).apply();
    }

    public static void setTutorialEnabled(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(getTutorialKey(context), value).apply();
    }

    static SharedPreferences getPreferences(Context context) {
        // Goes through the application context, so any Context passed in reaches the same default
        // preference file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a readable message, so the click listeners below can call
        // callback without checks.
        try {
            callback = (OnSettingsChosenCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSettingsChosenCallback");
        }
    }

    protected void updateUserAccountSummary() {
        if (accountPref != null) {
            try {
                // A null author clears the summary; any Throwable from the cast or the database is
                // logged and swallowed so the screen still opens.
                final String selectedEmail = ((TattooApp) getActivity().getApplication()).getUsersContentDb().getLocalAuthor();
                accountPref.setSummary(selectedEmail == null ? "" : selectedEmail);
            } catch (Throwable e) {
                Logger.error("SettingsFragment", "updateUserAccountPrefSummary has failed", e);
            }
        }

    }

    public void setupVersionPref() {
        // Assumes the version item exists in the loaded XML; isPro is read once here, so the
        // listener keeps the value from setup time.
        Preference versionPref = findPreference(getVersionKey(getActivity()));
        final boolean isPro = AppConstants.isPro(getActivity());
        versionPref.setTitle(isPro ? R.string.settings_app_version_pro : R.string.settings_app_version_free);
        versionPref.setSummary(isPro ? R.string.main_pro_info : R.string.settings_app_version_free_summary);
        versionPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A pro user's click does nothing but is still reported as handled.
                if (!isPro)
                    callback.onVersionChosen(SettingsFragment.this);

                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superFragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Adds the XML only when its root key is not already present, so a re-created view doesn't
        // add the items twice.
        Preference preferenceScreen = findPreference(getRootKey(getContext()));
        if (preferenceScreen == null) {
            addPreferencesFromResource(R.xml.preferences);
        }
        if (superFragmentView != null) superFragmentView.setBackgroundColor(Color.WHITE);

        final TattooApp app = (TattooApp) getActivity().getApplication();
        setupVersionPref();

        Preference promotionPref = findPreference(getPromotionKey(getActivity()));

        // Each removal below looks up the parent category by key and casts it, so the XML must
        // place the item in that category.
        if (promotionPref != null && !app.isEmailSupported()) {
            ((PreferenceCategory) findPreference(getNotificationCategoryKey(getActivity()))).removePreference(promotionPref);
        }

        Preference policyPref = findPreference(getPolicyKey(getActivity()));
        if (policyPref != null) {
            policyPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    callback.onPolicyChosen(SettingsFragment.this);
                    return true;
                }
            });

            if (!shouldShowPolicy()) {
                ((PreferenceCategory) findPreference(getOtherCategoryKey(getActivity()))).removePreference(policyPref);
            }
        }

        Preference tosPref = findPreference(getTosKey(getActivity()));
        if (tosPref != null) {
            tosPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    callback.onTosChosen(SettingsFragment.this);
                    return true;
                }
            });
        }

        CheckBoxPreference gdprPref = (CheckBoxPreference) findPreference(getGdprKey(getActivity()));
        if (gdprPref != null) {
            // The initial tick comes from the consent state in BaseActivity, not from the stored
            // GDPR key.
            gdprPref.setChecked(BaseActivity.isPersonalizedAdsAccepted(getActivity()));
            gdprPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Reports the stored GDPR value as read at click time, after the checkbox has
                    // handled the click.
                    callback.onGdprChanged(SettingsFragment.this, SettingsFragment.isGdprEnabled(getActivity()));
                    return true;
                }
            });

            // The item stays only where BaseActivity reports that GDPR applies.
            if (!BaseActivity.isGdprRequired(getActivity())) {
                ((PreferenceCategory) findPreference(getOtherCategoryKey(getActivity()))).removePreference(gdprPref);
            }
        }

        // photosPref first holds the profiler item and is reused below for the photos item.
        Preference photosPref = findPreference(getProfilerKey(getActivity()));
        if (photosPref != null && !shouldShowProfiler()) {
            ((PreferenceCategory) findPreference(getOtherCategoryKey(getActivity()))).removePreference(photosPref);
        }

        Preference deleteDataPref = findPreference(getDeleteDataKey(getActivity()));
        if (deleteDataPref != null) {
            deleteDataPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    callback.onDeleteDataChosen(SettingsFragment.this);
                    return true;
                }
            });
        }

        photosPref = findPreference(getPhotosKey(getActivity()));
        if (photosPref != null) {
            photosPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    callback.onPhotosChosen(SettingsFragment.this);
                    return true;
                }
            });

            if (!shouldShowPhotos()) {
                ((PreferenceCategory) findPreference(getOtherCategoryKey(getActivity()))).removePreference(photosPref);
            }
        }

        // Only in GDPR mode is accountPref looked up and its summary filled from the stored local
        // author.
        if (app.isGdprMode()) {
            accountPref = findPreference(getUserAccountKey(getContext()));
            updateUserAccountSummary();
        }

        // The list is offered only in sandbox mode with promo enabled, and only when remote config
        // doesn't already name a method. The value is trimmed and compared ignoring case, so "
        // Simple" counts as named. The list is added only if no item with that key exists yet.
        if (app.isSandboxMode() && app.isPromoEnabled()) {
            String editingMethod = RemoteConfigHelper.getString(getContext(), "editing_method_2", "").trim();
            if (!SIMPLE_METHOD.equalsIgnoreCase(editingMethod) && !ADVANCED_METHOD.equalsIgnoreCase(editingMethod)) {
                if (findPreference(getMethodKey(getContext())) == null) {
                    final ListPreference methodPreference = new ListPreference(getContext());
                    methodPreference.setKey(getMethodKey(getContext()));
                    methodPreference.setTitle(R.string.settings_app_method);
                    methodPreference.setEntries(R.array.settings_app_method_labels_array);
                    methodPreference.setEntryValues(R.array.settings_app_method_values_array);
                    // The first entry value is the default, used when nothing is stored yet.
                    methodPreference.setDefaultValue(methodPreference.getEntryValues()[0]);
                    methodPreference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Sets the value and summary itself so the new label shows at once;
                            // returning true lets the framework apply the value as well.
                            methodPreference.setValue((String) newValue);
                            methodPreference.setSummary(methodPreference.getEntry());
                            return true;
                        }
                    });
                    ((PreferenceCategory) findPreference(getAppCategoryKey(getActivity()))).addPreference(methodPreference);
                    // Set after adding, once the preference is attached and has loaded its stored
                    // or default value, so the label matches that value.
                    methodPreference.setSummary(methodPreference.getEntry());
                }
            }
        }

        CheckBoxPreference tutorialPref = (CheckBoxPreference) findPreference(getTutorialKey(getActivity()));
        if (tutorialPref != null) {
            // Ten quick clicks toggle the extra tattoos test mode and re-download the config
            tutorialPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                long lastClickTime;
                int clickCount;

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A click within 2000 ms of the previous one extends the streak, and a longer
                    // gap restarts it at 1. E.g. ten clicks 1.5 s apart reach 10, but a single 2.5
                    // s pause resets the count. The counter fields live in this listener object.
                    clickCount = System.currentTimeMillis() - lastClickTime < 2000 ? clickCount + 1 : 1;
                    lastClickTime = System.currentTimeMillis();

                    if (clickCount >= 10) {
                        // Reset before the checks below, so a refused attempt needs ten new
                        // clicks.
                        clickCount = 0;

                        TattooApp app = (TattooApp) getContext().getApplicationContext();

                        if (app.getExtraTattoosManager().isDownloading()) {
                            Toast.makeText(app, "Config download in progress, please try again in a while", Toast.LENGTH_LONG).show();
                            return false;
                        }

                        ContentHelper contentHelper = app.createContentProvider();
                        if (contentHelper == null) {
                            Toast.makeText(app, "Content helper is null", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // Flips the stored flag; the toast then reports the new state.
                        final boolean isTestModeEnabled = !PurchasePrefs.isExtraTattoosTestModeEnabled(getContext());

                        PurchasePrefs.setExtraTattoosTestModeEnabled(getContext(), isTestModeEnabled);
                        app.resetExtraTattoosCache();

                        // After the cache was cleared, the last download time is set to 0 and a
                        // download is scheduled 100 ms later, so the config for the new mode is
                        // fetched.
                        contentHelper.saveLastDownloadTime(app, 0L);
                        contentHelper.scheduleDownloadWithDelay(app, true, 100L);

                        Toast.makeText(app, "Test mode is " + (isTestModeEnabled ? "ON" : "OFF") + ". Downloading config.", Toast.LENGTH_LONG).show();
                    }
                    // Always false, including after a toggle.
                    return false;
                }
            });
        }

        return superFragmentView;
    }

    /**
     * Adds an entry at order 0 of the app category, and assumes the host is a MainActivity. A
     * click asks for a Google account; on success the returned token is saved as the local author
     * and the summary is refreshed. Cancelling changes nothing, and errors while saving are
     * logged.
     */
    protected Preference createUserAccountPref() {
        PreferenceGroup appCategory = (PreferenceCategory) findPreference(getAppCategoryKey(getActivity()));
        Preference pref = new Preference(getActivity());
        pref.setKey(getUserAccountKey(getContext()));
        pref.setTitle(R.string.users_content_account_pref_title);
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((MainActivity) getActivity()).requestGoogleAccount(new MainActivity.AuthResultCallback() {
                    @Override
                    public void onAuthCancelled() {
                    }

                    @Override
                    public void onSuccess(String token) {
                        try {
                            ((TattooApp) getActivity().getApplication()).getUsersContentDb().setLocalAuthor(token);
                            updateUserAccountSummary();
                        } catch (Throwable e) {
                            Logger.error("SettingsFragment", "updateUserAccountPrefSummary has failed", e);
                        }
                    }
                });
                return true;
            }
        });
        // Refreshes accountPref, the field found in onCreateView, not the preference built here.
        updateUserAccountSummary();

        pref.setOrder(0);
        appCategory.addPreference(pref);
        return pref;
    }

    /**
     * Same pattern with a fixed "Ranking" title; a click opens the users' content ranking in
     * MainActivity, which the host must be.
     */
    protected Preference createRankingPref() {
        PreferenceGroup appCategory = (PreferenceCategory) findPreference(getAppCategoryKey(getActivity()));
        Preference pref = new Preference(getActivity());
        pref.setKey(getRankingKey(getContext()));
        pref.setTitle("Ranking");
        pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((MainActivity) getActivity()).openUsersContentRanking();
                return true;
            }
        });

        pref.setOrder(0);
        appCategory.addPreference(pref);
        return pref;
    }

    /**
     * Returns false here, so onCreateView removes the photos item; an override returning true
     * keeps it.
     */
    protected boolean shouldShowPhotos() {
        return false;
    }
}
