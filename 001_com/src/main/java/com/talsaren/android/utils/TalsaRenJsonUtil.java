/*
 * Wraps the JSONObject constructor, so malformed or non-object text throws JSONException to the
 * caller.
 */
package com.talsaren.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a server's data text as a JSON object. */
public class TalsaRenJsonUtil {
    public static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
