/*
 * Holds a text key with per-locale strings and an optional string resource. resolve() picks the
 * best form available for the current locale.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

public class LocalizedText {
    private String key;
    private Integer fallbackResId;
    private Map<String, String> translations = new HashMap();

    public LocalizedText(String key, Integer fallbackResId) {
        this(key, fallbackResId, new HashMap<String, String>());
    }

    public LocalizedText(String key, Map<String, String> translations) {
        this(key, null, translations);
    }

    private LocalizedText(String key, Integer fallbackResId, Map<String, String> translations) {
        this.key = key;
        this.fallbackResId = fallbackResId;
        this.translations = translations;
    }

    public Integer getFallbackResId() {
        return fallbackResId;
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public String resolve(Context context) {
        // Lookup order is the current locale code, then the entry under the empty key as a
        // default, then the fallback resource, and null if none applies. For example, with "en"
        // mapped to "Hi", the empty key mapped to "Hello" and locale "de", the result is "Hello".
        String resolved = translations != null ? translations.get(LocaleHelper.getLocaleCode()) : null;

        // A null map is tolerated here and above, since setTranslations() accepts null.
        if (resolved == null && translations != null)
            resolved = translations.get("");

        if (resolved == null && fallbackResId != null)
            resolved = context.getString(fallbackResId);

        return resolved;
    }

    public String getKey() {
        return key;
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }
}
