// Stand-in for ML Kit Translation (not served by any registry): its model is never available, so every download and translation fails.
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;

public class Translator {
    Translator() {
    }

    public Task<Void> downloadModelIfNeeded(DownloadConditions conditions) {
        return Tasks.forException(new IllegalStateException("Translation model not available"));
    }

    public Task<String> translate(String input) {
        return Tasks.forException(new IllegalStateException("Translation model not available"));
    }

    public void close() {
    }
}
