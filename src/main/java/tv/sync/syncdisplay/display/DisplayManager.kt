/*
 * Shows a campaign as a web page overlaid inside a host ViewGroup and reports its progress to at
 * most two observers. display() writes the campaign context into SyncInformations, resolves the
 * campaign's local file and definition, stores them in the current* fields, opens the popup
 * position and starts the display timer. The page then calls back through handleNativeCall:
 * "publish" stops the timer and reports OPENED or RTB_NOAD, and "openExtended" reloads index.html
 * in the content position. setView must be called before display(), otherwise display() does
 * nothing.
 */
package tv.sync.syncdisplay.display

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.informations.SyncInformations
import tv.sync.syncdisplay.service.sync.campaigns.Campaign
import tv.sync.syncdisplay.service.sync.campaigns.CampaignHelper
import tv.sync.syncdisplay.service.sync.definitions.DefinitionsHelper
import tv.sync.syncdisplay.service.sync.definitions.Position
import tv.sync.syncdisplay.service.sync.definitions.Positions
import tv.sync.syncdisplay.tracking.Trigger
import tv.sync.syncwebview.ClientOptions
import tv.sync.syncwebview.SyncWebView
import tv.sync.syncwebview.SyncWebViewClientListener
import tv.sync.syncwebview.SyncWebViewHandler
import tv.sync.syncwebview.SyncWebViewManager

/**
 * Acts as its own timeout listener, web view client listener and native-call handler, so every
 * callback reads and writes the same current* fields.
 */
