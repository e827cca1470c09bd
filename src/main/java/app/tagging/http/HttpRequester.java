package app.tagging.http;

import android.net.Uri;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * Opens a GET request, then gives its response. One request at a time.
 */
public interface HttpRequester {

    /**
     * @param userAgent the User-Agent header, or null for the default one
     * @param timeoutMs connect and read timeout in milliseconds, or a negative value for none
     */
    void open(String url, String userAgent, int timeoutMs) throws IOException, NoSuchAlgorithmException, KeyManagementException;

    void open(Uri uri, String userAgent, int timeoutMs) throws IOException, NoSuchAlgorithmException, KeyManagementException;

    HttpResponse getResponse() throws IOException, NoSuchAlgorithmException, KeyManagementException;
}
