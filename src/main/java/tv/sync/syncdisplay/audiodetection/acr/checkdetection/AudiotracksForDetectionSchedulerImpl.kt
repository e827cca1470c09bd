/*
 * Polls the detection source on one background thread and hands each result to every subscribed
 * listener. The scheduler registers itself as the runnable's listener, so each run calls
 * onAudiotracksForDetection, which walks the observer list. Nothing is delivered until start is
 * called. stop cancels the schedule, and start can then schedule again on the same executor.
 */
package tv.sync.syncdisplay.audiodetection.acr.checkdetection

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import tv.sync.syncdisplay.BaseThreadFactory
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack

class AudiotracksForDetectionSchedulerImpl(
    audiotracksForDetection:AudiotracksForDetection
): AudiotracksForDetectionListener {
    private var scheduler :ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(BaseThreadFactory("sync-scheduler-fordetection", Thread.NORM_PRIORITY))
    /**
     * Passing this means the weak reference in the runnable holds the scheduler itself, so
     * delivery continues for as long as the scheduler is reachable.
     */
    private val runnable: AudiotracksForDetectionRunnable = AudiotracksForDetectionRunnable(audiotracksForDetection, this)
    private val observers: MutableList<AudiotracksForDetectionListener> = Collections.synchronizedList(ArrayList<AudiotracksForDetectionListener>())
    private var future: ScheduledFuture<*>? = null

    fun start() {
        if (future == null) {
            // The first run is immediate. Each later run starts 10 seconds after the previous one
            // finishes, so a slow fetch pushes back all later runs.
            future = scheduler.scheduleWithFixedDelay(
                runnable,
                0,
                10,
                TimeUnit.SECONDS
            )
        }
    }

    fun stop() {
        future?.cancel(true)
        future = null
    }

    fun subscribe(observer: AudiotracksForDetectionListener) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun unsubscribe(observer: AudiotracksForDetectionListener) {
        if (observers.contains(observer)) {
            observers.remove(observer)
        }
    }

    override fun onAudiotracksForDetection(audiotracks: List<Audiotrack>) {
        // Iterating a synchronizedList requires holding its lock, so subscribe and unsubscribe
        // block until delivery ends.
        synchronized(observers) {
            for (observer in observers) {
                observer.onAudiotracksForDetection(audiotracks)
            }
        }
    }
}
