/*
 * Forwards a verification-failure Bundle to the report handler that the NetworkManager supplies,
 * without waiting for the outcome or returning it to the caller. Success and failure are only
 * written as debug log lines, and those appear only while verifier logging is enabled.
 */
package com.cyratra.android.integration_verifier.reporting.outputs.handlers;

import android.os.Bundle;

import com.cyratra.core.network.http.ErrorResponse;
import com.cyratra.core.network.http.HttpManager;
import com.cyratra.core.network.http.HttpResponse2;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.utility.VerificationLogger;

public class KibanaReporter {
    private NetworkManager networkManager;

    public KibanaReporter(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public void sendFailureReport(Bundle data) {
        // The handler is looked up again on every call rather than cached in the constructor.
        networkManager.getKibanaHandler().sendVerificationFailedKibanaReport(data, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                VerificationLogger.logDebug("KibanaHandler | sendReport | onResponse: " + httpResponse);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                VerificationLogger.logDebug("KibanaHandler | sendReport | onError: " + errorResponse);
            }
        });
    }
}
