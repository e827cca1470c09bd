package tv.sync.remoteacr.service

import tv.sync.remoteacr.asign.AcrData

/**
 * Callback for the result of a post request.
 */
interface RemoteAcrServiceCallback {
    /**
     * On success error is null; on failure result is null.
     */
    fun onPostResult(error: String?, result: AcrData?)
}
