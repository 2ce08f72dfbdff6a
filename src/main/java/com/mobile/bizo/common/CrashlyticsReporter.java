/*
 * Pushes the stored key-value pairs to Firebase Crashlytics as custom keys prefixed by name, then
 * records the given throwable, or a placeholder RuntimeException when it is null.
 */
package com.mobile.bizo.common;

import java.util.Map;

public class CrashlyticsReporter extends KeyValueStore {

    public CrashlyticsReporter(String rootPath) {
        super(rootPath);
    }

    @Override
    public void logTruncated(Throwable t) {
        CrashlyticsHelper.prepare();
        synchronized (values) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                String value = entry.getValue();
                // Truncation applies only when both lengths are positive and the value is longer
                // than their sum; with 5 and 3, a 20-character value keeps its first 5 and last 3
                // characters around " ...... ".
                if (headLength > 0 && tailLength > 0) {
                    if (value.length() > headLength + tailLength) {
                        value = value.substring(0, headLength) + " ...... "
                                + value.substring(value.length() - tailLength);
                    }
                }
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey(name + entry.getKey(), value);
            }
        }
        if (t == null) {
            t = new RuntimeException("Unknown exception");
        }
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(t);
    }
}
