// Stand-in for Firebase Remote Config (not served by any registry): a real-time update, never delivered.
package com.google.firebase.remoteconfig;

public abstract class ConfigUpdate {
}
