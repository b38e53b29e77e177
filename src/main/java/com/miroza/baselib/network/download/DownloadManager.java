/*
 * Keeps downloaded files in one cache directory, each named after a name-based UUID of its url, so
 * the same url always maps to the same file. init must run first to set that directory.
 * hasDownloadedFile only checks whether that file exists, and download fetches it on a single
 * background thread, so downloads run one at a time in call order. Both report to a
 * HasFileListener on the given activity's UI thread.
 */
package com.miroza.baselib.network.download;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A url to file cache under the app's cache dir. A url's file is named by a hash of the url, and a
 * download is written to a temporary file first, so a file under that name is always complete.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * With a single thread, two downloads of the same url never write at once, and each waits for
     * the one before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "miroza-download");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Set by init; every cached and temporary file is created under it.
     */
    private File cacheDir;

    public interface HasFileListener {
        void exist(String path);

        void unExist();
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        cacheDir = new File(application.getCacheDir(), "miroza_download");
        // The mkdirs result is ignored; it is false when the directory already exists.
        cacheDir.mkdirs();
    }

    /**
     * Answers on the main thread: exist with the file's path when the url is cached, else unExist.
     */
    public void hasDownloadedFile(Activity activity, String url, HasFileListener listener) {
        // The path is worked out on the calling thread, and the file check runs on the UI thread
        // together with the answer. An empty or null url always answers unExist.
        File file = TextUtils.isEmpty(url) ? null : fileOf(url);
        activity.runOnUiThread(() -> {
            if (file != null && file.isFile()) {
                listener.exist(file.getPath());
            } else {
                listener.unExist();
            }
        });
    }

    /**
     * Downloads the url into the cache in the background. A non-null listener then hears, on the
     * main thread, exist with the path, or unExist when the download failed.
     */
    public void download(Activity activity, String url, HasFileListener listener) {
        executor.execute(() -> {
            String path = null;
            try {
                File file = fileOf(url);
                // A fresh, uniquely named file in the same directory, so concurrent names never
                // clash and the later renameTo stays within one file system.
                File part = File.createTempFile("part", null, cacheDir);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // An error status makes getInputStream throw, which lands in the catch with no
                    // file written. Both streams are closed before the rename, so every byte has
                    // been written out by then.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // When renameTo fails, path stays null and the listener hears unExist even
                    // though the bytes arrived.
                    if (part.renameTo(file)) {
                        path = file.getPath();
                    }
                } finally {
                    // Nothing is left after a rename; after a failure this drops the partial file.
                    part.delete();
                }
            } catch (Exception e) {
                // Any failure, such as a malformed url, a network error or a full disk, ends here
                // with path still null.
                e.printStackTrace();
            }
            if (listener != null) {
                // Copied into an effectively final local so that the lambda can capture it.
                String done = path;
                activity.runOnUiThread(() -> {
                    if (done != null) {
                        listener.exist(done);
                    } else {
                        listener.unExist();
                    }
                });
            }
        });
    }

    private File fileOf(String url) {
        // A type 3 UUID of the url's UTF-8 bytes is the same for every call with that url, always
        // 36 characters long, and free of path separators whatever the url contains.
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
