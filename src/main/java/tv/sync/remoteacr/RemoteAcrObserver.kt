/*
 * Callback that receives each AcrData result a RemoteAcr publishes to its subscribers.
 */
package tv.sync.remoteacr

import tv.sync.remoteacr.asign.AcrData

interface RemoteAcrObserver {
    fun onRemoteAcrData(data: AcrData)
}
