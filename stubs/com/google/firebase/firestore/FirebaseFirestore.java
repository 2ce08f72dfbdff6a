// Stand-in for Cloud Firestore (not served by any registry): a local document store kept as JSON in the app's files dir, first seeded from the file named by the system property firestore.seed.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /**
     * Calls FirebaseApp.getInstance here, so a missing initializeApp surfaces on the first read or
     * write, not in getInstance as with real Firestore.
     */
    static File storeFile() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firestore.json");
    }

    static JSONObject load() throws IOException, JSONException {
        File file = storeFile();
        if (!file.exists()) {
            String seed = System.getProperty("firestore.seed");
            if (seed == null || !new File(seed).isFile()) {
                return new JSONObject();
            }
            file = new File(seed);
        }
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    static void save(JSONObject store) throws IOException {
        try (OutputStream out = new FileOutputStream(storeFile())) {
            out.write(store.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
