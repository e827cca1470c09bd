package tv.sync.syncdisplay.service.targeting

import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Which of the campaigns an audio detection may show to this device.
 */
interface TargetingService {
    @GET("targeting")
    fun get(@Query("appId") appId: String, @Query("sdk") sdk: String, @Query("advertisingId") advertisingId: String,
            @Query("syncId") syncId: String, @Query("campaignIds") vararg campaignIds: String): Observable<TargetData>
}

/** The campaigns kept, and the errors met. */
class TargetData {
    @SerializedName("campaignIds")
    var campaignIds: List<String> = emptyList()

    @SerializedName("errors")
    var errors: List<*> = emptyList<Any>()
}
