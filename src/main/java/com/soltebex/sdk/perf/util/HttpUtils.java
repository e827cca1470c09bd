package com.soltebex.sdk.perf.util;

import com.soltebex.config.AdConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * @return a GET connection with the SDK's timeout, not yet connected
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(AdConfig.defaultTimeout * 1000);
        connection.setReadTimeout(AdConfig.defaultTimeout * 1000);
        connection.setRequestProperty("User-Agent", DisplayUtils.getUserAgent());
        return connection;
    }
}
