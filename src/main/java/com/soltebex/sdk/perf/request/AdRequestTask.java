/*
 * Runs one ad request on a background thread and completes the response with follow-up downloads
 * before reporting back. run executes an AdRequest, resolves the end-card URL and, for HTML ads,
 * the content URL by plain GETs. It then loads VAST configuration from raw content and from the
 * first VAST URL. The result or the RequestException goes to the listener, read under the task's
 * lock so cancel can drop it, and callbacks run on this worker thread.
 */
package com.soltebex.sdk.perf.request;

import android.text.TextUtils;

import com.soltebex.sdk.perf.video.VastConfigLoader;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.util.HttpClient;

import java.util.HashMap;

public class AdRequestTask extends Thread {

    private MNGRequestBuilder builder;
    private TaskListener listener;
    private VastConfigLoader vastLoader;

    public AdRequestTask(MNGRequestBuilder builder, TaskListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    /**
     * Any failure yields null, which run stores as is instead of failing the request.
     */
    private String resolveAdUrl(String templateUrl) {
        try {
            return HttpClient.get(templateUrl, new HashMap<String, String>()).getBody();
        } catch (Exception e) {
            return null;
        }
    }

    private void loadVastConfig(MNGRequestAdResponse adResponse) throws RequestException {
        vastLoader = new VastConfigLoader();
        // Only the first VAST URL is fetched; a null configuration fails the whole task with
        // Server error.
        MNGVastConfiguration vastConfiguration = (MNGVastConfiguration) vastLoader.fetch(adResponse.getVastUrls()[0], builder);
        if (vastConfiguration != null) {
            adResponse.setVastConfiguration(vastConfiguration);
        } else {
            throw new RequestException("Server error");
        }
    }

    private MNGVastConfiguration fetchVastConfig(MNGRequestAdResponse response) throws RequestException {
        vastLoader = new VastConfigLoader();
        MNGVastConfiguration configuration;
        // A non-empty content URL is fetched; otherwise the inline content is parsed.
        if (response.getContentUrl() != null && !response.getContentUrl().isEmpty()) {
            configuration = (MNGVastConfiguration) vastLoader.fetch(response.getContentUrl(), builder);
        } else {
            configuration = vastLoader.load(response.getContent(), builder);
        }
        if (configuration != null) {
            final int configurationCloseAppearanceDelay = configuration.getCloseAppearanceDelay() == null ? 0 : configuration.getCloseAppearanceDelay();
            final int responseCloseAppearanceDelay = response.getCloseAppearanceDelay();
            // The configuration delay is divided by 1000 and replaces the response delay when the
            // response has none or a larger one: configuration 2000 with response 3 gives 2 < 3,
            // so 2 is stored; 5000 with response 3 keeps 3; response 0 takes 5. A null
            // configuration delay never overwrites.
            if (responseCloseAppearanceDelay == 0 || (responseCloseAppearanceDelay != 0 && configurationCloseAppearanceDelay / 1000 < responseCloseAppearanceDelay)) {
                if (configuration.getCloseAppearanceDelay() != null) {
                    response.setCloseAppearanceDelay(configuration.getCloseAppearanceDelay() / 1000);
                }
            }
            response.setVastConfiguration(configuration);
        } else {
            throw new RequestException("Server error");
        }
        return configuration;
    }

    private String resolveContentUrl(String templateUrl) {
        try {
            return HttpClient.get(templateUrl, new HashMap<String, String>()).getBody();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Nulls the listener under the same lock run uses, so once this returns no callback fires; the
     * request itself keeps running.
     */
    public void cancel() {
        synchronized(this) {
            listener = null;
        }
    }

    @Override
    public void run() {
        super.run();
        MNGRequestAdResponse adResponse;
        try {
            adResponse = new AdRequest().execute(builder);

            // The body of a GET on the end-card URL becomes the app URL, or null when that GET
            // fails.
            if (adResponse.getEndCardUrl() != null && !TextUtils.isEmpty(adResponse.getEndCardUrl())) {
                String AppUrl = resolveAdUrl(adResponse.getEndCardUrl());
                adResponse.setAppUrl(AppUrl);
            }
            if (adResponse.getFormat() == AdFormat.HTML && !TextUtils.isEmpty(adResponse.getContentUrl())) {
                String CtaUrl = resolveContentUrl(adResponse.getContentUrl());
                adResponse.setCtaUrl(CtaUrl);
            }
            //If needed to load VAST
            if (adResponse.isUseRawContent()) {
                fetchVastConfig(adResponse);
            }

            if (adResponse.hasVastUrls()) {
                loadVastConfig(adResponse);
            }

            synchronized (AdRequestTask.this) {
                if (listener != null) {
                    listener.onTaskSucceed(adResponse);
                }
            }
        } catch (RequestException e) {
            // Only RequestException is reported here; failures in the two resolve helpers never
            // arrive because they return null.
            synchronized (AdRequestTask.this) {
                if (listener != null) {
                    listener.onTaskFailed(e);
                }
            }
        }


    }

    public interface TaskListener {

        public void onTaskFailed(Exception e);

        public void onTaskSucceed(MNGRequestAdResponse adResponse);

    }
}
