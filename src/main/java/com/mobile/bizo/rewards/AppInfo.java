package com.mobile.bizo.rewards;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app to install, as a Remote Config JSON value: {"title": ..., "package": ...}.
 */
public class AppInfo {
    public final String title;
    public final String packageName;

    public AppInfo(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    /**
     * Null when the value is not such an object.
     */
    public static AppInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new AppInfo(object.optString("title"), object.getString("package"));
        } catch (JSONException e) {
            return null;
        }
    }
}
