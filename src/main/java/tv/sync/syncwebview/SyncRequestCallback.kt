/*
 * Adapts an OkHttp callback to a SyncRequestListener by passing the error message or response body
 * along with callbackId. The listener is held softly, so results are dropped once it has been
 * cleared.
 */
package tv.sync.syncwebview

import java.io.IOException
import java.lang.ref.SoftReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class SyncRequestCallback(listener: SyncRequestListener, private val callbackId: String?) :
    Callback {

    private val listener: SoftReference<SyncRequestListener> = SoftReference(listener)

    override fun onFailure(call: Call, e: IOException) {
        listener.get()?.onRequestFailed(e.message, callbackId)
    }

    override fun onResponse(call: Call, response: Response) {
        listener.get()?.onRequestSucceed(response.body()?.string(), callbackId)
    }

}
