package io.didomi.sdk.remote;

import android.content.Context;

import io.didomi.sdk.Log2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Fetches the SDK's remote files (blocking: not on the main thread). Given content is used as it
 * is; a URL is fetched unless its cached copy is fresh, and the copy, then the asset, stand in
 * when it can't be had.
 */
public class RemoteFetcher {
    private final Context context;

    public RemoteFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The content, or null when there is nothing. */
    public String fetch(RemoteRequest request) {
        if (request.url != null && request.url.trim().startsWith("{")) {
            return request.url;
        }
        File cache = request.cacheFileName != null ? new File(context.getFilesDir(), request.cacheFileName) : null;
        if (request.remote && request.url != null) {
            boolean fresh = cache != null && cache.isFile()
                    && (request.preferCache || System.currentTimeMillis() - cache.lastModified() < request.cacheSeconds * 1000L);
            if (fresh) {
                String cached = read(cache);
                if (cached != null) {
                    return cached;
                }
            }
            String downloaded = download(request.url, request.timeoutMs > 0 ? request.timeoutMs : 30000);
            if (downloaded != null) {
                if (cache != null) {
                    write(cache, downloaded);
                }
                return downloaded;
            }
            String stale = cache != null && cache.isFile() ? read(cache) : null;
            if (stale != null) {
                return stale;
            }
        }
        return request.assetName != null ? asset(request.assetName) : null;
    }

    private static String download(String url, int timeoutMs) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try {
                if (connection.getResponseCode() != 200) {
                    Log2.error("Unable to download " + url + ": " + connection.getResponseCode());
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return all(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log2.error("Unable to download " + url, e);
            return null;
        }
    }

    private String asset(String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return all(in);
        } catch (Exception e) {
            Log2.error("Unable to read the asset " + name, e);
            return null;
        }
    }

    private static String read(File file) {
        try (InputStream in = new java.io.FileInputStream(file)) {
            return all(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log2.error("Unable to cache " + file.getName(), e);
        }
    }

    private static String all(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
