package tv.sync.syncdisplay

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the SDK's threads (name-1, name-2...) and gives them a priority.
 */
class BaseThreadFactory(private val name: String, private val priority: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "$name-${count.incrementAndGet()}")
        thread.priority = priority
        thread.isDaemon = true
        return thread
    }
}
