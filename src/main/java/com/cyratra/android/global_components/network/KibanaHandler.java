package com.cyratra.android.global_components.network;

import android.os.Bundle;

import com.cyratra.core.network.http.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends integration reports to the SDK's log collector.
 */
public class KibanaHandler {

    public static final String REPORT_URL = "https://logs.sdk-config.example/verification/report";

    private final HttpManager httpManager;

    KibanaHandler(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    /**
     * Posts the report's values as a JSON object.
     */
    public void sendVerificationFailedKibanaReport(Bundle report, HttpManager.HttpCallback callback) {
        JSONObject json = new JSONObject();
        try {
            for (String key : report.keySet()) {
                json.put(key, report.get(key));
            }
        } catch (JSONException e) {
            callback.onFailure(new com.cyratra.core.network.http.ErrorResponse(0, e.getMessage()));
            return;
        }
        httpManager.post(REPORT_URL, json.toString(), callback);
    }
}
