// Stand-in for Cloud Firestore (not served by any registry): reads and merges one document of the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.Map;

public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (FirebaseFirestore.class) {
            try {
                JSONObject documents = FirebaseFirestore.load().optJSONObject(collection);
                return Tasks.forResult(new DocumentSnapshot(this, documents != null ? documents.optJSONObject(id) : null));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    /**
     * Ignores the source and reads the local file, whereas real Firestore with SERVER fails when
     * the backend is unreachable.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return get();
    }

    /**
     * Ignores the options, always merges top-level fields and returns an already completed task.
     */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        synchronized (FirebaseFirestore.class) {
            try {
                JSONObject store = FirebaseFirestore.load();
                JSONObject documents = store.optJSONObject(collection);
                if (documents == null) {
                    documents = new JSONObject();
                    store.put(collection, documents);
                }
                JSONObject document = documents.optJSONObject(id);
                if (document == null) {
                    document = new JSONObject();
                    documents.put(id, document);
                }
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    document.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
                FirebaseFirestore.save(store);
                return Tasks.forResult(null);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }
}
