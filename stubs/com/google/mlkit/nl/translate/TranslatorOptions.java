// Stand-in for ML Kit Translation (not served by any registry): the language pair of a translator.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {
    public static class Builder {
        public Builder setSourceLanguage(String sourceLanguage) {
            return this;
        }

        public Builder setTargetLanguage(String targetLanguage) {
            return this;
        }

        public TranslatorOptions build() {
            return new TranslatorOptions();
        }
    }
}
