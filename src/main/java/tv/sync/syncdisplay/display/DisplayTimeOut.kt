/*
 * Runs a one-shot ten-second timeout on its own single scheduler thread and then calls the
 * listener passed to start. Calling start again cancels any pending timeout first, and stop drops
 * the listener so nothing fires afterwards.
 */
package tv.sync.syncdisplay.display

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import tv.sync.syncdisplay.BaseThreadFactory

class DisplayTimeOut : Runnable {
    private val executor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(BaseThreadFactory("sync-thread-displaytimeout", Thread.NORM_PRIORITY))
    private var future: ScheduledFuture<*>? = null
    private var listener: DisplayTimeOutListener? = null
    fun start(listener: DisplayTimeOutListener) {
        stop()
        this.listener = listener
        future = executor.schedule(this, 10, TimeUnit.SECONDS)
    }

    fun stop() {
        if (future != null && !future!!.isDone) {
            future?.cancel(false)
        }
        future = null
        listener = null
    }

    override fun run() {
        // The listener is read before stop clears it, so it fires once, and a start called from
        // inside the callback is not undone.
        val current = listener
        stop()
        current?.onDisplayTimeOut()
    }

    interface DisplayTimeOutListener {
        fun onDisplayTimeOut()
    }
}
