/*
 * Downloads a script with OkHttp on a single background thread and passes its body, or null on any
 * failure, to the callback. Requests run one at a time in submission order, and the callback is
 * invoked on that worker thread.
 */
package tv.sync.syncwebview

import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request

class JsScriptFetcherImpl : AbstractJsScriptFetcher() {

    private val client = OkHttpClient()
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    override fun getJsScript(jsUrl: String, callback: JsScriptFetcherCallback?) {
        executorService.submit(Runnable {
            try {
                val request = Request.Builder().url(jsUrl).build()
                val response = client.newCall(request).execute()
                if (response.isSuccessful) {
                    callback?.onJsScriptReceive(response.body()?.string())
                } else {
                    // The body is not read on this path, so the response is closed before the
                    // failure is reported.
                    response.close()
                    callback?.onJsScriptReceive(null)
                }
            } catch (e: IllegalArgumentException) {
                callback?.onJsScriptReceive(null)
            } catch (e: IOException) {
                callback?.onJsScriptReceive(null)
            } catch (e: IllegalStateException) {
                callback?.onJsScriptReceive(null)
            }
        })
    }
}
