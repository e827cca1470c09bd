/*
 * Posts one TrackData and emits a Boolean result as an Observable.
 */
package tv.sync.syncdisplay.tracking

import io.reactivex.Observable

interface TrackingService {
    fun post(data: TrackData): Observable<Boolean>
}
