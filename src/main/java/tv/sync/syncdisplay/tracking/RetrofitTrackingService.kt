/*
 * Retrofit contract for one JSON POST to a full URL chosen per call.
 */
package tv.sync.syncdisplay.tracking

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

internal interface RetrofitTrackingService {
    @Headers("content-type: application/json")
    @POST
    fun post(@Header("token") token: String, @Url url: String, @Body data: TrackData): Observable<Response<Void>>
}
