package com.cyratra.android.global_components.network;

import com.cyratra.core.network.http.HttpManager;

public class NetworkManager {

    private final HttpManager httpManager = new HttpManager();
    private final KibanaHandler kibanaHandler = new KibanaHandler(httpManager);

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public KibanaHandler getKibanaHandler() {
        return kibanaHandler;
    }
}
