/*
 * Sends a JSON POST on a new thread for each call and reports the result through RequestCallback.
 */
package com.plugins.lib.base;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetWorkHelper {
    /**
     * Posts body as JSON on a worker thread; the callback runs there with the reply, or with the
     * HTTP code (-1 when no request could be made) and message on failure.
     */
    public static void post(Context context, String url, JSONObject body, RequestCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // 10-second connect and read limits, so a stalled server ends in the catch with
                // code -1 instead of holding the thread.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream ends the body before getResponseCode sends the request and
                // waits for the reply.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Only 200 counts as success; other 2xx codes, such as 201 or 204, also go to
                // onRequestFailed.
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onRequestFailed(code, connection.getResponseMessage());
                    return;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) reply.write(buffer, 0, n);
                }
                // Decoded as UTF-8, whatever charset the server declares.
                callback.onRequestSuccess(reply.toString("UTF-8"));
            } catch (Exception e) {
                // Exceptions such as timeouts or unknown hosts map to -1, and a null message
                // becomes "null"; an exception thrown by onRequestSuccess also lands here and
                // calls onRequestFailed.
                callback.onRequestFailed(-1, String.valueOf(e.getMessage()));
            }
        }).start();
    }

    /**
     * Returns the server address it is given.
     */
    public static String log1(String server) {
        return server;
    }
}
