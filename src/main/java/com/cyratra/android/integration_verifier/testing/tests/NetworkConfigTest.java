package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cyratra.android.global_components.network.NetworkManager;

/** The SDK's network layer exists and the device is online. */
public class NetworkConfigTest extends CheckTest {

    private final NetworkManager networkManager;

    public NetworkConfigTest(int id, boolean mandatory, NetworkManager networkManager) {
        super(id, mandatory);
        this.networkManager = networkManager;
    }

    @Override
    String check(Context context, Bundle params) {
        if (networkManager == null || networkManager.getHttpManager() == null) {
            return "The SDK's network manager is missing.";
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : "The device is offline.";
    }
}
