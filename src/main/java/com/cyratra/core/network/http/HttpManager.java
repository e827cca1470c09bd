package com.cyratra.core.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP layer: requests run on a background thread, one at a time, and the callback is
 * called there. A 2xx answer is a success; anything else, or no answer, a failure.
 */
public class HttpManager {

    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface HttpCallback {
        void onSuccess(HttpResponse2 response);

        void onFailure(ErrorResponse error);
    }

    public void get(String url, HttpCallback callback) {
        send("GET", url, null, callback);
    }

    public void post(String url, String jsonBody, HttpCallback callback) {
        send("POST", url, jsonBody, callback);
    }

    private void send(final String method, final String url, final String body, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(new HttpResponse2(code, read(connection.getInputStream())));
                    } else {
                        callback.onFailure(new ErrorResponse(code, read(connection.getErrorStream())));
                    }
                } catch (IOException e) {
                    callback.onFailure(new ErrorResponse(0, e.toString()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = stream.read(buffer); n > 0; n = stream.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
