/*
 * Posts tracking events to one endpoint through Retrofit and RxJava 2 and sends the token as a
 * header. Responses with an HTTP error status become stream errors.
 */
package tv.sync.syncdisplay.tracking

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class Kinesis(private val apiUrl: String, private val token: String): TrackingService  {
    private val retrofitService: RetrofitTrackingService = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitTrackingService::class.java)

    override fun post(data: TrackData): Observable<Boolean> {
        // apiUrl is both the base URL and the per-call @Url, so each post goes to apiUrl itself.
        // Throwing inside map reaches the subscriber as onError: 404 fails, 204 emits true.
        return retrofitService.post(token, apiUrl, data).map {
            when(it.code() >= 400) {
                true -> throw Throwable("tracking failed ${data.event}")
                else -> true
            }
        }
    }

}