class DisplayManager(context: Context,private val accessor: DataAccessor?) : AbstractDisplayHandler(),
    DisplayTimeOut.DisplayTimeOutListener, SyncWebViewClientListener, SyncWebViewHandler {

    /**
     * Values the page sends in the "method" field of a native call, dispatched in
     * handleNativeCall.
     */
    companion object {
        const val PUBLISH_ACTION = "publish"
        const val CATCH_REDIRECT = "catchRedirectLink"
        const val EXTERNAL_VARS_ACTION = "externalVars"
        const val OPEN_EXTENDED = "openExtended"
    }
    /**
     * States sent to observers; this class itself emits TO_BE_DISPLAY, OPENED, RTB_NOAD and
     * CLOSED.
     */
    enum class DisplayState {
        OPENED,
        CLOSED,
        ERROR,
        TO_BE_DISPLAY,
        RTB_NOAD,
        EXTEND_OPENED
    }

    /**
     * subscribe() keeps at most two observers, and any further ones are dropped.
     */
    private var observers: MutableList<DisplayObserver> = ArrayList(2)

    /**
     * A null field means no view has been set, so display() returns early; a set reference whose
     * target was collected still passes that check.
     */
    private var view : WeakReference<ViewGroup?>? = null
    private val context = WeakReference(context)

    private val syncWebView = SyncWebViewManager(context) as SyncWebView

    /**
     * Started by each display() call and stopped when the page publishes "rtb_noad" or "display";
     * if it fires first, the overlay is closed.
     */
    private val displayTimeOut = DisplayTimeOut()

    /**
     * These hold the most recent display() call and are read later by the callbacks,
     * openExtended() and getExternalVars().
     */
    private var currentPositions: Positions? = null
    private var currentPosition : Position? = null
    private var currentUrl: String? = null
    private var currentTrigger: String? = null
    private var currentMetadatas: Map<String, Any>? = null
    private var currentCampaignId: String? = null
    /**
     * Set by a catchRedirectLink call and kept until another such call replaces it.
     */
    private var catchRedirectCallback: String? = null

    /**
     * A null or empty campaign list, or no view set, returns before any observer is notified. Only
     * the first campaign is displayed.
     */
    @Synchronized
    override fun display(campaigns: List<Campaign>?, trigger: String?, metadatas: Map<String, Any>?) {
        campaigns ?: return
        if (campaigns.isEmpty() || view == null) return

        // Clears the trigger-specific keys first so that values from a previous campaign don't
        // remain; the branches below set only the keys their trigger uses.
        SyncInformations.updateInformation("pushType", null)
        SyncInformations.updateInformation("channelId", null)
        SyncInformations.updateInformation("programId", null)
        SyncInformations.updateInformation("programTitle", null)
        SyncInformations.updateInformation("trackId", null)

        var audiotrackId: Int?

        val campaign = campaigns[0]

        // A metadata track id takes precedence over the campaign's push track.
        audiotrackId = metadatas?.get("audiotrackId") as Int?

        if (audiotrackId == null && campaign.pushAudiotrack != "null" && campaign.pushAudiotrack.isNotEmpty()) {
            // Takes the part before the first dash, e.g. "12-3" gives 12; a literal "null" string
            // or an empty string means no push track.
            audiotrackId = campaign.pushAudiotrack.split("-")[0].toInt()
        }

        SyncInformations.updateInformation("campaignId", campaign.id.toInt())
        SyncInformations.updateInformation("trigger", trigger ?: "")

        if (trigger == Trigger.PUSH.type) {
            SyncInformations.updateInformation("trackId", audiotrackId)
            SyncInformations.updateInformation("pushType", campaign.pushType)
        } else if (trigger == Trigger.ACR.type) {
            SyncInformations.updateInformation("trackId", audiotrackId)
        } else if (trigger == Trigger.REMOTE_ACR.type) {
            // channelId is read as a Double, e.g. 5.0 is stored as 5.
            SyncInformations.updateInformation("channelId", (metadatas?.get("channelId") as Double?)?.toInt())
            SyncInformations.updateInformation("programId", metadatas?.get("programId") as String?)
            SyncInformations.updateInformation("programTitle", metadatas?.get("programTitle") as String?)
        }

        // The campaign's local path is resolved under ".sync" in the app's external files
        // directory.
        val f =
            CampaignHelper.getPath(File(context.get()?.getExternalFilesDir(null), ".sync"), campaign.id)

        val def = DefinitionsHelper.getDefinition(context.get(), accessor?.getDefinitions(campaign.id))
        // Without positions, openUrl() returns early, but TO_BE_DISPLAY is still sent and the
        // timer still starts.
        val allPositions = def?.positions // if no position don't try display
        val externalVars = def?.externalVars


        // These are stored before openUrl() because the page's callbacks can arrive while it loads
        // and read them.
        currentPositions = allPositions
        currentCampaignId = campaign.id
        currentTrigger = trigger
        currentMetadatas = metadatas
        currentUrl = f

        // An external var "visibility" of "hidden" loads the page with the web view hidden.
        if (externalVars != null && externalVars.getString("visibility") == "hidden") {
            syncWebView.hide()
        } else {
            syncWebView.show()
        }

        syncWebView.addWebViewClientListener(this)

        // Observers learn about the campaign before the page has loaded.
        notifyDisplayStatus(
            DisplayStatus(
                DisplayState.TO_BE_DISPLAY,
                currentCampaignId,
                currentTrigger,
                currentMetadatas
            )
        )

        openUrl(currentUrl, currentPositions?.popup, view?.get())
        displayTimeOut.start(this)
    }


    override fun setView(view: ViewGroup?) {
        this.view = WeakReference(view)
    }

    /**
     * After this, display() does nothing until setView() is called again.
     */
    override fun removeView() {
        view = null
        close()
    }

    override fun close() {
        syncWebView.close()
    }

    /**
     * Once the context is cleared, later file and definition lookups get a null context.
     */
    override fun destroy() {
        close()
        context.clear()
    }

    override fun onNativeHandle(url: String?) {
    }

    /**
     * Swaps the popup page for the full page in the same folder, e.g. ".../popup.html" becomes
     * ".../index.html", and places it with the content position instead of popup.
     */
    private fun openExtended() {
        val url = currentUrl?.replace("popup.html", "index.html")
        openUrl(url, currentPositions?.content, view?.get())
    }

    /**
     * A missing value is treated as "0".
     */
    private fun getDimension(value: String?, reference: Int) : Int {
        return DefinitionsHelper.getDimension(value ?: "0",reference)
    }

    /**
     * With an argument, it returns one value: the listed device keys come from SyncInformations
     * and any other key comes from the campaign definition's external vars. Without arguments, it
     * returns the whole SyncInformations object merged with the definition data, and definition
     * values overwrite keys with the same name. A null result sends no callback.
     */
    private fun getExternalVars(data: JSONArray?, callback: String?) {
        val campaignDefinition = DefinitionsHelper.getDefinition(context.get(), accessor?.getDefinitions(currentCampaignId))
        val externalVars = campaignDefinition?.externalVars
        val result = if (data != null && data.length() > 0) {
            val key = data.getString(0)
            when (key) {
                "IABConsentString" -> SyncInformations.getInformation("IABConsentString")
                "deviceWidth" -> SyncInformations.getInformation("deviceWidth")
                "orientation" -> SyncInformations.getInformation("orientation")
                "deviceHeight" -> SyncInformations.getInformation("deviceHeight")
                "sdk" -> SyncInformations.getInformation("sdk")
                "appId" -> SyncInformations.getInformation("appId")
                else -> externalVars?.getString(key)
            }
        } else {
            // Needs SyncInformations.toString() to produce a JSON object string.
            val r = JSONObject(SyncInformations.toString())
            val current = externalVars?.data ?: JSONObject()
            for (key in current.keys()) {
                r.put(key, current.get(key))
            }
            r.toString()
        }
        result?.let {
            syncWebView.evaluateJavascript(
                "SyncCore.nativeCallback(${jsCallbackId(callback)}, false, [${JSONObject.quote(it.toString())}])",
                null
            )
        }
    }

    /**
     * Numeric ids are passed as JS numbers and others as quoted strings, e.g. "42" gives 42, abc
     * gives "abc", and null gives null.
     */
    private fun jsCallbackId(callback: String?): String =
        callback?.let { if (it.toLongOrNull() != null) it else JSONObject.quote(it) } ?: "null"

    /**
     * Returns without opening anything if the URL, position or container is missing. Each
     * dimension is resolved by DefinitionsHelper against a container measurement.
     */
    private fun openUrl(u: String?, pos: Position?, view: ViewGroup?) {
        val url = u ?: return
        val position = pos ?: return
        val container = view ?: return

        this.currentPosition = position

        val y = position.y
        // y is measured against the stored host view's height, and falls back to the container's
        // negated y only if that view is gone.
        val yPercent = this.view?.get()?.height ?: (0 - container.y.toInt())
        val yDp = getDimension(y, yPercent)

        val x = position.x
        val xPercent = container.width
        val xDp = getDimension(x, xPercent)

        val w = position.w
        val wPercent = container.width
        val wDp = getDimension(w, wPercent)

        val h = position.h
        // Height is measured against the container height minus its y offset.
        val hPercent = (container.height - container.y).toInt()
        val hDp = getDimension(h, hPercent)

        val random = Math.random()
        // The random r value gives every open a distinct URL, and native=true is appended for the
        // page.
        val urlWithRandom = "$url?r=$random&native=true"

        // Requests are intercepted, and JS is injected into both popup.html and index.html.
        val options = ClientOptions.Builder().shouldIntercept(true).filesToInjectJs(arrayOf("popup.html","index.html")).build()
        syncWebView.open(urlWithRandom, container, yDp, xDp, wDp, hDp, false, this,options)
    }

    override fun onDisplayTimeOut() {
        close()
    }

    /**
     * Observers get CLOSED with the last campaign's data. Only the campaign id is cleared; the
     * trigger and metadata stay.
     */
    override fun syncWebViewClosed() {
        notifyDisplayStatus(
            DisplayStatus(
                DisplayState.CLOSED,
                currentCampaignId,
                currentTrigger,
                currentMetadatas
            )
        )
        currentCampaignId = null
    }

    /**
     * Redirects are forwarded to the page only after it has registered a callback through
     * catchRedirectLink.
     */
    override fun onRedirect(url: String?) {
        if (catchRedirectCallback != null) {
            syncWebView.evaluateJavascript(
                "SyncCore.nativeCallback(${jsCallbackId(catchRedirectCallback)}, false, [${JSONObject.quote(url.toString())}])",
                null
            )
        }
    }

    /**
     * "method" is required, since getString throws when it is absent; "args" and "callbackId" are
     * optional.
     */
    override fun handleNativeCall(data: JSONObject) {
        val action = data.getString("method")
        val args: JSONArray? = if(data.has("args")) data.getJSONArray("args") else null
        val callback = if(data.has("callbackId")) data.getString("callbackId") else null

        when (action) {
            OPEN_EXTENDED -> openExtended()
            EXTERNAL_VARS_ACTION -> getExternalVars(args, callback)
            CATCH_REDIRECT -> {
                val c = if(data.has("callbackId")) data.getString("callbackId") else null
                catchRedirectCallback = c
            }
            PUBLISH_ACTION -> {
                // Only "rtb_noad" and "display" are acted on, and any other first argument is
                // ignored.
                val argument = args?.getString(0)
                when (argument) {
                    "rtb_noad" -> {
                        displayTimeOut.stop()
                        notifyDisplayStatus(
                            DisplayStatus(
                                DisplayState.RTB_NOAD,
                                currentCampaignId,
                                currentTrigger,
                                currentMetadatas
                            )
                        )
                    }
                    "display" -> {
                        displayTimeOut.stop()
                        notifyDisplayStatus(
                            DisplayStatus(
                                DisplayState.OPENED,
                                currentCampaignId,
                                currentTrigger,
                                currentMetadatas
                            )
                        )
                    }
                }
            }
        }

    }

    override fun onPageStarted(url: String?) {
    }

    override fun onPageFinished(url: String?) {
    }

    /**
     * Orientation and size changes are passed to the web view.
     */
    override fun configurationChanged(config: Configuration) {
        syncWebView.configurationChange(config)
    }

    /**
     * Null and already-subscribed observers are ignored, as is any observer beyond the second.
     */
    override fun subscribe(observer: DisplayObserver?) {
        if (observer != null){
            if (!observers.contains(observer) && observers.size < 2){
                observers.add(observer)
            }
        }
    }

    override fun unsubscribe(observer: DisplayObserver?) {
        if (observer != null){
            if (observers.contains(observer)){
                observers.remove(observer)
            }
        }
    }

    /**
     * Observers are notified synchronously in the order they subscribed.
     */
    override fun notifyDisplayStatus(status: DisplayStatus) {
        for (observer in observers){
            observer.onDisplayStatus(status)
        }
    }

}
