/*
 * Contract for any source supplying the advertising id as an Observable.
 */
package tv.sync.syncdisplay.idfa

import io.reactivex.Observable

internal interface Idfa {
    val idfa: Observable<String>?
}
