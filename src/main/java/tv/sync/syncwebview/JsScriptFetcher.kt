package tv.sync.syncwebview

/**
 * Interface to fetch the js script in charge of creating the `Sync` JS Object.
 */
interface JsScriptFetcher {
    /**
     * This method will fetch, if available, the script that should create on this WebView the
     * `Sync` JavaScript Object.
     * @param jsUrl the https URL that points to the script to be fetched.
     * @param callback callback used to transfer the script's content to the Sync WebView.
     */
    fun getJsScript(jsUrl: String, callback: JsScriptFetcherCallback?)
}
