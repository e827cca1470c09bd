/*
 * Builds the SDK's network clients from base URLs, using only static companion functions with no
 * shared state, so each call makes a fresh client. The sync and targeting clients are Retrofit
 * proxies that return RxJava2 types and parse JSON with Gson. The tracking client is a Kinesis
 * object. The tracking and targeting builders return null when a needed input is null.
 */
package tv.sync.syncdisplay

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.sync.syncdisplay.service.sync.SyncService
import tv.sync.syncdisplay.service.sync.definitions.ExternalVars
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsDeserializer
import tv.sync.syncdisplay.service.sync.settings.Debugs
import tv.sync.syncdisplay.service.sync.settings.DebugsDeserializer
import tv.sync.syncdisplay.service.targeting.TargetingService
import tv.sync.syncdisplay.tracking.Kinesis
import tv.sync.syncdisplay.tracking.TrackingService
import java.util.concurrent.TimeUnit

class ServiceFactory {
    companion object {
        fun createTrackingServiceWithRetrofit(url: String?, token: String?): TrackingService? {
            if (url != null && token != null) {
                var _baseUrl = url
                // Adds a slash only when one is missing, so "base/v1" becomes "base/v1/" and
                // "base/v1/" stays unchanged.
                if (!_baseUrl.endsWith("/")) {
                    _baseUrl = "$_baseUrl/"
                }
                return Kinesis(_baseUrl, token)
            }
            return null
        }

        fun createSyncService(baseUrl: String): SyncService {
            // Registers custom deserializers so that Debugs and ExternalVars are parsed by them
            // rather than by Gson's default reflection.
            val gson = GsonBuilder()
                .registerTypeAdapter(Debugs::class.java, DebugsDeserializer())
                .registerTypeAdapter(ExternalVars::class.java, ExternalVarsDeserializer())
                .create()
            // Retrofit rejects a base URL whose path does not end in "/", and this URL is not
            // normalized, so the caller must supply the trailing slash.
            val retrofit = Retrofit.Builder().baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            return retrofit.create(SyncService::class.java)
        }

        fun createTargetingService(baseUrl: String?): TargetingService? {
            if (baseUrl != null) {
                // Sets a three-second connect timeout. The other timeouts keep OkHttp defaults,
                // and the plain Gson converter has no custom adapters.
                val retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build())
                    .build()

                return retrofit.create(TargetingService::class.java)
            }
            return null
        }
    }
}
