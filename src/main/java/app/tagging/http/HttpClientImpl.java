package app.tagging.http;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpRequester over HttpURLConnection: open() sends the request, getResponse() reads its status and
 * body and closes the connection.
 */
public class HttpClientImpl implements HttpRequester {

    private HttpURLConnection connection;

    @Override
    public void open(String url, String userAgent, int timeoutMs) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        if (timeoutMs >= 0) {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.connect();
    }

    @Override
    public void open(Uri uri, String userAgent, int timeoutMs) throws IOException {
        open(uri.toString(), userAgent, timeoutMs);
    }

    @Override
    public HttpResponse getResponse() throws IOException {
        if (connection == null) {
            return null;
        }
        try {
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n = stream.read(buffer); n > 0; n = stream.read(buffer)) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new HttpResponse(status, body.toString("UTF-8"));
        } finally {
            connection.disconnect();
            connection = null;
        }
    }
}
