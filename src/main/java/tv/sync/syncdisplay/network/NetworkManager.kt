/*
 * Declares a cleanable source of network connectivity state as an Observable stream.
 */
package tv.sync.syncdisplay.network

import io.reactivex.Observable
import tv.sync.syncdisplay.Cleanable

interface NetworkManager : Cleanable {

    fun getNetworkSate(): Observable<NetworkState>?

}
