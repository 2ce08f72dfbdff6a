/*
 * Supplies a generic base for turning org.json objects, arrays or raw text into model objects. A
 * subclass provides parseJson and a log tag, and every entry point passes each object through
 * fromJsonObject, which turns a JSONException into a logged null.
 */
package com.mobile.bizo.tattoolibrary.runpod;

import com.mobile.bizo.common.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser for RunPod API models.
*/

public class RunpodJson {
    public static abstract class JsonModelParser<T> {

        protected abstract String logTag();

        protected abstract T parseJson(JSONObject json) throws JSONException;

        /**
         * Returns null instead of throwing when parseJson fails, so callers must check the result.
         */
        public T fromJsonObject(JSONObject json) {
            try {
                return parseJson(json);
            }
            catch(JSONException e) {
                Logger.error(logTag(), "fromJson exception", e);
                return null;
            }
        }

        /**
         * An element whose parsing fails is still added, as a null entry; only an element that is
         * not a JSON object makes the whole call return null, and that case is not logged.
         */
        public List<T> fromJsonArray(JSONArray jsonArray) {
            List<T> result = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    T model = fromJsonObject(jsonObject);
                    result.add(model);
                }
            }
            catch(JSONException e) {
                return null;
            }
            return result;
        }

        public List<T> fromJsonArrayText(String jsonText) {
            List<T> result = new ArrayList<>();
            try {
                // Text that is not a JSON array makes the method return null.
                JSONArray jsonArray = new JSONArray(jsonText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json =  jsonArray.getJSONObject(i);
                    T model = fromJsonObject(json);
                    result.add(model);
                }
            }
            catch(JSONException e) {
                return null;
            }
            return result;
        }

        /**
         * Invalid text returns null without logging; failures inside parseJson are logged by
         * fromJsonObject.
         */
        public T fromJsonText(String jsonText) {
            try {
                return fromJsonObject(new JSONObject(jsonText));
            }
            catch(JSONException e) {
                return null;
            }
        }
    }
}
