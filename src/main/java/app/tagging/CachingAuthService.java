package app.tagging;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import app.tagging.exception.AuthException;
import app.tagging.log.Logger;

public class CachingAuthService implements AuthService {

    private static String tag = "CachingAuthService";
    /**
     * Entries older than 15*60 = 900 seconds are fetched again.
     */
    private static long ttlSeconds = 15*60;

    private HttpAuthService delegate;
    /**
     * Keyed by tag. A null (refused) result is cached too, so a refusal is remembered until it
     * expires. A plain HashMap is enough because every call comes from the dispatcher's single
     * worker thread.
     */
    private Map<String, CacheEntry> entries;
    private Clock clock;

    public CachingAuthService(Clock clock, HttpAuthService delegate){
        this.delegate = delegate;
        this.clock = clock;
        this.entries = new HashMap<>();
    }

    @Nullable
    @Override
    public String resolveHost(String tag){
        if(entries.containsKey(tag)) {
            Logger.debug(CachingAuthService.tag, "found key "+tag+" in cache");
            CacheEntry entry = entries.get(tag);
            // Strictly greater: an entry stored at 100 is still served at 1000 (age 900) and
            // refetched at 1001.
            if (clock.nowSeconds() - entry.timestamp > ttlSeconds) {
                // eviction
                Logger.debug(CachingAuthService.tag, "Evicting key "+tag);
                return fetch(tag);
            } else {
                return entry.value;
            }
        } else {
            Logger.debug(CachingAuthService.tag, "No key found, getting the value");
            return fetch(tag);
        }
    }

    private String fetch(String tag) {
        String value = null;
        try {
            value = delegate.resolveHost(tag);
            // Only answers that did not throw are stored. A failure leaves any older entry as it
            // was.
            entries.put(tag, new CacheEntry(value, clock.nowSeconds()));
        } catch (AuthException e) {
            Logger.error(CachingAuthService.tag, "Error calling cache");
            // Fallback to the default collect URL. It is not cached, so the next call asks the
            // auth server again.
            value = delegate.getCollectUrl();
        }
        return value;
    }

    private static class CacheEntry{
        String value;
        long timestamp;

        CacheEntry(String value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

}
