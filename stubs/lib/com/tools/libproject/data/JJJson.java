package com.tools.libproject.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the libproject helper library's (com.tools.libproject, not served) JSON reader. */
public class JJJson {
    private JSONObject json;

    public JJJson(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    /** The value under key as text, or null where the key is missing. */
    public String JsonString(String key) {
        return json.has(key) ? json.optString(key) : null;
    }
}
