package com.soltebex.bootstrap;

import android.content.Context;

import com.soltebex.config.AdConfig;
import com.soltebex.util.AdUtils;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse2;

import java.util.HashMap;

/**
 * The ConfigLoader class is responsible for loading configuration data from a specified URL.
 * It implements the Runnable interface to allow it to be executed in a separate thread and provides
 * methods to load the configuration asynchronously while handling success and error callbacks.
 */
public class ConfigLoader implements Runnable {

    /**
     * The listener doubles as the in-progress marker: it is set by load() and cleared by reset()
     * once a result has been delivered. Together with started, it drives isFinished().
     */
    private ConfigLoadListener listener;
    private String appId;
    private String expires;
    private Context context;
    private boolean started = false;

    public interface ConfigLoadListener {
        void onLoaded(HttpResponse2 response, String configId);
        void onFailed(Exception exception);
    }

    /**
     * Constructs a new ConfigLoader with the specified application ID and expiration information.
     *
     * @param appId   the application ID.
     * @param expires the expiration information.
     */
    public ConfigLoader(Context context, String appId, String expires) {
        this.appId = appId;
        this.expires = expires;
        this.context = context;
    }

    /**
     * Delivers the loaded configuration response to the listener and resets the loader.
     *
     * @param response the HTTP response containing the configuration data.
     */
    private void deliverResponse(HttpResponse2 response) {
        // The appId is passed back as the configId, so the listener can tell which application the
        // configuration belongs to.
        if (listener != null) listener.onLoaded(response, appId);
        // Dropping the listener and context here keeps the loader from holding either after the
        // single delivery.
        reset();
    }

    /**
     * Delivers an error to the listener if configuration fails to load, and resets the loader.
     *
     * @param exception the exception that occurred during loading.
     */
    private void deliverError(Exception exception) {
        if (listener != null) listener.onFailed(exception);
        reset();
    }

    /**
     * Resets internal resources and listeners.
     */
    public void reset() {
        this.listener = null;
        this.context = null;
    }

    /**
     * Initiates the loading of configuration data on a separate thread.
     * Requires a valid application ID and context for loading.
     *
     * @param listener callback to receive success or failure notifications.
     */
    public void load(ConfigLoadListener listener){
        this.listener = listener;
        // With a null listener nothing happens and started stays false, so isFinished() keeps
        // returning false.
        if (this.listener != null) {
            started = true;
            // started is already true here, so a rejected precondition still ends with
            // isFinished() true, because deliverError clears the listener.
            if (appId == null || appId.isEmpty() || context == null) {
                deliverError(new Exception("App id and init context should not be null or empty."));
            } else {
                new Thread(this).start();
            }
        }
    }

    public boolean isFinished() {
        return listener == null && started;
    }

    /**
     * Runs on the thread started by load(), so both callbacks fire on that background thread
     * rather than the caller's thread.
     */
    @Override
    public void run() {
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Expires", expires);
            headers.put("android-id", AdUtils.getAndroidId(context));

            HttpResponse2 response = HttpClient.get(AdConfig.DispatcherUrls.dispatcherUrl(appId), headers);
            // Success needs a non-null, non-empty body, status 200 and a body that passes
            // isValidResponseBody. Anything else is reported as a failure.
            if (response.getBody() != null && !response.getBody().equals("") && response.getStatusCode() ==  200) {
                if (AdUtils.isValidResponseBody(response.getBody())) {
                    deliverResponse(response);
                } else {
                    deliverError(new Exception("Failed with status code: " + response.getStatusCode()));
                }
            } else {
                deliverError(new Exception("Failed with status code: " + response.getStatusCode()));
            }
        } catch (Exception ex) {
            // Any exception, including one thrown while building the headers, is routed to
            // onFailed.
            deliverError(ex);
        }
    }
}
