/*
 * Turns log arguments into text, one line per argument with two leading spaces. Strings are kept
 * as they are. Anything else goes through Gson, and a JSON object or array is then re-indented
 * with two spaces.
 */
package com.miroza.e.log;

import com.miroza.assistlib.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogFormatter {

    private static String toLogString(Object value) {
        // A String skips Gson, so it appears without surrounding JSON quotes.
        if (value instanceof String) {
            return value.toString();
        }
        return prettyPrint(GsonUtil.getInstance().toJson(value));
    }

    private static String prettyPrint(String json) {
        String result = json;
        try {
            json = json.trim();
            // JSON objects and arrays are indented. A number such as 5, a JSON null, or a parse
            // failure keep the JSON text as it is.
            if (json.startsWith("{")) {
                result = new JSONObject(json).toString(2);
            }
            if (json.startsWith("[")) {
                result = new JSONArray(json).toString(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatArgs(Object... args) {
        // An empty argument array yields a fixed notice text instead of an empty string.
        if (args.length < 1) {
            return "it has not parmas!!!";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append("  ").append(toLogString(arg)).append("\n");
        }
        return sb.toString();
    }

}
