/*
 * Performs a GET request on a new background thread and passes the response body to a listener.
 * The connection uses five-second connect and read timeouts, and the body is read line by line. On
 * any exception the stack trace is printed and the listener is not called.
 */
package com.miroza.shgddapk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 用HttpURLConnection
 */
public class UrlFetcher {

    public interface ResultListener {
        void onResult(String result);
    }

    /**
     * Returns at once. onResult is invoked on the worker thread, not the caller's thread, so UI
     * work in the listener has to be posted to the main thread.
     */
    static public void fetchUrl(final String url, final ResultListener resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL httpUrl = new URL(url);
                    connection = (HttpURLConnection) httpUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line terminators and they are not added back, so a body
                        // of "a\nb" arrives as "ab".
                        response.append(line);
                    }
                    resultListener.onResult(response.toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the reader and disconnects whether or not the read succeeded. Each is
                    // null-checked because the failure may come before it was created.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
