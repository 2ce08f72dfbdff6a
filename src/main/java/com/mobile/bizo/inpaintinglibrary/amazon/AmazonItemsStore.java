/*
 * Stores Amazon item configs in preferences as one JSON string per entry, keyed by a prefix plus
 * the entry id. Saving writes each entry through putConfigEntries. Reading rebuilds key-value maps
 * from every prefixed preference. getItems looks up a prompt's items by probing ids of the form
 * index_promptId, counting up from 0. The saving flag is raised for the duration of a save.
 */
package com.mobile.bizo.inpaintinglibrary.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AmazonItemsStore extends ConfigDataManager {

    private static final String SEPARATOR = ",";
    private static final String JSON_ENTRY_PREFIX = "JsonEntryId=";
    private static final String IDS_PER_PROMPT_KEY = "IdsPerPrompt=";

    /**
     * Volatile so that other threads see whether saveConfigs is currently running.
     */
    protected volatile boolean saving = false;

    public AmazonItemsStore(Context context, ConfigSource configSource, String configUrl) {
        super(context, configSource, configUrl);
    }

    @Override
    public void loadConfig(final ConfigListener listener) {
        // Wraps the listener so that a null listener is allowed. In that case filterConfigs
        // yields null.
        super.loadConfig(new ConfigListener() {
            @Override
            public void onConfigLoaded(ConfigDataManager configDataManager, List<Map<String, String>> entries) {
                if(listener != null) {
                    listener.onConfigLoaded(configDataManager, entries);
                }
            }

            @Override
            public void onConfigFailed(ConfigDataManager configDataManager) {
                if(listener != null) {
                    listener.onConfigFailed(configDataManager);
                }
            }

            @Override
            public List<Map<String, String>> filterConfigs(ConfigDataManager configDataManager, List<Map<String, String>> entries) {
                if(listener != null) {
                    return listener.filterConfigs(configDataManager, entries);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Returns the entries stored as JSON in the config state
     */
    @Override
    public List<Map<String, String>> readSavedConfigs() {
        // Only preferences whose key starts with the JSON prefix are read. Entries that fail to
        // parse are silently left out, and the result follows getAll's map order, which is not
        // defined.
        List<Map<String, String>> ids = new ArrayList<Map<String, String>>();

        Map<String, ?> prefsMap = getPreferences(true).getAll();
        for(Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            String key = entry.getKey();
            if(!key.startsWith(JSON_ENTRY_PREFIX)) {
                continue;
            }
            Map<String, String> currentRootIdMap = new HashMap<String, String>();
            try {
                String json = entry.getValue().toString();
                JSONObject jobj = new JSONObject(json);
                Iterator iterator = jobj.keys();
                while (iterator.hasNext()) {
                    String currentKey = (String) iterator.next();
                    // Each value is read with getString, so a number is stored in its string form.
                    currentRootIdMap.put(currentKey, jobj.getString(currentKey));
                }
                ids.add(currentRootIdMap);
            } catch (Exception e) {

            }
        }
        return ids;
    }

    @Override
    protected void putConfigEntries(SharedPreferences.Editor editor, int index, Map<String, String> map) {
        // Entries without an id are not written at all. The key comes from the id rather than from
        // index, so two maps with the same id overwrite each other.
        String entryId = map.get("id");
        if (!TextUtils.isEmpty(entryId)) {
            JSONObject jobj = new JSONObject();
            try {

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    jobj.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {

            }
            editor.putString(JSON_ENTRY_PREFIX + entryId, jobj.toString());
        }
    }

    @Override
    protected void saveConfigs(List<Map<String, String>> all, boolean cleanInput) {
        // saving stays true only while the base class writes the entries.
        saving = true;
        super.saveConfigs(all, cleanInput);
        saving = false;
    }

    protected AmazonItemInfo getItem(String id) {
        // Returns null unless the stored JSON parses, holds all five keys and has an id equal to
        // the requested one.
        String json = getPreferences(true).getString(JSON_ENTRY_PREFIX + id, "");
        try {
            JSONObject jobj = new JSONObject(json);
            String jobjId = jobj.getString("id");
            String name = jobj.getString("name");
            String asin = jobj.getString("asin");
            String link = jobj.getString("link");
            String image = jobj.getString("image");
            if (id.equals(jobjId)) {
                return new AmazonItemInfo(id, name, asin, link, image);
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Probes "0_" + promptId, then "1_" + promptId and so on, stopping at the first missing item.
     * With 0_p, 1_p and 3_p stored, only the first two are returned.
     */
    public List<AmazonItemInfo> getItems(String promptId) {
        List<AmazonItemInfo> result = new ArrayList<>();

        int index = 0;
        while (true) {
            AmazonItemInfo info = getItem(index + "_" + promptId);
            if(info == null) {
                break;
            }
            result.add(info);
            index++;
        }

        return result;
    }
}
