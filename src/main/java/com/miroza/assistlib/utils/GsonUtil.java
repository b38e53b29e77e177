/*
 * Holds one Gson, built once with the String adapter, behind an eager singleton, so all SDK code
 * serializes the same way; toJson and fromJson only delegate to it.
 */
package com.miroza.assistlib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miroza.e.adapter.StringTypeAdapter;

/**
 * The SDK's shared Gson, with StringTypeAdapter for String values.
 */
public class GsonUtil {
    private static final GsonUtil INSTANCE = new GsonUtil();

    /**
     * A Gson instance is thread-safe, so this single one is shared.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringTypeAdapter()).create();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
