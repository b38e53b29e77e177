/*
 * Converts Java strings to and from JSON for Gson. Serializing wraps the string in a JSON
 * primitive. Deserializing returns the element's text, except that text equal to null becomes a
 * Java null. Numbers and booleans come back as their text, so 5 reads as "5".
 */
package com.miroza.e.adapter;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class StringTypeAdapter implements JsonSerializer<String>, JsonDeserializer<String> {

    @Override
    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext attributes) {
        return new JsonPrimitive(src);
    }

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext attributes) throws JsonParseException {
        try {
            // Any exception from reading the text here is swallowed, so the second getAsString
            // call below decides whether the element fails.
            if (TextUtils.equals(json.getAsString(), "null")) {
                return null;
            }
        } catch (Exception ignore) {
        }

        try {
            return json.getAsString();
        } catch (NumberFormatException e) {
            // A number conversion error is wrapped as JsonSyntaxException; other exceptions pass
            // through unchanged.
            throw new JsonSyntaxException(e);
        }
    }
}
