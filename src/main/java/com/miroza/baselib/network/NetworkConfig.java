/*
 * Holds the base url and the user info as shared state that later requests read, so setBaseUrl and
 * setUserInfo must come before the first post. postPlain and postEncrypted differ only in body
 * encoding and content type. Both build the body on the caller's thread; post then sends it on a
 * pooled thread, reads the reply only on status 200, and parses it into the type that responseType
 * finds. Exactly one of onResponse and onFailure is posted to the main looper per request, and
 * nothing retries.
 */
package com.miroza.baselib.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.assistlib.utils.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client. Each request POSTs one JSON object to baseUrl + path: the shared user info
 * (BaseParams) with the param's fields added, the param winning on a clash. It runs on a
 * background thread, and the callback runs on the main thread with the reply parsed into the
 * callback's type argument.
 */
public class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();

    /**
     * A cached pool gives each request an idle or new thread, so a slow request never queues
     * others behind it; daemon threads never hold up JVM exit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "miroza-http");
        thread.setDaemon(true);
        return thread;
    });
    /** The app key. */
    private String token;
    private String baseUrl;
    /**
     * Must serialize to a JSON object, since buildBody calls getAsJsonObject on its tree; its
     * fields are the base of every request body.
     */
    private Object userInfo;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setUserInfo(Object userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The very object given to setUserInfo, so callers can change its fields in place.
     */
    public <T> T getUserInfo(Class<T> cls) {
        // Throws ClassCastException when the stored object is not a cls, and gives null when
        // nothing was set.
        return cls.cast(userInfo);
    }

    public <T> void postPlain(Activity activity, String path, Object param, JsonCallback<T> callback) {
        post(path, "application/json; charset=utf-8", buildBody(param), callback);
    }

    /**
     * Sends the same JSON as postPlain, as BytesEncoder text of its UTF-8 bytes.
     */
    public <T> void postEncrypted(Activity activity, String path, Object param, JsonCallback<T> callback) {
        // Example: a body of {} is the bytes 7B 7D, which are sent as "e30=".
        String body = BytesEncoder.encode(buildBody(param).getBytes(StandardCharsets.UTF_8));
        post(path, "text/plain; charset=utf-8", body, callback);
    }

    /**
     * Built on the calling thread, so the request carries the user info as it is at the call.
     */
    private String buildBody(Object param) {
        Gson gson = GsonUtil.getInstance().getGson();
        // toJsonTree builds a fresh tree, so adding the param's fields below never changes the
        // userInfo object itself.
        JsonObject json = userInfo == null ? new JsonObject() : gson.toJsonTree(userInfo).getAsJsonObject();
        if (param != null) {
            for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(param).getAsJsonObject().entrySet()) {
                // JsonObject.add replaces an existing key, which is how the param wins: user info
                // {"a":1,"lang":"en"} with param {"lang":"ko"} sends {"a":1,"lang":"ko"}. A param
                // field left null is not serialized, so it never clears the user info's value.
                json.add(entry.getKey(), entry.getValue());
            }
        }
        return gson.toJson(json);
    }

    private <T> void post(String path, String contentType, String body, JsonCallback<T> callback) {
        // Joined as plain text, so the base url and the path must agree on the slash between them.
        // With baseUrl unset the text begins with "null", new URL throws, and the caller hears
        // onFailure.
        String url = baseUrl + path;
        executor.execute(() -> {
            String raw;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // 15 seconds each to connect and to read; a timeout is an IOException, so it
                // reaches onFailure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode sends the request and waits for the status line.
                int status = connection.getResponseCode();
                // Only 200 counts as success: other 2xx codes such as 204 also fail, and the error
                // body is never read.
                if (status != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    fail(callback, new ApiException("HTTP " + status + " from " + path));
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    raw = readText(in);
                }
            } catch (IOException e) {
                fail(callback, e);
                return;
            }
            T response;
            try {
                // Gson receives the full Type with its arguments, so for BaseBean<LoginBean> the
                // data field is filled as a LoginBean rather than as a map.
                response = GsonUtil.getInstance().getGson().fromJson(raw, responseType(callback));
            } catch (JsonParseException e) {
                fail(callback, new ApiException("Unreadable reply from " + path + ": " + e.getMessage()));
                return;
            }
            // fromJson gives null for an empty body; without this check a null would reach
            // onResponse.
            if (response == null) {
                fail(callback, new ApiException("Empty reply from " + path));
                return;
            }
            // A new Handler on the main looper per reply, so onResponse always runs on the main
            // thread, with the parsed value and the raw text.
            new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(response, raw));
        });
    }

    private void fail(JsonCallback<?> callback, Throwable t) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(t));
    }

    /**
     * The type argument of the callback's anonymous class; Object when it gives none.
     */
    private static Type responseType(JsonCallback<?> callback) {
        // Only the direct superclass is read, so the callback must extend JsonCallback<X> with X
        // written out. A raw anonymous subclass, or a subclass of a subclass, gets Object, and
        // Gson then returns maps, lists, strings and doubles.
        Type superclass = callback.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        // Decoded only after all bytes are in, so a multi-byte character split across two reads
        // stays whole.
        return bytes.toString("UTF-8");
    }
}
