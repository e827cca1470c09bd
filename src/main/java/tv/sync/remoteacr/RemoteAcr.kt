/*
 * Combines audio submission, JSON configuration, observer subscription and teardown in one
 * contract.
 */
package tv.sync.remoteacr

import org.json.JSONObject

interface RemoteAcr :Cleanable, RemoteAcrObservable {
    fun processAcr(data: ByteArray)
    fun setConfiguration(configuration: JSONObject)
}
