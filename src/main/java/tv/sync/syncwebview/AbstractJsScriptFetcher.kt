package tv.sync.syncwebview

/**
 * A link of the script fetchers' chain: what it can't answer it asks the next one.
 */
abstract class AbstractJsScriptFetcher : JsScriptFetcher {
    var next: AbstractJsScriptFetcher? = null
}

/**
 * Keeps each script the next fetcher fetched, so a page gets it at once; a fetch without callback
 * only fills the cache.
 */
class CacheJsScriptFetcher : AbstractJsScriptFetcher() {
    private val scripts = java.util.concurrent.ConcurrentHashMap<String, String>()

    override fun getJsScript(jsUrl: String, callback: JsScriptFetcherCallback?) {
        val cached = scripts[jsUrl]
        if (cached != null) {
            callback?.onJsScriptReceive(cached)
            return
        }
        next?.getJsScript(jsUrl, object : JsScriptFetcherCallback {
            override fun onJsScriptReceive(content: String?) {
                if (content != null) {
                    scripts[jsUrl] = content
                }
                callback?.onJsScriptReceive(content)
            }
        }) ?: callback?.onJsScriptReceive(null)
    }
}
