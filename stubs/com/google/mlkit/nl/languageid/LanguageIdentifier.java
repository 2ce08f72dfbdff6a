// Stand-in for ML Kit Language Identification (not served by any registry): ASCII text with letters is English, anything else undetermined ("und").
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LanguageIdentifier {
    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(String text) {
        boolean letters = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 127) {
                return Tasks.forResult("und");
            }
            letters |= Character.isLetter(c);
        }
        return Tasks.forResult(letters ? "en" : "und");
    }

    public void close() {
    }
}
