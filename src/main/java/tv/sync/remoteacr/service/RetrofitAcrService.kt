package tv.sync.remoteacr.service

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import tv.sync.remoteacr.asign.AcrData

interface RetrofitAcrService {
    @POST("hash")
    fun postHash(@Body param: RemoteAcrRequestParameters): Observable<AcrData>
}
