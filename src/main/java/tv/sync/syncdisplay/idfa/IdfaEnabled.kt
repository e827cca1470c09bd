/*
 * Reads the device advertising id from Google Play services through an Observable that does the
 * lookup only when subscribed. The context is held only weakly. Each subscription emits exactly
 * one id and then completes.
 */
package tv.sync.syncdisplay.idfa

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import io.reactivex.Observable

import java.lang.ref.WeakReference

internal class IdfaEnabled(context: Context?) : Idfa {

    private val context: WeakReference<Context?>

    init {
        this@IdfaEnabled.context = WeakReference(context)
    }

    override val idfa: Observable<String>?
        get() = Observable.create { emitter ->
            // zeroed id unless tracking is allowed and the id could be read
            var adid = "00000000-0000-0000-0000-000000000000"
            // A collected context, limited ad tracking or any lookup exception all leave the
            // zeroed id, so subscribers never receive an error.
            val context = context.get()
            if (context != null) {
                try {
                    val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    if ((null != info) && !info.isLimitAdTrackingEnabled) {
                        adid = info.id
                    }
                } catch (exception: Exception) {
                    Log.e(IdfaEnabled::class.java.name, exception.message)
                }
            }
            emitter.onNext(adid)
            emitter.onComplete()
        }
}
