// Stand-in for ML Kit Translation (not served by any registry): hands out translators without models.
package com.google.mlkit.nl.translate;

public final class Translation {
    public static Translator getClient(TranslatorOptions options) {
        return new Translator();
    }
}
