package tv.sync.remoteacr.service

import tv.sync.remoteacr.Cleanable

/**
 * Service that will send request to the server.
 */
interface RemoteAcrService : Cleanable {
    /**
     * Sends the parameters and reports the outcome through callback.
     */
    fun post(parameters: RemoteAcrRequestParameters, callback: RemoteAcrServiceCallback)
}
