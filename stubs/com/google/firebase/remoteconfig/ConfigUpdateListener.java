// Stand-in for Firebase Remote Config (not served by any registry): real-time update callbacks, which never fire.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
