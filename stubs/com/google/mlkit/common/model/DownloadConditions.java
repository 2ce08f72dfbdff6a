// Stand-in for ML Kit (not served by any registry): conditions for a model download, which never succeeds.
package com.google.mlkit.common.model;

public class DownloadConditions {
    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
