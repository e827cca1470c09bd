package tv.sync.syncdisplay.display

import android.content.res.Configuration
import android.view.ViewGroup
import tv.sync.syncdisplay.Cleanable
import tv.sync.syncdisplay.service.sync.campaigns.Campaign

/**
 * A link of the display chain: by default each call goes on to the next handler, and the display
 * statuses come back from the last one (DisplayManager), which its observers follow.
 */
abstract class AbstractDisplayHandler : Cleanable {
    private var nextHandler: AbstractDisplayHandler? = null

    open fun setNextHandler(nextHandler: AbstractDisplayHandler) {
        this.nextHandler = nextHandler
    }

    open fun display(campaigns: List<Campaign>?, trigger: String?, metadatas: Map<String, Any>?) {
        nextHandler?.display(campaigns, trigger, metadatas)
    }

    open fun setView(view: ViewGroup?) {
        nextHandler?.setView(view)
    }

    open fun removeView() {
        nextHandler?.removeView()
    }

    open fun close() {
        nextHandler?.close()
    }

    open fun pause() {
        nextHandler?.pause()
    }

    open fun resume() {
        nextHandler?.resume()
    }

    open fun configurationChanged(config: Configuration) {
        nextHandler?.configurationChanged(config)
    }

    open fun subscribe(observer: DisplayObserver?) {
        nextHandler?.subscribe(observer)
    }

    open fun unsubscribe(observer: DisplayObserver?) {
        nextHandler?.unsubscribe(observer)
    }

    open fun notifyDisplayStatus(status: DisplayStatus) {
        nextHandler?.notifyDisplayStatus(status)
    }

    override fun destroy() {
        nextHandler?.destroy()
        nextHandler = null
    }
}

/**
 * Asks the host app whether a campaign may be shown now, and goes on only when it says yes.
 */
class DisplayHandlerWithPermission(private val delegate: DisplayPermissionDelegate?) : AbstractDisplayHandler() {
    override fun display(campaigns: List<Campaign>?, trigger: String?, metadatas: Map<String, Any>?) {
        if (delegate == null) {
            super.display(campaigns, trigger, metadatas)
            return
        }
        delegate.shouldDisplay(object : DisplayPermissionCallback {
            override fun onDisplayPermission(granted: Boolean) {
                if (granted) {
                    super@DisplayHandlerWithPermission.display(campaigns, trigger, metadatas)
                }
            }
        })
    }
}
