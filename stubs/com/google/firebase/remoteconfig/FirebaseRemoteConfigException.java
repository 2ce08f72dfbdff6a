// Stand-in for Firebase Remote Config (not served by any registry): a real-time update error, never delivered.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
}
