// Stand-in for ML Kit Language Identification (not served by any registry): hands out the identifier.
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {
    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
