package tv.sync.remoteacr

import tv.sync.remoteacr.asign.AcrData

interface RemoteAcrObservable {
    fun subscribe(observer: RemoteAcrObserver)
    fun unsubscribe(observer: RemoteAcrObserver)
    fun notifyOnAcrData(data: AcrData)
}
