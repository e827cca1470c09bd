package com.soltebex.util;

import com.soltebex.config.AdConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls with the SDK's timeout; callers run them off the main thread.
 */
public class HttpClient {

    public static HttpResponse2 get(String url, Map<String, String> headers) throws IOException {
        return send("GET", url, headers, null, null);
    }

    /**
     * POSTs a JSON body.
     *
     * @param headerName the answer header whose value the response carries
     */
    public static HttpResponse2 sendRequest(String url, Map<String, String> headers, String body, String headerName) throws IOException {
        return send("POST", url, headers, body, headerName);
    }

    private static HttpResponse2 send(String method, String url, Map<String, String> headers, String body, String headerName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(AdConfig.defaultTimeout * 1000);
            connection.setReadTimeout(AdConfig.defaultTimeout * 1000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse2(status, read(in), headerName == null ? null : connection.getHeaderField(headerName));
        } finally {
            connection.disconnect();
        }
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
