// Stand-in for Cloud Firestore (not served by any registry): where a read comes from; the local store is the server.
package com.google.firebase.firestore;

public enum Source {
    SERVER
}
