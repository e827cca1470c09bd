package tv.sync.syncdisplay.service.sync

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns
import tv.sync.syncdisplay.service.sync.definitions.Definitions
import tv.sync.syncdisplay.service.sync.settings.Settings

/**
 * The sync data API of an app: its settings, campaigns (with each one's definitions) and audio
 * tracks, and the files they name (packages, sprite sheets).
 */
interface SyncService {
    @GET("apps/{appId}/settings.json")
    fun getSettings(@Path("appId") appId: String): Observable<Settings>

    @GET("apps/{appId}/campaigns.json")
    fun getCampaigns(@Path("appId") appId: String): Observable<Campaigns>

    @GET("apps/{appId}/audiotracks.json")
    fun getAudiotracks(@Path("appId") appId: String): Observable<Audiotracks>

    @GET
    fun getDefinitions(@Url url: String): Observable<Definitions>

    @GET
    fun getRawResource(@Url url: String): Observable<ResponseBody>
}
