package com.tallelia.apublic.data.remote;

import android.content.Context;

import com.tallelia.apublic.util.ContentType;

import java.util.EnumMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of each content type once: the magazine's content API and the
 * castings API, with Gson and RxJava 1.
 */
public class ApiClient {

    private static final String PUBLIC_URL = "https://api.magazine.example/api/mobile/";
    private static final String CASTING_URL = "http://www.casting.fr/api/";

    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<ContentType, ServiceRetrofit> services = new EnumMap<>(ContentType.class);

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public synchronized ServiceRetrofit getService(ContentType type) {
        ServiceRetrofit service = services.get(type);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(type == ContentType.CASTING ? CASTING_URL : PUBLIC_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ServiceRetrofit.class);
            services.put(type, service);
        }
        return service;
    }
}
