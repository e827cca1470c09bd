package com.cyratra.android.integration_verifier.reporting.outputs.handlers;

import android.os.Bundle;

import com.cyratra.lib.network.http.ErrorResponse;
import com.cyratra.lib.network.http.HttpManager;
import com.cyratra.lib.network.http.HttpResponse;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.utility.VerificationLogger;

/**
 * Sends verification failure reports through the Kibana handler owned by the network manager.
 */
public class KibanaReporter {
    private NetworkManager networkManager;

    public KibanaReporter(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    /**
     * The outcome of the request only reaches the debug log, so callers get no success or failure
     * signal back from this method.
     */
    public void sendFailureReport(Bundle data) {
        networkManager.getKibanaHandler().sendVerificationFailedKibanaReport(data, new HttpManager.HttpCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                VerificationLogger.logDebug("KibanaHandler | sendReport | onResponse: " + httpResponse);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                VerificationLogger.logDebug("KibanaHandler | sendReport | onError: " + errorResponse);
            }
        });
    }
}
