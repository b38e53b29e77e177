/*
 * Runs a local HttpServer whose status and body each test chooses, and points NetworkConfig's base
 * url and user info at it. A successful encrypted post is checked on both sides: the parsed
 * BaseBean and raw text the callback gets on the main thread, and the request body decoded back to
 * JSON with the merged params. The failure tests check which Throwable each broken reply or
 * refused connection gives.
 */
package com.miroza.baselib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miroza.assistlib.utils.BytesEncoder;
import com.miroza.protocol.bean.BaseBean;
import com.miroza.protocol.bean.LoginBean;
import com.miroza.protocol.param.BaseParams;
import com.miroza.protocol.param.CodeParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkConfigTest {
    /**
     * status and reply are set by each test before it posts; the handler reads them when the
     * request arrives.
     */
    private HttpServer server;
    /**
     * An AtomicReference because the handler writes it on the server's thread while the test
     * thread reads it.
     */
    private final AtomicReference<String> requestBody = new AtomicReference<>();
    private int status;
    private String reply;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the latest request body is kept.
            requestBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        NetworkConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // The app id and uid given here are merged into every request body, as the first test
        // checks.
        NetworkConfig.getInstance().setUserInfo(new BaseParams("10001", "1").setUid("u1"));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Waits on the main looper for the callback, which arrives from the background thread. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 500 rounds of idle plus 10 ms, about five seconds; idle delivers what the
        // background thread posted to the main looper. On timeout it returns null.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private Throwable failureOf(String path) throws InterruptedException {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Only the failure callback is recorded; a response leaves the reference null and await
        // times out.
        NetworkConfig.getInstance().postEncrypted(null, path, null, new JsonCallback<BaseBean<LoginBean>>() {
            @Override
            public void onResponse(BaseBean<LoginBean> response, String rawData) {
            }

            @Override
            public void onFailure(Throwable t) {
                failure.set(t);
            }
        });
        return await(failure);
    }

    @Test
    public void encryptedPostMergesParamsAndParsesTheReplyIntoTheCallbackType() throws Exception {
        status = 200;
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"42\",\"uname\":\"ann\"}}";
        AtomicReference<BaseBean<LoginBean>> result = new AtomicReference<>();
        AtomicReference<String> raw = new AtomicReference<>();
        NetworkConfig.getInstance().postEncrypted(null, "/api/Accounts/Login", new CodeParams("a@b.c", "1"),
                new JsonCallback<BaseBean<LoginBean>>() {
                    @Override
                    public void onResponse(BaseBean<LoginBean> response, String rawData) {
                        // The callback is delivered on the main looper, not on the network thread.
                        assertTrue(Looper.getMainLooper().isCurrentThread());
                        raw.set(rawData);
                        result.set(response);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        assertEquals("42", await(result).getData().getUid());
        assertEquals(200, result.get().getCode());
        assertEquals(reply, raw.get());

        // The body was sent encoded, so it is decoded with BytesEncoder before parsing; it holds
        // appid and uid from the user info next to CodeParams' email and type.
        JsonObject sent = JsonParser.parseString(BytesEncoder.decode(requestBody.get())).getAsJsonObject();
        assertEquals("10001", sent.get("appid").getAsString());
        assertEquals("u1", sent.get("uid").getAsString());
        assertEquals("a@b.c", sent.get("email").getAsString());
        assertEquals("1", sent.get("type").getAsString());
    }

    @Test
    public void unusableRepliesFailWithApiExceptionAndConnectionFailuresWithTheirOwn() throws Exception {
        // A 500 status fails with ApiException even though the body is valid JSON.
        status = 500;
        reply = "{}";
        assertTrue(failureOf("/a") instanceof ApiException);

        status = 200;
        // A 200 status with a body that is not JSON also fails with ApiException.
        reply = "<html>not json</html>";
        assertTrue(failureOf("/a") instanceof ApiException);

        // With the server stopped the connection is refused, and that IOException reaches
        // onFailure as it is, not wrapped in ApiException.
        server.stop(0);
        Throwable refused = failureOf("/a");
        assertTrue(refused instanceof IOException);
        assertFalse(refused instanceof ApiException);
    }
}
