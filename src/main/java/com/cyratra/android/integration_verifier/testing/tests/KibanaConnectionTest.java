package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.global_components.network.KibanaHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.results.TestResult;
import com.cyratra.android.integration_verifier.testing.results.TestResultList;
import com.cyratra.core.network.http.ErrorResponse;
import com.cyratra.core.network.http.HttpManager;
import com.cyratra.core.network.http.HttpResponse2;

/** The SDK's log collector answers (asynchronously). */
public class KibanaConnectionTest extends VerificationTest {

    private final NetworkManager networkManager;

    public KibanaConnectionTest(int id, boolean mandatory, NetworkManager networkManager) {
        super(id, mandatory);
        this.networkManager = networkManager;
    }

    @Override
    public void runTest(@Nullable Context context, @Nullable final Bundle params, @NonNull final Callback callback) {
        if (params == null || networkManager == null) {
            callback.onFailed();
            return;
        }
        callback.onStarted();
        networkManager.getHttpManager().get(KibanaHandler.REPORT_URL, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                CheckTest.complete(KibanaConnectionTest.this, params, null, callback);
            }

            @Override
            public void onFailure(ErrorResponse error) {
                CheckTest.complete(KibanaConnectionTest.this, params, "The log collector can't be reached: " + error.message, callback);
            }
        });
    }

    @Override
    public TestResultList createResult(@Nullable Bundle params) {
        return new TestResultList(new TestResult(getId(), params));
    }
}
