/*
 * Declares the single exec callback that page JavaScript can call with a string argument.
 */
package tv.sync.syncwebview

import android.webkit.JavascriptInterface

interface SyncJsInterface {
  @JavascriptInterface fun exec(params: String)
}
