// Stand-in for Cloud Firestore (not served by any registry): writes merge into the document, the only option the app uses.
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
