/*
 * Sends tracking events through an optional TrackingService on the syncTracking scheduler. Each
 * new event gets delayed retries, and an event that fails them all is kept and resent once, ahead
 * of its own event, by the next post call.
 */
package tv.sync.syncdisplay.tracking

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.sync.syncdisplay.Cleanable
import tv.sync.syncdisplay.ThreadManager
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog

class TrackingManager(private val trackingService: TrackingService?) : Cleanable {

    private val disposables = CompositeDisposable()
    /**
     * Holds at most one failed event; a newer failure replaces it, and post reads it when it
     * builds its chain.
     */
    private var toRetry: Observable<TrackData> = Observable.empty()
    // Retries up to two more times, one second apart, before giving up
    private fun postWithRetry(trackData: TrackData): Observable<Boolean>? {
        // Errors pair with 1, 2, 3: the first two wait one second and resubscribe, and the third
        // ends with an error; the result is null when there is no service.
        return trackingService?.post(trackData)?.retryWhen { errors ->
            errors
                    .zipWith(Observable.range(1, 3), BiFunction { _: Throwable, x: Int -> x })
                    .flatMap { if (it < 3) Observable.timer(1, TimeUnit.SECONDS) else Observable.error(Throwable("retry exceed for track ${trackData.event}")) }
        }

    }

    fun post(track: TrackData) {
        SyncLog.log(LogsType.TRACKING, 4, "Report '${track.event}' sent", "$track")
        disposables.add(
                toRetry.doOnNext { toRetry = Observable.empty() }
                        .flatMap { trackingService?.post(it) }
                        .onErrorReturn { false }
                        .concatWith(postWithRetry(track)?.doOnError { toRetry = Observable.just(track) }?.onErrorReturn { false } ?: Observable.empty<Boolean>())
                        .subscribeOn(Schedulers.from(ThreadManager.syncTracking))
                        .subscribe()
        )
    }

    override fun destroy() {
        disposables.clear()
    }

}
