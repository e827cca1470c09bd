package tv.sync.syncwebview

/**
 * May be invoked on a background thread, such as the fetcher's executor.
 */
interface JsScriptFetcherCallback {
    /**
     * Callback used to transfer the fetched JS Script to the Sync WebView.
     * @param content the returned js script, or null if not available
     */
    fun onJsScriptReceive(content: String?)
}
