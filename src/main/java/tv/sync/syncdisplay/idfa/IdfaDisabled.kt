package tv.sync.syncdisplay.idfa

import io.reactivex.Observable

/**
 * The device id when the advertising id may not be used: the zero id.
 */
internal class IdfaDisabled : Idfa {
    override val idfa: Observable<String>?
        get() = Observable.just("00000000-0000-0000-0000-000000000000")
}
