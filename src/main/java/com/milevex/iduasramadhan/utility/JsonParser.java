package com.milevex.iduasramadhan.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Null-safe readers for the converted XML and the media list. Callers chain on the results, so a
 * missing or unreadable value gives an empty list, array or object, "" or 0, never null.
 */
public class JsonParser {

    /**
     * Parses a JSON array string into its objects; entries that are not objects are skipped.
     */
    public static ArrayList<JSONObject> getJsonObjectsList(String json) {
        try {
            // A null string is parsed as "", which is not an array, so it ends in the catch and
            // gives an empty list.
            return getObjects(new JSONArray(json == null ? "" : json));
        } catch (JSONException e) {
            return new ArrayList<JSONObject>();
        }
    }

    /**
     * The objects under key. XML.toJSONObject makes a lone element an object rather than an
     * array, so a single object is taken as a list of one.
     */
    public static ArrayList<JSONObject> getJsonObjectsList(JSONObject obj, String key) {
        return getObjects(getArray(obj, key));
    }

    public static JSONArray getArray(JSONObject obj, String key) {
        // A missing key and a null obj both leave value null.
        Object value = obj == null ? null : obj.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray result = new JSONArray();
        // A string or number under key is not wrapped and gives an empty array.
        if (value instanceof JSONObject) {
            result.put(value);
        }
        return result;
    }

    public static JSONObject getObject(JSONObject obj, String key) {
        // optJSONObject gives null when the value is missing or not an object.
        JSONObject result = obj == null ? null : obj.optJSONObject(key);
        return result == null ? new JSONObject() : result;
    }

    public static JSONObject getObject(JSONArray arr, int index) {
        JSONObject result = arr == null ? null : arr.optJSONObject(index);
        return result == null ? new JSONObject() : result;
    }

    public static String getString(JSONObject obj, String key) {
        // A number comes back as its text, so 3 gives "3".
        return obj == null ? "" : obj.optString(key, "");
    }

    public static int getInt(JSONObject obj, String key) {
        // A numeric string is converted, so "12" gives 12; anything else gives 0.
        return obj == null ? 0 : obj.optInt(key, 0);
    }

    private static ArrayList<JSONObject> getObjects(JSONArray arr) {
        ArrayList<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj != null) {
                result.add(obj);
            }
        }
        return result;
    }
}
