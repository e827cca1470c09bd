/*
 * Fetches an ad server reply over HTTP once per instance and hands it to a subclass parser.
 * execute builds the URL from the request builder and calls fetch, which downloads the body into
 * the shared responseBody field, rejects statuses other than 200, then calls parseResponse. Once
 * responseBody is non-null, fetch skips the network and returns the subclass's getCachedResult
 * instead.
 */
package com.soltebex.sdk.perf.request;

import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class AbstractAdRequest<T> {

    /**
     * Null until the first download; a non-null value switches fetch to the cached path for the
     * rest of this instance's life.
     */
    protected String responseBody = null;

    public T execute(MNGRequestBuilder requestBuilder) throws RequestException {
        return fetch(requestBuilder.buildUrl(), requestBuilder);
    }

    public abstract T getCachedResult() throws RequestException;

    public abstract T parseResponse(String responseBody, MNGRequestBuilder requestBuilder) throws RequestException;

    public T fetch(String url, MNGRequestBuilder requestBuilder) throws RequestException {
        if (responseBody == null) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = HttpUtils.openConnection(url);

                InputStream inputStream = urlConnection.getInputStream();

                responseBody = DisplayUtils.readStream(inputStream);
                int responseCode = urlConnection.getResponseCode();

                if (responseCode != HttpURLConnection.HTTP_OK || responseCode == -1) {
                    throw new RequestException("Server error");
                }

                return parseResponse(responseBody, requestBuilder);
            } catch (RequestException e) {
                throw e;
            } catch (IOException e) {
                throw new RequestException("Network error", e);
            } catch (Exception e) {
                throw new RequestException("Network error", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            return getCachedResult();
        }
    }
}
