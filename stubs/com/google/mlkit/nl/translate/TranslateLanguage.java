// Stand-in for ML Kit Translation (not served by any registry): takes the language of any tag.
package com.google.mlkit.nl.translate;

import java.util.Locale;

public final class TranslateLanguage {
    public static String fromLanguageTag(String languageTag) {
        String language = Locale.forLanguageTag(languageTag).getLanguage();
        return language.isEmpty() ? null : language;
    }
}
