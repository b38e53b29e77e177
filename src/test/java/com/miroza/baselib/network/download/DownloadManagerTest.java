/*
 * Starts a local HttpServer that serves the image only at /a.png, then downloads a failing url and
 * the good one through DownloadManager and polls hasDownloadedFile until the good url has a cached
 * path. The cached file must hold the served bytes, and the failed url must stay uncached. lookUp
 * turns the listener's answer into a path or "missing".
 */
package com.miroza.baselib.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /** "missing" until the url's file is cached, then its path; answered on the main thread. */
    private static String lookUp(Activity activity, String url) {
        // A one-element array carries the listener's answer out of the anonymous class.
        String[] answer = new String[1];
        DownloadManager.getInstance().hasDownloadedFile(activity, url, new DownloadManager.HasFileListener() {
            @Override
            public void exist(String path) {
                answer[0] = path;
            }

            @Override
            public void unExist() {
                answer[0] = "missing";
            }
        });
        // The answer is posted to the main looper, so idling it delivers the answer before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void aDownloadedUrlIsAnsweredFromTheCache() throws Exception {
        byte[] image = {1, 2, 3, 4};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every other path gets 404 but the same body, so the failed download still receives
            // bytes.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/a.png") ? 200 : 404, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            // The manager is initialised with the application before any lookup or download.
            DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            assertEquals("missing", lookUp(activity, url));

            // Downloads run one at a time, so the failed one has ended once the good one is cached.
            DownloadManager.getInstance().download(activity, url.replace("a.png", "b.png"), null);
            DownloadManager.getInstance().download(activity, url, null);
            String path = "missing";
            // Polls for up to 500 rounds of 10 ms, about five seconds of real time.
            for (int i = 0; i < 500 && path.equals("missing"); i++) {
                Thread.sleep(10);
                path = lookUp(activity, url);
            }
            // The cached file holds exactly the four served bytes.
            assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
            // The 404 download left no cache entry despite its body.
            assertEquals("missing", lookUp(activity, url.replace("a.png", "b.png")));
        } finally {
            server.stop(0);
        }
    }
}
