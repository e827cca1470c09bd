package io.didomi.sdk.remote;

/**
 * What RemoteFetcher fetches: a URL (or the content itself, given as JSON), the file its copy is
 * cached in and for how long, and the asset to fall back on.
 */
public class RemoteRequest {
    final String url;
    final boolean remote;
    final String cacheFileName;
    final int cacheSeconds;
    final String assetName;
    final boolean preferCache;
    final int timeoutMs;
    final boolean blockUntilUpdated;

    public RemoteRequest(String url, boolean remote, String cacheFileName, int cacheSeconds, String assetName) {
        this(url, remote, cacheFileName, cacheSeconds, assetName, false, 0, false);
    }

    public RemoteRequest(String url, boolean remote, String cacheFileName, int cacheSeconds, String assetName,
                         boolean preferCache, int timeoutMs, boolean blockUntilUpdated) {
        this.url = url;
        this.remote = remote;
        this.cacheFileName = cacheFileName;
        this.cacheSeconds = cacheSeconds;
        this.assetName = assetName;
        this.preferCache = preferCache;
        this.timeoutMs = timeoutMs;
        this.blockUntilUpdated = blockUntilUpdated;
    }
}
