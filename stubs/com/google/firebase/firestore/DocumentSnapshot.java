// Stand-in for Cloud Firestore (not served by any registry): a document read from the local store.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final JSONObject data;

    DocumentSnapshot(DocumentReference reference, JSONObject data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Long getLong(String field) {
        return data == null || data.isNull(field) ? null : ((Number) data.opt(field)).longValue();
    }

    public String getString(String field) {
        return data == null || data.isNull(field) ? null : (String) data.opt(field);
    }
}
